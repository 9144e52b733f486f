package com.vellalin.activity.floatwindow;

import com.vellalin.activity.BaseActivity;

public class FloatGiftActivity extends BaseActivity {
}
