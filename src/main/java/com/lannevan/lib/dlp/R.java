package com.lannevan.lib.dlp;

public final class R {

    public static final class anim {
        public static final int ui_loading_animation = 2130968578;
    }

    public static final class attr {
        public static final int coner_radius = 2130771968;
    }

    public static final class color {
        public static final int fragment_tpl10002_info_text = 2131230720;
        public static final int fragment_tpl10003_grid_item_img_text = 2131230721;
        public static final int fragment_tpl10004_header_item_image_text = 2131230726;
        public static final int fragment_tpl10004_list_item_content = 2131230723;
        public static final int fragment_tpl10004_list_item_divider = 2131230725;
        public static final int fragment_tpl10004_list_item_time = 2131230724;
        public static final int fragment_tpl10004_list_item_title = 2131230722;
        public static final int fragment_tpl10006_info_text = 2131230728;
        public static final int fragment_tpl10006_link_img_text = 2131230729;
        public static final int fragment_tpl10006_link_item_divider = 2131230730;
        public static final int fragment_tpl10006_top_img_text = 2131230727;
        public static final int fragment_tpl10007_group_img_text = 2131230732;
        public static final int fragment_tpl10007_top_img_text = 2131230731;
        public static final int fragment_tpl10008_group_img_text = 2131230734;
        public static final int fragment_tpl10008_top_img_text = 2131230733;
        public static final int fragment_vertical_images_list_item_img_text = 2131230735;
    }

