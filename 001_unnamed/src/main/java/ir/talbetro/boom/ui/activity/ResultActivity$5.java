/*
 * Retrofit callback for sendVideoReward. The message and flag are captured at construction.
 * Success sets userScoreGift, dismisses the progress dialog and posts a task built from itself and
 * the message to uiHandler. showMessage passes the text on to access$8600 and is reached through
 * runShowMessage. Failure opens an error dialog whose retry button repeats the request through
 * ResultActivity$5$1.
 */
package ir.talbetro.boom.ui.activity;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.ResultResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.DialogFactory;
import unnamed.ResultActivity5Runnable;

public class ResultActivity$5 implements Callback {
   final ResultActivity activity;
   final String message;
   final boolean videoRewardFlag;

   ResultActivity$5(ResultActivity activity, String message, boolean videoRewardFlag) {
      this.activity = activity;
      this.message = message;
      this.videoRewardFlag = videoRewardFlag;
   }

   @Override
   public void success(Object result, Response response) {
      this.handleSuccess((ResultResponse) result, response);
   }

   /**
    * The response body is not read; reaching success is enough to mark the gift as granted.
    */
   public void handleSuccess(ResultResponse result, Response response) {
      try {
         this.activity.userScoreGift = true;
         this.activity.dismissProgressDialog();
         this.activity.uiHandler.post(ResultActivity5Runnable.create(this, this.message));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void showMessage(String text) {
      ResultActivity.access$8600(this.activity, text);
   }

   @Override
   public void failure(RetrofitError error) {
      try {
         this.activity.dismissProgressDialog();
         // The retry listener holds this callback, so a retry reuses the same videoRewardFlag.
         DialogFactory.createTextDialog(this.activity.getDialogContext(), this.activity.getString(R.string.errorInSendingData), this.activity.getString(R.string.server_connecting_failed), "", this.activity.getString(R.string.retry), 0, false, new ResultActivity$5$1(this));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void runShowMessage(ResultActivity$5 callback, String text) {
      callback.showMessage(text);
   }
}
