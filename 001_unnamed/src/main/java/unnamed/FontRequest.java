/*
 * Reads a font-family XML resource into one of two results: a provider request when the authority,
 * package and query attributes are all present, or a list of font file entries otherwise.
 * parseFontFamily moves the pull parser to the first start tag. readFontFamilyBody then reads the
 * attributes and consumes the child elements, and skipTag walks past any element that is not used.
 * Certificate string arrays named by the certs resource are Base64-decoded into byte arrays by
 * loadCertificateSets.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.compat.R;
import android.util.Base64;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontRequest {

    /**
     * Skips every event before the root element; a document with no start tag throws instead of
     * returning null.
     */
    public static FontFamilyResult parseFontFamily(XmlPullParser parser, Resources r)
            throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT);

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return readFontFamily(parser, r);
    }

    private static FontFamilyResult readFontFamily(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        // require throws unless the current event is a font-family start tag, so any other root
        // element ends here with an exception.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        final String tag = parser.getName();
        if (tag.equals("font-family")) {
            return readFontFamilyBody(parser, resources);
        } else {
            skipTag(parser);
            return null;
        }
    }

    private static FontFamilyResult readFontFamilyBody(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.FontFamily);
        String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
        String providerPackage = array.getString(R.styleable.FontFamily_fontProviderPackage);
        String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
        // Defaults apply when attributes are absent: a certs id of 0 yields no certificates, the
        // fetch strategy becomes 1 and the timeout 500 ms.
        int certsId = array.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
        int strategy = array.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);
        int timeoutMs = array.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, 500);
        // Every attribute is read before recycle, since the TypedArray must not be used
        // afterwards.
        array.recycle();
        if (authority != null && providerPackage != null && query != null) {
            // Provider families ignore their children: each child element is consumed whole by
            // skipTag until the family's end tag.
            while (parser.next() != XmlPullParser.END_TAG) {
                skipTag(parser);
            }
            List<List<byte[]>> certs = loadCertificateSets(resources, certsId);
            return new FontProviderFamily(new FontProviderRequest(authority, providerPackage,
                    query, certs), strategy, timeoutMs);
        } else {
            List<FontFile> fonts = new ArrayList<>();
            // For FontFiles
            while (parser.next() != XmlPullParser.END_TAG) {
                // Text and other non-start events are passed over; only font children are read,
                // and any other element is skipped whole.
                if (parser.getEventType() != parser.START_TAG) {
                    continue;
                }
                if(parser.getName().equals("font")) {
                    fonts.add(readFontFile(parser, resources));
                } else {
                    skipTag(parser);
                }
            }
            // A family with no font children yields null rather than an empty FontFamilyFiles.
            return fonts.isEmpty() ? null :
                    new FontFamilyFiles(fonts.toArray(new FontFile[fonts.size()]));
        }
    }

    /**
     * Returns an empty list when certsId is 0 or names an empty array. If the first entry is
     * itself a resource reference, every entry is read as a separate string array, e.g. two
     * references give two inner lists. Otherwise certsId itself is read as one string array, which
     * gives one inner list.
     */
    public static List<List<byte[]>> loadCertificateSets(Resources resources, int certsId) {
        List<List<byte[]>> certs;

        if (certsId != 0) {
            final TypedArray typedArray = resources.obtainTypedArray(certsId);
            if (typedArray.length() > 0) {
                certs = new ArrayList<>();
                final boolean isArrayOfArrays = typedArray.getResourceId(0, 0)
                        != 0;
                if (isArrayOfArrays) {
                    // Array of arrays of certificates.
                    for (int i = 0; i < typedArray.length(); i++) {
                        final int certId = typedArray.getResourceId(i, 0);
                        certs.add(FontRequest.decodeCertificates(
                                resources.getStringArray(certId)));
                    }
                } else {
                    // Single array of certificates.
                    certs.add(FontRequest.decodeCertificates(
                            resources.getStringArray(certsId)));
                }
            } else {
                certs = null;
            }
            typedArray.recycle();
        } else {
            certs = null;
        }
        if(certs == null)
            return Collections.emptyList();
        return certs;
    }

    private static List<byte[]> decodeCertificates(String[] array) {
        List<byte[]> result = new ArrayList<>();
        for(String baseString:array){
            result.add(Base64.decode(baseString, Base64.DEFAULT));
        }
        return result;
    }

    private static FontFile readFontFile(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.FontFamilyFont);
        // Weight defaults to 400 and italic to false when the attributes are absent.
        int weight = array.getInt(R.styleable.FontFamilyFont_fontWeight, 400);
        // style value 1 means italic, the default 0 is normal
        boolean isItalic = 1 ==
                array.getInt(R.styleable.FontFamilyFont_fontStyle, 0);
        int resourceId = array.getResourceId(R.styleable.FontFamilyFont_font, 0);
        // The same font attribute is read both as a resource id and as a string path; when it is
        // missing, these are 0 and null.
        String path = array.getString(R.styleable.FontFamilyFont_font);
        array.recycle();

        while (parser.next() != XmlPullParser.END_TAG) {
            skipTag(parser);
        }
        return new FontFile(path, weight, isItalic, resourceId);
    }

    /**
     * Expects the parser to be on a start tag and counts depth so that nested elements are
     * consumed too, e.g. <a><b/></a> reaches 2 at b's start, 1 at b's end and 0 at a's end,
     * leaving the parser on a's end tag.
     */
    private static void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Common type of the two parse outcomes, FontFamilyFiles and FontProviderFamily, so a caller
     * tells them apart by type.
     */
    public static interface FontFamilyResult {
    }

    /**
     * Keeps the array it is given as is and returns that same array from getFonts.
     */
    public static final class FontFamilyFiles implements FontFamilyResult {
        private final FontFile[] fonts;

        public FontFamilyFiles(FontFile[] fonts) {
            this.fonts = fonts;
        }

        public FontFile[] getFonts() {
            return fonts;
        }
    }

    public static final class FontFile {
        private final String path;
        private int weight;
        private boolean italic;

        private int resourceId;

        public FontFile(String path, int weight, boolean italic, int resourceID) {
            this.path = path;
            this.weight = weight;
            this.italic = italic;
            this.resourceId = resourceID;
        }

        public String getPath() {
            return path;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isItalic() {
            return italic;
        }

        public int getResourceId() {
            return resourceId;
        }
    }

    /**
     * Pairs the provider request with the fetch strategy and timeout read from the family
     * attributes, or their defaults of 1 and 500.
     */
    public static final class FontProviderFamily implements FontFamilyResult {
        private final FontProviderRequest request;
        private final int fetchStrategy;
        private final int timeoutMs;

        public FontProviderFamily(FontProviderRequest request, int strategy, int timeoutMs) {
            this.request = request;
            this.fetchStrategy = strategy;
            this.timeoutMs = timeoutMs;
        }

        public FontProviderRequest getRequest() {
            return request;
        }

        public int getFetchStrategy() {
            return fetchStrategy;
        }

        public int getTimeoutMs() {
            return timeoutMs;
        }
    }

}
