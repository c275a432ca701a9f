/*
 * Lists the notification options in a popup and keeps each row's checkbox in step with its stored
 * preference. onCreateView loads the items, inflates the layout, binds the title and list, and
 * posts an entrance animation. Tapping a row slides the dialog out, dismisses it and only then
 * forwards the click to itemClickListener. Tapping a checkbox or its companion button writes the
 * flag and posts a SettingsChangedEvent on the default EventBus. Rows map to flags by index 0 to
 * 6, so the string array's order must match the switch cases.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.talbetro.boom.R;

/**
 * Dialog listing notification options from the check_notification array. Each row's checkbox
 * mirrors and writes one AppPreferences flag chosen by its position.
 */
public class ChooseDialog extends FullscreenDialogFragment {
    /**
     * Declared final with literal values, these are compile-time constants, which the switch
     * statements in ChooseAdapter need as case labels. Index N is row N of check_notification.
     */
    private final int optionIndex0 = 0;
    private final int optionIndex1 = 1;
    private final int optionIndex2 = 2;
    private final int optionIndex3 = 3;
    private final int optionIndex4 = 4;
    private final int optionIndex5 = 5;
    private final int optionIndex6 = 6;
    /**
     * Starts empty and is replaced in onCreateView. Arrays.asList returns a fixed-size list backed
     * by the resource array.
     */
    private List<String> items = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;
    private View rootView;
    /**
     * Accepts a SpannableStringBuilder, a String or an Integer string resource id, and null hides
     * the title and divider. Any other type fails the Integer cast in bindViews.
     */
    private Object title;

    public ChooseDialog() {
    }


    public void setTitle(Object title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        items = loadItems();
        // Inflated with attachToRoot false, because the fragment adds the returned view itself.
        rootView = inflater.inflate(R.layout.dialog_choose, container, false);
        bindViews(rootView);
        // Posted so the entrance animation runs after the view is attached and laid out.
        rootView.post(this::showAnimation);
        return rootView;

    }

    void showAnimation() {
        YoYo.with(Techniques.BounceInUp).playOn(rootView);
    }

