/*
 * Immutable tab request whose three ints are set once in a constructor and only read through
 * getters.
 */
package unnamed;

import java.beans.ConstructorProperties;

/**
 * Asks the bottom bar to switch tab; a sub tab and sub page of -1 mean none.
 */
public class TabChangeEvent {
    private int activeTab;
    private int subTab;
    private int subPage;

    public TabChangeEvent(int activeTab) {
        this(activeTab, -1, -1);
    }

    /**
     * ConstructorProperties names the parameters for bean tools that rebuild the object from its
     * getters.
     */
    @ConstructorProperties(value = {"activeTab", "subTab", "subPage"})
    public TabChangeEvent(int activeTab, int subTab, int subPage) {
        this.activeTab = activeTab;
        this.subTab = subTab;
        this.subPage = subPage;
    }

    public int getActiveTab() {
        return activeTab;
    }

    public int getSubTab() {
        return subTab;
    }

    public int getSubPage() {
        return subPage;
    }
}
