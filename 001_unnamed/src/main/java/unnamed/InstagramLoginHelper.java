/*
 * Starts one of two login activities for a result, and fetches the current user through the API
 * service.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ir.talbetro.boom.instagramhelper.InstagramNewLoginActivity;
import ir.talbetro.boom.instagramhelper.InstagramOldLoginActivity;

public class InstagramLoginHelper {

    public InstagramLoginHelper() {

    }

    public void launchLogin(Activity activity, boolean loginNewWay) {
        Intent intent = loginNewWay
                ? new Intent(activity, InstagramNewLoginActivity.class)
                : new Intent(activity, InstagramOldLoginActivity.class);
        // The caller's onActivityResult receives the outcome under request code 7373, so it must
        // check for that same code.
        activity.startActivityForResult(intent, 7373);
    }

    public InstagramUserResponse getInstagramApi(Context context) {
        return InstagramApiService.getUser(context);
    }
}
