/*
 * A lucky-wheel slot parsed by Gson, with an int type code, display text, an image and a colour
 * string; getParsedColor turns the colour into an Android colour int.
 */
package ir.talbetro.boom.model.rest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import ir.talbetro.boom.R;

public class LuckyWheelItem {
    public static final int COIN = 0;
    public static final int EMPTY = 1;
    public static final int RETRY = 2;
    public static final int KORI = 3;
    public static final int CHAT = 4;
    public static final int TOKEN = 5;

    public int id;
    public int count;
    public int type;
    public String title;
    public String description;
    public String image;
    public String color;
    public int textSize;

    /**
     * No JSON key supplies this Bitmap (Gson skips it). Code outside this class has to set it.
     */
    public transient Bitmap icon;

    /**
     * Parses the colour string with Color.parseColor. If the string is empty or null, or if
     * parsing throws (for example on "#12"), the method returns the last int in the
     * wheelColorArray resource.
     */
    public int getParsedColor(Context context) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int[] colors = context.getResources().getIntArray(R.array.wheelColorArray);
        return colors[colors.length - 1];
    }
}
