/*
 * Serializes a Painting to JSON, passes that text to GzipUtils.compressString, and keeps the
 * returned bytes. getDecodedUserPainting reverses both steps to rebuild a Painting.
 */
package ir.talbetro.boom.model.websocket;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import ir.talbetro.boom.model.painting.Painting;

import java.io.IOException;
import java.io.StringReader;

import unnamed.GzipUtils;

public class UserDrawing {
    public int choseTime;
    public int scoreSum;
    public byte[] encodeUserDrawing;

    /**
     * If compression throws IOException, the stack trace is printed and encodeUserDrawing stays
     * null.
     */
    public UserDrawing(Painting userDrawing) {
        try {
            Gson gson = new Gson();
            String streamPainting = gson.toJson(userDrawing);
            encodeUserDrawing = GzipUtils.compressString(streamPainting);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reader is lenient, so slightly malformed JSON still parses. Any exception raised while
     * decompressing or parsing is printed, and the method then returns null.
     */
    public Painting getDecodedUserPainting() {
        Painting userPainting = null;
        try {
            String decodedUserPainting = GzipUtils.decompressString(encodeUserDrawing);
            Gson gson = new Gson();
            JsonReader jsonReader = new JsonReader(new StringReader(decodedUserPainting));
            jsonReader.setLenient(true);
            userPainting = gson.fromJson(jsonReader, Painting.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userPainting;
    }
}
