/*
 * Groups a list of StickerItem under one id and title, exposed through Lombok getters.
 */
package ir.talbetro.boom.model.store;

import java.util.List;

import lombok.Getter;

public class StickerCategory {

    @Getter
    private int id;
    @Getter
    private String title;
    @Getter
    private List<StickerItem> items;

}
