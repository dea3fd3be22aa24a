package module.umengshare;

public final class R {

    public static final class color {
        /**
         * socialize common component colors
         */
        public static final int umeng_socialize_color_group = 0x7f0b0064;
        public static final int umeng_socialize_comments_bg = 0x7f0b0065;

        public static final int umeng_socialize_divider = 0x7f0b0066;

        public static final int umeng_socialize_edit_bg = 0x7f0b0067;

        public static final int umeng_socialize_grid_divider_line = 0x7f0b0068;
        /**
         * socialize list item color
         */
        public static final int umeng_socialize_list_item_bgcolor = 0x7f0b0069;
        public static final int umeng_socialize_list_item_textcolor = 0x7f0b006a;
        public static final int umeng_socialize_shareactivity = 0x7f0b006b;
        public static final int umeng_socialize_shareactivitydefault = 0x7f0b006c;

        public static final int umeng_socialize_text_friends_list = 0x7f0b006d;
        public static final int umeng_socialize_text_share_content = 0x7f0b006e;
        public static final int umeng_socialize_text_time = 0x7f0b006f;
        public static final int umeng_socialize_text_title = 0x7f0b0070;
        public static final int umeng_socialize_text_ucenter = 0x7f0b0071;

        public static final int umeng_socialize_ucenter_bg = 0x7f0b0072;
        public static final int umeng_socialize_web_bg = 0x7f0b0073;
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 0x7f020149;
        public static final int umeng_socialize_btn_bg = 0x7f02014a;
        public static final int umeng_socialize_copy = 0x7f02014b;
        public static final int umeng_socialize_copyurl = 0x7f02014c;
        public static final int umeng_socialize_delete = 0x7f02014d;
        public static final int umeng_socialize_edit_bg = 0x7f02014e;
        public static final int umeng_socialize_fav = 0x7f02014f;
        public static final int umeng_socialize_menu_default = 0x7f020150;
        public static final int umeng_socialize_more = 0x7f020151;
        public static final int umeng_socialize_qq = 0x7f020152;
        public static final int umeng_socialize_qzone = 0x7f020153;

        public static final int umeng_socialize_share_music = 0x7f020154;
        public static final int umeng_socialize_share_video = 0x7f020155;
        public static final int umeng_socialize_share_web = 0x7f020156;

        public static final int umeng_socialize_sina = 0x7f020157;
        public static final int umeng_socialize_wechat = 0x7f020158;
        public static final int umeng_socialize_wxcircle = 0x7f020159;
    }


    public static final class id {

        public static final int notification_large_icon1 = 0x7f0c00f3;
        public static final int notification_large_icon2 = 0x7f0c00f7;
        public static final int notification_text = 0x7f0c00f5;
        public static final int notification_title = 0x7f0c00f4;
        public static final int progress_bar_parent = 0x7f0c00e8;
        public static final int root = 0x7f0c00e9;
        /**
         * socialize list item id
         */
        public static final int socialize_image_view = 0x7f0c00c6;
        public static final int socialize_text_view = 0x7f0c00c7;

        public static final int umeng_back = 0x7f0c00e3;
        public static final int umeng_share_btn = 0x7f0c00e4;

        /**
         * socialize select dialog
         */
        public static final int umeng_socialize_follow = 0x7f0c00e5;
        public static final int umeng_socialize_follow_check = 0x7f0c00e6;

        /**
         * socialize share edit activity id
         */
        public static final int umeng_socialize_share_bottom_area = 0x7f0c00ed;
        public static final int umeng_socialize_share_edittext = 0x7f0c00eb;
        public static final int umeng_socialize_share_titlebar = 0x7f0c00ea;
        public static final int umeng_socialize_share_word_num = 0x7f0c00ec;

        /**
         * socialize titile bar id
         */
        public static final int umeng_socialize_titlebar = 0x7f0c00e1;
        public static final int umeng_title = 0x7f0c00e2;
        public static final int umeng_del = 0x7f0c00f1;


        public static final int umeng_image_edge = 0x7f0c00ee;
        public static final int umeng_share_icon = 0x7f0c00ef;
        /**
         * socialize oauth activity
         */
        public static final int umeng_web_title = 0x7f0c00f0;
        public static final int upush_notification1 = 0x7f0c00f2;
        public static final int upush_notification2 = 0x7f0c00f6;
        public static final int webView = 0x7f0c00e7;
    }

    public static final class dimen {
        public static final int alphabet_size = 0x7f08004a;

        /**
         * dialog highly
         */
        public static final int umeng_socialize_pad_window_height = 0x7f08006c;

        /**
         * dialog width
         */
        public static final int umeng_socialize_pad_window_width = 0x7f08006d;
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 0x7f040049;
        public static final int umeng_socialize_oauth_dialog = 0x7f040051;
        public static final int umeng_socialize_share = 0x7f040052;
        public static final int upush_notification = 0x7f040053;
    }

