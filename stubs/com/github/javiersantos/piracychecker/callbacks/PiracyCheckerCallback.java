// Stand-in for com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback (PiracyChecker library,
// not served here): the callback the app gives PiracyChecker.callback(...). The stand-in checker only calls
// doNotAllow.
package com.github.javiersantos.piracychecker.callbacks;

import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;

public abstract class PiracyCheckerCallback {

    /** The app passed the checks. */
    public abstract void allow();

    /** A check failed; {@code app} is the pirate app found, or null. */
    public abstract void doNotAllow(PiracyCheckerError error, PirateApp app);
}
