/*
 * Numbers four typing-state signals, text input start and end and voice input start and end, as
 * wire values 1 to 4. getValue gives the number that is written out, and fromValue turns a number
 * that was read back into its constant.
 */
package com.fenvolin.lib.im.wire.msg;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum EConstMsgCommSubTypes implements WireEnum {
  /**
   * 输入框开始输入
   */
  MSG_COMM_TYPE_TXT_INPUT_START(1),

  /**
   * 输入框结束输入
   */
  MSG_COMM_TYPE_TXT_INPUT_END(2),

  /**
   * 语音输入开始输入
   */
  MSG_COMM_TYPE_VOICE_INPUT_START(3),

  /**
   * 语音输入结束输入
   */
  MSG_COMM_TYPE_VOICE_INPUT_END(4);

  public static final ProtoAdapter<EConstMsgCommSubTypes> ADAPTER = ProtoAdapter.newEnumAdapter(EConstMsgCommSubTypes.class);

  private final int value;

  private EConstMsgCommSubTypes(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  public static EConstMsgCommSubTypes fromValue(int value) {
    switch (value) {
      case 1: return MSG_COMM_TYPE_TXT_INPUT_START;
      case 2: return MSG_COMM_TYPE_TXT_INPUT_END;
      case 3: return MSG_COMM_TYPE_VOICE_INPUT_START;
      case 4: return MSG_COMM_TYPE_VOICE_INPUT_END;
      // Any number outside 1 to 4, 0 included, yields null, so callers must check the result
      // before using it.
      default: return null;
    }
  }
}
