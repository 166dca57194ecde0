/* Stand-in for the Facebook SDK (not served as a jar; sign-in is not rebuilt): no account service
 * here, so the login button answers onError unless a test first sets the token to sign in with. */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
