package unnamed;

import java.beans.ConstructorProperties;

public class SocketStatus {
    private boolean socketConnected;

    /**
     * The property name omits the "is" prefix so it matches the bean property of the isSocketConnected getter.
     */
    @ConstructorProperties({ "socketConnected" })
    public SocketStatus(boolean isSocketConnected) {
        this.socketConnected = isSocketConnected;
    }

    public boolean isSocketConnected() {
        return socketConnected;
    }
}
