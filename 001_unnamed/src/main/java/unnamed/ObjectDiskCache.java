/*
 * Stores each string on disk as one UTF-8 file in a single directory, named from the app version
 * and the key's hash in hex. put writes the whole value over any earlier file, then trims the
 * directory: it deletes the oldest-modified files until the summed file sizes are within maxSize.
 * get reads a file back in full. Every file in the directory counts toward the size and can be
 * deleted by trimming or clear, including files this class did not write.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Size-bounded store of text entries, one file per key in a directory. When a write takes the
 * directory over its size limit, the least recently written entries are removed.
 */
public class ObjectDiskCache {
    private static final String UTF_8 = "UTF-8";
    private final File directory;
    private final int appVersion;
    private final long maxSize;

    public ObjectDiskCache(File directory, int appVersion, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.maxSize = maxSize;
        directory.mkdirs();
    }

    private File fileFor(String key) {
        // Example: version 3 and a key whose hashCode is 255 give the file "3.ff". A negative hash
        // gives eight hex digits, because toHexString treats it as unsigned.
        return new File(directory, appVersion + "." + Integer.toHexString(key.hashCode()));
    }

    /** The stored text for the key, or null when there is none. */
    public String get(String key) throws IOException {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        // The buffer is sized from the file length, cast to int.
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // A read can return fewer bytes than asked for, so the loop keeps reading until the
            // buffer is full or the stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        } finally {
            in.close();
        }
        return new String(data, UTF_8);
    }

    public void put(String key, String value) throws IOException {
        OutputStream out = new FileOutputStream(fileFor(key));
        try {
            out.write(value.getBytes(UTF_8));
        } finally {
            out.close();
        }
        // Trimming runs after the write so the new entry counts toward the total. Being the
        // newest, it is the last to be deleted.
        trimToSize();
    }

    private void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        // Sorted oldest lastModified first, so the oldest files are deleted first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Example: maxSize 100 and files of 60, 50 and 30 bytes, oldest first. The total is 140;
        // deleting the 60-byte file leaves 80 and the loop stops.
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    /** Removes every entry. */
    public void clear() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
