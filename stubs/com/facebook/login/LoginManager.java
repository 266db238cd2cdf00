// Stand-in for the Facebook SDK's login manager (a sign-in service can't be had here).
// logInWithReadPermissions starts the login screen for a result; its answer comes back as an
// activity result: RESULT_OK with the token's fields in the Intent gives success and sets the
// current token, RESULT_CANCELED gives cancel, anything else an error with the Intent's "error"
// text.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_EXPIRES = "expires";
    public static final String EXTRA_DECLINED_PERMISSIONS = "declined_permissions";
    public static final String EXTRA_ERROR = "error";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_TOKEN) != null) {
                AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                        data.getStringExtra(EXTRA_USER_ID),
                        new Date(data.getLongExtra(EXTRA_EXPIRES, 0)),
                        toSet(data.getStringArrayListExtra(EXTRA_PERMISSIONS)),
                        toSet(data.getStringArrayListExtra(EXTRA_DECLINED_PERMISSIONS)));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
                callback.onError(new FacebookException(error == null ? "Login failed" : error));
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Sends the login intent to this app's own package, where the SDK instead opens the
        // Facebook app or a web login.
        Intent intent = new Intent(ACTION_LOGIN).setPackage(activity.getPackageName());
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS,
                permissions == null ? new ArrayList<>() : new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Only clears the current token; the SDK's logOut also clears the current profile and
     * authentication token.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static HashSet<String> toSet(List<String> values) {
        return values == null ? new HashSet<>() : new HashSet<>(values);
    }
}
