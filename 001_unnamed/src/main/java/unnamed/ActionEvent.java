/*
 * Immutable holder for one action string, set by the constructor and read through getAction.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class ActionEvent {

    private String action;

    @ConstructorProperties(value = {"action"})
    public ActionEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
