/*
 * Serializable holder for two word slots, each with an id, sender, word and image, plus a
 * start-mode int.
 */
package ir.talbetro.boom.model.rest;

import java.io.Serializable;

public class RandomWords implements Serializable {
    public int startMode;

    public int wordId1;
    public String sender1;
    public String guessWord1;
    public String wordImage1;

    public int wordId2;
    public String sender2;
    public String guessWord2;
    public String wordImage2;
}
