/* Stand-in for the Facebook SDK (not served as a jar; sign-in is not rebuilt): no account service
 * here, so the login button answers onError unless a test first sets the token to sign in with. */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    private static AccessToken testToken;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only a test calls this: the token that the next sign-ins return. */
    public static void setTokenForTest(AccessToken token) {
        testToken = token;
    }

    public void setPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        setOnClickListener(v -> {
            if (testToken == null) {
                callback.onError(new FacebookException("no account service"));
            } else {
                AccessToken.setCurrentAccessToken(testToken);
                callback.onSuccess(new LoginResult(testToken));
            }
        });
    }
}
