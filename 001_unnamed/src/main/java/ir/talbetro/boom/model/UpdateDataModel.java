/*
 * Carries everything needed to present an application update: the status, direct and market
 * download links, button labels and visibility flags, change-log lines, message type, title and
 * description. The full constructor fills all twelve fields. The one-argument constructor sets
 * only the status and leaves strings and changeLog null and flags false. Every field also has a
 * setter, so an instance can be built from the status alone and completed later.
 */
package ir.talbetro.boom.model;

import ir.talbetro.boom.model.rest.ApplicationUpdateStatus;

import java.beans.ConstructorProperties;

public class UpdateDataModel {
    private ApplicationUpdateStatus updateStatus;
    private String lastApkLink;
    private String lastMarketApkLink;
    private boolean showSupportButton;
    private boolean showChangeLog;
    private String[] changeLog;
    private String supportButtonText;
    private String directDownloadButtonText;
    private String marketDownloadButtonText;
    /**
     * Kept as a free-form String; the class does not restrict its values.
     */
    private String messageType;
    private String title;
    private String description;

    /**
     * The twelve names must follow the parameter order exactly. Swapping two adjacent String
     * names, such as lastApkLink and lastMarketApkLink, would bind each value to the other
     * property with no error, since both are String.
     */
    @ConstructorProperties(value = {"updateStatus", "lastApkLink", "lastMarketApkLink", "showSupportButton", "showChangeLog",
            "changeLog", "supportButtonText", "directDownloadButtonText", "marketDownloadButtonText", "messageType",
            "title", "description"})
    public UpdateDataModel(ApplicationUpdateStatus updateStatus, String lastApkLink, String lastMarketApkLink, boolean showSupportButton,
                           boolean showChangeLog, String[] changeLog, String supportButtonText, String directDownloadButtonText,
                           String marketDownloadButtonText, String messageType, String title, String description) {
        this.updateStatus = updateStatus;
        this.lastApkLink = lastApkLink;
        this.lastMarketApkLink = lastMarketApkLink;
        this.showSupportButton = showSupportButton;
        this.showChangeLog = showChangeLog;
        this.changeLog = changeLog;
        this.supportButtonText = supportButtonText;
        this.directDownloadButtonText = directDownloadButtonText;
        this.marketDownloadButtonText = marketDownloadButtonText;
        this.messageType = messageType;
        this.title = title;
        this.description = description;
    }

    /**
     * After this constructor, getChangeLog returns null and isShowChangeLog returns false, so
     * display code should check the flag or the array before reading lines.
     */
    public UpdateDataModel(ApplicationUpdateStatus updateStatus) {
        this.updateStatus = updateStatus;
    }

    public ApplicationUpdateStatus getUpdateStatus() {
        return updateStatus;
    }

    /**
     * Replaces only the status; links, labels and flags already set stay as they were.
     */
    public void setUpdateStatus(ApplicationUpdateStatus updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getLastApkLink() {
        return lastApkLink;
    }

    public void setLastApkLink(String lastApkLink) {
        this.lastApkLink = lastApkLink;
    }

    public String getLastMarketApkLink() {
        return lastMarketApkLink;
    }

    public void setLastMarketApkLink(String lastMarketApkLink) {
        this.lastMarketApkLink = lastMarketApkLink;
    }

    public boolean isShowSupportButton() {
        return showSupportButton;
    }

    public void setShowSupportButton(boolean showSupportButton) {
        this.showSupportButton = showSupportButton;
    }

    public boolean isShowChangeLog() {
        return showChangeLog;
    }

    public void setShowChangeLog(boolean showChangeLog) {
        this.showChangeLog = showChangeLog;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to its elements is seen by
     * every holder of this instance.
     */
    public String[] getChangeLog() {
        return changeLog;
    }

    /**
     * Stores the caller's array without copying it, so later edits to that array by the caller
     * show through getChangeLog.
     */
    public void setChangeLog(String[] changeLog) {
        this.changeLog = changeLog;
    }

    public String getSupportButtonText() {
        return supportButtonText;
    }

    public void setSupportButtonText(String supportButtonText) {
        this.supportButtonText = supportButtonText;
    }

    public String getDirectDownloadButtonText() {
        return directDownloadButtonText;
    }

    public void setDirectDownloadButtonText(String directDownloadButtonText) {
        this.directDownloadButtonText = directDownloadButtonText;
    }

    public String getMarketDownloadButtonText() {
        return marketDownloadButtonText;
    }

    public void setMarketDownloadButtonText(String marketDownloadButtonText) {
        this.marketDownloadButtonText = marketDownloadButtonText;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getTitle() {
        return title;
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
}
