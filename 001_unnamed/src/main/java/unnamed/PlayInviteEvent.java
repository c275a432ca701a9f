/*
 * Carries the clicked banner's game id, title, text, level and an extra string. Only the
 * constructor sets them, and the shown code reads none of them.
 */
package unnamed;

import java.beans.ConstructorProperties;

/**
 * Event posted when a play-invite banner is clicked, with the banner's game, texts and level.
 */
public class PlayInviteEvent {
    private int gameId;
    private String title;
    private String text;
    private int level;
    private String extra;

    /**
     * Maps the constructor's parameters, in order, to property names for code that builds the
     * object by name.
     */
    @ConstructorProperties(value = {"gameId", "title", "text", "level", "extra"})
    public PlayInviteEvent(int gameId, String title, String text, int level, String extra) {
        this.gameId = gameId;
        this.title = title;
        this.text = text;
        this.level = level;
        this.extra = extra;
    }
}
