/*
 * Wraps a Retrofit 1 service proxy so that each server call is one method taking plain values and
 * a Callback. Each instance holds two proxies built from the same base URL: a short-timeout one,
 * and a long-timeout one with gzip handling and a different header interceptor. Most methods first
 * read the stored profile token through getToken2 and pass it as the first argument, while
 * conversation calls use the unprefixed token. Uploads build a throwaway adapter for each call,
 * and a few calls encode their payload with NumberWordCodec before sending it.
 */
package unnamed;

import android.location.Location;
import android.text.TextUtils;

import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.LuckyWheelPrizeResponse;
import ir.talbetro.boom.model.NearbyResponse;
import ir.talbetro.boom.model.RulesItem;
import ir.talbetro.boom.model.SuggestWordResponse;
import ir.talbetro.boom.model.db.CityModel;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.gcm.GcmMessage;
import ir.talbetro.boom.model.rest.AparatVideoModel;
import ir.talbetro.boom.model.rest.CoinResponse;
import ir.talbetro.boom.model.rest.CompetitionRandomWord;
import ir.talbetro.boom.model.rest.Conversations;
import ir.talbetro.boom.model.rest.DrawCompetitionListResponse;
import ir.talbetro.boom.model.rest.DrawCompetitionResponse;
import ir.talbetro.boom.model.rest.DrawCompetitionWinnerModel;
import ir.talbetro.boom.model.rest.EnergyResponse;
import ir.talbetro.boom.model.rest.FriendListResponse;
import ir.talbetro.boom.model.rest.FriendRequestResponse;
import ir.talbetro.boom.model.rest.GcmResponse;
import ir.talbetro.boom.model.rest.GiftCodeResponse;
import ir.talbetro.boom.model.rest.LastDrawsResponse;
import ir.talbetro.boom.model.rest.LastFriendRequestResponse;
import ir.talbetro.boom.model.rest.LeagueResponse;
import ir.talbetro.boom.model.rest.LoginResponse;
import ir.talbetro.boom.model.rest.LuckyWheelItem;
import ir.talbetro.boom.model.rest.Message;
import ir.talbetro.boom.model.rest.PaintingImage;
import ir.talbetro.boom.model.rest.PulledMessage;
import ir.talbetro.boom.model.rest.PurchaseResponse;
import ir.talbetro.boom.model.rest.QuestionRankingResponse;
import ir.talbetro.boom.model.rest.RandomAvatars;
import ir.talbetro.boom.model.rest.RandomWord;
import ir.talbetro.boom.model.rest.RandomWords;
import ir.talbetro.boom.model.rest.RankingResponse;
import ir.talbetro.boom.model.rest.ReportTypes;
import ir.talbetro.boom.model.rest.ReportedDrawing;
import ir.talbetro.boom.model.rest.ResultResponse;
import ir.talbetro.boom.model.rest.SearchUserResponse;
import ir.talbetro.boom.model.rest.ServerTime;
import ir.talbetro.boom.model.rest.SplashResponse;
import ir.talbetro.boom.model.rest.UltimateResponse;
import ir.talbetro.boom.model.rest.UpdateProfileResponse;
import ir.talbetro.boom.model.rest.UpdateStoreItemResponse;
import ir.talbetro.boom.model.rest.UserPicture;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.model.store.GiftItem;
import ir.talbetro.boom.model.store.StickerCategory;
import ir.talbetro.boom.model.store.StoreItemsResponse;
import ir.talbetro.boom.model.store.StoreResponse;
import ir.talbetro.boom.service.IBoomService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Instances come only from the private constructor, and callers pick one through the static
 * getters, each bound to its own base URL. Every method hands its request to Retrofit and reports
 * through the Callback, except pingAddress2, which blocks and returns the Response.
 */
public class BoomApiClient {

