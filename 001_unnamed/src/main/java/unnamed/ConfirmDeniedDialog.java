/*
 * Shows a fullscreen popup listing confirmed and denied words under an optional title and
 * description, with up to two action buttons and a close button. A caller supplies text, the
 * question list and a callback through configure, and optional button backgrounds through the
 * setters, before the view is built. The a method then inflates the layout, binds those fields
 * into views when r() holds, and bounces the popup in. The top button reports onOpen and the
 * middle one onClose, each after a squeeze animation and before calling b(). The close button
 * reports onBack and slides the popup out, and onDismiss reports onReset.
 */
package unnamed;

import android.animation.Animator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.ConfirmedDeniedQuestion;

import java.util.List;

public class ConfirmDeniedDialog extends FullscreenDialogFragment {

    private String titleText;
    private String descriptionText;
    private String topButtonText;
    private String midButtonText;
    /**
     * Drawable resource ids for the two buttons; 0 keeps the background the layout already gives
     * them.
     */
    private int topBackground = 0;
    private int midBackground = 0;
    /**
     * Raised once for each button that gets text in bindViews, then used to pick the bottom
     * padding of the description container.
     */
    private int buttonCount = 0;
    private MenuCallback callback;

    /**
     * Rows for WordListAdapter, which reads this field on each call; null or empty hides the list.
     */
    private List<ConfirmedDeniedQuestion> questions;

    /**
     * Kept so the enter and exit animations play on the whole popup, not on one child view.
     */
    private View rootView;

    public void setTopBackground(int topBackground) {
        this.topBackground = topBackground;
    }

