/*
 * A value object that identifies rendered text by font family, style, height, text, color and
 * bounds. equals compares all six fields, and hashCode adds their hashes. This lets equal requests
 * map to one cached entry.
 */
package coldfusion.document;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * 
 * Used as the key in the defineText cache. use equals and hashcode for the key comparison
 *  
 */
class DefineTextKey {

	private String familyName;

	private int style;

	private double height;

	private String text;

	private Color color;

	private Rectangle2D bounds;

	public DefineTextKey(String familyName, int style, double height, String text, Color color, Rectangle2D bounds) {
		this.familyName = familyName;
		this.style = style;
		this.height = height;
		this.text = text;
		this.color = color;
		this.bounds = bounds;
	}

	public boolean equals(Object object) {
		boolean isEqual = false;
		if (object instanceof DefineTextKey) {
			DefineTextKey t = (DefineTextKey) object;
			// None of the four object fields may be null, because each is dereferenced here.
			// Heights must be exactly equal as doubles.
			if (this.familyName.equals(t.familyName) && this.style == t.style && this.height == t.height
					&& this.color.equals(t.color) && this.text.equals(t.text) && this.bounds.equals(t.bounds)) {
				isEqual = true;
			}
		}
		return isEqual;
	}

	public int hashCode() {		
		// The height is truncated, so 12.7 and 12.2 both add 12. Equal keys still hash alike, and
		// equals then separates the two keys.
		int hashCode = this.familyName.hashCode() + this.text.hashCode() + this.color.hashCode() + 
					this.bounds.hashCode() + this.style + (int) this.height;
		return hashCode;
	}
}
