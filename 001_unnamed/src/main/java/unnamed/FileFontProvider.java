/*
 * Builds a Typeface from font-provider results. It loads the font straight from its file path when
 * it can, and otherwise reads the open descriptor as a stream. Through FontTypefaceProvider it
 * uses findBestFont to pick one entry and createTypefaceFromStream for the fallback.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import android.support.v4.provider.FontsContractCompat;

class FileFontProvider extends FontTypefaceProvider {

    private File resolveFilePath(final ParcelFileDescriptor descriptor) {
        // For a descriptor with fd 42 this path is /proc/self/fd/42, a link that resolves to the
        // file the descriptor refers to.
        final File fd = new File("/proc/self/fd/" + descriptor.getFd());
        File file = null;
        try {
            final String pathStr = Os.readlink(fd.getAbsolutePath());
            // A File is returned only when the link target is a regular file. A non-regular
            // target, or a readlink or stat failure, gives null, which sends the caller to the
            // stream path.
            if (OsConstants.S_ISREG(Os.stat(pathStr).st_mode)) file = new File(pathStr);
        } catch (ErrnoException ignored) {
        }
        return file;
    }

    @Override
    public Typeface createFromFontInfoArray(final Context context,
                      final CancellationSignal cancellationSignal,
                      final FontsContractCompat.FontInfo[] fonts, final int style) {
        // An empty array returns null before any provider call is made.
        if (fonts.length < 1) {
            return null;
        }

        final FontsContractCompat.FontInfo font = findBestFont(fonts, style);

        final ContentResolver resolver = context.getContentResolver();
        // Try-with-resources closes the descriptor on every return path. Any IOException,
        // including one raised while opening, makes the method return null.
        try (final ParcelFileDescriptor descriptor = resolver.openFileDescriptor(font.getUri(), "r", cancellationSignal)) {
            // Try reading the file from /proc/self/fd/### to directly load it by path
            File file = resolveFilePath(descriptor);
            if (file != null && file.canRead()) {
                return Typeface.createFromFile(file);
            }

            // If the file is not accessible, create it from file descriptor.
            try (final FileInputStream inputStream = new FileInputStream(descriptor.getFileDescriptor())) {
                return super.createTypefaceFromStream(context, inputStream);
            }
        } catch (IOException ignored) {
        }
        return null;
    }
}
