/*
 * Supplies a two-page fragment pager that shows an opponent's drawing on page 0 and the user's own
 * drawing on page 1. The constructor only stores the names, URLs, own drawing id, size values and
 * showEnemy flag. getItem builds a new DrawingFragment for each request and configures it from
 * these fields, and getPageTitle returns the matching string resource for each page.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;

import ir.talbetro.boom.R;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class DrawingPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private String myDrawingUrl, enemyDrawingUrl;
    private int myDrawingId;
    private String myDrawingName, enemyDrawingName;
    private int width, height, size;
    private boolean showEnemy;

    public DrawingPagerAdapter(FragmentManager fragmentManager, Context context, String myDrawingName, String enemyDrawingName, String myDrawingUrl,
                               int myDrawingId, String enemyDrawingUrl, int width, int height, int size, boolean showEnemy) {
        super(fragmentManager);
        try {
            this.context = context;
            this.myDrawingName = myDrawingName;
            this.enemyDrawingName = enemyDrawingName;
            this.myDrawingUrl = myDrawingUrl;
            this.myDrawingId = myDrawingId;
            this.enemyDrawingUrl = enemyDrawingUrl;
            this.width = width;
            this.height = height;
            this.size = size;
            this.showEnemy = showEnemy;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 fall through and get this unconfigured fragment; getCount
        // limits callers to 0 and 1.
        DrawingFragment fragment = new DrawingFragment();
        switch (position) {
            case 0:
                // The opponent page passes false as the first flag, id 0 and the caller's
                // showEnemy value. Page 1 passes true, the own drawing id and false.
                fragment = fragment.configure(false, enemyDrawingName, enemyDrawingUrl, 0, width, height, size, showEnemy);
                return fragment;
            case 1:
                fragment = fragment.configure(true, myDrawingName, myDrawingUrl, myDrawingId, width, height, size, false);
                return fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = context.getString(R.string.enemy_drawing);
                break;
            case 1:
                title = context.getString(R.string.my_drawing);
                break;
        }
        return title;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
