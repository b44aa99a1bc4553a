package com.fenvolin.lib.im.wire;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Client type sent as source_type in every CProtocolClientReq. IMUtils maps each host package to
 * one of these; 6001 is also its fallback when no context is set.
 */
public enum EConstSourceTypes implements WireEnum {
  /**
   * seller app
   */
  CLIENT_TYPE_NATIVE_ANDROID_QUALATOR(6001),

  /**
   * seller app 2.0
   */
  CLIENT_TYPE_NATIVE_ANDROID_QUALATOR20(6002),

  /**
   * 主客户端
   */
  CLIENT_TYPE_NATIVE_ANDROID_FENVOLIN(6003),

  /**
   * 代购
   */
  CLIENT_TYPE_NATIVE_ANDROID_DAIGOU(6004),

  /**
   * 搬家
   */
  CLIENT_TYPE_NATIVE_ANDROID_BANJIA(6005),

  /**
   * 商信
   */
  CLIENT_TYPE_NATIVE_ANDROID_SHANGXIN(6006);

  public static final ProtoAdapter<EConstSourceTypes> ADAPTER = ProtoAdapter.newEnumAdapter(EConstSourceTypes.class);

  private final int value;

  private EConstSourceTypes(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  public static EConstSourceTypes fromValue(int value) {
    switch (value) {
      case 6001: return CLIENT_TYPE_NATIVE_ANDROID_QUALATOR;
      case 6002: return CLIENT_TYPE_NATIVE_ANDROID_QUALATOR20;
      case 6003: return CLIENT_TYPE_NATIVE_ANDROID_FENVOLIN;
      case 6004: return CLIENT_TYPE_NATIVE_ANDROID_DAIGOU;
      case 6005: return CLIENT_TYPE_NATIVE_ANDROID_BANJIA;
      case 6006: return CLIENT_TYPE_NATIVE_ANDROID_SHANGXIN;
      default: return null;
    }
  }
}