    /**
     * Proxy with a 20 s connect and 15 s read/write timeout, a plain OkClient and the AppVersion
     * header. It is null when the constructor got an empty url.
     */
    private IBoomService service;
    /**
     * Proxy built on the isAvatar path with an 80 s connect and 60 s read/write timeout: responses
     * pass through GzipDecompressingClient, and requests get HeadersInterceptor instead of the
     * AppVersion header. Slower calls use it, such as splash data, word lists, registration,
     * purchases and result updates.
     */
    private IBoomService longService;
    public final static String placeholderUrl = null;
    // Static instances
    private static BoomApiClient instance;
    /**
     * This instance and the four below are built when the class is first loaded, and each one
     * creates two RestAdapters right away. Their getters only return the existing object.
     */
    private static final BoomApiClient mainInstance = new BoomApiClient("http://game-server.example/");
    private static BoomApiClient staticInstance = new BoomApiClient("http://game-server.example/static");
    private static BoomApiClient fcmInstance = new BoomApiClient("https://fcm.googleapis.com");
    private static BoomApiClient unixTimeInstance = new BoomApiClient("http://www.convert-unix-time.com");
    private static BoomApiClient aparatInstance = new BoomApiClient("https://www.aparat.com");
    /**
     * Fixed action and kind values sent as request parameters. Report types, friendship status
     * changes, store updates and votes choose among them instead of repeating literals.
     */
    private final String likeAction = "like";
    private final String chatAction = "chat";
    private final String playAction = "play";
    private final String drawAction = "draw";
    private final String rateAction = "rate";
    private final String profileAction = "profile";
    private final String approveAction = "approve";
    private final String rejectAction = "reject";
    private final String blockAction = "block";
    private final String sentAction = "sent";
    private final String chatKind = "chat";
    private final String buyTokenAction = "buy_token";
    private final String imageHelpAction = "image_help";

    public static BoomApiClient getStaticInstance() {
        return staticInstance;
    }

    public static BoomApiClient getFcmInstance() {
        return fcmInstance;
    }

    public static BoomApiClient getUnixTimeInstance() {
        return unixTimeInstance;
    }

    public static BoomApiClient getAparatInstance() {
        return aparatInstance;
    }

    /**
     * The port in the base URL comes from BoomApp.getAppVersion(), read once on the first call.
     * Later calls return that same instance even if the value would now differ.
     */
    public static BoomApiClient getPortInstance() {
        if (instance == null) {
            instance = new BoomApiClient("http://game-server.example:" + BoomApp.getAppVersion() + "/");
        }
        return instance;
    }

    /**
     * Create BoomApiClient instance
     *
     * @param url rest service url
     */
    private BoomApiClient(String url) {
        // An empty or null url leaves both service and longService null, so such an instance has
        // no proxy to send requests through.
        if (!TextUtils.isEmpty(url)) {
            service = createDefaultRestAdapter(url, false).create(IBoomService.class);
            // Both values are milliseconds, matching the TimeUnit used in createRestAdapter: 80000
            // gives 80 s to connect and 60000 gives 60 s to read or write.
            longService = createRestAdapter(url, 80 * 1000, 60 * 1000, true).create(IBoomService.class);
        }
    }

    /**
     * Builds one RestAdapter around a fresh ConfigurableOkClient, so every adapter carries its own
     * timeouts, given in milliseconds. RetrofitErrorHandler is installed on every adapter, and
     * isAvatar chooses the client wrapper and the interceptor together.
     */
    private static RestAdapter createRestAdapter(String
                                                         url, int connecting_timeout, int read_write_timeout, boolean isAvatar) {
        ConfigurableOkClient client = new ConfigurableOkClient();
        client.setConnectTimeout(connecting_timeout, TimeUnit.MILLISECONDS);
        client.setReadWriteTimeout(read_write_timeout, TimeUnit.MILLISECONDS);

        RestAdapter.Builder restBuilder = new RestAdapter.Builder();
        restBuilder.setEndpoint(url);
        restBuilder.setErrorHandler(new RetrofitErrorHandler());

        // The avatar path wraps OkClient in GzipDecompressingClient and makes a new
        // HeadersInterceptor for each adapter. The other path shares the single
        // AppVersionInterceptor, which only adds the AppVersion header.
        if (isAvatar) {
            restBuilder.setClient(new GzipDecompressingClient(new OkClient(client)));
            restBuilder.setRequestInterceptor(new HeadersInterceptor());
        } else {
            restBuilder.setClient(new OkClient(client));
            restBuilder.setRequestInterceptor(AppVersionInterceptor.getInstance());
        }

        // Request logging stays off so tokens and keys are not written to the log
        restBuilder.setLogLevel(RestAdapter.LogLevel.NONE);
        return restBuilder.build();
    }

