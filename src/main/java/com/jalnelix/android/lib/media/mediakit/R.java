package com.jalnelix.android.lib.media.mediakit;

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

    public static final class styleable {
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;
        public static final int[] GifTextureView = {402849904, 402849905};
        public static final int[] GifView = {402849889, 402849906};

        private styleable() {
        }
    }

    public static final class id {
        public static final int action_bar = 403046407;
        public static final int checked = 403046441;
        public static final int content = 403046450;
        public static final int message = 403047485;
        public static final int title = 403047657;

        private id() {
        }
    }

    public static final class attr {
        public static final int freezesAnimation = 402849889;
        public static final int gifSource = 402849904;
        public static final int isOpaque = 402849905;
        public static final int loopCount = 402849906;

        private attr() {
        }
    }
}
