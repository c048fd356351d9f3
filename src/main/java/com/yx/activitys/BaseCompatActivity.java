package com.yx.activitys;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the pay screens: a plain AppCompatActivity with the theme's action bar.
 */
public class BaseCompatActivity extends AppCompatActivity {
}
