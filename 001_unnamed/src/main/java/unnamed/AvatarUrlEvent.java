/*
 * Wraps one avatar URL string, which is stored once by the constructor.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class AvatarUrlEvent {

    private String avatarUrl;

    @ConstructorProperties(value = {"avatarUrl"})
    public AvatarUrlEvent(String avatarUrl) {

        this.avatarUrl = avatarUrl;
    }
}
