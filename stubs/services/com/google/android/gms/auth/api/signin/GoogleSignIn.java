// Stand-in for Google sign-in (not served): no Google account service here. The signed-in account's
// name is kept in the app's SharedPreferences, as the real library caches the account on the phone.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static final int SIGN_IN_REQUIRED = 4;
    static final int SIGN_IN_CANCELLED = 12501;
    private static final String ACCOUNT = "account";
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient();
    }

    /**
     * Reads the sign-in screen's answer: the chosen account name, or nothing when it was cancelled.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        store().edit().putString(ACCOUNT, name).commit();
        return Task.forResult(new GoogleSignInAccount(name));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account();
    }

    static GoogleSignInAccount account() {
        String name = store().getString(ACCOUNT, null);
        return name == null ? null : new GoogleSignInAccount(name);
    }

    private static SharedPreferences store() {
        return appContext.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    static void forget() {
        store().edit().remove(ACCOUNT).commit();
    }
}
