/*
 * Shows a full-screen popup with an optional title, description, list of change lines, up to three
 * text buttons and a close button, all configured through setters and setContent before the view
 * is created. onCreateView inflates the layout, and bindViews reads those fields once to hide
 * empty parts, size the list and set bottom padding by how many buttons have text. Each button tap
 * plays a squeeze animation, then reports to the MenuCallback and dismisses while
 * dismissAfterAction holds. Every dismissal then ends in callback.onReset through onDismiss.
 */
package unnamed;

import android.animation.Animator;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;

public class ChangelogDialog extends FullscreenDialogFragment {
    private String[] changes;
    private String title;
    private String description;
    private String topButtonText;
    private String midButtonText;
    private String downButtonText;
    /**
     * Drawable resource ids for the three buttons; 0 means keep the layout's own background.
     */
    private int downButtonBackground = 0;
    private int topButtonBackground = 0;
    private int midButtonBackground = 0;
    private boolean showCloseButton;
    /**
     * Nothing in this class sets it false, so every button action closes the dialog after
     * notifying the callback.
     */
    private boolean dismissAfterAction = true;
    private boolean showIconLayout = true;
    /**
     * Counts buttons with non-empty text during bindViews; the total picks the description's
     * bottom padding.
     */
    private int buttonCount = 0;
    private MenuCallback callback;
    private View rootView;

    public ChangelogDialog() {
    }

    public void setDownButtonBackground(int downButtonBackground) {
        this.downButtonBackground = downButtonBackground;
    }

    public void setTopButtonBackground(int topButtonBackground) {
        this.topButtonBackground = topButtonBackground;
    }

    public void setMidButtonBackground(int midButtonBackground) {
        this.midButtonBackground = midButtonBackground;
    }

    public void setShowIconLayout(boolean showIconLayout) {
        this.showIconLayout = showIconLayout;
    }