    public static final class dimen {
        public static final int fragment_big_image_hint_margin_bottom = 2131165184;
        public static final int fragment_big_image_hint_padding_left_right = 2131165185;
        public static final int fragment_big_image_text_margin_bottom = 2131165186;
        public static final int fragment_big_image_text_margin_right = 2131165187;
        public static final int fragment_tpl10002_hints_margin_top = 2131165188;
        public static final int fragment_tpl10002_info_margin_top = 2131165189;
        public static final int fragment_tpl10002_info_padding_bottom = 2131165190;
        public static final int fragment_tpl10002_info_padding_left_right = 2131165191;
        public static final int fragment_tpl10002_info_text_size = 2131165192;
        public static final int fragment_tpl10003_grid_item_img_text_padding_right = 2131165196;
        public static final int fragment_tpl10003_grid_view_padding = 2131165194;
        public static final int fragment_tpl10003_item_img_round_corner_radius = 2131165198;
        public static final int fragment_tpl10003_item_img_text_margin_bottom = 2131165197;
        public static final int fragment_tpl10003_item_margin = 2131165195;
        public static final int fragment_tpl10003_top_img_text_padding_right = 2131165193;
        public static final int fragment_tpl10004_header_hint_margin_bottom = 2131165199;
        public static final int fragment_tpl10004_header_hint_padding_left_right = 2131165200;
        public static final int fragment_tpl10004_header_img_round_corner_radius = 2131165201;
        public static final int fragment_tpl10004_header_item_image_text_margin_bottom = 2131165202;
        public static final int fragment_tpl10004_header_item_image_text_margin_right = 2131165203;
        public static final int fragment_tpl10004_list_item_content_margin_top = 2131165210;
        public static final int fragment_tpl10004_list_item_content_text_size = 2131165211;
        public static final int fragment_tpl10004_list_item_divider_margin_left_and_right = 2131165214;
        public static final int fragment_tpl10004_list_item_height = 2131165204;
        public static final int fragment_tpl10004_list_item_img_margin_left_and_right = 2131165206;
        public static final int fragment_tpl10004_list_item_img_round_corner_radius = 2131165207;
        public static final int fragment_tpl10004_list_item_img_width_and_height = 2131165205;
        public static final int fragment_tpl10004_list_item_text_margin_right = 2131165208;
        public static final int fragment_tpl10004_list_item_time_img_width_and_height = 2131165212;
        public static final int fragment_tpl10004_list_item_time_text_size = 2131165213;
        public static final int fragment_tpl10004_list_item_title_text_size = 2131165209;
        public static final int fragment_tpl10006_hints_margin_top = 2131165215;
        public static final int fragment_tpl10006_info_margin_top = 2131165216;
        public static final int fragment_tpl10006_info_padding_left_right = 2131165217;
        public static final int fragment_tpl10006_info_text_size = 2131165218;
        public static final int fragment_tpl10006_link_img_margin_bottom = 2131165221;
        public static final int fragment_tpl10006_link_img_margin_top = 2131165220;
        public static final int fragment_tpl10006_link_img_round_corner_radius = 2131165226;
        public static final int fragment_tpl10006_link_img_spacing = 2131165222;
        public static final int fragment_tpl10006_link_img_text_margin_bottom = 2131165223;
        public static final int fragment_tpl10006_link_img_text_margin_right = 2131165224;
        public static final int fragment_tpl10006_link_img_text_size = 2131165225;
        public static final int fragment_tpl10006_link_item_img_margin = 2131165228;
        public static final int fragment_tpl10006_link_item_img_width_and_height = 2131165227;
        public static final int fragment_tpl10006_link_separator_margin_top = 2131165219;
        public static final int fragment_tpl10007_group_img_margin_top = 2131165243;
        public static final int fragment_tpl10007_group_img_round_corner_radius = 2131165247;
        public static final int fragment_tpl10007_group_img_spacing = 2131165244;
        public static final int fragment_tpl10007_group_img_text_margin_bottom = 2131165246;
        public static final int fragment_tpl10007_group_img_text_padding_right = 2131165245;
        public static final int fragment_tpl10007_group_img_text_size = 2131165248;
        public static final int fragment_tpl10007_group_info_margin_top = 2131165241;
        public static final int fragment_tpl10007_group_info_size = 2131165242;
        public static final int fragment_tpl10007_group_padding = 2131165237;
        public static final int fragment_tpl10007_group_right_arrow_margin_right = 2131165239;
        public static final int fragment_tpl10007_group_title_padding_left = 2131165238;
        public static final int fragment_tpl10007_group_title_size = 2131165240;
        public static final int fragment_tpl10007_header_hint_margin_bottom = 2131165229;
        public static final int fragment_tpl10007_header_hint_padding_left_right = 2131165230;
        public static final int fragment_tpl10007_header_img_round_corner_radius = 2131165231;
        public static final int fragment_tpl10007_header_item_image_text_margin_bottom = 2131165232;
        public static final int fragment_tpl10007_header_item_image_text_margin_right = 2131165233;
        public static final int fragment_tpl10007_top_img_text_margin_bottom = 2131165234;
        public static final int fragment_tpl10007_top_img_text_padding_right = 2131165235;
        public static final int fragment_tpl10007_top_img_text_size = 2131165236;
        public static final int fragment_tpl10008_group_img_margin_top = 2131165258;
        public static final int fragment_tpl10008_group_img_round_corner_radius = 2131165262;
        public static final int fragment_tpl10008_group_img_spacing = 2131165259;
        public static final int fragment_tpl10008_group_img_text_margin_bottom = 2131165261;
        public static final int fragment_tpl10008_group_img_text_padding_right = 2131165260;
        public static final int fragment_tpl10008_group_img_text_size = 2131165263;
        public static final int fragment_tpl10008_group_info_margin_top = 2131165256;
        public static final int fragment_tpl10008_group_info_size = 2131165257;
        public static final int fragment_tpl10008_group_padding = 2131165252;
        public static final int fragment_tpl10008_group_right_arrow_margin_right = 2131165254;
        public static final int fragment_tpl10008_group_title_padding_left = 2131165253;
        public static final int fragment_tpl10008_group_title_size = 2131165255;
        public static final int fragment_tpl10008_top_img_text_margin_bottom = 2131165249;
        public static final int fragment_tpl10008_top_img_text_padding_right = 2131165250;
        public static final int fragment_tpl10008_top_img_text_size = 2131165251;
        public static final int fragment_vertical_images_divider_height = 2131165264;
        public static final int fragment_vertical_images_item_img_round_corner_radius = 2131165268;
        public static final int fragment_vertical_images_item_img_text_margin_bottom = 2131165269;
        public static final int fragment_vertical_images_item_text_margin_left = 2131165270;
        public static final int fragment_vertical_images_item_text_size = 2131165271;
        public static final int fragment_vertical_images_margin_bottom = 2131165266;
        public static final int fragment_vertical_images_margin_top = 2131165265;
        public static final int fragment_vertical_images_padding_left_and_right = 2131165267;
    }

