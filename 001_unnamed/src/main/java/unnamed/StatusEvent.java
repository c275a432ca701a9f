/*
 * Carries one status string, which is set by the constructor and returned unchanged by getStatus.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class StatusEvent {

    private String status;

    @ConstructorProperties(value = {"status"})
    public StatusEvent(String status) {

        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
