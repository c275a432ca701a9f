/*
 * Gson-mapped user record from the server, holding raw fields under their JSON keys plus getters
 * that derive display values from them. getDisplayName, getAvatarLink, getStateName and
 * getStateAndTownName each fall back to other fields, or to "", when a value is empty or
 * processing throws. getAppData turns the Base64 app_data field into an AppData object. getProfile
 * copies the fields and these derived values into a db Profile. The friend string feeds the two
 * block checks, and coins are kept as permanent coin and timedCoin, which only getCoin adds
 * together.
 */
package ir.talbetro.boom.model.rest;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import ir.talbetro.boom.model.db.BoughtItem;
import ir.talbetro.boom.model.db.Profile;

import java.io.Serializable;
import java.util.List;

import unnamed.Base64Utils;
import unnamed.AppLogger;

public class UserSerializer implements Serializable {

    /**
     * Boxed Integer, so it stays null when the JSON carries no id, unlike the int fields, which
     * default to 0.
     */
    public Integer id;
    public String username;
    public String first_name;
    public String last_name;
    public String full_name;
    /**
     * getAvatarLink reads this before avatar_link whenever it is non-empty.
     */
    private String avatar;
    public String avatar_link;

    @SerializedName("nick_name")
    private String nickName;

    /**
     * Holds the state as text that getStateName passes through Base64Utils.decodeBase64;
     * getProfile copies the raw value unchanged.
     */
    @SerializedName("state")
    public String stateCode;
    public String town;
    public int age;
    public int sex;
    /**
     * Base64 text of an AppData JSON document; read it decoded through getAppData, or raw through
     * getAppDataString.
     */
    public String app_data;
    /**
     * Coin balance without timed coins; getCoin adds timedCoin to it, while getProfile stores the
     * two separately.
     */
    public int coin;
    @SerializedName("timed_coin")
    public int timedCoin;
    public String token;
    public int rank;
    public int rate;
    /**
     * Has no annotation, so Gson matches the key "gcid"; it is exposed through getGCMId and
     * setGCMId.
     */
    public String gcid;
    @SerializedName("last_login")
    public long lastLogin;

    @SerializedName("profile_report_count")
    public int profileReportCount;

    @SerializedName("draw_report_count")
    public int drawReportCount;


    public boolean invited;

    @SerializedName("version_name")
    public String versionName;

    @SerializedName("friend_count")
    public int friendCount;

    @SerializedName("friend_request_count")
    public int friendRequestCount;

    /**
     * Relationship marker that userBlockMe compares with "block_me" and userIsBlockedByMe with
     * "block"; any other value, or null, makes both return false.
     */
    public String friend;

    @SerializedName("invitation_msg")
    private String invitationMessage;

    @SerializedName("chat_count")
    public int chatCount;

    @SerializedName("image_help_count")
    public int imageHelpCount;

    @SerializedName("not_confirm_avatar")
    public String notConfirmedAvatar;

    @SerializedName("adv_search")
    public boolean advanceSearchStatus;

    /**
     * getProfile copies this into the profile as its key count.
     */
    public int key;

    @SerializedName("primary_avatar")
    private String primaryAvatar;

    @SerializedName("question_count")
    private int questionCount;

    /**
     * Gson can call this no-argument constructor when it builds an instance from JSON; every field
     * keeps its default until it is mapped.
     */
    public UserSerializer() {

    }

    @SerializedName("daily_prize_time")
    private int dailyPrizeTime;

    public int getInvitedCoin() {
        return invitedCoin;
    }

    @SerializedName("invited_coin")
    public int invitedCoin;

    public List<UserRatesModel> getRates() {
        return rates;
    }

    @SerializedName("rates")
    public List<UserRatesModel> rates;

    public int getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(int lastSeen) {
        this.lastSeen = lastSeen;
    }

    /**
     * Filled from the "last_active" key, although the accessors call it last seen.
     */
    @SerializedName("last_active")
    private int lastSeen;

    public int getDailyPrizeTime() {
        return dailyPrizeTime;
    }

    public UltimateResponse getUltimateResponse() {
        return ultimateResponse;
    }

    public void setUltimateResponse(UltimateResponse ultimateResponse) {
        this.ultimateResponse = ultimateResponse;
    }

    @SerializedName("ultimate_play")
    private UltimateResponse ultimateResponse;

    public long getGoldenPackageTime() {
        return goldenPackageTime;
    }

    @SerializedName("golden_pack_time")
    private long goldenPackageTime;


    public List<BoughtItem> getBoughtItems() {
        return boughtItems;
    }

    public void setBoughtItems(List<BoughtItem> boughtItems) {
        this.boughtItems = boughtItems;
    }

