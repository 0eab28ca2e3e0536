// Stand-in for com.crashlytics.android.Crashlytics (Fabric's crash reporter, shut down and not served).
// Nothing is reported from here: the keys set for crash reports are kept in memory only.
package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final Map<String, String> keys = new HashMap<>();

    public static void setString(String key, String value) {
        keys.put(key, value);
    }
}
