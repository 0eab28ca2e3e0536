// Stand-in for GoogleAuthUtil (play-services-auth-base), whose OAuth tokens come from Google Play services, which
// this machine lacks. Only what GoogleAccountCredential (google-api-client-android) calls. An account that is on the
// device (AccountManager, type com.google) gets its own name as its token, by which the Drive stand-in (LocalDrive,
// beside the NetHttpTransport stand-in) knows whose files a request is for; any other name gets
// GoogleAuthException("BadUsername"). clearToken has nothing to clear: the name stays the token.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                return account.name;
            }
        }
        throw new GoogleAuthException("BadUsername");
    }

    public static void clearToken(Context context, String token) {
    }
}
