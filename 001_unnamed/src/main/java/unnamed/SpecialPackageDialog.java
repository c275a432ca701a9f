/*
 * Looks up the type 5 package before the view is built, hands it to ItemStoreDialog, and, when
 * currentPage indexes one of its items, marks that item's id as the position to show.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.talbetro.boom.model.store.StoreItem;
import ir.talbetro.boom.model.store.StorePackage;

/**
 * Store dialog of the special (golden) package, store package type 5, opened on the given page:
 * the list scrolls to the package's item at that index.
 */
public class SpecialPackageDialog extends ItemStoreDialog {
    private int currentPage;

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StorePackage specialPackage = LastDrawsCache.getInstance().getStorePackageByType(m(), 5);
        setContext(m());
        setStorePackage(specialPackage);
        // The package is set even when null, and then no view is built at all.
        if (specialPackage == null) {
            return null;
        }
        StoreItem[] items = specialPackage.getItems();
        // A page outside the item range, such as 3 for three items, leaves the item position
        // unset.
        if (items != null && currentPage >= 0 && currentPage < items.length) {
            setItemPosition(items[currentPage].getId());
        }
        return super.a(inflater, container, savedInstanceState);
    }
}
