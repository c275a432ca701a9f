/*
 * Lists notifications taken from AppSession when the adapter is created, and styles each row by
 * whether it has been viewed. A click on a row's ripple view marks the item viewed and, for most
 * action types, saves it through AppSession. Inside MainActivity the click also opens a detail
 * fragment. A long click asks for confirmation, then removes the item from the list and from
 * AppSession, and tells the DataChangeListener once the list is empty. Positions are captured when
 * a row is bound.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.NotificationModel;
import ir.talbetro.boom.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    private List<NotificationModel> notifications = new ArrayList<>();
    private Context context;
    private NotificationListFragment2.DataChangeListener listener;

    /**
     * The context must be an Activity for getView and an AppCompatActivity for confirmDelete,
     * because both methods cast it.
     */
    public NotificationAdapter(Context context, NotificationListFragment2.DataChangeListener listener) {
        notifications = AppSession.getInstance().getNotifications();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return getNotification(position);
    }

    public NotificationModel getNotification(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return notifications.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NotificationViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.notification_list_item, parent, false);
            holder = new NotificationViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.notificationListItem_layout);
            holder.icon = (TextView) convertView.findViewById(R.id.notificationListItem_icon);
            holder.title = (TextView) convertView.findViewById(R.id.notificationListItem_title);
            holder.date = (TextView) convertView.findViewById(R.id.notificationListItem_date);
            holder.specialBadge = (TextView) convertView.findViewById(R.id.notificationListItem_specialBadge);
            holder.ripple = (com.rey.material.widget.TextView) convertView.findViewById(R.id.txtRipple);

            convertView.setTag(holder);
        } else {
            holder = (NotificationViewHolder) convertView.getTag();
        }

        final NotificationModel model = getNotification(position);

        // A null title falls back to the admin message string, while an empty title is still shown
        // as it is.
        String modelTitle = model.getTitle() != null ? model.getTitle() : context.getString(R.string.admin_message);
        holder.title.setText(modelTitle);

        String time = AppUtils.getRelativeTimeMillis(context, model.date);
        // The date line is the receivedDate prefix followed by the relative time from AppUtils,
        // passed through NumberFormatter.
        holder.date.setText(context.getString(R.string.receivedDate) + NumberFormatter.format(time));

        // Both branches set the icon and both text colours, so a recycled row never keeps the
        // other state's styling.
        if (model.isViewed) {
            holder.icon.setText(context.getString(R.string.icon_cartooni_message2_outline));
            holder.title.setTextColor(context.getResources().getColor(R.color.gray135));
            holder.date.setTextColor(context.getResources().getColor(R.color.gray135));
        } else {
            holder.icon.setText(context.getString(R.string.icon_cartooni_message2));
            holder.title.setTextColor(context.getResources().getColor(R.color.black_shiny));
            holder.date.setTextColor(context.getResources().getColor(R.color.app_text_gray));
        }

        View.OnClickListener onClick = NotificationClickListener.create(this, position);
        holder.ripple.setOnClickListener(onClick);

        holder.specialBadge.setVisibility(View.GONE);

        View.OnLongClickListener onLongClick = NotificationLongClickListener.create(this, position, model);
        holder.ripple.setOnLongClickListener(onLongClick);

        return convertView;
    }

    final void onNotificationClick(int position, View view) {
        // markViewed runs first, so the model that is saved and shown below already has its viewed
        // flag set.
        markViewed(position);
        NotificationModel model = getNotification(position);
        // League and draw-competition notifications are marked viewed in the list only, and are
        // not written back through updateNotification.
        if (!model.getActionType().equals("action_league") && !model.getActionType().equals("action_draw_competition")) {
            AppSession.getInstance().updateNotification(model);
        }
        if (context instanceof MainActivity) {
            ((MainActivity) context).showFragment(new NotificationDetailFragment().setNotification(model), AnimationDirection.BOTTOM, true, false);
        }
    }

    final boolean confirmDelete(final int position, final NotificationModel model, View v) {
        DialogFactory.createDefaultDialog(((AppCompatActivity) context).getSupportFragmentManager(), R.string.dialog_delete,
                R.string.dialog_delete_visit_profile, R.string.yes, R.string.no, false, false, new DialogCallback() {
            @Override
            public void onConfirm() {
                // Removal uses the position captured at bind time, while the AppSession delete
                // uses the model's id.
                notifications.remove(position);
                AppSession.getInstance().deleteNotification(model.getId());

                notifyDataSetChanged();
                // onDataChanged fires only when the list is empty, for example right after the
                // last notification is deleted.
                if ((notifications == null || notifications.size() == 0) && listener != null) {
                    listener.onDataChanged();
                }
            }
        });
        // Returns true as soon as the dialog is requested, so the long click counts as handled
        // whether or not the user confirms.
        return true;
    }

    void markViewed(int position) {
        // Removes the model and reinserts it at the same index, so list order and size are
        // unchanged; notifyDataSetChanged then redraws the row in its viewed style.
        NotificationModel model = notifications.remove(position);
        model.setIsViewed(true);
        notifications.add(position, model);
        notifyDataSetChanged();
    }

    class NotificationViewHolder {
        RelativeLayout layout;
        TextView icon, title, date, specialBadge;
        com.rey.material.widget.TextView ripple;
    }
}
