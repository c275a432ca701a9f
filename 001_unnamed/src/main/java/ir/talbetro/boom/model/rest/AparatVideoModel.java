/*
 * Read-only holder for a user's video list and the paging strings returned with it; there are no
 * setters, so deserialization is the only way these fields are filled.
 */
package ir.talbetro.boom.model.rest;

import java.io.Serializable;
import java.util.List;

public class AparatVideoModel implements Serializable {
    private List<VideoModel> videobyuser;
    private VideoUi ui;

    public List<VideoModel> getVideobyuser() {
        return videobyuser;
    }

    public VideoUi getUi() {
        return ui;
    }


    public class VideoUi {
        public String pagingForward;
        public String pagingBack;

        public String getPagingForward() {
            return pagingForward;
        }

        public String getPagingBack() {
            return pagingBack;
        }
    }
}
