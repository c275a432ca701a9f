/*
 * Click listener that calls RulesFragment's static access$3800. That method in turn calls
 * onRetryClick, which reruns the cache-then-network rule loading.
 */
package unnamed;

import android.view.View;

final class RetryClickDelegate implements View.OnClickListener {
  private final RulesFragment owner;

  private RetryClickDelegate(RulesFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(RulesFragment owner) {
    return new RetryClickDelegate(owner);
  }

  @Override
  public void onClick(View view) {
    RulesFragment.access$3800(owner, view);
  }
}
