/*
 * Click listener bound to one coin package and its row position that hands both to
 * CoinPackageAdapter.postBuyEvent.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.model.store.CoinPackage;

final class CoinClickListener implements View.OnClickListener {
  private final int position;
  private final CoinPackage coinPackage;

  private CoinClickListener(int position, CoinPackage coinPackage) {
    this.position = position;
    this.coinPackage = coinPackage;
  }

  public static View.OnClickListener create(int position, CoinPackage coinPackage) {
    return new CoinClickListener(position, coinPackage);
  }

  @Override public void onClick(View view) {
    // The clicked view is passed along so the buy animation plays on the tapped row.
    CoinPackageAdapter.postBuyEvent(position, coinPackage, view);
  }
}
