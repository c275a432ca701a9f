/*
 * Records whether the sender with the given int id is playing; both values are set once by the
 * constructor and read through getters.
 */
package unnamed;

import java.beans.ConstructorProperties;

public class PlayingState {

    private int senderId;
    private boolean playing;

    @ConstructorProperties(value = {"senderId","playing"})
    public PlayingState(int senderId, boolean playing) {

        this.senderId = senderId;
        this.playing = playing;
    }

    public int getSenderId() {
        return senderId;
    }

    public boolean isPlaying() {
        return playing;
    }
}