    public static final class drawable {
        public static final int cnxh = 2130837508;
        public static final int doc_active = 2130837511;
        public static final int doc_normal = 2130837512;
        public static final int fragment_tpl10003_grid_item_image_shadow = 2130837516;
        public static final int fragment_tpl10006_link_image_shadow = 2130837517;
        public static final int fragment_tpl10007_group_image_shadow = 2130837518;
        public static final int fragment_tpl10008_group_image_shadow = 2130837519;
        public static final int fragment_vertical_images_list_item_image_shadow = 2130837520;
        public static final int ic_launcher = 2130837522;
        public static final int image_shadow_with_no_round_corner = 2130837523;
        public static final int naozhong = 2130837533;
        public static final int right_arrow = 2130837542;
        public static final int rightb = 2130837543;
        public static final int test = 2130837557;
        public static final int ui_loading = 2130837567;
    }

    public static final class id {
        public static final int carousel_fl = 2131361833;
        public static final int container = 2131361840;
        public static final int content = 2131361792;
        public static final int digest = 2131361838;
        public static final int divider = 2131361839;
        public static final int gridview = 2131361832;
        public static final int hints_box = 2131361824;
        public static final int image_box = 2131361828;
        public static final int image_pager = 2131361823;
        public static final int img = 2131361820;
        public static final int img_1 = 2131361841;
        public static final int img_2 = 2131361843;
        public static final int img_3 = 2131361846;
        public static final int img_4 = 2131361848;
        public static final int img_text_1 = 2131361842;
        public static final int img_text_2 = 2131361844;
        public static final int img_text_3 = 2131361847;
        public static final int img_text_4 = 2131361849;
        public static final int info = 2131361822;
        public static final int iv = 2131361809;
        public static final int iv_loading = 2131361857;
        public static final int link_box = 2131361837;
        public static final int listview = 2131361800;
        public static final int ll_img3and4 = 2131361845;
        public static final int main_img = 2131361826;
        public static final int main_txt = 2131361827;
        public static final int naozhong = 2131361834;
        public static final int recommend = 2131361836;
        public static final int rl_content = 2131361850;
        public static final int root_container = 2131361825;
        public static final int time = 2131361835;
        public static final int title = 2131361821;
        public static final int top = 2131361829;
        public static final int top_img = 2131361830;
        public static final int top_text = 2131361831;
        public static final int tv = 2131361801;
    }

    public static final class layout {
        public static final int fragment_image_browse = 2130903060;
        public static final int fragment_image_browse_view = 2130903061;
        public static final int fragment_tpl10001 = 2130903062;
        public static final int fragment_tpl10002 = 2130903063;
        public static final int fragment_tpl10003 = 2130903064;
        public static final int fragment_tpl10003_grid_item = 2130903065;
        public static final int fragment_tpl10004 = 2130903066;
        public static final int fragment_tpl10004_header = 2130903067;
        public static final int fragment_tpl10004_header_item = 2130903068;
        public static final int fragment_tpl10004_list_item = 2130903069;
        public static final int fragment_tpl10005 = 2130903070;
        public static final int fragment_tpl10006 = 2130903071;
        public static final int fragment_tpl10006_link_img_item = 2130903072;
        public static final int fragment_tpl10006_link_item = 2130903073;
        public static final int fragment_tpl10007 = 2130903074;
        public static final int fragment_tpl10007_group = 2130903075;
        public static final int fragment_tpl10007_header = 2130903076;
        public static final int fragment_tpl10008 = 2130903077;
        public static final int fragment_tpl10008_group = 2130903078;
        public static final int fragment_vertical_images = 2130903079;
        public static final int fragment_vertical_images_list_item = 2130903080;
        public static final int view_loading = 2130903087;
    }

    public static final class string {
        public static final int app_name = 2131034112;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }

    public static final class styleable {
        public static final int RoundConerImageView_coner_radius = 0;
        public static final int[] RoundConerImageView = {R.attr.coner_radius};
    }
}
