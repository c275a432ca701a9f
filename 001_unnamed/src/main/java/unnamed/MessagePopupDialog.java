/*
 * Shows a fullscreen message popup with a title, an optional description, either an icon glyph or
 * a loading progress, up to two buttons, and a close button, all built from values that configure
 * and the setters store. onCreateView inflates the layout, binds the views, and then posts the
 * entrance. In loading mode the entrance is a wiggle from ViewAnimations; otherwise it is a
 * bounce-in from below. Each button click plays a squeeze animation before dismissing and
 * reporting onPlay, onResume or onStop to the PlayerCallback. onDismiss cancels the wiggle and
 * reports onPause, and the "message" type hides the whole button row.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.AppInfo;

/**
 * A popup alert dialog with several customizable components, e.g. title, description, icon,
 * accept and deny button, etc.
 */
public class MessagePopupDialog extends FullscreenDialogFragment {

    private View rootView;
    private PlayerCallback listener;

    private View balloon;
    private TextView descriptionView;
    private String iconText;
    /**
     * Holds a color resource id, not a color value; 0 keeps the icon's layout color.
     */
    private int iconColor = 0;

    /**
     * Both button background fields are drawable resource ids; 0 keeps the layout's own
     * background.
     */
    private int leftButtonBackground = 0;
    private int rightButtonBackground = 0;

    /**
     * title is cast unconditionally in bindViews, so it must be a String or an Integer string
     * resource id. The other three may be null to hide their view.
     */
    private Object title;
    private Object description;
    private Object leftButtonText;
    private Object rightButtonText;
    private boolean closable;
    private String messageType;
    /**
     * Changes both bindViews, which shows the progress instead of the icon and centers the title,
     * and showBalloon, which plays the wiggle instead of the bounce.
     */
    private boolean loading;

    /**
     * Assigned only in loading mode; kept so that onDismiss can cancel it.
     */
    private ObjectAnimator balloonAnimator;

    /**
     * Set a custom background resource for the left button
     *
     * @param leftButtonBackground resource id of the background
     */
    public void setLeftButtonBackground(int leftButtonBackground) {
        this.leftButtonBackground = leftButtonBackground;
    }

    /**
     * Set a custom background resource for the right button
     *
     * @param rightButtonBackground resource id of the background
     */
    public void setRightButtonBackground(int rightButtonBackground) { this.rightButtonBackground = rightButtonBackground; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // init view
        rootView = inflater.inflate(R.layout.dialog_popup_message, container);
        // Binding needs an attached fragment, because getString resolves resource ids through the
        // host.
        if (isAdded()) {
            try {
                bindViews(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // start animation
        rootView.post(new Runnable() {
            @Override
            public void run() {
                showBalloon();
            }
        });

        return rootView;
    }

    final void showBalloon() {
        try {
            if (loading) {
                // show as wiggling balloon
                balloonAnimator = ViewAnimations.wiggle(rootView, balloon.getTop(), loading);
            } else {
                // show with bounce effect
                YoYo.with(Techniques.BounceInUp).playOn(rootView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View view) {
        balloon = view.findViewById(R.id.popup_balloon);
        ProgressView progress = (ProgressView) view.findViewById(R.id.popup_loadingProgress_lowApi);

        TextView icon = (TextView) view.findViewById(R.id.popup_icon);
        // A null title reaches the Integer branch and fails the unboxing, which aborts the rest of
        // binding through the catch in onCreateView.
        String titleText = title instanceof String ? (String) title : getString((Integer) title);
        ((TextView) view.findViewById(R.id.popup_title)).setText(titleText);

        // builtin description
        if (description != null) {
            String desc = (description instanceof String)
                    ? ((String) description) : getString((Integer) description);
            descriptionView = (TextView) view.findViewById(R.id.popup_description);
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(desc);
        }

        final TextView rightButton = (TextView) view.findViewById(R.id.popup_rightButton);
        if (rightButtonText != null) {
            String right = (rightButtonText instanceof String)
                    ? ((String) rightButtonText) : getString((Integer) rightButtonText);
            rightButton.setText(right);
            if(rightButtonBackground != 0) {
                rightButton.setBackgroundResource(rightButtonBackground);
            }
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateRightButton(rightButton, v);
                }
            });
        } else {
            rightButton.setVisibility(View.GONE);
        }

        final TextView leftButton = (TextView) view.findViewById(R.id.popup_leftButton);
        if (leftButtonText != null) {
            String left = (leftButtonText instanceof String)
                    ? ((String) leftButtonText) : getString((Integer) leftButtonText);
            leftButton.setText(left);
            if(leftButtonBackground != 0) {
                leftButton.setBackgroundResource(leftButtonBackground);
            }
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateLeftButton(leftButton, v);
                }
            });
        } else {
            leftButton.setVisibility(View.GONE);
        }

        // An empty or null iconText falls back to the icon_cartooni_message glyph string.
        if (!TextUtils.isEmpty(iconText)) {
            icon.setText(iconText);
        } else {
            icon.setText(getString(R.string.icon_cartooni_message));
        }

        try {
            // iconColor is resolved through ContextCompat.getColor. An id that is not a valid
            // color resource throws, and the catch logs it and keeps the layout color.
            if (iconColor != 0) {
                icon.setTextColor(ContextCompat.getColor(icon.getContext(), iconColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final View closeButton = view.findViewById(R.id.popup_closeButton);
        if (closable) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateCloseButton(closeButton, v);
                }
            });
        } else {
            closeButton.setVisibility(View.GONE);
        }

        // if loading, setup for loading
        if (loading) {
            icon.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            progress.start();
            ((RelativeLayout) view.findViewById(R.id.titleContainer)).setGravity(Gravity.CENTER);
        }

        // remove buttons if a simpler message with no actions
        if (messageType != null && messageType.equals(AppInfo.MessageType.message.value)) {
            view.findViewById(R.id.popup_buttonsContainer).setVisibility(View.GONE);
        }
    }

