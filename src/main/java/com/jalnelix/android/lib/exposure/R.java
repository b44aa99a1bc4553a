package com.jalnelix.android.lib.exposure;

public final class R {

    public static final class style {
        public static final int ThemeOverlay_AppCompat = 403439635;
        public static final int ThemeOverlay_AppCompat_ActionBar = 403439636;
        public static final int ThemeOverlay_AppCompat_Dark = 403439637;
        public static final int Theme_AppCompat = 403439631;
        public static final int Theme_AppCompat_Light = 403439632;
        public static final int Theme_AppCompat_Light_NoActionBar = 403439633;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 403243009;

        private string() {
        }
    }

    public static final class id {
        public static final int action_bar = 403046407;
        public static final int bottom = 403046419;
        public static final int content = 403046450;
        public static final int end = 403046470;
        public static final int left = 403047288;
        public static final int message = 403047485;
        public static final int right = 403047563;
        public static final int start = 403047632;
        public static final int title = 403047657;
        public static final int top = 403047660;

        private id() {
        }
    }
}
