/*
 * Runs the shared screen tests against this app: its main, next, next2 and play activities, its
 * log tag, its error texts, and its play dialog opened through a PlayActivity cast.
 */
package com.melvitro.HappyBloodyWheelsWorld;

import android.app.Activity;

import com.melvitro.apptest.AppScreensTest;

public class AppTest extends AppScreensTest {
    public AppTest() {
        super(MainActivity.class, NextActivity.class, Next2Activity.class, PlayActivity.class, Constants.TAG);
    }

    @Override
    protected String errorMessage(int errorCode) {
        return Constants.errorMessage(errorCode);
    }

    @Override
    protected void alertDialog(Activity play) {
        ((PlayActivity) play).alertDialog();
    }
}
