/*
 * Carries a single string field, text, with no behavior of its own.
 */
package com.fenvolin.lib.im.request.http.bean;

public class VoiceToMessageBean {
    public String text;
}
