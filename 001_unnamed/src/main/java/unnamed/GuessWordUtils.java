/*
 * Builds the shuffled letter tiles for a word-guessing round: the word's own letters padded with
 * random Persian letters up to a fixed tile count.
 */
package unnamed;

import ir.talbetro.boom.model.GuessWord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class GuessWordUtils {
	public static char[] persianLetters = {'ا', 'ب', 'پ', 'ت', 'ث', 'ج', 'چ', 'ح', 'خ', 'د', 'ذ', 'ر', 'ز', 'ژ', 'س',
			'ش', 'ص', 'ض', 'ط', 'ظ', 'ع', 'غ', 'ف', 'ق', 'ک', 'گ', 'ل', 'م', 'ن', 'و', 'ه', 'ی'};

	/**
	 * The tile count is 14 for words under 13 letters and 21 for 13 or 14 letters; longer words
	 * get no filler. A 4-letter word gives word tiles indexed 0-3 plus 10 random tiles indexed
	 * 4-13, and all 14 are shuffled. Null or empty gives an empty list.
	 */
	public static ArrayList<GuessWord> createGuessWords(String word) {
		ArrayList<GuessWord> guessWords;
		int space;
		int correctChar = 0;
		if (word == null || word.length() < 1) {
			guessWords = new ArrayList<>();
		} else {
			if (word.length() < 13) {
				space = 14;
			} else if (word.length() < 15) {
				space = 21;
			} else {
				space = 0;
			}
			guessWords = new ArrayList<>(space);
			for (int i = 0; i < word.length(); i++) {
				guessWords.add(new GuessWord(i, word.charAt(i)));
				correctChar = i;
			}
			// fill the remaining slots with random letters
			Random random = new Random();
			for (int i = correctChar + 1; i < space; i++) {
				int index = random.nextInt(32);
				guessWords.add(new GuessWord(i, persianLetters[index]));
			}
			Collections.shuffle(guessWords);
		}

		return guessWords;
	}

	public static boolean stringsEqual(String string, String guess) {
		return string.equals(guess);
	}
}
