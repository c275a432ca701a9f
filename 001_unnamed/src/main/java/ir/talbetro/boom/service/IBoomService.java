/*
 * Declares the client's HTTP contract as a Retrofit 1 interface. A RestAdapter turns each
 * annotated method into a request: the URL comes from the path template plus @Path and @Query
 * values, the body from @Field (form-encoded), @Part (multipart) or @Body, and headers from
 * @Header. Every method except pingAddress is asynchronous: it returns at once, and its trailing
 * Callback later receives the converted body or a RetrofitError. Most calls take the session token
 * as the Authorization value, which the caller passes each time. Several endpoints have more than
 * one method or overload, and the one called decides which fields are sent.
 */
package ir.talbetro.boom.service;

import ir.talbetro.boom.model.LuckyWheelPrizeResponse;
import ir.talbetro.boom.model.NearbyResponse;
import ir.talbetro.boom.model.RulesItem;
import ir.talbetro.boom.model.SuggestWordResponse;
import ir.talbetro.boom.model.db.CityModel;
import ir.talbetro.boom.model.gcm.GcmMessage;
import ir.talbetro.boom.model.rest.AparatVideoModel;
import ir.talbetro.boom.model.rest.CoinResponse;
import ir.talbetro.boom.model.rest.CompetitionRandomWord;
import ir.talbetro.boom.model.rest.Conversations;
import ir.talbetro.boom.model.rest.DailyPrizeResponse;
import ir.talbetro.boom.model.rest.DrawCompetitionListResponse;
import ir.talbetro.boom.model.rest.DrawCompetitionResponse;
import ir.talbetro.boom.model.rest.DrawCompetitionWinnerModel;
import ir.talbetro.boom.model.rest.EnergyResponse;
import ir.talbetro.boom.model.rest.FriendListResponse;
import ir.talbetro.boom.model.rest.FriendRequestResponse;
import ir.talbetro.boom.model.rest.GcmResponse;
import ir.talbetro.boom.model.rest.GiftCodeResponse;
import ir.talbetro.boom.model.rest.Hint;
import ir.talbetro.boom.model.rest.InstagramMediaResponse;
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
import ir.talbetro.boom.model.rest.SendMessageResponse;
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

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * Has no implementation of its own; a RestAdapter builds a proxy for it, and that adapter's
 * endpoint, converter and executors decide where each relative path resolves and on which thread
 * callbacks run.
 */
public interface IBoomService {

    /**
     * The only synchronous method: it blocks the calling thread until the GET of the endpoint root
     * finishes, so on Android it cannot run on the main thread. Failures are thrown as
     * RetrofitError instead of going to a callback.
     */
    @GET("/")
    Response pingAddress();

    /**
     * Callback<Response> delivers the raw response without model conversion, so the caller reads
     * the status or body stream itself.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/check_username/")
    void checkUserExists(@Field("username") String username, Callback<Response> cb);

    /**
     * The int fields are sent as decimal text, so age 25 becomes age=25 in the form body. Retrofit
     * leaves null String arguments out of the body instead of sending them empty. The key
     * validation_Code keeps its capital C, the same key checkValidationCode sends.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/verified_register/")
    void registerWithPhone(@Field("validation_Code") String validationCode, @Field("username") String username, @Field("phone") String phoneNum,
                         @Field("first_name") String firstname, @Field("app_data") String app_data, @Field("state") String state,
                         @Field("town") String town, @Field("sex") int sex, @Field("age") int age,
                         @Field("version_name") String versionName, @Field("invited_by") String invitedCode, Callback<LoginResponse> callback);

    /**
     * Produces the same LoginResponse as registerWithPhone, but sends insta_token instead of
     * phone, validation code and version_name.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/create/")
    void registerWithSocialAccounts(@Field("username") String username, @Field("insta_token") String insta_token, @Field("first_name") String firstname,
                                    @Field("app_data") String app_data, @Field("state") String state,
                                    @Field("town") String town, @Field("sex") int sex, @Field("age") int age, @Field("invited_by") String invitedCode,
                                    Callback<LoginResponse> callback);

    /**
     * Callback<Object> gives the converter no model class, so callers get an untyped object and
     * must inspect it themselves.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/check_validation_code/")
    void checkValidationCode(@Field("username") String username, @Field("validation_Code") String code, Callback<Object> callback);

    /**
     * action is the only form field; the server decides who receives the notification from the
     * token.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/send_notification/")
    void sendNotificationToFriends(@Header("Authorization") String token, @Field("action") String action, Callback<Response> cb);

    /**
     * Both this and getUnixTime yield ServerTime; this one is authorized and hits the user path,
     * the other sends format as the timestamp query on /api.
     */
    @GET("/rest_api/user/timestamp/")
    void getTimeStamp(@Header("Authorization") String token, Callback<ServerTime> callback);