    @SerializedName("bought_item")
    private List<BoughtItem> boughtItems;


    public boolean isHasRateOnce() {
        return hasRateOnce;
    }

    @SerializedName("has_rate")
    private boolean hasRateOnce;


    public void setUserDrawRate(DrawRate userDrawRate) {
        this.userDrawRate = userDrawRate;
    }

    public DrawRate getUserDrawRate() {
        return userDrawRate;
    }

    @SerializedName("draw_rate")
    private DrawRate userDrawRate;


    public void setDraws(List<DrawCompetitionWinnerModel> draws) {
        this.draws = draws;
    }

    public List<DrawCompetitionWinnerModel> getDraws() {
        return draws;
    }

    /**
     * Has no annotation, so Gson maps it from a "draws" key.
     */
    private List<DrawCompetitionWinnerModel> draws;

    public void setWordDetail(WordDetail wordDetail) {
        this.wordDetail = wordDetail;
    }

    public WordDetail getWordDetail() {
        return wordDetail;
    }

    @SerializedName("question_detail")
    private WordDetail wordDetail;

    public boolean isChangeNameOnce() {
        return changeNameOnce;
    }


    public boolean isHasInstagram() {
        return hasInstagram;
    }

    @SerializedName("has_change_name")
    private boolean changeNameOnce;


    public boolean isInstagramConnected() {
        return instagramConnected;
    }

    public void setInstagramConnected(boolean instagramConnected) {
        this.instagramConnected = instagramConnected;
    }

    @SerializedName("has_instagram")
    private boolean hasInstagram;


    @SerializedName("instagram_connected")
    private boolean instagramConnected;


    @SerializedName("total_rate")
    private int totalRate;

    public int getTotalRate() {
        return totalRate;
    }

    public int getTotalStar() {
        return totalStar;
    }

    @SerializedName("total_star")
    private int totalStar;


    /**
     * Sets only username; the other fields keep their defaults, such as null strings and 0 counts.
     */
    public UserSerializer(String username) {
        this.username = username;
    }

    /**
     * Picks full_name when it is non-empty. Otherwise it uses first_name alone when last_name is
     * empty, else both names joined by a space, so full_name "" with first "A" and last "B" gives
     * "A B".
     */
    public String getDisplayName() {
        String name = "";
        try {
            name = TextUtils.isEmpty(full_name) ? TextUtils.isEmpty(last_name) ? first_name : first_name + " " + last_name : full_name;
        } catch (Exception e) {
            AppLogger.log("exception in getting display name");
            // Applies the first-and-last rule without consulting full_name.
            name = TextUtils.isEmpty(last_name) ? first_name : first_name + " " + last_name;
        }
        return name;
    }

    /**
     * Decodes app_data with Base64Utils.decodeBase64 and parses the result into AppData with Gson;
     * any exception on the way is logged and yields a new, empty AppData instead.
     */
    public AppData getAppData() {
        AppData app = null;
        try {
            app = new Gson().fromJson(Base64Utils.decodeBase64(app_data), AppData.class);
        } catch (Exception e) {
            AppLogger.log("base64error is ", "" + e);
            app = new AppData();
        }
        return app;
    }

    /**
     * Prefers avatar when it is non-empty, else avatar_link. It then prepends UserPicture.PREFIX
     * unless the link already starts with "http", so a relative "a.png" becomes PREFIX + "a.png".
     */
    public String getAvatarLink() {
        String link = "";
        if (!TextUtils.isEmpty(avatar))
            link = avatar;
        else
            link = avatar_link;

        // When avatar is empty and avatar_link is null, startsWith throws, and the catch returns
        // "" rather than null.
        try {
            if (!link.startsWith("http"))
                link = UserPicture.PREFIX + link;
        } catch (Exception e) {
            link = "";
        }
        return link;

    }


    /**
     * Gives "" for an empty or null stateCode; otherwise the Base64-decoded text, or the raw
     * stateCode if decoding throws.
     */
    public String getStateName() {
        String state = "";
        try {
            state = (!TextUtils.isEmpty(stateCode)) ? Base64Utils.decodeBase64(stateCode) : "";
        } catch (Exception e) {
            state = stateCode;
        }
        return state;

    }

    /**
     * Joins state and town with a separator only when both stateCode and town are non-empty. With
     * no town it returns getStateName, which is "" when stateCode is empty, and with no stateCode
     * it returns the town alone.
     */
    public String getStateAndTownName() {
        if (TextUtils.isEmpty(town)) return getStateName();
        else {
            if (TextUtils.isEmpty(stateCode))
                return town;
            else
                return getStateName() + "، " + town;
        }
    }

