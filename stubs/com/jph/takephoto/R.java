/*
 * Stand-in for the TakePhoto library's R (outside code that no registry serves): the library's
 * resources are the app's, so its ids are the app's ids.
 */
package com.jph.takephoto;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = com.wellatec.thermometer.R.string.app_name;
    }
}
