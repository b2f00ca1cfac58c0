package com.fenravan.share;

public final class R {
    public static final class attr {
        /**  Size of the profile picture 
         */
        public static final int com_facebook_preset_size = 2130772335;
        /**  Is the profile's picture cropped 
         */
        public static final int com_facebook_is_cropped = 2130772336;
        public static final int com_facebook_tooltip_mode = 2130772334;
        public static final int com_facebook_confirm_logout = 2130772331;
        /**  Text to use for login button 
         */
        public static final int com_facebook_login_text = 2130772332;
        /**  Text to use for logout button 
         */
        public static final int com_facebook_logout_text = 2130772333;
        public static final int com_facebook_horizontal_alignment = 2130772330;
        public static final int com_facebook_auxiliary_view_position = 2130772329;
        /**  Facebook Graph API object ID of the object being liked 
         */
        public static final int com_facebook_object_id = 2130772326;
        /**  Foreground color for text in display 
         */
        public static final int com_facebook_foreground_color = 2130772325;
        /**  The style to use. 
         */
        public static final int com_facebook_style = 2130772328;
        public static final int com_facebook_object_type = 2130772327;
    }
    public static final class drawable {
        public static final int com_facebook_button_send_background=2130837642;
        public static final int com_facebook_button_send_icon=2130837643;
        public static final int com_facebook_profile_picture_blank_square=2130837646;
        public static final int com_facebook_profile_picture_blank_portrait=2130837645;
        public static final int com_facebook_tooltip_black_background=2130837647;
        public static final int com_facebook_tooltip_black_xout=2130837650;
        public static final int com_facebook_close=2130837644;
        public static final int com_facebook_tooltip_black_bottomnub=2130837648;
        public static final int com_facebook_tooltip_black_topnub=2130837649;
        public static final int com_facebook_button_background=2130837637;
        public static final int com_facebook_button_icon=2130837638;
        public static final int com_facebook_button_like_background=2130837639;
        public static final int com_facebook_button_like_icon_selected=2130837640;
        public static final int com_facebook_button_login_silver_background=2130837641;
        public static final int com_facebook_tooltip_blue_xout=2130837654;
        public static final int com_facebook_tooltip_blue_bottomnub=2130837652;
        public static final int com_facebook_tooltip_blue_topnub=2130837653;
        public static final int com_facebook_tooltip_blue_background=2130837651;
        public static final int messenger_button_send_round_shadow=2130837855;

        public static final int messenger_bubble_small_white=2130837852;
        public static final int messenger_bubble_large_white=2130837850;
        public static final int messenger_bubble_large_blue=2130837849;
        public static final int messenger_bubble_small_blue=2130837851;

        public static final int messenger_button_white_bg_selector=2130837857;
        public static final int messenger_button_white_bg_round=2130837856;

        public static final int messenger_button_blue_bg_selector=2130837854;
        public static final int messenger_button_blue_bg_round=2130837853;
    }
    public static final class color {
        public static final int com_facebook_blue=2131623969;
        public static final int com_facebook_button_background_color_pressed=2131623972;
        public static final int com_facebook_button_background_color=2131623970;
        public static final int com_facebook_button_background_color_disabled=2131623971;
        public static final int com_facebook_likeboxcountview_border_color=2131623978;
        public static final int com_facebook_likeboxcountview_text_color=2131623979;
        public static final int com_facebook_button_send_background_color_pressed=2131623977;
        public static final int com_facebook_button_login_silver_background_color_pressed=2131623975;
        public static final int com_facebook_button_like_background_color_selected=2131623973;
        public static final int com_facebook_button_login_silver_background_color=2131623974;
        public static final int com_facebook_likeview_text_color=2131623980;
        public static final int com_facebook_button_send_background_color=2131623976;
        public static final int com_facebook_share_button_text_color=2131623981;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=2131296291;
        public static final int activity_vertical_margin=2131296345;
        public static final int com_facebook_share_button_text_size=2131296383;
        public static final int com_facebook_likeboxcountview_text_size=2131296371;
        public static final int com_facebook_likeview_text_size=2131296374;
        public static final int com_facebook_likeview_edge_padding=2131296372;
        public static final int com_facebook_share_button_compound_drawable_padding=2131296378;
        public static final int com_facebook_share_button_padding_bottom=2131296379;
        public static final int com_facebook_share_button_padding_top=2131296382;
        public static final int com_facebook_share_button_padding_left=2131296380;
        public static final int com_facebook_share_button_padding_right=2131296381;
        public static final int com_facebook_likeview_internal_padding=2131296373;
        public static final int com_facebook_likeboxcountview_border_width=2131296367;
        public static final int com_facebook_likeboxcountview_border_radius=2131296366;
        public static final int com_facebook_likeboxcountview_text_padding=2131296370;
        public static final int com_facebook_profilepictureview_preset_size_large=2131296375;
        public static final int com_facebook_likeboxcountview_caret_width=2131296369;
        public static final int com_facebook_tooltip_horizontal_padding=2131296384;
        public static final int com_facebook_profilepictureview_preset_size_normal=2131296376;
        public static final int com_facebook_profilepictureview_preset_size_small=2131296377;
        public static final int com_facebook_likeboxcountview_caret_height=2131296368;
        public static final int share_item_image_max_height=2131296728;
        public static final int share_item_image_max_width=2131296729;
        public static final int share_item_padding=2131296730;
    }
    public static final class id {
        public static final int com_facebook_button_xout=2131689654;
        public static final int com_facebook_body_frame=2131689652;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer=2131689656;
        public static final int com_facebook_tooltip_bubble_view_top_pointer=2131689653;
        public static final int com_facebook_tooltip_bubble_view_text_body=2131689655;
        public static final int com_facebook_fragment_container=2131689650;
        public static final int top=2131689521;
        public static final int com_facebook_login_activity_progress_bar=2131689651;
        public static final int bottom=2131689512;
        public static final int left=2131689518;
        public static final int right=2131689519;
        public static final int center=2131689513;
        public static final int inline=2131689560;
        public static final int box_count=2131689558;
        public static final int button=2131689559;
        public static final int page=2131689556;
        public static final int display_always=2131689562;
        public static final int never_display=2131689563;

