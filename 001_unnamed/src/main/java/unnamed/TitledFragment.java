/*
 * Base fragment that turns support-library lifecycle callbacks into short-named hooks for
 * subclasses and sets the host activity's title on resume. Every lifecycle override except
 * onCreateView calls super first and then its hook. onCreateView makes no super call and returns
 * whatever a(inflater, container, state) returns. On resume, x registers the fragment as
 * MainActivity's current fragment and, while it is visible to the user, sets the title from
 * getTitleResId, which every subclass must supply.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.talbetro.boom.ui.activity.MainActivity;

public abstract class TitledFragment extends Fragment {
    // Fragment's members under the short names the screens call and override; each real lifecycle
    // method hands on to the short-named one.
    public final FragmentActivity m() { return getActivity(); }
    public final Resources n() { return getResources(); }
    public final FragmentManager o() { return getFragmentManager(); }
    public final FragmentManager p() { return getChildFragmentManager(); }
    public final boolean r() { return isAdded(); }
    public final String a(int resId) { return getString(resId); }
    public final String a(int resId, Object... formatArgs) { return getString(resId, formatArgs); }

    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); a(savedInstanceState); }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return a(inflater, container, savedInstanceState); }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) { super.onViewCreated(view, savedInstanceState); a(view, savedInstanceState); }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) { super.onActivityCreated(savedInstanceState); d(savedInstanceState); }
    @Override
    public void onSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); e(outState); }
    @Override
    public void onStart() { super.onStart(); g(); }
    @Override
    public void onResume() { super.onResume(); x(); }
    @Override
    public void onPause() { super.onPause(); y(); }
    @Override
    public void onStop() { super.onStop(); h(); }
    @Override
    public void onDestroyView() { super.onDestroyView(); z(); }
    @Override
    public void onDestroy() { super.onDestroy(); i(); }

    /**
     * The hooks default to doing nothing, so subclasses override only the ones they need.
     */
    public void a(Bundle savedInstanceState) {}
    public void a(View view, Bundle savedInstanceState) {}
    public void d(Bundle savedInstanceState) {}
    public void e(Bundle outState) {}
    public void g() {}
    public void y() {}
    public void h() {}
    public void z() {}
    public void i() {}

    /**
     * An override that does not call super.x() also skips the current-fragment registration and
     * the title update.
     */
    public void x() {
        // Hosts other than MainActivity get neither registration nor a title. Before attach, m()
        // is null and instanceof is false, so the method then does nothing.
        if (m() instanceof MainActivity) {
            MainActivity activity = (MainActivity) m();
            // Registration comes before the visibility check, so a pager page that is off screen
            // still becomes the current fragment.
            activity.setCurrentFragment(this);
            // A pager's page titles the screen only while it is the page shown.
            // A non-positive id means no title, so the title is cleared to an empty string.
            if (!getUserVisibleHint()) {
                return;
            } else if (getTitleResId() > 0) {
                activity.setTitle(a(getTitleResId()));
            } else {
                activity.setTitle("");
            }
        }
    }

    /**
     * The default inflates nothing. With a null view, the support library does not call
     * onViewCreated, so the a(View, Bundle) hook never runs.
     */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * A positive string resource id sets that string as the title; zero or a negative value clears
     * it.
     */
    public abstract int getTitleResId();

    /**
     * Runtime class, not the declaring class, so each subclass reports its own fully qualified
     * name.
     */
    public String getClassName(){
        return getClass().getName();
    }
}
