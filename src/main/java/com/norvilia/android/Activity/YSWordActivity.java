/*
 * Gates the game behind a privacy agreement. onCreate reads the "isPrivacy" flag from the "share"
 * preferences. If the flag is set, the screen closes at once and forwards to LaunchActivity or
 * MiPrivacyActivity according to CheckMiPrivacy. Otherwise it shows the agreement text with agree
 * and disagree buttons. Agreeing stores the flag and forwards the same way; disagreeing just
 * finishes. The touch handler only scales the buttons for press feedback.
 */
package com.norvilia.android.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvilia.android.R;
import com.yyuc.Extend;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class YSWordActivity extends Activity implements View.OnClickListener,View.OnTouchListener
{
    /**
     * Makes the agree action run once, so repeated taps cannot store the flag and start the next
     * screen twice.
     */
    private boolean isClose = false;

    private Context mContext;
    private Button btn_Agree;
    private Button btn_DisAgree;

    private SharedPreferences sharedPreferences ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();

        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);//存数据

        // Defaults to false when the flag has never been stored, so first launches show the
        // agreement.
        boolean isPrivacy = sharedPreferences.getBoolean("isPrivacy",false);
        if(isPrivacy){
            // The agreement was already accepted, so this screen closes without ever setting a
            // layout.
            finish();
            if (CheckMiPrivacy()) {
                startActivity(new Intent(this, LaunchActivity.class));
            } else {
                startActivity(new Intent(this, MiPrivacyActivity.class));
            }
        } else {
            setContentView(R.layout.activity_main);
            btn_Agree = findViewById(R.id.btn_agree);
            btn_Agree.setOnTouchListener(this);
            btn_DisAgree = findViewById(R.id.btn_disagree);
            btn_DisAgree.setOnTouchListener(this);
            init();
        }
        // Runs on both paths, whether or not the agreement is shown.
        closeAndroidPDialog();
    }

    private void init() {
        TextView contentText = findViewById(R.id.tv_content);
        contentText.setText(mContext.getString(R.string.PermissionsDetails));

        ScrollView scrollView = findViewById(R.id.sv);
        scrollView.scrollTo(0, 0);
    }

    // 点击事件
    public void onClick(View view) {
        SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);//存数据
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Ids are resolved by name at runtime through getResId rather than through R.id.
        if (view.getId() == getResId("btn_disagree", "id")) {
            finish();
        }
        if (view.getId() == getResId("btn_agree", "id") && isClose == false) {
            isClose = true;
            editor.putBoolean("isPrivacy", true);// 加入数据
            // commit writes the flag synchronously before the next screen starts, so the following
            // launch takes the early-exit path in onCreate.
            editor.commit();
            finish();
            if (CheckMiPrivacy()) {
                startActivity(new Intent(this, LaunchActivity.class));
            } else {
                startActivity(new Intent(this, MiPrivacyActivity.class));
            }
        }
    }

    /**
     * Returning false leaves the event unconsumed, so the button's normal click handling still
     * runs. Press shrinks a button to 0.75 and release sets 0.8. Other actions, such as cancel,
     * are not handled, so a cancelled press stays at 0.75.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (view.getId() == R.id.btn_agree) {
                    btn_Agree.setScaleX(0.75f);
                    btn_Agree.setScaleY(0.75f);
                } else if (view.getId() == R.id.btn_disagree) {
                    btn_DisAgree.setScaleX(0.75f);
                    btn_DisAgree.setScaleY(0.75f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (view.getId() == R.id.btn_agree) {
                    btn_Agree.setScaleX(0.8f);
                    btn_Agree.setScaleY(0.8f);
                } else if (view.getId() == R.id.btn_disagree) {
                    btn_DisAgree.setScaleX(0.8f);
                    btn_DisAgree.setScaleY(0.8f);
                }
                break;
        }
        return false;
    }

    /*
     * 更便捷的获取资源文件Id的方法
     *
     * @param:name资源文件ID名
     *
     * @param:defType资源类型如drawable/layout等
     *
     * @return:识别ID
     */
    public int getResId(String name, String defType) {
        // getIdentifier returns 0 when no resource matches, so an unknown name never equals a real
        // view id.
        return mContext.getResources().getIdentifier(name, defType,
                mContext.getPackageName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The second block obtains the current ActivityThread by reflection and sets its
     * mHiddenApiWarningShown field to true. Any reflection error in either block is printed and
     * ignored, so onCreate continues.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean CheckMiPrivacy() {
        int channelType =  Extend.getInstance().getChannelType();
        Log.i("渠道","ID="+channelType);
        // Only this channel requires the stored "MiPrivacy" flag, which defaults to false. Every
        // other channel passes straight to LaunchActivity.
        if (channelType == 15) {
            return sharedPreferences.getBoolean("MiPrivacy",false);
        } else {
            return true;
        }
    }
}
