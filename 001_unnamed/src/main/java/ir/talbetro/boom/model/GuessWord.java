package ir.talbetro.boom.model;

/**
 * A character of the word that is shown in the game as guessing part.
 */
public class GuessWord {

    /**
     * The character shown in the game
     */
    private Character character;

    /**
     * The id of word character.
     */
    private int id;

    /**
     * Arguments come in the order id then character, the reverse of how the fields are declared.
     */
    public GuessWord(int id, Character character) {
        this.character = character;
        this.id = id;
    }

    public Character getCharacter() {
        return character;
    }

    public int getId() {
        return id;
    }
}
