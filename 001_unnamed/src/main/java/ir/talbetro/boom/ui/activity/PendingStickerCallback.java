/*
 * Key-store dialog callback: on close it refreshes the key count, and if a sticker text was stored
 * after a payment-required failure and keys are now available, it retries buying and sending that
 * sticker 500 ms later; in every other case it clears the stored text.
 */
package ir.talbetro.boom.ui.activity;

import android.text.TextUtils;

import unnamed.BoomDatabase;
import unnamed.DialogCallback;
import unnamed.AppPreferences;

public class PendingStickerCallback extends DialogCallback {

    final ChatDetailActivity activity;

    PendingStickerCallback(ChatDetailActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onDialogClosed() {
        activity.updateKeyCountView();
        try {
            String text = AppPreferences.getStickerMustSend(activity);
            if (!TextUtils.isEmpty(text)) {
                if (BoomDatabase.getInstance().getKeyCount2() > 0) {
                    // Posted on the activity's handler, so onPause's removeCallbacksAndMessages
                    // drops the retry if the screen pauses first.
                    activity.handler.postDelayed(() -> sendPendingSticker(text), 500);
                } else {
                    AppPreferences.setStickerMustSend(activity, "");
                }
            } else {
                AppPreferences.setStickerMustSend(activity, "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendPendingSticker(String text) {
        try {
            activity.buyKeyForSticker(text);
            AppPreferences.setStickerMustSend(activity, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
