/*
 * Shows a fullscreen dialog with an optional title and a list of items to choose from, bouncing it
 * in once its view is attached. Callers must configure it through the chained setters before it is
 * shown, because onCreateView reads title and items when it builds the views. Tapping a row plays
 * a slide-out animation, dismisses the dialog and then forwards the tap to the item click
 * listener. Touching outside cancels the dialog, which is passed on to the cancel listener if one
 * is set.
 */
package unnamed;

import android.animation.Animator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.ChooseDialogItem;

import java.util.List;

public class ChooseDialog2 extends FullscreenDialogFragment{

    private Object title; // string, spannable text or string resource id
    /**
     * Rows of the list; the adapter reads this field directly each time, so it must be set before
     * the list is first drawn.
     */
    private List<ChooseDialogItem> items;
    private DialogInterface.OnCancelListener onCancelListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Touching outside the dialog cancels it, and that cancel reaches onCancel below.
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(true);
        rootView = inflater.inflate(R.layout.dialog_choose, container, false);
        setupViews(rootView);
        // Posting defers the bounce until the view has been attached, so the animation plays on a
        // view that is on screen.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                startEntranceAnimation();
            }
        });
        return rootView;
    }

    final void startEntranceAnimation() {
        YoYo.with(Techniques.BounceInUp).playOn(rootView);
    }

    private void setupViews(final View view) {
        ListView itemsList = (ListView) view.findViewById(R.id.itemsList);
        itemsList.setAdapter(new ChooseItemAdapter());
        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView parent, final View itemView, final int position, final long id) {
                animateOutAndClick(view, parent, itemView, position, id);
            }
        });

        TextView tvTitle = (TextView) view.findViewById(R.id.dialogTitle);
        // A SpannableStringBuilder keeps its styling and a String is set as is; any other value is
        // cast to an int resource id, so other types fail that cast. A null title hides both the
        // title and its divider.
        if(title != null) {
            if(title instanceof SpannableStringBuilder)
                tvTitle.setText((SpannableStringBuilder) title);
            else
                tvTitle.setText(title instanceof String ? (String) title : getString((int) title));
        } else {
            tvTitle.setVisibility(View.GONE);
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        }
        // This dialog has no close button: it closes by picking an item or by touching outside.
        view.findViewById(R.id.popup_closeButton).setVisibility(View.GONE);
    }

    private void animateOutAndClick(final View view, final AdapterView parent, final View view1, final int position, final long id) {
        try {
            YoYo.with(Techniques.SlideOutDown).duration(350).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Dismissal and the click callback sit in separate try blocks, so an error in
                    // one still lets the other run. The isAdded check skips dismissing a fragment
                    // that is no longer attached.
                    try {
                        if (isAdded())
                            dismiss();
                    } catch (Exception e) {e.printStackTrace();}
                    try {
                        if (onItemClickListener != null)
                            onItemClickListener.onItemClick(parent, view1, position, id);
                    } catch (Exception e) {e.printStackTrace();}
                }
            }).playOn(view);
        } catch (Exception e) {e.printStackTrace(); }
    }

    public class ChooseItemAdapter extends BaseAdapter {

        @Override
        public Object getItem(final int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            if (view == null)
                view = getActivity().getLayoutInflater().inflate(R.layout.row_choose_item, parent, false);
            try {
                TextView itemTitle = (TextView) view.findViewById(R.id.chooseTitle);
                itemTitle.setText(items.get(position).getName());
                // A value of 0 or less means no resource, so the row keeps the layout's
                // background.
                if (items.get(position).getBackground() > 0)
                    itemTitle.setBackgroundResource(items.get(position).getBackground());
            } catch (final Exception ignored) {ignored.printStackTrace();}
            return view;
        }

        @Override
        public int getCount() {
            // Starts at 0, so a null items list gives an empty list instead of a crash.
            int result = 0;
            try {
                result = items.size();
            } catch (final Exception e) {e.printStackTrace();}
            return result;
        }

        /**
         * A null list or an out-of-range position yields a placeholder item with an empty name and
         * a background of 0 instead of throwing.
         */
        public ChooseDialogItem getItemAt(final int position) {
            ChooseDialogItem result;
            try {
                result = items.get(position);
            } catch (final Exception e) {
                result = new ChooseDialogItem("", 0);
                e.printStackTrace();
            }
            return result;
        }
    }


    /**
     * Call this before the view is created. It returns this so the setters can be chained.
     */
    public ChooseDialog2 setTitleAndItems(final Object title, final List<ChooseDialogItem> items) {
        this.title = title;
        this.items = items;
        return this;
    }

    public ChooseDialog2 setOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null)
            onCancelListener.onCancel(dialog);
    }
}
