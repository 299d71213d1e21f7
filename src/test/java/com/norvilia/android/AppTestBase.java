/*
 * Robolectric base class. Before each test it drops the database and run-state singletons, zeroes
 * Extend's channelType and installs a ResourceLoader subclass that records the file name of every
 * bitmap it returns. Tests then use imageOf to find which file a view's image came from, idle to
 * run queued main-thread work, and the start helpers and awaitStarted to drive and watch activity
 * launches.
 */
package com.norvilia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.yyuc.Extend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.scheme.MonkeyConfig;
import app.scheme.db.SchemeDatabase;
import app.speed.res.ResourceLoader;

import java.util.IdentityHashMap;
import java.util.Map;

/** Shared by the tests: the app's singletons start anew, activities start as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetSingletons() {
        SchemeDatabase.instance = null;
        MonkeyConfig.instance = null;
        Extend.getInstance().channelType = 0;
        // The record is static, so it is cleared here to keep one test's bitmaps from answering
        // another's.
        loaded.clear();
        // The subclass still loads through the real code and only notes each name on the way out.
        ResourceLoader.instance = new ResourceLoader() {
            @Override
            public Bitmap loadBitmap(String name) {
                return named(super.loadBitmap(name), name);
            }

            @Override
            public Bitmap loadScaledBitmap(String name, int width, int height) {
                return named(super.loadScaledBitmap(name, width, height), name);
            }
        };
    }

    /** Which image file each bitmap that the app loaded came from. */
    private static final Map<Bitmap, String> loaded = new IdentityHashMap<>();

    /**
     * The map compares bitmaps by identity, so equal-looking bitmaps from different files stay
     * apart.
     */
    private static Bitmap named(Bitmap bitmap, String name) {
        loaded.put(bitmap, name);
        return bitmap;
    }

    /**
     * Returns null for a bitmap the loader did not produce; a drawable that is not a
     * BitmapDrawable fails the cast.
     */
    protected static String imageOf(Drawable drawable) {
        return loaded.get(((BitmapDrawable) drawable).getBitmap());
    }

    protected static void idle() {
        // Runs the tasks on the main looper that are due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted() {
        // Pops the next started intent, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws Exception {
        // The activity class comes from the intent's component, so an intent caught by nextStarted
        // can be launched as the app would launch it.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Waits up to 10 s for a background thread's work to reach the main thread and start an activity. */
    protected static Intent awaitStarted() throws InterruptedException {
        // Each pass first runs posted main-thread work and then checks for a start; null means no
        // start arrived in 200 passes.
        for (int i = 0; i < 200; i++) {
            idle();
            Intent intent = nextStarted();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
