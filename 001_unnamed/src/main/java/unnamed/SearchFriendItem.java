/*
 * Carries one invite's sender details, category and start flag as fields set once by the
 * constructor; only the sender id and invite id can be read back through this class.
 */
package unnamed;

/**
 * A play invite from a friend, posted on the event bus when its push arrives. inviteId is the
 * sender's push token, to which answers to the invite are sent.
 */
public class SearchFriendItem {
    private int senderId;
    private String senderName;
    private String senderAvatar;
    private int sex;
    private int categoryId;
    private String inviteId;
    private String senderUserName;
    private boolean startPlaying;

    /**
     * Stores each argument as given with no checks, so null strings stay null.
     */
    public SearchFriendItem(int senderId, String senderName, String senderAvatar, int sex,
                            int categoryId, String inviteId, String senderUserName,
                            boolean startPlaying) {
        this.senderId = senderId;
        this.senderName = senderName;
        this.senderAvatar = senderAvatar;
        this.sex = sex;
        this.categoryId = categoryId;
        this.inviteId = inviteId;
        this.senderUserName = senderUserName;
        this.startPlaying = startPlaying;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getInviteId() {
        return inviteId;
    }
}
