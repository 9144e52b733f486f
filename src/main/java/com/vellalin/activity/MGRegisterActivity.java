package com.vellalin.activity;

import com.vellalin.listener.DialogListener;

public class MGRegisterActivity extends BaseActivity {
	public static DialogListener listener;
}
