/*
 * Reasons for being kicked out: 1 means a fresh login is needed and 2 covers any other reason.
 */
package com.fenvolin.lib.im.wire.user;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum KickoutReason implements WireEnum {
  /**
   * 需要重新登录
   */
  REASON_RELOGIN(1),

  /**
   * 其它原因
   */
  REASON_OTHER(2);

  public static final ProtoAdapter<KickoutReason> ADAPTER = ProtoAdapter.newEnumAdapter(KickoutReason.class);

  private final int value;

  private KickoutReason(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /**
   * Unrecognised numbers map to null rather than to REASON_OTHER, so callers must handle both.
   */
  public static KickoutReason fromValue(int value) {
    switch (value) {
      case 1: return REASON_RELOGIN;
      case 2: return REASON_OTHER;
      default: return null;
    }
  }
}
