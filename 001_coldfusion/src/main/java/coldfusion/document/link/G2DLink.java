/*
 * Receives hyperlinks and alternate text from drawing code, pinned to shapes or images; the int
 * passed to addLink is presumably one of the three link type constants.
 */
package coldfusion.document.link;

import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

public interface G2DLink {
    public static final int external_link = 0;//Link Type constants
    public static final int internal_reference_anchor = 1;//Link Type constants
    public static final int internal_reference_target = 2;//Link Type constants
    void addLink(String paramString, int paramInt, AffineTransform paramAffineTransform, Shape paramShape);

    void addAltText(Shape paramShape, String paramString);

    void addAltText(Image paramImage, String paramString);
}
