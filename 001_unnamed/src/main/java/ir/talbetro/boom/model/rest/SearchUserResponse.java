/*
 * One page of user-search results from Gson: the users in data, the total count, the page number
 * and page total, a time_left value, and flags for advance search and for searching other
 * locations. Each field has a plain getter and setter, so code can fill or change a page without
 * parsing.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchUserResponse {
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("has_advance_search")
    private boolean hasAdvanceSearch;
    @SerializedName("page_number")
    private int pageNumber;
    /**
     * "total_page" feeds totalPageCount and "search_other_locations" feeds searchInOtherLocation.
     * The annotation strings, not the field names, must match the server.
     */
    @SerializedName("total_page")
    private int totalPageCount;
    @SerializedName("time_left")
    private int timeLeft;
    @SerializedName("search_other_locations")
    private boolean searchInOtherLocation;
    /**
     * This field has no annotation, so the JSON key is "data". A missing key leaves it null, not
     * an empty list.
     */
    private List<SearchUserSerializer> data;



    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public List<SearchUserSerializer> getData() {
        return data;
    }

    public void setData(List<SearchUserSerializer> data) {
        this.data = data;
    }

    public boolean isHasAdvanceSearch() {
        return hasAdvanceSearch;
    }

    public void setHasAdvanceSearch(boolean hasAdvanceSearch) {
        this.hasAdvanceSearch = hasAdvanceSearch;
    }

    public boolean isSearchInOtherLocation() {
        return searchInOtherLocation;
    }

    public void setSearchInOtherLocation(boolean searchInOtherLocation) {
        this.searchInOtherLocation = searchInOtherLocation;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }
}
