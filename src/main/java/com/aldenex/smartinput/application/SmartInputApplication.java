package com.aldenex.smartinput.application;

import android.app.Application;

/**
 * The application named in the manifest.
 */
public class SmartInputApplication extends Application {
}
