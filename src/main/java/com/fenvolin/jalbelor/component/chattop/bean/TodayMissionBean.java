/*
 * Holds today's mission data: header, body and footer texts, a train id, and a list of items, each
 * with its own texts, action, URLs and train id.
 */
package com.fenvolin.jalbelor.component.chattop.bean;

import java.util.ArrayList;

public class TodayMissionBean {

    public Data data;

    /**
     * Data and Item are static nested classes, so either can be created without an outer instance.
     */
    public static class Data {
        public String header;
        public String body;
        public String footer;
        public Integer trainId;
        public ArrayList<Item> itemList;

        public static class Item {
            public String id;
            public String title;
            public String sortValue;
            public String action;
            public String actionUrl;
            public String buttonWenan;
            public String header;
            public String body;
            public String footer;
            public String forwardUrl;
            public Integer trainId;
        }
    }
}
