package com.alvora.SanguoGo.lj;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int AppBackgroundColor=0x7f080000;
        public static final int TextColorBlack=0x7f080001;
        public static final int TextColorWhite=0x7f080002;
        public static final int TextColorBlue=0x7f080003;
        public static final int TextColorGray=0x7f080004;
        public static final int TextColorRed=0x7f080005;
        public static final int BgColor=0x7f080006;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int info=0x7f020001;
        public static final int infoicon=0x7f020002;
        public static final int line=0x7f020003;
        public static final int line3=0x7f020004;
        public static final int pay_close_icon=0x7f020005;
        public static final int send_img=0x7f020006;
        public static final int title_bg=0x7f020007;
        public static final int title_logo=0x7f020008;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_notify=0x7f030001;
        public static final int alipay_title_320_480=0x7f030002;
        public static final int main=0x7f030003;
        public static final int product_item=0x7f030004;
        public static final int remote_service_binding=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int action_settings=0x7f060001;
        public static final int hello_world=0x7f060002;
        public static final int activity_remote_service_binding=0x7f060003;
        public static final int remote_call_failed=0x7f060004;
        public static final int partnerHint=0x7f060005;
        public static final int sellerHint=0x7f060006;
        public static final int out_trade_noHint=0x7f060007;
        public static final int subjectHint=0x7f060008;
        public static final int bodyHint=0x7f060009;
        public static final int total_feeHint=0x7f06000a;
        public static final int notify_urlHint=0x7f06000b;
        public static final int charsetHint=0x7f06000c;
        public static final int signTypeHint=0x7f06000d;
        public static final int confirm_install_hint=0x7f06000e;
        public static final int confirm_install=0x7f06000f;
        public static final int Ensure=0x7f060010;
        public static final int Cancel=0x7f060011;
        public static final int check_sign_failed=0x7f060012;
    }
    public static final class style {
        public static final int AlipayBGCanvas320x480=0x7f070000;
        public static final int AlipayInputCanvas320x480=0x7f070001;
        public static final int AlipayInputLongNameText320x480=0x7f070004;
        public static final int InputLongNameTextBeforeEdit320x480=0x7f070002;
        public static final int InfoText320x480=0x7f070003;
        public static final int InputLongNameBeforeEditText320x480=0x7f070005;
        public static final int AlipayInputContentText320x480=0x7f070006;
        public static final int AlipayDealQueryContentText320x480=0x7f070007;
        public static final int AlipayNormalText320x480=0x7f070008;
        public static final int AlipayListInfoMoneyText320x480=0x7f070009;
        public static final int AlipayListInfoCenterText320x480=0x7f07000a;
        public static final int AlipayListInfoLineText320x480=0x7f07000b;
        public static final int AlipayMoneyUnit320x480=0x7f07000c;
        public static final int AlipayInputEditText320x480=0x7f07000d;
        public static final int AlipayLoginPasswordInputEditText320x480=0x7f07000e;
        public static final int AlipayEditText320x480=0x7f07000f;
        public static final int AlipayMoneyInputEditText320x480=0x7f070010;
        public static final int AlipayNormalButtonStyle320x480=0x7f070011;
        public static final int AlipayRadioButtonStyle320x480=0x7f070012;
        public static final int AlipayInfoText320x480=0x7f070013;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
    }
    public static final class id {
        public static final int body=0x7f0a0008;
        public static final int ProductListView=0x7f0a0009;
        public static final int action_settings=0x7f0a000a;
        public static final int txtNotify=0x7f0a0000;
        public static final int AlipayTitle=0x7f0a0001;
        public static final int AlipayTitleItemName=0x7f0a0002;
        public static final int AlipayTitleIcon=0x7f0a0003;
        public static final int DetailInfoItemCanvas=0x7f0a0004;
        public static final int icon=0x7f0a0005;
        public static final int subject=0x7f0a0006;
        public static final int price=0x7f0a0007;
    }
    public static final class menu {
        public static final int main=0x7f050000;
    }
}
