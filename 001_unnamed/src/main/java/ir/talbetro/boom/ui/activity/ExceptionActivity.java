/*
 * Reports a crash and then offers a way back into the app. createIntent stores the title and data
 * under the same two keys that onCreate reads. onCreate uploads them only when the data is
 * non-empty, and neither waits for nor acts on the reply. It then always builds the error dialog,
 * and each dialog outcome, including plain dismissal, finishes the activity.
 */
package ir.talbetro.boom.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import ir.talbetro.boom.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.BoomApiClient;
import unnamed.DialogButtonListener;
import unnamed.DialogFactory;
import unnamed.ActivityNavigator;

/**
 * Error handler activity shown when the app encounters an unhandled exception.
 * Sends the error details to the server, then displays an error dialog whose
 * button restarts the app from SplashActivity.
 * <p>
 * The exception title and data are passed via intent extras.
 */
public class ExceptionActivity
        extends BaseFragmentActivity {

    /**
     * The extra keys are case-sensitive and must match those read in onCreate, including the
     * capitals in exceptionTITLE.
     */
    public static Intent createIntent(Context ctx, String exceptionTitle, String exception) {
        Intent intent = new Intent(ctx, ExceptionActivity.class);
        intent.putExtra("exceptionTITLE", exceptionTitle);
        intent.putExtra("exceptionData", exception);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                Bundle b = getIntent().getExtras();
                // A missing data extra gives null, which TextUtils.isEmpty treats like an empty
                // string, so nothing is sent; a missing title falls back to an empty string.
                String exception = b.getString("exceptionData");
                String exceptiontitle = b.getString("exceptionTITLE", "");
                if (!TextUtils.isEmpty(exception)) {
                    // Both callbacks are empty, so a failed upload is silent and the dialog below
                    // is shown whatever the result.
                    BoomApiClient.getMainInstance().sendExceptions(exceptiontitle, exception, "1.53", new Callback<Object>() {
                        @Override
                        public void success(Object responseModel, Response response) {

                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }

            }
        } catch (Exception e) {
            // Errors while reading extras or sending are only printed, so the dialog still
            // appears.
            e.printStackTrace();
        }

        String errorHappend = getString(R.string.error_happend1)+"\n"+getString(R.string.error_happend2)+"\n"+getString(R.string.error_happend3);
        DialogFactory.createInputDialog(f(),
                getString(R.string.error),
                errorHappend,
                getString(R.string.go_to_app),
                true, new DialogButtonListener() {

            @Override
            public void onSecondaryClick() {
                ActivityNavigator.openSupportPage(ExceptionActivity.this);
                finish();
            }

            @Override
            public void onButtonClick() {
                startActivity(new Intent(ExceptionActivity.this, SplashActivity.class));
                finish();
            }

            @Override
            public void onDismiss() {
                finish();
            }
        });
    }
}
