package unnamed;

import android.view.View;

/**
 * Stateless, so one shared instance forwards to the static selectAllOnFocus method.
 */
final class FocusChangeListener implements View.OnFocusChangeListener {
  private static final FocusChangeListener INSTANCE = new FocusChangeListener();

  private FocusChangeListener() {
  }

  public static View.OnFocusChangeListener getInstance() {
    return INSTANCE;
  }

  @Override public void onFocusChange(View view, boolean hasFocus) {
    EditInfoFragment.selectAllOnFocus(view, hasFocus);
  }
}
