/*
 * Carries one int tab position, fixed at construction and read back through getTabPosition.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class TabState {
    private int tabPosition;

    @ConstructorProperties({ "tabPosition" })
    public TabState(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    public int getTabPosition() {
        return tabPosition;
    }
}
