/*
 * Maps two platform kinds, normal as 1 and MSG_COMM_TYPE_QUALATOR20 as 2, to their wire numbers
 * and back; ADAPTER encodes a constant by its getValue result.
 */
package com.fenvolin.lib.im.wire.msg;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum EConstMsgPlatformTypes implements WireEnum {
  /**
   * 普通
   */
  MSG_COMM_TYPE_NORMAL(1),

  /**
   * 微店2.0
   */
  MSG_COMM_TYPE_QUALATOR20(2);

  public static final ProtoAdapter<EConstMsgPlatformTypes> ADAPTER = ProtoAdapter.newEnumAdapter(EConstMsgPlatformTypes.class);

  private final int value;

  private EConstMsgPlatformTypes(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  public static EConstMsgPlatformTypes fromValue(int value) {
    switch (value) {
      case 1: return MSG_COMM_TYPE_NORMAL;
      case 2: return MSG_COMM_TYPE_QUALATOR20;
      // Any number other than 1 or 2 gives null.
      default: return null;
    }
  }
}
