/*
 * Reuses the whole login flow of InstagramNewLoginActivity and changes only the close listener and
 * the authorize URL through the two package-private hooks.
 */
package ir.talbetro.boom.instagramhelper;

import android.view.View;

import unnamed.InstagramOldLoginClickListener;

/**
 * The same Instagram login with Instagram's classic login form.
 */
public class InstagramOldLoginActivity extends InstagramNewLoginActivity {

    @Override
    View.OnClickListener createBackListener() {
        return InstagramOldLoginClickListener.create(this);
    }

    @Override
    String authorizeUrl() {
        // Appends a bare flag parameter after the parent's URL, which already ends with
        // response_type.
        return super.authorizeUrl() + "&force_classic_login";
    }
}
