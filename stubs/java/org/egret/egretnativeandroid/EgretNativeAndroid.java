// Stand-in for the game engine (Egret native runtime, a renderer): no renderer and no page; a root FrameLayout,
// the registered JS interfaces, and what is sent to the page written to the log.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {

    public static final String TAG = "EgretNative";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    /** Makes the root view; the stand-in fetches and runs nothing from the url. */
    public boolean initialize(String url) {
        rootFrameLayout = new FrameLayout(context);
        Log.i(TAG, "initialize " + url + " preload " + config.preloadPath);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /** Native to page: the stand-in writes it to the log. */
    public void callExternalInterface(String name, String message) {
        Log.i(TAG, name + ": " + message);
    }

    /** Page to native: plays the game page's side, calling the interface registered under name. */
    public void callFromPage(String name, String message) {
        interfaces.get(name).callback(message);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void exitGame() {
    }
}
