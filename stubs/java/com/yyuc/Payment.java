// Stand-in for the channel SDK's billing: nothing is ever paid, every order answers unpaid.
package com.yyuc;

import android.app.Activity;

import com.yyuc.entity.GameRoleInfo;
import com.yyuc.entity.OrderInfo;

public class Payment {

    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Platform.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", orderInfo.getExtrasParams());
    }
}
