/*
 * A fullscreen dialog fragment that shows a title, an optional description and icon, a main button
 * with an optional icon count, and an optional close button. Callers store content through
 * setContent and setIconCount before the view is built, because onCreateView reads those fields
 * once, in bindViews. A tap on the main button runs a squeeze animation, then calls the listener's
 * onPlay and b(). A tap on the close button slides the dialog down and then calls onStop and b().
 * Any dismissal reports onPause to the same listener.
 */
package unnamed;

import android.animation.Animator;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;

public class GreenButtonDialog extends FullscreenDialogFragment {

    /**
     * This one callback is used by the confirm, close and dismiss paths. It may be null, so each
     * path checks it before calling.
     */
    PlayerCallback listener;
    View rootView;
    private String description;
    private String title;
    private String icon;
    private String  buttonText;
    /**
     * Zero is a sentinel value that keeps the button background set in the layout.
     */
    private int buttonBackground = 0;
    private int iconCount;
    private boolean showCloseButton = false;

    /**
     * Takes effect only if set before onCreateView. Any value of zero or below hides the button
     * icon.
     */
    public void setIconCount(int iconCount) {
        this.iconCount = iconCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_green_button,container);

        // Views are bound only when r() returns true. An exception while binding is printed and
        // leaves the views partly filled.
        if (r()) {
            try {
                bindViews(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Posting delays the bounce until the view has been attached to the window.
        rootView.post(()->playBounceIn());

        return rootView;
    }


    final void playBounceIn() {
        YoYo.with(Techniques.BounceInUp).playOn(rootView);
    }


    private void bindViews(View rootView) {

        ((TextView)rootView.findViewById(R.id.popup_title)).setText(title);
        // A null or empty description leaves the description view at its layout visibility.
        if (!TextUtils.isEmpty(description)) {
            TextView descriptionView = (TextView) rootView.findViewById(R.id.popup_description);
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
        }



        if (!TextUtils.isEmpty(icon)) {
            // Only the gift icon switches the view to the asset font. Every other non-empty icon
            // keeps the default typeface but still has its text set.
            if (icon.equals(a(R.string.icon_gift)))
                ((TextView) rootView.findViewById(R.id.popup_icon)).setTypeface(
                    Typeface.createFromAsset(m().getAssets(), a(R.string.font_icon_fontawsome)));
            ((TextView) rootView.findViewById(R.id.popup_icon)).setText(icon);
        }
        ((TextView)rootView.findViewById(R.id.popup_button_text)).setText(buttonText);

        final RelativeLayout buttonsContainer = (RelativeLayout) rootView.findViewById(R.id.popup_buttonsContainer);
        buttonsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                // onConfirm is not called here directly. It is passed to squeezeBounce as the
                // callback.
                ViewAnimations.squeezeBounce(buttonsContainer,()->onConfirm());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            final void onConfirm(){
                try {
                    // b() still runs when there is no listener.
                    if (listener!=null)
                        listener.onPlay();
                    b();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView buttonIconTextView = (TextView) rootView.findViewById(R.id.popup_button_icon);
        TextView buttonIconCountTextView = (TextView) rootView.findViewById(R.id.popup_icon_count);
        // With iconCount 3, the icon shows and the count text becomes NumberFormatter.format("3").
        // With 0, the icon is hidden and the count view keeps its current text.
        if (iconCount > 0) {
            buttonIconTextView.setVisibility(View.VISIBLE);
            buttonIconCountTextView.setText(NumberFormatter.format(String.valueOf(iconCount)));
        } else
            buttonIconTextView.setVisibility(View.GONE);

        if (buttonBackground != 0) {
            buttonsContainer.setBackgroundResource(buttonBackground);
        }
        final View closeButton = rootView.findViewById(R.id.popup_closeButton);
        if (showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ViewAnimations.squeezeBounce(closeButton,()->animateOut());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                final void animateOut() {
                    try {
                        // The 350 ms slide-out runs on the whole root view. onStop and b() run
                        // only in onAnimationEnd, so they fire after the slide has finished.
                        YoYo.with(Techniques.SlideOutDown).duration(350)
                            .withListener(new AnimatorEndListener() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    try {
                                        if (listener!=null)
                                            listener.onStop();
                                        b();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).playOn(GreenButtonDialog.this.rootView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            closeButton.setVisibility(View.GONE);
        }




    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The super call runs before the listener hears onPause.
        super.onDismiss(dialog);
        if (listener != null)
            listener.onPause();
    }




    /**
     * Only stores the values and does not refresh views that already exist, so call it before the
     * dialog's view is created.
     */
    public void setContent(String title, String description, String icon,
                           String buttonText, int buttonBackground, boolean showCloseButton,
                           PlayerCallback listener) {
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.buttonText = buttonText;
        this.buttonBackground = buttonBackground;
        this.showCloseButton = showCloseButton;
        this.listener = listener;
    }



}
