/*
 * Fullscreen dialog offering three choices, draw, topic and painting, and reporting the pick to an
 * optional ContentListener. Building the view inflates the layout, wires the three floating
 * buttons and the close button through small listener classes, then posts a bounce-in animation.
 * Each option handler tells the listener, if set, then calls b(); closing slides the root view out
 * and calls b() when the animation ends, if r() holds.
 */
package unnamed;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.FloatingActionButton;

import ir.talbetro.boom.R;

public class DrawCompetitionSelectDialog extends FullscreenDialogFragment {

    private ContentListener listener;

    public DrawCompetitionSelectDialog setListener(final ContentListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View a(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.a(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.dialog_draw_competition_select, container);
        // Buttons are bound only when r() is true; a binding exception is printed and the view is
        // still returned and animated.
        if (r())
            try {
                this.bindButtons(rootView);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        // Posted so the animation plays from the view's message queue after this method has
        // returned the view.
        rootView.post(BounceInViewRunnable.create(rootView));
        return rootView;
    }

    static void bounceIn(final View view) {
        YoYo.with(Techniques.BounceInUp).playOn(view);
    }

    private void bindButtons(final View view) {
        final FloatingActionButton btnDraw = (FloatingActionButton) view.findViewById(R.id.btnDraw);
        final FloatingActionButton btnTopic = (FloatingActionButton) view.findViewById(R.id.btnTopic);
        final FloatingActionButton btnPainting = (FloatingActionButton) view.findViewById(R.id.btnPainting);
        btnDraw.setOnClickListener(DrawOptionClickListener.create(this));
        btnTopic.setOnClickListener(TopicOptionClickListener.create(this));
        btnPainting.setOnClickListener(PaintingOptionClickListener.create(this));
        // The close listener also keeps the root view, so the whole dialog slides out rather than
        // the button.
        view.findViewById(R.id.popup_closeButton).setOnClickListener(CompetitionCloseClickListener.create(this, view));
    }

    /**
     * The clicked view is unused; if the listener throws, b() is skipped and the error is only
     * printed.
     */
    void onDrawClicked(View view) {
        try {
            if (this.listener != null)
                this.listener.onContentSelected(ContentListener.ContentType.DRAW);
            this.b();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    void onTopicClicked(View view) {
        try {
            if (this.listener != null)
                this.listener.onContentSelected(ContentListener.ContentType.TOPIC);
            this.b();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    void onPaintingClicked(final View view) {
        try {
            if (this.listener != null)
                this.listener.onContentSelected(ContentListener.ContentType.PAINTING);
            this.b();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides mainView down over 350 ms and calls b() at the end if r() holds; the second view is
     * unused.
     */
    void dismissWithAnimation(final View mainView, View view) {
        YoYo.with(Techniques.SlideOutDown).duration(350).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                try {
                    if (DrawCompetitionSelectDialog.this.r()) DrawCompetitionSelectDialog.this.b();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }).playOn(mainView);
    }
}
