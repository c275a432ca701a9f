/*
 * Holds a per-user counter and a long time value, plus the shared limit constant of 30. Nothing in
 * this class compares the counter against that constant.
 */
package ir.talbetro.boom.model;

import java.beans.ConstructorProperties;

public class UserPlayLimit {

    public static final int PLAY_WITH_ONE_USER_LIMIT = 30;

    private int userId;
    private int limitCount;
    private long limitTime;


    @ConstructorProperties(value = {"userId", "limitCount", "limitTime"})
    public UserPlayLimit(int userId, int limitCount, long limitTime) {
        this.userId = userId;
        this.limitCount = limitCount;
        this.limitTime = limitTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public long getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(long limitTime) {
        this.limitTime = limitTime;
    }

    /**
     * Zeros the counter and the time together, so a reset instance reads limitCount 0 and
     * limitTime 0 and keeps its userId.
     */
    public void resetCounts() {
        this.limitCount = 0;
        this.limitTime = 0;
    }
}
