/*
 * Told when a spin starts, then given the picked item and two item lists.
 */
package unnamed;

import ir.talbetro.boom.model.rest.LuckyWheelItem;

import java.util.List;

public interface LuckyWheelListener {
    void onSpinStart();

    void onSpinResult(LuckyWheelItem item, List<LuckyWheelItem> remaining, List<LuckyWheelItem> consumed);
}
