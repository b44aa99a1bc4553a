/*
 * Holds the intent action strings for IM login, logout, connection success, connection failure and
 * chat; the final class has only these constants.
 */
package com.fenvolin.jalbelor.im;

public final class IMIntent {
    public static final String ACTION_IM_LOGIN = "qualator.im.intent.action.LOGIN";
    public static final String ACTION_IM_LOGOUT = "qualator.im.intent.action.LOGOUT";
    public static final String ACTION_IM_CONNECTED = "qualator.im.intent.action.IM_CONNECTED";
    public static final String ACTION_IM_CONNECTED_FAIL = "qualator.im.intent.action.CONNECTED_FAIL";
    public static final String ACTION_IM_CHAT = "qualator.im.intent.action.CHAT";
}