    public static final class string {
        public static final int app_name = 0x7f070024;
        public static final int umeng_example_home_btn_plus = 0x7f07005d;
        public static final int umeng_socialize_cancel_btn_str = 0x7f07005e;
        public static final int umeng_socialize_content_hint = 0x7f07005f;
        public static final int umeng_socialize_female = 0x7f070060;
        public static final int umeng_socialize_mail = 0x7f070061;
        public static final int umeng_socialize_male = 0x7f070062;
        public static final int umeng_socialize_send_btn_str = 0x7f070063;

        public static final int umeng_socialize_share = 0x7f070064;
        public static final int umeng_socialize_sharetodouban = 0x7f070065;
        public static final int umeng_socialize_sharetolinkin = 0x7f070066;
        public static final int umeng_socialize_sharetorenren = 0x7f070067;
        public static final int umeng_socialize_sharetosina = 0x7f070068;
        public static final int umeng_socialize_sharetotencent = 0x7f070069;
        public static final int umeng_socialize_sharetotwitter = 0x7f07006a;
        public static final int umeng_socialize_sina = 0x7f07006b;
        public static final int umeng_socialize_sms = 0x7f07006c;
        public static final int umeng_socialize_text_add_custom_platform = 0x7f07006d;
        public static final int umeng_socialize_text_alipay_key = 0x7f07006e;

        public static final int umeng_socialize_text_dingding_key = 0x7f07006f;
        public static final int umeng_socialize_text_douban_key = 0x7f070070;
        public static final int umeng_socialize_text_dropbox_key = 0x7f070071;
        public static final int umeng_socialize_text_evernote_key = 0x7f070072;
        public static final int umeng_socialize_text_facebook_key = 0x7f070073;
        public static final int umeng_socialize_text_facebookmessager_key = 0x7f070074;
        public static final int umeng_socialize_text_flickr_key = 0x7f070075;
        public static final int umeng_socialize_text_foursquare_key = 0x7f070076;

        public static final int umeng_socialize_text_googleplus_key = 0x7f070077;
        public static final int umeng_socialize_text_instagram_key = 0x7f070078;
        public static final int umeng_socialize_text_kakao_key = 0x7f070079;
        public static final int umeng_socialize_text_laiwangdynamic_key = 0x7f07007a;
        public static final int umeng_socialize_text_line_key = 0x7f07007b;
        public static final int umeng_socialize_text_linkedin_key = 0x7f07007c;
        public static final int umeng_socialize_text_more_key = 0x7f07007d;
        public static final int umeng_socialize_text_pinterest_key = 0x7f07007e;

        public static final int umeng_socialize_text_pocket_key = 0x7f07007f;
        public static final int umeng_socialize_text_qq_key = 0x7f070080;

        public static final int umeng_socialize_text_qq_zone_key = 0x7f070081;

        public static final int umeng_socialize_text_renren_key = 0x7f070082;
        public static final int umeng_socialize_text_sina_key = 0x7f070083;
        public static final int umeng_socialize_text_tencent_key = 0x7f070084;
        public static final int umeng_socialize_text_tumblr_key = 0x7f070085;
        public static final int umeng_socialize_text_twitter_key = 0x7f070086;
        public static final int umeng_socialize_text_vkontakte_key = 0x7f070087;
        public static final int umeng_socialize_text_waitting_share = 0x7f070088;
        public static final int umeng_socialize_text_weixin_circle_key = 0x7f070089;

        public static final int umeng_socialize_text_weixin_fav_key = 0x7f07008a;
        public static final int umeng_socialize_text_weixin_key = 0x7f07008b;
        public static final int umeng_socialize_text_wenxin_fav = 0x7f07008c;
        public static final int umeng_socialize_text_whatsapp_key = 0x7f07008d;
        public static final int umeng_socialize_text_ydnote_key = 0x7f07008e;
        public static final int umeng_socialize_text_yixin_key = 0x7f07008f;
        public static final int umeng_socialize_text_yixincircle_key = 0x7f070090;
    }

    public static final class style {
        public static final int ACPLDialog = 0x7f09008b;
        public static final int Theme_UMDefault = 0x7f090119;
        public static final int Theme_UMDialog = 0x7f09011a;

        /**
         * socialize action buttons theme
         */
        public static final int umeng_socialize_action_bar_item_im = 0x7f090173;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f090174;
        public static final int umeng_socialize_action_bar_itemlayout = 0x7f090175;

        /**
         * socialize divider line theme
         */
        public static final int umeng_socialize_divider = 0x7f090176;

        /**
         * socialize common component theme
         */
        public static final int umeng_socialize_edit_padding = 0x7f090177;

        /**
         * socialize list item theme
         */
        public static final int umeng_socialize_list_item = 0x7f090178;
        public static final int umeng_socialize_popup_dialog = 0x7f090179;
    }
}
