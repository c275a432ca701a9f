/*
 * Carries one UserSerializer reference, assigned in the constructor and returned by getNewFriend;
 * the annotation names it as the newFriend property.
 */
package unnamed;

import ir.talbetro.boom.model.rest.UserSerializer;

import java.beans.ConstructorProperties;

public class NewFriendEvent {
    private UserSerializer newFriend;

    @ConstructorProperties({ "newFriend" })
    public NewFriendEvent(UserSerializer newFriend) {
        this.newFriend = newFriend;
    }

    public UserSerializer getNewFriend() {
        return newFriend;
    }
}
