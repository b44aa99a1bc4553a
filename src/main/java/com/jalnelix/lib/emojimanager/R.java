package com.jalnelix.lib.emojimanager;

/**
 * Auto-generated R file for target package. Do not modify.
 */
public final class R {
    private R() {}

    // -- style resource ids --
    public static final class style {
        public static final int ThemeOverlay_AppCompat = 0x180C0013;
        public static final int ThemeOverlay_AppCompat_ActionBar = 0x180C0014;
        public static final int ThemeOverlay_AppCompat_Dark = 0x180C0015;
        public static final int Theme_AppCompat = 0x180C000F;
        public static final int Theme_AppCompat_Light = 0x180C0010;
        public static final int Theme_AppCompat_Light_NoActionBar = 0x180C0011;

        private style() {}
    }

    // -- string resource ids --
    public static final class string {
        public static final int app_name = 0x180B0001;

        private string() {}
    }

    // -- id resource ids --
    public static final class id {
        public static final int action_bar = 0x18070003;
        public static final int bottom = 0x18070015;
        public static final int checked = 0x18070030;
        public static final int content = 0x18070039;
        public static final int end = 0x1807005A;
        public static final int left = 0x1807029F;
        public static final int message = 0x18070352;
        public static final int right = 0x180703C5;
        public static final int start = 0x18070400;
        public static final int title = 0x18070411;
        public static final int top = 0x18070413;

        private id() {}
    }
}
