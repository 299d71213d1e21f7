// Stand-in for the channel SDK's account switch notice.
package com.yyuc.notifier;

import com.yyuc.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String code, String msg);
}
