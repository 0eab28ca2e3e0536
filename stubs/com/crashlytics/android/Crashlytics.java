// Stand-in for Crashlytics (com.crashlytics.android), which is not served: it records and sends nothing.
package com.crashlytics.android;

/** The crash-reporting kit given to Fabric.with; keys set on it are dropped. */
public class Crashlytics {
    public Crashlytics() {
    }

    public static void setString(String key, String value) {
    }
}
