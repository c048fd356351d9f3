package com.yx.activitys;

import app.ui.base.BaseActivity;

/**
 * Base of the home screen: the app's BaseActivity, with its action bar, swipe-back and helpers.
 */
public class BaseHomeActivity extends BaseActivity {
}
