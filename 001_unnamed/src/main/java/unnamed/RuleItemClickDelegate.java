package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item-click listener that passes every click detail unchanged to RulesFragment's static
 * access$3900. That method calls onRuleClick, which opens the tapped rule's detail screen in the
 * hosting activity.
 */
final class RuleItemClickDelegate implements AdapterView.OnItemClickListener {
  private final RulesFragment owner;

  private RuleItemClickDelegate(RulesFragment owner) {
    this.owner = owner;
  }

  public static AdapterView.OnItemClickListener create(RulesFragment owner) {
    return new RuleItemClickDelegate(owner);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    RulesFragment.access$3900(owner, parent, view, position, id);
  }
}
