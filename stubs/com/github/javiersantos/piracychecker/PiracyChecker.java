// Stand-in for com.github.javiersantos.piracychecker.PiracyChecker (PiracyChecker library, Kotlin API), which is
// not served here. Only the members the app calls. It always refuses: start() calls the callback's
// doNotAllow(PiracyCheckerError.NOT_LICENSED, null) at once, whatever checks were enabled, as the library does
// when a check fails (there is no Play licensing service or Play installer here to pass one).
package com.github.javiersantos.piracychecker;

import android.content.Context;

import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.InstallerID;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;

import java.util.List;

public class PiracyChecker {

    private PiracyCheckerCallback callback;

    public PiracyChecker(Context context) {
    }

    public final PiracyChecker enableUnauthorizedAppsCheck() {
        return this;
    }

    public final PiracyChecker enableSigningCertificates(List<String> signatures) {
        return this;
    }

    public final PiracyChecker enableGooglePlayLicensing(String licenseKeyBase64) {
        return this;
    }

    public final PiracyChecker enableInstallerId(InstallerID... installerID) {
        return this;
    }

    public final PiracyChecker callback(PiracyCheckerCallback callback) {
        this.callback = callback;
        return this;
    }

    public final void start() {
        if (callback != null) {
            callback.doNotAllow(PiracyCheckerError.NOT_LICENSED, null);
        }
    }
}
