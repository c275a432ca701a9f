/*
 * Serializable Gson model of updated store counts for chat, help, image help and tokens, built
 * either by Gson or through the four-argument constructor.
 */
package ir.talbetro.boom.model.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateStoreItemResponse implements Serializable {
    @SerializedName("chat_count")
    private int chatCount;
    @SerializedName("help_count")
    private int helpCount;
    @SerializedName("image_help_count")
    private int imageHelpCount;
    @SerializedName("token_count")
    private int keyCount;

    /**
     * ConstructorProperties names the constructor arguments in order so that bean tools can match
     * them to properties. Gson itself reads fields by their annotation keys.
     */
    @java.beans.ConstructorProperties({"chatCount", "helpCount", "imageHelpCount", "keyCount"})
    public UpdateStoreItemResponse(int chatCount, int helpCount, int imageHelpCount, int keyCount) {
        this.chatCount = chatCount;
        this.helpCount = helpCount;
        this.imageHelpCount = imageHelpCount;
        this.keyCount = keyCount;
    }

    public int getChatCount() {
        return chatCount;
    }

    public int getHelpCount() {
        return helpCount;
    }

    public int getImageHelpCount() {
        return imageHelpCount;
    }

    public int getKeyCount() {
        return keyCount;
    }

}
