/*
 * Read-only Gson mapping of a word entry; guessWord, wordImage and cat keep their field names as
 * JSON keys, and only wordSender is renamed from "sender".
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

public class Word {

    private String guessWord;
    private String wordImage;
    @SerializedName("sender")
    private String wordSender;
    private int cat;

    public String getGuessWord() {
        return guessWord;
    }

    public String getWordImage() {
        return wordImage;
    }

    public String getWordSender() {
        return wordSender;
    }

    public int getCat() {
        return cat;
    }

    public Word() {

    }
}
