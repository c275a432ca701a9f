/*
 * Backs a chat ListView with two row layouts, one for messages this user sent and one for messages
 * received from a single peer, chosen per row from sentOrReceived. Callers change the in-memory
 * messages list through addMessages, addMessage, updateMessage, updateMessageId,
 * updateMessageState and removeMessage, and these call notifyDataSetChanged when they change
 * something so getView redraws. getView shows delivery state, relative time, sticker or text, and
 * shows an avatar only on the last row of a run from one side. The pendingAnimations map links
 * addMessage to getView so a new row bounces in once, and the retry path calls back into the
 * hosting ChatDetailActivity.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.ChatModel;
import ir.talbetro.boom.model.db.ChatUser;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.ui.activity.ChatDetailActivity;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ChatAdapter extends BaseAdapter {
    /**
     * Keyed by the message's local id: true means the row has not yet played its entry animation,
     * and false means it already has. Only addMessage puts true, so rows loaded through
     * addMessages never animate.
     */
    private SparseArray<Boolean> pendingAnimations = new SparseArray<>();
    /**
     * Rows in display order: ListView position i is messages.get(i), and getView reads position +
     * 1 to decide whether to show the avatar.
     */
    private List<ChatModel> messages = new ArrayList<>();
    private Context context;
    /**
     * Passed to markChatsViewed whenever messages are added or a received message is updated.
     */
    private int peerId;
    private ChatUser chatUser;
    /**
     * Receives a message's server messageId when its row container is tapped; may be null.
     */
    private StringCallback messageListener;
    /**
     * Pixel values converted from 5 dp and 15 dp once in the constructor and applied as bubble
     * padding on every bind.
     */
    private int verticalPadding;
    private int horizontalPadding;
    /**
     * Captured once at construction, so sent-row avatars use the profile as it was then.
     */
    private Profile myProfile;
    private View.OnClickListener avatarClickListener;

    /**
     * context must be a ChatDetailActivity, because addMessage and the retry animation cast it to
     * that type.
     */
    public ChatAdapter(Context context, int peerId, ChatUser chatUser, StringCallback messageListener,
                       final View.OnClickListener avatarClickListener) {
        this.context = context;
        this.peerId = peerId;
        this.chatUser = chatUser;
        this.messageListener = messageListener;
        this.avatarClickListener = avatarClickListener;
        horizontalPadding = AppUtils.dpToPx(context.getResources(), 15);
        verticalPadding = AppUtils.dpToPx(context.getResources(), 5);
        myProfile = AppSession.getInstance().getProfile();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SentViewHolder holderSend;
        final ReceivedViewHolder holderRecive;
        // Type 1 selects the sent layout and 0 the received one; ListView hands back only a
        // convertView of the same type because getViewTypeCount reports two.
        int type = getItemViewType(position);
        final ChatModel model = messages.get(position);

        switch (type) {

            case 1:

                // findViewById runs once per inflated row; a recycled row brings its holder back
                // through the view tag.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                            .LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.row_chat_send, parent, false);
                    holderSend = new SentViewHolder();
                    holderSend.msgContainer = (RelativeLayout) convertView.findViewById(R.id.msgContainer);
                    holderSend.messageText = (TextView) convertView.findViewById(R.id.chat_textmsg);
                    holderSend.timeText = (TextView) convertView.findViewById(R.id.time);
                    holderSend.stickerImage = (ImageView) convertView.findViewById(R.id.imgSticker);
                    holderSend.refreshIcon = (TextView) convertView.findViewById(R.id.refreshIcon);
                    holderSend.avatarView = (PicHolder) convertView.findViewById(R.id.chat_imageview);
                    holderSend.clockIcon = (TextView) convertView.findViewById(R.id.clockIcon);
                    convertView.setTag(holderSend);
                } else
                    holderSend = (SentViewHolder) convertView.getTag();


                // State 0 is shown as failed: a red failure icon, failure text in place of the
                // time, and a retry control wired to this model.
                if (model.state == 0) {

                    {
                        holderSend.clockIcon.setText(context.getString(R.string.icon_custom_failed));
                        holderSend.clockIcon.setTextColor(context.getResources().getColor(R.color.palette_red));

                        holderSend.refreshIcon.setClickable(true);
                        holderSend.refreshIcon.setVisibility(View.VISIBLE);
                        holderSend.timeText.setText(context.getString(R.string.fail_chat_message));
                        showRetryButton(holderSend.refreshIcon, holderSend.messageText, model);
                        holderSend.messageText.getBackground().setAlpha(255);
                    }
                } else if (model.state == 2) {
                    {
                        // State 2 is pending: the bubble background drops to alpha 128 of 255, the
                        // retry control is hidden and disabled, and a grey clock icon shows.
                        holderSend.refreshIcon.setVisibility(View.INVISIBLE);
                        holderSend.refreshIcon.setClickable(false);
                        holderSend.messageText.getBackground().setAlpha(128);
                        holderSend.timeText.setText(context.getString(R.string.pending_chat_message));
                        holderSend.clockIcon.setText(context.getString(R.string.icon_custom_clock));
                        holderSend.clockIcon.setTextColor(context.getResources().getColor(R.color.gray110));
                    }
                } else {
                    {
                        // Any other state is treated as sent: state 4 gets the delivered icon and
                        // every other value the sent icon, both green.
                        holderSend.refreshIcon.setVisibility(View.INVISIBLE);
                        holderSend.refreshIcon.setClickable(false);
                        holderSend.messageText.getBackground().setAlpha(255);

                        if (model.state == 4) {
                            holderSend.clockIcon.setText(context.getString(R.string.icon_custom_delivered));
                            holderSend.clockIcon.setTextColor(context.getResources().getColor(R.color.app_green4));
                        } else {
                            holderSend.clockIcon.setText(context.getString(R.string.icon_custom_send));
                            holderSend.clockIcon.setTextColor(context.getResources().getColor(R.color.app_green4));
                        }

                        // A date of 0 or less hides the time; otherwise the relative label is
                        // passed through NumberFormatter.
                        if (model.date > 0) {
                            holderSend.timeText.setVisibility(View.VISIBLE);
                            holderSend.timeText.setText(NumberFormatter.format(formatRelativeTime(model.date)));
                        } else
                            holderSend.timeText.setVisibility(View.INVISIBLE);


                    }
                }

                // Tapping the container forwards the message's server id whatever its state, not
                // only for failed messages.
                holderSend.msgContainer.setOnClickListener(v -> resendMessage(model, v));


                // The avatar marks the end of a run. It shows on the last row, or when the next
                // message is not one this user sent. Example: rows sent, sent, received give a
                // hidden avatar on row 0 and a shown one on row 1.
                if (position == getCount() - 1) {
                    AvatarLoader.loadPicHolderImageDefault(context, holderSend.avatarView, myProfile.getAvatar(), myProfile.getSex());
                    showView(holderSend.avatarView);
                } else {
                    ChatModel nextMessage = messages.get(position + 1);
                    if (nextMessage.sentOrReceived == 1) {
                        holderSend.avatarView.setVisibility(View.INVISIBLE);
                    } else {
                        AvatarLoader.loadPicHolderImageDefault(context, holderSend.avatarView, myProfile.getAvatar(), myProfile.getSex());
                        showView(holderSend.avatarView);
                    }
                }


                // A sticker row loads model.getMessage() as an image. A text row resets
                // visibility, padding and size on every bind, because a recycled view may still
                // hold another message's settings.
                if (model.isSticker()) {
                    holderSend.messageText.setVisibility(View.GONE);
                    holderSend.stickerImage.setVisibility(View.VISIBLE);
                    AvatarLoader.loadImage(context, holderSend.stickerImage, model.getMessage());
                } else {
                    holderSend.stickerImage.setVisibility(View.GONE);
                    holderSend.messageText.setVisibility(View.VISIBLE);
                    holderSend.messageText.getBackground().setAlpha(255);
                    { // style
                        holderSend.messageText.setPadding(horizontalPadding, verticalPadding,
                                horizontalPadding, verticalPadding);
                        holderSend.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, context
                                .getResources().getInteger(R.integer.chatTextSize));
                        holderSend.messageText.setText(model.getMessage());
                    }
                }

                // animate a newly added message once
                if (pendingAnimations.get(model.getId()) != null &&
                        pendingAnimations.get(model.getId())) {
                    // The flag is set to false before the animation plays, so later rebinds of the
                    // same message during scrolling or notifyDataSetChanged do not bounce it
                    // again.
                    pendingAnimations.put(model.getId(), false);
                    YoYo.with(Techniques.BounceInUp)
                            .duration(500)
                            .playOn(convertView);
                }
                break;
            // Received rows use the peer's avatar from chatUser and have no state icon or retry
            // control.
            case 0:
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                            .LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.row_chat_recive, parent, false);
                    holderRecive = new ReceivedViewHolder();
                    holderRecive.msgContainer = (RelativeLayout) convertView.findViewById(R.id.msgContainer);
                    holderRecive.messageText = (TextView) convertView.findViewById(R.id.chat_textmsg);
                    holderRecive.stickerImage = (ImageView) convertView.findViewById(R.id.imgSticker);
                    holderRecive.timeText = (TextView) convertView.findViewById(R.id.time);
                    holderRecive.avatarView = (PicHolder) convertView.findViewById(R.id.chat_imageview);
                    convertView.setTag(holderRecive);
                } else
                    holderRecive = (ReceivedViewHolder) convertView.getTag();

                if (model.isSticker()) {
                    holderRecive.messageText.setVisibility(View.GONE);
                    holderRecive.stickerImage.setVisibility(View.VISIBLE);
                    AvatarLoader.loadImage(context, holderRecive.stickerImage, model.getMessage());
                } else {
                    holderRecive.messageText.setVisibility(View.VISIBLE);
                    holderRecive.stickerImage.setVisibility(View.GONE);
                    holderRecive.messageText.getBackground().setAlpha(255);

                    {   // set text style
                        holderRecive.messageText.setPadding(horizontalPadding, verticalPadding,
                                horizontalPadding, verticalPadding);
                        holderRecive.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, context
                                .getResources().getInteger(R.integer.chatTextSize));
                        holderRecive.messageText.setText(model.message);
                    }
                }

                if (model.date > 0) {
                    holderRecive.timeText.setVisibility(View.VISIBLE);
                    holderRecive.timeText.setText(NumberFormatter.format(formatRelativeTime(model.date)));
                } else
                    holderRecive.timeText.setVisibility(View.VISIBLE);

                // Same rule as for sent rows: the peer avatar is hidden when the next row is also
                // received (sentOrReceived 0), and is loaded only when chatUser has a non-null
                // link.
                if (position == getCount() - 1) {
                    if (chatUser.getAvaterLink() != null)
                        AvatarLoader.loadPicHolderImageDefault(context, holderRecive.avatarView, chatUser.getAvaterLink(), chatUser.getSex());
                    makeVisible(holderRecive.avatarView);
                } else {
                    ChatModel nextMessage = messages.get(position + 1);
                    if (nextMessage.sentOrReceived == 0) {
                        holderRecive.avatarView.setVisibility(View.INVISIBLE);
                    } else {
                        if (chatUser.getAvaterLink() != null)
                            AvatarLoader.loadPicHolderImageDefault(context, holderRecive.avatarView, chatUser.getAvaterLink(), chatUser.getSex());
                        makeVisible(holderRecive.avatarView);
                    }
                }

                // Every received avatar gets the single click listener supplied to the
                // constructor.
                holderRecive.avatarView.setOnClickListener(avatarClickListener);
                // animate a newly added message once
                if (pendingAnimations.get(model.getId()) != null &&
                        pendingAnimations.get(model.getId())) {
                    pendingAnimations.put(model.getId(), false);
                    YoYo.with(Techniques.BounceInUp)
                            .duration(500)
                            .playOn(convertView);
                }

                break;
            // Reached only for a negative sentOrReceived, since getItemViewType maps 2 and above
            // to 0; it returns an empty placeholder View.
            default: {
                if (convertView == null)
                    convertView = new View(context);
            }
        }

        return convertView;
    }

    /**
     * Does nothing when no listener was supplied.
     */
    private void resendMessage(ChatModel model, View v) {
        if (messageListener != null) {
            messageListener.onValue(model.getMessageId());
        }

    }

    /**
     * Appends in the given order without adding animation entries, then marks the peer's chats
     * viewed before redrawing.
     */
    public void addMessages(List<ChatModel> messages) {
        this.messages.addAll(messages);
        AppSession.getInstance().markChatsViewed(peerId);
        notifyDataSetChanged();
    }

    /**
     * Hides the activity's avatar greeting if it is still visible, then appends the message and
     * flags it for a one-time entry animation.
     */
    public synchronized void addMessage(ChatModel message) {
        if (((ChatDetailActivity) context).getAvatarVisibility() == View.VISIBLE) {
            ((ChatDetailActivity) context).hideAvatarAndSayHi();
        }
        messages.add(message);
        pendingAnimations.put(message.getId(), true);
        AppSession.getInstance().markChatsViewed(peerId);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first message whose server id matches. A message whose messageId is null
     * does not match and is skipped.
     */
    public synchronized void removeMessage(String messageID) {
        // A null messageID makes equals throw; the outer catch swallows it and the list stays
        // unchanged.
        try {
            boolean deleted = false;
            for (int i = 0; i < messages.size(); i++) {
                if (messageID.equals(messages.get(i).messageId)) {
                    try {
                        pendingAnimations.remove(messages.get(i).getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The break right after the removal keeps this index loop valid.
                    messages.remove(i);
                    notifyDataSetChanged();
                    AppLogger.log("delete message at position " + i);
                    deleted = true;
                    break;
                }
            }
            if (!deleted) {
                AppLogger.log("message with id : " + messageID + " not found");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Finds the entry through ChatModel.equals and replaces it at the same index, so the row keeps
     * its position. A message not already in the list is ignored and nothing is notified.
     */
    public synchronized void updateMessage(ChatModel message) {
        try {
            if (messages.contains(message)) {
                final int index = messages.indexOf(message);
                messages.remove(index);
                messages.add(index, message);
                // Only received messages (sentOrReceived 0) mark the chat viewed.
                if (message.getSentOrReceived() == 0) {
                    AppSession.getInstance().markChatsViewed(peerId);
                }
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on the local id and does not stop at the first hit, so every entry with that id is
     * updated and the list is notified once per match.
     */
    public synchronized void updateMessageId(long id, String messageId) {
        try {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).id == id) {
                    messages.get(i).messageId = messageId;
                    notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches entries the same way as updateMessageId; getView's state branches pick up the new
     * state on the next redraw.
     */
    public synchronized void updateMessageState(long id, int state) {
        try {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).id == id) {
                    messages.get(i).state = state;
                    notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the control, which a recycled row may have had animated out earlier, then arms it to
     * start the resend animation.
     */
    public void showRetryButton(View refreshButton, View messageBody, ChatModel chatModel) {
        refreshButton.setAnimation(null);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setAlpha(1);
        refreshButton.setOnClickListener((v) -> {
            animateOutAndResend(refreshButton, messageBody, chatModel, v);
        });
    }

    final void animateOutAndResend(
            View refreshButton, View messageBody, ChatModel chatModel, View v) {
        // The click is disabled first so a second tap cannot resend while the animation runs; the
        // bubble is dimmed to the pending alpha of 128.
        refreshButton.setClickable(false);
        messageBody.getBackground().setAlpha(128);
        // Centres the pivot so RotateOut spins the icon around its middle.
        refreshButton.setPivotX(refreshButton.getWidth() / 2);
        refreshButton.setPivotY(refreshButton.getHeight() / 2);
        YoYo.with(Techniques.RotateOut).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The resend begins when the animation starts: state 2 (pending) is saved before
                // the activity resends the chat.
                AppSession.getInstance().updateChatState(chatModel.getId(), 2);
                ((ChatDetailActivity) context).resendChat(chatModel);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the button and redrawing at the end lets getView re-render the row from
                // the model's current state.
                refreshButton.setVisibility(View.INVISIBLE);
                notifyDataSetChanged();

            }
        }).playOn(refreshButton);
    }

    @Override
    public int getCount() {
        // Any exception while reading the size yields 0 rows.
        int size = 0;
        try {
            size = messages.size();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = messages.get(position).sentOrReceived;
        // Ensure that view types are always 0 or 1, that we have only two view types.
        return viewType >= 2 ? 0 : viewType;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires getItemViewType to return values from 0 to this count minus one, which
        // here means 0 or 1.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return getMessageAt(position);
    }

    public ChatModel getMessageAt(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the messages' local ids.
        return getMessageAt(position).getId();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Cached child views of a sent row, stored as the row's tag.
     */
    class SentViewHolder {
        RelativeLayout msgContainer;
        TextView messageText;
        TextView timeText;
        TextView refreshIcon;
        TextView clockIcon;
        ImageView stickerImage;
        PicHolder avatarView;
    }

    /**
     * Received rows have no retry control or state icon.
     */
    class ReceivedViewHolder {
        RelativeLayout msgContainer;
        TextView messageText;
        TextView timeText;
        ImageView stickerImage;
        PicHolder avatarView;
    }

    private void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    private void makeVisible(View avatarView) {
        avatarView.setVisibility(View.VISIBLE);
    }

    /**
     * Does not call notifyDataSetChanged, so the displayed list changes only when something
     * notifies afterwards.
     */
    public void clearMessages() {
        try {
            if (pendingAnimations != null)
                pendingAnimations.clear();

            if (messages != null)
                messages.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks a label from the elapsed whole seconds. Under 60 gives right_now, under an hour gives
     * minutes, under a day gives hours, and under two days gives yesterday plus the clock time;
     * beyond that a days-ago label or the full date is used. Example: 150 s gives 150 / 60 = 2
     * minutes, and 30 h (108000 s) is below 172800, so it reads yesterday plus the time. A future
     * timestamp gives a negative elapsed value and reads right_now.
     */
    private String formatRelativeTime(long when) {
        long elapsed_time = (System.currentTimeMillis() - when) / 1000;

        long one_minutes = 60;
        long one_hour = 60 * one_minutes;
        long one_day = 24 * one_hour;
        long two_days = 2 * one_day;
        long three_days = 4 * one_day;


        String result = "";
        if (elapsed_time < one_minutes)
            result = context.getString(R.string.right_now);
        else if (elapsed_time < one_hour)
            result = context.getString(R.string.some_minutes_ago, String.valueOf((long) (elapsed_time / (one_minutes))));
        else if (elapsed_time < one_day)
            result = context.getString(R.string.some_hours_ago, String.valueOf((long) (elapsed_time / (one_hour))));
        else if (elapsed_time < two_days)
            result = context.getString(R.string.yesterday) + " " + formatTimeOfDay(when);
        else if (elapsed_time < three_days && elapsed_time > two_days + one_day) {
            long daysAgo = elapsed_time / one_day;
            result = context.getString(R.string.some_days_ago, String.valueOf(daysAgo)) + " " + formatTimeOfDay(when);
        } else
            result = formatFullDate(when);


        return result;
    }

    /**
     * Formats at a fixed GMT+3:30 offset whatever the device time zone, then cuts the 16-character
     * yyyy-MM-dd hh:mm string: 0 to 4 is the year, 5 to 7 the month, 8 to 10 the day, and 11
     * onward the time. The numeric year, month and day go to PersianDate, and the time is appended
     * to its formatted result.
     */
    private String formatFullDate(long when) {
        long date = when;
        Date gmtTime = new Date(date);

        TimeZone gmtZone = TimeZone.getTimeZone("GMT+3:30");

        SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        gmtFormat.setTimeZone(gmtZone);
        final String timeStamp = gmtFormat.format(gmtTime);

        String time = timeStamp.substring(11);

        final String year = timeStamp.substring(0, 4);
        int iYear = Integer.valueOf(year);
        final String month = timeStamp.substring(5, 7);
        int iMonth = Integer.valueOf(month);
        final String day = timeStamp.substring(8, 10);
        int iDay = Integer.valueOf(day);

        final PersianDate pDate = new PersianDate(iYear, iMonth, iDay);
        return pDate.formatIranianDate() + " " + time;
    }

    /**
     * Uses the same fixed offset and pattern as formatFullDate and returns only the hh:mm tail
     * from index 11.
     */
    private String formatTimeOfDay(long when) {
        long date = when;
        Date gmtTime = new Date(date);

        TimeZone gmtZone = TimeZone.getTimeZone("GMT+3:30");

        SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        gmtFormat.setTimeZone(gmtZone);
        final String timeStamp = gmtFormat.format(gmtTime);
        return timeStamp.substring(11);
    }
}
