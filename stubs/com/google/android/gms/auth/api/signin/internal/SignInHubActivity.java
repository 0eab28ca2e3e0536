// Stand-in for SignInHubActivity (play-services-auth): the activity the Google sign-in intent names, which hands the
// sign-in to Google Play services, which this machine lacks. It signs in the Google account on the device (the first
// AccountManager account of type com.google) and answers as the library's activity does: RESULT_OK with that
// GoogleSignInAccount under "googleSignInAccount", which GoogleSignIn.getSignedInAccountFromIntent reads. With no
// Google account on the device it answers RESULT_CANCELED.
package com.google.android.gms.auth.api.signin.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the first com.google account with no chooser or consent screen, unlike the
        // library's activity, which runs the sign-in through Google Play services.
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length > 0) {
            setResult(RESULT_OK, new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(accounts[0])));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
