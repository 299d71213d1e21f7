/*
 * Tests for the privacy notice YSWordActivity. It records consent in the "share" preferences
 * ("isPrivacy", plus "MiPrivacy" on channel 15) and hands over to LaunchActivity, or on channel 15
 * to MiPrivacyActivity first. nextStarted from AppTestBase yields the intent an activity started,
 * or null when none was started, and start(intent) launches that intent so the chain can be
 * followed.
 */
package com.norvilia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.norvilia.android.Activity.LaunchActivity;
import com.norvilia.android.Activity.MiPrivacyActivity;
import com.norvilia.android.Activity.YSWordActivity;
import com.yyuc.Extend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PrivacyTest extends AppTestBase {

    /**
     * This is the same preferences file the activities write; mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences share = RuntimeEnvironment.getApplication().getSharedPreferences("share", 0);

    @Test
    public void agreeStoresAndOpensUpdaterThenLaterStartsSkipTheNotice() throws Exception {
        YSWordActivity notice = start(YSWordActivity.class);
        assertEquals(notice.getString(R.string.PermissionsDetails), ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        notice.findViewById(R.id.btn_agree).performClick();
        assertTrue(share.getBoolean("isPrivacy", false));
        assertTrue(notice.isFinishing());
        assertEquals(LaunchActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With isPrivacy stored, the notice finishes without inflating its layout, so tv_content
        // is null, and goes straight to LaunchActivity.
        YSWordActivity later = start(YSWordActivity.class);
        assertTrue(later.isFinishing());
        assertNull(later.findViewById(R.id.tv_content));
        assertEquals(LaunchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void disagreeCloses() {
        YSWordActivity notice = start(YSWordActivity.class);
        notice.findViewById(R.id.btn_disagree).performClick();
        assertTrue(notice.isFinishing());
        assertFalse(share.getBoolean("isPrivacy", false));
        // Disagreeing stores nothing and opens no further screen.
        assertNull(nextStarted());
    }

    @Test
    public void channel15AsksItsOwnPrivacyStep() throws Exception {
        // Channel type 15 is set on the Extend singleton before the notice starts, so agreeing
        // routes to MiPrivacyActivity instead of LaunchActivity.
        Extend.getInstance().channelType = 15;
        start(YSWordActivity.class).findViewById(R.id.btn_agree).performClick();
        Activity mi = start(nextStarted());
        assertTrue(mi instanceof MiPrivacyActivity);
        assertEquals(mi.getString(R.string.PermissionsDetails), ((TextView) mi.findViewById(R.id.tv_content)).getText().toString());
        mi.findViewById(R.id.btn_disagree).performClick();
        assertTrue(mi.isFinishing());
        assertNull(nextStarted());
        // Declining the channel step leaves MiPrivacy unset and starts nothing.
        assertFalse(share.getBoolean("MiPrivacy", false));

        // isPrivacy is already true, so the notice closes at once. Because MiPrivacy is still
        // false, it routes to the channel step again rather than to LaunchActivity.
        Activity again = start(YSWordActivity.class);
        assertTrue(again.isFinishing());
        Activity agreeing = start(nextStarted());
        agreeing.findViewById(R.id.btn_agree).performClick();
        assertTrue(share.getBoolean("MiPrivacy", false));
        assertEquals(LaunchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
