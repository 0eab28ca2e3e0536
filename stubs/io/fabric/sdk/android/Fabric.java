// Stand-in for Fabric (io.fabric.sdk.android), which is not served: starting kits does nothing here.
package io.fabric.sdk.android;

import android.content.Context;

/** Starts crash-reporting and analytics kits; here it starts nothing and sends nothing. */
public class Fabric {
    private Fabric() {
    }

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
