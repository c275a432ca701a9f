/*
 * Result of reviewing a submitted word: a confirmed result carries a coin amount, and a denied one
 * carries a cause.
 */
package ir.talbetro.boom.model;

public class ConfirmedDeniedQuestion {
    private boolean confirmed;
    private String word;
    private int coin;
    private String deniedCause;


    public boolean isConfirmed() {
        return confirmed;
    }

    public String getWord() {
        return word;
    }

    public int getCoin() {
        return coin;
    }

    public String getDeniedCause() {
        return deniedCause;
    }

    /**
     * Always sets confirmed to true and leaves deniedCause null.
     */
    public ConfirmedDeniedQuestion(String word, int coin){
        this.confirmed = true;
        this.word = word;
        this.coin = coin;
    }

    /**
     * Leaves coin at 0.
     */
    public ConfirmedDeniedQuestion(boolean confirmed, String word, String deniedCause) {
        this.confirmed = confirmed;
        this.word = word;
        this.deniedCause = deniedCause;
    }
}
