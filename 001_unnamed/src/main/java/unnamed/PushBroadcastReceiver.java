/*
 * Turns a received broadcast's extras into an in-app message banner shown over the activity given
 * at construction. Optional extras are copied into the banner only when present. The action,
 * sender and message values fall back to defaults instead. Any exception while reading or showing
 * is printed and swallowed.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushBroadcastReceiver extends BroadcastReceiver {

    private Activity activity;

    public PushBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                // With no extras the bundle is null, so the next lookup throws and the catch below
                // ends handling without a banner.
                Bundle bundle = intent.getExtras();

                MessageBanner banner = new MessageBanner();
                if (bundle.containsKey("extra")) {
                    banner.setLeagueId(bundle.getString("extra"));
                }
                if (bundle.containsKey("avatarLink")) {
                    banner.setAvatarLink(bundle.getString("avatarLink"));
                }
                if (bundle.containsKey("sex")) {
                    // Bundle.getInt returns 0 if "sex" was stored with another type.
                    banner.setSex(bundle.getInt("sex"));
                }

                // Get Usual Data
                String action = bundle.containsKey("action") ? bundle.getString("action") : "action_chat";
                // Together with the "action_chat" default above, missing keys yield sender id 0
                // and empty strings rather than null.
                int senderId = bundle.containsKey("senderId") ? bundle.getInt("senderId") : 0;
                String senderName = bundle.containsKey("senderName") ? bundle.getString("senderName") : "";
                String msg = bundle.containsKey("msg") ? bundle.getString("msg") : "";
                String gcid = bundle.containsKey("gcid") ? bundle.getString("gcid") : "";

                // Get Extra Data
                if (bundle.containsKey("catId")) {
                    banner.setLevel(bundle.getInt("catId"));
                }
                if (bundle.containsKey("userId")) {
                    banner.setGameId(bundle.getInt("userId"));
                }
                if (bundle.containsKey("avatarResource")) {
                    banner.setCircleImage(bundle.getInt("avatarResource"));
                }

                banner.show(activity, action, senderId, senderName, msg, gcid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
