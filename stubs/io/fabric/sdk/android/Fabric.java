// Stand-in for io.fabric.sdk.android.Fabric (the Fabric SDK, shut down and not served): starts the given kits.
// The stand-in kits report nothing anywhere, so starting them only keeps them.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric(Arrays.asList(kits));
    }
}
