// Stand-in for the channel SDK's exit notice.
package com.yyuc.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
