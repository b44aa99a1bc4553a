// Stand-in for the host's analytics SDK: one tracked event.
package com.jalnelix.android.lib.ut.api;

import org.json.JSONObject;

import java.util.Map;

public class UTEventInfo {
    public final int eventId;
    public final String page;
    public final String module;
    public final String arg1;
    public final String arg2;
    public final String arg3;
    public final String args;

    private UTEventInfo(Builder b) {
        eventId = b.eventId;
        page = b.page;
        module = b.module;
        arg1 = b.arg1;
        arg2 = b.arg2;
        arg3 = b.arg3;
        args = b.args;
    }

    @Override
    public String toString() {
        return "event " + eventId + " page=" + page + " module=" + module + " arg1=" + arg1
                + " arg2=" + arg2 + " arg3=" + arg3 + " args=" + args;
    }

    public static class Builder {
        private int eventId;
        private String page;
        private String module;
        private String arg1;
        private String arg2;
        private String arg3;
        private String args;

        public Builder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setPage(String page) {
            this.page = page;
            return this;
        }

        public Builder setModule(String module) {
            this.module = module;
            return this;
        }

        public Builder setArg1(String arg1) {
            this.arg1 = arg1;
            return this;
        }

        public Builder setArg2(String arg2) {
            this.arg2 = arg2;
            return this;
        }

        public Builder setArg3(String arg3) {
            this.arg3 = arg3;
            return this;
        }

        public Builder setArgs(JSONObject args) {
            this.args = args == null ? null : args.toString();
            return this;
        }

        public Builder setArgs(Map<String, String> args) {
            this.args = args == null ? null : new JSONObject(args).toString();
            return this;
        }

        public UTEventInfo build() {
            return new UTEventInfo(this);
        }
    }
}
