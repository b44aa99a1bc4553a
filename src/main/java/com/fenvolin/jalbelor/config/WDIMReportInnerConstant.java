/*
 * Defines two fixed report key strings for IM connect events.
 */
package com.fenvolin.jalbelor.config;

public class WDIMReportInnerConstant {

    public static final String IM_CONNECT_SHOP_RED_ENVELOPE = "a68b3f.detail.dpzxredpacket.0";
    public static final String IM_CONNECT_FACE_CARD = "a68b3f.detail.facecard.0";
}
