// Stand-in for the game engine's (Egret native runtime) player interface: only the JS bridge callback type.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
