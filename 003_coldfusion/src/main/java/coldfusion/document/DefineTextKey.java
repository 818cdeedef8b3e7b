/*
 * Value key combining font family, style, height, text, colour and bounds, with equals and
 * hashCode defined over those fields for use in hash-based collections.
 */
package coldfusion.document;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

class DefineTextKey {
    private String familyName;
    private int style;
    private double height;
    private String text;
    private java.awt.Color color;
    private Rectangle2D bounds;
    
    public DefineTextKey(String familyName, int style, double height, 
                         String text, java.awt.Color color, Rectangle2D bounds) {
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
            // Every field must match. Height is compared with ==, so a key whose height is NaN is
            // never equal even to itself, and a null field in this key throws
            // NullPointerException.
            if (this.familyName.equals(t.familyName) &&
                this.style == t.style &&
                this.height == t.height && 
                this.color.equals(t.color) && 
                this.text.equals(t.text) &&
                this.bounds.equals(t.bounds)) {
             isEqual = true;    
            }
        }
        return isEqual;
    }
    
    public int hashCode() {
        // Sums the field hashes plus style and the height truncated to int; for example, heights
        // 12.0 and 12.7 both add 12. Equal keys still get equal hashes, because equals compares
        // every summed part.
        int hashCode = this.familyName.hashCode() + this.text.hashCode() + 
            this.color.hashCode() + this.bounds.hashCode() + 
            this.style + (int) this.height;
        return hashCode;
    }
    
    
} //end class DefineTextKey
