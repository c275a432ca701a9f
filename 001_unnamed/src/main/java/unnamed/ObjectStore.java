/*
 * Turns objects into JSON with one Gson instance and stores the text through ObjectDiskCache, so
 * entries are subject to its size trimming. Reading parses the stored JSON back as the requested
 * type.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Keeps objects in an ObjectDiskCache as JSON: put writes an object under a key, get reads it
 * back as the given type (null when the key holds nothing).
 */
public class ObjectStore {
    private final ObjectDiskCache cache;
    private final Gson gson = new Gson();

    private ObjectStore(ObjectDiskCache cache) {
        this.cache = cache;
    }

    public static ObjectStore create(ObjectDiskCache cache) {
        return new ObjectStore(cache);
    }

    public void put(String key, Object value) throws IOException {
        cache.put(key, gson.toJson(value));
    }

    /** Writes like put, then tells the callback how the write ended. */
    public void putWithCallback(String key, Object value, CacheCallback callback) {
        try {
            put(key, value);
            // onSuccess is called only after the write and the trim finished without throwing.
            if (callback != null) callback.onSuccess();
        } catch (Exception e) {
            if (callback != null) callback.onFailure(e);
        }
    }

    /** Reads the entry back as the given type; elementClass names what the entry holds. */
    public Object get(String key, Class<?> elementClass, Type type) throws IOException {
        String json = cache.get(key);
        // A missing entry returns null without calling Gson. Otherwise the JSON is parsed as type.
        return json == null ? null : gson.fromJson(json, type);
    }
}
