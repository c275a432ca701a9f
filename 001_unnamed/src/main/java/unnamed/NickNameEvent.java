/*
 * Wraps one nickname string, set by the constructor and returned unchanged by getNickName.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class NickNameEvent {

    private String nickName;


    @ConstructorProperties(value = {"nickName"})
    public NickNameEvent(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }
}
