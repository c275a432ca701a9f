/*
 * Profile-update reply holding whether the name changed and a time_left value that getHoursLeft
 * turns into a message.
 */
package ir.talbetro.boom.model.rest;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import ir.talbetro.boom.R;

import unnamed.NumberFormatter;

public class UpdateProfileResponse {
    @SerializedName("time_left")
    private int timeLeft;
    @SerializedName("name_changed")
    private boolean nameChanged;

    public boolean isNameChanged() {
        return nameChanged;
    }

    /**
     * Divides timeLeft by 3600 using integer division. For example, 7200 gives 2 and the hours
     * text with a formatted 2, while 3599 gives 0 and gets the one-hour text, as any value of 0 or
     * below does.
     */
    public String getHoursLeft(Context context) {
        String changeNameStr;

        if (timeLeft > 0) {
            int hourLeft = timeLeft / 3600;
            if (hourLeft > 0) {
                changeNameStr = context.getString(R.string.change_name_once_hours, NumberFormatter.format(hourLeft));
            } else {
                changeNameStr = context.getString(R.string.change_name_once_one_hour);
            }
        } else {
            changeNameStr = context.getString(R.string.change_name_once_one_hour);
        }

        return changeNameStr;
    }
}
