/*
 * A search field widget whose close and search buttons fade in when open is called; it reports
 * searches, clears and openings to one SearchListener. Construction inflates the layout and
 * registers with the default EventBus, and detaching from the window unregisters it; a
 * DialogShownEvent removes focus from the field. Keyboard hiding is posted with a delay, and the
 * private click, focus and editor handlers are reached through static invoke methods. Set the
 * listener before open, because the text watcher calls onSearchCleared on it directly.
 */
package ir.talbetro.boom.ui.customui;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;

import unnamed.DialogShownEvent;
import unnamed.SearchBoxClickListener;
import unnamed.SearchBoxSecondaryClickListener;
import unnamed.SearchBoxFocusListener;
import unnamed.SearchBoxEditorActionListener;
import unnamed.SearchBoxViewTask;
import unnamed.SearchBoxTask;

public class AnimatedSearchBox extends RelativeLayout {
    /**
     * Set by open and checked before hiding the keyboard when the box is closed.
     */
    public boolean opened = false;
    /**
     * When false, the close button does nothing.
     */
    public boolean searchCleanAfterClose = true;
    Context context;
    SearchListener searchListener;
    RelativeLayout searchSection;
    TextView searchCloseBtn;
    TextView startSearchBtn;
    EditText searchTerm;
    InputMethodManager inputMethodManager;
    /**
     * Handler for the delayed keyboard hide, created on the thread that builds the view.
     */
    private Handler handler = new Handler();

    public AnimatedSearchBox(Context context) {
        super(context);
        initView(context);
    }

