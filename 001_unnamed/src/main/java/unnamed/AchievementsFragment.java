/*
 * Shows a grid of achievements with their progress, plays a background sound while the screen is
 * visible, and can show a help dialog. onCreateView inflates the layout, sets up the activity's
 * toolbar, registers with the default EventBus, and, if the "achievementHelpDialog" flag is set,
 * posts ShowHelpRunnable after 2500 ms; that runnable calls scheduleHelp, which calls showHelp.
 * onResume rebuilds the adapter from one of three data sources and posts PlayMusicRunnable after
 * 870 ms. onPause pauses that sound, and onDestroyView unregisters from EventBus, releases all
 * sounds and drops the adapter. Each step catches and prints its own exceptions instead of passing
 * them on.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.Achievement;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.ui.activity.MainActivity;

import java.util.List;

/**
 * User achievements fragment
 */
public class AchievementsFragment extends TitledFragment {

    private GridView gridView;
    private AchievementAdapter adapter;

    /**
     * When false, progress comes from the shared AppData.getInstance(). When true, it comes from
     * appData if that is set, or from a newly built AppData if not. loadAchievements reads this in
     * onResume, so it must be set before then.
     */
    private boolean externalData = false;
    private AppData appData;


    public void setExternalData(boolean externalData) {
        this.externalData = externalData;
    }

    public void setAppData(AppData appData) {
        this.appData = appData;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_achievements, container, false);
        // This one flag decides two things: the activity's help button state and whether the
        // delayed dialog below is posted.
        boolean showHelp = AppPreferences.getFlag(getActivity(), "achievementHelpDialog");
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).setCloseButton();
        ((MainActivity) getActivity()).setHelpActive(showHelp);
        initGridView(v);
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // recreated view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (showHelp) {
            try {
                // The runnable holds a reference to this fragment for the whole 2500 ms delay.
                new Handler().postDelayed(ShowHelpRunnable.create(this), 2500);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return v;
    }

    /**
     * Uses the same method as the EventBus subscriber, so the delayed run and a posted HelpDialog
     * event take the same path.
     */
    final void scheduleHelp() {
        showHelp(new HelpDialog());
    }

    /**
     * EventBus calls this for each HelpDialog event posted while the fragment is registered, which
     * is from onCreateView until onDestroyView. It calls AppPreferences.resetFlag before showing
     * the dialog.
     */
    @Subscribe
    public void showHelp(HelpDialog helpDialog) {
        try {
            AppPreferences.resetFlag(getActivity(), "achievementHelpDialog");
            ((MainActivity) getActivity()).showHelpDialog(R.string.helpDialogTitle, R.string.achievement_help);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        try {
            // Runs on every resume, so the adapter is built again each time the fragment comes
            // back to the foreground.
            loadAchievements();
            SoundPlayer.getInstance().resumeSound(R.raw.bloop);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onResume();
    }

    private void initGridView(View v) {
        gridView = (GridView) v.findViewById(R.id.achievement_gridView);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // keep the first grid item visible while scrolling
                try {
                    if ((adapter != null) && (adapter.getCount() > 0)) {
                        adapter.getView(0, null, null).setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void loadAchievements() {
        try {
            // Picks the progress source. Example: with externalData true and appData null, the
            // last branch runs and uses empty-constructed AppData objects.
            if (!externalData) {
                final List<Achievement> list = AchievementManager.getInstance().getAchievementsWithProgress(AppData.getInstance());
                // Only the local case passes true as the first of the two flags; both external
                // cases pass false.
                adapter = new AchievementAdapter(getActivity(), o(), list, AppData.getInstance(), true, true);
            } else if (appData != null) {
                final List<Achievement> list = AchievementManager.getInstance().getAchievementsWithProgress(appData);
                adapter = new AchievementAdapter(getActivity(), o(), list, appData, false, true);
            } else {
                final List<Achievement> list = AchievementManager.getInstance().getAchievementsWithProgress(new AppData());
                adapter = new AchievementAdapter(getActivity(), o(), list, new AppData(), false, true);
            }
            gridView.setAdapter(adapter);
            // Music starts 870 ms after the grid gets its adapter, using the shared singleton
            // runnable.
            new Handler().postDelayed(PlayMusicRunnable.get(), 870);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Static, so the singleton PlayMusicRunnable can call it without holding a fragment.
     */
    static void playMusic() {
        try {
            SoundPlayer.getInstance().loadSound(R.raw.achievements_fragment, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public int getTitleResId() {
        return R.string.achievements;
    }


    @Override
    public void onPause() {
        try {
            // Pauses the same resource that playMusic loads.
            SoundPlayer.getInstance().pauseSound(R.raw.achievements_fragment);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        try {
            // Matches the registration in onCreateView, so a later HelpDialog event does not reach
            // a fragment whose view is gone.
            EventBus.getDefault().unregister(this);
            SoundPlayer.getInstance().releaseAll();
            // With the adapter null, the onScroll null check skips its work until onResume builds
            // a new one.
            adapter = null;
            // Nested so that a failure in hideHelpButton is logged on its own; the unregister and
            // sound release have already run by then.
            try {
                ((MainActivity) getActivity()).hideHelpButton();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroyView();
    }
}
