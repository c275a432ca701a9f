/*
 * Pair of ints from the draw_rate and draw_total_rate keys, read-only and 0 when absent.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DrawRate  implements Serializable {

    @SerializedName("draw_rate")
    private int drawRate;

    @SerializedName("draw_total_rate")
    private int drawRateTotal;

    public int getDrawRate() {
        return drawRate;
    }

    public int getDrawRateTotal() {
        return drawRateTotal;
    }
}
