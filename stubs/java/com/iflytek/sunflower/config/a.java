// Stand-in for the crash collector's settings (its other parts are not here): the switch and app id e.java reads.
package com.iflytek.sunflower.config;

public class a {
    /** Crash recording on; true at first. */
    public static boolean k = true;
    /** The app id recorded with each crash. */
    public static String f;
}
