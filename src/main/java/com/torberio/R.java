package com.torberio;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class style {
		public static final int AppBaseTheme=0x7f070014;
		public static final int AppTheme=0x7f070015;
		public static final int XMDialogActivity=0x7f07001d;
		public static final int XMPayFont=0x7f07001e;
		public static final int XMPayFontBigger=0x7f07001f;
		public static final int DialogStyle=0x7f070020;
		public static final int MyDialogStyle=0x7f070021;
		public static final int AudioFileInfoOverlayText=0x7f070022;
		public static final int LoginAudioFileInfoOverlayButtonText=0x7f070024;
		public static final int NoticeAudioFileInfoOverlayText=0x7f070023;
	}
	public static final class drawable {
		public static final int actionbar_compat_background=0x7f020031;
		public static final int detail_function_buy_normal=0x7f020032;
		public static final int ic_action_search=0x7f020030;
		public static final int ic_launcher=0x7f02002f;
		public static final int xm_amount_input=0x7f020026;
		public static final int xm_back_n=0x7f020070;
		public static final int xm_back_p=0x7f020071;
		public static final int xm_back_selector=0x7f020072;
		public static final int xm_charge_button_down=0x7f020027;
		public static final int xm_charge_button_namol=0x7f020028;
		public static final int xm_charge_button_selector=0x7f020029;
		public static final int xm_charge_choose=0x7f02002a;
		public static final int xm_close_down_charge=0x7f02002b;
		public static final int xm_close_nomal_charge=0x7f02002c;
		public static final int xm_close_selector=0x7f02002d;
		public static final int xm_content_bg=0x7f020073;
		public static final int xm_edit_bg=0x7f020074;
		public static final int xm_globe_menu=0x7f020075;
		public static final int xm_logo_1015_charge=0x7f02002e;
		public static final int xm_menu_left=0x7f020076;
		public static final int xm_menu_middle=0x7f020077;
		public static final int xm_menu_right=0x7f020078;
		public static final int xm_pay_btn_bg=0x7f020079;
		public static final int xm_pay_btn_n=0x7f02007a;
		public static final int xm_pay_btn_p=0x7f02007b;
		public static final int xm_pay_porait_bg=0x7f02007c;
		public static final int xm_welcome=0x7f02007d;
	}
	public static final class dimen {
		public static final int padding_large=0x7f090018;
		public static final int padding_medium=0x7f090017;
		public static final int padding_small=0x7f090016;
	}
	public static final class color {
		public static final int xm_color_pay_backgraund=0x7f080022;
		public static final int xm_color_pay_rmb=0x7f080024;
		public static final int xm_color_pay_support=0x7f080025;
		public static final int xm_color_pay_text=0x7f080023;
	}
	public static final class layout {
		public static final int xm_base_pay=0x7f030022;
		public static final int xm_float_button=0x7f030023;
		public static final int xm_layout_base_pay_v2=0x7f030024;
		public static final int xm_layout_base_pay_v3=0x7f030025;
		public static final int xm_layout_base_pay_v3_porait=0x7f030026;
		public static final int xm_layout_proxy_activity=0x7f030027;
		public static final int xm_pay_item=0x7f030028;
		public static final int xm_pay_list=0x7f030029;
	}
	public static final class string {
		public static final int app_name=0x7f060000;
		public static final int buy=0x7f060091;
		public static final int goodsname=0x7f060090;
		public static final int hello_world=0x7f060002;
		public static final int menu_settings=0x7f060066;
		public static final int title_activity_main=0x7f060067;
		public static final int xm_cancel=0x7f06007b;
		public static final int xm_check_login_failed=0x7f06006c;
		public static final int xm_check_login_loading=0x7f06006b;
		public static final int xm_check_update_failed=0x7f06006e;
		public static final int xm_check_update_loading=0x7f06006d;
		public static final int xm_confirm=0x7f06007a;
		public static final int xm_create_xm_order_failed=0x7f06006a;
		public static final int xm_create_xm_order_loading=0x7f060068;
		public static final int xm_download_cancel=0x7f060074;
		public static final int xm_download_error_no_space=0x7f060079;
		public static final int xm_download_error_no_space111=0x7f060078;
		public static final int xm_download_error_retry=0x7f060077;
		public static final int xm_download_error_title=0x7f060076;
		public static final int xm_pay_notice_money=0x7f060069;
		public static final int xm_receive_chargePoint_failed=0x7f060093;
		public static final int xm_receive_chargePoint_loding=0x7f060092;
		public static final int xm_string_check_download_file=0x7f06008e;
		public static final int xm_string_currency_rmb_name=0x7f06008c;
		public static final int xm_string_currency_rmb_unitname=0x7f06008d;
		public static final int xm_string_ge=0x7f060083;
		public static final int xm_string_input_num=0x7f060082;
		public static final int xm_string_login_info_failed=0x7f06008a;
		public static final int xm_string_login_info_getting=0x7f060089;
		public static final int xm_string_pay_btn=0x7f060084;
		public static final int xm_string_pay_failed=0x7f060086;
		public static final int xm_string_pay_item_name=0x7f06007c;
		public static final int xm_string_pay_item_num=0x7f06007d;
		public static final int xm_string_pay_item_price_in_rmb=0x7f06007f;
		public static final int xm_string_pay_item_unit=0x7f06007e;
		public static final int xm_string_pay_support=0x7f060087;
		public static final int xm_string_pay_title=0x7f060081;
		public static final int xm_string_pay_total_title=0x7f060080;
		public static final int xm_string_pay_total_unit=0x7f060085;
		public static final int xm_string_relogin_noneed=0x7f060088;
		public static final int xm_string_sure=0x7f06008b;
		public static final int xm_string_patching=0x7f06008f;
		public static final int xm_update_cancel=0x7f060070;
		public static final int xm_update_download_complete_notify=0x7f060075;
		public static final int xm_update_downloading=0x7f060073;
		public static final int xm_update_exit=0x7f060072;
		public static final int xm_update_ok=0x7f06006f;
		public static final int xm_update_title=0x7f060071;
	}
	public static final class id {
		public static final int btn_pay=0x7f0a0078;
		public static final int btn_return=0x7f0a0079;
		public static final int editText_num=0x7f0a0076;
		public static final int linearLayout1=0x7f0a007c;
		public static final int linearLayout2=0x7f0a007f;
		public static final int list_xm_pay=0x7f0a008b;
		public static final int relativeLayout1=0x7f0a007b;
		public static final int rl_line1=0x7f0a0084;
		public static final int rl_line2=0x7f0a0085;
		public static final int rl_line3=0x7f0a0086;
		public static final int rl_line4=0x7f0a0087;
		public static final int rl_line5=0x7f0a0088;
		public static final int textView_title=0x7f0a0082;
		public static final int xm_choose_pay=0x7f0a0083;
		public static final int textView_itemName=0x7f0a0074;
		public static final int textView_rmb=0x7f0a0077;
		public static final int textView_unitPrice=0x7f0a0075;
		public static final int tv_pay_item_buy=0x7f0a008a;
		public static final int tv_pay_item_name=0x7f0a0089;
		public static final int xm_button_float_id=0x7f0a007a;
		public static final int xm_id_pay_unit_name=0x7f0a0081;
		public static final int xm_id_you_should_poy=0x7f0a0080;
		public static final int xm_tx_num=0x7f0a007d;
		public static final int xm_tx_num_follow_text=0x7f0a007e;
	}
}
