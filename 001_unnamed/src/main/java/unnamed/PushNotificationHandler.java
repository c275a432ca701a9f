/*
 * Dispatches each incoming push by its action string to chat updates, competition and league
 * results, friend and visit alerts, admin messages, gifts or event-bus posts, and also builds a
 * few outgoing pushes. handlePushNotification reads the current profile from AppSession. For each
 * action it writes to AppSession stores, then either shows a system notification through
 * NotificationBuilder when BoomApp.isReady() is false or sends an in-app banner broadcast through
 * the local broadcast manager. Several cases then broadcast "updateMainNotif" so listeners can
 * refresh. The only shared state is the static chat listener registered by setChatListener, which
 * delivery pushes call after marking chats with state 4. Admin pushes that arrive while the app is
 * not ready go through NotificationBitmapTask, which loads images off the main thread before
 * notifying.
 */
package unnamed;

import android.support.v4.content.LocalBroadcastManager;
import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;

import ir.talbetro.boom.R;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.AdminMessageExtra;
import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.model.db.ChatModel;
import ir.talbetro.boom.model.db.Friend;
import ir.talbetro.boom.model.db.NotificationModel;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.db.VisitProfileModel;
import ir.talbetro.boom.model.gcm.PushNotificationData;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.CoinResponse;
import ir.talbetro.boom.model.websocket.WsChat;
import ir.talbetro.boom.ui.activity.ChatDetailActivity;
import ir.talbetro.boom.ui.activity.DialogActivity;

import java.util.List;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Has only static members, so callers use it without creating an instance; the chat listener stays
 * in its static field until setChatListener replaces it.
 */
public class PushNotificationHandler {

    /**
     * Set by setChatListener and read in the action_delivered and action_pay_for_me_delivered
     * cases. When it is null, stored chat states still change but no screen callback is made.
     */
    private static ChatDetailActivity.ChatUpdateListener chatListener;

