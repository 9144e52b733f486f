package com.vellalin.activity;

public class MGCheckMobileActivity extends BaseActivity {
}
