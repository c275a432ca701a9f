// Stand-in for Play services' GoogleSignInAccount (support-era API under its obfuscated member
// names; served versions are androidx-based): the signed-in account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;
    private final String id;
    private final String email;

    public GoogleSignInAccount(String idToken, String id, String email) {
        this.idToken = idToken;
        this.id = id;
        this.email = email;
    }

    /** getIdToken. */
    public String b() {
        return idToken;
    }

    /** getId. */
    public String c() {
        return id;
    }

    /** getEmail. */
    public String d() {
        return email;
    }
}
