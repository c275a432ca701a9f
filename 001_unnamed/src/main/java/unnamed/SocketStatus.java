package unnamed;

import java.beans.ConstructorProperties;

public class SocketStatus {
    private boolean socketConnected;

    /**
     * The property name uses the "is" prefix so it matches the isSocketConnected getter.
     */
    @ConstructorProperties({ "isSocketConnected" })
    public SocketStatus(boolean isSocketConnected) {
        this.socketConnected = isSocketConnected;
    }

    public boolean isSocketConnected() {
        return socketConnected;
    }
}