    private void bindViews(View view) {
        ListView listView = view.findViewById(R.id.itemsList);
        listView.setAdapter(new ChooseAdapter());
        listView.setOnItemClickListener((parent1, view1, position, id) ->
                dismissAndSelect(view, parent1, view1, position, id));
        TextView title_txt = view.findViewById(R.id.dialogTitle);
        if (title != null) {
            // Spannable titles keep their styling and the layout's gravity. Plain and resource
            // titles are right-aligned and vertically centred.
            if (title instanceof SpannableStringBuilder)
                title_txt.setText((SpannableStringBuilder) title);
            else {
                // An Integer title is resolved with getString, so a resource id becomes its
                // localized text.
                String string = title instanceof String ? (String) title :
                        getString(((Integer) title).intValue());
                title_txt.setText(string);
                title_txt.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            }
        } else {
            title_txt.setVisibility(View.GONE);
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        // The icon is made visible here, whatever the layout's default is.
        view.findViewById(R.id.popup_icon).setVisibility(View.VISIBLE);
        view.findViewById(R.id.popup_closeButton).setOnClickListener(v ->
                        dismissAnimated(view, v));
    }

    /**
     * The item listener runs after the 350 ms slide-out ends and after dismiss. It gets the
     * parent, row view, position and id captured at tap time, and it runs even when the fragment
     * is no longer attached.
     */
    private void dismissAndSelect(View view, AdapterView parent, View view1, int position, long id) {
        YoYo.with(Techniques.SlideOutDown)
                .duration(350)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isAdded()) {
                            try {
                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(parent, view1, position, id);
                        }
                    }
                })
                .playOn(view);
    }

    /**
     * The close button takes the same slide-out, then dismisses only if still attached, without
     * notifying itemClickListener.
     */
    private void dismissAnimated(View view, View v) {
        YoYo.with(Techniques.SlideOutDown)
                .duration(350)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isAdded()) {
                            dismiss();
                        }
                    }
                })
                .playOn(view);
    }

    /**
     * Needs the fragment's resources, which is why it runs inside onCreateView rather than at
     * construction.
     */
    private List<String> loadItems() {
        return Arrays.asList(getResources().getStringArray(R.array.check_notification));
    }

    /**
     * One row per string in items, each pairing a label with a checkbox whose state is read from
     * AppPreferences on every bind.
     */
    public class ChooseAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ChooseAdapter() {
            // Obtained from the fragment's context when the adapter is built, so the adapter must
            // be created while the fragment is attached.
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ChooseViewHolder holder;
            // A null view means a fresh inflation. Otherwise the holder stored in the tag is
            // reused.
            if (view == null) {
                holder = new ChooseViewHolder();
                view = inflater.inflate(R.layout.row_checked_item, viewGroup, false);
                holder.titleText = view.findViewById(R.id.txtTitle);
                holder.checkBox = view.findViewById(R.id.checkBox);
                holder.checkedButton = view.findViewById(R.id.btnChecked);
                view.setTag(holder);
            } else {
                holder = (ChooseViewHolder) view.getTag();
            }

            holder.titleText.setText(items.get(i));
            // The checkbox state is set again on each bind because a recycled row may still show
            // another position's check.
            switch (i) {
                case optionIndex0:
                    holder.checkBox.setChecked(AppPreferences.isChatNotification(getContext()));
                    break;
                case optionIndex1:
                    holder.checkBox.setChecked(AppPreferences.isFriendRequestNotification(getContext()));
                    break;
                case optionIndex2:
                    holder.checkBox.setChecked(AppPreferences.isVisitNotification(getContext()));
                    break;
                case optionIndex3:
                    holder.checkBox.setChecked(AppPreferences.isSayHelloNotification(getContext()));
                    break;
                case optionIndex4:
                    holder.checkBox.setChecked(AppPreferences.isUploadPhotoNotification(getContext()));
                    break;
                case optionIndex5:
                    holder.checkBox.setChecked(AppPreferences.isDailyNotification(getContext()));
                    break;
                case optionIndex6:
                    holder.checkBox.setChecked(AppPreferences.isDrawLikedNotification(getContext()));
                    break;
            }
            // Listeners are set again on every bind so they capture this row's position and
            // holder, not those from the row's previous use.
            holder.checkedButton.setOnClickListener(view1 -> toggleSetting(i, holder, view1));
            holder.checkBox.setOnClickListener(view12 -> saveSetting(i, holder, view12));
            return view;
        }

        /**
         * The companion button flips the checkbox itself, then stores the new state. For example,
         * a checked row 2 becomes unchecked and setVisitNotification receives false.
         */
        void toggleSetting(int position, ChooseViewHolder holder, View view) {
            switch (position) {
                case optionIndex0:
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    AppPreferences.setChatNotification(getContext(), holder.checkBox.isChecked());
                    break;
                case optionIndex1:
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    AppPreferences.setFriendRequestNotification(getContext(), holder.checkBox.isChecked());
                    break;
                case optionIndex2:
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    AppPreferences.setVisitNotification(getContext(), holder.checkBox.isChecked());
                    break;
                case optionIndex3:
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    AppPreferences.setSayHelloNotification(getContext(), holder.checkBox.isChecked());
                    break;
                case optionIndex4:
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    AppPreferences.setUploadPhotoNotification(getContext(), holder.checkBox.isChecked());
                    break;
                case optionIndex5:
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    AppPreferences.setDailyNotification(getContext(), holder.checkBox.isChecked());
                    break;
                case optionIndex6:
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    AppPreferences.setDrawLikedNotification(getContext(), holder.checkBox.isChecked());
                    break;
            }
            // Posted after each toggle so subscribers learn that a notification setting changed.
            EventBus.getDefault().post(new SettingsChangedEvent());
        }

        /**
         * Called from the checkbox's own click listener. By then the compound button has already
         * toggled, so its current value is stored as it is.
         */
        void saveSetting(int position, ChooseViewHolder holder, View view) {
            switch (position) {
                case optionIndex0:
                    AppPreferences.setChatNotification(getContext(), holder.checkBox.isChecked());
                    break;
                case optionIndex1:
                    AppPreferences.setFriendRequestNotification(getContext(), holder.checkBox.isChecked());
                    break;
                case optionIndex2:
                    AppPreferences.setVisitNotification(getContext(), holder.checkBox.isChecked());
                    break;
                case optionIndex3:
                    AppPreferences.setSayHelloNotification(getContext(), holder.checkBox.isChecked());
                    break;
                case optionIndex4:
                    AppPreferences.setUploadPhotoNotification(getContext(), holder.checkBox.isChecked());
                    break;
                case optionIndex5:
                    AppPreferences.setDailyNotification(getContext(), holder.checkBox.isChecked());
                    break;
                case optionIndex6:
                    AppPreferences.setDrawLikedNotification(getContext(), holder.checkBox.isChecked());
                    break;
            }
            EventBus.getDefault().post(new SettingsChangedEvent());
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public String getItemText(int i) {
            return items.get(i);
        }

        /**
         * Every id is 0, so rows are told apart by position only.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * checkedButton is a second tap target that toggles the checkbox through toggleSetting.
         */
        public class ChooseViewHolder {
            TextView titleText;
            CheckBox checkBox;
            com.rey.material.widget.TextView checkedButton;
        }
    }
}
