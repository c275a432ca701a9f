package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.talbetro.boom.ui.activity.MainActivity;

public abstract class TitledFragment extends Fragment {
    @Override
    public void x() {
        super.x();
        if (m() instanceof MainActivity) {
            MainActivity activity = (MainActivity) m();
            activity.setCurrentFragment(this);
            // A non-positive id means no title, so the title is cleared to an empty string.
            if (getTitleResId() > 0) {
                activity.setTitle(a(getTitleResId()));
            } else {
                activity.setTitle("");
            }
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.a(inflater, container, savedInstanceState);
    }

    public abstract int getTitleResId();

    public String getClassName(){
        return getClass().getName();
    }
}
