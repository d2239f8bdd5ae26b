package com.lannevan.lib.ui;

public final class R {
    public static final class anim {
        public static final int ui_loading_animation = 2130968578;
    }
    public static final class attr {
        public static final int coner_radius = 2130771968;
    }
    public static final class dimen {
        public static final int fragment_big_image_hint_margin_bottom = 2131165184;
        public static final int fragment_big_image_hint_padding_left_right = 2131165185;
        public static final int fragment_big_image_text_margin_bottom = 2131165186;
        public static final int fragment_big_image_text_margin_right = 2131165187;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837522;
        public static final int rightb = 2130837543;
        public static final int ui_loading = 2130837567;
        public static final int doc_active = 2130837511;
        public static final int doc_normal = 2130837512;
    }
    public static final class id {
        public static final int iv = 2131361809;
        public static final int iv_loading = 2131361857;
        public static final int tv = 2131361801;
        public static final int info = 2131361822;
        public static final int image_pager = 2131361823;
        public static final int hints_box = 2131361824;
    }
    public static final class layout {
        public static final int view_loading = 2130903087;
        public static final int fragment_image_browse_view = 2130903061;
        public static final int fragment_image_browse = 2130903060;
    }
    public static final class string {
        public static final int app_name = 2131034112;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }
    public static final class styleable {
        public static final int[] RoundConerImageView = { 2130771968 };
        public static final int RoundConerImageView_coner_radius = 0;
    }
}
