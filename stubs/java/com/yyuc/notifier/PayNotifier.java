// Stand-in for the channel SDK's payment notice.
package com.yyuc.notifier;

public interface PayNotifier {
    void onSuccess(String cpOrderID, String orderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String errMsg, String extrasParams);
}
