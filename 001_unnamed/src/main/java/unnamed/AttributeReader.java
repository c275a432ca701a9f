/*
 * Reads attribute values for objects inflated from XML, but only for attributes written in the
 * parser's current element under the Android namespace. Callers first get a TypedArray through
 * obtainStyledAttributes, then pass it with the same parser to a typed getter. If the element
 * lacks the attribute, the getter returns the default (or null) without reading the array.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads attributes from tyle, style and xml.
 * 
 */
public class AttributeReader {
	
	/**
	 * Uses the fixed Android namespace URI, so attributes that are unprefixed or in another
	 * namespace count as absent.
	 */
	public static boolean hasAttribute(XmlPullParser parser, String attr){
		return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attr) != null;
	}
	
	/**
	 * Because of the hasAttribute gate, a value that only a theme or style supplies is ignored and
	 * defValue comes back; every getter below works this way.
	 */
	public static float getFloatAttribute(TypedArray array, XmlPullParser parser, String attr, int attrId, float defValue){
		if(hasAttribute(parser, attr))
			return array.getFloat(attrId, defValue);
		return defValue;
	}
	
	public static boolean getBooleanAttribute(TypedArray array, XmlPullParser parser, String attr, int attrId, boolean defValue){
		if(hasAttribute(parser, attr))
			return array.getBoolean(attrId, defValue);
		return defValue;
	}
	
	public static int getIntAttribute(TypedArray array, XmlPullParser parser, String attr, int attrId, int defValue){
		if(hasAttribute(parser, attr))
			return array.getInt(attrId, defValue);
		return defValue;
	}	
	
	public static int getColorAttribute(TypedArray array, XmlPullParser parser, String attr, int attrId, int defValue){
		if(hasAttribute(parser, attr))
			return array.getColor(attrId, defValue);
		return defValue;
	}	
	
	public static int getResourceIdAttribute(TypedArray array, XmlPullParser parser, String attr, int attrId, int defValue){
		if(hasAttribute(parser, attr))
			return array.getResourceId(attrId, defValue);
		return defValue;
	}	
	
	public static String getStringAttribute(TypedArray array, XmlPullParser parser, String attr, int attrId){
		if(hasAttribute(parser, attr))
			return array.getString(attrId);
		return null;
	}	
	
	public static TypedValue getTypedValueAttribute(TypedArray array, XmlPullParser parser, String attr, int attrId){
		if(hasAttribute(parser, attr))
			return array.peekValue(attrId);
		return null;
	}	
	
	/**
	 * A null theme resolves against the Resources alone, with no theme; otherwise no default style
	 * attribute or resource is applied (both 0).
	 */
	public static TypedArray obtainStyledAttributes(Resources res, Resources.Theme theme, AttributeSet attrs, int[] set){
		return theme == null ? res.obtainAttributes(attrs, set) : theme.obtainStyledAttributes(attrs, set, 0, 0);
	}
	
}
