package com.lannevan.lib.ar;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int ui_loading_animation=0x7f040002;
    }
    public static final class attr {
        public static final int coner_radius=0x7f010000;
    }
    public static final class color {
        public static final int fragment_tpl10002_info_text=0x7f080000;
        public static final int fragment_tpl10003_grid_item_img_text=0x7f080001;
        public static final int fragment_tpl10004_header_item_image_text=0x7f080006;
        public static final int fragment_tpl10004_list_item_content=0x7f080003;
        public static final int fragment_tpl10004_list_item_divider=0x7f080005;
        public static final int fragment_tpl10004_list_item_time=0x7f080004;
        public static final int fragment_tpl10004_list_item_title=0x7f080002;
        public static final int fragment_tpl10006_info_text=0x7f080008;
        public static final int fragment_tpl10006_link_img_text=0x7f080009;
        public static final int fragment_tpl10006_link_item_divider=0x7f08000a;
        public static final int fragment_tpl10006_top_img_text=0x7f080007;
        public static final int fragment_tpl10007_group_img_text=0x7f08000c;
        public static final int fragment_tpl10007_top_img_text=0x7f08000b;
        public static final int fragment_tpl10008_group_img_text=0x7f08000e;
        public static final int fragment_tpl10008_top_img_text=0x7f08000d;
        public static final int fragment_vertical_images_list_item_img_text=0x7f08000f;
        public static final int poi_text_color=0x7f080010;
    }
    public static final class dimen {
        public static final int fragment_big_image_hint_margin_bottom=0x7f070000;
        public static final int fragment_big_image_hint_padding_left_right=0x7f070001;
        public static final int fragment_big_image_text_margin_bottom=0x7f070002;
        public static final int fragment_big_image_text_margin_right=0x7f070003;
        public static final int fragment_tpl10002_hints_margin_top=0x7f070004;
        public static final int fragment_tpl10002_info_margin_top=0x7f070005;
        public static final int fragment_tpl10002_info_padding_bottom=0x7f070006;
        public static final int fragment_tpl10002_info_padding_left_right=0x7f070007;
        public static final int fragment_tpl10002_info_text_size=0x7f070008;
        public static final int fragment_tpl10003_grid_item_img_text_padding_right=0x7f07000c;
        public static final int fragment_tpl10003_grid_view_padding=0x7f07000a;
        public static final int fragment_tpl10003_item_img_round_corner_radius=0x7f07000e;
        public static final int fragment_tpl10003_item_img_text_margin_bottom=0x7f07000d;
        public static final int fragment_tpl10003_item_margin=0x7f07000b;
        public static final int fragment_tpl10003_top_img_text_padding_right=0x7f070009;
        public static final int fragment_tpl10004_header_hint_margin_bottom=0x7f07000f;
        public static final int fragment_tpl10004_header_hint_padding_left_right=0x7f070010;
        public static final int fragment_tpl10004_header_img_round_corner_radius=0x7f070011;
        public static final int fragment_tpl10004_header_item_image_text_margin_bottom=0x7f070012;
        public static final int fragment_tpl10004_header_item_image_text_margin_right=0x7f070013;
        public static final int fragment_tpl10004_list_item_content_margin_top=0x7f07001a;
        public static final int fragment_tpl10004_list_item_content_text_size=0x7f07001b;
        public static final int fragment_tpl10004_list_item_divider_margin_left_and_right=0x7f07001e;
        public static final int fragment_tpl10004_list_item_height=0x7f070014;
        public static final int fragment_tpl10004_list_item_img_margin_left_and_right=0x7f070016;
        public static final int fragment_tpl10004_list_item_img_round_corner_radius=0x7f070017;
        public static final int fragment_tpl10004_list_item_img_width_and_height=0x7f070015;
        public static final int fragment_tpl10004_list_item_text_margin_right=0x7f070018;
        public static final int fragment_tpl10004_list_item_time_img_width_and_height=0x7f07001c;
        public static final int fragment_tpl10004_list_item_time_text_size=0x7f07001d;
        public static final int fragment_tpl10004_list_item_title_text_size=0x7f070019;
        public static final int fragment_tpl10006_hints_margin_top=0x7f07001f;
        public static final int fragment_tpl10006_info_margin_top=0x7f070020;
        public static final int fragment_tpl10006_info_padding_left_right=0x7f070021;
        public static final int fragment_tpl10006_info_text_size=0x7f070022;
        public static final int fragment_tpl10006_link_img_margin_bottom=0x7f070025;
        public static final int fragment_tpl10006_link_img_margin_top=0x7f070024;
        public static final int fragment_tpl10006_link_img_round_corner_radius=0x7f07002a;
        public static final int fragment_tpl10006_link_img_spacing=0x7f070026;
        public static final int fragment_tpl10006_link_img_text_margin_bottom=0x7f070027;
        public static final int fragment_tpl10006_link_img_text_margin_right=0x7f070028;
        public static final int fragment_tpl10006_link_img_text_size=0x7f070029;
        public static final int fragment_tpl10006_link_item_img_margin=0x7f07002c;
        public static final int fragment_tpl10006_link_item_img_width_and_height=0x7f07002b;
        public static final int fragment_tpl10006_link_separator_margin_top=0x7f070023;
        public static final int fragment_tpl10007_group_img_margin_top=0x7f07003b;
        public static final int fragment_tpl10007_group_img_round_corner_radius=0x7f07003f;
        public static final int fragment_tpl10007_group_img_spacing=0x7f07003c;
        public static final int fragment_tpl10007_group_img_text_margin_bottom=0x7f07003e;
        public static final int fragment_tpl10007_group_img_text_padding_right=0x7f07003d;
        public static final int fragment_tpl10007_group_img_text_size=0x7f070040;
        public static final int fragment_tpl10007_group_info_margin_top=0x7f070039;
        public static final int fragment_tpl10007_group_info_size=0x7f07003a;
        public static final int fragment_tpl10007_group_padding=0x7f070035;
        public static final int fragment_tpl10007_group_right_arrow_margin_right=0x7f070037;
        public static final int fragment_tpl10007_group_title_padding_left=0x7f070036;
        public static final int fragment_tpl10007_group_title_size=0x7f070038;
        public static final int fragment_tpl10007_header_hint_margin_bottom=0x7f07002d;
        public static final int fragment_tpl10007_header_hint_padding_left_right=0x7f07002e;
        public static final int fragment_tpl10007_header_img_round_corner_radius=0x7f07002f;
        public static final int fragment_tpl10007_header_item_image_text_margin_bottom=0x7f070030;
        public static final int fragment_tpl10007_header_item_image_text_margin_right=0x7f070031;
        public static final int fragment_tpl10007_top_img_text_margin_bottom=0x7f070032;
        public static final int fragment_tpl10007_top_img_text_padding_right=0x7f070033;
        public static final int fragment_tpl10007_top_img_text_size=0x7f070034;
        public static final int fragment_tpl10008_group_img_margin_top=0x7f07004a;
        public static final int fragment_tpl10008_group_img_round_corner_radius=0x7f07004e;
        public static final int fragment_tpl10008_group_img_spacing=0x7f07004b;
        public static final int fragment_tpl10008_group_img_text_margin_bottom=0x7f07004d;
        public static final int fragment_tpl10008_group_img_text_padding_right=0x7f07004c;
        public static final int fragment_tpl10008_group_img_text_size=0x7f07004f;
        public static final int fragment_tpl10008_group_info_margin_top=0x7f070048;
        public static final int fragment_tpl10008_group_info_size=0x7f070049;
        public static final int fragment_tpl10008_group_padding=0x7f070044;
        public static final int fragment_tpl10008_group_right_arrow_margin_right=0x7f070046;
        public static final int fragment_tpl10008_group_title_padding_left=0x7f070045;
        public static final int fragment_tpl10008_group_title_size=0x7f070047;
        public static final int fragment_tpl10008_top_img_text_margin_bottom=0x7f070041;
        public static final int fragment_tpl10008_top_img_text_padding_right=0x7f070042;
        public static final int fragment_tpl10008_top_img_text_size=0x7f070043;
        public static final int fragment_vertical_images_divider_height=0x7f070050;
        public static final int fragment_vertical_images_item_img_round_corner_radius=0x7f070054;
        public static final int fragment_vertical_images_item_img_text_margin_bottom=0x7f070055;
        public static final int fragment_vertical_images_item_text_margin_left=0x7f070056;
        public static final int fragment_vertical_images_item_text_size=0x7f070057;
        public static final int fragment_vertical_images_margin_bottom=0x7f070052;
        public static final int fragment_vertical_images_margin_top=0x7f070051;
        public static final int fragment_vertical_images_padding_left_and_right=0x7f070053;
    }
    public static final class drawable {
        public static final int cnxh=0x7f020004;
        public static final int doc_active=0x7f020007;
        public static final int doc_normal=0x7f020008;
        public static final int fragment_tpl10003_grid_item_image_shadow=0x7f02000c;
        public static final int fragment_tpl10006_link_image_shadow=0x7f02000d;
        public static final int fragment_tpl10007_group_image_shadow=0x7f02000e;
        public static final int fragment_tpl10008_group_image_shadow=0x7f02000f;
        public static final int fragment_vertical_images_list_item_image_shadow=0x7f020010;
        public static final int ic_launcher=0x7f020012;
        public static final int image_shadow_with_no_round_corner=0x7f020013;
        public static final int naozhong=0x7f02001d;
        public static final int poi_bg=0x7f020021;
        public static final int poi_bg_hl=0x7f020022;
        public static final int poi_bg_xml=0x7f020023;
        public static final int poi_radar=0x7f020024;
        public static final int poi_radar_cover=0x7f020025;
        public static final int right_arrow=0x7f020026;
        public static final int rightb=0x7f020027;
        public static final int test=0x7f020035;
        public static final int ui_loading=0x7f02003f;
    }
    public static final class id {
        public static final int camera_view=0x7f0a0001;
        public static final int carousel_fl=0x7f0a0029;
        public static final int container=0x7f0a0030;
        public static final int content=0x7f0a0000;
        public static final int digest=0x7f0a002e;
        public static final int divider=0x7f0a002f;
        public static final int gridview=0x7f0a0028;
        public static final int hints_box=0x7f0a0020;
        public static final int image_box=0x7f0a0024;
        public static final int image_pager=0x7f0a001f;
        public static final int main_img=0x7f0a0022;
        public static final int main_txt=0x7f0a0023;
        public static final int overlay_view=0x7f0a0002;
        public static final int recommend=0x7f0a002c;
        public static final int time=0x7f0a002b;
        public static final int naozhong=0x7f0a002a;
        public static final int link_box=0x7f0a002d;
        public static final int top=0x7f0a0025;
        public static final int top_img=0x7f0a0026;
        public static final int top_text=0x7f0a0027;
        public static final int info=0x7f0a001e;
        public static final int tv=0x7f0a0009;
        public static final int listview=0x7f0a0008;
        public static final int name=0x7f0a0015;
        public static final int iv=0x7f0a0011;
        public static final int title=0x7f0a001d;
        public static final int img=0x7f0a001c;
        public static final int img_text_1=0x7f0a0032;
        public static final int img_1=0x7f0a0031;
        public static final int img_text_2=0x7f0a0034;
        public static final int img_2=0x7f0a0033;
        public static final int ll_img3and4=0x7f0a0035;
        public static final int img_text_3=0x7f0a0037;
        public static final int img_3=0x7f0a0036;
        public static final int img_text_4=0x7f0a0039;
        public static final int img_4=0x7f0a0038;
        public static final int rl_content=0x7f0a003a;
        public static final int root_container=0x7f0a0021;
        public static final int iv_loading=0x7f0a0041;
        public static final int logo=0x7f0a003c;
        public static final int text=0x7f0a003d;
    }
    public static final class layout {
        public static final int activity_ar_plane=0x7f030001;
        public static final int fragment_image_browse=0x7f030014;
        public static final int fragment_image_browse_view=0x7f030015;
        public static final int fragment_tpl10001=0x7f030016;
        public static final int fragment_tpl10002=0x7f030017;
        public static final int fragment_tpl10003=0x7f030018;
        public static final int fragment_tpl10003_grid_item=0x7f030019;
        public static final int fragment_tpl10004=0x7f03001a;
        public static final int fragment_tpl10004_header=0x7f03001b;
        public static final int fragment_tpl10004_header_item=0x7f03001c;
        public static final int fragment_tpl10004_list_item=0x7f03001d;
        public static final int fragment_tpl10005=0x7f03001e;
        public static final int fragment_tpl10006=0x7f03001f;
        public static final int fragment_tpl10006_link_img_item=0x7f030020;
        public static final int fragment_tpl10006_link_item=0x7f030021;
        public static final int fragment_tpl10007=0x7f030022;
        public static final int fragment_tpl10007_group=0x7f030023;
        public static final int fragment_tpl10007_header=0x7f030024;
        public static final int fragment_tpl10008=0x7f030025;
        public static final int fragment_tpl10008_group=0x7f030026;
        public static final int fragment_vertical_images=0x7f030027;
        public static final int fragment_vertical_images_list_item=0x7f030028;
        public static final int poi_node=0x7f03002c;
        public static final int view_loading=0x7f03002f;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        /** 
        
        Default theme. Override this to change the styles for theme.

            
            <p>Inherits from: android:Theme </p>
        */
        public static final int AppBaseTheme=0x7f060000;
        /** 
        Application theme.
            
            <p>Inherits from: AppBaseTheme </p>
        */
        public static final int AppTheme=0x7f060001;
    }
    /** 
     * Attributes that can be used with a RoundConerImageView.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #RoundConerImageView_coner_radius com.lannevan.app.ar:coner_radius}</code></td><td> 图片圆角半径参数</td></tr>
     * </table>
     * @see #RoundConerImageView_coner_radius
     */
    public static final class styleable {
        /**
          <p>这个属性设置的图片的圆角弧度
          
          <p>必须为浮点数 <code>dp</code> 或 <code>sp</code>.
          *@attr name com.lannevan.app.ar:coner_radius
        */
        public static final int RoundConerImageView_coner_radius = 0;

        /** Attributes that can be used with a RoundConerImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #RoundConerImageView_coner_radius com.lannevan.app.ar:coner_radius}</code></td><td> 图片圆角半径参数</td></tr>
           </table>
           @see #RoundConerImageView_coner_radius
         */
        public static final int[] RoundConerImageView = {
            0x7f010000
        };
    }
}
