/*
 * Classifies a message as normal, automatic dialogue, system or official, with wire values 1 to 4;
 * fromValue reverses getValue for these four.
 */
package com.fenvolin.lib.im.wire.msg;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum EConstMsgTypes implements WireEnum {
  /**
   * 普通消息
   */
  MSG_TYPE_NORMAL(1),

  /**
   * 自动对话消息
   */
  MSG_TYPE_AOTOMSG(2),

  /**
   * 系统消息
   */
  MSG_TYPE_SYSTEM(3),

  /**
   * 官方
   */
  MSG_MEDIA_TYPE_OFFICIAL(4);

  public static final ProtoAdapter<EConstMsgTypes> ADAPTER = ProtoAdapter.newEnumAdapter(EConstMsgTypes.class);

  private final int value;

  private EConstMsgTypes(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  public static EConstMsgTypes fromValue(int value) {
    switch (value) {
      case 1: return MSG_TYPE_NORMAL;
      case 2: return MSG_TYPE_AOTOMSG;
      case 3: return MSG_TYPE_SYSTEM;
      case 4: return MSG_MEDIA_TYPE_OFFICIAL;
      // Numbers outside 1 to 4, including 0, give null, so a caller cannot tell an unset value
      // from an unknown one.
      default: return null;
    }
  }
}
