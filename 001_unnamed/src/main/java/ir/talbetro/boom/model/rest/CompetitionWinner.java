/*
 * Winner of a drawing competition: the winner's user record, the drawing reference and a vote page
 * link, mapped from snake_case keys. Unlike most replies here it has public fields and setters, so
 * code can also build or change it.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

public class CompetitionWinner {
    @SerializedName("winner_detail")
    public UserSerializer winnerDetail;
    @SerializedName("winner_drawing")
    public String winnerDrawing;
    @SerializedName("vote_page_url")
    public String votePageUrl;

    public UserSerializer getWinnerDetail() {
        return winnerDetail;
    }

    public void setWinnerDetail(UserSerializer winnerDetail) {
        this.winnerDetail = winnerDetail;
    }

    public String getWinnerDrawing() {
        return winnerDrawing;
    }

    public void setWinnerDrawing(String winnerDrawing) {
        this.winnerDrawing = winnerDrawing;
    }

    public String getVotePageUrl() {
        return votePageUrl;
    }

    public void setVotePageUrl(String votePageUrl) {
        this.votePageUrl = votePageUrl;
    }
}
