/*
 * Names two failure codes a send response can carry, the user being blocked and the user not being
 * allowed to send, and keeps their six-digit numbers as the wire values.
 */
package com.fenvolin.lib.im.wire.msg;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum EConstPBMsgSendRespCodes implements WireEnum {
  /**
   * 402011 用户已经被拉黑
   */
  PB_MSG_SEND_RESP_USER_BLOCKED(402011),

  /**
   * 403001  用户不能发消息
   */
  PB_MSG_SEND_RESP_USER_CANNOT_SENDMSG(403001);

  public static final ProtoAdapter<EConstPBMsgSendRespCodes> ADAPTER = ProtoAdapter.newEnumAdapter(EConstPBMsgSendRespCodes.class);

  private final int value;

  private EConstPBMsgSendRespCodes(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  public static EConstPBMsgSendRespCodes fromValue(int value) {
    switch (value) {
      case 402011: return PB_MSG_SEND_RESP_USER_BLOCKED;
      case 403001: return PB_MSG_SEND_RESP_USER_CANNOT_SENDMSG;
      // Any other code maps to null, so a null result only says the code is neither of these two.
      default: return null;
    }
  }
}