    @GET("/api")
    void getUnixTime(@Query("timestamp") String format, Callback<ServerTime> callback);

    /**
     * No Authorization header is sent, so this and the three static JSON lookups below can run
     * before login.
     */
    @GET("/rest_api/user/hint/")
    void getHints(Callback<List<Hint>> callback);

    @GET("/fa/rules.json")
    void getGameRules(Callback<List<RulesItem>> callback);

    @GET("/fa/commonQuestions.json")
    void getCommonQuestion(Callback<List<RulesItem>> callback);

    @GET("/fa/cities.json")
    void getCities(Callback<List<CityModel>> callback);

    /**
     * Posts language and info_key as form fields, authorized by the token.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/splash_v2/")
    void getSplashData(@Header("Authorization") String token, @Field("language") String language, @Field("info_key") String infoKey, Callback<SplashResponse> callback);

    /**
     * Same path as the two-argument overload, which omits number, up and down. Here league 3,
     * number 10, up 5, down 5 yields ?league=3&number=10&up=5&down=5.
     */
    @GET("/rest_api/user/league_ranks_v2/")
    void getLeagueRanking(@Header("Authorization") String token, @Query("league") int league, @Query("number") int number,
                          @Query("up") int up, @Query("down") int down, Callback<RankingResponse> callback);

    @GET("/rest_api/user/league_ranks_v2/")
    void getLeagueRanking(@Header("Authorization") String token, @Query("league") int league, Callback<RankingResponse> callback);

