/*
 * Full-screen dialog showing a title, a description, three action buttons and an optional close
 * button, all reporting to a GameStateCallback. Each button click reaches a private method through
 * a static access method, which passes a view and a runnable to ViewAnimations.squeezeBounce. The
 * runnable notifies the listener (down button onStart, mid button onPause, top button onReady) and
 * then calls b() if r() is true. The close button slides the root view out instead, and onDismiss
 * reports onEnd. setContent must be called before the view is created, because bindViews reads its
 * fields.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;

public class PhoneLoginErrorDialog extends FullscreenDialogFragment {

    private GameStateCallback listener;

    private String title;
    private String description;
    /**
     * Set to true only by setContent. If setContent is never called it stays false, which hides
     * the close button.
     */
    private boolean canClose;
    private View view;

    public PhoneLoginErrorDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false, so the layout root itself is returned and kept in view as the
        // target of the entrance and slide-out animations.
        view = inflater.inflate(R.layout.dialog_phone_login_error, container, false);

        // Any exception while binding is printed and swallowed, so a partly bound view is still
        // returned.
        try {
            if (d() != null) {
                d().setCanceledOnTouchOutside(true);
            }

            bindViews(view);
            // Posted so that the bounce starts on a later UI-thread pass, after this method has
            // returned the view.
            view.post(PlayEntranceRunnableB.create(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    final void playEntrance() {
        YoYo.with(Techniques.BounceInUp).playOn(view);
    }


    private void bindViews(View view) {
        TextView title = view.findViewById(R.id.popup_title);
        title.setText(this.title);

        TextView description = view.findViewById(R.id.popup_description);
        description.setText(this.description);

        // The down button's listener keeps this button, so the bounce plays on it, not on the
        // clicked view passed at click time.
        View firstButton = view.findViewById(R.id.popup_down_button);
        firstButton.setOnClickListener(DownButtonClickListener3.create(this, firstButton));

        View midButton = view.findViewById(R.id.popup_midButton);
        midButton.setOnClickListener(MidButtonClickListener3.create(this));

        View lastButton = view.findViewById(R.id.popup_top_button);
        lastButton.setOnClickListener(TopButtonClickListener3.create(this));

        // Without setContent, canClose is false and the close button is set to GONE with no
        // listener.
        TextView closeButton = view.findViewById(R.id.achievementPopup_closeButton);
        if (canClose) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(CloseButtonClickListener3.create(this, closeButton, this.view));
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * The bounce plays on firstButton with a PrimaryActionRunnable, whose run calls
     * runPrimaryAndDismiss.
     */
    private void wireDownButton(View firstButton, View v) {
        ViewAnimations.squeezeBounce(firstButton, PrimaryActionRunnable.create(this));
    }

    /**
     * Reached from the down button. It reports onStart, then calls b() only when r() is true;
     * exceptions are printed, not rethrown.
     */
    final void runPrimaryAndDismiss() {
        try {
            if (listener != null) listener.onStart();

            if (r()) b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void wireMidButton(View v) {
        ViewAnimations.squeezeBounce(v, DownActionRunnable2.create(this));
    }

    /**
     * Reached from the mid button. It reports onPause, then calls b() only when r() is true.
     */
    final void runDownAndDismiss() {
        try {
            if (listener != null) listener.onPause();

            if (r()) b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void wireTopButton(View v) {
        try {
            ViewAnimations.squeezeBounce(v, TopActionRunnable3.create(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from the top button. Unlike its two siblings it has no try block, so exceptions from
     * the listener or from b() reach the caller.
     */
    final void runTopAndDismiss() {
        if (listener != null) listener.onReady();

        if (r()) b();
    }

    private void animateOutAndDismiss(TextView closeButton, View view, View v) {
        try {
            // Made unclickable first so further taps cannot start a second slide-out while this
            // one is running.
            closeButton.setClickable(false);

            YoYo.with(Techniques.SlideOutDown)
                    .duration(350)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                if (r()) b();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(600)
                    .playOn(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            // onEnd is reported after super.onDismiss whenever this dialog is dismissed and a
            // listener is set.
            if (listener != null) listener.onEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this so calls can be chained. It must run before onCreateView, since bindViews reads
     * these fields when the view is built.
     */
    public PhoneLoginErrorDialog setContent(String title, String description, GameStateCallback listener) {
        this.title = title;
        this.description = description;
        this.canClose = true;
        this.listener = listener;
        return this;
    }

    /**
     * Static entry used by MidButtonClickListener3 to reach the private wireMidButton.
     */
    static void access$3100(PhoneLoginErrorDialog dialog, View view) {
        dialog.wireMidButton(view);
    }

    /**
     * Static entry used by DownButtonClickListener3 to reach wireDownButton.
     */
    static void access$3200(PhoneLoginErrorDialog dialog, View view, View clicked) {
        dialog.wireDownButton(view, clicked);
    }

    /**
     * Static entry used by CloseButtonClickListener3 to reach animateOutAndDismiss.
     */
    static void access$3300(PhoneLoginErrorDialog dialog, TextView closeButton, View view, View clicked) {
        dialog.animateOutAndDismiss(closeButton, view, clicked);
    }

    /**
     * Static entry used by TopButtonClickListener3 to reach wireTopButton.
     */
    static void access$3500(PhoneLoginErrorDialog dialog, View view) {
        dialog.wireTopButton(view);
    }

}