    public AnimatedSearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnimatedSearchBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.animated_search_box, this, true);
        searchSection = (RelativeLayout) view.findViewById(R.id.searchSection);
        searchCloseBtn = (TextView) view.findViewById(R.id.searchCloseBtn);
        startSearchBtn = (TextView) view.findViewById(R.id.startSearch);
        searchTerm = (EditText) view.findViewById(R.id.searchTerm);
        // Focusing the field selects all its text, so typing replaces the previous term.
        searchTerm.setSelectAllOnFocus(true);
        inputMethodManager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));

        // Checked first because EventBus throws when an already registered subscriber registers
        // again.
        if (!EventBus.getDefault().isRegistered(AnimatedSearchBox.this))
            EventBus.getDefault().register(AnimatedSearchBox.this);

    }

    /**
     * Fades the two buttons in over 500 ms and keeps them at full opacity with fillAfter, shows
     * the section and the keyboard, then wires the click, focus, text and editor listeners.
     */
    public void open() {
        opened = true;
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        startSearchBtn.startAnimation(alphaAnimation);
        searchCloseBtn.startAnimation(alphaAnimation);
        startSearchBtn.setClickable(true);
        searchCloseBtn.setClickable(true);

        inputMethodManager.showSoftInput(searchTerm, InputMethodManager.SHOW_IMPLICIT);

        searchSection.setVisibility(View.VISIBLE);

        searchCloseBtn.setOnClickListener(SearchBoxClickListener.create(this));

        startSearchBtn.setOnClickListener(SearchBoxSecondaryClickListener.create(this));

        searchTerm.setOnFocusChangeListener(SearchBoxFocusListener.create(this));

        searchTerm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires onSearchCleared whenever the field becomes empty, whether by typing or by
                // setText("").
                if (charSequence.length() == 0) {
                    searchListener.onSearchCleared();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        opened = true;

        setupEditorAction();

    }

    /**
     * With an empty field, close hides the keyboard and runs SearchBoxTask after 500 ms; with text
     * in it, the tap only clears the term and reports the clear.
     */
    private void onCloseClicked(View v) {
        try {
            if (searchCleanAfterClose) {
                if (TextUtils.isEmpty(searchTerm.getText().toString())) {

                    if (opened) {
                        hideKeyboardDelayed(searchTerm);
                    }
                    new Handler().postDelayed(SearchBoxTask.create(this), 500);

                } else {
                    // If open has run, the TextWatcher also reports this clear through
                    // onSearchCleared.
                    searchTerm.setText("");
                    searchListener.onSearchCleared();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifySearchOpened() {
        if (searchListener != null) searchListener.onSearchOpened();
    }

    /**
     * With an empty term the field shakes for one second and the keyboard is offered again;
     * otherwise the term goes to onSearch and the keyboard hides after 300 ms.
     */
    private void onStartSearchClicked(View v) {
        if (searchListener != null) {
            try {
                if (TextUtils.isEmpty(searchTerm.getText().toString())) {
                    YoYo.with(Techniques.Shake)
                            .duration(1000)
                            .playOn(searchTerm);
                    inputMethodManager.showSoftInput(searchTerm, InputMethodManager.SHOW_IMPLICIT);

                } else {
                    hideKeyboardDelayed(searchTerm);
                    searchListener.onSearch(searchTerm.getText().toString());
                    searchTerm.clearFocus();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // Selects the whole term when the field gains focus and moves the cursor to the start
            // when it loses focus.
            if (!TextUtils.isEmpty(searchTerm.getText().toString()) && searchTerm.getText().toString().length() > 0) {
                searchTerm.selectAll();
            }
        } else {
            searchTerm.setSelection(0);
        }
    }

    public void shake() {
        try {
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(searchTerm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnSearchListener(SearchListener targetListener) {
        searchListener = targetListener;
    }

    public void setSearchCleanAfterClose(boolean searchCleanAfterClose) {
        this.searchCleanAfterClose = searchCleanAfterClose;
    }

    private void setupEditorAction() {
        searchTerm.setOnEditorActionListener(SearchBoxEditorActionListener.create(this));
    }

    /**
     * Only the keyboard's search action is consumed; other actions return false and are left to
     * default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchListener != null) {
                searchListener.onSearch(searchTerm.getText().toString());
                searchTerm.clearFocus();
            }
            hideKeyboardDelayed(searchTerm);
            handled = true;
        }
        return handled;
    }

    private void hideKeyboardDelayed(View v) {
        try {
            // SearchBoxViewTask runs for this view after a 300 ms delay.
            handler.postDelayed(SearchBoxViewTask.create(this, v), 300);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard for the view's window and drops the field's focus.
     */
    private void hideKeyboard(View v) {
        try {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            searchTerm.clearFocus();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearSearchFocus() {
        try {
            searchTerm.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus calls this when a DialogShownEvent is posted, so the field does not keep focus
     * under a dialog.
     */
    @Subscribe
    public void onDialogShowed(DialogShownEvent event) {
        try {
            clearSearchFocus();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            hideKeyboardDelayed(searchTerm);
            // Unregistering here pairs with the register in initView; the keyboard hide is still
            // posted on the handler.
            EventBus.getDefault().unregister(AnimatedSearchBox.this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for a submitted term, an opened box and an emptied field.
     */
    public interface SearchListener {
        void onSearch(String searchTerm);

        void onSearchOpened();

        void onSearchCleared();
    }

    /**
     * These static bridges expose the private handlers to the listener and task classes created
     * with an instance.
     */
    public static void invokeNotifySearchOpened(AnimatedSearchBox instance) {
        instance.notifySearchOpened();
    }

    public static void invokeCloseClick(AnimatedSearchBox instance, View param0) {
        instance.onCloseClicked(param0);
    }

    public static void invokeFocusChanged(AnimatedSearchBox instance, View param0, boolean param1) {
        instance.onFocusChanged(param0, param1);
    }

    public static boolean invokeEditorAction(AnimatedSearchBox instance, TextView param0, int param1, KeyEvent param2) {
        return instance.onEditorAction(param0, param1, param2);
    }

    public static void invokeStartSearch(AnimatedSearchBox instance, View param0) {
        instance.onStartSearchClicked(param0);
    }

    public static void invokeHideKeyboard(AnimatedSearchBox instance, View param0) {
        instance.hideKeyboard(param0);
    }
}
