/*
 * Full-screen notification dialog showing a title, an optional description, an optional image and
 * an action button, and reporting the user's choice to a PlayerCallback. The action button leads
 * through AcceptClickListener and AcceptRunnable to accept; the close button leads through
 * DeclineClickListener and DeclineRunnable to decline. Both paths slide the view out, then report
 * onPlay or onStop and call b() when the animation ends. onDismiss also reports onPause.
 * setContent fills the fields that bindViews reads, so it must be called first.
 */
package unnamed;

import android.animation.Animator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class PopupNotificationDialog extends FullscreenDialogFragment {

    private PlayerCallback listener;

    private String title;
    private String description;
    private String imageUrl;
    private String buttonText;
    private View view;

    public PopupNotificationDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.dialog_notification, container);

        // Views are bound only when r() is true; the entrance animation is posted in either case.
        if (r()) {
            try {
                bindViews(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        view.post(PlayEntranceRunnable2.create(this));
        return view;
    }

    final void playEntrance() {
        YoYo.with(Techniques.BounceInUp).playOn(view);
    }

    private void bindViews(View view) {
        TextView title = view.findViewById(R.id.popup_title);
        title.setText(this.title);

        // A null or empty description leaves the description view untouched, so it keeps the
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(this.description)) {
            TextView description = view.findViewById(R.id.popup_description);
            description.setVisibility(View.VISIBLE);
            description.setText(this.description);
        }

        TextView buttonText = view.findViewById(R.id.popup_button_text);

        // Null or empty button text falls back to the open_the_application string resource.
        if (!TextUtils.isEmpty(this.buttonText))
            buttonText.setText(this.buttonText);
        else
            buttonText.setText(a(R.string.open_the_application));

        // The listener sits on the button's text view, so that is the view the accept bounce plays
        // on.
        buttonText.setOnClickListener(AcceptClickListener.create(this));

        // The image view is shown and loaded only for a non-empty URL. Glide center-crops the
        // bitmap, then applies ImageOptions with the global_padding size in pixels and 0.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView bigImage = view.findViewById(R.id.popup_bigImage);
            bigImage.setVisibility(View.VISIBLE);

            int width = n().getDimensionPixelSize(R.dimen.global_padding);
            Glide.with(m()).load(imageUrl)
                    .bitmapTransform(new CenterCrop(m()), new ImageOptions(m(), width, 0))
                    .into(bigImage);
        }

        View closeButton = view.findViewById(R.id.popup_closeButton);
        closeButton.setOnClickListener(DeclineClickListener.create(this));
    }

    /**
     * Reached after the accept bounce; onPlay is reported when the slide-out ends.
     */
    final void accept() {
        dismissWithResult(true);
    }

    private void wireAcceptButton(View buttonText) {
        ViewAnimations.squeezeBounce(buttonText, AcceptRunnable.create(this));
    }

    /**
     * Reached after the decline bounce; onStop is reported when the slide-out ends.
     */
    final void decline() {
        dismissWithResult(false);
    }

    private void wireDeclineButton(View closeButton) {
        ViewAnimations.squeezeBounce(closeButton, DeclineRunnable.create(this));
    }

    /**
     * Slides the root view out over 350 ms and tells the listener only when the animation ends. A
     * result of true calls onPlay and false calls onStop. b() follows in both cases unless the
     * callback throws, in which case the exception is printed and b() is skipped.
     */
    private void dismissWithResult(boolean result) {
        try {
            YoYo.with(Techniques.SlideOutDown)
                    .duration(350)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                if (listener != null) {
                                    if (result) {
                                        listener.onPlay();
                                    } else {
                                        listener.onStop();
                                    }
                                }

                                b();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .playOn(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // onPause is reported here in addition to any onPlay or onStop sent by dismissWithResult.
        if (listener != null) listener.onPause();
    }

    /**
     * Unlike PhoneLoginErrorDialog.setContent, this returns nothing. Empty description, image URL
     * or button text hide or default their views, as bindViews shows.
     */
    public void setContent(String title, String description, String imageUrl, String buttonText, PlayerCallback listener) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.buttonText = buttonText;
        this.listener = listener;
    }

    /**
     * Static entry used by AcceptClickListener to reach the private wireAcceptButton.
     */
    static void access$3100(PopupNotificationDialog dialog, View view) {
        dialog.wireAcceptButton(view);
    }

    /**
     * Static entry used by DeclineClickListener to reach the private wireDeclineButton.
     */
    static void access$3300(PopupNotificationDialog dialog, View view) {
        dialog.wireDeclineButton(view);
    }
}
