/*
 * Login response error codes from 401011 to 401016: wrong password, unknown user, failed session
 * check, failed cookie key check, re-login required and no sub-account permission. Each constant
 * stores its code for the wire.
 */
package com.fenvolin.lib.im.wire.user;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * 登录响应错误码
 */
public enum EConstPBUserLoginRespCodes implements WireEnum {
  /**
   * 密码错误
   */
  PB_USER_LOGIN_RESP_PASSWD_ERROR(401011),

  /**
   * 用户名不存在
   */
  PB_USER_LOGIN_RESP_USER_NOT_EXIST(401012),

  /**
   * session 验证失败
   */
  PB_USER_LOGIN_RESP_SESSION_ERROR(401013),

  /**
   * cookie key 验证失败
   */
  PB_USER_LOGIN_RESP_COOKIE_ERROR(401014),

  /**
   * 需要重新登录
   */
  PB_USER_LOGIN_RESP_NEED_RELOGIN(401015),

  /**
   * 无子账号权限
   */
  PB_USER_LOGIN_RESP_NO_SUB_AUTHORITY(401016);

  public static final ProtoAdapter<EConstPBUserLoginRespCodes> ADAPTER = ProtoAdapter.newEnumAdapter(EConstPBUserLoginRespCodes.class);

  private final int value;

  private EConstPBUserLoginRespCodes(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /**
   * Matches the exact code, so 401015 gives PB_USER_LOGIN_RESP_NEED_RELOGIN. Any other number
   * returns null, meaning the code is not one of these six.
   */
  public static EConstPBUserLoginRespCodes fromValue(int value) {
    switch (value) {
      case 401011: return PB_USER_LOGIN_RESP_PASSWD_ERROR;
      case 401012: return PB_USER_LOGIN_RESP_USER_NOT_EXIST;
      case 401013: return PB_USER_LOGIN_RESP_SESSION_ERROR;
      case 401014: return PB_USER_LOGIN_RESP_COOKIE_ERROR;
      case 401015: return PB_USER_LOGIN_RESP_NEED_RELOGIN;
      case 401016: return PB_USER_LOGIN_RESP_NO_SUB_AUTHORITY;
      default: return null;
    }
  }
}
