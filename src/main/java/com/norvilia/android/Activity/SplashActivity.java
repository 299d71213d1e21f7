/*
 * Shows the SDK splash with a white background. When it stops, it opens the privacy agreement
 * screen and finishes itself, so back does not return to it.
 */
package com.norvilia.android.Activity;

import android.content.Intent;
import android.graphics.Color;

import com.yyuc.GameSplashActivity;

public class SplashActivity extends GameSplashActivity {

    @Override
    public void onSplashStop() {
        /*跳转到隐私协议页面*/
        startActivity(new Intent(this, YSWordActivity.class));
        finish();
    }

    @Override
    public int getBackgroundColor() {
        //闪屏界面的背景颜色
        return Color.WHITE;
    }

}
