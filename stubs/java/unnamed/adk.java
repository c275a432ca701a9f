// Stand-in for Play services' Auth (obfuscated as adk; served versions are androidx-based): the
// sign-in API (e) and its entry points (h). The sign-in Intent goes to Play services; its result
// Intent carries the account as the extras "idToken", "id" and "email".
package unnamed;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class adk {
    /** GOOGLE_SIGN_IN_API. */
    public static final Api e = new Api();
    /** GoogleSignInApi. */
    public static final GoogleSignInApi h = new GoogleSignInApi();

    /** The sign-in API, added to a client. */
    public static final class Api {
    }

    public static final class GoogleSignInApi {
        /** getSignInIntent. */
        public Intent a(aff client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                    .setPackage("com.google.android.gms");
        }

        /** getSignInResultFromIntent: the account the result carries, or a failed result. */
        public adp a(Intent data) {
            if (data == null || data.getStringExtra("id") == null) return new adp(null);
            return new adp(new GoogleSignInAccount(data.getStringExtra("idToken"), data.getStringExtra("id"),
                    data.getStringExtra("email")));
        }
    }
}
