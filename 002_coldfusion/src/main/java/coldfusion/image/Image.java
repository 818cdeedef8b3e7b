package coldfusion.image;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Base64;
import javax.imageio.ImageIO;
import javax.servlet.jsp.PageContext;
import coldfusion.util.Utils;

/**
 * A ColdFusion image value: a BufferedImage. Duplicating an image copies its pixels, so the copy
 * can be drawn on without changing the source.
 */
public class Image {

    private BufferedImage img;
    private String source;

    public Image() {
    }

    public Image(byte[] data) {
        this.img = ImageReader.readImage(data);
    }

    /** Reads the image from a http(s) URL or a file path (relative paths resolve against the page). */
    public Image(String source, PageContext pageContext) {
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                this.img = ImageReader.readImage(new URL(source));
                this.source = source;
            } else {
                String path = Utils.getFileFullPath(source, pageContext, true);
                this.img = ImageReader.readImage(new File(path));
                this.source = path;
            }
        } catch (java.net.MalformedURLException e) {
            throw new ImageReader.ImageReadingException(e.getMessage());
        }
    }

    /** Reads the image from base64 data, optionally in a "data:...;base64," URL. */
    public void readBase64(String base64) {
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma > 0) {
            base64 = base64.substring(comma + 1);
        }
        this.img = ImageReader.readImage(Base64.getMimeDecoder().decode(base64.trim()));
    }

    public String getBase64String(String format) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (!ImageIO.write(img, format, bos)) {
                throw new ImageWriter.ImageWritingException(null, format);
            }
        } catch (IOException e) {
            throw new ImageWriter.ImageWritingException(e, format);
        }
        return Base64.getEncoder().encodeToString(bos.toByteArray());
    }

    public BufferedImage getCurrentImage() {
        return img;
    }

    public String getSource() {
        return source;
    }

    public Image(Image source) {
        BufferedImage src = source.img;
        if (src != null) {
            ColorModel cm = src.getColorModel();
            WritableRaster raster = src.copyData(src.getRaster().createCompatibleWritableRaster());
            this.img = new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
        }
        this.source = source.source;
    }
}
