/*
 * Lazily creates one Timer shared by the whole process, checking again under a class lock so
 * concurrent first calls create only one.
 */
package com.raltavia.corelogics.SBCUtil;

import java.util.Timer;

public class SbcTimer {

    private static Timer timer;
    private SbcTimer() {

    }
    public static Timer getInstance(){
        if (timer == null){
            synchronized (SbcTimer.class){
                if (timer == null){
                    timer = new Timer();
                }
            }
        }
        return timer;
    }
}
