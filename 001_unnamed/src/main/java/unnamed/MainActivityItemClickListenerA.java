/*
 * Item click listener pairing one MainActivity with a List fixed at creation; each click forwards
 * both, plus adapter view, row view, position and row id, to MainActivity.onListItemClick.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.boom.ui.activity.MainActivity;
import java.util.List;

public final class MainActivityItemClickListenerA implements AdapterView.OnItemClickListener {
    private final MainActivity activity;
    /**
     * Only the reference is stored, with no copy made here, so later changes to this list made
     * elsewhere are seen by subsequent clicks.
     */
    private final List list;

    private MainActivityItemClickListenerA(MainActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    public static AdapterView.OnItemClickListener lambdaFactory$(MainActivity mainActivity, List list) {
        return new MainActivityItemClickListenerA(mainActivity, list);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        MainActivity.onListItemClick(this.activity, this.list, adapterView, view, i, j);
    }
}
