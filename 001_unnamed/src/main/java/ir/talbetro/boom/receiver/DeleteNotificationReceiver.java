/*
 * Removes cached notification entries when it receives an intent carrying a notificationId extra.
 * It reads the cached list from LastDrawsCache, rebuilds it without matching entries and saves the
 * result back, then releases the wakeful intent.
 */
package ir.talbetro.boom.receiver;

import android.content.Context;
import android.content.Intent;

import ir.talbetro.boom.model.CachedNotificationModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.LastDrawsCache;
import android.support.v4.content.WakefulBroadcastReceiver;

public class DeleteNotificationReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (intent != null && intent.getExtras() != null) {
                try {
                    // Bundle.getInt returns 0 when the key is missing, so an intent without the
                    // extra removes entries whose id is 0.
                    final int notificationId = intent.getExtras().getInt("notificationId");
                    List<CachedNotificationModel> cachedNotificationModelList = LastDrawsCache.getInstance().getCachedNotifications(context);
                    if (cachedNotificationModelList != null && cachedNotificationModelList.size() > 0) {
                        List<CachedNotificationModel> newList = new ArrayList<>();
                        // Keeps every entry whose id differs, so duplicates are all dropped: ids
                        // [3, 5, 3] with notificationId 3 are saved as [5].
                        for (CachedNotificationModel item : cachedNotificationModelList) {
                            if (item.getNotificationId() != notificationId) {
                                newList.add(item);
                            }
                        }
                        // Runs only when the cached list was non-empty; a null or empty list is
                        // not written back.
                        LastDrawsCache.getInstance().saveCachedNotifications(context, newList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Releases the wake lock tied to this intent even when removal failed, because the
            // inner catch has already absorbed that failure.
            completeWakefulIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
