// Stand-in for io.fabric.sdk.android.Kit (the Fabric SDK, shut down and not served): a part that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
