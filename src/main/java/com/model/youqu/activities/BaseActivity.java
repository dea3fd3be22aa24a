package com.model.youqu.activities;

import android.app.Activity;

/**
 * 原生页面的基类
 */
public class BaseActivity extends Activity {
}
