package com.vellalin.activity;

public class MGUpdatePassword extends BaseActivity {
}
