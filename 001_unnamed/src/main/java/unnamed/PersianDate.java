/*
 * Converts a Gregorian date to an integer day count and derives Iranian, Julian and normalised
 * Gregorian dates and a weekday name from it. setDate is the single entry point: it computes
 * dayNumber, then runs computeIranianDate, computeJulianDate and computeGregorianDate in that
 * order. calculateLeap, reached from computeIranianDate, overwrites gregYear and sets cycleOffset
 * and leapRemainder for the Iranian month math. All arithmetic is integer division truncating
 * toward zero.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PersianDate {

    /**
     * Indexed by dayNumber % 7, so this order must stay aligned with the day count.
     */
    static String[] weekdayNames = new String[]{
            "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه",
            "جمعه", "شنبه", "یکشنبه"
    };


    /**
     * Index 0 is a placeholder so month numbers 1 to 12 index their own names.
     */
    static String[] monthNames = new String[]{
            "NA", "فروردین", "اردیبهشت", "خرداد",
            "تیر", "مرداد", "شهریور", "مهر",
            "آبان", "آذر", "دی", "بهمن",
            "اسفند"
    };
    private int iranYear;
    private int iranMonth;
    private int iranDay;
    private int gregYear;
    private int gregMonth;
    private int gregDay;
    private int julianYear;
    private int julianMonth;
    private int julianDay;
    private int dayNumber;
    /**
     * Day of March on which Iranian month 1, day 1 falls, as passed to toDayNumber in
     * computeIranianDate.
     */
    private int cycleOffset;
    /**
     * Value 0 to 4; a value of 1 adds one day to dates counted back into the previous Iranian
     * year.
     */
    private int leapRemainder;


    /**
     * Makes a new Persian date object with the current system date.
     */
    public PersianDate() {
        final GregorianCalendar calendar = new GregorianCalendar();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, while setDate expects 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        this.setDate(year, month, dayOfMonth);
    }

    /**
     * Makes a new Persian date object with the specified year, month, and day.
     */
    public PersianDate(int year, int month, int dayOfMonth) {
        this.setDate(year, month, dayOfMonth);
    }

    public String formatIranianDate() {
        return this.iranYear + "/" + this.iranMonth + "/" + this.iranDay;
    }

    public String formatGregorianDate() {
        return this.gregYear + "/" + this.gregMonth + "/" + this.gregDay;
    }

    public String formatJulianDate() {
        return this.julianYear + "/" + this.julianMonth + "/" + this.julianDay;
    }


    public String weekdayName() {
        return PersianDate.weekdayNames[this.weekdayIndex()];
    }

    public String toString() {
        return this.weekdayName() + ", Gregorian:[" + this.formatGregorianDate()
                + "], Julian:[" + this.formatJulianDate() + "], Iranian:["
                + this.formatIranianDate() + "]";
    }

    public int weekdayIndex() {
        // Gives 0 to 6 only for non-negative dayNumber, since Java's % keeps the dividend's sign.
        return (this.dayNumber % 7);
    }

    /**
     * Set the date of this Persian date object to the specified gregorian year, month,
     * and day of month.
     */
    public void setDate(int year, int month, int dayOfMonth) {
        this.gregYear = year;
        this.gregMonth = month;
        this.gregDay = dayOfMonth;
        // Order matters: calculateLeap leaves gregYear as iranYear + 621, so computeGregorianDate
        // runs last to restore the Gregorian fields from dayNumber, which also normalises
        // out-of-range input.
        this.dayNumber = toDayNumber(year, month, dayOfMonth);
        this.computeIranianDate();
        this.computeJulianDate();
        this.computeGregorianDate();

    }

    /**
     * Calculate if the current iranian year is a leap year, cycle offset, and the remainder part
     */

    private void calculateLeap() {
        int[] breaks =
                {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181,
                        1210, 1635, 2060, 2097, 2192, 2262, 2324,
                        2394, 2456, 3178};
        this.gregYear = this.iranYear + 621;

        int bc = breaks[0];
        int jp = -14;
        int jump = 0;
        // Adds the leap count of each whole segment passed; on exit bc is the last boundary not
        // after iranYear and jump is the length of the segment where the loop stopped.
        for (int i = 0; i < 19; i++) {
            jump = breaks[i + 1] - bc;
            if (this.iranYear >= breaks[i + 1]) {
                jp += jump / 33 * 8 + (jump % 33) / 4;
                bc = breaks[i + 1];
            } else {
                break;
            }
        }
        int n = this.iranYear - bc;
        jp += (n / 33) * 8 + ((n % 33) + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) {
            jp++;
        }
        int gj = (this.gregYear / 4) - (((this.gregYear / 100) + 1) * 3 / 4)
                - 150;
        int leap = (20 + jp) - gj;
        this.cycleOffset = leap;
        if (jump - n < 6) {
            n = n - jump + ((jump + 4) / 33) * 33;
        }
        // For n >= 0, (n + 1) % 33 - 1 lies in -1..31, so % 4 gives -1..3, and -1 is then mapped
        // to 4.
        int leap2 = ((((n + 1) % 33) - 1) % 4);
        if (leap2 == -1) {
            leap2 = 4;
        }
        this.leapRemainder = leap2;
    }

    /**
     * Compute iranian date once we know the gregorian/julian date and the leap year mode
     */
    private void computeIranianDate() {
        this.computeGregorianDate();
        this.iranYear = this.gregYear - 621;
        this.calculateLeap();
        int march = toDayNumber(this.gregYear, 3, this.cycleOffset);
        int mh = this.dayNumber - march;
        if (mh >= 0) {
            // Days 0 to 185 fill six 31-day months: mh = 40 gives month 1 + 40 / 31 = 2, day 40 %
            // 31 + 1 = 10.
            if (mh <= 185) {
                this.iranMonth = 1 + mh / 31;
                this.iranDay = (mh % 31) + 1;
                return;
            } else {
                // Later days continue from month 7 in 30-day months: mh = 200 becomes 14, month 7,
                // day 15.
                mh -= 186;
            }
        } else {
            // Days before the start belong to the previous Iranian year: mh = -1 becomes 178,
            // month 12 day 29, or 179, month 12 day 30, when leapRemainder is 1.
            this.iranYear--;
            mh += 179;
            if (this.leapRemainder == 1) {
                mh++;
            }
        }
        this.iranMonth = 7 + (mh / 30);
        this.iranDay = (mh % 30) + 1;
    }


    /**
     * Compute Julian date once we know the dayNumber
     */
    private void computeJulianDate() {
        int tmp0 = (this.dayNumber << 2) + 139361631;
        int tmp1 = ((tmp0 % 1461) / 4) * 5 + 308;
        int tmp2 = (tmp1 % 153) / 5;
        int tmp3 = ((tmp1 / 153) % 12);
        this.julianDay = tmp2 + 1;
        this.julianMonth = tmp3 + 1;
        // (8 - julianMonth) / 6 is 1 for months 1 and 2 and 0 otherwise, moving those months into
        // the next counted year.
        this.julianYear = (tmp0 / 1461) - 100100 + ((8 - this.julianMonth) / 6);
    }


    /**
     * Converts a gregorian date to its day number
     */
    private int toDayNumber(int year, int month, int dayOfMonth) {
        // (month - 8) / 6 is -1 for months 1 and 2, and (month + 9) % 12 maps March to 0 and
        // February to 11, so each counted year runs March to February.
        int flooredYear = year + 100100 + ((month - 8) / 6);
        return flooredYear * 1461 / 4 + ((month + 9) % 12 * 153 + 2) / 5 + dayOfMonth - 34840408
                - flooredYear / 100 * 3 / 4 + 752;
    }


    /**
     * Compute gregorian date once we know the dayNumber
     */
    private void computeGregorianDate() {
        int tmp7 = 4 * this.dayNumber + 139361631;
        int tmp = tmp7 + (((4 * this.dayNumber + 183187720) / 146097) * 3 / 4 * 4)
                - 3908;
        int tmp0 = (tmp % 1461 / 4) * 5 + 308;
        int gregDay = tmp0 % 153 / 5;
        int gregMonth = (tmp0 / 153 % 12);
        this.gregDay = gregDay + 1;
        this.gregMonth = gregMonth + 1;
        this.gregYear = tmp / 1461 - 100100 + (8 - this.gregMonth) / 6;
    }

}
