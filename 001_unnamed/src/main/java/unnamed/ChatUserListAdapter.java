package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.ChatModel;
import ir.talbetro.boom.model.db.ChatUser;
import ir.talbetro.boom.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for chat users; holds row data plus which positions are selected and which have
 * already played their check animation.
 */
public class ChatUserListAdapter extends BaseAdapter {

    private List<ChatUser> users = new ArrayList<>();
    /**
     * Positions, not user ids: after setUsers or reloadUsers reorders the list, a stored position
     * can point at a different user.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Positions whose check mark has already bounced in, so a rebind of a selected row does not
     * replay the animation.
     */
    private List<Integer> animatedPositions = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    private Typeface iconTypeface;

    public ChatUserListAdapter(Context context) {
        this.context = context;
        this.iconTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_icon_cartoony));
    }

    @Override
    public int getCount() {
        // Only users.size() can throw here, and only if setUsers was given null; an empty list is
        // then reported instead.
        try {
            return users.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return getChatUser(position);
    }

    /**
     * An index outside the list yields a fresh empty ChatUser rather than an exception, so callers
     * never get null.
     */
    public ChatUser getChatUser(final int position) {
        try {
            return users.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return new ChatUser();
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (inflater == null)
            inflater = LayoutInflater.from(context);

        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated with a null parent, so layout params from the row root are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.row_chat_user_list_item, null);
            holder.chatUserParentLayout = (RelativeLayout) convertView.findViewById(R.id.chatUserParentLayout);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.lock = (TextView) convertView.findViewById(R.id.lock);
            holder.userImage = (PicHolder) convertView.findViewById(R.id.userimage);
            holder.badgeNumber = (TextView) convertView.findViewById(R.id.badgetNumber);
            holder.lastMessage = (TextView) convertView.findViewById(R.id.last_message);
            holder.checkView = (TextView) convertView.findViewById(R.id.checkView);
            holder.txtRipple = (com.rey.material.widget.TextView) convertView.findViewById(R.id.txtRipple);
            holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
            holder.lastChatStatus = (TextView) convertView.findViewById(R.id.lastChatStatus);
            holder.selectedView = convertView.findViewById(R.id.selectedView);
            holder.specialChatIcon = (TextView) convertView.findViewById(R.id.specialChatIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        ChatUser user;
        // A position past the end renders a placeholder ChatUser(0) instead of crashing the list.
        try {
            user = users.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            user = new ChatUser(0);
        }
        holder.username.setText(user.getName());

        // Listeners are recreated on every bind because recycled rows move between positions; each
        // one captures the current position.
        holder.txtRipple.setOnLongClickListener(ItemLongClickListener.create(position));
        holder.txtRipple.setOnClickListener(ItemClickListener.create(this, position));
        AvatarLoader.loadPicHolderImageDefault(context, holder.userImage, user.getAvaterLink(), user.getSex());

        AppLogger.log("chatUserList", "avatar is : " + user.getAvaterLink());
        // make the date and badge

        String lastMessage = user.getLastMessage();
        // A row with no last message skips status, badge and selection handling and shows the
        // no-message text.
        if (!TextUtils.isEmpty(lastMessage)) {
            if (ChatModel.isSticker(lastMessage))
                holder.lastMessage.setText(context.getString(R.string.sticker));
            else
                holder.lastMessage.setText(lastMessage);
            // A date of zero or less means unknown, so the date field is cleared rather than
            // showing a relative time.
            if (user.getLastMessageDate() > 0) {
                holder.dateTime.setText(NumberFormatter.format(AppUtils.getRelativeTimeMillis(context, user.getLastMessageDate())));
            } else {
                holder.dateTime.setText("");
            }
            // Selection hides the lock and shows the check mark; otherwise the check is hidden and
            // the lock reflects isBlocked.
            if (selectedPositions != null && selectedPositions.contains(position)) {
                animateIn(holder.checkView, position);
                holder.lock.setVisibility(View.INVISIBLE);
            } else {
                holder.checkView.setVisibility(View.INVISIBLE);
                if (user.isBlocked) {
                    holder.lock.setVisibility(View.VISIBLE);
                    holder.lock.setBackgroundResource(R.drawable.oval_red_circle_border);
                    setBackgroundColor(holder.lock, context.getResources().getColor(R.color.badge_red));

                    ViewUtils.tintBackground(context.getResources(), holder.badgeNumber, R.color.app_blue, R.drawable
                            .result_score_purple_bg);
                    holder.lock.setTypeface(iconTypeface);
                    holder.lock.setText(context.getString(R.string.icon_cartooni_lock));
                } else {
                    holder.lock.setVisibility(View.INVISIBLE);
                    ViewUtils.tintBackground(context.getResources(), holder.badgeNumber, R.color.app_blue, R.drawable
                            .result_score_purple_bg);
                }
                try {
                    // Drops this position from the animated set so a later reselection bounces
                    // again; indexOf returns -1 when absent, and that throw is swallowed.
                    animatedPositions.remove(animatedPositions.indexOf(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // One database read per bind; the result is dereferenced without a null check.
            ChatModel chat = BoomDatabase.getInstance().getLastChatModel(user.userId);
            holder.lastChatStatus.setVisibility(View.VISIBLE);
            // A sentOrReceived value of 0 hides the delivery icon; otherwise the icon follows
            // state 0, 1, 2 or 4, and any other state leaves the previous icon.
            if (chat.getSentOrReceived() == 0) {
                holder.lastChatStatus.setVisibility(View.GONE);

            } else {
                holder.lastChatStatus.setVisibility(View.VISIBLE);
                switch (chat.getState()) {
                    case 1:
                        holder.lastChatStatus.setText(context.getString(R.string.icon_custom_send));
                        holder.lastChatStatus.setTextColor(context.getResources().getColor(R.color.app_green4));
                        break;
                    case 0:
                        holder.lastChatStatus.setText(context.getString(R.string.icon_custom_failed));
                        holder.lastChatStatus.setTextColor(context.getResources().getColor(R.color.palette_red));
                        break;
                    case 2:
                        holder.lastChatStatus.setText(context.getString(R.string.icon_custom_clock));
                        holder.lastChatStatus.setTextColor(context.getResources().getColor(R.color.gray110));
                        break;
                    case 4:
                        holder.lastChatStatus.setText(context.getString(R.string.icon_custom_delivered));
                        holder.lastChatStatus.setTextColor(context.getResources().getColor(R.color.app_green4));
                        break;
                    default:
                        break;
                }
            }
            // The unviewed count is narrowed from the database's return type to int before
            // display.
            int unreadCount = (int) BoomDatabase.getInstance().countUnviewedChatsByUser(user.userId);
            if (unreadCount > 0) {
                holder.badgeNumber.setVisibility(View.VISIBLE);
                holder.badgeNumber.setText(NumberFormatter.format(String.valueOf(unreadCount)));
            } else {
                holder.badgeNumber.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.lastMessage.setText(context.getString(R.string.noMessage));
            holder.lastChatStatus.setText("");
            holder.dateTime.setText("");
            holder.badgeNumber.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Long click only posts an ItemClickEvent with longClick true; returning false lets the click
     * continue to other handlers.
     */
    static boolean onItemLongClick(int position, View view) {


        ItemClickEvent event = new ItemClickEvent(position, true);
        EventBus.getDefault().post(event);

        return false;
    }

    /**
     * A short click clears this chat's unread state after a 400 ms delay on the current thread's
     * Looper, leaving the touch feedback time to show.
     */
    private void scheduleDeleteChat(int position, View view) {
        Handler handler = new Handler();
        handler.postDelayed(DeleteChatRunnable.create(this, position), 400);
    }

    /**
     * Marks the user's chats as viewed and posts a non-long ItemClickEvent; the user is looked up
     * by position when this runs, not when the click happened.
     */
    final void deleteChat(final int pos) {
        try {
            BoomDatabase.getInstance().markChatsViewed(getChatUser(pos).userId);
            ItemClickEvent event = new ItemClickEvent(pos, false);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        try {

            if (selectedPositions != null)
                selectedPositions.clear();
            if (animatedPositions != null)
                animatedPositions.clear();
            if (users != null)
                users.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUsers(List<ChatUser> users) {

        try {
            // Keeps the caller's list rather than a copy, so later clear() and addUsers() change
            // that same list.
            this.users = users;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void reloadUsers() {
        try {
            users = BoomDatabase.getInstance().getChatUsersSorted();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectItem(int position) {
        try {
            // Duplicates are not checked, so selecting the same position twice stores it twice.
            selectedPositions.add(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deselectItem(int position) {
        try {
            // Removes by index: indexOf returns -1 for an unselected position, and the resulting
            // exception is swallowed.
            selectedPositions.remove(selectedPositions.indexOf(position));
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearSelection() {
        try {

            // Replaces the lists instead of clearing them, so any list already returned by
            // getSelectedItems keeps its old contents.
            selectedPositions = new ArrayList<>();
            animatedPositions = new ArrayList<>();
            if (selectedPositions != null) {
                selectedPositions.clear();
                if (animatedPositions != null)
                    animatedPositions.clear();
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSelected(int pos) {
        try {
            return selectedPositions.contains(pos);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public List<Integer> getSelectedItems() {
        // Returns the live list; changes made by the caller affect selection state directly.
        return selectedPositions;
    }

    public void addUsers(List<ChatUser> users) {
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    class ViewHolder {
        RelativeLayout chatUserParentLayout;
        TextView username, lock, badgeNumber, lastMessage, checkView, dateTime, lastChatStatus, specialChatIcon;
        PicHolder userImage;
        View selectedView;
        com.rey.material.widget.TextView txtRipple;
    }


    private void animateIn(final View view, final int position) {
        try {
            if (!animatedPositions.contains(position))
                try {
                    // Position is recorded at animation start, so a second bind during the 500 ms
                    // bounce does not start another.
                    YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                view.setVisibility(View.VISIBLE);
                                animatedPositions.add(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // If the row was deselected while bouncing, the check mark is hidden
                            // when the animation ends.
                            if (!selectedPositions.contains(position))
                                view.setVisibility(View.INVISIBLE);
                        }
                    }).duration(500).playOn(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setBackgroundColor(View view, int color) {
        try {
            ((GradientDrawable) view.getBackground()).setColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Lets ItemClickListener reach the private scheduleDeleteChat.
    static void onItemClick(ChatUserListAdapter adapter, int position, View view) {
        adapter.scheduleDeleteChat(position, view);
    }

}
