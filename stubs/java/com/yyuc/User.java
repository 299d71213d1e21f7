// Stand-in for the channel SDK's (sign-in service) User: login signs in a local user made here.
package com.yyuc;

import android.app.Activity;
import android.util.Log;

import com.yyuc.entity.GameRoleInfo;
import com.yyuc.entity.UserInfo;

import java.util.UUID;

public class User {

    private static final User instance = new User();

    UserInfo userInfo;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        userInfo = new UserInfo("local-" + UUID.randomUUID().toString().substring(0, 8), UUID.randomUUID().toString());
        Platform.getInstance().loginNotifier.onSuccess(userInfo);
    }

    public void logout(Activity activity) {
        userInfo = null;
        Platform.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isNewRole) {
        Log.i("yyuc.User", "setGameRoleInfo isNewRole=" + isNewRole + " " + roleInfo);
    }
}
