/*
 * Holds a live event's title, content and link, plus a current time defaulting to zero.
 */
package com.fenvolin.jalbelor.component.chattop.bean;

public class LiveGroupEventBean {
    public Data data;
    public Long currentTime = 0L;

    public class Data {
        public String title;
        public String content;
        public String link = "";
    }
}
