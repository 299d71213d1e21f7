// Stand-in for the channel SDK's Extend: channel 0 unless a test sets another; function 105 (real-name check) answers for the signed-in user.
package com.yyuc;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class Extend {

    public static final int FUNC_REAL_NAME = 105;

    private static final Extend instance = new Extend();

    public int channelType = 0;

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return channelType;
    }

    public boolean isFunctionSupported(int function) {
        return function == FUNC_REAL_NAME;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int function, BaseCallBack callBack) {
        if (function != FUNC_REAL_NAME || User.getInstance().userInfo == null) {
            callBack.onFailed(function);
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("uid", User.getInstance().userInfo.getUID());
            result.put("age", 18);
            result.put("realName", true);
            result.put("resumeGame", true);
            result.put("other", "");
            callBack.onSuccess(result);
        } catch (JSONException e) {
            callBack.onFailed(function, e.getMessage());
        }
    }
}
