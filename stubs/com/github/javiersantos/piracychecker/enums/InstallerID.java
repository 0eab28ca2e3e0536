// Stand-in for com.github.javiersantos.piracychecker.enums.InstallerID (PiracyChecker library, not served here).
package com.github.javiersantos.piracychecker.enums;

public enum InstallerID {
    GOOGLE_PLAY
}
