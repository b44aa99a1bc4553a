/*
 * User status values numbered from 0: enabled, online, offline, online in the background, hung up
 * and disabled.
 */
package com.fenvolin.lib.im.wire.user;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * 用户状态
 */
public enum StatusTypes implements WireEnum {
  /**
   * 可用
   */
  StatusEnable(0),

  /**
   * 在线
   */
  StatusOnline(1),

  /**
   * 离线
   */
  StatusOffline(2),

  /**
   * 后台在线
   */
  StatusBackgroundOnline(3),

  /**
   * 挂起
   */
  StatusHangUp(4),

  /**
   * 禁用
   */
  StatusDisabled(5);

  public static final ProtoAdapter<StatusTypes> ADAPTER = ProtoAdapter.newEnumAdapter(StatusTypes.class);

  private final int value;

  private StatusTypes(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /**
   * Unlike the other enums here, 0 is a real constant, so a zero maps to StatusEnable. Only
   * numbers outside 0 to 5 return null.
   */
  public static StatusTypes fromValue(int value) {
    switch (value) {
      case 0: return StatusEnable;
      case 1: return StatusOnline;
      case 2: return StatusOffline;
      case 3: return StatusBackgroundOnline;
      case 4: return StatusHangUp;
      case 5: return StatusDisabled;
      default: return null;
    }
  }
}
