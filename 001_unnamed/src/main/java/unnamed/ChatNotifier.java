/*
 * Handles an incoming websocket chat message. After checking the disableChat flag, it updates the
 * sender's ChatUser, or saves a placeholder and fetches the profile over REST, and only then calls
 * storeAndNotify. storeAndNotify saves a ChatModel, then either forwards the chat to the
 * registered chat-detail listener or marks it state 6. It then raises either a system notification
 * through NotificationTask or local broadcasts plus an EventBus event, depending on whether
 * BoomApp is ready. The static chatDetailListener is the only shared state and is set through
 * setChatDetailListener.
 */
package unnamed;

import android.support.v4.content.LocalBroadcastManager;
import org.greenrobot.eventbus.EventBus;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import ir.talbetro.boom.R;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.db.ChatModel;
import ir.talbetro.boom.model.db.ChatUser;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.model.websocket.WsChat;
import ir.talbetro.boom.ui.activity.ChatDetailActivity;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatNotifier {

    /**
     * Set through setChatDetailListener; when it is non-null and the sender id stored in
     * preferences matches, incoming chats go straight to it.
     */
    private static ChatDetailActivity.IncomingChatListener chatDetailListener;

    public static void onChatMessageReceived(Context context, WsChat chat, int senderId) {
        // If reading the flag fails, the error is logged and the message is still processed.
        try {
            if (AppData.getInstance().disableChat) {
                AppLogger.log("Chat is disabled, returning ...");
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        final ChatUser chatUser = AppSession.getInstance().getChatUser(senderId);
        // Single-element arrays let the anonymous callback below overwrite these values; they
        // start empty and take the stored user's values when that user exists.
        final String[] gcmId = {""};
        final String[] avatarLink = {""};
        if (chatUser != null) {
            gcmId[0] = chatUser.getGCMId();
            avatarLink[0] = chatUser.getAvaterLink();
            // A known sender's last message and sent date are updated before the message is
            // stored.
            chatUser.setLastMessage(chat.getMessage());
            chatUser.setLastMessageDate(chat.getSentDate());
            AppSession.getInstance().updateChatUser(chatUser);
        }
        // An unknown sender, or a stored one with id 0, is saved first as a placeholder. Its
        // profile is fetched before the message is stored. If that fetch fails, the message is
        // still stored and notified with the placeholder data.
        if (chatUser == null || chatUser.getUserId() == 0) {
            final ChatUser newUser = new ChatUser(senderId, chat.getSenderName(), "", false, 0);
            AppSession.getInstance().saveChatUser(newUser);
            // Uses the current profile's token; the callback runs later, so storing waits for the
            // network result.
            BoomApiClient.getMainInstance().getChatUserInfo(AppSession.getInstance().getProfile().getToken(), senderId,
                    new Callback<UserSerializer>() {
                        @Override
                        public void success(UserSerializer userSerializer, Response response) {
                            onUserLoaded(userSerializer, response);

                        }

                        // Not part of the Callback interface; success delegates here. It copies
                        // the server profile onto the placeholder and passes the fetched GCM id
                        // and avatar link on to storeAndNotify.
                        public void onUserLoaded(UserSerializer peerSerializer, Response response) {
                            newUser.setUserName(peerSerializer.getUsername());
                            newUser.setName(peerSerializer.getDisplayName());
                            newUser.setSex(peerSerializer.getSex());
                            newUser.setGCMId(peerSerializer.getGCMId());
                            gcmId[0] = peerSerializer.getGCMId();
                            avatarLink[0] = peerSerializer.getAvatarLink();
                            newUser.setIsBlocked(peerSerializer.userIsBlockedByMe());
                            newUser.setLastMessage(chat.getMessage());
                            newUser.setLastMessageDate(chat.getSentDate());
                            AppSession.getInstance().updateChatUser(newUser);
                            try {
                                storeAndNotify(context, senderId, chat, gcmId[0], avatarLink[0]);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // gcmId and avatarLink keep their earlier values, which are empty
                            // strings unless a stored user supplied them.
                            Log.d("ChatHelper", "userid " + senderId + " not found in server");
                            try {
                                storeAndNotify(context, senderId, chat, gcmId[0], avatarLink[0]);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
        } else
            storeAndNotify(context, senderId, chat, gcmId[0], avatarLink[0]);

    }

    /**
     * Does nothing for a null chat. The stored model is timestamped with the local time of
     * receipt, not the chat's sent date.
     */
    private static void storeAndNotify(Context context, int senderId, WsChat chat, String senderGcmId, final String avatarLink) {
        if (chat != null) {
            // A chat for the conversation that is open is saved as createReceivedChat builds it
            // and handed to the listener; every other chat is saved with state 6.
            if (chatDetailListener != null && AppPreferences.getSnederId(context) == senderId) {
                final ChatModel chatModel = ChatModel.createReceivedChat
                        (senderId, chat.getId(), chat.getMessage(), chat.messageId, System.currentTimeMillis());
                AppSession.getInstance().saveChat(chatModel);
                chatDetailListener.onIncomingChat(chat, senderId);
            } else {
                final ChatModel chatModel = ChatModel.createReceivedChat(senderId, chat.getId(),
                        chat.getMessage(), chat.messageId, System.currentTimeMillis());
                chatModel.setState(6);
                AppSession.getInstance().saveChat(chatModel);
            }

            // When BoomApp is not ready, a system notification is built on a background task if
            // chat notifications are enabled. When it is ready, in-app broadcasts are sent only
            // for senders other than the open chat.
            if (!BoomApp.isReady()) {
                if (AppPreferences.isChatNotification(context)) {
                    new NotificationTask(avatarLink).execute();
                }
            } else {
                // notify
                if (AppPreferences.getSnederId(context) != senderId) {
                    // show banner
                    Intent viewIntent = new Intent();
                    viewIntent.setAction("showMsgBannerAction");
                    viewIntent.putExtra("action", "action_chat");
                    viewIntent.putExtra("senderId", senderId);
                    viewIntent.putExtra("senderName", chat.getSenderName());
                    viewIntent.putExtra("msg", chat.getMessage());
                    viewIntent.putExtra("gcid", senderGcmId);

                    // The banner and alert sound depend on the chat notification preference; the
                    // list and detail refreshes depend on whether those screens are up.
                    if (AppPreferences.isChatNotification(context)) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(viewIntent);
                        NotificationBuilder.getInstance().playAlert(context);
                    }

                    // update message list
                    if (AppPreferences.isChatListUp(context)) {
                        final Intent updateIntent = new Intent();
                        updateIntent.setAction("updateMessageList");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent);
                    }

                    // update detail
                    if (AppPreferences.isChatDetailUp(context)) {
                        final Intent updateIntent = new Intent();
                        updateIntent.setAction("updateChatDetailNotif");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent);
                    }

                    // The main-screen refresh and the EventBus NewChatEvent are sent for every
                    // such message, whatever the preferences.
                    final Intent updateChatIntent = new Intent();
                    updateChatIntent.setAction("updateMainNotif");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(updateChatIntent);
                    EventBus.getDefault().post(new NewChatEvent());
                }
            }
            release();
        }
    }

    public static void release() {

    }

    /**
     * doInBackground fetches the bitmap off the main thread; onPostExecute then builds the
     * notification on the main thread from the stored unread counts.
     */
    static class NotificationTask extends AsyncTask {
        private String avatarLink;
        private Bitmap profileImage;

        private NotificationTask(String imageLink) {
            avatarLink = imageLink;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // TextUtils.isEmpty treats null and empty the same, so both fall back to the launcher
            // icon.
            if (!TextUtils.isEmpty(avatarLink)) {
                profileImage = NotificationBuilder.getInstance().loadBitmap(BoomApp.getAppContext(), avatarLink);
            } else {
                profileImage = BitmapFactory.decodeResource(BoomApp.getAppContext().getResources(), R.mipmap.ic_launcher);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Each entry is a String array holding the sender id at index 0 and the unread count
            // at index 1; an empty list posts nothing.
            final List<String[]> unreadMsgCounts = AppSession.getInstance().getUnreadChatCounts();

            int intentId = 1394;
            String title, msg, notificationTitle;
            title = BoomApp.getAppContext().getString(R.string.boom_fa);
            Notification.InboxStyle inboxStyle = null;
            int totalCount = 0;

            // With one sender and a single unread message, the title carries that sender's name
            // and the body is the last message text or the sticker label. More messages use the
            // app title and a count.
            if (unreadMsgCounts.size() == 1) {
                int senderId = Integer.valueOf(unreadMsgCounts.get(0)[0]);
                String count = NumberFormatter.format(unreadMsgCounts.get(0)[1]);
                final ChatUser chatUser = AppSession.getInstance().getChatUser(senderId);
                if (Integer.parseInt(count) == 1) {
                    notificationTitle = BoomApp.getAppContext().getString(R.string.one_new_messages_from_one_person_title, chatUser.getName());
                    final ChatModel chatModel = AppSession.getInstance().getLastChatModel(chatUser.getUserId());
                    if (chatModel.isSticker()) {
                        msg = BoomApp.getAppContext().getString(R.string.sticker);
                    } else {
                        msg = chatModel.getMessage();
                    }
                } else {
                    notificationTitle = BoomApp.getAppContext().getString(R.string.boom_fa);
                    msg = BoomApp.getAppContext().getString(R.string.new_messages1, count, chatUser.getName());

                }

                NotificationBuilder.getInstance().notifyWithStyle(
                        BoomApp.getAppContext(), 2, null,
                        chatUser.getUserId(), notificationTitle, msg,
                        null, null, profileImage, intentId, 0);
            } else if (unreadMsgCounts.size() > 1) {
                // Below Jelly Bean the loop is skipped, so inboxStyle stays null and totalCount
                // stays 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    inboxStyle = new Notification.InboxStyle();
                    for (String[] strings : unreadMsgCounts) {
                        int senderId = Integer.valueOf(strings[0]);
                        String senderName = AppSession.getInstance().getChatUser(senderId).getName();
                        final int count = Integer.valueOf(strings[1]);
                        inboxStyle.addLine(BoomApp.getAppContext().getString(R.string.new_messages_big_text,
                                NumberFormatter.format(String.valueOf(count)), senderName));
                        // Example: two senders with 2 and 3 unread give totalCount 5, and the
                        // summary is built from 5 and 2.
                        totalCount += count;

                    }
                }
                msg = BoomApp.getAppContext().getString(R.string.new_messages2,
                        String.valueOf(totalCount), String.valueOf(unreadMsgCounts.size()));
                NotificationBuilder.getInstance().notifyWithStyle(
                        BoomApp.getAppContext(), 3, null,
                        0, title, msg, null, inboxStyle,
                        profileImage, intentId, 0);
            }
        }
    }

    /**
     * Passing null detaches the listener, so later chats are saved with state 6 instead of being
     * forwarded.
     */
    public static void setChatDetailListener(ChatDetailActivity.IncomingChatListener listener) {
        chatDetailListener = listener;
    }

}
