/*
 * List of pictures from a media reply; it is null rather than empty when the images key is absent.
 */
package ir.talbetro.boom.model.rest;

import java.io.Serializable;
import java.util.List;

public class InstagramMediaResponse implements Serializable {

    private List<UserPicture> images;

    public List<UserPicture> getImages() {
        return images;
    }
}
