/*
 * Each framework lifecycle callback calls super first and then the matching short-named hook. The
 * exception is onCreateView, which just returns a(inflater, container, state), so by default no
 * content view is made.
 */
package unnamed;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's dialog fragments. The dialogs call DialogFragment's members and override its
 * lifecycle under short names (m() is getActivity, z() onDestroyView and so on); each real
 * lifecycle method here hands on to the short-named one, so the dialogs' own code runs.
 */
public class LoadingDialog extends DialogFragment {

    /** Whether the dialog's window is on screen. */
    public boolean isShowing() {
        // getDialog is null before the dialog is created and after it is torn down, and in those
        // cases this returns false.
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * These final accessors only forward to DialogFragment. Because they are final, a subclass
     * cannot change what m() or b() do.
     */
    public final FragmentActivity m() { return getActivity(); }
    public final Resources n() { return getResources(); }
    public final FragmentManager o() { return getFragmentManager(); }
    public final FragmentManager p() { return getChildFragmentManager(); }
    public final boolean r() { return isAdded(); }
    public final String a(int resId) { return getString(resId); }
    public final String a(int resId, Object... formatArgs) { return getString(resId, formatArgs); }
    public final void b() { dismiss(); }
    public final Dialog d() { return getDialog(); }

    /**
     * super runs before each hook, so a subclass hook always sees the fragment state the framework
     * has already set up for that stage.
     */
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
     * Empty defaults, so a subclass overrides only what it needs. Watch the overloads: a(int) and
     * a(int, Object...) fetch strings, while a(Bundle), a(View, Bundle) and a(LayoutInflater,
     * ViewGroup, Bundle) are hooks. Likewise d() returns the dialog, while d(Bundle) is the
     * activity-created hook.
     */
    public void a(Bundle savedInstanceState) {}
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    public void a(View view, Bundle savedInstanceState) {}
    public void d(Bundle savedInstanceState) {}
    public void e(Bundle outState) {}
    public void g() {}
    public void x() {}
    public void y() {}
    public void h() {}
    public void z() {}
    public void i() {}
}
