/*
 * Shows a full-screen popup with a large icon, a title, a description, up to three optional
 * buttons and an optional close button. Callers set the fields through configure and the setters
 * before the view is built, because bindViews reads them once in onCreateView. The popup bounces
 * in, and the icon bounces in after it. With autoHide, the popup slides out and dismisses itself
 * 5000 ms after the icon animation ends. A button tap plays a squeeze animation, then calls the
 * matching GameStateCallback method: down calls onStart, mid calls onPause, top calls onReady.
 * Each dismissal then calls onEnd.
 */
package unnamed;

import android.animation.Animator;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;

/**
 * Used for displaying pop up with big single text icon
 */
public class PopupDialogFragment extends FullscreenDialogFragment {

    /**
     * Root of the inflated layout. The entrance and auto-hide animations play on it.
     */
    View popupView;
    /**
     * This container is made visible when its bounce-in animation starts, in animateIconIn.
     */
    FrameLayout iconContainer;
    /**
     * When true, the popup slides out and dismisses 5000 ms after the icon animation ends.
     */
    boolean autoHide = false;

    /**
     * Applied only to a text icon, and only when it is not null.
     */
    private Typeface typeface;

    private String title;
    private String description;
    private String downButtonText;
    private String midButtonText;
    private String topButtonText;

    /**
     * Icon sources, checked in this order: a non-empty iconText, then iconResId if it is greater
     * than 0, then svgIconName loaded through AvatarLoader.
     */
    private String iconText;
    private int iconContainerBackground;
    /**
     * The default of -1 fails the greater-than-0 check, so the named image is used unless a
     * resource id is configured.
     */
    private int iconResId = -1;

    private String svgIconName;

    /**
     * A value of 0 keeps the background from the layout. Any other value is used as a background
     * resource.
     */
    private int topButtonBackground = 0;
    private int midButtonBackground = 0;
    /**
     * Shown on the top button only when it is greater than 0 and the top button has text.
     */
    private int topIconCount;
    /**
     * The count badge next to the down button appears whenever this is greater than 0, even when
     * the down button text is empty.
     */
    private int iconCount = 0;

    private boolean showCloseButton;
    private GameStateCallback callback;
    /**
     * Controls only the mid and top buttons. The down button always dismisses.
     */
    private boolean dismissAfterAction = true;

    /**
     * Counts the buttons given text during bindViews, and picks the bottom padding of the
     * description.
     */
    private int buttonCount = 0;


    public void setTopButtonText(String topButtonText) {
        this.topButtonText = topButtonText;
    }

    public void setMidButtonText(String midButtonText) {
        this.midButtonText = midButtonText;
    }

