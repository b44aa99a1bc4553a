/*
 * Login policy values: 1 allows multi-point login and 2 forbids it. Each constant carries its wire
 * number, read through getValue and mapped back through fromValue.
 */
package com.fenvolin.lib.im.wire.user;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * 登录策略定义
 */
public enum EConstLoginPolicys implements WireEnum {
  /**
   * 多点登录
   */
  MSG_POLICY_ENABLE_MULTILOGIN(1),

  /**
   * 不支持多点登录
   */
  MSG_POLICY_DISABLE_MULTILOGIN(2);

  public static final ProtoAdapter<EConstLoginPolicys> ADAPTER = ProtoAdapter.newEnumAdapter(EConstLoginPolicys.class);

  private final int value;

  private EConstLoginPolicys(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /**
   * Any number other than 1 or 2 yields null, so callers must check the result.
   */
  public static EConstLoginPolicys fromValue(int value) {
    switch (value) {
      case 1: return MSG_POLICY_ENABLE_MULTILOGIN;
      case 2: return MSG_POLICY_DISABLE_MULTILOGIN;
      default: return null;
    }
  }
}