        public static final int open_graph=2131689555;
        public static final int unknown=2131689557;
        public static final int resolveGrid=2131689800;
        public static final int standard=2131689545;
        public static final int automatic=2131689561;
        public static final int messenger_send_button=2131690009;
        public static final int text=2131689491;
        public static final int normal=2131689497;
        public static final int small=2131689565;
        public static final int large=2131689564;
        public static final int image=2131689571;
    }
    public static final class integer {
        public static final int share_dialog_numColumns = 2131558412;
    }
    public static final class layout {
        //Facebook
        public static final int com_facebook_activity_layout=2130903085;
        public static final int com_facebook_login_fragment=2130903086;
        public static final int com_facebook_tooltip_bubble=2130903087;

        public static final int messenger_button_send_blue_large=2130903229;
        public static final int messenger_button_send_white_large=2130903232;
        public static final int messenger_button_send_blue_small=2130903231;
        public static final int messenger_button_send_blue_round=2130903230;
        public static final int messenger_button_send_white_round=2130903233;
        public static final int messenger_button_send_white_small=2130903234;

        //My activities
        public static final int activity_dummy_share = 2130903065;
        public static final int fragment_share_grid_dialog = 2130903153;
        public static final int share_item = 2130903286;
    }
    public static final class string {
        public static final int com_facebook_image_download_unknown_error=2131230737;
        public static final int com_facebook_internet_permission_error_message=2131230738;
        public static final int com_facebook_internet_permission_error_title=2131230739;
        public static final int com_facebook_loading=2131230742;
        public static final int com_facebook_loginview_cancel_action=2131230743;
        public static final int com_facebook_loginview_log_out_action=2131230746;
        public static final int com_facebook_loginview_logged_in_using_facebook=2131230749;
        public static final int com_facebook_loginview_logged_in_as=2131230748;
        public static final int com_facebook_loginview_log_in_button_long=2131230745;
        public static final int com_facebook_loginview_log_out_button=2131230747;
        public static final int com_facebook_loginview_log_in_button=2131230744;
        public static final int com_facebook_send_button_text=2131230750;
        public static final int com_facebook_share_button_text=2131230751;
        public static final int com_facebook_like_button_liked=2131230740;
        public static final int com_facebook_like_button_not_liked=2131230741;
        public static final int com_facebook_tooltip_default=2131230752;


        public static final int action_settings = 2131230789;
        public static final int app_name = 2131230821;
        public static final int hello_world = 2131230957;
        public static final int title_activity_dummy_share = 2131231146;

        public static final int error_no_application_to_handle_shareType = 2131230917;
        public static final int share_dialog_title = 2131231102;
        public static final int messenger_send_button_text=2131230782;

    }
    public static final class style {
        public static final int com_facebook_loginview_default_style=2131427750;
        public static final int com_facebook_loginview_silver_style=2131427751;
        public static final int tooltip_bubble_text=2131427752;

        public static final int com_facebook_button=2131427746;
        public static final int com_facebook_button_like=2131427747;
        public static final int com_facebook_button_send=2131427748;
        public static final int com_facebook_button_share=2131427749;

        public static final int MessengerButton=2131427525;
        public static final int MessengerButton_Blue_Large=2131427527;
        public static final int MessengerButton_Blue=2131427526;
        public static final int MessengerButton_Blue_Small=2131427528;
        public static final int MessengerButton_White=2131427529;
        public static final int MessengerButton_White_Large=2131427530;
        public static final int MessengerButton_White_Small=2131427531;
        public static final int MessengerButtonText=2131427532;
        public static final int MessengerButtonText_Blue_Large=2131427534;
        public static final int MessengerButtonText_Blue=2131427533;
        public static final int MessengerButtonText_Blue_Small=2131427535;
        public static final int MessengerButtonText_White=2131427536;
        public static final int MessengerButtonText_White_Large=2131427537;
        public static final int MessengerButtonText_White_Small=2131427538;
    }



    public static final class styleable {
        public static final int[] com_facebook_like_view=new int[]{
                2130772325, 2130772326, 2130772327,
                2130772328, 2130772329, 2130772330
        };
        public static final int[] com_facebook_login_view=new int[]{
                2130772331, 2130772332, 2130772333, 2130772334
        };
        public static final int[] com_facebook_profile_picture_view=new int[]{
                2130772335, 2130772336
        };

        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
        public static final int com_facebook_like_view_com_facebook_object_id = 1;
        public static final int com_facebook_like_view_com_facebook_object_type = 2;
        public static final int com_facebook_like_view_com_facebook_style = 3;

        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;

        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;

    }
}
