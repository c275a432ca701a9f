package ir.talbetro.boom.model;

import com.google.gson.annotations.SerializedName;

import ir.talbetro.boom.model.rest.NearbyUserSerializer;

import java.io.Serializable;
import java.util.List;

/**
 * The nearby search result.
 */
public class NearbyResult implements Serializable{

    /**
     * The result count.
     */
    @SerializedName("total_count") private int totalCount;

    /**
     * The current page we fetched from server.
     */
    @SerializedName("page_number") private int pageNumber;

    /**
     * The total number of pages.
     */
    @SerializedName("total_page") private int totalPageCount;

    /**
     * The scope that search done upon it.
     */
    private int scope;

    /**
     * The data available in response.
     */
    private List<NearbyUserSerializer> data;

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public int getScope() {
        return scope;
    }

    /**
     * Null when the data key is absent, which is different from an empty list.
     */
    public List<NearbyUserSerializer> getData() {
        return data;
    }
}
