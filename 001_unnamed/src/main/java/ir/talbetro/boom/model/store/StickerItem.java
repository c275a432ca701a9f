/*
 * Holds one sticker's id, free flag and image, plus a helper that builds a "#"-joined string of
 * distinct random numbers.
 */
package ir.talbetro.boom.model.store;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lombok.Getter;
import lombok.Setter;

public class StickerItem {

    @Getter
    private int id;
    @Getter
    @Setter
    private boolean isFree;
    @Getter
    private String image;

    /**
     * Picks number distinct values from 0 to max - 2, since nextInt excludes its bound; e.g.
     * number 3 and max 10 could give "4#0#7". max must be at least 2, as nextInt rejects a bound
     * below 1. number must be at most max - 1, or the loop never ends.
     */
    public static String createRandomIds(int number, int max) {
        StringBuilder result = new StringBuilder();
        List<Integer> list = new ArrayList<>();
        Random rand = new Random();
        while (list.size() < number) {
            int num = rand.nextInt(max - 1);
            if (!list.contains(num))
                list.add(num);
        }
        for (int i = 0; i < list.size(); i++) {
            result.append(list.get(i));
            if (i < list.size() - 1)
                result.append("#");
        }

        return result.toString();
    }
}
