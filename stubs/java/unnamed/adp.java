// Stand-in for Play services' GoogleSignInResult (obfuscated as adp; served versions are
// androidx-based): a sign-in's outcome.
package unnamed;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class adp {
    /**
     * No Status is kept, unlike GoogleSignInResult, which has getStatus.
     */
    private final GoogleSignInAccount account;

    adp(GoogleSignInAccount account) {
        this.account = account;
    }

    /** isSuccess. */
    public boolean c() {
        return account != null;
    }

    /** getSignInAccount. */
    public GoogleSignInAccount a() {
        return account;
    }
}
