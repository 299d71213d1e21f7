/*
 * Application subclass that adds nothing; onCreate only defers to com.yyuc.GameApplication.
 */
package com.norvilia.android;

public class GameApplication extends com.yyuc.GameApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
