/*
 * Loads the native speedup library once at class initialisation and gives out one lazily created
 * instance whose setSpeed passes a float to native code.
 */
package com.mitanor.speed;

import java.util.concurrent.atomic.AtomicBoolean;

public class GameSpeed {

    static AtomicBoolean isInitSucceed = new AtomicBoolean(false);

    static {
        System.loadLibrary("speedup");
    }

    public static GameSpeed instance = null;

    public static GameSpeed getInstance(){
        if(instance==null){
            instance = new GameSpeed();
        }
        return instance;
    }

    public native void setSpeed(float speed);
}
