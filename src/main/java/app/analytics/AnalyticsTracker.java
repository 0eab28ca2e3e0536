/*
 * Sends App Center analytics events, each with a map of string properties. trackEvent and
 * trackEventWithParams add each optional property only when it is non-null. They also add the
 * user's pro status, read through a new AppPreferences, and upper-case the event name.
 * trackPurchase sends one fixed PURCHASE event with constant properties and no pro flag.
 * trackEventWithParamsDefaults clears the optional arguments chosen by its mask, then delegates.
 */
package app.analytics;

import com.microsoft.appcenter.analytics.Analytics;

import app.prefs.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Utility for tracking analytics events in the keyboard.
 */
public final class AnalyticsTracker {

    public static void trackEvent(String event, String value) {
        Intrinsics.checkNotNullParameter(event, "event");
        Map<String, String> properties = new HashMap<>();
        // A null value leaves the VALUE key out entirely rather than storing an empty or null
        // entry.
        if (value != null) {
            properties.put("VALUE", value);
        }
        // AppPreferences' constructor reads SharedPrefsHolder's preferences, which throws if
        // SharedPrefsHolder.init has not run yet.
        boolean proStatus = new AppPreferences().getProStatus();
        properties.put("is_pro", String.valueOf(proStatus));

        // Locale.ROOT makes the upper-casing the same on every device, so "open" becomes "OPEN"
        // even under a Turkish locale.
        Analytics.trackEvent(event.toUpperCase(Locale.ROOT), properties);
    }

    /**
     * Tracks a pro upgrade purchase event with additional details.
     */
    public static void trackPurchase() {
        Map<String, String> properties = new HashMap<>();
        properties.put("ITEM_NAME", "Pro");
        properties.put("PRICE", "200.2");
        properties.put("CURRENCY", "INR");
        properties.put("SUCCESS", "true");
        properties.put("PAYMENT_TYPE", "In-app");
        properties.put("ITEM_ID", "disable ads");
        Analytics.trackEvent("PURCHASE", properties);
    }

    public static void trackEventWithParams(String event, String origin, String destination, String value) {
        Intrinsics.checkNotNullParameter(event, "event");

        Map<String, String> properties = new HashMap<>();
        if (origin != null) {
            properties.put("ORIGIN", origin);
        }
        if (destination != null) {
            properties.put("DESTINATION", destination);
        }
        if (value != null) {
            properties.put("VALUE", value);
        }
        boolean proStatus = new AppPreferences().getProStatus();
        properties.put("is_pro", String.valueOf(proStatus));

        Analytics.trackEvent(event.toUpperCase(Locale.ROOT), properties);
    }

    /**
     * Tracks an analytics event with three optional parameters defaulting to null.
     */
    public static /* synthetic */ void trackEventWithParamsDefaults(String event, String origin, String destination, String value, int mask, Object unused) {
        // Bit 2 clears origin, bit 4 clears destination and bit 8 clears value, while event is
        // never cleared; for example, mask 6 drops origin and destination but keeps value.
        if ((mask & 2) != 0) {
            origin = null;
        }
        if ((mask & 4) != 0) {
            destination = null;
        }
        if ((mask & 8) != 0) {
            value = null;
        }
        trackEventWithParams(event, origin, destination, value);
    }
}