    public void setChangeLogs(String[] changes) {
        this.changes = changes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.dialog_changelog, container);
        // bindViews runs only while the fragment is attached, since it reads resources and
        // context. Any exception there is printed, and the inflated view is still returned.
        if (isAdded()) {
            try {
                bindViews(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Posted so the entrance animation starts after the view is attached and laid out, not
        // during inflation.
        rootView.post(this::showAnimation);
        return rootView;
    }

    void showAnimation() {
        YoYo.with(Techniques.BounceInUp).playOn(rootView);
    }

    private void bindViews(View v) {
        RelativeLayout balloon = v.findViewById(R.id.popup_balloon);

        // A null or empty title hides the title view instead of showing blank text.
        if (TextUtils.isEmpty(title)) {
            v.findViewById(R.id.popup_title).setVisibility(View.GONE);
        } else {
            ((TextView) v.findViewById(R.id.popup_title)).setText(title);
        }

        TextView popup_description = v.findViewById(R.id.popup_description);
        if (TextUtils.isEmpty(description)) {
            popup_description.setVisibility(View.GONE);
        } else {
            popup_description.setText(description);
        }

        LinearLayout downButtonLayout = v.findViewById(R.id.popup_downButton_container);
        TextView popup_downButton = v.findViewById(R.id.popup_downButton);
        // Empty text hides only the down button's text view; its container still gets the optional
        // background and the click listener.
        if (TextUtils.isEmpty(downButtonText)) {
            popup_downButton.setVisibility(View.GONE);
        } else {
            popup_downButton.setText(downButtonText);
            buttonCount++;
        }

        if (downButtonBackground != 0) {
            downButtonLayout.setBackgroundResource(downButtonBackground);
        }
        // The tap is taken by the container, not the text, so the squeeze animation plays on the
        // whole down-button row.
        downButtonLayout.setOnClickListener(v2 -> onDownButtonTap(downButtonLayout, v2));


        TextView popup_midButton = v.findViewById(R.id.popup_midButton);
        if (!TextUtils.isEmpty(midButtonText)) {
            popup_midButton.setText(midButtonText);
            buttonCount++;
        } else {
            popup_midButton.setVisibility(View.GONE);
        }
        if (midButtonBackground != 0) {
            popup_midButton.setBackgroundResource(midButtonBackground);
        }
        popup_midButton.setOnClickListener(v2 -> onMidButtonTap(popup_midButton, v2));

        TextView popup_topButton = v.findViewById(R.id.popup_topButton);
        if (!TextUtils.isEmpty(topButtonText)) {
            popup_topButton.setText(topButtonText);
            buttonCount++;
        } else {
            popup_topButton.setVisibility(View.GONE);
        }
        if (topButtonBackground != 0) {
            popup_topButton.setBackgroundResource(topButtonBackground);
        }
        popup_topButton.setOnClickListener(v2 -> onTopButtonTap(popup_topButton, v2));


        LinearLayout description_container =
                v.findViewById(R.id.popup_description_container);
        // Bottom padding grows with the visible buttons so the description stays clear of them: 3
        // buttons give 145dp, 2 give 85dp, and 1 or 0 give 25dp, converted to pixels by
        // AppUtils.dpToPx.
        if (buttonCount == 3) {
            description_container.setPadding(0, 0, 0,
                    AppUtils.dpToPx(getResources(), 145));
        } else if (buttonCount == 2) {
            description_container.setPadding(0, 0, 0,
                    AppUtils.dpToPx(getResources(), 85));
        } else {
            description_container.setPadding(0, 0, 0,
                    AppUtils.dpToPx(getResources(), 25));
        }


        ListView changeListView = rootView.findViewById(R.id.changeList);

        // Fewer than four changes shrink the list to changelog_small_height. The try keeps a null
        // changes array from stopping the rest of the binding, and the layout height is then left
        // as is.
        try {
            if (changes.length < 4) {
                changeListView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.changelog_small_height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter reads the changes field directly, so the list is hidden when the array is
        // null or empty.
        if (changes != null && changes.length > 0) {
            changeListView.setAdapter(new ChangelogAdapter());
        } else {
            changeListView.setVisibility(View.GONE);
        }

        FrameLayout popup_icon_container = v.findViewById(R.id.popup_icon_container);
        RelativeLayout titleContainer = v.findViewById(R.id.titleContainer);

        // Icon mode needs both the flag and at least one change: it shows the list and icon, hides
        // the title row and restyles the description as 22dip bold centred text using a font from
        // assets. Otherwise the balloon gets global_padding on all four sides.
        if (showIconLayout && changes != null && changes.length > 0) {
            changeListView.setVisibility(View.VISIBLE);
            popup_icon_container.setVisibility(View.VISIBLE);
            titleContainer.setVisibility(View.GONE);
            popup_description.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_iransans_bold)));
            popup_description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            popup_description.setGravity(Gravity.CENTER);

        } else {
            int padding = getResources().getDimensionPixelSize(R.dimen.global_padding);
            balloon.setPadding(padding, padding, padding, padding);
        }

        // The close button slides the popup out and reports onBack; when showCloseButton is false
        // it is hidden.
        if (showCloseButton) {
            rootView.findViewById(R.id.popup_closeButton)
                    .setOnClickListener(this::slideOutAndDismiss);
        } else {
            rootView.findViewById(R.id.popup_closeButton).setVisibility(View.GONE);
        }
    }

    /**
     * onDownAction is handed to ViewAnimations.squeezeBounce along with the container, so the
     * press animation and the action are tied together.
     */
    private void onDownButtonTap(LinearLayout v, View view) {

        ViewAnimations.squeezeBounce(v, this::onDownAction);
    }

    /**
     * Reports onSelect, then dismisses if still attached. The dismissal reaches onDismiss, so the
     * callback also receives onReset afterwards. Exceptions from dismiss are printed, not
     * rethrown.
     */
    void onDownAction() {
        if (callback != null) {
            callback.onSelect();
        }
        if (dismissAfterAction) {
            if (isAdded()) {
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onMidButtonTap(TextView v, View view) {

        ViewAnimations.squeezeBounce(v, this::onMidAction);
    }

    /**
     * The middle button maps to callback.onClose, followed by onReset once the dismissal reaches
     * onDismiss.
     */
    void onMidAction() {
        if (callback != null) {
            callback.onClose();
        }
        if (dismissAfterAction) {
            if (isAdded()) {
                dismiss();
            }
        }
    }

    private void onTopButtonTap(TextView v, View view) {

        ViewAnimations.squeezeBounce(v, this::onTopAction);
    }

    /**
     * The top button maps to callback.onOpen, then the same attached-only dismissal.
     */
    void onTopAction() {
        if (callback != null) {
            callback.onOpen();
        }
        if (dismissAfterAction) {
            if (isAdded()) {
                dismiss();
            }
        }
    }

    /**
     * onBack fires at once while the 350 ms slide-out runs. The dismiss, and with it onReset,
     * comes only when the animation ends, and it is skipped if the fragment was detached in the
     * meantime.
     */
    private void slideOutAndDismiss(View view) {
        YoYo.with(Techniques.SlideOutDown)
                .duration(350)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (isAdded()) {
                            dismiss();
                        }
                    }
                })
                .playOn(rootView);
        if (callback != null) {
            callback.onBack();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onReset();
        }
    }

    /**
     * Must be called before the view is created, since bindViews reads these fields only once. A
     * null or empty button text hides that button.
     */
    public void setContent(String title, String description, String topButtonText, String midButtonText, String downButtonText, boolean showCloseButton, MenuCallback callback) {
        this.callback = callback;
        this.title = title;
        this.description = description;
        this.topButtonText = topButtonText;
        this.midButtonText = midButtonText;
        this.showCloseButton = showCloseButton;
        this.downButtonText = downButtonText;
    }

    /**
     * Serves the outer changes array directly, one string per row; every item id is 0.
     */
    class ChangelogAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getChangeLog(position);
        }

        @Override
        public int getCount() {
            return changes.length;
        }

        public String getChangeLog(int position) {
            return changes[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChangelogViewHolder holder;
            // A recycled row is reused only when its tag holds this holder type. Otherwise a fresh
            // row is inflated with no parent, and its holder is stored as the tag.
            if (convertView == null || !(convertView.getTag() instanceof ChangelogViewHolder)) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.changelog_row_layout, null, false);
                holder = new ChangelogViewHolder();
                holder.textView = convertView.findViewById(R.id.chg_text);
                convertView.setTag(holder);
            } else {
                holder = (ChangelogViewHolder) convertView.getTag();
            }

            holder.textView.setText(getChangeLog(position));

            return convertView;
        }


        class ChangelogViewHolder {
            TextView textView;
        }
    }
}
