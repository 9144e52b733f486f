package com.vellalin.mg;

public class Constant {
	/** The notice that scrolls on the login screen. */
	public static String MG_MESSAGE = "欢迎进入游戏，请妥善保管您的帐号和密码。";
}
