package com.obdedex.lib;

public final class R {
    public static final class attr {
        public static final int switchMinWidth=0x7f010016;
        public static final int switchPadding=0x7f010017;
        public static final int switchTextAppearance=0x7f010015;
        public static final int textOff=0x7f010013;
        public static final int textOn=0x7f010012;
        public static final int thumbTextPadding=0x7f010014;
        public static final int thumb=0x7f010018;
        public static final int track=0x7f010019;
        public static final int textAllCaps=0x7f01001a;
    }
    public static final class drawable {
        public static final int switch_bg_disabled_holo_dark=0x7f0200e6;
        public static final int switch_bg_disabled_holo_light=0x7f0200e7;
        public static final int switch_bg_focused_holo_dark=0x7f0200e8;
        public static final int switch_bg_focused_holo_light=0x7f0200e9;
        public static final int switch_bg_holo_dark=0x7f0200ea;
        public static final int switch_bg_holo_light=0x7f0200eb;
        public static final int switch_inner_holo_dark=0x7f0200ec;
        public static final int switch_inner_holo_light=0x7f0200ed;
        public static final int switch_thumb_activated_holo_dark=0x7f0200ee;
        public static final int switch_thumb_activated_holo_light=0x7f0200ef;
        public static final int switch_thumb_disabled_holo_dark=0x7f0200f0;
        public static final int switch_thumb_disabled_holo_light=0x7f0200f1;
        public static final int switch_thumb_holo_dark=0x7f0200f2;
        public static final int switch_thumb_holo_light=0x7f0200f3;
        public static final int switch_thumb_pressed_holo_dark=0x7f0200f4;
        public static final int switch_thumb_pressed_holo_light=0x7f0200f5;
        public static final int switch_track_holo_dark=0x7f0200f6;
        public static final int switch_track_holo_light=0x7f0200f7;
        public static final int xlistview_arrow=0x7f02011a;
    }
    public static final class id {
        public static final int xlistview_footer_content=0x7f0a0255;
        public static final int xlistview_footer_hint_textview=0x7f0a0257;
        public static final int xlistview_footer_progressbar=0x7f0a0256;
        public static final int xlistview_header_arrow=0x7f0a025c;
        public static final int xlistview_header_content=0x7f0a0258;
        public static final int xlistview_header_hint_textview=0x7f0a025a;
        public static final int xlistview_header_progressbar=0x7f0a025d;
        public static final int xlistview_header_text=0x7f0a0259;
        public static final int xlistview_header_time=0x7f0a025b;
    }
    public static final class layout {
        public static final int xlistview_footer=0x7f03007f;
        public static final int xlistview_header=0x7f030080;
    }
    public static final class raw {
        public static final int access_sample=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int hello=0x7f080007;
        public static final int xlistview_footer_hint_normal=0x7f08000c;
        public static final int xlistview_footer_hint_ready=0x7f08000d;
        public static final int xlistview_header_hint_loading=0x7f08000a;
        public static final int xlistview_header_hint_normal=0x7f080008;
        public static final int xlistview_header_hint_ready=0x7f080009;
        public static final int xlistview_header_last_time=0x7f08000b;
    }
    public static final class style {
        public static final int Switch=0x7f090003;
        public static final int Switch_Dark=0x7f090005;
        public static final int Switch_Light=0x7f090004;
    }
    public static final class styleable {
        public static final int[] Switch={
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019
        };
        public static final int Switch_textOn=0;
        public static final int Switch_textOff=1;
        public static final int Switch_thumbTextPadding=2;
        public static final int Switch_switchTextAppearance=3;
        public static final int Switch_switchMinWidth=4;
        public static final int Switch_switchPadding=5;
        public static final int Switch_thumb=6;
        public static final int Switch_track=7;
        public static final int[] TextAppearance={
            0x01010095, 0x01010096, 0x01010097, 0x01010098,
            0x01010099, 0x0101009a, 0x0101009b, 0x7f01001a
        };
        public static final int TextAppearance_android_textSize=0;
        public static final int TextAppearance_android_typeface=1;
        public static final int TextAppearance_android_textStyle=2;
        public static final int TextAppearance_android_textColor=3;
        public static final int TextAppearance_android_textColorHighlight=4;
        public static final int TextAppearance_android_textColorHint=5;
        public static final int TextAppearance_android_textColorLink=6;
        public static final int TextAppearance_textAllCaps=7;
    }
}
