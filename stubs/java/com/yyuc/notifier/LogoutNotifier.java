// Stand-in for the channel SDK's logout notice.
package com.yyuc.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
