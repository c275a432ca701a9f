/*
 * Stores the user's own account record in the ORMLite "profile" table, keyed by a non-generated id
 * where 0 marks a guest. Server data enters mainly through setUserSerializer, which copies a
 * UserSerializer, turns second durations into absolute deadlines and derives the level from the
 * rate. setAppData adds encoded win and loss counters from AppData. Getters build display values
 * from the raw fields: name and location text, the nickname fallback, the token without its
 * prefix, coin totals and level progress from the getLevel and getXpForLevel tables.
 * createGuestProfile and logOut reset storage to a guest record.
 */
package ir.talbetro.boom.model.db;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ir.talbetro.boom.model.Achievement;
import ir.talbetro.boom.model.rest.AppData;
import ir.talbetro.boom.model.rest.DrawCompetitionWinnerModel;
import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.model.rest.WordDetail;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.Base64Utils;
import unnamed.BoomDatabase;
import unnamed.NumberWordCodec;
import unnamed.AppPreferences;

@DatabaseTable(tableName = "profile")
public class Profile implements Serializable {

    public static final int SEX_TYPE_UNKNOWN = 0;
    public static final int SEX_TYPE_MALE = 1;
    public static final int SEX_TYPE_FEMALE = 2;
    /**
     * initToken prepends this prefix and getTokenWithoutPrefix strips its length, so the two must
     * stay in step.
     */
    public static final String TOKEN_PREFIX = "Token ";
    public static final String TABLE_NAME = "profile";

    /**
     * Opaque marker values that setHasEnergy writes into loginToken and getHasEnergy compares
     * against.
     */
    public static final String HAS_ENERGY = "cPDMAerhjFgA";
    public static final String NO_ENERGY = "nsBSoWEalDin";

    /**
     * Primary key, not generated. isGuest treats 0 as the guest profile.
     */
    @DatabaseField(id = true)
    public int id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String family;

    @DatabaseField
    public String displayName;

    @DatabaseField
    public String email;

    @DatabaseField
    private String avatarLink;

    @DatabaseField
    public String nickName;

    @DatabaseField
    public String username;

    @DatabaseField
    private String primaryAvatarLink;

    @DatabaseField
    public int sex;

    @DatabaseField
    public int age;

    @DatabaseField
    public String gcid;

    @DatabaseField
    public String stateCode;

    @DatabaseField
    public String town;

    /**
     * These hold encoded counters. getMatchCount decodes them with NumberWordCodec.decodeNumber
     * before adding them.
     */
    @DatabaseField
    public String eWinCount;

    @DatabaseField
    public String eLoseCount;

    /**
     * Stored with TOKEN_PREFIX when set through initToken.
     */
    @DatabaseField
    public String token;

    @DatabaseField
    public int coin;

    /**
     * Kept apart from coin. getCoin returns the sum, while getOnlyCoin and getOnlyTimedCoin return
     * each part.
     */
    @DatabaseField
    public int timedCoin;

    @DatabaseField
    public boolean lastMatchResult;

    /**
     * The three time-left fields hold absolute deadlines in epoch milliseconds, not remaining
     * durations. 0 means no deadline.
     */
    @DatabaseField
    private long dailyPrizeTimeLeft;

    @DatabaseField
    private long ultimatePlayTimeLeft;

    @DatabaseField
    private long goldenPackageTimeLeft;

    @DatabaseField
    public int chatCount;

    @DatabaseField
    public int imageHelpCount;

    @DatabaseField
    public String appData;

    @DatabaseField
    public int mainTime;

    @DatabaseField
    private int rate;

    @DatabaseField
    private int rank;
    
    @DatabaseField
    private int level;

    /**
     * Holds only the HAS_ENERGY or NO_ENERGY marker written by setHasEnergy.
     */
    @DatabaseField
    private String loginToken;

    @DatabaseField
    public int keyCount;

    @DatabaseField
    public int friendCount;

