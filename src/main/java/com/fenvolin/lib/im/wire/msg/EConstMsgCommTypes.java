/*
 * Lists three communication kinds, greeting, pass-through and read receipt, as wire values 1 to 3,
 * and converts between each constant and its number through getValue and fromValue.
 */
package com.fenvolin.lib.im.wire.msg;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum EConstMsgCommTypes implements WireEnum {
  /**
   * 打招呼
   */
  MSG_COMM_TYPE_HELLO(1),

  /**
   * 透传
   */
  MSG_COMM_TYPE_TRANS(2),

  /**
   * 已读
   */
  MSG_COMM_TYPE_READ(3);

  public static final ProtoAdapter<EConstMsgCommTypes> ADAPTER = ProtoAdapter.newEnumAdapter(EConstMsgCommTypes.class);

  private final int value;

  private EConstMsgCommTypes(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  public static EConstMsgCommTypes fromValue(int value) {
    switch (value) {
      case 1: return MSG_COMM_TYPE_HELLO;
      case 2: return MSG_COMM_TYPE_TRANS;
      case 3: return MSG_COMM_TYPE_READ;
      // Unlisted numbers, including 0, return null rather than throwing.
      default: return null;
    }
  }
}
