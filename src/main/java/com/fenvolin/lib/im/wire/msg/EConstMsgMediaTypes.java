package com.fenvolin.lib.im.wire.msg;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Values run 1–13 without gaps. A new value must be added both as a constant and as a case in
 * fromValue, or it decodes to null.
 */
public enum EConstMsgMediaTypes implements WireEnum {
  /**
   * 文本
   */
  MSG_MEDIA_TYPE_TEXT(1),

  /**
   * 图片
   */
  MSG_MEDIA_TYPE_IMG(2),

  /**
   * 语音
   */
  MSG_MEDIA_TYPE_AUDIO(3),

  /**
   * 多媒体
   */
  MSG_MEDIA_TYPE_MULT_MEDIA(4),

  /**
   * 封面图
   */
  MSG_MEDIA_TYPE_COVER(5),

  /**
   * 优惠券
   */
  MSG_MEDIA_TYPE_COUPON(6),

  /**
   * 表情
   */
  MSG_MEDIA_TYPE_EMOJI(7),

  /**
   * 卡片
   */
  MSG_MEDIA_TYPE_CARD(8),

  /**
   * cpm优惠券信息
   */
  MSG_MEDIA_TYPE_CPM_COUPON(9),

  /**
   * 广告
   */
  MSG_MEDIA_TYPE_AD(10),

  /**
   * 订单消息
   */
  MSG_MEDIA_TYPE_ORDER(11),

  /**
   * 视频
   */
  MSG_MEDIA_TYPE_VIDEO(12),

  /**
   * 文件
   */
  MSG_MEDIA_TYPE_FILE(13);

  public static final ProtoAdapter<EConstMsgMediaTypes> ADAPTER = ProtoAdapter.newEnumAdapter(EConstMsgMediaTypes.class);

  private final int value;

  private EConstMsgMediaTypes(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  /**
   * Returns null for 0, negatives and anything above 13. Switching on a null result throws
   * NullPointerException.
   */
  public static EConstMsgMediaTypes fromValue(int value) {
    switch (value) {
      case 1: return MSG_MEDIA_TYPE_TEXT;
      case 2: return MSG_MEDIA_TYPE_IMG;
      case 3: return MSG_MEDIA_TYPE_AUDIO;
      case 4: return MSG_MEDIA_TYPE_MULT_MEDIA;
      case 5: return MSG_MEDIA_TYPE_COVER;
      case 6: return MSG_MEDIA_TYPE_COUPON;
      case 7: return MSG_MEDIA_TYPE_EMOJI;
      case 8: return MSG_MEDIA_TYPE_CARD;
      case 9: return MSG_MEDIA_TYPE_CPM_COUPON;
      case 10: return MSG_MEDIA_TYPE_AD;
      case 11: return MSG_MEDIA_TYPE_ORDER;
      case 12: return MSG_MEDIA_TYPE_VIDEO;
      case 13: return MSG_MEDIA_TYPE_FILE;
      default: return null;
    }
  }
}