    /**
     * Entry point for every received push. The action string selects one case, and an action that
     * matches no case passes through the switch with no effect. Several cases first compare the
     * push's receiver id with the session profile's id, so pushes addressed to another account are
     * dropped.
     */
    public static void handlePushNotification(Context context, PushNotificationData pushData) {
//        Check push is not empty and action is not empty
        if (pushData == null || TextUtils.isEmpty(pushData.getAction()))
            return;

        // Read once here and shared by the later cases; the friend cases also change its counters
        // and hand it back to the session through changeProfileId.
        Profile userProfile = AppSession.getInstance().getProfile();

        // Declared before the switch because all case blocks share one scope; the competition
        // cases and the admin cases each assign these themselves.
        NotificationModel notificationModel;
        boolean isSaved;
        switch (pushData.getAction()) {
            case "action_chat":
                WsChat message = pushData.getWsChat();
                final int receiver = pushData.getReceiverId();
                final int sender = pushData.getSenderId();
                // A message addressed to another account id is ignored; otherwise ChatNotifier
                // handles it, given the sender id.
                if (receiver == AppSession.getInstance().getProfile().getId()) {
//                    While chat is disabled, only senders known to the session are notified
                    if (AppData.getInstance().disableChat) {
                        if (AppSession.getInstance().hasChatUser(sender)) {
                            ChatNotifier.onChatMessageReceived(context, message, sender);
                        }
                    } else {
                        ChatNotifier.onChatMessageReceived(context, message, sender);
                    }
                }
                break;
            case "action_delivered":
                final int senderId = pushData.getSenderId();

                // Fetches the chats still pending toward this sender; an empty list makes the loop
                // below a no-op.
                List<ChatModel> models = AppSession.getInstance().getPendingChats(senderId);
                // True when the sender id stored in AppPreferences equals this push's sender.
                // Example: stored 42 and push sender 42 gives true, so the listener sees each
                // update; push sender 7 gives false, and only the stored states change.
                boolean isCurrentChat = AppPreferences.getSnederId(context) == senderId;
                for (ChatModel m : models) {
                    // Persists state 4 by chat id and sets the same state on the in-memory model,
                    // so the listener receives the updated object.
                    AppSession.getInstance().updateChatState(m.getId(), 4);
                    m.setState(4);
                    if (isCurrentChat && chatListener != null) {
                        chatListener.onChatUpdated(m, senderId, false);
                    }
                }
                break;
            case "action_draw_competition":
            case "action_topic_competition":
            case "action_painting_competition":
            case "action_league":
                // Results need a non-empty extra JSON; with an empty extra this case does nothing,
                // not even the coin refresh.
                if (!TextUtils.isEmpty(pushData.getExtra())) {
                    // Starts an asynchronous coin refresh; its result reaches AppSession later and
                    // does not affect the notification built here.
                    updateTimedCoin();
                    Gson gson = new Gson();
                    // The extra must be JSON that Gson can map to AdminMessageExtra; malformed
                    // text throws out of this method before anything is shown or saved.
                    AdminMessageExtra adminMessageExtra = gson.fromJson(pushData.getExtra(), AdminMessageExtra.class);
                    // Both start as empty strings and stay empty if the extra's own action matches
                    // none of the four inner cases.
                    String dialogDescription = "";
                    String dialogTitle = "";
                    // The texts are chosen by the action inside the extra, while the save target
                    // further down is chosen by the push's own action.
                    switch (adminMessageExtra.getAction()) {
                        case "action_draw_competition":
                            dialogTitle = context.getString(R.string.draw_competition_finished_title);
                            dialogDescription = context.getString(R.string.draw_competition_finished_description);

                            // Positions 1 to 3 get their own texts with the formatted prize. Any
                            // other position, including 0, uses the generic text that shows both
                            // position and prize. Example: position 7 with prize 500 fills the top
                            // description with the formatted 7 and 500.
                            switch (adminMessageExtra.getPosition()) {
                                case 1:
                                    dialogDescription = context.getString(R.string.draw_competition_first_description, NumberFormatter.format(String.valueOf(adminMessageExtra.getPrize())));
                                    break;
                                case 2:
                                    dialogDescription = context.getString(R.string.draw_competition_second_description, NumberFormatter.format(String.valueOf(adminMessageExtra.getPrize())));
                                    break;
                                case 3:
                                    dialogDescription = context.getString(R.string.draw_competition_third_description, NumberFormatter.format(String.valueOf(adminMessageExtra.getPrize())));
                                    break;
                                default:
                                    dialogDescription = context.getString(R.string.draw_competition_top_description, NumberFormatter.format(adminMessageExtra.getPosition()), NumberFormatter.format(adminMessageExtra.getPrize()));
                                    break;
                            }
                            break;
                        case "action_topic_competition":
                            dialogTitle = context.getString(R.string.topic_competition_finished_title);
                            dialogDescription = context.getString(R.string.topic_competition_finished_description);

                            // Same position rule as the drawing competition, with the topic texts.
                            switch (adminMessageExtra.getPosition()) {
                                case 1:
                                    dialogDescription = context.getString(R.string.topic_competition_first_description, NumberFormatter.format(String.valueOf(adminMessageExtra.getPrize())));
                                    break;
                                case 2:
                                    dialogDescription = context.getString(R.string.topic_competition_second_description, NumberFormatter.format(String.valueOf(adminMessageExtra.getPrize())));
                                    break;
                                case 3:
                                    dialogDescription = context.getString(R.string.topic_competition_third_description, NumberFormatter.format(String.valueOf(adminMessageExtra.getPrize())));
                                    break;
                                default:
                                    dialogDescription = context.getString(R.string.topic_competition_top_description, NumberFormatter.format(adminMessageExtra.getPosition()), NumberFormatter.format(adminMessageExtra.getPrize()));
                                    break;
                            }
                            break;
                        case "action_painting_competition":
                            dialogTitle = context.getString(R.string.painting_competition_finished_title);
                            dialogDescription = context.getString(R.string.painting_competition_finished_description);

                            // Same position rule again, with the painting texts.
                            switch (adminMessageExtra.getPosition()) {
                                case 1:
                                    dialogDescription = context.getString(R.string.painting_competition_first_description, NumberFormatter.format(String.valueOf(adminMessageExtra.getPrize())));
                                    break;
                                case 2:
                                    dialogDescription = context.getString(R.string.painting_competition_second_description, NumberFormatter.format(String.valueOf(adminMessageExtra.getPrize())));
                                    break;
                                case 3:
                                    dialogDescription = context.getString(R.string.painting_competition_third_description, NumberFormatter.format(String.valueOf(adminMessageExtra.getPrize())));
                                    break;
                                default:
                                    dialogDescription = context.getString(R.string.painting_competition_top_description, NumberFormatter.format(adminMessageExtra.getPosition()), NumberFormatter.format(adminMessageExtra.getPrize()));
                                    break;
                            }
                            break;
                        case "action_league":
                            // The league is looked up among the session's categories by the id in
                            // the extra. The prizes shown come from that category, not from the
                            // extra.
                            Category category = AppSession.getInstance().getCategoryById(adminMessageExtra.getId());
                            if (category == null || !category.isLeague()) {
//                                Unknown or non-league category: nothing is shown or saved
                                return;
                            }

                            dialogTitle = context.getString(R.string.league_dialog_title, category.getName());
                            dialogDescription = context.getString(R.string.league_dialog_description, category.getName());

                            // No default branch: positions other than 1 to 3 keep the generic
                            // league description set just above.
                            switch (adminMessageExtra.getPosition()) {
                                case 1:
                                    dialogDescription = context.getString(R.string.league_first_position_description, category.getName(), NumberFormatter.format(String.valueOf(category.getFirstPrize())));
                                    break;
                                case 2:
                                    dialogDescription = context.getString(R.string.league_second_position_description, category.getName(), NumberFormatter.format(String.valueOf(category.getSecondPrize())));
                                    break;
                                case 3:
                                    dialogDescription = context.getString(R.string.league_third_position_description, category.getName(), NumberFormatter.format(String.valueOf(category.getThirdPrize())));
                                    break;
                            }
                            break;
                    }

                    // A bundled medal image, cropped to a circle, is the large icon for all four
                    // result kinds.
                    Bitmap tala = AvatarLoader.toCircleBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.medal_tala));
                    // Passes the fixed value 1395, the push's notification id and the app yellow
                    // colour; the extra JSON goes along with the notification.
                    NotificationBuilder.getInstance().notifyWithStyleAndColor(context, 2,
                            pushData.getAction(),
                            pushData.getSenderId(), dialogTitle, dialogDescription, pushData.getExtra(),
                            null, tala, 1395, pushData.getNotificationId(), R.color.app_yellow);

                    // The stored record repeats the shown title and text and keeps the raw extra
                    // JSON next to them, stamped with the current time and type 0.
                    notificationModel = new NotificationModel();
                    notificationModel.actionType = pushData.getAction();
                    notificationModel.title = dialogTitle;
                    notificationModel.text = dialogDescription;
                    notificationModel.extra = pushData.getExtra();
                    notificationModel.date = System.currentTimeMillis();
                    notificationModel.type = 0;

                    // Each result kind goes to its own store in AppSession. These comparisons
                    // match the outer case labels, so exactly one branch runs.
                    if (pushData.getAction().equals("action_league")) {
                        AppSession.getInstance().saveLeagueNotification(notificationModel);
                    } else if (pushData.getAction().equals("action_draw_competition")) {
                        AppSession.getInstance().saveDrawCompetitionNotification(notificationModel);
                    } else if (pushData.getAction().equals("action_topic_competition")) {
                        AppSession.getInstance().saveTopicCompetitionNotification(notificationModel);
                    } else if (pushData.getAction().equals("action_painting_competition")) {
                        AppSession.getInstance().savePaintingCompetitionNotification(notificationModel);
                    }

                }
                break;
            case "action_question_confirmed":
                // Needs a non-empty extra, like the competition cases, and also triggers a coin
                // refresh.
                if (!TextUtils.isEmpty(pushData.getExtra())) {
                    updateTimedCoin();
                    // A random int is used here as the notification id, where the competition
                    // cases pass the fixed 1395.
                    int notifyId = new Random().nextInt();
                    Gson gson = new Gson();
                    AdminMessageExtra adminMessageExtra = gson.fromJson(pushData.getExtra(), AdminMessageExtra.class);
                    Profile profile = AppSession.getInstance().getProfile();
                    String dialogTitle = context.getString(R.string.check_question_title);
                    // The display name and the question title are each wrapped in double quotes
                    // before being formatted into the text.
                    String dialogDescription = context.getString(R.string.check_question_confirmed_description,
                            "\"" + profile.getDisplayName() + "\"",
                            "\"" + adminMessageExtra.getQuestionTitle() + "\"",
                            NumberFormatter.format(adminMessageExtra.getPrize()));


                    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    // A fixed Unicode character is placed before the text; the denied and invited
                    // cases add the same prefix.
                    dialogDescription = "\u200f" + dialogDescription;
                    // Shown under the action string alarmActionFreeCoin, not under the push's own
                    // action.
                    NotificationBuilder.getInstance().notifyWithStyle(context, 2,
                            "alarmActionFreeCoin",
                            pushData.getSenderId(), dialogTitle, dialogDescription, pushData.getExtra(),
                            null, icon, notifyId, pushData.getNotificationId());

                    // Also saved as a notification record with friend id -1 and the raw extra,
                    // through createNotification.
                    createNotification("action_question_confirmed", dialogTitle, dialogDescription, -1, pushData.getExtra());

                }
                break;
            case "action_question_denied":
                // Same shape as the confirmed case but without a coin refresh or a prize in the
                // text.
                if (!TextUtils.isEmpty(pushData.getExtra())) {
                    Gson gson = new Gson();
                    AdminMessageExtra adminMessageExtra = gson.fromJson(pushData.getExtra(), AdminMessageExtra.class);
                    Profile profile = AppSession.getInstance().getProfile();
                    String dialogTitle = context.getString(R.string.check_question_title);
                    int notifyId = new Random().nextInt();
                    String dialogDescription = context.getString(R.string.check_question_denied_description,
                            "\"" + profile.getDisplayName() + "\"",
                            "\"" + adminMessageExtra.getQuestionTitle() + "\"");


                    // The denial cause from the extra is appended after a CRLF line break, before
                    // the Unicode prefix is added.
                    dialogDescription = dialogDescription + "\r\n" + adminMessageExtra.getDeniedCause();
                    dialogDescription = "\u200f" + dialogDescription;

                    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    NotificationBuilder.getInstance().notifyWithStyle(context, 2,
                            "alarmActionFreeCoin",
                            pushData.getSenderId(), dialogTitle, dialogDescription, pushData.getExtra(),
                            null, icon, notifyId, pushData.getNotificationId());
                    createNotification("action_question_denied", dialogTitle, dialogDescription, -1, pushData.getExtra());
                }
                break;
            case "action_invite_to_play":
                // The only case that checks the profile for null before comparing ids; the invite
                // itself is handled by InviteToPlayHandler.
                if (userProfile != null && userProfile.getId() == pushData.getReceiverId()) {
                    InviteToPlayHandler.handleInvitePush(pushData);
                }
                break;
            case "action_delivery":
                if (userProfile.getId() == pushData.getReceiverId()) {
                    // Forwards the sender, receiver and deliver type to event-bus subscribers;
                    // nothing is stored here.
                    EventBus.getDefault().post(new DeliveryEvent(pushData.getSenderId(), pushData.getReceiverId(), pushData.getDeliverType()));
                }
                break;
            case "action_do_not_want_to_play":
                if (userProfile.getId() == pushData.getReceiverId()) {
                    // The same PlayingState event carries false here and true in the next case, so
                    // subscribers tell the two apart by that flag.
                    EventBus.getDefault().post(new PlayingState(pushData.getSenderId(), false));
                }
                break;
            case "action_friend_is_playing":
                if (userProfile.getId() == pushData.getReceiverId()) {
                    EventBus.getDefault().post(new PlayingState(pushData.getSenderId(), true));
                }
                break;


