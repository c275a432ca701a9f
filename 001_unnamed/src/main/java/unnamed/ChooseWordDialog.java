/*
 * Shows a fullscreen grid of words to pick from, with a close button and a pay button that fetches
 * a fresh random set of words from the server. Callers pass the starting word list and a
 * WordListener through setWordsAndListener before the view is created. Picking a word reports it
 * through onWordSelected and dismisses the dialog, and every dismissal also calls onRefresh from
 * onDismiss. A loading flag, shared by the pay click and the request callbacks, keeps word
 * requests from overlapping. A successful reply stores the new coin balances, rebuilds the grid
 * with new words and saves those words to preferences.
 */
package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.rest.CompetitionRandomWord;
import ir.talbetro.boom.model.rest.Word;
import ir.talbetro.boom.ui.activity.MainActivity;
import ir.talbetro.boom.ui.customui.WrapGridView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChooseWordDialog extends FullscreenDialogFragment {

    private WrapGridView gridView;
    private LinearLayout buttonLayout;
    private TextView coinCountView;
    /**
     * Starts as an empty list, so the adapter still has a list when no words were passed in.
     */
    private List<Word> words = new ArrayList<>();
    private ChooseWordAdapter adapter;
    private WordListener dismissListener;
    /**
     * True from the moment a word request is sent until its success or failure callback runs.
     */
    private boolean loading;
    private LoadingDialog loadingDialog;

    public ChooseWordDialog setWordsAndListener(final List<Word> words, final WordListener dismissListener) {
        this.words = words;
        this.dismissListener = dismissListener;
        return this;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View result = inflater.inflate(R.layout.dialog_choose_word, container);
        // Views are wired only while the fragment is attached, because the adapter takes the
        // activity as its context. If this is skipped, the grid and adapter stay null, and
        // refreshWords later only logs the resulting error.
        if (isAdded()) {
            try {
                setupViews(result);
            } catch (final Exception e) {e.printStackTrace();}
        }
        // Posting defers the bounce until the view has been attached.
        result.post(new Runnable() {
            @Override
            public void run() {
                animateIn(result);
            }
        });
        return result;
    }

    private static void animateIn(final View view) {
        YoYo.with(Techniques.BounceInUp).playOn(view);
    }

    private View.OnClickListener payClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // A second tap while a request is running only shows a wait message, so requests never
            // overlap.
            if (loading)
                ToastUtil.showMessage(getActivity(), ChooseWordDialog.this.getString(R.string.please_be_patient));
            else {
                loadingDialog = DialogFactory.createLoadingDialog(getFragmentManager());
                loading = true;

                // call api to get new words
                BoomApiClient.getMainInstance().getRandomWordForCompetition("true", new Callback<CompetitionRandomWord>() {
                    // The loading state and dialog are cleared first, then the session coin
                    // balances are set from the reply, the grid is rebuilt and the pay sound is
                    // loaded. The words are saved to preferences last. The inner try lets that
                    // save still happen if rebuilding the grid fails.
                    public void success(CompetitionRandomWord word, Response response) {
                        try {
                            loading = false;
                            hideLoading();
                            AppSession.getInstance().setCoinAndTimedCoin(word.getCoin(), word.getTimedCoin());
                            try {
                                refreshWords(word.getRandomWords());
                                SoundPlayer.getInstance().loadSound(R.raw.pay_coin, false);
                            } catch (final Exception e) {e.printStackTrace();}
                            AppPreferences.setCompetitionRandomWords(getActivity(), word.getRandomWords());
                        } catch (final Exception e) {e.printStackTrace();}
                    }

                    @Override
                    public void failure(final RetrofitError e) {
                        loading = false;
                        hideLoading();
                        // A payment-required error opens the activity's need-more-coin dialog.
                        // This needs the host to be MainActivity; a failed cast is only logged.
                        // Any other error shows a connection-failed message.
                        if (RetrofitErrorHandler.isPaymentRequired(e)) {
                            try {
                                ((MainActivity)getActivity()).showNeedMoreCoinDialog();
                            } catch (final Exception e2) {e2.printStackTrace();}
                        } else {
                            try {
                                ToastUtil.showMessage(getActivity(), ChooseWordDialog.this.getString(R.string.server_connecting_failed));
                            } catch (final Exception e2) {e2.printStackTrace();}
                        }
                    }
                });
            }
        }
    };

    private void setupViews(final View view) {
        gridView = (WrapGridView) view.findViewById(R.id.popup_gridView);
        adapter = new ChooseWordAdapter(getActivity(), words);
        gridView.setAdapter(adapter);
        buttonLayout = (LinearLayout) view.findViewById(R.id.popup_button);
        buttonLayout.setOnClickListener(payClickListener);
        coinCountView = (TextView) view.findViewById(R.id.popup_button_coin_count);
        TextView coinIconView = (TextView) view.findViewById(R.id.popup_button_icon);
        Profile profile =  AppSession.getInstance().getProfile();
        // The golden package value is compared against now in milliseconds. If it lies in the
        // future, for example now plus 60000, the difference is positive and a non-guest profile
        // does not see the coin price.
        if (!profile.isGuest() && profile.getGoldenPackageTimeLeft() - System.currentTimeMillis() > 0) {
            AppLogger.log("SPECIAL PACKAGE", "special package is enabled, returned");
            coinIconView.setVisibility(View.GONE);
            coinCountView.setVisibility(View.GONE);
        }

        view.findViewById(R.id.popup_closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View clicked) {
                animateOutAndDismiss(view, clicked);
            }
        });
    }

    private void animateOutAndDismiss(final View view, final View clicked) {
        final long duration = 350;
        YoYo.with(Techniques.SlideOutDown).duration(duration).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The listener is told to refresh once the slide-out ends and before the dialog is
                // dismissed. The isAdded check skips dismissing a fragment that is no longer
                // attached.
                if (dismissListener != null)
                    dismissListener.onRefresh();
                try {
                    if (isAdded())
                        dismiss();
                } catch (Exception e) {e.printStackTrace();}
            }
        }).playOn(view);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, including the one after a word is picked, so a selection
        // produces onWordSelected followed by onRefresh.
        if (dismissListener != null)
            dismissListener.onRefresh();
    }

    private void hideLoading() {
        try {
            if (loadingDialog != null)
                loadingDialog.dismiss();
        } catch (final Exception e) {e.printStackTrace();}
    }

    private void refreshWords(final List<Word> words) {
        try {
            // The old adapter's clear empties the list it was built on, which is the same list
            // object held in words, before that field is replaced and a new adapter is set.
            // Errors, such as a null grid when the views were never wired, are only logged.
            adapter.clear();
            this.words = words;
            adapter = new ChooseWordAdapter(getActivity(), this.words);
            gridView.setAdapter(adapter);
        } catch (final Exception e) {e.printStackTrace();}
    }

    class ChooseWordAdapter extends BaseAdapter {

        private Context context;
        private List<Word> words;
        private LayoutInflater inflater;

        @Override
        public Object getItem(final int position) {
            return getWordAt(position);
        }

        public ChooseWordAdapter(final Context context, final List<Word> words) {
            this.context = context;
            this.words = words;
            // The inflater is fetched once here and reused for every row.
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return words.size();
        }

        public Word getWordAt(final int position) {
            return words.get(position);
        }

        /**
         * A row's position doubles as its id.
         */
        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            WordViewHolder holder;
            View rowView;
            // New rows cache their child views in a holder stored as the view's tag, and recycled
            // rows read it back, so lookups happen only once per row view.
            if (convertView == null) {
                holder = new WordViewHolder();
                rowView = inflater.inflate(R.layout.row_choose_word, null, false);

                holder.parent = (LinearLayout) rowView.findViewById(R.id.parent);
                holder.image = (ImageView) rowView.findViewById(R.id.wordImage);
                holder.wordName = (TextView) rowView.findViewById(R.id.wordName);
                rowView.setTag(holder);
            } else {
                holder = (WordViewHolder) convertView.getTag();
                rowView = convertView;
            }
            // Small screens get a smaller left padding. It is set on every bind, so recycled rows
            // carry it too.
            if (context instanceof Activity && ViewUtils.isSmallScreen((Activity) context)) {
                holder.parent.setPadding(context.getResources().getDimensionPixelSize(R.dimen.global_padding_small) ,0, 0, 0);
            }
            final Word word = getWordAt(position);

            holder.wordName.setText(word.getGuessWord());
            AvatarLoader.loadImageOrSvg(holder.image.getContext(), word.getWordImage(), holder.image);

            // The listener is set again on each bind so it captures the word at this position, not
            // the one a recycled row showed before.
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    try {
                        if (dismissListener != null)
                            dismissListener.onWordSelected(word);
                        dismiss();
                    } catch (final Exception e) {e.printStackTrace();}
                }
            });
            return rowView;
        }

        /**
         * Empties the backing list itself, then tells the grid to redraw with zero items.
         */
        public void clear() {
            words.clear();
            notifyDataSetChanged();
        }

        /**
         * Holds one row's views so getView can skip repeated lookups.
         */
        class WordViewHolder {

            LinearLayout parent;
            ImageView image;
            TextView wordName;
        }
    }

}
