/*
 * Sends a push payload to one registration id through the FCM API client. The outcome is reported
 * asynchronously to an optional listener through a Retrofit callback.
 */
package unnamed;

import android.text.TextUtils;

import ir.talbetro.boom.model.gcm.GcmMessage;
import ir.talbetro.boom.model.gcm.PushNotificationData;
import ir.talbetro.boom.model.rest.GcmResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PushNotifier {

    public static void sendPush(PushNotificationData data, String regId, final ConfirmListener listener) {
        // A null or empty registration id cancels at once without a network call; a null payload
        // with a valid id does nothing and never calls the listener.
        if (TextUtils.isEmpty(regId)) {
            if (listener != null) {
                listener.onCancelled();
            }
        } else if (data != null) {
            GcmMessage message = new GcmMessage();
            message.setRegId(regId);
            message.setData(data);

            BoomApiClient.getFcmInstance().sendGcmMessage(message, new Callback<GcmResponse>() {
                @Override
                public void success(GcmResponse gcmResponse, Response response) {
                    if (listener != null) {
                        // Confirms only when the reply's success count is above zero; zero counts
                        // as cancelled, as does any failure reported to the callback.
                        if (gcmResponse.success > 0) {
                            listener.onConfirm();
                        } else {
                            listener.onCancelled();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (listener != null) {
                        listener.onCancelled();
                    }
                }
            });
        }
    }
}
