package com.fenvolin.lib.im.wire;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Kind of a CProtocolServerResp: the answer to a request (matched by seq) or a push from the
 * server.
 */
public enum EConstPackTypes implements WireEnum {
  /**
   * 请求回包
   */
  PACK_TYPE_RESP(1),

  /**
   * 服务端推送
   */
  PACK_TYPE_NOTIFY(2);

  public static final ProtoAdapter<EConstPackTypes> ADAPTER = ProtoAdapter.newEnumAdapter(EConstPackTypes.class);

  private final int value;

  private EConstPackTypes(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  public static EConstPackTypes fromValue(int value) {
    switch (value) {
      case 1: return PACK_TYPE_RESP;
      case 2: return PACK_TYPE_NOTIFY;
      default: return null;
    }
  }
}
