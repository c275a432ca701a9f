/*
 * Models one coin bundle read from JSON through Gson, with base coins, gift coins, a price and a
 * discount percentage, and turns those numbers into display strings and an integer charge. The
 * text methods read Android string resources and pass numbers through NumberFormatter.
 * getCostString and getCost apply the same discount formula, cost * (100 - discountPercent) / 100,
 * so a change to one should be mirrored in the other. Instances are Serializable.
 */
package ir.talbetro.boom.model.store;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.rest.UserPicture;

import java.io.Serializable;

import unnamed.AppLogger;
import unnamed.NumberFormatter;

public class CoinPackage implements Serializable {

    private String sku;

    private String title;
    private String description;
    /**
     * The SerializedName keys map snake_case JSON fields onto these camelCase members; the other
     * fields use their own names as keys.
     */
    @SerializedName("coin_count")
    private int coinCount;
    @SerializedName("gift_coin_count")
    private int giftCoinCount;
    /**
     * Stored as a float, though the constructor takes an int; setCost accepts fractional prices.
     */
    private float cost;
    @SerializedName("discount_percent")
    private int discountPercent;
    private String image;

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public int getGiftCoinCount() {
        return giftCoinCount;
    }

    public void setGiftCoinCount(int giftCoinCount) {
        this.giftCoinCount = giftCoinCount;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(int discountPercent) {
        this.discountPercent = discountPercent;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The int cost is widened to float on assignment.
     */
    public CoinPackage(String sku, String title, String description, int coinCount, int giftCoinCount, int cost, int discountPercent, String image) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.coinCount = coinCount;
        this.giftCoinCount = giftCoinCount;
        this.cost = cost;
        this.discountPercent = discountPercent;
        this.image = image;
    }

    public String getImageLink() {
        // Builds the full image address by putting UserPicture.PREFIX before the stored image
        // name; with a null image, Java string concatenation yields the prefix followed by "null".
        return UserPicture.PREFIX + image;
    }

    public boolean hasDiscount() {
        // Any non-zero value, negative included, counts as a discount.
        return discountPercent != 0;
    }

    public boolean hasGift() {
        return giftCoinCount > 0;
    }

    public String getTitle() {
        return title;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Base plus gift coins, e.g. 100 + 20 gives 120, as an int.
     */
    public int getTotalCoinCount() {
        return coinCount + giftCoinCount;
    }

    /**
     * With no base coins the text falls back to the description, and to an empty string when that
     * is null or empty.
     */
    public String getCoinCountText(Context context) {
        return coinCount > 0 ?
                context.getString(R.string.coin_count,
                        NumberFormatter.format(String.valueOf(coinCount)))
                : (!TextUtils.isEmpty(description) ? description : "");
    }

    public String getGiftCoinCountText(Context context) {
        return context.getString(R.string.coin_count,
                NumberFormatter.format(String.valueOf(giftCoinCount)));
    }

    /**
     * A cost of zero or below shows the free label. Otherwise the discounted price is shown when
     * hasDiscount is true, e.g. cost 50000 with 20 percent off gives 50000 * 80 / 100 = 40000
     * before formatting.
     */
    public String getCostString(Context context) {
        return cost > 0 ?
                context.getString(R.string.cost,
                        NumberFormatter.format(String.valueOf(hasDiscount() ?
                                NumberFormatter.formatFloat(cost * (100 - discountPercent) / 100) :
                                NumberFormatter.formatFloat(cost))))
                : context.getString(R.string.free);
    }

    /**
     * Returns the charge as an int: the plain or discounted cost is run through
     * NumberFormatter.formatFloat, parsed back with Float.parseFloat and truncated. If that text
     * cannot be parsed, the catch returns the undiscounted cost truncated to int.
     */
    public int getCost() {
        try {
            float price ;
            if (!hasDiscount()){
                AppLogger.log("StoreFragment",cost+"");

                AppLogger.log("StoreFragment","price : "+Float.parseFloat(
                        NumberFormatter.formatFloat(cost)));

                price = Float.parseFloat(
                        NumberFormatter.formatFloat(cost));
            }else {
                AppLogger.log("StoreFragment",cost+"");
                AppLogger.log("StoreFragment","price 2 : "+Float.parseFloat(
                        NumberFormatter.formatFloat(cost * (100 - discountPercent) / 100)));

                price = Float.parseFloat(
                        NumberFormatter.formatFloat(cost * (100 - discountPercent) / 100));
            }
            // The cast truncates toward zero, so 1999.9 becomes 1999.
            return (int) price;

        } catch (NumberFormatException e) {
            e.printStackTrace();
            return (int) cost;
        }
    }

    /**
     * Always formats the undiscounted cost, whatever the discount.
     */
    public String getOldCostString(Context context) {
        return context.getString(R.string.cost,
                NumberFormatter.format(String.valueOf(
                        NumberFormatter.formatFloat(cost))));
    }

    /**
     * The formatted number is inserted into the R.string.percent resource.
     */
    public String getDiscountPercentText(Context context) {
        return context.getString(R.string.percent,
                NumberFormatter.format(String.valueOf(discountPercent)));
    }
}
