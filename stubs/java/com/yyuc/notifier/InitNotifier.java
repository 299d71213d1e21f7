// Stand-in for the channel SDK's initialisation notice.
package com.yyuc.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
