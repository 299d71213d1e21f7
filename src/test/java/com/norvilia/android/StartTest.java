/*
 * Starts the app the way the launcher would. It checks that the Application is MyApp, starts the
 * launch intent resolved by the package manager, and checks the splash's white background and
 * floating icon. Main-looper time is then advanced by SPLASH_MILLIS so the splash can start its
 * next screen, which must be the privacy notice. print dumps every visible text of that screen to
 * standard output.
 */
package com.norvilia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitanor.speed.MyApp;
import com.norvilia.android.Activity.YSWordActivity;
import com.yyuc.GameSplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import speed.app.lifecycle.AppLifecycleCallbacks;

/** The start, as Android does it: the manifest's Application, its launcher activity, the splash's next screen. */
public class StartTest extends AppTestBase {

    @Test
    public void splashOpensPrivacyScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        assertNotNull(content.findViewWithTag(AppLifecycleCallbacks.ICON_TAG));

        // Exactly SPLASH_MILLIS of main-looper time must be enough for the splash to start its
        // next activity.
        ShadowLooper.idleMainLooper(GameSplashActivity.SPLASH_MILLIS, TimeUnit.MILLISECONDS);
        Activity screen = start(nextStarted());
        assertTrue(screen instanceof YSWordActivity);
        // This only prints the texts; it does not check them.
        print(screen.findViewById(android.R.id.content));
        assertEquals(app.getString(R.string.PermissionsDetails), ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * Depth-first walk. TextView subclasses such as buttons and edit fields print their text;
     * other leaf views are skipped.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