    private void animateRightButton(final TextView rightButton, View v) {
        try {
            ViewAnimations.squeezeBounce(rightButton, new Runnable() {
                @Override
                public void run() {
                    dismissAndCancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports onResume even if dismiss throws; the listener also gets onPause from onDismiss.
     */
    final void dismissAndCancel() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null)
            listener.onResume();
    }

    private void animateLeftButton(final TextView leftButton, View v) {
        try {
            ViewAnimations.squeezeBounce(leftButton, new Runnable() {
                @Override
                public void run() {
                    dismissAndAccept();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accept path: reports onPlay after asking the fragment to dismiss.
     */
    final void dismissAndAccept() {
        dismiss();
        if (listener != null) {
            listener.onPlay();
        }
    }

    private void animateCloseButton(final View closeButton, View v) {
        try {
            ViewAnimations.squeezeBounce(closeButton, new Runnable() {
                @Override
                public void run() {
                    slideOutAndDismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onStop is reported at once, before the 350 ms slide finishes. isAdded guards the dismiss in
     * the end listener because the fragment may already be detached.
     */
    final void slideOutAndDismiss() {
        try {
            YoYo.with(Techniques.SlideOutDown)
                    .duration(350)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                if (isAdded()) dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .playOn(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // cancel balloon loading animation
        try {
            // The wiggle animator exists only in loading mode, hence the null check; cancelling it
            // stops the balloon from moving after the dialog has closed.
            if (balloonAnimator != null) {
                balloonAnimator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDismiss(dialog);

        try {
            if (listener != null)
                listener.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configure the popup layout with parameters passed after creation.
     *
     * @param messageType message type string, see AppInfo.MessageType
     * @param title Resolved title string or a string resource id
     * @param description Resolved description string or a string resource id
     * @param leftButtonText Resolved left button string or a string resource id
     * @param rightButtonText Resolved right button string or a string resource id
     * @param closable If the popup is closable by the close button
     * @param loading If the popup is for loading progress
     * @param listener Callback for popup events
     */
    public void configure(String messageType, Object title, Object description, Object leftButtonText, Object rightButtonText,
                          boolean closable, boolean loading, PlayerCallback listener) {

        // Only stores values. bindViews reads them once in onCreateView, so this must be called
        // before the dialog is shown.
        this.messageType = messageType;
        this.title = title;
        this.description = description;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        this.closable = closable;
        this.loading = loading;
        this.listener = listener;
    }

    /**
     * Set a certain icon for the popup, by passing a unicode string that represents an icon
     *
     * @param iconText Unicode string representing an icon
     */
    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    /**
     * Set a color for the popup icon
     *
     * @param iconColor The resource id of the color
     */
    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }
}