    /**
     * Compares the last three characters of the avatar link; a link shorter than three characters,
     * including "" from getAvatarLink, gives false.
     */
    public boolean isImageSvg() {
        String link = getAvatarLink();
        return link.length() >= 3 && link.substring((link.length() - 3)).equalsIgnoreCase("svg");
    }

    public Integer getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFullName() {
        return full_name;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getTownName() {
        return town;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public String getAppDataString() {
        return app_data;
    }

    /**
     * Sums permanent and timed coins, so coin 10 and timedCoin 5 give 15; getOnlyCoin returns just
     * the permanent part.
     */
    public int getCoin() {
        return coin + timedCoin;
    }

    public int getOnlyCoin() {
        return coin;
    }

    public int getTimedCoin() {
        return timedCoin;
    }

    public String getToken() {
        return token;
    }

    public int getRank() {
        return rank;
    }

    public int getRate() {
        return rate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAppData(String app_data) {
        this.app_data = app_data;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setTimedCoin(int timedCoin) {
        this.timedCoin = timedCoin;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setGCMId(String gcmId) {
        this.gcid = gcmId;
    }

    public String getGCMId() {
        return gcid;
    }

    public long getLastLogin() {
        return lastLogin;
    }

    public int getProfileReportCount() {
        return profileReportCount;
    }

    public int getDrawReportCount() {
        return drawReportCount;
    }

    public boolean isInvited() {
        return invited;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }


    public int getFriendRequestCount() {
        return friendRequestCount;
    }

    public void setFriendRequestCount(int friendRequestCount) {
        this.friendRequestCount = friendRequestCount;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public String getInvitationMessage() {
        return invitationMessage;
    }

    public void setInvitationMessage(String invitationMessage) {
        this.invitationMessage = invitationMessage;
    }

    public int getChatCount() {
        return chatCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }


    public int getImageHelpCount() {
        return imageHelpCount;
    }

    public void setImageHelpCount(int imageHelpCount) {
        this.imageHelpCount = imageHelpCount;
    }

    /**
     * Returns false when friend is null, like userIsBlockedByMe.
     */
    public boolean userBlockMe() {
        return "block_me".equals(friend);
    }

    /**
     * friend.equals throws when friend is null, and the empty catch leaves block false in that
     * case.
     */
    public boolean userIsBlockedByMe() {
        boolean block = false;
        try {
            block = friend.equals("block");
        } catch (Exception e) {

        }
        return block;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public boolean isAdvanceSearchStatus() {
        return advanceSearchStatus;
    }

    public String getPrimaryAvatar() {
        return primaryAvatar;
    }

    public void setPrimaryAvatar(String primaryAvatar) {
        this.primaryAvatar = primaryAvatar;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    /**
     * Builds a new db Profile on each call. Both name and displayName get getDisplayName, the
     * avatar goes through getAvatarLink and the app data through getAppData, so their fallbacks
     * apply here too.
     */
    public Profile getProfile() {
        Profile profile = new Profile();
        profile.setId(id);
        profile.setName(getDisplayName());
        profile.setFamily(last_name);
        profile.setNickName(nickName);
        profile.setDisplayName(getDisplayName());
        profile.setAvatarLink(getAvatarLink());
        profile.setPrimaryAvatarLink(getPrimaryAvatar());

        profile.setSex(sex);
        profile.setAge(age);

        profile.setRank(rank);
        profile.setRate(rate);
        // The level is derived from rate by Profile.getLevel rather than read from the JSON.
        profile.setLevel(Profile.getLevel(rate));

        profile.setAppData(getAppData());

        profile.setStateCode(stateCode);
        profile.setTown(town);

        profile.setGCMId(gcid);

        // Only the permanent coin goes here; timed coins are set separately below, so the profile
        // never receives the getCoin sum.
        profile.setCoin(coin);

        profile.setKeyCount(key);
        profile.setTimedCoin(timedCoin);
        profile.setChatCount(chatCount);
        profile.setImageHelpCount(imageHelpCount);

        // A null wordDetail or userDrawRate leaves the matching profile fields unset. The word
        // detail is stored as JSON from WordDetail.getJson, which WordDetail.getModel can parse
        // back.
        if (wordDetail != null)
            profile.setWordDetail(wordDetail.getJson());


        // Both draw rate values come from the same DrawRate object and are copied only when it is
        // non-null.
        if (userDrawRate != null) {
            profile.setDrawRate(userDrawRate.getDrawRate());
            profile.setDrawRateTotal(userDrawRate.getDrawRateTotal());
        }


        return profile;
    }
}
