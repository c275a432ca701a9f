/*
 * Checks the board GuessWordUtils builds for a word: its size for a 3-letter word and for a
 * 13-letter word, that cells whose id is below the word's length hold the letter at that index,
 * and that an empty word gives an empty board.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ir.talbetro.boom.model.GuessWord;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The letter board of the guessing player: the word's letters, in place, plus fillers up to the board size. */
@RunWith(RobolectricTestRunner.class)
public class GuessWordUtilsTest {

    @Test
    public void boardHoldsTheWordsLettersAndFillsUpToItsSize() {
        String word = "\u0633\u06cc\u0628";
        ArrayList<GuessWord> board = GuessWordUtils.createGuessWords(word);
        // Three letters give a board of 14 cells.
        assertEquals(14, board.size());
        for (GuessWord guessWord : board) {
            // Cells with ids at or past the word's length are fillers and are not checked.
            if (guessWord.getId() < word.length()) {
                assertEquals(word.charAt(guessWord.getId()), guessWord.getCharacter().charValue());
            }
        }
        // Thirteen letters give 21 cells.
        assertEquals(21, GuessWordUtils.createGuessWords("\u0627\u0627\u0627\u0627\u0627\u0627\u0627\u0627\u0627\u0627\u0627\u0627\u0627").size());
        assertTrue(GuessWordUtils.createGuessWords("").isEmpty());
    }
}
