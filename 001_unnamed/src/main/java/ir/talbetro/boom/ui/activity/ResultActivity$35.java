/*
 * Retrofit callback for the game-result upload. On success, handleResultUpdated stores coins,
 * energy and draw rate in AppSession and fills the multiplier and score views. It then either
 * fetches league rankings or passes the result to access$6300, dismisses the progress dialog and
 * sets dataUpdated. A task posted 8000 later calls showCoinDialogAfterUpdate, which shows the coin
 * dialog only if dataUpdated is set and dataShown is not. On failure, errorRetryType becomes 2 and
 * the send error is shown.
 */
package ir.talbetro.boom.ui.activity;

import ir.talbetro.boom.model.rest.ResultResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AppLogger;
import unnamed.AppSession;
import unnamed.NumberFormatter;
import unnamed.ResultActivity35Runnable;

public class ResultActivity$35 implements Callback {
   final ResultActivity activity;

   ResultActivity$35(ResultActivity activity) {
      this.activity = activity;
   }

   @Override
   public void success(Object result, Response response) {
      this.handleResultUpdated((ResultResponse) result, response);
   }

   private void showCoinDialogAfterUpdate() {
      try {
         AppLogger.log("ResultActivity", "show Coin dialog after updating");
         // Shows the coin dialog only once the upload has finished and the data has not been shown
         // yet; otherwise it does nothing.
         if(!this.activity.dataShown && this.activity.dataUpdated) {
            this.activity.showCoinDialog();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * A single outer try covers all steps. An exception in any of them skips the rest, including
    * dismissProgressDialog and setting dataUpdated.
    */
   public void handleResultUpdated(ResultResponse result, Response response) {
      try {
         this.activity.bannerPending = true;
         AppLogger.log("Game result updated successfully");
         AppSession.getInstance().setCoinAndTimedCoin(result.getCoin(), result.getTimedCoin());
         AppSession.getInstance().setHasEnergy(result.isE());
         // The profile is re-read from AppSession after the coin update, and the draw-rate fields
         // are written to it only when the response includes them.
         this.activity.userProfile = AppSession.getInstance().getProfile();
         if(result.getUserDrawRate() != null) {
            this.activity.userProfile.setDrawRate(result.getUserDrawRate().getDrawRate());
            this.activity.userProfile.setDrawRateTotal(result.getUserDrawRate().getDrawRateTotal());
         }

         AppSession.getInstance().changeProfileId(this.activity.userProfile, this.activity.userProfile.getId());
         // A multiplier of 3 sets userGiftUsed and shows "X3". Zero or a negative value resets the
         // multiplier to 1 and shows "X1".
         if(result.getMultiplier() > 0) {
            this.activity.userGiftUsed = true;
            this.activity.userMultiplier = result.getMultiplier();
            this.activity.multiplierText.setText(NumberFormatter.format("X" + result.getMultiplier()));
         } else {
            this.activity.userGiftUsed = false;
            this.activity.userMultiplier = 1;
            this.activity.multiplierText.setText(NumberFormatter.format("X1"));
         }

         this.activity.finalScoreText.setText(NumberFormatter.format(result.getRate()));
         // access$10300 is computed twice from the same rate: once to store bonusScoreString and
         // once as the argument to access$9300.
         this.activity.bonusScoreString = ResultActivity.access$10300(this.activity, result.getRate());
         ResultActivity.access$9300(this.activity, ResultActivity.access$10300(this.activity, result.getRate()));
         this.activity.resultReady = true;

         try {
            // The task runs 8000 later and calls showCoinDialogAfterUpdate. Its check relies on
            // dataUpdated, which is only set further down in this method.
            this.activity.uiHandler.postDelayed(ResultActivity35Runnable.create(this), 8000L);
         } catch (Exception e) {
            e.printStackTrace();
         }

         // A league category switches to fetching rankings, whose answer arrives in
         // ResultActivity$36. Other categories pass this result to access$6300 with false.
         if(AppSession.getInstance().getCategoryById(this.activity.categoryId).isLeague()) {
            this.activity.fetchRankings();
         } else {
            ResultActivity.access$6300(this.activity, result, false);
         }

         this.activity.dismissProgressDialog();

         try {
            // Clears whatever uiHandler holds for the sendDataRunnable token, so that it no longer
            // runs after a successful update.
            this.activity.uiHandler.removeCallbacksAndMessages(this.activity.sendDataRunnable);
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.activity.dataUpdated = true;
         ResultActivity.access$9200(this.activity, 11);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void failure(RetrofitError error) {
      try {
         // Sets the retry type to 2 before showing the error, so the error view knows which
         // request to repeat.
         this.activity.errorRetryType = 2;
         this.activity.showSendError();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void runShowCoinDialogAfterUpdate(ResultActivity$35 callback) {
      callback.showCoinDialogAfterUpdate();
   }
}
