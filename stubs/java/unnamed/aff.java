// Stand-in for Play services' GoogleApiClient (obfuscated as aff; served versions are androidx-based):
// the client a sign-in runs through. The app never connects it, so its callbacks are not called.
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class aff {

    /** disconnect: the stand-in holds no connection. */
    public void g() {
    }

    /** ConnectionCallbacks. */
    public interface b {
        /** onConnected. */
        void a(Bundle connectionHint);

        /** onConnectionSuspended. */
        void a(int cause);
    }

    /** Builder. */
    public static final class a {
        public a(Context context) {
        }

        /** addApi. */
        public a a(adk.Api api, GoogleSignInOptions options) {
            // The API and options are dropped, while the real build() fails when no API was added.
            return this;
        }

        /** addConnectionCallbacks. */
        public a a(b callbacks) {
            return this;
        }

        /** build. */
        public aff b() {
            return new aff();
        }
    }
}
