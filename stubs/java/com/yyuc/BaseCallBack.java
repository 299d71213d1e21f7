// Stand-in for the channel SDK's callback type.
package com.yyuc;

public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
