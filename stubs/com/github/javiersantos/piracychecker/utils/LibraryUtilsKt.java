// Stand-in for the PiracyChecker library's utils/LibraryUtils.kt (not served here), as Java sees it: the
// extension property Context.apkSignatures is LibraryUtilsKt.getApkSignatures(Context). It returns the
// Base64 SHA-1 digests of the app's signing certificates (none where the package has no signatures).
package com.github.javiersantos.piracychecker.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class LibraryUtilsKt {

    private LibraryUtilsKt() {
    }

    public static String[] getApkSignatures(Context context) {
        Signature[] signatures;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = info.signingInfo;
            signatures = signingInfo == null ? null : signingInfo.getApkContentsSigners();
        } catch (PackageManager.NameNotFoundException e) {
            signatures = null;
        }
        if (signatures == null) {
            return new String[0];
        }
        String[] digests = new String[signatures.length];
        try {
            for (int i = 0; i < signatures.length; i++) {
                MessageDigest sha = MessageDigest.getInstance("SHA");
                digests[i] = Base64.encodeToString(sha.digest(signatures[i].toByteArray()), Base64.NO_WRAP);
            }
        } catch (NoSuchAlgorithmException e) {
            return new String[0];
        }
        return digests;
    }
}
