/*
 * Carries a guess time as a string, which is readable only through getGuessTime.
 */
package ir.talbetro.boom.model.websocket;

public class RightAnswer {


    public RightAnswer(String guessTime) {
        this.guessTime = guessTime;
    }

    public String getGuessTime() {
        return guessTime;
    }

    private String guessTime;


}
