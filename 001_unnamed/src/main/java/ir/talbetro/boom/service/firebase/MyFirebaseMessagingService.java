/*
 * Turns an incoming Firebase data message into a PushNotificationData and hands it to
 * PushNotificationHandler. Nothing happens unless the data map holds an action key; every other
 * field is copied only when its key is present, and a few keys must also be non-empty. Numeric
 * values are parsed with Integer.parseInt: the like, gift type, chat count and token count fields
 * each have their own catch, so a bad value leaves just that field unset. A bad receiverId,
 * senderId, notificationId, age or sex, or malformed wsChat JSON, falls to the outer catch
 * instead, and the message is dropped without reaching the handler.
 */
package ir.talbetro.boom.service.firebase;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import ir.talbetro.boom.model.gcm.PushNotificationData;
import ir.talbetro.boom.model.rest.UserPicture;
import ir.talbetro.boom.model.websocket.WsChat;

import java.util.Map;

import unnamed.AppLogger;
import unnamed.PushNotificationHandler;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Keys in the incoming data map for the optional fields read below.
     */
    private final String startPlayingKey = "startPlaying";
    private final String deliverTypeKey = "deliverType";
    private final String extraKey = "extra";
    private final String showDetailKey = "showDetail";
    private final String showDialogKey = "showDialog";
    private final String bigImageKey = "bigImage";
    private final String senderUserNameKey = "senderUserName";
    private final String senderLocationKey = "senderLocation";
    private final String buttonTextKey = "buttonText";
    private final String notificationIdKey = "notificationId";
    private final String currentLikeKey = "current_like";
    private final String totalLikeKey = "total_like";
    private final String giftTitleKey = "giftTitle";
    private final String giftTypeKey = "giftType";
    private final String chatCountKey = "chatCount";
    private final String tokenCountKey = "tokenCount";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        try {

            // Logs the whole data map before any check, including messages later ignored for
            // lacking an action.
            AppLogger.info("Fcm message received, " + remoteMessage.getData().toString());
            PushNotificationData pushNotificationData = new PushNotificationData();
            Map<String, String> data = remoteMessage.getData();

            // Without an action key the message is ignored entirely and the handler is never
            // called.
            if (data != null && data.containsKey("action")) {

                pushNotificationData.setAction(data.get("action"));

                // The sent time comes from RemoteMessage.getSentTime rather than from the string
                // in the map; the key only signals that a time is present.
                if (data.containsKey("google.sent_time")) {
                    pushNotificationData.setSendTime(remoteMessage.getSentTime());
                }

                if (data.containsKey("wsChat")) {
                    // Gson parses the JSON into WsChat; malformed JSON throws, and the outer catch
                    // drops the whole message.
                    pushNotificationData.setWsChat(new Gson().fromJson(data.get("wsChat"), WsChat.class));
                }

                if (data.containsKey("receiverId")) {
                    // Not wrapped in its own catch: a value such as "12a" throws
                    // NumberFormatException, which reaches the outer handler, so nothing is
                    // delivered. The same holds for senderId, notificationId, age and sex.
                    pushNotificationData.setReceiverId(Integer.parseInt(data.get("receiverId")));
                }

                if (data.containsKey("senderId")) {
                    pushNotificationData.setSenderId(Integer.parseInt(data.get("senderId")));
                }

                if (data.containsKey("notificationId")) {
                    pushNotificationData.setNotificationId(Integer.parseInt(data.get("notificationId")));
                }

                if (data.containsKey("title")) {
                    pushNotificationData.setTitle(data.get("title"));
                }

                if (data.containsKey("description")) {
                    pushNotificationData.setDescription(data.get("description"));
                }

                // Unlike the containsKey checks above, these four fields also skip empty strings,
                // so a key sent as "" leaves the field unset.
                if (!TextUtils.isEmpty(data.get("pageName"))) {
                    pushNotificationData.setPageName(data.get("pageName"));

                }
                if (!TextUtils.isEmpty(data.get("url"))) {
                    pushNotificationData.setUrl(data.get("url"));
                }

                if (!TextUtils.isEmpty(data.get("categoryId"))) {
                    pushNotificationData.setCategoryId(data.get("categoryId"));
                }

                if (!TextUtils.isEmpty(data.get("icon"))) {
                    pushNotificationData.setIcon(data.get("icon"));
                }

                // Copied as a raw string with no parsing.
                if (data.containsKey("saved")) {
                    pushNotificationData.setSaved(data.get("saved"));
                }

                if (data.containsKey("senderName")) {
                    pushNotificationData.setSenderName(data.get("senderName"));
                }

                if (data.containsKey("senderAvatar")) {
                    pushNotificationData.setSenderAvatar(data.get("senderAvatar"));
                }

                if (data.containsKey("age")) {
                    pushNotificationData.setAge(Integer.parseInt(data.get("age")));
                }

                if (data.containsKey("sex")) {
                    pushNotificationData.setSex(Integer.parseInt(data.get("sex")));
                }

                if (data.containsKey("senderGcmId")) {
                    pushNotificationData.setSenderGcmId(data.get("senderGcmId"));
                }

                // A bigImage key that is present but empty leaves the field unset.
                if (data.containsKey(bigImageKey)) {
                    String bigImage = data.get("bigImage");
                    if (!TextUtils.isEmpty(bigImage)) {
                        // relative paths get the picture host prefix, absolute URLs are used as they are
                        if (!bigImage.startsWith("http")) {
                            // For example "a.jpg" becomes UserPicture.PREFIX followed by "a.jpg",
                            // while a value starting with https is kept as is, because the check
                            // matches any string that begins with http.
                            bigImage = UserPicture.PREFIX + bigImage;
                        }
                        pushNotificationData.setBigImage(bigImage);
                    }
                }

                // Each like count has its own catch, so a non-numeric value skips only that field
                // and parsing carries on.
                try {
                    if (data.containsKey(currentLikeKey)) {
                        pushNotificationData.setDrawLikes(Integer.parseInt(data.get(currentLikeKey)));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                try {
                    if (data.containsKey(totalLikeKey)) {
                        pushNotificationData.setDrawTotalLikes(Integer.parseInt(data.get(totalLikeKey)));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (data.containsKey(senderUserNameKey)) {
                    pushNotificationData.setSenderUserName(data.get(senderUserNameKey));
                }
                if (data.containsKey(senderLocationKey)) {
                    pushNotificationData.setSenderLocation(data.get(senderLocationKey));
                }

                // Each flag is set only for the exact string "true"; "TRUE", "1" or anything else
                // leaves it untouched.
                if (data.containsKey(startPlayingKey)) {
                    String startPlaying = data.get(startPlayingKey);
                    if (!TextUtils.isEmpty(startPlaying)) {
                        if (startPlaying.equals("true")) {
                            pushNotificationData.setStartPlaying(true);
                        }
                    }
                }

                if (data.containsKey(showDetailKey)) {
                    String showDetail = data.get(showDetailKey);
                    if (!TextUtils.isEmpty(showDetail)) {
                        if (showDetail.equals("true")) {
                            pushNotificationData.setShowDetail(true);
                        }
                    }
                }

                if (data.containsKey(showDialogKey)) {
                    String showDialog = data.get(showDialogKey);
                    if (!TextUtils.isEmpty(showDialog)) {
                        if (showDialog.equals("true")) {
                            pushNotificationData.setShowDialog(true);
                        }
                    }
                }

                // Delivery type, extra, button text and gift title are passed through as raw
                // strings, empty values included.
                if (data.containsKey(deliverTypeKey)) {
                    pushNotificationData.setDeliverType(data.get(deliverTypeKey));
                }

                if (data.containsKey(extraKey)) {
                    pushNotificationData.setExtra(data.get(extraKey));
                }

                if (data.containsKey(buttonTextKey)) {
                    pushNotificationData.setButtonText(data.get(buttonTextKey));
                }

                if (data.containsKey(giftTitleKey)) {
                    pushNotificationData.setGiftTitle(data.get(giftTitleKey));
                }
                try {
                    if (data.containsKey(giftTypeKey)) {
                        pushNotificationData.setGiftType(Integer.parseInt(data.get(giftTypeKey)));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // These two catch any Exception, not only NumberFormatException, so any failure
                // skips just that count.
                try {
                    if (data.containsKey(chatCountKey)) {
                        pushNotificationData.setChatCount(Integer.parseInt(data.get(chatCountKey)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (data.containsKey(tokenCountKey)) {
                        pushNotificationData.setTokenCount(Integer.parseInt(data.get(tokenCountKey)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Reached only when every unwrapped step above succeeded; it receives this service
                // and the filled data object.
                PushNotificationHandler.handlePushNotification(this, pushNotificationData);
            }
        } catch (Exception ex) {
            // Exceptions are printed and swallowed, so a failing message ends here without any
            // call to the handler.
            ex.printStackTrace();
        }
    }
}
