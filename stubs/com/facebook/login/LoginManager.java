// Stand-in for the Facebook SDK, called members only: a local account, see LoginManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;

/**
 * The account comes from the system properties standin.facebook.id and standin.facebook.name
 * (plain defaults otherwise). The login screen is not there: a run answers the started intent as
 * the screen would, RESULT_OK with that intent as the data, or RESULT_CANCELED (see README).
 */
public class LoginManager {
    public static final String ACTION_LOGIN = "standin.facebook.LOGIN";
    public static final int REQUEST_CODE = 0xFB0;
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 3600 * 1000;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * This works only with a CallbackManager made by this stub's Factory, which it casts to Impl.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, (resultCode, data) -> finishLogin(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putExtra("id", System.getProperty("standin.facebook.id", "facebook-user-1"))
                .putExtra("name", System.getProperty("standin.facebook.name", "Facebook User"))
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void finishLogin(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("id")) {
            callback.onError(new FacebookException("Login failed"));
            return;
        }
        try {
            // Only the id and name go into the token and the requested permissions are dropped,
            // whereas a Facebook SDK token records the granted permissions.
            String json = new JSONObject().put("id", data.getStringExtra("id")).put("name", data.getStringExtra("name")).toString();
            AccessToken token = new AccessToken(Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8)),
                    System.currentTimeMillis() + TOKEN_LIFETIME_MS);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } catch (JSONException e) {
            callback.onError(new FacebookException(e.getMessage()));
        }
    }
}