    /**
     * Called by AppVersionInterceptor on every request of a non-avatar adapter. The value joins
     * the version code and name with '#', so code 12 with name 1.4 gives 12#1.4.
     */
    static void addAppVersionHeader(RequestInterceptor.RequestFacade facade) {
        // Add intercepted header
        facade.addHeader("AppVersion", String.valueOf(AppUtils.getAppVersionCode() + "#" + AppUtils.getAppVersionName()));
    }

    /**
     * Short-timeout defaults: 20 s to connect and 15 s to read or write.
     */
    private static RestAdapter createDefaultRestAdapter(String url, boolean isAvatar) {
        return createRestAdapter(url, 20 * 1000, 15 * 1000, isAvatar);
    }

    public static BoomApiClient getMainInstance() {
        return mainInstance;
    }

    /**
     * Reads the token from the stored profile on every call, so a token saved later is used by the
     * next request without rebuilding the client. Any exception while reading, including a missing
     * profile, is printed and the empty string is sent instead; the request still goes out.
     */
    private String getToken2() {
        String token = "";
        try {
            token = BoomDatabase.getInstance().getProfile().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Same fallback as getToken2 but reads getTokenWithoutPrefix. Only the conversation calls at
     * the end of the class use it.
     */
    private String getTokenWithoutPrefix2() {
        String token = "";
        try {
            token = BoomDatabase.getInstance().getProfile().getTokenWithoutPrefix();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Goes through longService, so it gets the 80 s/60 s timeouts and gzip handling. Rules and
     * common questions below use the short proxy and send no token.
     */
    public void getCities(Callback<List<CityModel>> callback) {
        longService.getCities(callback);
    }

    public void getGameRules(Callback<List<RulesItem>> callback) {
        service.getGameRules(callback);
    }

    public void getCommonQuestions(Callback<List<RulesItem>> callback) {
        service.getCommonQuestion(callback);
    }

    /**
     * Sends the stored token. getUnixTime is a separate call with no token.
     */
    public void getServerTime(Callback<ServerTime> callback) {
        service.getTimeStamp(getToken2(), callback);
    }

    /**
     * The language is fixed to fa and version is passed through unchanged; the call uses the
     * long-timeout proxy.
     */
    public void getSplashData(String version, Callback<SplashResponse> callback) {
        longService.getSplashData(getToken2(), "fa", version, callback);
    }

    /**
     * Sends the token held by the given profile rather than the one getToken2 reads. Every field
     * comes from the argument, and oldGcmId is sent alongside the profile's current GCM id.
     */
    public void updateProfile(Profile profile, String oldGcmId, Callback<UpdateProfileResponse> callback) {
        service.updateProfile(profile.getToken(), profile.getDisplayName(), profile.getSex(), profile.getAge(), profile.getGCMId(), profile.getStateCode(), profile.getTownName(), oldGcmId, callback);
    }

    public void updateProfile(String fa, String male, String age, Callback<Object> callback) {
        service.updateProfile(getToken2(), fa, male, age, callback);
    }

    public void updateNotificationKeys(String keys, Callback<Object> callback) {
        service.updateNotificationKeys(getToken2(), keys, callback);
    }

    public void updateNickName(String nickName, Callback<Object> callback) {
        service.updateNickName(getToken2(), nickName, callback);
    }

    public void updateAvatar(String myImageUrl, Callback<Object> callback) {
        service.updateAvatar(getToken2(), myImageUrl, callback);
    }

    /**
     * The flag sent is always true; this client offers no way to send false.
     */
    public void updateHasRate(Callback<Object> callback) {
        service.updateHasRate(getToken2(), true, callback);
    }

    /**
     * Shares its endpoint with getDrawReportTypes; only the action value differs, profile here and
     * draw there.
     */
    public void getProfileReportTypes(Callback<List<ReportTypes>> callback) {
        service.getReportTypes(getToken2(), profileAction, callback);
    }

    public void getDrawReportTypes(Callback<List<ReportTypes>> callback) {
        service.getReportTypes(getToken2(), drawAction, callback);
    }

    public void reportUser2(int userId, File file, String type, Callback<Object> callback) {
        try {
            createRestAdapter(
                    "http://game-server.example/",
                    80000,
                    15000,
                    false).create(IBoomService.class).reportUser(getToken2(), userId, type, new TypedFile("image/*", file), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the long-timeout proxy with the stored token. The two variants below take the token as
     * a parameter instead.
     */
    public void getUserInfo(int userId, Callback<UserSerializer> callback) {
        longService.getUserInfo(getToken2(), userId, callback);
    }

    /**
     * Uses the caller's token instead of the stored one and adds the chat kind. getPlayUserInfo
     * does the same with play.
     */
    public void getChatUserInfo(String token, int userId, Callback<UserSerializer> callback) {
        longService.getUserInfo(token, userId, chatKind, callback);
    }

    public void getPlayUserInfo(String token, int userId, Callback<UserSerializer> callback) {
        longService.getUserInfo(token, userId, "play", callback);
    }

    /**
     * Joins the ids with '#' and drops the trailing separator, so [3, 7, 9] becomes 3#7#9. A null
     * element is written as null by String.valueOf.
     */
    public void getUsersInfo(List<Integer> users, Callback<List<UserSerializer>> callback) {
        StringBuilder usersBuilder = new StringBuilder();
        for (Integer userId : users) {
            usersBuilder
                    .append(String.valueOf(userId))
                    .append('#');
        }
        // This guard keeps deleteCharAt from throwing on an empty list; in that case the empty
        // string is sent.
        if (usersBuilder.length() > 0) {
            usersBuilder.deleteCharAt(usersBuilder.length() - 1);
        }
        longService.getUsersInfo(getToken2(), usersBuilder.toString(), callback);
    }

    public void getQuestionsRanking(int maxRank, Callback<QuestionRankingResponse> callback) {
        service.getQuestionsRanking(getToken2(), maxRank, callback);
    }

    public void getDrawsRanking(int maxRank, Callback<QuestionRankingResponse> callback) {
        service.getDrawsRanking(getToken2(), maxRank, callback);
    }

    public void getRanking(Callback<RankingResponse> callback) {
        service.getRanking(getToken2(), callback);
    }

    public void getMonthRanking(Callback<RankingResponse> callback) {
        service.getMonthRanking(getToken2(), callback);
    }

    public void getLeagueRanking(int ranking, Callback<RankingResponse> callback) {
        service.getLeagueRanking(getToken2(), ranking, callback);
    }

    /**
     * Calls the same service method as getLeagueRanking, with three fixed extra arguments, 3, 1
     * and 1, passed through unchanged.
     */
    public void getLeagueRankingDetailed(int ranking, Callback<RankingResponse> callback) {
        service.getLeagueRanking(getToken2(), ranking, 3, 1, 1, callback);
    }

    public void joinLeague(int leagueId, Callback<LeagueResponse> callback) {
        service.joinLeague(getToken2(), leagueId, callback);
    }

    public void checkUserJoinedLeague(int league, Callback<LeagueResponse> callback) {
        service.checkUserJoinedLeague(getToken2(), league, callback);
    }

    /**
     * count and array are passed through as given, and the language is fixed to fa.
     */
    public void getNewRandomWords(Integer count, String array, Callback<RandomWords> callback) {
        longService.getNewRandomWords(getToken2(), count, array, "fa", callback);
    }

    public void getSuggestedWords(int type, Callback<SuggestWordResponse> callback) {
        longService.getSuggestedWords(getToken2(), type, callback);
    }

    public void getRandomWordForCompetition(String themeId, Callback<CompetitionRandomWord> callback) {
        longService.getRandomWordForCompetition(getToken2(), themeId, callback);
    }

    public void getTopicWord(Callback<RandomWord> callback) {
        longService.getTopicWord(getToken2(), "fa", callback);
    }

    public void getPaintingImage(Callback<PaintingImage> callback) {
        longService.getPaintingImage(getToken2(), callback);
    }

    /**
     * Returns an ArrayList of pulled messages through the short-timeout proxy.
     */
    public void getMessages(Callback<ArrayList<PulledMessage>> callback) {
        service.getMessage(getToken2(), callback);
    }

    /**
     * mDate is passed through as given on the long-timeout proxy.
     */
    public void updateAppDate(String mDate, Callback<Object> callback) {
        longService.updateAppDate(getToken2(), mDate, callback);
    }

    /**
     * Sends a fixed authorization value and a JSON content type along with the message body. The
     * base URL of the instance this runs on decides which host receives it.
     */
    public void sendGcmMessage(GcmMessage gcmMessage, Callback<GcmResponse> callback) {
        service.sendGcmChat("key=YOUR_FCM_SERVER_KEY", "application/json", gcmMessage, callback);
    }

    public void removeUser(Callback<Response> response) {
        service.removeUser(getToken2(), response);
    }

    public void getUserCoin(Callback<CoinResponse> callback) {
        service.getUserCoin(getToken2(), callback);
    }

    /**
     * Reads the username from the stored profile outside the try block, so a failure there reaches
     * the caller. NumberWordCodec.encodeText combines that username, userName and str into the
     * single value sent. If encoding or sending throws, the error is logged and the callback is
     * never called.
     */
    public void addUserCoin(String userName, boolean str, Callback<CoinResponse> callback) {
        String email = BoomDatabase.getInstance().getProfile().getUsername();
        String encodeText;
        try {
            encodeText = NumberWordCodec.encodeText(email, userName, str);
            longService.addUserCoin(getToken2(), encodeText, callback);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error("Base 64 encoding has an exception");
        }

    }

    /**
     * Encodes email, oldRate, word and isDraw into one value with NumberWordCodec.encodeNumbered.
     * Unlike addUserCoin, a failure here calls callback.failure(null), so callbacks must accept a
     * null error. The profile read above the try can still throw to the caller.
     */
    public void updateRate(int oldRate, String word, boolean isDraw, Callback<ResultResponse> callback) {
        String email = BoomDatabase.getInstance().getProfile().getEmail();
        String encodeText;
        try {
            encodeText = NumberWordCodec.encodeNumbered(email, oldRate, word, isDraw);
            longService.updateRate(getToken2(), encodeText, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.failure(null);
        }
    }

    /**
     * file may be null, in which case the request carries no image part. Both branches build a new
     * non-avatar adapter with an 80 s/15 s timeout; if building it throws, the trace is printed
     * and the callback is not called.
     */
    public void rateUserDrawing2(
            int drawingId,
            File file,
            String type,
            int rate,
            Callback<Response> callback) {
        try {
            if (file != null) {
                createRestAdapter(
                        "http://game-server.example/",
                        80000,
                        15000,
                        false).create(IBoomService.class).rateUserDrawing(getToken2(), drawingId, new TypedFile("image/*", file), type, rate, callback);
            } else {
                createRestAdapter(
                        "http://game-server.example/",
                        80000,
                        15000,
                        false).create(IBoomService.class).rateUserDrawing(getToken2(), drawingId, null, type, rate, callback);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes the id of the user whose reported drawings are listed, alongside the caller's stored
     * token.
     */
    public void getUserReportedDrawings(int userId, Callback<List<ReportedDrawing>> callback) {
        service.getuserReportedDrawing(getToken2(), userId, callback);
    }

    public void uploadUserAvatar2(File userAvatar, boolean isVideo, Callback<UserPicture> callback) {

        try {
            createRestAdapter(
                    "http://game-server.example/",
                    80000,
                    15000,
                    false).create(IBoomService.class).uploadUserAvatar(getToken2(), new TypedFile("image/*", userAvatar), isVideo, true, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void getRandomAvatars(Callback<List<RandomAvatars>> callback) {
        service.getRandomPictures(getToken2(), callback);
    }

    /**
     * Sends only deviceId, with no token.
     */
    public void checkUserExists(String deviceId, Callback<Response> response) {
        service.checkUserExists(deviceId, response);
    }

    /**
     * Two overloads: this one sends a coin price string, and the other sends a package code and a
     * purchase token. Both use the long-timeout proxy.
     */
    public void checkPurchase(String str, String quantity, String coinPrice, Callback<PurchaseResponse> response) {
        longService.checkPurchase(getToken2(), str, quantity, coinPrice, response);
    }

    public void checkPurchase(String str, String quantity, int pkgCode, String purchase_token, Callback<PurchaseResponse> response) {
        longService.checkPurchase(getToken2(), str, quantity, pkgCode, purchase_token, response);
    }

    /**
     * Static and synchronous. It builds a fresh avatar-path adapter for address, uses timeOut
     * milliseconds for both connect and read/write, and blocks the calling thread until a Response
     * arrives or the call fails. On Android it must run off the main thread.
     */
    public static Response pingAddress2(String address, int timeOut) {
        return createRestAdapter(address, timeOut, timeOut, true).create(IBoomService.class).pingAddress();
    }

    public void searchUser(String searchString, int page, int count, Callback<SearchUserResponse> callback) {
        service.searchUser(getToken2(), searchString, page, count, callback);
    }


    /**
     * Both Location arguments must be non-null because their coordinates are read here. The start
     * coordinates are sent before the last ones, followed by the IP, age, gender and ageTolerance.
     */
    public void getNearbyUsers(Location startLoc, Location lastLoc, String myIp, int myAge, int myGender, int ageTolerance, int page, int count, Callback<NearbyResponse> callback) {

        service.nearby(getToken2(), page, count, startLoc.getLatitude(), startLoc.getLongitude(), lastLoc.getLatitude(), lastLoc.getLongitude(), myIp, myAge, myGender, ageTolerance, callback);
    }

    public void getUserEnergy(Callback<EnergyResponse> callback) {
        service.getUserEnergy(getToken2(), callback);
    }

    /**
     * secondToken and coin are passed after the stored token; the server's EnergyResponse reports
     * the result.
     */
    public void addOneEnergy(String secondToken, int coin, Callback<EnergyResponse> callback) {
        service.addOneEnergy(getToken2(), secondToken, coin, callback);
    }

    public void playUltimate(Callback<UltimateResponse> callback) {
        service.ultimatePlay(getToken2(), callback);
    }

    public void redeemGiftCode(String code, Callback<GiftCodeResponse> callback) {
        service.giftCode(getToken2(), code, callback);
    }

    /**
     * Passes null as the second service argument, after the stored token.
     */
    public void getFriendRequests(Callback<List<UserSerializer>> callback) {
        service.getFriendRequests(getToken2(), null, callback);
    }

    public void sendFriendRequest(int id, String approvalStatus, Callback<FriendRequestResponse> callback) {
        service.sendFriendRequest(getToken2(), id, approvalStatus, callback);
    }

    public void getFriendsList(int page, int size, Callback<FriendListResponse> callback) {
        service.getFriendsList(getToken2(), page, size, callback);
    }

    /**
     * Approve, reject and block share one service method and differ only in the action value sent.
     */
    public void approveFriendship(int id, Callback<FriendRequestResponse> callback) {
        service.changeFriendshipStatus(getToken2(), id, approveAction, callback);
    }

    public void rejectFriendship(int id, Callback<FriendRequestResponse> callback) {
        service.changeFriendshipStatus(getToken2(), id, rejectAction, callback);
    }

    public void blockFriend(int id, Callback<FriendRequestResponse> callback) {
        service.changeFriendshipStatus(getToken2(), id, blockAction, callback);
    }

    public void deleteFriend(int id, Callback<FriendRequestResponse> callback) {
        service.deleteFriend(getToken2(), id, callback);
    }

    public void getBlockList(int page, int size, Callback<FriendListResponse> callback) {
        service.getBlockList(getToken2(), page, size, callback);
    }

    public void unblockFriend(int id, Callback<FriendRequestResponse> callback) {
        service.unBlockFriend(getToken2(), id, callback);
    }

    public void sendNotificationToFriends(String userName, Callback<Response> callback) {
        service.sendNotificationToFriends(getToken2(), userName, callback);
    }

    public void getLastFriendRequests(Callback<List<LastFriendRequestResponse>> callback) {
        service.getLastFriendRequest(getToken2(), callback);
    }

    /**
     * Uses the stored username, held in passWord, as the first argument to both encoders.
     * wonQuestions is encoded with encryptedWonQuestions and isWonQuestion, and wonDraws with
     * isWonDraw; the raw wonQuestions is also sent next to both encoded values. A failure in
     * either encoder or in the send calls callback.failure(null).
     */
    public void updateGameResult(int wonQuestions, String encryptedWonQuestions, boolean isWonQuestion, String wonDraws, boolean isWonDraw, String type, Callback<ResultResponse> callback) {
        String passWord = BoomDatabase.getInstance().getProfile().getUsername();
        String encodedWonQuestions;
        String encodedWonDraws;
        try {
            encodedWonQuestions = NumberWordCodec.encodeNumbered(passWord, wonQuestions, encryptedWonQuestions, isWonQuestion);
            encodedWonDraws = NumberWordCodec.encodeText(passWord, wonDraws, isWonDraw);
            longService.updateGameResult(getToken2(), wonQuestions, encodedWonQuestions, encodedWonDraws, type, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.failure(null);
        }
    }

    public void sendEmail(String name, String subject, String message, Callback<Response> callback) {
        service.sendEmail(getToken2(), name, subject, message, callback);
    }

    /**
     * The lucky wheel item list and the prize request both pass shouldShowAll through; the prize
     * call also sends isOneTimePrizeEnough.
     */
    public void getLuckyWheelItems(boolean shouldShowAll, Callback<List<LuckyWheelItem>> callback) {
        service.getLuckyWheelItems(getToken2(), shouldShowAll, callback);
    }

    public void getLuckyWheelPrize(boolean isOneTimePrizeEnough, boolean shouldShowAll, Callback<LuckyWheelPrizeResponse> callback) {
        service.getLuckyWheelPrize(getToken2(), isOneTimePrizeEnough, shouldShowAll, callback);
    }

    public void getInvitedList(int page, int size, Callback<FriendListResponse> callback) {
        service.getInvitedlist(getToken2(), page, size, callback);
    }

    /**
     * Sends no token. Stickers, competition drawings, last draws and winners are fetched the same
     * way.
     */
    public void getStoreItems(Callback<StoreItemsResponse> callback) {
        service.getStoreItem(callback);
    }

    public void getStickers(Callback<List<StickerCategory>> callback) {
        service.getStickers(callback);
    }

    public void buyStoreItem(int priceId, Callback<StoreResponse> callback) {
        service.buyStoreItem(getToken2(), priceId, callback);
    }

    /**
     * updateStoreItem receives chat, buy_token or image_help as the action.
     * updateTokenStoreItemWithFlag adds a true flag to the buy_token call.
     */
    public void updateChatStoreItem(Callback<UpdateStoreItemResponse> callback) {
        service.updateStoreItem(getToken2(), chatAction, callback);
    }

    public void updateTokenStoreItem(Callback<UpdateStoreItemResponse> callback) {
        service.updateStoreItem(getToken2(), buyTokenAction, callback);
    }

    public void updateTokenStoreItemWithFlag(Callback<UpdateStoreItemResponse> callback) {
        service.updateStoreItem(getToken2(), buyTokenAction, true, callback);
    }

    public void updateImageHelpStoreItem(Callback<UpdateStoreItemResponse> callback) {
        service.updateStoreItem(getToken2(), imageHelpAction, callback);
    }

    public void sendCompetitionDrawing(File image, File extra, String word, int canvasWidth, int canvasHeight, int editedCanvasWidth,
                                       int editedCanvasHeight, int attempt, Callback<DrawCompetitionResponse> callback) {
        TypedFile imageFile = new TypedFile("image/*", image);
        TypedFile extraFile = null;
        if (extra != null) {
            extraFile = new TypedFile("txt/*", extra);
        }
        createRestAdapter(
                "http://game-server.example/",
                80000,
                15000,
                false).create(IBoomService.class).sendUserDrawingForCompetition(getToken2(), imageFile, extraFile, word, editedCanvasHeight, canvasWidth,
                canvasHeight, editedCanvasWidth, attempt, callback);
    }

    /**
     * Always sends true as the flag after the drawing size.
     */
    public void checkCompetitionDrawing(int drawingWidth, int drawingHeight, Callback<DrawCompetitionResponse> callback) {
        service.checkUserDrawingForCompetition(getToken2(), drawingWidth, drawingHeight, true, callback);
    }

    /**
     * listSize is passed before competitionDate, the reverse of this method's parameter order.
     */
    public void getCompetitionDrawings(String competitionDate, int listSize, Callback<DrawCompetitionListResponse> callback) {
        service.getCompetitionDrawing(listSize, competitionDate, callback);
    }

    public void getLastDraws(Callback<LastDrawsResponse> callback) {
        service.getLastDraws(callback);
    }

    public void getCompetitionWinners(String competitionData, Callback<List<DrawCompetitionWinnerModel>> callback) {
        service.getDrawCompetitionWinner(competitionData, callback);
    }

    /**
     * Voting reuses the like action value.
     */
    public void voteForDrawing(int drawingId, Callback<Response> callback) {
        service.sendVoteForDrawing(getToken2(), likeAction, drawingId, callback);
    }

    /**
     * The service call receives the arguments in a different order from this method's parameters,
     * with mGcmToken and mPhoneNo moved ahead of the numeric ids. A change to either signature
     * must keep this mapping.
     */
    public void registerWithPhone(String mContactNumber, String mRequestedUsername, String mDevId, String mGcmToken, int mSimNumber,
                                  int mImei, String mImeiString, String mPhoneNo, String mBaseStationId, String mNetworkId, String referrerCode, Callback<LoginResponse> callback) {
        longService.registerWithPhone(mContactNumber, mRequestedUsername, mDevId, mGcmToken, mImeiString, mPhoneNo,
                mBaseStationId, mSimNumber, mImei, mNetworkId, referrerCode, callback);
    }

    /**
     * The reordering is the same as in registerWithPhone, but without the GCM token or phone
     * number. Neither call sends a stored token.
     */
    public void registerWithSocialAccounts(String mContactNumber, String mRequestedUsername, String mDevId, int mSimNumber,
                                           int mImei, String mImeiString, String mBaseStationId, String mNetworkId, String referrerCode, Callback<LoginResponse> callback) {
        longService.registerWithSocialAccounts(mContactNumber, mRequestedUsername, mDevId, mImeiString, mBaseStationId,
                mNetworkId, mSimNumber, mImei, referrerCode, callback);
    }

    /**
     * Validation calls send no token, only the phone number or the code with the device id.
     */
    public void sendValidationCode(String phoneNumber, Callback<Object> callback) {
        service.sendValidationCode(phoneNumber, callback);
    }

    public void checkValidationCode(String code, String deviceId, Callback<Object> callback) {
        service.checkValidationCode(code, deviceId, callback);
    }

    /**
     * message and cause swap places in the service call, so cause is sent first.
     */
    public void sendExceptions(String message, String cause, String track, Callback<Object> callback) {
        service.sendExceptions(getToken2(), cause, message, track, callback);
    }

    public void sendWord(int word, String problemKind, String description, String mobileNumber, Callback<Object> callback) {
        service.sendWord(getToken2(), word, problemKind, description, mobileNumber, callback);
    }

    /**
     * Sends the fixed value now with no token.
     */
    public void getUnixTime(Callback<ServerTime> callback) {
        service.getUnixTime("now", callback);
    }

    /**
     * A paged request that sends no token.
     */
    public void getAparatVideos(int page, int pageSize, Callback<AparatVideoModel> callback) {
        service.getAparatVideos(page, pageSize, callback);
    }

    /**
     * Conversation calls send getTokenWithoutPrefix2 instead of getToken2.
     */
    public void getUserConversations(int page, Callback<List<Conversations>> callback) {
        service.getUserConversations(getTokenWithoutPrefix2(), page, callback);
    }

    public void updateUserConversations(String message, String pickedTime, Callback<Object> callback) {
        service.updateUserConversations(getTokenWithoutPrefix2(), message, pickedTime, callback);
    }

    public void getConversationMessages(int id, int page, Callback<List<Message>> callback) {
        service.getConversationMessages(getTokenWithoutPrefix2(), id, page, callback);
    }

    public void deleteUserConversations(int id, Callback<Object> callback) {
        service.deleteUserConversations(getTokenWithoutPrefix2(), id, callback);
    }

    /**
     * Takes a String id and calls deleteConversation. deleteUserConversations takes an int id and
     * calls a different service method.
     */
    public void deleteConversation(String id, Callback<Object> callback) {
        service.deleteConversation(getTokenWithoutPrefix2(), id, callback);
    }

    public void getGiftItems(Callback<List<GiftItem>> callback) {
        service.getGiftItems(getToken2(), callback);
    }

    /**
     * Sends the gift id and then the target user id, after the stored token.
     */
    public void sendGift(int giftId, int targetId, Callback<PurchaseResponse> callback) {
        service.sendGift(getToken2(), giftId, targetId, callback);
    }
}
