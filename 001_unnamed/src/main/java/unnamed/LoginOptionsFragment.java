/*
 * Builds its view in code as a centred vertical column of three full-width, padded text buttons.
 * Each click casts the host activity to LoginActivity and calls that method's handler.
 * getTitleResId supplies the login title string.
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.ui.activity.LoginActivity;

/**
 * First login screen: one button per login method (phone, Google, Instagram). Each button hands
 * on to the login screen that runs that method.
 */
public class LoginOptionsFragment extends TitledFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // The host must be a LoginActivity, or the cast in each click throws ClassCastException.
        // getActivity is read at click time, so a click while the fragment is detached, when it
        // returns null, throws NullPointerException.
        addButton(root, R.string.loginTosystem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) getActivity()).showLoginToSystem();
            }
        });
        addButton(root, R.string.register_google, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) getActivity()).startGoogleSignIn();
            }
        });
        addButton(root, R.string.register_instagram_choose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) getActivity()).showInstagramChooser();
            }
        });
        return root;
    }

    /**
     * Buttons appear in the order of the addButton calls above. global_padding is applied on all
     * four sides, and each button fills the column's width.
     */
    private void addButton(LinearLayout root, int textRes, View.OnClickListener listener) {
        int padding = getResources().getDimensionPixelSize(R.dimen.global_padding);
        TextView button = new TextView(getActivity());
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public int getTitleResId() {
        return R.string.login;
    }
}
