package com.vellalin.activity;

public class MobileFindPasswordActivity extends BaseActivity {
}