    public void setMidBackground(int midBackground) {
        this.midBackground = midBackground;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.a(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_confirm_denied_words, container);

        // Binding happens only when r() holds; an exception while binding is printed and the
        // inflated view is still returned, partly or wholly unbound.
        if (r()) {
            try {
                bindViews(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Posting defers the bounce to the view's message queue, so it starts after the view has
        // been attached rather than during inflation.
        rootView.post(() -> animateIn());

        return rootView;
    }

    void animateIn() {
        YoYo.with(Techniques.BounceInUp)
                .playOn(rootView);
    }

    private void bindViews(View rootView) {

        RelativeLayout popupRoot = (RelativeLayout) rootView.findViewById(R.id.popup_balloon);


        // A null or empty title hides the title view instead of leaving a blank line.
        if (TextUtils.isEmpty(titleText))
            ((TextView) rootView.findViewById(R.id.popup_title)).setVisibility(View.GONE);
        else
            ((TextView) rootView.findViewById(R.id.popup_title)).setText(titleText);

        TextView descriptionView = (TextView) rootView.findViewById(R.id.popup_description);
        if (TextUtils.isEmpty(descriptionText)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(descriptionText);
        }


        TextView midButton = (TextView) rootView.findViewById(R.id.popup_midButton);
        // A button without text is hidden, yet it still gets its click listener and any configured
        // background.
        if (!TextUtils.isEmpty(midButtonText)) {
            midButton.setText(midButtonText);
            buttonCount++;
        } else {
            midButton.setVisibility(View.GONE);
        }

        if (midBackground != 0)
            midButton.setBackgroundResource(midBackground);

        midButton.setOnClickListener(v -> onMidClick(midButton, v));

        TextView topButton = (TextView) rootView.findViewById(R.id.popup_topButton);
        if (!TextUtils.isEmpty(topButtonText)) {
            topButton.setText(topButtonText);
            buttonCount++;
        } else {
            topButton.setVisibility(View.GONE);
        }

        if (topBackground != 0)
            topButton.setBackgroundResource(topBackground);

        topButton.setOnClickListener(v -> onTopClick(topButton, v));

        // leave room below the description for the visible buttons
        LinearLayout descContainer = (LinearLayout) rootView.findViewById(R.id.popup_description_container);
        // For example, with both button labels set buttonCount is 2 and the container gets 85dp of
        // bottom padding, converted to pixels; with one label or none it gets 25dp.
        if (buttonCount == 3)
            descContainer.setPadding(0, 0, 0, AppUtils.dpToPx(n(), 145));
        else if (buttonCount == 2)
            descContainer.setPadding(0, 0, 0, AppUtils.dpToPx(n(), 85));
        else
            descContainer.setPadding(0, 0, 0, AppUtils.dpToPx(n(), 25));

        ListView wordList = (ListView) rootView.findViewById(R.id.wordList);
        try {
            // Fewer than four rows shrink the list to the small height dimension. A null list
            // makes size() throw; the exception is printed, the list keeps its layout height, and
            // the check below hides it.
            if (questions.size()<4)
                wordList.getLayoutParams().height = n().getDimensionPixelSize(R.dimen.changelog_small_height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (questions != null && questions.size() > 0) {
            wordList.setAdapter(new WordListAdapter());
            wordList.setVisibility(View.VISIBLE);
        } else {
            wordList.setVisibility(View.GONE);
        }


        // The close button does not call b() itself; slideOutAndDismiss does so once the exit
        // animation ends.
        rootView.findViewById(R.id.popup_closeButton).setOnClickListener(v -> slideOutAndDismiss(v));

    }

    private void onMidClick(TextView button, View v) {
        ViewAnimations.squeezeBounce(button, () -> dispatchMidAction());
    }

    /**
     * The callback runs before b(), and an exception from either is printed rather than thrown
     * back into the animation's completion path.
     */
    void dispatchMidAction() {
        try {
            if (callback != null)
                callback.onClose();

            b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTopClick(TextView button, View v) {
        ViewAnimations.squeezeBounce(button, () -> dispatchTopAction());
    }

    void dispatchTopAction() {
        try {
            if (callback != null)
                callback.onOpen();

            b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void slideOutAndDismiss(View v) {

        // onBack is sent right away, while the 350 ms slide is still running; b() runs at the end
        // only if r() still holds then.
        YoYo.with(Techniques.SlideOutDown)
                .duration(350L)
                .withListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (ConfirmDeniedDialog.this.r())
                            ConfirmDeniedDialog.this.b();
                    }
                })
                .playOn(rootView);

        if (callback != null)
            callback.onBack();

    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onReset follows the superclass handling and is skipped when no callback was configured.
        if (callback != null)
            callback.onReset();
    }

    /**
     * Must run before the view is built, because bindViews reads the text fields only once. The
     * list is kept as the same reference, so later changes to it show up when the adapter next
     * reads it.
     */
    public void configure(String title, String description, List<ConfirmedDeniedQuestion> questions, String top, String mid, MenuCallback callback) {

        this.callback = callback;

        this.titleText = title;
        this.descriptionText = description;
        this.topButtonText = top;
        this.midButtonText = mid;
        this.questions = questions;
    }

    class WordListAdapter extends BaseAdapter {

        private WordListAdapter() {
        }

        @Override
        public Object getItem(int position) {
            return getQuestion(position);
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        public ConfirmedDeniedQuestion getQuestion(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WordRowHolder holder;

            // A recycled row whose tag is a holder is reused; otherwise a new row is inflated and
            // its two text views are cached in the tag, so findViewById runs only once for each
            // inflated row.
            if (convertView != null && convertView.getTag() instanceof WordRowHolder) {
                holder = (WordRowHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(m()).inflate(R.layout.row_question_list, null, false);

                holder = new WordRowHolder();
                holder.wordText = (TextView) convertView.findViewById(R.id.chg_text);
                holder.causeText = (TextView) convertView.findViewById(R.id.chg_cause);

                convertView.setTag(holder);
            }

            ConfirmedDeniedQuestion each = getQuestion(position);

            // Both branches set the visibility of the cause text because rows are recycled: a row
            // reused for a confirmed word must hide the cause that a denied word made visible.
            if (each.isConfirmed()) {
                holder.wordText.setText(each.getWord());
                holder.wordText.setBackgroundResource(R.drawable.word_confirmed_bg);
                holder.causeText.setVisibility(TextView.GONE);
            } else {
                holder.wordText.setText(each.getWord());
                holder.wordText.setBackgroundResource(R.drawable.word_denied_bg);
                // The denied cause is formatted into the question_list_denied_item string before
                // it is shown.
                holder.causeText.setText(ConfirmDeniedDialog.this.a(R.string.question_list_denied_item, each.getDeniedCause()));
                holder.causeText.setVisibility(TextView.VISIBLE);
            }


            return convertView;
        }

        class WordRowHolder {
            TextView wordText;
            TextView causeText;
        }

    }

}
