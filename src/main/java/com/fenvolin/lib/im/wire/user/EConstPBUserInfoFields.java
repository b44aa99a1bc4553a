/*
 * Numbers 1 through 6 naming the user info fields: status, nickname, login policy, SID, creation
 * time and quick reply message. ADAPTER encodes a constant as its number, and fromValue turns a
 * number back into a constant.
 */
package com.fenvolin.lib.im.wire.user;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum EConstPBUserInfoFields implements WireEnum {
  /**
   * 状态
   */
  PB_USER_INFO_FIELD_STATU_TYPE(1),

  /**
   * 昵称
   */
  PB_USER_INFO_FIELD_NICK_NAME(2),

  /**
   * 登录策略
   */
  PB_USER_INFO_FIELD_LOGIN_POLICY(3),

  /**
   * SID
   */
  PB_USER_INFO_FIELD_SID(4),

  /**
   * 创建时间
   */
  PB_USER_INFO_FIELD_CREATE_TIME(5),

  /**
   * 快捷回复消息
   */
  PB_USER_INFO_FIELD_QUICK_REPLY_MSG(6);

  public static final ProtoAdapter<EConstPBUserInfoFields> ADAPTER = ProtoAdapter.newEnumAdapter(EConstPBUserInfoFields.class);

  private final int value;

  private EConstPBUserInfoFields(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /**
   * Returns null for any number outside 1 to 6; a new constant needs a matching case here or
   * fromValue will not find it.
   */
  public static EConstPBUserInfoFields fromValue(int value) {
    switch (value) {
      case 1: return PB_USER_INFO_FIELD_STATU_TYPE;
      case 2: return PB_USER_INFO_FIELD_NICK_NAME;
      case 3: return PB_USER_INFO_FIELD_LOGIN_POLICY;
      case 4: return PB_USER_INFO_FIELD_SID;
      case 5: return PB_USER_INFO_FIELD_CREATE_TIME;
      case 6: return PB_USER_INFO_FIELD_QUICK_REPLY_MSG;
      default: return null;
    }
  }
}
