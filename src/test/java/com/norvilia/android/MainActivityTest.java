/*
 * Robolectric tests that drive MainActivity the way its web page would. Each test gets a freshly
 * started activity and the EgretNativeAndroid bridge held in its private nativeAndroid field.
 * Messages go in through callFromPage. The activity's replies to the page, its SDK reports and its
 * diagnostics are read back from ShadowLog, grouped by tag. Some tests replace the login or exit
 * notifier on the Platform singleton so the activity sees a chosen SDK outcome.
 */
package com.norvilia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norvilia.android.Activity.MainActivity;
import com.yyuc.Platform;
import com.yyuc.entity.UserInfo;
import com.yyuc.notifier.ExitNotifier;
import com.yyuc.notifier.LoginNotifier;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTestBase {

    /**
     * A complete role record with every field as a string and an empty Friendlist. It contains
     * exactly one "}", so the pay test's replace call appends the order fields just before the
     * closing brace.
     */
    private static final String ROLE = "{\"ServerID\":\"s1\",\"ServerName\":\"一服\",\"GameRoleName\":\"hero\",\"GameRoleID\":\"r9\","
            + "\"GameBalance\":\"10\",\"VipLevel\":\"2\",\"GameUserLevel\":\"30\",\"PartyName\":\"p\",\"RoleCreateTime\":\"1700000000\","
            + "\"PartyId\":\"7\",\"GameRoleGender\":\"f\",\"GameRolePower\":\"999\",\"PartyRoleId\":\"1\",\"PartyRoleName\":\"m\","
            + "\"ProfessionId\":\"3\",\"Profession\":\"mage\",\"Friendlist\":\"\"}";

    private MainActivity main;
    private EgretNativeAndroid page;

    @Before
    public void startGame() {
        main = start(MainActivity.class);
        // Reading the private field lets tests call callFromPage directly, as the page does.
        page = ReflectionHelpers.getField(main, "nativeAndroid");
    }

    /**
     * Gathers the message text of every ShadowLog entry under the tag, in logging order.
     */
    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Returns the first matching message, or null if there is none. A later message with the same
     * prefix is never seen, so tests pick prefixes that the expected message is the first to
     * match.
     */
    private static String sentToPage(String prefix) {
        for (String message : log(EgretNativeAndroid.TAG)) {
            if (message.startsWith(prefix)) {
                return message;
            }
        }
        return null;
    }

    private void sendToNative(String event, String params) throws Exception {
        // The page-side envelope is {"event": ..., "params": {...}}. Params are parsed with new
        // JSONObject, so a string that is not a JSON object throws here, before the bridge is
        // reached.
        page.callFromPage("sendToNative", new JSONObject().put("event", event).put("params", new JSONObject(params)).toString());
    }

    @Test
    public void pageLoginAfterInitSignsInAndTellsThePage() {
        // The init success must already be logged by start alone, before the page has sent
        // anything.
        assertTrue(log(EgretNativeAndroid.TAG).contains("sendToJS: Quick.InitNotifier.Success"));
        page.callFromPage("sendToNativeLogin", "");
        // The success message carries two slash-separated values after the bar, user[0] and
        // user[1]. The real-name test compares the first of them with the uid.
        String[] user = sentToPage("sendToJS: Quick.Login.Success|").split("\\|")[1].split("/");
        String login = sentToPage("sendToLogin: ");
        assertTrue(login.startsWith("sendToLogin: " + user[1] + "|"));
        // The login line must start with the second value and end with the first value followed by
        // two empty fields.
        assertTrue(login.endsWith("|" + user[0] + "||"));
    }

    @Test
    public void pageCanLogInAgainAfterACancelledLogin() {
        final LoginNotifier game = ReflectionHelpers.getField(Platform.getInstance(), "loginNotifier");
        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo userInfo) {
                game.onCancel();
            }

            public void onCancel() {
            }

            public void onFailed(String code, String msg) {
            }
        });
        page.callFromPage("sendToNativeLogin", "");
        assertEquals("sendToJS: Quick.Login.Cancel", sentToPage("sendToJS: Quick.Login"));
        Platform.getInstance().setLoginNotifier(game);
        page.callFromPage("sendToNativeLogin", "");
        // The first login logged only Cancel, so the first Success match must come from this
        // second login.
        assertTrue(sentToPage("sendToJS: Quick.Login.Success|") != null);
    }

    @Test
    public void roleInfoIsReportedWithTheNewRoleFlag() throws Exception {
        sendToNative("Quick.SendRoleInfo.Create", ROLE);
        sendToNative("Quick.SendRoleInfo.Update", ROLE);
        // One "yyuc.User" entry is expected per report, in call order: true for Create and false
        // for Update. The fields print in ROLE's order.
        List<String> reports = log("yyuc.User");
        assertEquals(2, reports.size());
        assertTrue(reports.get(0).startsWith("setGameRoleInfo isNewRole=true {ServerID=s1, ServerName=一服, GameRoleName=hero, GameRoleID=r9"));
        assertTrue(reports.get(1).startsWith("setGameRoleInfo isNewRole=false"));
        assertTrue(reports.get(1).contains("Profession=mage"));
    }

    @Test
    public void payAnswersUnpaid() throws Exception {
        // Count and Amount are added as JSON numbers, not strings. The expected reply is Failed
        // with reason "unpaid" and two empty fields.
        sendToNative("Quick.PayInfo", ROLE.replace("}", ",\"CpOrderID\":\"o1\",\"GoodsName\":\"g\",\"Count\":1,\"Amount\":6,\"GoodsID\":\"g1\",\"GoodsDesc\":\"d\"}"));
        assertEquals("sendToJS: Quick.Pay.Failed|unpaid//", sentToPage("sendToJS: Quick.Pay"));
    }

    @Test
    public void logoutAndRealNameCheck() throws Exception {
        main.logout(main);
        assertEquals("sendToJS: Quick.Logout.Success", sentToPage("sendToJS: Quick.Logout"));

        page.callFromPage("sendToNativeLogin", "");
        String uid = sentToPage("sendToJS: Quick.Login.Success|").split("\\|")[1].split("/")[0];
        // A page-sent login success triggers the real-name check. It logs under tag "json" as ten
        // '=' signs followed by JSON, and the substring strips exactly that prefix.
        sendToNative("Quick.Login.Success", "{}");
        JSONObject realName = new JSONObject(log("json").get(0).substring("==========".length()));
        assertEquals(uid, realName.getString("uid"));
    }

    @Test
    public void backKeyAsksThenExitsThroughTheSdk() {
        // The back key is not consumed. It only opens the confirmation dialog.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // A one-element array lets the anonymous notifier set a flag that the test can read.
        final boolean[] exited = {false};
        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            public void onSuccess() {
                exited[0] = true;
            }

            public void onFailed(String code, String msg) {
            }
        });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The exit callback is expected only after pending main-looper work has run.
        idle();
        assertTrue(exited[0]);
    }

    @Test
    public void badMessagesChangeNothing() throws Exception {
        // Malformed input is only logged. A role without most fields and a pay request without
        // order fields must produce neither a report nor a pay reply.
        page.callFromPage("sendToNative", "not json");
        sendToNative("Quick.SendRoleInfo.Create", "{\"ServerID\":\"s1\"}");
        sendToNative("Quick.PayInfo", ROLE);
        assertTrue(log("yyuc.User").isEmpty());
        assertEquals(null, sentToPage("sendToJS: Quick.Pay"));
        assertTrue(log(MainActivity.class.getSimpleName()).contains("Get message: not json"));
    }
}
