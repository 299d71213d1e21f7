// Stand-in for the channel SDK's login notice.
package com.yyuc.notifier;

import com.yyuc.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String code, String msg);
}
