/*
 * User type values: 1 for buyer and 2 for seller, each stored as its wire number and returned by
 * getValue.
 */
package com.fenvolin.lib.im.wire.user;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * 用户类型定义
 */
public enum EConstPBUserTypes implements WireEnum {
  /**
   * 买家
   */
  PB_USER_TYPE_BUYERS(1),

  /**
   * 卖家
   */
  PB_USER_TYPE_SELLER(2);

  public static final ProtoAdapter<EConstPBUserTypes> ADAPTER = ProtoAdapter.newEnumAdapter(EConstPBUserTypes.class);

  private final int value;

  private EConstPBUserTypes(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /**
   * Returns null for any number other than 1 or 2.
   */
  public static EConstPBUserTypes fromValue(int value) {
    switch (value) {
      case 1: return PB_USER_TYPE_BUYERS;
      case 2: return PB_USER_TYPE_SELLER;
      default: return null;
    }
  }
}
