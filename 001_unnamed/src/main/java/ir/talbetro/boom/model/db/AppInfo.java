/*
 * Holds app update and display settings. The ORMLite-annotated fields (id, version codes, apk
 * link, extra) are stored in the app_info table. The rest, including slider posts, button texts,
 * banners and change log, exist only in memory and in Gson-mapped JSON. The nested MessageType
 * enum carries a wire string for each constant.
 */
package ir.talbetro.boom.model.db;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ir.talbetro.boom.model.MainSliderPost;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = AppInfo.TABLE_NAME)
public class AppInfo implements Serializable {

    public static final String TABLE_NAME = "app_info";
    @DatabaseField(id = true)
    public int id;
    @DatabaseField
    public int minLiveVersionCode;
    @DatabaseField
    public int lastVersionCode;
    @DatabaseField
    public String lastApkLink;
    public String lastBazzarApkLink;
    @DatabaseField
    public String extra;
    /**
     * Initialized to an empty list, so an object built by the constructor starts with no posts
     * rather than null.
     */
    public List<MainSliderPost> sliderPosts = new ArrayList<>();
    public String type;
    public String title;
    public String status;
    public String directDownloadButtonText;
    public String marketDownloadButtonText;
    public boolean showSupportButton;
    public boolean showStore;
    public boolean showChangeLog;
    public String supportButtonText;
    public String login_banner;
    public String select_first_banner;
    public String[] changeLog;

    public String getHelpImageCoinCount() {
        return helpImageCoinCount;
    }

    /**
     * Gson reads and writes this field under the JSON key dHelp. It is not a database column.
     */
    @SerializedName("dHelp")
    public String helpImageCoinCount;

    public String getInvisibleVisitCoinCount() {
        return invisibleVisitCoinCount;
    }

    /**
     * Mapped from the JSON key invisibleVisit and held as a String rather than a number. It is not
     * stored in the table.
     */
    @SerializedName("invisibleVisit")
    public String invisibleVisitCoinCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMinLiveVersionCode() {
        return minLiveVersionCode;
    }

    public void setMinLiveVersionCode(int minLiveVersionCode) {
        this.minLiveVersionCode = minLiveVersionCode;
    }

    public int getLastVersionCode() {
        return lastVersionCode;
    }

    public void setLastVersionCode(int lastVersionCode) {
        this.lastVersionCode = lastVersionCode;
    }

    public String getLastApkLink() {
        return lastApkLink;
    }

    public void setLastApkLink(String lastApkLink) {
        this.lastApkLink = lastApkLink;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Only the three version-related fields appear in the text, under the label Info.
        return "Info{" +
                "minLiveVersionCode=" + minLiveVersionCode +
                ", lastVersionCode=" + lastVersionCode +
                ", lastApkLink='" + lastApkLink + '\'' +
                '}';
    }

    /**
     * Each constant carries a wire value that toString returns in place of the constant name, so
     * message prints as msg.
     */
    public enum MessageType {
        defaultMsg(""), message("msg");
        public final String value;

        MessageType(String status) {
            this.value = status;
        }

        public String toString() {
            return this.value;
        }

    }
}
