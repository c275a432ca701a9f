/*
 * Carries two lists from JSON: store packages, and coin packages under the key zarrabkhune.
 */
package ir.talbetro.boom.model.store;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;

public class StoreItemsResponse implements Serializable{
    @Getter
    private List<StorePackage> store;
    @Getter
    private List<CoinPackage> zarrabkhune;

}