            case "action_back_pressed":
                if (userProfile.getId() == pushData.getReceiverId()) {
                    // Subscribers receive only the sender id in a SenderIdEvent.
                    EventBus.getDefault().post(new SenderIdEvent(pushData.getSenderId()));
                }
                break;
            case "action_friend_request_accepted":
                if (userProfile.getId() == pushData.getReceiverId()) {
                    // The message is built before choosing how to show it, because both the system
                    // notification and the banner use it.
                    String msg = context.getString(R.string.friend_request_accepted, pushData.getSenderName());

                    //Notify with system notification or banner
                    if (!BoomApp.isReady()) {
                        Bitmap avatar = NotificationBuilder.getInstance().loadBitmap(context, pushData.getSenderAvatar());
                        // The visit-notification preference, not the friend-request one, decides
                        // whether this alert is shown.
                        if (AppPreferences.isVisitNotification(context))
                            NotificationBuilder.getInstance().notifyWithStyle(context, 2,
                                    "action_visit_profile",
                                    pushData.getSenderId(), context.getString(R.string.boom_fa), msg,
                                    null, null, avatar, 1395, pushData.getNotificationId());
                    } else {
                        // Banner path: the broadcast carries the action, sender name, message,
                        // avatar link and sex for receivers of showMsgBannerAction. The broadcast
                        // and the alert sound are sent only when the preference allows.
                        Intent intent = new Intent();
                        intent.setAction("showMsgBannerAction");
                        intent.putExtra("action", pushData.getAction());
                        intent.putExtra("senderName", pushData.getSenderName());
                        intent.putExtra("msg", msg);
                        intent.putExtra("avatarLink", pushData.getSenderAvatar());
                        intent.putExtra("sex", pushData.getSex());
                        if (AppPreferences.isVisitNotification(context)) {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            NotificationBuilder.getInstance().playAlert(context);
                        }
                    }


                    // Sent whether or not an alert was shown, so listeners refresh even when this
                    // kind of notification is turned off.
                    Intent intent = new Intent();
                    intent.setAction("updateMainNotif");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    // Stores the new friend with the profile fields from the push and 0 as the
                    // last argument.
                    AppSession.getInstance().saveFriend(new Friend(pushData.getSenderId(), pushData.getSenderName(), pushData.getSenderAvatar(),
                            pushData.getSenderLocation(), pushData.getAge(), pushData.getSex(), 0));
                    // The friend count goes up by one and the changed profile is passed back to
                    // the session under its own id.
                    userProfile.setFriendCount(userProfile.getFriendCount() + 1);
                    AppSession.getInstance().changeProfileId(userProfile, userProfile.getId());
                    // Also records the acceptance in the visit-profile store, with the current
                    // time and 2 as the last argument.
                    AppSession.getInstance().saveVisitProfile(VisitProfileModel.createFriendRequestAcceptedNotificationModel(pushData.getSenderId(),
                            pushData.getSenderName(), pushData.getSenderAvatar(),
                            System.currentTimeMillis(), pushData.getAge(), pushData.getSex(),
                            2));
                }
                break;
            case "action_friend_request":
                if (userProfile.getId() == pushData.getReceiverId()) {
                    // The request counter is raised and handed back before any alert, so it
                    // changes even when the friend-request preference is off.
                    userProfile.setFriendRequestCount(userProfile.getFriendRequestCount() + 1);
                    AppSession.getInstance().changeProfileId(userProfile, userProfile.getId());
                    String msg;
                    // A request with a description uses the longer text that includes it;
                    // otherwise only the sender name is shown.
                    if (!TextUtils.isEmpty(pushData.getDescription())) {
                        msg = context.getString(R.string.friend_request_received_with_description, pushData.getSenderName(), pushData.getDescription());
                    } else {
                        msg = context.getString(R.string.friend_request_received, pushData.getSenderName());
                    }

                    //Notify with system notification or banner
                    if (!BoomApp.isReady()) {
                        Bitmap avatar = NotificationBuilder.getInstance().loadBitmap(context, pushData.getSenderAvatar());
                        // Here the friend-request preference decides whether the alert appears.
                        if (AppPreferences.isFriendRequestNotification(context))
                            NotificationBuilder.getInstance().notifyWithStyle(context, 2,
                                    "action_visit_profile",
                                    pushData.getSenderId(), context.getString(R.string.boom_fa), msg,
                                    null, null, avatar, 1395, pushData.getNotificationId());
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("showMsgBannerAction");
                        intent.putExtra("action", pushData.getAction());
                        intent.putExtra("senderName", pushData.getSenderName());
                        intent.putExtra("msg", msg);
                        intent.putExtra("avatarLink", pushData.getSenderAvatar());
                        intent.putExtra("sex", pushData.getSex());
                        if (AppPreferences.isFriendRequestNotification(context)) {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            NotificationBuilder.getInstance().playAlert(context);
                        }
                    }

                    Intent intent = new Intent();
                    intent.setAction("updateMainNotif");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                break;
            case "action_visit_profile":
                // Only visits to this account from another account are recorded; a self-visit, or
                // a null context, does nothing.
                if (pushData.getReceiverId() == userProfile.getId()) {
                    if (userProfile.getId() != pushData.getSenderId()) {
                        if (null != context) {
                            // The visit is saved before counting, so the unseen count below
                            // already includes it.
                            AppSession.getInstance().saveVisitProfile(VisitProfileModel.createVisitProfileModel(1,
                                    pushData.getSenderId(), pushData.getSenderName(), pushData.getSenderAvatar(), System.currentTimeMillis(), pushData.getAge(),
                                    pushData.getSex(), 2));

                            // The text uses the singular form only when exactly one unseen visit
                            // is counted. In that case the sender's avatar is shown; otherwise the
                            // launcher icon and a count are used.
                            int count = BoomDatabase.getInstance().countUnseenVisits();
                            String text;
                            boolean isSingle;
                            if (count == 1) {
                                // Sex 1 selects the sir string and any other value the mam string.
                                text = context.getString(R.string.visit_single_text, pushData.getSex() == 1 ? context.getString(R.string.sir) : context.getString(R.string.mam), pushData.getSenderName());
                                isSingle = true;
                            } else {
                                // Example: three unseen visits give the multi text with the
                                // formatted number 3.
                                text = context.getString(R.string.visit_multi_text, NumberFormatter.format(String.valueOf(count)));
                                isSingle = false;
                            }
                            // A fixed symbol string and a space go in front of either text.
                            text = "\uD83D\uDCE3" + " " + text;

                            if (!BoomApp.isReady()) {
                                Bitmap icon = isSingle ? NotificationBuilder.getInstance().loadBitmap(context, pushData.getSenderAvatar()) : BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                                if (AppPreferences.isVisitNotification(context))
                                    NotificationBuilder.getInstance().notifyWithStyle(context, 2,
                                            "action_visit_profile",
                                            pushData.getSenderId(), context.getString(R.string.boom_fa), text,
                                            null, null, icon, 1395, pushData.getNotificationId());
                            } else {
                                Intent intent = new Intent();
                                intent.setAction("showMsgBannerAction");
                                intent.putExtra("action", "action_visit_profile");
                                intent.putExtra("senderName", pushData.getSenderName());
                                intent.putExtra("msg", text);
                                // For several visits the sex extra is forced to 0, while the
                                // sender's avatar link is still sent.
                                if (isSingle) {
                                    intent.putExtra("avatarLink", pushData.getSenderAvatar());
                                    intent.putExtra("sex", pushData.getSex());
                                } else {
                                    intent.putExtra("avatarLink", pushData.getSenderAvatar());
                                    intent.putExtra("sex", 0);
                                }
                                if (AppPreferences.isVisitNotification(context)) {
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    NotificationBuilder.getInstance().playAlert(context);
                                }
                            }
                            Intent intent = new Intent();
                            intent.setAction("updateMainNotif");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
                }
                break;
            case "action_pay_for_me_delivered":
                WsChat wsChat = pushData.getWsChat();
                // Marks the chat from the push with state 4 and the current time, with no receiver
                // check. The listener, if set, gets the reloaded model, with true as the third
                // argument where action_delivered passes false.
                AppSession.getInstance().updateChatStateAndDate(wsChat.getId(), 4, System.currentTimeMillis());
                if (chatListener != null) {
                    ChatModel chatModel = AppSession.getInstance().getChatModelById(wsChat.getId());
                    chatListener.onChatUpdated(chatModel, pushData.getSenderId(), true);
                }
                break;
            case "openLink":
            case "webViewLink":
            case "action_admin":
            case "openApp":
            case "openPage":
                // The five admin-style actions share one path; they differ only in the action
                // string kept on the model and passed on.
                notificationModel = new NotificationModel();
                notificationModel.actionType = pushData.getAction();

                // A default title is set first and replaced only when the push carries a non-empty
                // title.
                notificationModel.setTitle(context.getString(R.string.admin_message));
                if (!TextUtils.isEmpty(pushData.getTitle()))
                    notificationModel.setTitle(pushData.getTitle());
                // Without a description, nothing is saved or shown for these actions.
                if (!TextUtils.isEmpty(pushData.getDescription())) {
                    notificationModel.text = pushData.getDescription();
                    notificationModel.pageName = pushData.getPageName();
                    notificationModel.url = pushData.getUrl();

                    // categoryId must be numeric text when present. When it is absent, -1 is
                    // written back into the push so the later Integer.parseInt calls, for the
                    // detail intent and in NotificationBitmapTask, have a value to parse; the
                    // model's own categoryId is left untouched.
                    if (!TextUtils.isEmpty(pushData.getCategoryId())) {
                        notificationModel.categoryId = Integer.parseInt(pushData.getCategoryId());
                    } else {
                        pushData.setCategoryId("-1");
                    }
                    notificationModel.icon = pushData.getIcon();
                    notificationModel.bigImage = pushData.getBigImage();
                    isSaved = true;

                    // Saving is on by default, and only the exact string false turns it off.
                    // Example: false skips saving, while False, or no value at all, saves the
                    // model.
                    if (!TextUtils.isEmpty(pushData.getSaved())) {
                        isSaved = !(pushData.getSaved() != null && pushData.getSaved().equals("false"));
                    }
                    notificationModel.isViewed = false;
                    notificationModel.setDate(System.currentTimeMillis());
                    notificationModel.type = 0;
                    notificationModel.buttonText = pushData.getButtonText();
                    if (isSaved) {
                        AppSession.getInstance().saveNotification(notificationModel);
                    }

                    // When the app is not ready, images are fetched in the background and a system
                    // notification follows; this path sends no updateMainNotif broadcast.
                    if (!BoomApp.isReady()) {
                        new NotificationBitmapTask(pushData, notificationModel).execute();
                    } else {
                        // While the app is ready, the push flags pick one of three ways to show
                        // it: a detail screen, a link dialog, or a banner.
                        if (pushData.isShowDetail()) {
                            Intent intent = NotificationBuilder.getInstance().createIntent(context, pushData.getTitle(),
                                    pushData.getAction(), pushData.getUrl(), pushData.getPageName(),
                                    Integer.parseInt(pushData.getCategoryId()), pushData.isShowDetail(),
                                    pushData.isShowDialog(), notificationModel);
                            // Starting an activity from a context that is not an activity needs
                            // this flag on Android.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // No screen is opened while the user is in a game; the model may still
                            // have been saved above.
                            if (!AppPreferences.isInGame(context))
                                context.startActivity(intent);
                        } else {
                            if (pushData.isShowDialog()) {
                                Intent linkIntent = DialogActivity.createLinkIntent(
                                        context,
                                        pushData.getAction(),
                                        pushData.getTitle(),
                                        pushData.getDescription(),
                                        pushData.getBigImage(),
                                        pushData.getUrl(),
                                        pushData.getPageName(),
                                        pushData.getButtonText(),
                                        notificationModel.categoryId);

                                if (!AppPreferences.isInGame(context))
                                    context.startActivity(linkIntent);
                            } else {
                                // The banner always carries the action_admin label, whichever
                                // admin action arrived, and uses the title as the sender name.
                                Intent intent = new Intent();
                                intent.setAction("showMsgBannerAction");
                                intent.putExtra("action", "action_admin");
                                intent.putExtra("senderName", pushData.getTitle());
                                intent.putExtra("msg", pushData.getDescription());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }
                        Intent intent = new Intent();
                        intent.setAction("updateMainNotif");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
                break;

            case "action_invited":
                // There is no receiver check or preference gate: every invite push produces a
                // notification, with sender id 0.
                String inviteMessage = "\u200f" + context.getString(R.string.inviteText, pushData.getSenderName());

                Bitmap inviteBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                NotificationBuilder.getInstance().notifyWithStyle(context, 2,
                        "action_invited",
                        0, context.getString(R.string.boom_fa), inviteMessage,
                        null, null, inviteBitmap, 1395, pushData.getNotificationId());
                break;

            case "send_gift_action":

                // The counts from the push are applied first. A failure here is printed, and the
                // gift is still announced.
                try {
                    AppSession.getInstance().setChatCount(pushData.getChatCount());
                    AppSession.getInstance().setKeyCount(pushData.getTokenCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String giftTitle = context.getString(R.string.gift_tittle);
                String giftMessage = context.getString(R.string.gift_received_message, pushData.getSenderName(), pushData.getGiftTitle());
                String giftAction = "send_gift_action";
                Bitmap giftBitmap;

                // Gift type 3 switches to the love variant, with its own icon, title, message and
                // action string; every other type keeps the generic gift text and icon.
                if (pushData.getGiftType() == 3) {
                    giftBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_love_notification);
                    giftTitle = context.getString(R.string.love_gift_tittle);
                    giftMessage = context.getString(R.string.love_gift_received_message, pushData.getSenderName());
                    giftAction = "send_love_gift_action";
                } else {
                    giftBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_gift_notification);
                }

                final String action = giftAction;
                final String msg = giftMessage;
                final String headLine = giftTitle;
                final Bitmap bm = giftBitmap;

                // The record is saved before the notification is shown, and the same object is
                // passed to notifyFromModel; the sender id is read from the field directly.
                final NotificationModel giftNotification = createNotification(action, headLine, msg, pushData.senderId, "");

                // Built with the application context rather than the one passed in, with category
                // -1 and an empty page name and url.
                NotificationBuilder.getInstance().notifyFromModel(BoomApp.getAppContext()
                        , 2
                        , headLine, msg, action
                        , -1, ""
                        , ""
                        , bm
                        , null
                        , 1395
                        , pushData.getNotificationId()
                        , false, false, giftNotification);
                // Sent after every gift, so listeners refresh without any preference check.
                Intent intent = new Intent();
                intent.setAction("updateMainNotif");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            case "action_say_hello":
                if (AppPreferences.isSayHelloNotification(context)) {
                    // Needs both the preference and a positive sender id with a non-empty name;
                    // otherwise nothing is shown.
                    if (pushData.getSenderId() > 0 && !TextUtils.isEmpty(pushData.getSenderName())) {

                        Bitmap avatar = NotificationBuilder.getInstance().loadBitmap(context, pushData.getSenderAvatar());

                        String helloMessage = "\uD83D\uDCE3 " + context.getString(R.string.sayHelloDesc, pushData.getSenderName());
                        NotificationBuilder.getInstance().notifyWithStyle(context, 2,
                                "action_say_hello", pushData.getSenderId(),
                                context.getString(R.string.boom_fa), helloMessage,
                                null, null, avatar, 1395, pushData.getNotificationId());
                    }
                }
                break;
            case "action_draw_like":
                String likeMessage = null;
                // The counted form is used only when both like counts are positive. Example: 3
                // likes of 10 fills in both numbers; 0 likes of 10 gives the plain text.
                if (pushData.getDrawLikes() > 0 && pushData.getDrawTotalLikes() > 0) {
                    likeMessage = "\uD83D\uDCE3 " + context.getString(R.string.draw_liked_message,
                            NumberFormatter.format(pushData.getDrawLikes()),
                            NumberFormatter.format(pushData.getDrawTotalLikes()));
                } else {
                    likeMessage = "\uD83D\uDCE3 " + context.getString(R.string.draw_liked_message_without_like);
                }


                Bitmap likeBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_love);
                // The image is decoded first, but the notification appears only when the
                // drawing-like preference is on.
                if (AppPreferences.isDrawLikedNotification(context)) {
                    NotificationBuilder.getInstance().notifyWithStyle(context, 2,
                            "action_draw_like", pushData.getSenderId(),
                            context.getString(R.string.boom_fa), likeMessage,
                            null, null, likeBitmap, 1395, pushData.getNotificationId());
                }
                break;

            case "action_block":
                // Posts a BlockEvent with the sender id when the push targets this account.
                if (pushData.getReceiverId() == AppSession.getInstance().getProfile().getId()) {
                    EventBus.getDefault().post(new BlockEvent(pushData.getSenderId()));
                }
                break;
        }
    }

    /**
     * Builds a notification record stamped with the current time and type 0, saves it in
     * AppSession and returns it, so the caller can pass the same object on. It shows nothing by
     * itself.
     */
    private static NotificationModel createNotification(String action, String headLine, String msg, int friendId, String extra) {
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.actionType = action;
        notificationModel.title = headLine;
        notificationModel.text = msg;
        notificationModel.friendId = friendId;
        notificationModel.extra = extra;

        notificationModel.date = System.currentTimeMillis();
        notificationModel.type = 0;

        AppSession.getInstance().saveNotification(notificationModel);
        return notificationModel;
    }

    /**
     * Replaces the single shared listener; passing null stops the chat-update callbacks.
     */
    public static void setChatListener(ChatDetailActivity.ChatUpdateListener chatListener) {
        PushNotificationHandler.chatListener = chatListener;
    }

    /**
     * Builds an outgoing openLink push whose url is the app link from ActivityNavigator and sends
     * it to the device identified by oneSignalId. The title, description and icon come straight
     * from the caller.
     */
    public static void sendLinkNotification(int receiverId, String oneSignalId, int senderId, String
            title, String description, String icon
    ) {
        PushNotificationData pushNotificationData = new PushNotificationData();
        pushNotificationData.action = "openLink";
        pushNotificationData.receiverId = receiverId;
        pushNotificationData.senderId = senderId;
        pushNotificationData.title = title;
        pushNotificationData.description = description;
        String url = ActivityNavigator.getAppLink(BoomApp.getAppContext());
        pushNotificationData.url = url;
        pushNotificationData.icon = icon;
        PushNotifier.sendPush(pushNotificationData, oneSignalId, null);
    }

    /**
     * Sends action_back_pressed from userId to friendId; on the receiving side,
     * handlePushNotification turns it into a SenderIdEvent that carries userId.
     */
    public static void sendBackPressed(int userId, int friendId, String oneSignalId) {
        PushNotificationData pushNotificationData = new PushNotificationData();
        pushNotificationData.setAction("action_back_pressed");
        pushNotificationData.setSenderId(userId);
        pushNotificationData.setReceiverId(friendId);
        PushNotifier.sendPush(pushNotificationData, oneSignalId, null);
    }

    /**
     * Sends action_delivery with the current profile as sender and userId as receiver; the
     * receiving handler posts a DeliveryEvent with the same deliver type.
     */
    public static void sendDelivery(int userId, String oneSignalId, String gameType, String deliverType) {
        AppSession appSession = AppSession.getInstance();
        Profile userProfile = appSession.getProfile();

        final PushNotificationData pushData = new PushNotificationData();
        pushData.setAction("action_delivery");
        pushData.setSenderId(userProfile.getId());
        pushData.setReceiverId(userId);
        pushData.setDeliverType(deliverType);

        PushNotifier.sendPush(pushData, oneSignalId, null);
    }

    /**
     * Requests the user's coins asynchronously and, when the response arrives, stores the coin and
     * timed-coin amounts in AppSession. The failure callback leaves the stored values as they
     * were, and exceptions from the call or from storing are printed and swallowed.
     */
    private static void updateTimedCoin() {
        try {
            BoomApiClient.getMainInstance().getUserCoin(new Callback() {
                @Override
                public void success(Object coinResponse, Response response) {
                    onCoinResponse((CoinResponse) coinResponse, response);
                }

                // Reached only from success; the cast there assumes the response body is a
                // CoinResponse.
                public void onCoinResponse(CoinResponse coinResponse, Response response) {
                    try {
                        AppSession.getInstance().setCoinAndTimedCoin(BillingManager.getCoinAmount(coinResponse), coinResponse.getTimedCoin());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Downloads the icon and big image, then shows the notification
    static class NotificationBitmapTask extends AsyncTask {

        /**
         * icon falls back to the launcher image when no url is given. bigImage stays null unless a
         * url is given and its download returns a bitmap.
         */
        private Bitmap icon, bigImage;
        /**
         * These defaults are replaced by the constructor, and the private constructor is the only
         * way to create the task.
         */
        private PushNotificationData pushData = new PushNotificationData();
        private NotificationModel notificationModel = new NotificationModel();


        private NotificationBitmapTask(PushNotificationData pushData, NotificationModel notificationModel) {
            this.pushData = pushData;
            this.notificationModel = notificationModel;
        }

        /**
         * Runs on a background thread, so the downloads do not block the main thread. Any
         * exception is printed, and onPostExecute still runs with whatever was loaded.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                if (!TextUtils.isEmpty(pushData.getIcon())) {
                    icon = AvatarLoader.downloadBitmap(pushData.getIcon());
                } else {
                    icon = BitmapFactory.decodeResource(BoomApp.getAppContext().getResources(), R.mipmap.ic_launcher);
                }
                if (!TextUtils.isEmpty(pushData.getBigImage())) {
                    AppLogger.debug("big image url not null . . .");
                    bigImage = AvatarLoader.downloadBitmap(pushData.getBigImage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Type 2 is the default. A loaded big image switches to type 4 and also replaces the
            // icon, so both image arguments carry the big image.
            int type = 2;
            if (bigImage != null) {
                type = 4;
                icon = bigImage;
                AppLogger.debug("big image loaded . . .");
            } else {
                AppLogger.debug("big image not loaded . . .");
            }

            // The parseInt here relies on the handler having set categoryId to -1 when it was
            // empty.
            NotificationBuilder.getInstance().notifyFromModel(BoomApp.getAppContext()
                    , type
                    , pushData.getTitle(), pushData.getDescription(), pushData.getAction()
                    , Integer.parseInt(pushData.getCategoryId()), pushData.getPageName(), pushData.getUrl(), icon
                    , bigImage, 1395
                    , pushData.getNotificationId()
                    , pushData.isShowDetail(), pushData.isShowDialog(), notificationModel);

        }
    }
}