    @DatabaseField
    public int friendRequestCount;

    @DatabaseField
    private boolean instagramConnected;

    @DatabaseField
    private int drawRate;

    @DatabaseField
    private int drawRateTotal;

    /**
     * winningDraws is a Gson JSON list. wordDetail is a string handed to WordDetail.getModel on
     * read.
     */
    @DatabaseField
    private String winningDraws;

    @DatabaseField
    private String wordDetail;

    /**
     * Any exception from AppPreferences is printed and an empty link is returned.
     */
    public String getNotConfirmedAvatar(Context context) {
        String link = "";
        try {
            link = AppPreferences.getNotConfirmedAvatar(context);
        } catch (Exception error) {
            error.printStackTrace();
        }
        return link;
    }

    /**
     * With no stored pending link the result is true. Otherwise it is true only when avatarLink is
     * non-empty and equals the stored link.
     */
    public boolean isAvatarConfirmed(Context context) {
        String line = getNotConfirmedAvatar(context);
        if (!TextUtils.isEmpty(line)) {
            try {
                return (!TextUtils.isEmpty(avatarLink) && avatarLink.equals(line));
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        return true;
    }

    /**
     * stateCode is decoded by Base64Utils.decodeBase64. An empty code or a failing decode yields
     * an empty string.
     */
    public String getStateName() {
        String stateName = "";
        try {
            if (!TextUtils.isEmpty(stateCode)) {
                stateName = Base64Utils.decodeBase64(stateCode);
            }
        } catch (Exception ignored) {
        }
        return stateName;
    }

    /**
     * primaryAvatarLink wins whenever it is non-empty; otherwise avatarLink is returned, which may
     * be null.
     */
    public String getAvatar() {
        if (!TextUtils.isEmpty(primaryAvatarLink))
            return primaryAvatarLink;
        else
            return avatarLink;
    }
    /**
     * Returns avatarLink only when it is non-empty and does not end in "svg"; otherwise it returns
     * an empty string.
     */
    public String getImageAvatar() {
        if (!TextUtils.isEmpty(avatarLink) && !isSvgImage(avatarLink))
            return avatarLink;
        else
            return "";
    }

    public String getTownName() {
        return town;
    }

    /**
     * A town with no state name still gives an empty result. With both present, state "S" and town
     * "T" give "S، T", joined by an Arabic comma and a space.
     */
    public String getStateAndTownName() {
        String result = "";
        if (TextUtils.isEmpty(getStateName())) {
            return result;
        }
        if (!TextUtils.isEmpty(town))
            result = getStateName() + "، " + town;
        else
            result = getStateName();
        return result;
    }

    /**
     * Compares the last three characters case-insensitively, so "a.SVG" counts as SVG.
     */
    public boolean isSvgImage(String url) {
        return !TextUtils.isEmpty(url) && url.substring(url.length() - 3).equalsIgnoreCase("svg");
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Order of preference is displayName, then name alone when family is empty, then name and
     * family joined by a space. For example, name "A" and family "B" give "A B".
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(displayName))
            return displayName;
        if (TextUtils.isEmpty(family))
            return name;
        else
            return name + " " + family;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null or empty nickname returns a fixed placeholder text. getRealNickName returns the raw
     * value.
     */
    public String getNickName() {
        if (nickName == null || nickName.equals(""))
            return "مبتدی";
        else
            return nickName;
    }

    public String getRealNickName() {
        return nickName;
    }

    public String getToken() {
        return token;
    }

    /**
     * Drops the first TOKEN_PREFIX.length() characters, so "Token abc" becomes "abc". It expects
     * the token to have been stored through initToken.
     */
    public String getTokenWithoutPrefix() {
        String tokenResult = "";
        if (!isTokenNull()) {
            tokenResult = token.substring(TOKEN_PREFIX.length());
        }
        return tokenResult;
    }

    /**
     * "Token null" is what initToken(null) stores, because string concatenation renders null as
     * "null". It is treated like an empty token.
     */
    public boolean isTokenNull() {
        return TextUtils.isEmpty(token) || token.equals("Token null");
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isGuest() {
        return id == 0;
    }

    /**
     * Stores the value as given. initToken below adds TOKEN_PREFIX instead.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void initToken(String token) {
        this.token = TOKEN_PREFIX + token;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarLink() {
        return avatarLink;
    }

    public void setAvatarLink(String avatarLink) {
        this.avatarLink = avatarLink;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getName() {
        return name;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public void setLastMatchResult(boolean lastMatchResult) {
        this.lastMatchResult = lastMatchResult;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setTimedCoin(int timedCoin) {
        this.timedCoin = timedCoin;
    }

    /**
     * Spendable total. For example, coin 50 and timedCoin 20 return 70.
     */
    public int getCoin() {
        return coin + timedCoin;
    }

    public int getOnlyCoin() {
        return coin;
    }

    public int getOnlyTimedCoin() {
        return timedCoin;
    }

    public void setGCMId(String gcmId) {
        this.gcid = gcmId;
    }

    public String getGCMId() {
        return gcid;
    }

    public String getSexType() {
        if (sex == SEX_TYPE_MALE)
            return "Boy";
        else if (sex == SEX_TYPE_FEMALE)
            return "Girl";
        else
            return "Unknown";
    }

    /**
     * Both counters are decoded. NumberWordCodec decides the result for a null or unparsable
     * value.
     */
    public int getMatchCount() {
        return NumberWordCodec.decodeNumber(eWinCount) + NumberWordCodec.decodeNumber(eLoseCount);
    }

    public void seteWinCount(String eWinCount) {
        this.eWinCount = eWinCount;
    }

    public void seteLoseCount(String eLoseCount) {
        this.eLoseCount = eLoseCount;
    }

    /**
     * Returns email, which may be null.
     */
    @Override
    public String toString() {
        return this.email;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getPrimaryAvatarLink() {
        return primaryAvatarLink;
    }

    public void setPrimaryAvatarLink(String primaryAvatarLink) {
        this.primaryAvatarLink = primaryAvatarLink;
    }

    public void setHasEnergy(boolean hasEnergy) {
        if (hasEnergy)
            this.loginToken = HAS_ENERGY;
        else
            this.loginToken = NO_ENERGY;
    }

    /**
     * True only when loginToken holds exactly the HAS_ENERGY marker. A never-set field reads as no
     * energy.
     */
    public boolean getHasEnergy() {
        return !TextUtils.isEmpty(loginToken) && loginToken.equals(HAS_ENERGY);
    }

    public long getDailyPrizeTimeLeft() {
        return dailyPrizeTimeLeft;
    }

    /**
     * duration is in seconds from now: 60 stores currentTimeMillis() + 60000. Zero or a negative
     * value stores 0.
     */
    public void setDailyPrizeTimeLeft(long duration) {
        if (duration > 0)
            this.dailyPrizeTimeLeft = System.currentTimeMillis() + (duration * 1000);
        else this.dailyPrizeTimeLeft = 0;
    }

    public void setUltimatePlayTimeLeft(long duration) {
        if (duration > 0)
            this.ultimatePlayTimeLeft = System.currentTimeMillis() + (duration * 1000);
        else this.ultimatePlayTimeLeft = 0L;
    }

    public long getUltimatePlayTimeLeft() {
        return ultimatePlayTimeLeft;
    }

    public long getGoldenPackageTimeLeft() {
        return goldenPackageTimeLeft;
    }

    public void setGoldenPackageTimeLeft(long duration) {
        if (duration > 0)
            this.goldenPackageTimeLeft = System.currentTimeMillis() + (duration * 1000);
        else this.goldenPackageTimeLeft = 0L;
    }

    /**
     * A guest never qualifies. A deadline of 0 is in the past, so it also gives false.
     */
    public boolean isSpecialPackageEnabled() {
        return !isGuest() && getGoldenPackageTimeLeft() - System.currentTimeMillis() > 0;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDrawRate() {
        return drawRate;
    }

    public void setDrawRate(int drawRate) {
        this.drawRate = drawRate;
    }

    public int getDrawRateTotal() {
        return drawRateTotal;
    }

    public void setDrawRateTotal(int drawRateTotal) {
        this.drawRateTotal = drawRateTotal;
    }

    public int getKeyCount() {
        return keyCount;
    }

    public void setKeyCount(int keyCount) {
        this.keyCount = keyCount;
    }

    /**
     * Parses the stored JSON with a Gson TypeToken for the generic list. An empty field gives a
     * new empty list, and a JsonSyntaxException is printed and also gives an empty list.
     */
    public List<DrawCompetitionWinnerModel> getWinningDraws() {
        List<DrawCompetitionWinnerModel> winningDraws;
        try {
            if (!TextUtils.isEmpty(this.winningDraws)) {
                Type type = new TypeToken<List<DrawCompetitionWinnerModel>>(){}.getType();
                winningDraws = new Gson().fromJson(this.winningDraws, type);
            }
            else winningDraws = new ArrayList<>();

            return winningDraws;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Serializes the list to JSON for storage. Exceptions are printed and the previous value is
     * kept.
     */
    public void setWinningDraws(List<DrawCompetitionWinnerModel> winningDraws) {
        try {
            this.winningDraws = new Gson().toJson(winningDraws);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WordDetail getWordDetail() {
        return WordDetail.getModel(wordDetail);
    }

    public void setWordDetail(String wordDetail) {
        this.wordDetail = wordDetail;
    }

    public boolean isInstagramConnected() {
        return instagramConnected;
    }

    public void setInstagramConnected(boolean instagramConnected) {
        this.instagramConnected = instagramConnected;
    }

    /**
     * id 0 is what isGuest checks. The name is a fixed guest label.
     */
    public static Profile createGuestProfile() {
        Profile profile = new Profile();
        profile.setId(0);
        profile.setName("کاربر مهمان");
        return profile;
    }

    /**
     * Clearing must come before saving the guest, or the guest row would be wiped too. Any
     * exception is printed and stops the remaining steps.
     */
    public static void logOut() {
        try {
            BoomDatabase db = BoomDatabase.getInstance();

            //clear all tables in database
            db.clearAllTables();

            //create a profile for guest
            Profile guest = createGuestProfile();
            guest.setToken(null);
            db.saveProfile(guest);

            //clear application data
            AppData.getInstance().setAppData(new AppData());

        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * A null argument changes nothing. Win and loss counters are replaced only when AppData's
     * achievements contain those keys, so missing keys keep the old values.
     */
    public void setAppData(AppData appData) {
        if (appData == null) return;
        this.mainTime = NumberWordCodec.decodeNumber(appData.eMainTime);

        if (appData.getAchievements().containsKey(Achievement.AchievementType.wins))
            this.eWinCount = appData.getAchievements().get(Achievement.AchievementType.wins);

        if (appData.getAchievements().containsKey(Achievement.AchievementType.looses))
            this.eLoseCount = appData.getAchievements().get(Achievement.AchievementType.looses);

        this.lastMatchResult = appData.lastMatchResult;
    }

    /**
     * Piecewise linear rate-to-level mapping with integer division: rate 1000 gives 1000/400+1 =
     * 3, rate 1200 gives 4, and rate 70000 gives (70000-63600)/29000+12 = 12.
     */
    public static int getLevel(int rate) {
        if (rate < 1200)
            return (rate / 400) + 1;

        else if (rate >= 1200 && rate < 63600) {
            return ((rate - 1200) / 7800) + 3 + 1;

        } else if (rate < 933600 && rate >= 63600) {
            return ((rate - 63600) / 29000) + 11 + 1;

        } else if (rate >= 933600 && rate < 4022100) {
            return ((rate - 933600) / 43500) + 41 + 1;

        } else {
            return ((rate - 4022100) / 58200) + 112 + 1;

        }
    }

    /**
     * For levels 1 through 112 it returns the rate at which getLevel first reports the next level.
     * Level 3 gives 1200, where getLevel gives 4, and level 4 gives 9000, where getLevel gives 5.
     * Other levels use the final formula.
     */
    public static int getXpForLevel(int level) {
        if (1 <= level && level <= 3)
            return 400 * level;

        else if (4 <= level && level <= 11)
            return ((level - 3) * 7800) + 1200;

        else if (12 <= level && level <= 41) {
            return ((level - 11) * 29000) + 63600;

        } else if (42 <= level && level <= 112) {
            return ((level - 41) * 43500) + 933600;

        } else {
            return ((level - 101) * 58200) + 3543600;

        }
    }

    /**
     * Reads the raw level field, not getLevel(). For example, rate 600 at level 2 gives 600/800 =
     * 0.75. A non-positive ratio is replaced by 0.001 so progress never shows as empty.
     */
    public float getProgress() {
        float rate = this.rate;
        return (this.rate / (float) getXpForLevel(this.level)) <= 0 ? .001f :
                rate / getXpForLevel(this.level);
    }

    /**
     * Absolute gap between rate and the level's threshold. For example, rate 600 at level 2 gives
     * |600-800| = 200.
     */
    public int getNextLevelXp() {
        float result = (float) this.rate - getXpForLevel(this.level);
        return (int) Math.abs(result);
    }

    /**
     * Same calculation as the instance getProgress, but for a rate and level given by the caller.
     */
    public static float getProgress(int rate, int level) {
        float result = rate;
        return (result / getXpForLevel(level)) <= 0 ? .001f :
                result / getXpForLevel(level);
    }

    /**
     * An unset or non-positive level reads as 1.
     */
    public int getLevel() {
        if (this.level >= 1)
            return this.level;
        else {
            return 1;
        }
    }

    /**
     * name and displayName both take the server display name, and family is left as it was. The
     * level is recomputed from the rate so the two stay consistent. Time values pass through
     * setters that turn seconds into deadlines. id, token, email and ultimatePlayTimeLeft are not
     * touched, and wordDetail is replaced only when the server sends one.
     */
    public void setUserSerializer(UserSerializer user) {
        setName(user.getDisplayName());
        setDisplayName(user.getDisplayName());
        setUsername(user.getUsername());
        setSex(user.getSex());
        setAge(user.getAge());
        setNickName(user.getNickName());
        setAppData(user.getAppData());
        setAvatarLink(user.avatar_link);
        setPrimaryAvatarLink(user.getPrimaryAvatar());
        setStateCode(user.getStateCode());
        setTown(user.getTownName());
        setCoin(user.getOnlyCoin());
        setKeyCount(user.getKey());
        setTimedCoin(user.getTimedCoin());
        setGCMId(user.getGCMId());
        setFriendCount(user.getFriendCount());
        setFriendRequestCount(user.getFriendRequestCount());
        setChatCount(user.getChatCount());
        setImageHelpCount(user.getImageHelpCount());
        setDailyPrizeTimeLeft(user.getDailyPrizeTime());
        setGoldenPackageTimeLeft(user.getGoldenPackageTime());
        setRank(user.getRank());
        setRate(user.getRate());
        setLevel(Profile.getLevel(user.getRate()));
        setDrawRate(user.getUserDrawRate().getDrawRate());
        setDrawRateTotal(user.getUserDrawRate().getDrawRateTotal());
        setInstagramConnected(user.isInstagramConnected());
        if (user.getWordDetail() != null) {
            setWordDetail(user.getWordDetail().getJson());
        }
    }
}
