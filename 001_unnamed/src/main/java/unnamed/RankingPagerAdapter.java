/*
 * Feeds ranking lists to RankingFragment4 pages in a pager. In league mode there is one page,
 * showing the league users. Otherwise page 0 shows the total ranking and page 1 the last-month
 * ranking. setUsers replaces all three lists, which start out empty.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.UserSerializer;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class RankingPagerAdapter extends FragmentPagerAdapter {
    private List<UserSerializer> totalUsers = new ArrayList<>();
    private List<UserSerializer> lastMonthUsers = new ArrayList<>();
    private List<UserSerializer> leagueUsers = new ArrayList<>();
    private Context context;
    private boolean leagueMode = false;

    public RankingPagerAdapter(FragmentManager fragmentManager, Context context, boolean leagueMode) {
        super(fragmentManager);
        try {
            this.context = context;
            this.leagueMode = leagueMode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the references. FragmentPagerAdapter calls getItem only for positions that have
     * no fragment yet, so lists set after a page is first built do not reach that page.
     */
    public void setUsers(List<UserSerializer> totalUsers, List<UserSerializer> innersers, List<UserSerializer> leagueUsers) {
        try {
            this.totalUsers = totalUsers;
            this.lastMonthUsers = innersers;
            this.leagueUsers = leagueUsers;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Fragment getItem(int position) {
        RankingFragment4 fragment = new RankingFragment4();
        // League mode ignores the position and uses leagueUsers, matching its single page.
        if (leagueMode) {
            fragment.setUsers(leagueUsers);
            return fragment;
        }
        switch (position) {
            case 0:
                fragment.setUsers(totalUsers);
                break;
            case 1:
                fragment.setUsers(lastMonthUsers);
                break;
            default:
                // Positions beyond 1 get a plain empty Fragment instead of a ranking page.
                return new Fragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count must match the branches in getItem() and getPageTitle().
        return leagueMode ? 1 : 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        // League mode returns the league title whatever the position.
        if (leagueMode) {
            title = context.getString(R.string.league_play);
            return title;
        }
        switch (position) {
            case 0:
                title = context.getString(R.string.total);
                break;
            case 1:
                title = context.getString(R.string.in_last_month_2);
                break;
        }
        return title;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored instead of being passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
