/*
 * Keeps the server's stored push id for the signed-in profile in step with the current Firebase
 * instance id value. On token refresh it subscribes to two topics, logs, and then calls
 * sendRegistrationToServer, which is static so other code can call it too. That method sends an
 * update only when the value differs from the one on the profile, and any exception inside it is
 * printed rather than thrown.
 */
package ir.talbetro.boom.service.firebase;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import ir.talbetro.boom.model.db.Profile;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AppSession;
import unnamed.BoomApiClient;
import unnamed.AppLogger;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        super.onTokenRefresh();
        // The value is only logged here; sendRegistrationToServer reads it again itself.
        String refreshedToken = FirebaseInstanceId.getInstance().c();
        FirebaseMessaging.getInstance().subscribeToTopic("Boom");
        FirebaseMessaging.getInstance().subscribeToTopic("BoomBazaar");
        AppLogger.debug("FCM", "FireBase registered: regId = " + refreshedToken);
        sendRegistrationToServer();

    }

    public static void sendRegistrationToServer() {
        try {
            String token = FirebaseInstanceId.getInstance().c();
            AppLogger.debug("FCM", "FireBase token = " + token);
            // An empty value means nothing is sent at all.
            if (!TextUtils.isEmpty(token)) {

                final Profile profile = AppSession.getInstance().getProfile();
                // Guest profiles never send an update.
                if (profile.isGuest()) {
                    return;
                }
                // Sends when the stored id is empty or differs from the current value; an equal id
                // skips the network call entirely.
                if (TextUtils.isEmpty(profile.getGCMId()) || !profile.getGCMId().equals(token)) {
                    // The profile object holds the new value before the request is sent, and a
                    // failed request only logs, leaving the value in place.
                    profile.setGCMId(token);


                    BoomApiClient.getMainInstance().updateNotificationKeys(profile.getGCMId(),
                            new Callback<Object>() {
                                @Override
                                public void success(Object o, Response response) {
                                    AppLogger.debug("GCM", "profile updated");
                                    // Runs only on success, passing the updated profile together
                                    // with its own id.
                                    AppSession.getInstance().changeProfileId(profile, profile.id);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    AppLogger.debug("GCM", "update profile failed");
                                }
                            });
                } else {
                    AppLogger.debug("GCM", "profile is already updated");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
