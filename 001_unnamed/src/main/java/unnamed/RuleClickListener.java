/*
 * Item click listener for RulesFragment: every click on a list row is relayed to onRuleClick with
 * the list view, the row view, the position and the id unchanged.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class RuleClickListener implements AdapterView.OnItemClickListener {

    private final RulesFragment fragment;

    private RuleClickListener(RulesFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(RulesFragment fragment) {
        return new RuleClickListener(fragment);
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        fragment.onRuleClick( adapterView, view, i, l);
    }

}
