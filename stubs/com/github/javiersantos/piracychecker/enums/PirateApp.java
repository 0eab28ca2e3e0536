// Stand-in for com.github.javiersantos.piracychecker.enums.PirateApp (PiracyChecker library, not served here):
// the type of doNotAllow's second argument. The stand-in checker finds no pirate app and passes null.
package com.github.javiersantos.piracychecker.enums;

public final class PirateApp {

    private PirateApp() {
    }
}
