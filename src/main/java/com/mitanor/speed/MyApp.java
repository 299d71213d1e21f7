/*
 * Application subclass that finishes the base GameApplication setup and then registers an
 * AppLifecycleCallbacks, built with itself, for every activity's lifecycle events.
 */
package com.mitanor.speed;

import speed.app.lifecycle.AppLifecycleCallbacks;

import com.norvilia.android.GameApplication;

public class MyApp extends GameApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(this));
    }
}
