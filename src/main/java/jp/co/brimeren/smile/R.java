package jp.co.brimeren.smile;

public final class R {
    public static final class attr {
        public static final int title=0x7f010000;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f070000;
        public static final int ga_reportUncaughtExceptions=0x7f070001;
    }
    public static final class color {
        public static final int black=0x7f080000;
        public static final int image_background=0x7f080001;
        public static final int wallpaper_background=0x7f080002;
        public static final int white=0x7f080003;
    }
    public static final class drawable {
        public static final int bg_header=0x7f020000;
        public static final int bk_header_x=0x7f020001;
        public static final int btn_about=0x7f020002;
        public static final int btn_about_on=0x7f020003;
        public static final int btn_about_x=0x7f020004;
        public static final int btn_clock=0x7f020005;
        public static final int btn_clock_on=0x7f020006;
        public static final int btn_clock_x=0x7f020007;
        public static final int btn_dl=0x7f020008;
        public static final int btn_dl_on=0x7f020009;
        public static final int btn_download=0x7f02000a;
        public static final int btn_download_on=0x7f02000b;
        public static final int btn_download_x=0x7f02000c;
        public static final int btn_gallery=0x7f02000d;
        public static final int btn_gallery_on=0x7f02000e;
        public static final int btn_gallery_x=0x7f02000f;
        public static final int btn_settings=0x7f020010;
        public static final int btn_settings_on=0x7f020011;
        public static final int btn_settings_x=0x7f020012;
        public static final int btn_title=0x7f020013;
        public static final int btn_title_on=0x7f020014;
        public static final int btn_title_x=0x7f020015;
        public static final int btn_wallpaper=0x7f020016;
        public static final int btn_wallpaper_on=0x7f020017;
        public static final int btn_wallpaper_x=0x7f020018;
        public static final int btn_wp01=0x7f020019;
        public static final int btn_wp01_on=0x7f02001a;
        public static final int btn_wp01_x=0x7f02001b;
        public static final int btn_wp02=0x7f02001c;
        public static final int btn_wp02_on=0x7f02001d;
        public static final int btn_wp02_x=0x7f02001e;
        public static final int btn_wp03=0x7f02001f;
        public static final int btn_wp03_on=0x7f020020;
        public static final int btn_wp03_x=0x7f020021;
        public static final int btn_wp04=0x7f020022;
        public static final int btn_wp04_on=0x7f020023;
        public static final int btn_wp04_x=0x7f020024;
        public static final int btn_wp05=0x7f020025;
        public static final int btn_wp05_on=0x7f020026;
        public static final int btn_wp05_x=0x7f020027;
        public static final int btn_wp06=0x7f020028;
        public static final int btn_wp06_on=0x7f020029;
        public static final int btn_wp06_x=0x7f02002a;
        public static final int ic_launcher=0x7f02002b;
        public static final int link01=0x7f02002c;
        public static final int link01_on=0x7f02002d;
        public static final int link02=0x7f02002e;
        public static final int link02_on=0x7f02002f;
        public static final int lw_icon=0x7f020030;
        public static final int smile01=0x7f020031;
        public static final int smile02=0x7f020032;
        public static final int smile03=0x7f020033;
        public static final int smile04=0x7f020034;
        public static final int thumb_blank=0x7f020035;
        public static final int ttl_logo=0x7f020036;
        public static final int wp01=0x7f020037;
        public static final int wp02=0x7f020038;
        public static final int wp03=0x7f020039;
        public static final int wp04=0x7f02003a;
        public static final int wp05=0x7f02003b;
        public static final int wp06=0x7f02003c;
    }
    public static final class dimen {
        public static final int gallery_item_padding_bottom=0x7f090000;
        public static final int gallery_item_padding_left=0x7f090001;
        public static final int gallery_item_padding_right=0x7f090002;
        public static final int gallery_item_padding_top=0x7f090003;
        public static final int gallery_thumb_padding=0x7f090004;
        public static final int header_height=0x7f090005;
        public static final int margin_medium=0x7f090006;
        public static final int margin_small=0x7f090007;
        public static final int text_large=0x7f090008;
        public static final int top_about_margin=0x7f090009;
        public static final int top_menu_margin_bottom=0x7f09000a;
        public static final int top_title_padding_bottom=0x7f09000b;
        public static final int wallpaper_column_width=0x7f09000c;
        public static final int wallpaper_height_space=0x7f09000d;
    }
    public static final class string {
        public static final int app_name=0x7f0a0000;
        public static final int common_dialog_no=0x7f0a0001;
        public static final int common_dialog_yes=0x7f0a0002;
        public static final int dialog_message_wait=0x7f0a0003;
        public static final int error_strage_dialog_text=0x7f0a0004;
        public static final int error_title_imagesave=0x7f0a0005;
        public static final int error_title_no_chache=0x7f0a0006;
        public static final int ga_trackingId=0x7f0a0007;
        public static final int header_gallery=0x7f0a0008;
        public static final int header_wallpaper=0x7f0a0009;
        public static final int live_wall_description=0x7f0a000a;
        public static final int setting_clock_change=0x7f0a000b;
        public static final int setting_clock_disp=0x7f0a000c;
        public static final int setting_clock_format=0x7f0a000d;
        public static final int setting_clock_music=0x7f0a000e;
        public static final int setting_clock_title=0x7f0a000f;
        public static final int wallpaper_dialog_no=0x7f0a0010;
        public static final int wallpaper_dialog_text=0x7f0a0011;
        public static final int wallpaper_dialog_yes=0x7f0a0012;
    }
    public static final class array {
        public static final int clock_change=0x7f060000;
        public static final int clock_change_values=0x7f060001;
        public static final int wallpaper_button=0x7f060002;
        public static final int wallpaper_filename=0x7f060003;
        public static final int wallpaper_resource=0x7f060004;
    }
    public static final class id {
        public static final int button_download=0x7f0b000c;
        public static final int grid=0x7f0b0011;
        public static final int grid_image=0x7f0b0012;
        public static final int gvGallery=0x7f0b0009;
        public static final int header=0x7f0b0008;
        public static final int imgBtnClockSettings=0x7f0b0005;
        public static final int imgBtnTopAbout=0x7f0b000d;
        public static final int imgBtnTopClock=0x7f0b000e;
        public static final int imgBtnTopGallery=0x7f0b000f;
        public static final int imgBtnTopWallpaper=0x7f0b0010;
        public static final int imgClockSmile01=0x7f0b0014;
        public static final int imgClockSmile02=0x7f0b0015;
        public static final int imgImageSmile=0x7f0b0013;
        public static final int llClockMenu=0x7f0b0004;
        public static final int pager=0x7f0b000b;
        public static final int rlClockMain=0x7f0b0001;
        public static final int rlGalleryMain=0x7f0b0007;
        public static final int rlImageMain=0x7f0b000a;
        public static final int svSpirit=0x7f0b0003;
        public static final int toggleImage=0x7f0b0002;
        public static final int txtClockTime=0x7f0b0006;
        public static final int wvAbout=0x7f0b0000;
    }
    public static final class layout {
        public static final int act_about=0x7f030000;
        public static final int act_clock=0x7f030001;
        public static final int act_gallery=0x7f030002;
        public static final int act_image=0x7f030003;
        public static final int act_top=0x7f030004;
        public static final int act_wallpaper=0x7f030005;
        public static final int grid_wallpaper=0x7f030006;
        public static final int list_item=0x7f030007;
        public static final int pgr_image=0x7f030008;
        public static final int view_toggle_image=0x7f030009;
    }
    public static final class anim {
        public static final int clock_image_fade_in=0x7f040000;
        public static final int clock_image_fade_in_nonscale=0x7f040001;
        public static final int clock_image_fade_out=0x7f040002;
        public static final int clock_menu_fade_in=0x7f040003;
        public static final int clock_menu_fade_out=0x7f040004;
        public static final int image_menu_trans_in=0x7f040005;
        public static final int image_menu_trans_out=0x7f040006;
        public static final int top_menu_fade_in=0x7f040007;
        public static final int top_menu_fade_out=0x7f040008;
    }
    public static final class xml {
        public static final int preference_clock=0x7f050000;
        public static final int preference_wallpaper_clock=0x7f050001;
        public static final int wallpaper=0x7f050002;
    }
    public static final class styleable {
        /** Attributes that can be used with a HeaderView.
           @see #HeaderView_title
         */
        public static final int[] HeaderView = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.brimeren.smile.R.attr#title}
          attribute's value can be found in the {@link #HeaderView} array.
          @attr name jp.co.brimeren.smile:title
        */
        public static final int HeaderView_title = 0;
    };
}
