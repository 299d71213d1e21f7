/*
 * Shows the permission details in the main layout. The agree button records consent and opens
 * LaunchActivity, and every click handled here closes the page.
 */
package com.norvilia.android.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvilia.android.R;

/**
 * 渠道15的隐私协议页面
 */
public class MiPrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TextView content = findViewById(R.id.tv_content);
        content.setText(getString(R.string.PermissionsDetails));
    }

    // 点击事件，由布局的 android:onClick 调用
    public void onClick(View view) {
        if (view.getId() == R.id.btn_agree) {
            // commit writes synchronously, so the flag is stored before LaunchActivity starts.
            getSharedPreferences("share", MODE_PRIVATE).edit().putBoolean("MiPrivacy", true).commit();
            startActivity(new Intent(this, LaunchActivity.class));
        }
        // Runs for every click, whether or not it is agree.
        finish();
    }
}
