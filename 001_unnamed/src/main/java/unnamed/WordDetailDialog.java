/*
 * Shows a dialog with the confirmed, waiting and denied counts of a WordDetail, along with a right
 * button and a close button. The word detail and the PlayerCallback have to be set before the view
 * is created, since bindViews reads them once. Each button click plays a squeeze animation whose
 * runnable slides the dialog out over 350 ms. When the slide ends, the dialog is dismissed if r()
 * returns true, and the listener then gets onResume for the right button or onPause for the close
 * button.
 */
package unnamed;

import android.animation.Animator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.WordDetail;

public class WordDetailDialog extends FullscreenDialogFragment {

    private View rootView;
    /**
     * Starts as an empty WordDetail so that bindViews has an object to read even if setWordDetail
     * is never called.
     */
    private WordDetail wordDetail = new WordDetail();
    private PlayerCallback listener;

    public void setWordDetail(WordDetail wordDetail) {

        this.wordDetail = wordDetail;

    }

    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Gets the layout for this dialog
        rootView = inflater.inflate(R.layout.dialog_word_detail, container);

        // Views are bound only when r() returns true, while the entry animation is posted either
        // way.
        if (r()) {

            try {
                bindViews(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Defers the entry bounce to a later UI pass through WordDetailStartRunnable.
        rootView.post(WordDetailStartRunnable.create(this));

        return rootView;
    }

    final void playEntryAnimation() {

        try {
            // Animates the opening of the dialog
            YoYo.with(Techniques.BounceInUp).playOn(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindViews(View rootView) {

        // Any failure here, such as a null wordDetail from setWordDetail(null), is printed and
        // leaves the remaining views unbound, including both click listeners.
        try {

            TextView confirmedCount = (TextView) rootView.findViewById(R.id.confirmedCount);
            TextView waitingCount = (TextView) rootView.findViewById(R.id.waitingCount);
            TextView deniedCount = (TextView) rootView.findViewById(R.id.deniedCount);

            confirmedCount.setText(NumberFormatter.format(wordDetail.getConfirmedCount()));
            waitingCount.setText(NumberFormatter.format(wordDetail.getWaitingCount()));
            deniedCount.setText(NumberFormatter.format(wordDetail.getDeniedCount()));

            // Sets the on click listener to starts the event for this purpose
            rootView.findViewById(R.id.popup_rightButton)
                    .setOnClickListener(WordDetailRightButtonListener.create(this));

            // Gets the top close button
            rootView.findViewById(R.id.popup_closeButton).
                    setOnClickListener(WordDetailCloseListener.create(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Squeezes the pressed button and hands it a WordDetailRightRunnable, which leads to
     * exitOnRightButton.
     */
    void animateRightButtonClick(View rightButton) {
        try {
            // Animates the click to feel the touch effect properly
            ViewAnimations.squeezeBounce(rightButton, WordDetailRightRunnable.create(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissal and the onResume call sit in separate try blocks, so a failing dismissal still
     * lets the listener run; the listener is told only after the slide-out ends.
     */
    final void exitOnRightButton() {

        try {
            // Builds and starts the animation
            YoYo.with(Techniques.SlideOutDown)
                    .duration(350)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                // Dismisses the dialog
                                if (WordDetailDialog.this.r()) {
                                    WordDetailDialog.this.b();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (listener != null)
                                    listener.onResume();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .playOn(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern for the close button, this time ending in exitOnClose.
     */
    void animateCloseClick(View v) {
        try {
            // Animates the click to feel the touch effect properly
            ViewAnimations.squeezeBounce(v, WordDetailCloseRunnable.create(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors exitOnRightButton, but reports onPause instead of onResume.
     */
    final void exitOnClose() {

        try {
            // Builds and starts the animation
            YoYo.with(Techniques.SlideOutDown)
                    .duration(350)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                // Dismisses the dialog
                                if (WordDetailDialog.this.r()) {
                                    WordDetailDialog.this.b();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (listener != null)
                                    listener.onPause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .playOn(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
