/*
 * Checks that generated message classes encode and decode without loss. A request with a nested
 * header and a history page with a repeated message list must come back equal after a round trip.
 * A message decoded by a narrower type must keep the fields it does not know and write them out
 * again byte for byte.
 */
package com.fenvolin.lib.im.wire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fenvolin.lib.im.wire.msg.CMsgCommonContent;
import com.fenvolin.lib.im.wire.msg.CMsgGetHistoryMsgResp;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;
import com.fenvolin.lib.im.wire.user.CUserExchangeUIDResp;

import java.util.Arrays;

import okio.ByteString;

import org.junit.Test;

public class WireMessageTest {

	@Test
	public void nestedAndRepeatedFieldsRoundTrip() throws Exception {
		CProtocolClientReq req = new CProtocolClientReq.Builder()
				.cmd("user").sub_cmd("login").version("1.0.0").uid(7L).seq(12)
				.source_type(EConstSourceTypes.CLIENT_TYPE_NATIVE_ANDROID_QUALATOR)
				.protocol_content(ByteString.encodeUtf8("body"))
				.inner_header(new CProtocolClientHeader.Builder().sid(7L).uss("u").duid("d").build())
				.build();
		// Equality compares every field, including the nested header, so a field lost in either
		// direction fails here; the next line reads through the nested object directly.
		CProtocolClientReq back = CProtocolClientReq.ADAPTER.decode(CProtocolClientReq.ADAPTER.encode(req));
		assertEquals(req, back);
		assertEquals("u", back.inner_header.uss);

		CMsgPBContent first = new CMsgPBContent.Builder().from_uid(1L).to_uid(2L).msgid(10L).msg_data("hi").build();
		CMsgPBContent second = new CMsgPBContent.Builder().from_uid(2L).to_uid(1L).msgid(11L).msg_data("yo").build();
		CMsgGetHistoryMsgResp page = new CMsgGetHistoryMsgResp.Builder()
				.msgs(Arrays.asList(first, second)).last_msgid(11L).last_msgtime(99L).build();
		CMsgGetHistoryMsgResp pageBack = CMsgGetHistoryMsgResp.ADAPTER.decode(CMsgGetHistoryMsgResp.ADAPTER.encode(page));
		assertEquals(page, pageBack);
		// Index 1 checks that the repeated list keeps its order, not only its size.
		assertEquals("yo", pageBack.msgs.get(1).msg_data);
	}

	@Test
	public void unknownFieldsSurviveRoundTrip() throws Exception {
		// CUserExchangeUIDResp knows tag 1 only; tags 2 to 5 of the common content are unknown to it
		CMsgCommonContent common = new CMsgCommonContent.Builder()
				.from_uid(5L).to_uid(6L).comm_type(3).sub_comm_type(1).read_smsgid(42L).build();
		byte[] bytes = common.encode();
		CUserExchangeUIDResp narrow = CUserExchangeUIDResp.ADAPTER.decode(bytes);
		// Tag 1 of the common content lands in uid, so the narrow type reads from_uid's value, 5.
		assertEquals(Long.valueOf(5L), narrow.uid);
		// Identical bytes mean the kept unknown fields are written back after tag 1 in their
		// original order, so the wider type decodes an equal message from them.
		byte[] again = narrow.encode();
		assertArrayEquals(bytes, again);
		assertEquals(common, CMsgCommonContent.ADAPTER.decode(again));
	}
}
