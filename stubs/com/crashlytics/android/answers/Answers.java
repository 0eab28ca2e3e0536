// Stand-in for Answers (com.crashlytics.android.answers), which is not served: it sends nothing.
package com.crashlytics.android.answers;

/** The analytics kit given to Fabric.with; it does nothing here. */
public class Answers {
    public Answers() {
    }
}
