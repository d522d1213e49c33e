package com.android.dalridex.ebk.channel.push;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int com_image_click=0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f060007;
        public static final int dark_gray=0x7f060009;
        public static final int geolocation_permissions_prompt_background=0x7f06000b;
        public static final int gray=0x7f060008;
        public static final int password_edit=0x7f060003;
        public static final int password_text=0x7f060002;
        public static final int red=0x7f06000a;
        public static final int ssl_text_label=0x7f060004;
        public static final int ssl_text_value=0x7f060005;
        public static final int username_edit=0x7f060001;
        public static final int username_text=0x7f060000;
        public static final int white=0x7f060006;
    }
    public static final class drawable {
        public static final int com_btn_back=0x7f020000;
        public static final int com_cert_bg=0x7f020001;
        public static final int com_droid_img_top=0x7f020002;
        public static final int com_header_bg=0x7f020003;
        public static final int com_rounded_corner=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int icon_push_hanalogo=0x7f020006;
    }
    public static final class id {
        public static final int PushDescription=0x7f07000e;
        public static final int PushTitleTextView=0x7f070003;
        public static final int btnAutoStart=0x7f07000a;
        public static final int btnOnOff=0x7f07000d;
        public static final int btnSound=0x7f070008;
        public static final int btnVibrate=0x7f070006;
        public static final int btn_home=0x7f070002;
        public static final int certFrameTitle=0x7f070000;
        public static final int certImageMainTitle=0x7f070001;
        public static final int setting=0x7f070004;
        public static final int status=0x7f07000c;
        public static final int text01=0x7f070005;
        public static final int text02=0x7f070007;
        public static final int text03=0x7f070009;
        public static final int text04=0x7f07000b;
    }
    public static final class layout {
        public static final int push_main=0x7f030000;
    }
    public static final class string {
        public static final int HanaNCBS_ApprovalServiceUrl=0x7f05000b;
        public static final int HanaNCBS_HostUrl=0x7f05000a;
        public static final int HanaNCBS_PackageName=0x7f050009;
        public static final int PushDescription=0x7f05000d;
        public static final int PushTitleString=0x7f05000c;
        public static final int app_name=0x7f050006;
        public static final int hanaFont=0x7f050007;
        public static final int pushBtn=0x7f050003;
        public static final int pushHelthTime=0x7f050000;
        public static final int pushServerIp=0x7f050001;
        public static final int pushServerPort=0x7f050002;
        public static final int pushServiceStatusRunning=0x7f050004;
        public static final int pushServiceStatusStopped=0x7f050005;
        public static final int pushTickerText=0x7f050008;
    }
}
