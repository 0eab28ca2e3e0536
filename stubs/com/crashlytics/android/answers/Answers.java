// Stand-in for com.crashlytics.android.answers.Answers (Fabric's event analytics, shut down and not served).
// The app only starts it; nothing is reported from here.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