    /**
     * The POST joins the league; checkUserJoinedLeague uses GET on the same path with league_id as
     * a query and only reads the state.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/league_join_v2/")
    void joinLeague(@Header("Authorization") String token, @Field("league_id") int league_id, Callback<LeagueResponse> callback);

    @GET("/rest_api/user/league_join_v2/")
    void checkUserJoinedLeague(@Header("Authorization") String token, @Query("league_id") int league_id, Callback<LeagueResponse> callback);

    /**
     * Shares result_v2 with updateGameResult but sends only r, with no category, c or app_data
     * field.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/result_v2/")
    void updateRate(@Header("Authorization") String token, @Field("r") String r, Callback<ResultResponse> callback);

    /**
     * Removal goes through a GET with only the token, so nothing in the request names which user;
     * the server takes it from the token.
     */
    @GET("/rest_api/user/remove_user/")
    void removeUser(@Header("Authorization") String token, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/rest_api/user/contact/")
    void sendEmail(@Header("Authorization") String token, @Field("subject") String subject, @Field("description") String description,
                   @Field("extra_data") String extra_data, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/rest_api/user/get_exceptions/")
    void sendExceptions(@Header("Authorization") String token, @Field("body") String body, @Field("title") String title,
                        @Field("version") String version, Callback<Object> callback);

    /**
     * Multipart: the draw part streams the TypedFile with its own mime type, while rate,
     * description and the reported user id go as separate parts, not form fields.
     */
    @Multipart
    @POST("/rest_api/user/draw_rate/")
    void rateUserDrawing(@Header("Authorization") String token, @Part("rate") int rate, @Part("draw") TypedFile file, @Part("description") String description, @Part("reported_user") int user_id, Callback<Response> callback);

    /**
     * Both DELETE calls carry friend_id in the query string. unBlockFriend shares its path with
     * getBlockList, and deleteFriend shares its path with getFriendsList and
     * changeFriendshipStatus.
     */
    @DELETE("/rest_api/user/block/")
    void unBlockFriend(@Header("Authorization") String token, @Query("friend_id") int userID, Callback<FriendRequestResponse> callback);

    @DELETE("/rest_api/user/friend/")
    void deleteFriend(@Header("Authorization") String token, @Query("friend_id") int userID, Callback<FriendRequestResponse> callback);

    /**
     * report_type is a String here, matching the reportType query that getReportTypes sends.
     */
    @Multipart
    @POST("/rest_api/user/report/")
    void reportUser(@Header("Authorization") String token, @Part("reported_user") int userID, @Part("report_type") String reportType, @Part("image") TypedFile file, Callback<Object> callback);

    /**
     * The three list calls page the same way: page_number picks the page and count its size, and
     * each returns FriendListResponse.
     */
    @GET("/rest_api/user/block/")
    void getBlockList(@Header("Authorization") String token, @Query("page_number") int pageNumber, @Query("count") int count,  Callback<FriendListResponse> callback);

    @GET("/rest_api/user/friend/")
    void getFriendsList(@Header("Authorization") String token, @Query("page_number") int pageNumber, @Query("count") int count, Callback<FriendListResponse> callback);

    @GET("/rest_api/user/invitation_list/")
    void getInvitedlist(@Header("Authorization") String token, @Query("page_number") int pageNumber, @Query("count") int count, Callback<FriendListResponse> callback);

    @GET("/rest_api/user/report_type/")
    void getReportTypes(@Header("Authorization") String token, @Query("report_type") String reportType, Callback<List<ReportTypes>> callback);

    /**
     * Sends both the current and the user coordinates, each double written as decimal text. Since
     * age_min, age_max and sex are primitives they can never be null, so every request carries all
     * three.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/nearby/")
    void nearby(@Header("Authorization") String token, @Field("page_number") int pageNumber, @Field("scope") int scope,
                @Field("current_lat") double current_lat, @Field("current_lng") double current_lng, @Field("user_lat") double user_lat,
                @Field("user_lng") double user_lng, @Field("type") String type, @Field("age_min") int age_min, @Field("age_max")
                int age_max, @Field("sex") int sex, Callback<NearbyResponse> callback);

    @FormUrlEncoded
    @POST("/rest_api/user/buy_store_items/")
    void buyStoreItem(@Header("Authorization") String token, @Field("item_id") int itemId, Callback<StoreResponse> callback);

    /**
     * word_id is a boxed Integer; passing null makes Retrofit drop the field, so the request
     * carries only the token.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/suggest_word/")
    void getSuggestedWords(@Header("Authorization") String token, @Field("word_id") Integer word_id, Callback<SuggestWordResponse> callback);

    /**
     * The four update_item overloads differ only in the extra field. An int third argument sends
     * store_item_id, a boolean sends positive as true or false, a String sends count, and no third
     * argument sends item alone. The argument's static type picks the overload.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/update_item/")
    void updateStoreItem(@Header("Authorization") String token, @Field("item") String item, @Field("store_item_id") int inventoryId, Callback<UpdateStoreItemResponse> callback);

    @FormUrlEncoded
    @POST("/rest_api/user/update_item/")
    void updateStoreItem(@Header("Authorization") String token, @Field("item") String item, @Field("positive") boolean positive, Callback<UpdateStoreItemResponse> callback);

    @FormUrlEncoded
    @POST("/rest_api/user/update_item/")
    void updateStoreItem(@Header("Authorization") String token, @Field("item") String item, Callback<UpdateStoreItemResponse> callback);

    @FormUrlEncoded
    @POST("/rest_api/user/update_item/")
    void updateStoreItem(@Header("Authorization") String token, @Field("item") String item, @Field("count") String count, Callback<UpdateStoreItemResponse> callback);

    /**
     * Paged like the friend lists, with word as the search text, URL-encoded by Retrofit in the
     * query.
     */
    @GET("/rest_api/user/search_names/")
    void searchUser(@Header("Authorization") String token, @Query("word") String query, @Query("count") int count,
                    @Query("page_number") int page_number, Callback<SearchUserResponse> callback);

    /**
     * All ids travel as one query value, user_ids, and the reply is a list of UserSerializer.
     */
    @GET("/rest_api/user/get_list_user/")
    void getUsersInfo(@Header("Authorization") String token, @Query("user_ids") String ids, Callback<List<UserSerializer>> cb);

    /**
     * The int id replaces the {id} segment, so 42 gives /rest_api/user/42/. The overload below
     * sends the same request without the scope query.
     */
    @GET("/rest_api/user/{id}/")
    void getUserInfo(@Header("Authorization") String token, @Path("id") int id, @Query("scope") String scope, Callback<UserSerializer> cb);

    @GET("/rest_api/user/{id}/")
    void getUserInfo(@Header("Authorization") String token, @Path("id") int id, Callback<UserSerializer> cb);

    /**
     * Stickers and store items are fetched without a token.
     */
    @GET("/rest_api/user/stickers/")
    void getStickers(Callback<List<StickerCategory>> callback);

    @GET("/rest_api/user/gift_code/")
    void giftCode(@Header("Authorization") String token, @Query("gift_code") String giftCode, Callback<GiftCodeResponse> callback);

    @GET("/rest_api/user/store/")
    void getStoreItem(Callback<StoreItemsResponse> callback);

    /**
     * Needs no token; phone_num is the only field posted.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/send_validation_code_v2/")
    void sendValidationCode(@Field("phone_num") String phoneNum, Callback<Object> callback);

    @FormUrlEncoded
    @POST("/rest_api/user/result_v2/")
    void updateGameResult(@Header("Authorization") String token, @Field("cat_id") int catId, @Field("r") String r, @Field("c") String c, @Field("app_data") String app_data, Callback<ResultResponse> callback);

    /**
     * The update_v2 methods post to one endpoint, and each sends only its own fields.
     * updateNickName, for example, sends just nick_name, and the other profile fields are absent
     * from the body.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/update_v2/")
    void updateAvatar(@Header("Authorization") String token, @Field("primary_avatar") String primary_avatar, Callback<Object> callback);

    @FormUrlEncoded
    @POST("/rest_api/user/update_v2/")
    void updateNickName(@Header("Authorization") String token, @Field("nick_name") String nickName, Callback<Object> callback);

    /**
     * The boolean is written as true or false in the form body.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/update_v2/")
    void updateHasRate(@Header("Authorization") String token, @Field("has_rate") boolean hasRate, Callback<Object> callback);

    @FormUrlEncoded
    @POST("/rest_api/user/update_v2/")
    void updateNotificationKeys(@Header("Authorization") String token, @Field("gcid") String key, Callback<Object> callback);

    @FormUrlEncoded
    @POST("/rest_api/user/update_v2/")
    void updateProfile(@Header("Authorization") String token, @Field("state") String state, @Field("town") String town, @Field("coordinate") String coordinate , Callback<Object> callback);

    /**
     * The only update_v2 call with a typed result, UpdateProfileResponse. Its int sex and age are
     * always sent, while Retrofit drops any null String among full_name, gcid, state, town and
     * coordinate.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/update_v2/")
    void updateProfile(@Header("Authorization") String token, @Field("full_name") String full_name, @Field("sex") int sex, @Field("age") int age, @Field("gcid") String gcid, @Field("state") String state, @Field("town") String town, @Field("coordinate") String coordinate , Callback<UpdateProfileResponse> callback);


    /**
     * GET filters requests by type; sendFriendRequest POSTs to the same path with to_user and
     * invitation_msg.
     */
    @GET("/rest_api/user/friend_request/")
    void getFriendRequests(@Header("Authorization") String token, @Query("type") String type, Callback<List<UserSerializer>> cb);

    /**
     * POST on the friend path whose GET lists friends and whose DELETE removes one; status carries
     * the new state as text.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/friend/")
    void changeFriendshipStatus(@Header("Authorization") String token, @Field("friend_id") int friend_id, @Field("status") String status, Callback<FriendRequestResponse> cb);

    @FormUrlEncoded
    @POST("/rest_api/user/friend_request/")
    void sendFriendRequest(@Header("Authorization") String token, @Field("to_user") int friend_id, @Field("invitation_msg") String invitationMessage, Callback<FriendRequestResponse> cb);

    /**
     * Plain ranking call; getResultRanking hits the same ranks_v2 path and adds number, up and
     * down. The monthly pair splits the same way.
     */
    @GET("/rest_api/user/ranks_v2/")
    void getRanking(@Header("Authorization") String token, Callback<RankingResponse> callback);

    @GET("/rest_api/user/monthly_ranks_v2/")
    void getMonthRanking(@Header("Authorization") String token, Callback<RankingResponse> callback);

    /**
     * num is a boxed Integer, so null omits number from the query.
     */
    @GET("/rest_api/user/questions_ranks/")
    void getQuestionsRanking(@Header("Authorization") String token, @Query("number") Integer num, Callback<QuestionRankingResponse> callback);

    /**
     * Paged by page and returned as QuestionRankingResponse, the same type as the question
     * ranking.
     */
    @GET("/rest_api/user/draw_rate_ranks/")
    void getDrawsRanking(@Header("Authorization") String token, @Query("page") int page, Callback<QuestionRankingResponse> callback);

    @GET("/rest_api/user/last_friend_request/")
    void getLastFriendRequest(@Header("Authorization") String token, Callback<List<LastFriendRequestResponse>> callback);

    /**
     * GET reads the coin balance; addUserCoin POSTs to the same co path.
     */
    @GET("/rest_api/user/co/")
    void getUserCoin(@Header("Authorization") String token, Callback<CoinResponse> callback);

    @GET("/rest_api/user/last")
    void getRandomPictures(@Header("Authorization") String token, Callback<List<RandomAvatars>> callback);

    /**
     * Needs no token.
     */
    @GET("/rest_api/user/last_draws/")
    void getLastDraws(Callback<LastDrawsResponse> callback);

    @GET("/rest_api/user/ranks_v2/")
    void getResultRanking(@Header("Authorization") String token, @Query("number") int number, @Query("up") int up,
                          @Query("down") int down, Callback<RankingResponse> callback);

    @GET("/rest_api/user/monthly_ranks_v2/")
    void getResultMonthRanking(@Header("Authorization") String token, @Query("number") int number, @Query("up") int up,
                               @Query("down") int down, Callback<RankingResponse> callback);

    /**
     * Needs no token: page and ranking_type are the only inputs.
     */
    @GET("/rest_api/user/draw_competition_list/")
    void getCompetitionDrawing(@Query("page") int page, @Query("ranking_type") String rankingType, Callback<DrawCompetitionListResponse> callback);

    /**
     * Multipart with two files, draw and path, plus the word and numeric ids as parts.
     * checkUserDrawingForCompetition posts to the same path form-encoded, with topic, painting and
     * a check flag but no files.
     */
    @Multipart
    @POST("/rest_api/user/draw_competition/")
    void sendUserDrawingForCompetition(@Header("Authorization") String token, @Part("draw") TypedFile file, @Part("path") TypedFile pathFile, @Part("word") String word,
                                       @Part("category") int category, @Part("topic_id") int topic_id, @Part("painting_id") int painting_id, @Part("word_id") int word_id,
                                       @Part("time") int time, Callback<DrawCompetitionResponse> callback);

    @FormUrlEncoded
    @POST("/rest_api/user/draw_competition/")
    void checkUserDrawingForCompetition(@Header("Authorization") String token, @Field("topic_id") int topicId, @Field("painting_id") int painting_id, @Field("check") boolean check, Callback<DrawCompetitionResponse> callback);

    /**
     * reset_words is a String field, so the caller chooses its exact text.
     */
    @FormUrlEncoded
    @POST("/rest_api/competition_word/random/")
    void getRandomWordForCompetition(@Header("Authorization") String token, @Field("reset_words") String resetWords, Callback<CompetitionRandomWord> callback);

    @FormUrlEncoded
    @POST("/rest_api/competition_word/topic/")
    void getTopicWord(@Header("Authorization") String token, @Field("language") String language, Callback<RandomWord> callback);

    /**
     * Only the token is sent; the reply is a single PaintingImage.
     */
    @GET("/rest_api/competition_word/painting/")
    void getPaintingImage(@Header("Authorization") String token, Callback<PaintingImage> callback);

    @GET("/rest_api/user/ultimate_play/")
    void ultimatePlay(@Header("Authorization") String token, Callback<UltimateResponse> callback);

    @FormUrlEncoded
    @POST("/rest_api/question/send/")
    void sendWord(@Header("Authorization") String token, @Field("category") int categoryId, @Field("title") String word, @Field("title_en") String wordEn, @Field("title_ar") String wordAr, Callback<Object> callback);

    /**
     * The boolean parts confirmed and checkTime go as their own multipart parts beside the picture
     * file. deleteUserAvatar uses DELETE on the same path.
     */
    @Multipart
    @POST("/rest_api/user/avatar/")
    void uploadUserAvatar(@Header("Authorization") String token, @Part("user_picture") TypedFile file, @Part("confirmed") boolean confirmed, @Part("check_time") boolean checkTime, Callback<UserPicture> callback);

    @GET("/rest_api/user/draw_report_pictures/")
    void getuserReportedDrawing(@Header("Authorization") String token, @Query("userId") int userId, Callback<List<ReportedDrawing>> callback);

    @DELETE("/rest_api/user/avatar/")
    void deleteUserAvatar(@Header("Authorization") String token, Callback<Object> callback);

    /**
     * vote is text and draw_id picks the drawing; the callback gets the raw Response.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/draw_vote/")
    void sendVoteForDrawing(@Header("Authorization") String token, @Field("vote") String vote, @Field("draw_id") int drawId, Callback<Response> callback);

    /**
     * The callback type is ArrayList rather than List, so the converter must build that concrete
     * class.
     */
    @GET("/rest_api/user/new_messages/")
    void getMessage(@Header("Authorization") String token, Callback<ArrayList<PulledMessage>> cb);

    /**
     * The GET lists wheel items, with the flag sent under the query key permium.
     * getLuckyWheelPrize POSTs to the same path with permium and free as form fields.
     */
    @GET("/rest_api/user/lucky_wheel/")
    void getLuckyWheelItems(@Header("Authorization") String token, @Query("permium") boolean premium, Callback<List<LuckyWheelItem>> cb);

    @FormUrlEncoded
    @POST("/rest_api/user/lucky_wheel/")
    void getLuckyWheelPrize(@Header("Authorization") String token, @Field("permium") boolean premium, @Field("free") boolean free, Callback<LuckyWheelPrizeResponse> cb);

    /**
     * Needs no token; ranking_type selects the list.
     */
    @GET("/rest_api/user/draw_competition_winners/")
    void getDrawCompetitionWinner(@Query("ranking_type") String rankingType, Callback<List<DrawCompetitionWinnerModel>> callback);

    /**
     * The productId argument is sent under the field key description, not product_id.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/failed_purchase/")
    void saveFailedPurchase(@Header("Authorization") String token, @Field("description") String productId, @Field("package_name") String packageName, Callback<Object> callback);

    /**
     * categoryId is a boxed Integer, so null removes cat_id from the query while room_id and
     * language still go out when non-null.
     */
    @GET("/rest_api/new_rand_words/")
    void getNewRandomWords(@Header("Authorization") String token, @Query("cat_id") Integer categoryId, @Query("room_id") String room_id, @Query("language")
    String language, Callback<RandomWords> cb);

    /**
     * The two check_purchase overloads differ only in the int store_item field; the shorter one
     * never sends it.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/check_purchase/")
    void checkPurchase(@Header("Authorization") String token, @Field("package_name") String packageName, @Field("product_id") String productId, @Field("store_item") int storeItem, @Field("purchase_token") String purchaseToken, Callback<PurchaseResponse> callback);

    @FormUrlEncoded
    @POST("/rest_api/user/check_purchase/")
    void checkPurchase(@Header("Authorization") String token, @Field("package_name") String packageName, @Field("product_id") String productId, @Field("purchase_token") String purchaseToken, Callback<PurchaseResponse> callback);

    /**
     * type and value are free text, and the permium flag is sent as true or false.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/daily_prize/")
    void addDailyPrize(@Header("Authorization") String token, @Field("type") String type, @Field("value") String value, @Field("permium") boolean premium, Callback<DailyPrizeResponse> callback);

    /**
     * sendGift POSTs the recipient and gift ids and returns PurchaseResponse; getGiftItems uses
     * GET on the same gifts path.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/gifts/")
    void sendGift(@Header("Authorization") String token, @Field("other_user") int otherUserId, @Field("gift") int giftId, Callback<PurchaseResponse> callback);

    @GET("/rest_api/user/gifts/")
    void getGiftItems(@Header("Authorization") String token, Callback<List<GiftItem>> callback);

    /**
     * POST adds energy, paid per pay_type, by count; getUserEnergy reads the same path with GET.
     * Both return EnergyResponse.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/new_energy/")
    void addOneEnergy(@Header("Authorization") String token, @Field("pay_type") String payType, @Field("count") int count, Callback<EnergyResponse> callback);

    @GET("/rest_api/user/new_energy/")
    void getUserEnergy(@Header("Authorization") String token, Callback<EnergyResponse> callback);

    /**
     * Both placeholders take ints, so pageCount 10 and offset 20 give .../perpage/10/curoffset/20;
     * no token is sent.
     */
    @GET("/etc/api/videobyuser/username/boom_game/perpage/{pagecount}/curoffset/{offset}")
    void getAparatVideos(@Path("pagecount") int pageCount, @Path("offset") int offset, Callback<AparatVideoModel> callbackResponse);

    /**
     * The caller's string is posted unchanged as chat_data for receiver_id.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/send_gcm_message/")
    void sendChat(@Header("Authorization") String token, @Field("receiver_id") int receiverID, @Field("chat_data") String encryptMessage,
                  Callback<SendMessageResponse> callbackResponse);

    /**
     * Not form-encoded: the converter serializes the GcmMessage as the request body. The caller
     * supplies both the Authorization and the Content-Type header values.
     */
    @POST("/fcm/send")
    void sendGcmChat(@Header("Authorization") String token, @Header("Content-Type") String contentType, @Body
            GcmMessage gcmMessage, Callback<GcmResponse> callbackResponse);

    /**
     * Uses GET despite deleting. conversationId is a String placed in the path, so Retrofit
     * URL-encodes any reserved characters.
     */
    @GET("/api/chat/deleteconversation/{conversationId}")
    void deleteConversation(@Header("Authorization") String token, @Path("conversationId") String conversationId,
                            Callback<Object> callback);

    /**
     * Same path shape as deleteConversation, plus a detail query that is dropped when null.
     */
    @GET("/api/chat/update_con/{conversationId}")
    void updateUserConversations(@Header("Authorization") String token, @Path("conversationId") String conversationId,
                                 @Query("detail") String detail,
                                 Callback<Object> callback);

    /**
     * DELETE and GET share conversation/{userId}; the method alone decides whether conversations
     * are removed or listed.
     */
    @DELETE("/api/chat/conversation/{userId}")
    void deleteUserConversations(@Header("Authorization") String token, @Path("userId") int userId, Callback<Object> callback);

    @GET("/api/chat/conversation/{userId}")
    void getUserConversations(@Header("Authorization") String token, @Path("userId") int userId,
                                 Callback<List<Conversations>> callback);

    /**
     * Both user ids go in the query string, not the path.
     */
    @GET("/api/chat/message")
    void getConversationMessages(@Header("Authorization") String token, @Query("userId") int userId, @Query("otherUserId") int otherUserId,  Callback<List<Message>> callback);

    /**
     * A GET with only the token reaches revoke_instagram.
     */
    @GET("/rest_api/user/revoke_instagram/")
    void revokeInstagram(@Header("Authorization") String token, Callback<Object> callback);

    /**
     * The toUser argument is sent under the key user_id.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/instagram_media/")
    void getInstagramMedia(@Header("Authorization") String token, @Field("user_id") int toUser, Callback<InstagramMediaResponse> callback);

    /**
     * The amount goes as a String under the key m, so the caller formats the number.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/co/")
    void addUserCoin(@Header("Authorization") String token, @Field("m") String coinAmount, Callback<CoinResponse> callback);

    /**
     * A form-encoded PUT: the version argument is sent as app_data.
     */
    @FormUrlEncoded
    @PUT("/rest_api/user/app_data/")
    void updateAppDate(@Header("Authorization") String token, @Field("app_data") String version, Callback<Object> callback);

    /**
     * Posts insta_token and returns a CoinResponse, the same type as the coin calls.
     */
    @FormUrlEncoded
    @POST("/rest_api/user/connect_instagram/")
    void connectInstagram(@Header("Authorization") String token, @Field("insta_token") String instaToken, Callback<CoinResponse> callback);
}
