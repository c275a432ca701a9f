/*
 * Runnable holding one coin package and its row position; postBuyEvent uses it as the animation
 * callback, and running it calls sendBuyCoinEvent.
 */
package unnamed;

import ir.talbetro.boom.model.store.CoinPackage;

final class CoinPurchaseTask implements Runnable {
  private final int position;
  private final CoinPackage coinPackage;

  private CoinPurchaseTask(int position, CoinPackage coinPackage) {
    this.position = position;
    this.coinPackage = coinPackage;
  }

  public static Runnable create(int position, CoinPackage coinPackage) {
    return new CoinPurchaseTask(position, coinPackage);
  }

  @Override public void run() {
    CoinPackageAdapter.sendBuyCoinEvent(position, coinPackage);
  }
}
