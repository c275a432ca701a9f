package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import ir.talbetro.boom.R;

/**
 * Opens what lies outside the app: the store pages, the social and support pages, the system
 * location settings and the share sheet.
 */
public class ActivityNavigator {

    private static final String BAZAAR_PACKAGE = "com.farsitel.bazaar";
    private static final String BAZAAR_HOME = "https://cafebazaar.ir/";
    private static final String GOOGLE_PLAY_SERVICES = "market://details?id=com.google.android.gms";
    // Placeholders, as the code's other outside keys are.
    private static final String TELEGRAM_CHANNEL = "https://t.me/YOUR_CHANNEL";
    private static final String INSTAGRAM_PAGE = "https://instagram.com/YOUR_PAGE";
    private static final String SUPPORT_PAGE = "https://t.me/YOUR_SUPPORT";

    /**
     * The web page of this app in the store.
     */
    public static String getAppLink(Context context) {
        return BAZAAR_HOME + "app/" + context.getPackageName();
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * This app's page in the store, for an update.
     */
    public static void openStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://details?id=" + context.getPackageName()));
        intent.setPackage(BAZAAR_PACKAGE);
        start(context, intent);
    }

    /**
     * Where the store app itself is had, when it is not installed.
     */
    public static void openBazaarPage(Context context) {
        openUrl(context, BAZAAR_HOME);
    }

    /**
     * The store's rate-and-comment page of this app.
     */
    public static void openRatingPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("bazaar://details?id=" + context.getPackageName()));
        intent.setPackage(BAZAAR_PACKAGE);
        start(context, intent);
    }

    public static void openGooglePlay(Context context) {
        openUrl(context, GOOGLE_PLAY_SERVICES);
    }

    public static void openTelegram(Context context) {
        openUrl(context, TELEGRAM_CHANNEL);
    }

    public static void openInstagram(Context context) {
        openUrl(context, INSTAGRAM_PAGE);
    }

    public static void openSupportPage(Context context) {
        openUrl(context, SUPPORT_PAGE);
    }

    public static void openLocationSettings(Context context) {
        start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Shares the invite text with the app's link through the system chooser.
     */
    public static void openShareChooser(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.inviteText, getAppLink(context)));
        start(context, Intent.createChooser(intent, null));
    }

    /**
     * Shares an image (a content uri of the app's file provider) with a text.
     */
    public static void share(Context context, Uri imageUri, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, null));
    }
}
