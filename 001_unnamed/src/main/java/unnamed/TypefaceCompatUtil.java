package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Provide font utility methods.
 */
public class TypefaceCompatUtil {

    /**
     * Creates a uniquely named temporary font file in the cache directory.
     *
     * @return The created font file or null on an error.
     */
    public static File createTempFontFile(Context context) {
        File tempFontFile;
        // Process id, thread id and a counter keep names apart across processes and threads
        // sharing the cache dir, e.g. ".font1234-5678-0".
        String fileName = ".font" + android.os.Process.myPid() + "-"
                + android.os.Process.myTid() + "-";
        // Tries up to 100 suffixes. createNewFile returns false when the name already exists, so
        // the next suffix is tried. If every suffix fails, the method returns null.
        for (int i = 0; i < 100; i++) {
            tempFontFile = new File(context.getCacheDir(), fileName + i);

            try {
                if (tempFontFile.createNewFile()) {
                    return tempFontFile;
                }
            } catch (IOException ignore) {
            }
        }

        return null;
    }

    /**
     * Memory maps the content of the given file into a read-only ByteBuffer.
     *
     * @param file The File to be mapped.
     * @return A ByteBuffer containing the File contents.
     */
    private static ByteBuffer mapFile(File file) {
        ByteBuffer buffer = null;

        // try-with-resources closes the stream once the mapping exists. A FileChannel mapping
        // stays valid after its channel is closed.
        try (FileInputStream inputStream = new FileInputStream(file)) {
            FileChannel channel = inputStream.getChannel();
            long fileSize = channel.size();
            buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, fileSize);
        } catch (IOException ignore) {
            buffer = null;
        }

        return buffer;
    }

    /**
     * Attempts to memory map the content of the Uri in a read-only way to a ByteBuffer.
     *
     * @param context The current context
     * @param filePath A URI pointing to the content to be mapped.
     * @param signal A signal to cancel opening the content.
     * @return A ByteBuffer containing the Uri content or null on an error.
     */
    public static ByteBuffer mapUri(Context context, CancellationSignal signal,
                                    Uri filePath) {
        ByteBuffer buffer = null;
        ContentResolver resolver = context.getContentResolver();

        // A missing Uri makes the resolver throw FileNotFoundException, which is an IOException,
        // so that case returns null.
        try (ParcelFileDescriptor desc = resolver.openFileDescriptor(filePath, "r", signal)) {
            try (FileInputStream inputStream = new FileInputStream(desc.getFileDescriptor())) {
                FileChannel channel = inputStream.getChannel();
                long fileSize = channel  .size();
                buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, fileSize);
            }

        } catch (IOException ignore) {
            buffer = null;
        }

        return buffer;
    }

    /**
     * Converts a font file in an res/raw/ into a byte buffer using temp files.
     *
     * @param context  The current context.
     * @param res      Resources to access the raw font file.
     * @param resId    The resId of the font resource.
     * @return A ByteBuffer containing the content of resId
     */
    public static ByteBuffer mapRawResource(Context context, Resources res, int resId) {
        // The finally block deletes the temp file on every path, including after a successful map.
        File tempFontFile = createTempFontFile(context);
        if (tempFontFile == null) return null;

        try {
            boolean copyResult = copyRawResourceToFile(
                    tempFontFile, res, resId);

            if (copyResult) {
                return mapFile(tempFontFile);
            }

            return null;
        } finally {
            tempFontFile.delete();
        }
    }

    /**
     * Attempts to copy the content of an InputStream to a File.
     *
     * @param file        The File to copy the content to.
     * @param inputStream   The InputStream with the source content.
     * @return true on success.
     */
    public static boolean copyToFile(File file, InputStream inputStream) {
        FileOutputStream outputStream = null;
        boolean copy = false;
        try {
            // append=false truncates any existing content, so the file holds only this stream's
            // bytes.
            outputStream = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int readLen = 0;
            // read returns -1 only at end of stream. Writing readLen rather than buffer.length
            // keeps stale bytes from the last partial read out of the file.
            while ((readLen = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readLen);
            }
            copy = true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: "
                    + e.getMessage());
            copy  = false;
        } finally {
            // Only the output stream is closed here. The caller owns inputStream and closes it.
            closeQuietly(outputStream);
        }
        return copy;
    }

    /**
     * Copies the font data from a raw resource font file into the given file.
     *
     * @param file   File to write the font data.
     * @param res    Resources to access the raw font file.
     * @param resId  ResourceId of the raw font file.
     * @return true on success.
     */
    public static boolean copyRawResourceToFile(File file, Resources res, int resId) {
        InputStream inputStream = null;
        try {
            // If this throws for an unknown id, finally still runs with a null stream, which
            // closeQuietly accepts.
            inputStream = res.openRawResource(resId);
            return copyToFile(file, inputStream);
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Closes the given closeable swallowing any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        // Accepts null so callers can close in a finally block even when opening failed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
