// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.graphics.images;

import java.awt.Image;

public class LosslessImage {
    private final Image image;
    public LosslessImage(Image image) { this.image = image; }
    public Image getImage() { return image; }
}
