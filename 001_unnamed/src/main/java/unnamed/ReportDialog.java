/*
 * Fullscreen dialog that lets the user pick one report reason from a list, or type free text when
 * the last entry is picked, and hands the result to a TextListener. setOptions supplies title,
 * reasons and listener before the view is built; initViews fills the title, attaches ReportAdapter
 * to the list and binds the close and submit buttons. The adapter's selection and the dialog's
 * selectedReport and free-text field are shared state: choosing a row redraws the list, and
 * drawing the chosen row writes selectedReport. Submit slides the dialog out and, when the
 * animation ends, sends the typed text or else the picked reason, then calls b(); dismissal with a
 * listener set calls its onSubmit.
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

import ir.talbetro.boom.R;

import java.util.ArrayList;
import java.util.List;

public class ReportDialog extends FullscreenDialogFragment {

    /**
     * May be null; then submit neither sends text nor shows the prompt toast, and onDismiss skips
     * onSubmit.
     */
    private TextListener listener;
    /**
     * Shown only while the last reason is selected; text typed in the field below it takes
     * priority over selectedReport on submit.
     */
    private LinearLayout otherReportsContainer;
    private EditText otherReportsEditText;
    private View rootView;
    private String title;
    /**
     * Starts empty, so the list shows no rows until setOptions supplies reasons; the adapter
     * treats the last entry as the free-text option.
     */
    private List<String> reports = new ArrayList<>();
    /**
     * Written by getView when it draws the selected row and reset to empty when the last row is
     * chosen; empty means no list reason is held.
     */
    private String selectedReport;

    /**
     * Call before the view is built: initViews reads the title once, and the adapter reads reports
     * each time it draws.
     */
    public void setOptions(final String title, final List<String> reports, final TextListener listener) {
        this.title = title;
        this.reports = reports;
        this.listener = listener;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.a(inflater, container, savedInstanceState);

        // Kept in a field because showWithAnimation, run later from the posted runnable, animates
        // it.
        rootView = inflater.inflate(R.layout.dialog_report, container, false);
        initViews(rootView);
        // Posting defers the bounce-in until this method has returned the view.
        rootView.post(BounceInRunnable4.create(this));
        return rootView;
    }

    final void showWithAnimation() {
        YoYo.with(Techniques.BounceInUp).playOn(this.rootView);
    }

    private void initViews(final View view) {
        TextView txtTitle = (TextView) view.findViewById(R.id.dialogTitle);

        // A null or empty title keeps whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(title)) txtTitle.setText(title);

        otherReportsContainer = (LinearLayout) view.findViewById(R.id.edtOtherReportsContainer);
        otherReportsEditText = (EditText) view.findViewById(R.id.edtOtherReports);

        final ListView listView = (ListView) view.findViewById(R.id.itemsList);

        final ReportAdapter reportAdapter = new ReportAdapter();

        listView.setAdapter(reportAdapter);

        view.findViewById(R.id.popup_icon).setVisibility(View.VISIBLE);

        // Both the close and submit listeners capture the root view, so their slide-out moves the
        // whole dialog.
        view.findViewById(R.id.popup_closeButton).setOnClickListener(ReportCloseClickListener.create(this, view));

        view.findViewById(R.id.popup_button).setOnClickListener(ReportSubmitClickListener.create(this, view));
    }

    /**
     * Slides mainView down over 350 ms; when it ends, b() is called only if r() is true. The
     * second parameter is unused.
     */
    void dismissWithAnimation(final View mainView, View view) {
        YoYo.with(Techniques.SlideOutDown).duration(350).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                try {
                    if (ReportDialog.this.r())
                        ReportDialog.this.b();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }).playOn(mainView);
    }

    void submitWithAnimation(final View mainView, View view) {
        YoYo.with(Techniques.SlideOutDown).duration(350).withListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                if (listener != null)
                    if (TextUtils.isEmpty(selectedReport) && TextUtils.isEmpty(otherReportsEditText.getText().toString())) {
                        ToastUtil.showMessage(ReportDialog.this.m(), ReportDialog.this.a(R.string.first_pick_report));
                    }
                    else if (!TextUtils.isEmpty(otherReportsEditText.getText().toString())) listener.onTextChanged(otherReportsEditText.getText().toString());
                    else listener.onTextChanged(selectedReport);

                // Runs after whichever branch above was taken, calling b() when r() is true.
                try {
                    if (ReportDialog.this.r())
                        ReportDialog.this.b();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }).playOn(mainView);
    }

    /**
     * Calls onSubmit whenever a listener is set, whether or not any text was sent; a failure there
     * is printed and the superclass dismissal still runs.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            if (listener != null)
                listener.onSubmit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDismiss(dialog);
    }

    /**
     * Adapter with one row per entry of reports; selectedPosition is the chosen row, -1 meaning
     * none yet.
     */
    public class ReportAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private LayoutInflater inflater;

        public ReportAdapter() {
            // Takes the inflater from the object m() returns; the adapter is created once, inside
            // initViews.
            inflater = (LayoutInflater) ReportDialog.this.m().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return ReportDialog.this.reports.size();
        }

        public String getReportAt(final int position) {
            // position must lie in 0 to getCount() - 1.
            return (String) ReportDialog.this.reports.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return 0L;
        }

        @Override
        public Object getItem(final int position) {
            return this.getReportAt(position);
        }

        @Override
        public View getView(final int pos, View view, final ViewGroup parent) {
            ViewHolder holder;
            // A recycled row brings its holder in the tag, so findViewById runs only when a row is
            // first created.
            if (view == null) {
                holder = new ViewHolder();
                view = this.inflater.inflate(R.layout.row_dialog_report, parent, false);
                holder.titleView = (TextView) view.findViewById(R.id.txtTitle);
                holder.radioButton = (RadioButton) view.findViewById(R.id.radioButton);
                holder.checkedButton = (com.rey.material.widget.TextView) view.findViewById(R.id.btnChecked);
                view.setTag(holder);
            }
            else holder = (ViewHolder) view.getTag();

            // The check is set for every row because a recycled row keeps the previous row's
            // state; drawing the chosen row also records its title.
            if (pos == this.selectedPosition) {
                holder.radioButton.setCheckedImmediately(true);
                selectedReport = holder.titleView.getText().toString();
            }
            else holder.radioButton.setCheckedImmediately(false);

            holder.titleView.setText((CharSequence) ReportDialog.this.reports.get(pos));
            // The checked button and the radio button both select this row with the same effect.
            holder.checkedButton.setOnClickListener(ReportItemClickListener2.create(this, pos));
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View clickedView) {
                    selectedPosition = pos;
                    // Example: with 4 reasons, pos 3 is last, so selectedReport is emptied and the
                    // free-text box shown; pos 0 to 2 clear the typed text and hide the box.
                    if (selectedPosition == getCount() - 1) {
                        selectedReport = "";
                        otherReportsContainer.setVisibility(View.VISIBLE);
                    }
                    else {
                        otherReportsEditText.setText("");
                        otherReportsContainer.setVisibility(View.GONE);
                    }
                    // Redraws every row so only the new row shows as checked and getView records
                    // its title.
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        /**
         * Same steps as the radio-button listener in getView, reached through
         * ReportItemClickListener2; the clicked view is not used.
         */
        final void onItemSelected(final int pos, final View clickedView) {
            this.selectedPosition = pos;
            // the last entry opens the free-text field
            if (this.selectedPosition == this.getCount() - 1){
                selectedReport = "";
                otherReportsContainer.setVisibility(View.VISIBLE);
            }
            else{
                otherReportsEditText.setText("");
                otherReportsContainer.setVisibility(View.GONE);
            }
            this.notifyDataSetChanged();
        }

        /**
         * One row's views, stored as that row's tag so getView can reuse them.
         */
        public class ViewHolder {
            TextView titleView;
            RadioButton radioButton;
            com.rey.material.widget.TextView checkedButton;
        }
    }
}
