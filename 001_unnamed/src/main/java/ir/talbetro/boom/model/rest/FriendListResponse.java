/*
 * Gson maps the snake_case keys onto the fields, and a missing numeric key reads as 0. pageNumber
 * has no getter, so callers see only the two totals and the rows.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the friend, block or invitation list. A missing "data" key leaves data null.
 */
public class FriendListResponse {
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("total_page")
    private int totalPage;
    @SerializedName("page_number")
    private int pageNumber;
    private List<UserSerializer> data;

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<UserSerializer> getData() {
        return data;
    }
}
