/*
 * Describes a fixed set of free-coin entries. Each entry has an id, Android resource ids for
 * title, description, icon and color, and a coin amount kept as a string. getFreeCoinItems builds
 * a new list of six entries on each call. getDecodedCoinCount turns the string amount into an int
 * through NumberWordCodec. The video reward amount is read from AppPreferences once, when the
 * class is initialized.
 */
package ir.talbetro.boom.model.store;

import ir.talbetro.boom.R;

import java.beans.ConstructorProperties;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.NumberWordCodec;

public class FreeCoinItem implements Serializable {
    /**
     * Evaluated once at class initialization, so a later change in AppPreferences is not seen by
     * this constant while the class stays loaded.
     */
    public static final String SHOW_VIDEO_AWARD =
            AppPreferences.getRewardVideoCoinCount();
    /**
     * These amounts use the string form that getDecodedCoinCount passes to
     * NumberWordCodec.decodeNumber. The Instagram entry reuses FOLLOW_TELEGRAM_COIN.
     */
    public static final String INVITE_FRIENDS = "nsBS#Gwle";
    public static final String FOLLOW_TELEGRAM_COIN = "cPDM#Gwle";

    private int id;
    /**
     * title, description, icon and color hold Android resource ids, not text or color values.
     */
    private int title;
    private int description;
    private int icon;
    private int color;
    private String coinCount;


    @ConstructorProperties({
            "id", "title", "description",
            "icon", "color", "coinCount"})
    public FreeCoinItem(int id, int title, int description,
                        int icon, int color, String coinCount) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.color = color;
        this.coinCount = coinCount;
    }

    public int getId() {
        return id;
    }

    public int getTitle() {
        return title;
    }

    public int getDescription() {
        return description;
    }

    public int getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public String getCoinCount() {
        return coinCount;
    }

    /**
     * Ids are 901 to 907 without 906, added in the order 902, 903, 901, 904, 905, 907. The daily
     * entry and the gift code entry take NumberWordCodec.getZeroWord() as their amount.
     */
    public static List<FreeCoinItem> getFreeCoinItems() {
        List<FreeCoinItem> list = new ArrayList<>();
        list.add(new FreeCoinItem(902, R.string.invite_friend
                , R.string.time_unlimited
                , R.drawable.ic_invite_firend_green,
                R.color.invite_friends_item, INVITE_FRIENDS));
        list.add(new FreeCoinItem(903, R.string.see_video
                , R.string.time_unlimited,
                R.drawable.ic_video, R.color.show_video_item, SHOW_VIDEO_AWARD));
        list.add(new FreeCoinItem(901, R.string.get_free_coin_daily
                , R.string.get_three_coin_daily,
                R.drawable.ic_lottery_game, R.color.daily_coin_item, NumberWordCodec.getZeroWord()));
        list.add(new FreeCoinItem(904, R.string.follow_telegram
                , R.string.time_unlimited,
                R.drawable.ic_telegram, R.color.follow_telegram_item, FOLLOW_TELEGRAM_COIN));
        list.add(new FreeCoinItem(905, R.string.follow_instagram
                , R.string.time_unlimited,
                R.drawable.ic_instagram, R.color.follow_instagram_item, FOLLOW_TELEGRAM_COIN));
        list.add(new FreeCoinItem(907, R.string.gift_code
                , R.string.set_gift_coin_desc,
                R.drawable.ic_gift_code, R.color.gift_code_item, NumberWordCodec.getZeroWord()));

        return list;
    }

    /**
     * Decodes on every call; nothing is cached.
     */
    public int getDecodedCoinCount() {
        return NumberWordCodec.decodeNumber(coinCount);
    }
}
