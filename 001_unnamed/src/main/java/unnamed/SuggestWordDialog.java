/*
 * Shows a shuffled set of words as tappable chips in a flow layout and reports the one the user
 * picks through a StringCallback2. withWords must be called before the view is created, because
 * onCreateView builds one chip per stored word. Chips start invisible and are revealed one by one
 * with randomized bounce animations. Tapping a chip fades out all chips, bounces the chosen text
 * into a separate view and fades it out, then passes that text to the callback and dismisses.
 * Handler and view posts carry the timing between these stages, and most steps catch and print
 * exceptions instead of propagating them.
 */
package unnamed;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apmem.tools.layouts.FlowLayout;

public class SuggestWordDialog extends FullscreenDialogFragment {

    private View rootView;
    /**
     * Bound to the looper of the thread that constructs the fragment; it schedules the delayed
     * reveal of the chips and of each single chip.
     */
    private Handler handler = new Handler();
    private List<String> words;
    private FlowLayout flowLayout;
    private StringCallback2 callback;
    /**
     * Shows the chosen word; its text, not the word argument, is what the callback finally
     * receives.
     */
    private TextView selectedView;

    /**
     * Keeps a reference to the caller's list rather than a copy, so the shuffle in populateWords
     * reorders that list too; returns this for chaining.
     */
    public SuggestWordDialog withWords(List<String> words, StringCallback2 callback) {
        this.words = words;
        this.callback = callback;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_suggest_word, container);

        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posting defers the entrance animation until after onCreateView has returned the view.
        rootView.post(() -> playShowAnimation());

        return rootView;
    }

    final void playShowAnimation() {
        try {
            YoYo.with(Techniques.BounceInUp).playOn(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        flowLayout = rootView.findViewById(R.id.suggestWordLayout);
        selectedView = rootView.findViewById(R.id.selectedAnswer);

        populateWords();

        View closeButton = rootView.findViewById(R.id.popup_closeButton);
        closeButton.setOnClickListener(v -> dismissAfterClick(closeButton, v));
    }

    private void dismissAfterClick(final View closeButton, View v) {
        try {
            // The slide-out is handed to squeezeBounce as a callback together with the close
            // button.
            ViewAnimations.squeezeBounce(closeButton, () -> animateOut());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void animateOut() {
        try {
            YoYo.with(Techniques.SlideOutDown)
                    .duration(350)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                // Dismissing only at the end of the animation lets the slide-out
                                // play fully on the still-shown dialog.
                                SuggestWordDialog.this.dismiss();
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

    private void populateWords() {
        try {
            // A null or empty list skips everything, which leaves the layout empty and schedules
            // no reveal.
            if (words != null && words.size() > 0) {
                // Shuffling before the chips are added keeps the words and the flowLayout children
                // in the same order. selectWord and hideChild rely on this when they use a word's
                // index as a child index.
                Collections.shuffle(words);

                Typeface popupFont = Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_iransans));
                int textLeftRight = getResources().getDimensionPixelSize(R.dimen.global_padding_mediumLarge);
                int textTopBottom = getResources().getDimensionPixelSize(R.dimen.global_padding_small);

                for (final String word : words) {
                    TextView textView = new TextView(getContext());
                    textView.setText(word);
                    textView.setTypeface(popupFont);
                    textView.setBackgroundResource(R.drawable.suggest_word_bg);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    textView.setTextColor(Color.WHITE);
                    textView.setPadding(textLeftRight, 0, textLeftRight, 0);

                    // Each word sits in a FrameLayout wrapper whose padding spaces the chips, with
                    // full padding at the sides and half of it above and below. The wrapper, not
                    // the TextView, is hidden, clickable and animated.
                    final FrameLayout layout = new FrameLayout(getContext());
                    layout.setPadding(textTopBottom, textTopBottom / 2, textTopBottom, textTopBottom / 2);
                    // Stays invisible until its reveal animation starts, so no chip appears before
                    // staggerWords reaches it.
                    layout.setVisibility(View.INVISIBLE);
                    layout.setOnClickListener(v -> onWordClicked(word, v));
                    layout.addView(textView);

                    flowLayout.addView(layout);
                }

                // The staggered reveal starts one second after all chips have been added.
                handler.postDelayed(() -> staggerWords(), 1000);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void onWordClicked(String word, View v) {
        selectWord(word);
    }

    final void staggerWords() {
        try {
            Random random = new Random();
            for (int i = 0; i < flowLayout.getChildCount(); i++) {
                // Duration is 530 to 650 ms in 30 ms steps; for example, nextInt(5)=2 gives
                // 3*30+500=590. Delay is 250 to 700 ms in 50 ms steps. Each child draws its own
                // delay, so chips appear in random order, not left to right.
                int animationDur = (random.nextInt(5) + 1) * 30 + 500;
                int delayInterval = (random.nextInt(10) + 1) * 50 + 200;

                handler.postDelayed(SuggestWordRevealTask.create(this, i, animationDur), delayInterval);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void revealChild(int i, int animDuration) {
        final View child = flowLayout.getChildAt(i);
        revealView(child, animDuration);
    }

    private void revealView(final View view, int animationDuration) {
        YoYo.with(Techniques.BounceIn).
                withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            // Visibility switches at the animation start, so the chip is shown
                            // just as it begins bouncing in.
                            view.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).
                duration(animationDuration).
                playOn(view);
    }

    private void selectWord(String word) {
        try {
            int selectedItemIndex = -1;
            // Every child is hidden, the chosen one included. If a word occurs more than once, the
            // last matching index is kept, and each match sets the same text.
            for (int i = 0; i < words.size(); i++) {
                if (words.get(i).equals(word)) {
                    selectedView.setText(word);
                    selectedItemIndex = i;
                }
                hideChild(i);
            }
            if (selectedItemIndex >= 0) {
                selectedView.post(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.BounceIn)
                                .withListener(new AnimatorEndListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        selectedView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // Chaining from this end callback orders the stages:
                                        // bounce in, then fade out, then report.
                                        fadeOutSelected();
                                    }
                                })
                                .duration(500)
                                .playOn(selectedView);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fadeOutSelected() {
        try {
            // The fade waits 700 ms and lasts 300 ms, so the chosen word stays readable for a
            // moment before it is reported.
            YoYo.with(Techniques.FadeOutDown)
                    .withListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            try {
                                // The callback is called before dismiss, while the dialog is still
                                // showing.
                                callback.onValue(selectedView.getText().toString());
                                SuggestWordDialog.this.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(300)
                    .delay(700)
                    .playOn(selectedView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideChild(int i) {
        try {
            // Removing the click listener stops a second tap during the fade from starting another
            // selection.
            flowLayout.getChildAt(i).setOnClickListener(null);
            YoYo.with(Techniques.FadeOut)
                    .duration(500)
                    .playOn(flowLayout.getChildAt(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
