/*
 * Holds group event data: a notice, its URL, and a list of dynamics, each a title with a URL.
 */
package com.fenvolin.jalbelor.component.chattop.bean;

import java.util.ArrayList;

public class GroupEventBean {

    public Data data;

    public class Data {
        public String noticeUrl;
        public String notice;
        public ArrayList<Item> dynamics;

        public class Item {
            public String url;
            public String title;
        }
    }
}