    public void setIconCount(int iconCount) {
        this.iconCount = iconCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super is called for its window setup. The view it returns is discarded and replaced by
        // this layout.
        super.onCreateView(inflater, container, savedInstanceState);

        popupView = inflater.inflate(R.layout.dialog_big_icon, container, false);

        try {

            if (getDialog() != null) {
                // FullscreenDialogFragment.onStart runs later and sets this back to false each
                // time the dialog starts.
                getDialog().setCanceledOnTouchOutside(true);

            }

            bindViews(popupView);

            // The animation is posted so it runs after the view has been attached and laid out.
            popupView.post(() -> animateIn());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return popupView;
    }
    /**
     * Chains the two entrances: the icon animation starts only when the bounce-in of the root view
     * ends.
     */
    final void animateIn(){
        YoYo.with(Techniques.BounceInUp)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateIconIn();
                    }
                })
                .playOn(popupView);
    }

    private void bindViews(View view) {

        iconContainer = ((FrameLayout) view
                .findViewById(R.id.popup_icon_container));

        // A value of 0 here, meaning no background was configured, removes the background of the
        // container.
        iconContainer.setBackgroundResource(iconContainerBackground);

        TextView icon = (TextView) view.findViewById(R.id.popup_icon);
        ImageView svgIcon = (ImageView) view.findViewById(R.id.popup_svg_icon);

        // Example: if iconText is set, the glyph shows and the image view is hidden. If iconText
        // is empty and iconResId is 5, the resource is shown. If iconText is empty and iconResId
        // is -1, svgIconName is loaded instead.
        if (!TextUtils.isEmpty(iconText)) {

            icon.setVisibility(View.VISIBLE);
            svgIcon.setVisibility(View.GONE);

            if (typeface != null) {
                icon.setTypeface(typeface);
            }

            icon.setText(iconText);
        } else {

            icon.setVisibility(View.GONE);
            svgIcon.setVisibility(View.VISIBLE);

            if (iconResId > 0) {
                svgIcon.setImageResource(iconResId);
            } else {
                AvatarLoader.loadImage(getContext(), svgIcon, svgIconName);
            }
        }

        TextView title = (TextView) view.findViewById(R.id.popup_title);
        title.setText(this.title);

        TextView description = (TextView) view
                .findViewById(R.id.popup_description);
        description.setText(this.description);

        LinearLayout buttonsContainer = (LinearLayout) view
                .findViewById(R.id.popup_buttonsContainer);

        // Only the down button sits inside this check. If its text is empty, the whole buttons
        // container is hidden.
        if (!TextUtils.isEmpty(downButtonText))
        {
            LinearLayout btn = (LinearLayout) view.findViewById(R.id.popup_down_button);

            TextView buttonText = (TextView) view.findViewById(R.id.popup_downBtn);
            buttonText.setText(downButtonText);

            buttonCount++;

            btn.setOnClickListener(view1 -> onDownButtonClick(btn, view1));

        } else {
            buttonsContainer.setVisibility(View.GONE);
            description.setPadding(0, 0, 0, 0);
        }

        // The badge is checked separately from the down button text, so a count can show without
        // that button.
        if(iconCount > 0)
        {
            view.findViewById(R.id.popup_button_icon).setVisibility(View.VISIBLE);

            TextView iconCountTxt = (TextView) view.findViewById(R.id.popup_icon_count);

            iconCountTxt.setText(NumberFormatter.format(String.valueOf(iconCount)));
            iconCountTxt.setVisibility(View.VISIBLE);
        }

        TextView midBtn = (TextView) view.findViewById(R.id.popup_midButton);

        if (!TextUtils.isEmpty(midButtonText))
        {
            midBtn.setText(midButtonText);

            buttonCount++;

        } else {

            midBtn.setVisibility(View.GONE);
        }

        if(midButtonBackground != 0) {
            midBtn.setBackgroundResource(midButtonBackground);
        }

        // The listener is attached even when the mid button is hidden. A GONE view receives no
        // clicks.
        midBtn.setOnClickListener(view12 -> onMidButtonClick(midBtn, view12));

        LinearLayout topBtnLayout = (LinearLayout) view.findViewById(R.id.popup_top_button);

        // The top button and its count badge are set up only when the top button has text.
        // Otherwise the whole layout is hidden.
        if(!TextUtils.isEmpty(topButtonText)){

            TextView buttonText = (TextView) view.findViewById(R.id.popup_topBtn);
            buttonText.setText(topButtonText);

            buttonCount++;

            if(topButtonBackground != 0) {
                topBtnLayout.setBackgroundResource(topButtonBackground);
            }

            if(topIconCount > 0)
            {
                view.findViewById(R.id.popup_top_button_icon).setVisibility(View.VISIBLE);

                TextView iconCountTxt = (TextView) view.findViewById(R.id.popup_top_icon_count);

                iconCountTxt.setText(NumberFormatter.format(String.valueOf(topIconCount)));
                iconCountTxt.setVisibility(View.VISIBLE);
            }

            topBtnLayout.setOnClickListener(view13 -> onTopButtonClick(topBtnLayout, view13));

        } else {
            topBtnLayout.setVisibility(View.GONE);
        }

        // leave room below the description for the visible buttons
         if(buttonCount == 3){
            // Example: down and top have text and mid is empty, so buttonCount is 2 and the
            // padding is 85dp. With only down set, the count is 1 and the padding is 25dp. With no
            // buttons, the padding is also 25dp.
            description.setPadding(0, 0, 0, AppUtils.dpToPx(getResources(),145));
        } else if(buttonCount == 2) {
            description.setPadding(0, 0, 0, AppUtils.dpToPx(getResources(),85));
        } else {
            description.setPadding(0, 0, 0, AppUtils.dpToPx(getResources(),25));
        }

        TextView closeButton = (TextView) view
                .findViewById(R.id.achievementPopup_closeButton);

        if (showCloseButton) {

            closeButton.setVisibility(View.VISIBLE);
            // The second argument is the root popup view. That view is what slides out, not the
            // close button itself.
            closeButton.setOnClickListener(view1 -> onCloseButtonClick(closeButton, view,
                    view1));

        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    private void onDownButtonClick(LinearLayout btnLayout, View view)
    {
        try{
            // The callback runs after the squeeze animation. Exceptions raised while starting the
            // animation are printed.
            ViewAnimations.squeezeBounce(btnLayout, () -> handleDownClick());

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Always dismisses, ignoring dismissAfterAction. The isAdded check skips dismiss once the
     * fragment is detached.
     */
    final void handleDownClick()
    {
        if(callback != null)
            callback.onStart();

        if(isAdded()){

            dismiss();
        }
    }

    private void onMidButtonClick(TextView btnLayout, View view)
    {
            // Unlike the down and top handlers, this call has no try/catch around it.
            ViewAnimations.squeezeBounce(btnLayout, () -> handleMidClick());
    }

    final void handleMidClick()
    {
        if(callback != null)
            callback.onPause();

        // The popup stays open when dismissAfterAction is false, so the callback can run on every
        // tap.
        if(dismissAfterAction && isAdded()){
            dismiss();
        }
    }

    private void onTopButtonClick(LinearLayout btnLayout, View view)
    {
        try{
            ViewAnimations.squeezeBounce(btnLayout, () -> handleTopClick());

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    final void handleTopClick()
    {
        if(callback != null)
            callback.onReady();

        if(dismissAfterAction && isAdded()){
           dismiss();
        }
    }

    /**
     * Disables the close button first, so repeated taps during the slide-out cannot start it
     * again.
     */
    private void onCloseButtonClick(TextView closeButton, View close_button,
                                    View view) {

        try
        {
            closeButton.setClickable(false);


            YoYo.with(Techniques.SlideOutDown)
                    .duration(350)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The fragment may have been detached while the animation ran, so
                            // dismiss is only attempted when it is still added.
                            if (isAdded()) {

                                try {
                                    dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).duration(600).playOn(close_button);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for any dismissal: button taps, the close button, auto-hide and the stop below.
        // Each of these therefore ends with onEnd when a callback is set.
        super.onDismiss(dialog);

        try {

            if (callback != null) {
                callback.onEnd();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The popup does not outlive a stop. When the fragment stops, for example when the app goes to
     * the background, the dialog is dismissed and onEnd fires. super.onStop() clears the window
     * flags first.
     */
    @Override
    public void onStop() {
        super.onStop();

        try {
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the Looper of the constructing thread. It is used only for the 5000 ms
     * auto-hide delay.
     */
    Handler handler = new Handler();

    /**
     * Text-glyph variant. A non-empty iconText takes priority over any resource id or image name
     * set earlier. Each configure overload returns this for chaining.
     */
    public PopupDialogFragment configure(String title, String description,
                                         String btnText, String iconText, Typeface typeface,
                                         int iconContainerBackground, boolean showCloseButton, boolean autoHide,
                                         GameStateCallback callback)
    {
        this.title = title;
        this.description = description;
        this.downButtonText = btnText;

        this.iconText = iconText;
        this.typeface = typeface;

        this.iconContainerBackground = iconContainerBackground;
        this.showCloseButton = showCloseButton;
        this.autoHide = autoHide;

        this.callback = callback;
        return this;
    }
    /**
     * Resource variant. It leaves iconText unchanged, so a non-empty iconText set earlier would
     * still be shown instead.
     */
    public PopupDialogFragment configure(String title, String description,
                                         String btnText, int iconResId, int iconContainerBackground,
                                         boolean showCloseButton, boolean autoHide, GameStateCallback callback) {
        this.title = title;
        this.description = description;
        this.downButtonText = btnText;

        this.iconResId = iconResId;

        this.iconContainerBackground = iconContainerBackground;
        this.showCloseButton = showCloseButton;
        this.autoHide = autoHide;

        this.callback = callback;
        return this;
    }
    /**
     * Named-image variant. The name is used only when iconText is empty and iconResId is 0 or
     * less.
     */
    public PopupDialogFragment configure(String title, String description,
                                         String btnText, String svgIconName, int iconContainerBackground,
                                         boolean showCloseButton, boolean autoHide, GameStateCallback callback) {
        this.title = title;
        this.description = description;
        this.downButtonText = btnText;

        this.svgIconName = svgIconName;

        this.iconContainerBackground = iconContainerBackground;
        this.showCloseButton = showCloseButton;
        this.autoHide = autoHide;

        this.callback = callback;
        return this;
    }
    /**
     * The icon container becomes visible as its 500 ms bounce starts. If autoHide is set,
     * animateOut is posted 5000 ms after the bounce ends.
     */
    private void animateIconIn() {

        try {

            YoYo.with(Techniques.BounceIn).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        iconContainer.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    if (autoHide) {

                        handler.postDelayed(() -> animateOut(), 5000);
                    }
                }

                // Slides the root view out, then dismisses when the slide ends. Unlike the close
                // path, there is no isAdded check; a failed dismiss is only printed.
                final void animateOut() {
                    try {
                        YoYo.with(Techniques.SlideOutDown)
                                .duration(350)
                                .withListener(new AnimatorEndListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        try {
                                            dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).duration(600).playOn(popupView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).duration(500).playOn(iconContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
