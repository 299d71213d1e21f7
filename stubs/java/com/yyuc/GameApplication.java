// Stand-in for the channel SDK's (sign-in and billing service) application class: a plain Application.
package com.yyuc;

import android.app.Application;

public class GameApplication extends Application {
}
