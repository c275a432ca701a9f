/*
 * Full-screen dialog fragment that shows a grid of choices from a caller-supplied adapter, with an
 * optional title, icon, positive button and close button. The caller configures it through
 * setOptions before the view is created, because setupViews reads those fields during
 * onCreateView. The item, positive and close clicks each play a 350 ms slide-out on the root view
 * and dismiss in the animation's end listener. After that, an item tap calls the item listener and
 * the positive button calls the callback's onPlay. Any dismissal runs onDismiss, which calls the
 * callback's onPause.
 */
package unnamed;

import android.animation.Animator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.ui.customui.WrapGridView;

public class GridChooseDialog extends FullscreenDialogFragment {
    /**
     * The title is a SpannableStringBuilder, a String, or an Integer string resource id; null
     * hides the title and its divider, and any other type fails the cast in setupViews.
     */
    private Object title;
    /**
     * Accepts the same three types as title; null hides the positive button.
     */
    private Object buttonText;
    private String iconText;
    private BaseAdapter adapter;
    private boolean showClose;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * May be null. It gets onPause on every dismissal and onPlay after the positive button's
     * slide-out.
     */
    private PlayerCallback dismissCallback;
    private View rootView;

    public GridChooseDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        // getDialog() can be null here, so the outside-touch cancel is set only when a dialog
        // exists.
        if(this.getDialog() != null) {
            this.getDialog().setCanceledOnTouchOutside(true);
        }

        this.rootView = inflater.inflate(R.layout.dialog_grid_choose, container, false);
        this.setupViews(this.rootView);
        // Posted so the bounce-in starts on a later UI-thread pass, after the returned view has
        // been attached.
        this.rootView.post(ShowGridRunnable.create(this));
        return this.rootView;
    }

    /**
     * Bounces the root view in from below; ShowGridRunnable calls this when the posted runnable
     * runs.
     */
    final void playEntranceAnimation() {
        YoYo.with(Techniques.BounceInUp).playOn(this.rootView);
    }

    /**
     * Builds the grid, title, icon and buttons from the setOptions fields. The grid and button
     * listeners capture the root view so the click bridges can animate it out.
     */
    private void setupViews(View view) {
        WrapGridView gridView = (WrapGridView) view.findViewById(R.id.popup_gridView);
        gridView.setAdapter(this.adapter);
        gridView.setOnItemClickListener(GridItemClickBridge.create(this, view));
        TextView titleView = (TextView) view.findViewById(R.id.popup_title);
        if(this.title != null) {
            if(this.title instanceof SpannableStringBuilder) {
                titleView.setText((SpannableStringBuilder) this.title);
            } else {
                // A String is set as is; an Integer is looked up with getString as a string
                // resource id.
                titleView.setText(this.title instanceof String?(String)this.title:this.getString(((Integer)this.title).intValue()));
            }
        } else {
            titleView.setVisibility(View.GONE);
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        // A null or empty iconText leaves the icon view with its layout text.
        if(!TextUtils.isEmpty(this.iconText)) {
            ((TextView) view.findViewById(R.id.popup_icon)).setText(this.iconText);
        }

        TextView positiveButton = (TextView) view.findViewById(R.id.popup_button);
        if(this.buttonText != null) {
            if(this.buttonText instanceof SpannableStringBuilder) {
                positiveButton.setText((SpannableStringBuilder) this.buttonText);
            } else {
                positiveButton.setText(this.buttonText instanceof String?(String)this.buttonText:this.getString(((Integer)this.buttonText).intValue()));
            }
        } else {
            positiveButton.setVisibility(View.GONE);
            gridView.setPadding(0, 0, 0, 0);
        }

        // The listener is attached even when the button is GONE, where it cannot receive clicks.
        positiveButton.setOnClickListener(PositiveClickBridge.create(this, view));
        TextView closeButton = (TextView) view.findViewById(R.id.popup_closeButton);
        // With showClose false, the close button is hidden and gets no listener, which leaves
        // outside touch as a way to close.
        if(this.showClose) {
            closeButton.setOnClickListener(CloseButtonBridge.create(this, view));
        } else {
            closeButton.setVisibility(View.GONE);
        }

    }

    /**
     * GridItemClickBridge calls this for a grid tap. The slide-out plays first, and the dismiss
     * and the item listener run only in the end callback, so the listener fires after the
     * slide-out ends.
     */
    void dismissThenItemClick(View view, AdapterView parent, View clickedView, int position, long id) {
        try {
            YoYo.with(Techniques.SlideOutDown).duration(350L).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // The isAdded check skips dismiss when the fragment was already removed
                        // while the animation ran, for example after an outside-touch cancel.
                        if(GridChooseDialog.this.isAdded()) {
                            GridChooseDialog.this.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The item listener still runs if dismiss threw, since that call is wrapped
                    // separately.
                    if(GridChooseDialog.this.itemClickListener != null) {
                        GridChooseDialog.this.itemClickListener.onItemClick(parent, clickedView, position, id);
                    }

                }
            }).playOn(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Positive-button path: the same slide-out and dismiss, followed by dismissCallback.onPlay.
     */
    void dismissThenCallback(View view, View clickedView) {
        try {
            YoYo.with(Techniques.SlideOutDown).duration(350L).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if(GridChooseDialog.this.isAdded()) {
                            GridChooseDialog.this.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(GridChooseDialog.this.dismissCallback != null) {
                        GridChooseDialog.this.dismissCallback.onPlay();
                    }

                }
            }).playOn(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Close-button path: the same slide-out and dismiss, with no further callback.
     */
    void dismissAnimated(View view, View clickedView) {
        try {
            YoYo.with(Techniques.SlideOutDown).duration(350L).withListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if(GridChooseDialog.this.isAdded()) {
                            GridChooseDialog.this.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).playOn(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        try {
            if(this.dismissCallback != null) {
                this.dismissCallback.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDismiss(dialogInterface);
    }

    /**
     * Must be called before the view is created; later calls change the fields but not views
     * already built.
     */
    public void setOptions(Object title, Object buttonText, String iconText, BaseAdapter adapter, boolean showClose, AdapterView.OnItemClickListener itemClickListener, PlayerCallback dismissCallback) {
        this.title = title;
        this.buttonText = buttonText;
        this.iconText = iconText;
        this.adapter = adapter;
        this.showClose = showClose;
        this.itemClickListener = itemClickListener;
        this.dismissCallback = dismissCallback;
    }
}
