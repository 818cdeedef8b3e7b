package coldfusion.image;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

/**
 * A ColdFusion image value: a BufferedImage. Duplicating an image copies its pixels, so the copy
 * can be drawn on without changing the source.
 */
public class Image {

    private BufferedImage img;

    public Image(Image source) {
        BufferedImage src = source.img;
        if (src != null) {
            ColorModel cm = src.getColorModel();
            WritableRaster raster = src.copyData(src.getRaster().createCompatibleWritableRaster());
            this.img = new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
        }
    }
}
