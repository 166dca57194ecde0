/* Stand-in for the Facebook SDK (not served as a jar; sign-in is not rebuilt): no account service
 * here, so the login button answers onError unless a test first sets the token to sign in with. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
