/*
 * Shows a rating dialog with a 1 to 5 star bar, a description text for each step, a list of report
 * reasons and a free-text field. The reason list is made visible when the rating changes to 1 and
 * hidden for 2 to 5. The free-text field shows when the last reason is picked. setReportData
 * should supply the options and the PaintingSelectListener before the view is created, because
 * ReportAdapter reads reportOptions directly. Submitting with a rating below 2 needs a picked
 * reason or typed text; the view then slides out and onSelect gets the rating and the typed text,
 * or the picked reason if nothing was typed.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import ir.talbetro.boom.R;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ReportDialogFragment extends FullscreenDialogFragment {

    /**
     * Starts as an empty list, so the adapter shows zero rows if setReportData is never called.
     */
    private List<String> reportOptions = new ArrayList<>();
    private PaintingSelectListener rateListener;
    /**
     * Set from the title of the selected row while getView binds it, and cleared to "" when the
     * last (free-text) option is picked; it stays null until a row is selected.
     */
    private String selectedReport;

    private View rootView;
    private LinearLayout reportListContainer;
    private LinearLayout otherReportsContainer;
    private EditText otherReportsInput;
    private MaterialRatingBar ratingBar;
    private TextView ratingDescriptionView;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the data
     * comes through setReportData instead.
     */
    public ReportDialogFragment() {
    }

    /**
     * Must be called before onCreateView, because the adapter created in bindViews reads
     * reportOptions for its count and rows.
     */
    public void setReportData(List<String> reportOptions, PaintingSelectListener rateListener) {
        this.reportOptions = reportOptions;
        this.rateListener = rateListener;
    }

    /**
     * Inflates, binds and then queues the entrance animation on the root view, so it runs once the
     * view is attached.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_rate_draw, container, false);

        bindViews(rootView);

        rootView.post(new Runnable() {
            @Override public void run() {
                playEntranceAnimation();
            }
        });

        return rootView;
    }

    final void playEntranceAnimation() {
        YoYo.with(Techniques.BounceInUp).playOn(rootView);
    }

    private void bindViews(View view) {
        reportListContainer = (LinearLayout) view.findViewById(R.id.reportListContainer);
        otherReportsContainer = (LinearLayout) view.findViewById(R.id.edtOtherReportsContainer);
        otherReportsInput = (EditText) view.findViewById(R.id.edtOtherReports);
        ratingBar = (MaterialRatingBar) view.findViewById(R.id.drawRating);
        ratingDescriptionView = (TextView) view.findViewById(R.id.ratingDescription);
        // The description starts with the three-star text until the first rating change.
        ratingDescriptionView.setText(getString(R.string.draw_rating_three));

        ListView reportList = (ListView) view.findViewById(R.id.itemsList);
        ReportAdapter reportAdapter = new ReportAdapter();
        reportList.setAdapter(reportAdapter);

        // A step size of 1 keeps ratings whole, so the (int) casts in onRatingChanged and
        // submitReport lose nothing.
        ratingBar.setStepSize(1f);
        ratingBar.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                ReportDialogFragment.this.onRatingChanged(ratingBar, rating);
            }
        });

        view.findViewById(R.id.popup_closeButton).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view1) {
                slideOutAndDismiss(view, view1);
            }
        });
        view.findViewById(R.id.popup_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view1) {
                submitReport(view, view1);
            }
        });

    }

    private void onRatingChanged(MaterialRatingBar materialRatingBar, float rating) {
        // The cast truncates. A rating outside 1 to 5, such as 0, matches no case and leaves the
        // text and list visibility unchanged.
        switch ((int) rating) {
            case 1:
                ratingDescriptionView.setText(getString(R.string.draw_rating_one));
                reportListContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
                ratingDescriptionView.setText(getString(R.string.draw_rating_two));
                reportListContainer.setVisibility(View.GONE);
                break;
            case 3:
                ratingDescriptionView.setText(getString(R.string.draw_rating_three));
                reportListContainer.setVisibility(View.GONE);
                break;
            case 4:
                ratingDescriptionView.setText(getString(R.string.draw_rating_four));
                reportListContainer.setVisibility(View.GONE);
                break;
            case 5:
                ratingDescriptionView.setText(getString(R.string.draw_rating_five));
                reportListContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Slides the root view down over 350 ms and calls b() at the end if r() is true; no
     * PaintingSelectListener method is called here.
     */
    private void slideOutAndDismiss(final View rootView, View view) {
        YoYo.with(Techniques.SlideOutDown).duration(350)
                .withListener(new AnimatorEndListener() {
                    @Override public void onAnimationEnd(Animator animator) {
                        try {
                            if (ReportDialogFragment.this.r()) {
                                ReportDialogFragment.this.b();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).playOn(rootView);
    }

    private void submitReport(final View rootView, View view) {
        // The rating is read at tap time and captured for the animation-end callback.
        final int rating = (int) ratingBar.getRating();
        // Submission is blocked only when all three hold: rating 0 or 1, no picked reason and
        // empty text. For example, rating 1 with nothing picked shows the toast and keeps the
        // dialog open, while rating 3 with nothing picked goes on and passes a null reason.
        if (rating < 2
                && TextUtils.isEmpty(selectedReport)
                && TextUtils.isEmpty(otherReportsInput.getText().toString())) {
            ToastUtil.showMessage(m(), getString(R.string.first_pick_report));
        } else {
            YoYo.with(Techniques.SlideOutDown).duration(350)
                    .withListener(new AnimatorEndListener() {
                        @Override public void onAnimationEnd(Animator animator) {
                            if (rateListener != null) {
                                // The text field is read again when the animation ends, so text
                                // typed during the 350 ms slide is included, and typed text takes
                                // priority over the picked reason.
                                if (!TextUtils.isEmpty(otherReportsInput.getText().toString())) {
                                    rateListener.onSelect(rating, otherReportsInput.getText().toString());
                                } else {
                                    rateListener.onSelect(rating, selectedReport);
                                }
                            }
                            try {
                                if (ReportDialogFragment.this.r()) {
                                    ReportDialogFragment.this.b();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).playOn(rootView);
        }
    }

    /**
     * onCancel runs for every dismissal, whatever caused it, before the superclass handling.
     */
    @Override public void onDismiss(DialogInterface dialog) {
        if (rateListener != null) {
            rateListener.onCancel();
        }
        super.onDismiss(dialog);
    }

    /**
     * Single-choice list adapter in which selectedPosition -1 means nothing is chosen. A tap on a
     * row's radio button or checked button stores the position, shows or hides the free-text
     * container and redraws all rows.
     */
    public class ReportAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private LayoutInflater inflater;

        public ReportAdapter() {
            inflater = (LayoutInflater) m().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override public int getCount() {
            return reportOptions.size();
        }

        @Override public Object getItem(int position) {
            return getReportAt(position);
        }

        /**
         * Every row reports id 0, so item ids do not tell rows apart.
         */
        @Override public long getItemId(int position) {
            return 0;
        }

        public String getReportAt(int position) {
            return reportOptions.get(position);
        }

        /**
         * Recycles row views, keeping their subviews in a ViewHolder stored as the view's tag, so
         * findViewById runs only when a row is first inflated.
         */
        @Override public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();

                view = inflater.inflate(R.layout.row_dialog_draw_report, parent, false);

                holder.titleView = (TextView) view.findViewById(R.id.txtTitle);
                holder.radioButton = (RadioButton) view.findViewById(R.id.radioButton);
                holder.checkedButton = (com.rey.material.widget.TextView) view.findViewById(R.id.btnChecked);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }


            // Redraws recheck only the row at selectedPosition; while that row is bound, its title
            // view's text is copied into selectedReport.
            if (position == selectedPosition) {
                holder.radioButton.setCheckedImmediately(true);
                selectedReport = holder.titleView.getText().toString();
            } else {
                holder.radioButton.setCheckedImmediately(false);
            }

            holder.titleView.setText(reportOptions.get(position));
            // Listeners are set again on every bind, so a recycled row acts for the position it
            // currently shows.
            holder.checkedButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View view) {
                    selectPosition(position, view);
                }
            });

            // Does the same as selectPosition, for taps on the radio button itself.
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View view) {
                    selectedPosition = position;
                    // The last option shows the free-text input
                    if (selectedPosition == getCount() - 1) {
                        selectedReport = "";
                        otherReportsContainer.setVisibility(View.VISIBLE);
                    } else {
                        otherReportsInput.setText("");
                        otherReportsContainer.setVisibility(View.GONE);
                    }
                    // Redrawing makes the radio states match selectedPosition and lets getView
                    // refresh selectedReport.
                    notifyDataSetChanged();
                }
            });

            return view;
        }

        /**
         * Shared by the checked-button listener. Picking the last option leaves submitReport
         * relying on the typed text, because selectedReport becomes empty.
         */
        final void selectPosition(int position, View view) {
            selectedPosition = position;
            // The last option shows the free-text input
            if (selectedPosition == getCount() - 1) {
                selectedReport = "";
                otherReportsContainer.setVisibility(View.VISIBLE);
            } else {
                otherReportsInput.setText("");
                otherReportsContainer.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }

        /**
         * Holds the three subviews of a row so that recycled rows skip the lookups.
         */
        public class ViewHolder {
            TextView titleView;
            RadioButton radioButton;
            com.rey.material.widget.TextView checkedButton;
        }
    }
}
