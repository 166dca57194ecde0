/* Stand-in for Google sign-in (Play services, not served as a jar; not rebuilt): no account
 * service here, so a sign-in fails unless a test first sets the account to return. */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
