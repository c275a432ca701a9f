/*
 * Carries the fields of one push notification: sender and receiver identities, display text and
 * images, a chat message, category and profile values, drawing like counts, gift details and
 * counters. Most fields are public and also have getters and setters that read and write the same
 * storage, so code may use either path. The last four fields are private and reachable only
 * through their accessors. No method validates a field or relates one field to another. Unset
 * fields keep the Java defaults of null, 0 or false.
 */
package ir.talbetro.boom.model.gcm;

import ir.talbetro.boom.model.websocket.WsChat;

public class PushNotificationData {

    /**
     * Plain int, so an absent id reads as 0 rather than null.
     */
    public int notificationId;
    public String title;
    public String description;
    public String url;
    /**
     * Sender and receiver are each identified twice, by a string registration id and by an int
     * user id, and the two pairs are set independently.
     */
    public String senderGcmId;
    public String receiverGcmId;
    public int senderId;
    public int receiverId;
    /**
     * Three separate sender display strings, each stored and returned exactly as given.
     */
    public String senderName;
    public String senderUserName;
    public String senderLocation;
    public String senderAvatar;
    public String icon;
    public String bigImage;
    public String action;
    public String pageName;
    /**
     * Chat message object from the websocket model; the getter returns the same instance, not a
     * copy.
     */
    public WsChat wsChat;
    /**
     * Kept as a String here, unlike the int categoryId of the stored notification row, so moving
     * it between the two needs a conversion.
     */
    public String categoryId;
    public int age;
    public int sex;
    public String saved;
    /**
     * These flags default to false, so a payload that never sets them behaves as if each were off.
     */
    public boolean startPlaying;
    public boolean showDetail;
    public boolean showDialog;
    /**
     * Two like counters stored independently; nothing here relates one to the other.
     */
    public int drawLikes;
    public int drawTotalLikes;
    /**
     * Free-form strings with no format imposed here; each is stored and returned unchanged.
     */
    public String extra;
    public String deliverType;
    public String buttonText;
    /**
     * Boxed, so unlike the int fields it can be null when no send time was given.
     */
    public Long sendTime;
    /**
     * Private, unlike the fields above, so only the accessors below can read or change the gift
     * and count values.
     */
    private int giftType;
    private String giftTitle;
    private int chatCount;
    private int tokenCount;

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSenderGcmId() {
        return senderGcmId;
    }

    public void setSenderGcmId(String senderGcmId) {
        this.senderGcmId = senderGcmId;
    }

    public String getReceiverGcmId() {
        return receiverGcmId;
    }

    public void setReceiverGcmId(String receiverGcmId) {
        this.receiverGcmId = receiverGcmId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderUserName() {
        return senderUserName;
    }

    public void setSenderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }

    public String getSenderLocation() {
        return senderLocation;
    }

    public void setSenderLocation(String senderLocation) {
        this.senderLocation = senderLocation;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public WsChat getWsChat() {
        return wsChat;
    }

    public void setWsChat(WsChat wsChat) {
        this.wsChat = wsChat;
    }

    /**
     * Returns the String category id as stored; no parsing happens here.
     */
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSaved() {
        return saved;
    }

    public void setSaved(String saved) {
        this.saved = saved;
    }

    public boolean isStartPlaying() {
        return startPlaying;
    }

    public void setStartPlaying(boolean startPlaying) {
        this.startPlaying = startPlaying;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getDrawLikes() {
        return drawLikes;
    }

    public void setDrawLikes(int drawLikes) {
        this.drawLikes = drawLikes;
    }

    public int getDrawTotalLikes() {
        return drawTotalLikes;
    }

    public void setDrawTotalLikes(int drawTotalLikes) {
        this.drawTotalLikes = drawTotalLikes;
    }

    public String getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(String deliverType) {
        this.deliverType = deliverType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * Returns the boxed value as stored; callers that unbox it must handle null.
     */
    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public int getChatCount() {
        return chatCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public int getTokenCount() {
        return tokenCount;
    }

    public void setTokenCount(int tokenCount) {
        this.tokenCount = tokenCount;
    }
}
