/*
 * Builds android Typeface objects for TypefaceFactory, either from font-provider results or from
 * font family resources. Each path first picks the entry closest to the requested style with
 * findBestMatch, then loads it. Provider fonts are read through the content resolver, and resource
 * fonts go through TypefaceFactory.createFromResource. The bytes are written to a temporary file
 * that Typeface.createFromFile reads, and that file is deleted in a finally block whether or not
 * loading succeeded. Failures return null instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import android.support.v4.provider.FontsContractCompat;

class FontTypefaceProvider implements TypefaceFactory.FactoryImpl {

    /**
     * Adapts FontInfo to FontAttributes so the shared scoring in findBestMatch can rank provider
     * results.
     */
    protected FontsContractCompat.FontInfo findBestFont(FontsContractCompat.FontInfo[] infos, int style) {
        return findBestMatch(infos, style, new FontAttributes<FontsContractCompat.FontInfo>() {
            @Override
            public int getWeight(FontsContractCompat.FontInfo info) {
                return info.getWeight();
            }

            @Override
            public boolean isItalic(FontsContractCompat.FontInfo info) {
                return info.isItalic();
            }
        });
    }

    /**
     * Returns null when no temp file can be created, when the copy fails, or when createFromFile
     * throws a RuntimeException. The stream is not closed here; the caller closes it.
     */
    protected android.graphics.Typeface createTypefaceFromStream(Context context, InputStream inputStream) {
        File file = FontFileUtils.createTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!FontFileUtils.copyToFile(file, inputStream)) {
                return null;
            }
            return android.graphics.Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    @Override
    public android.graphics.Typeface createFromFontInfoArray(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style) {
        // An empty array has no candidate, so null is returned before any stream is opened.
        if (fonts.length < 1) {
            return null;
        }
        FontsContractCompat.FontInfo bestFont = findBestFont(fonts, style);
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(bestFont.getUri());
            return createTypefaceFromStream(context, inputStream);
        } catch (IOException e) {
            return null;
        } finally {
            // Runs even when openInputStream threw, so inputStream may still be null here.
            FontFileUtils.closeQuietly(inputStream);
        }
    }

    private FontFamilyResources.FontFile findBestEntry(FontFamilyResources.FontFamily font, int style) {
        return findBestMatch(font.getEntries(), style, new FontAttributes<FontFamilyResources.FontFile>() {
            @Override
            public int getWeight(FontFamilyResources.FontFile fontFile) {
                return fontFile.getWeight();
            }

            @Override
            public boolean isItalic(FontFamilyResources.FontFile fontFile) {
                return fontFile.isItalic();
            }
        });
    }

    @Override
    public android.graphics.Typeface createFromFamilyEntry(Context context, FontFamilyResources.FontFamily family, Resources resources, int style) {
        final FontFamilyResources.FontFile bestEntry = findBestEntry(family, style);
        // findBestMatch returns null only for a family with no entries.
        if (bestEntry == null) {
            return null;
        }
        return TypefaceFactory.createFromResource(context, resources, bestEntry.getResourceId(), bestEntry.getPath(), style);
    }

    @Override
    public android.graphics.Typeface createFromResourcesFamily(Context context, Resources resources, int id,
                                                               String path, int style) {
        // Copy the font to a temp file and from that file creating the Typeface
        File tmpFile = FontFileUtils.createTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            // copyToFile returning false means the resource bytes were not written, which yields
            // null.
            if (FontFileUtils.copyToFile(tmpFile, resources, id)) {
                return Typeface.createFromFile(tmpFile.getPath());
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    /**
     * Helper interface for abstracting out getting the weight & italic style of a font file.
     */
    interface FontAttributes<T> {
        int getWeight(T font);

        boolean isItalic(T font);
    }

    /**
     * Returns the entry whose weight and italic flag are closest to the requested style.
     * A weight difference counts double, a mismatching italic flag adds one.
     */
    private static <T> T findBestMatch(T[] ts, int style, FontAttributes<T> attr) {
        // Example: style BOLD|ITALIC targets weight 700, italic. A 700 upright font scores 1 and a
        // 400 italic font scores 600, so the upright bold one wins.
        int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean isTargetItalic = (style & Typeface.ITALIC) != 0;

        int bestScore = Integer.MAX_VALUE;
        T bestMatch = null;
        for (T font : ts) {

            int score = Math.abs(attr.getWeight(font) - targetWeight) * 2;
            if (attr.isItalic(font) != isTargetItalic) {
                score += 1;
            }
            // The strict comparison keeps the earliest of several equally scored entries; an empty
            // array leaves bestMatch null.
            if (bestMatch == null || bestScore > score) {
                bestMatch = font;
                bestScore = score;
            }
        }
        return bestMatch;
    }
}
