package coldfusion.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Base64;
import javax.imageio.ImageIO;
import javax.servlet.jsp.PageContext;
import coldfusion.image.core.ImageExceptions;
import coldfusion.runtime.Struct;
import coldfusion.util.Utils;

/**
 * A ColdFusion image value: a BufferedImage. Duplicating an image copies its pixels, so the copy
 * can be drawn on without changing the source.
 */
public class Image {

    /** Interpolation of resize: bicubic with the quality rendering hints. */
    public static final int HIGHESTQUALITY = 1;

    private BufferedImage img;
    private String source;
    private final RenderingHints hints = new RenderingHints(null);

    public Image() {
    }

    public Image(BufferedImage img) {
        this.img = img;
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

    public void setCurrentImage(BufferedImage img) {
        this.img = img;
    }

    public int getWidth() {
        return img.getWidth();
    }

    public int getHeight() {
        return img.getHeight();
    }

    /** A rendering hint for the drawing done by resize, rotate and addBorder. */
    public void setRenderingHint(RenderingHints.Key key, Object value) {
        hints.put(key, value);
    }

    /**
     * @return the image converted to RGB when it is in a CMYK colour space, else null
     */
    public BufferedImage convertCMYKToRGB() {
        if (img == null || img.getColorModel().getColorSpace().getType() != ColorSpace.TYPE_CMYK) {
            return null;
        }
        BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        new ColorConvertOp(hints).filter(img, rgb);
        return rgb;
    }

    /**
     * Resizes to the given width and height, in pixels or as "n%" of the current size; an empty
     * one keeps the aspect ratio of the other.
     */
    public void resize(String width, String height, int interpolation) {
        int w = size(width, img.getWidth());
        int h = size(height, img.getHeight());
        if (w <= 0 && h <= 0) {
            throw new IllegalArgumentException("The width and the height of the image are both empty.");
        }
        if (w <= 0) {
            w = Math.max(1, (int) Math.round((double) img.getWidth() * h / img.getHeight()));
        } else if (h <= 0) {
            h = Math.max(1, (int) Math.round((double) img.getHeight() * w / img.getWidth()));
        }
        BufferedImage out = new BufferedImage(w, h, imageType());
        Graphics2D g = out.createGraphics();
        g.addRenderingHints(hints);
        if (interpolation == HIGHESTQUALITY) {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        }
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        img = out;
    }

    /**
     * Surrounds the image with a border of the given thickness in a colour ("#rrggbb" or a colour
     * name such as "red"); type "CONSTANT" fills the border with the colour.
     */
    public void addBorder(int thickness, String type, String color) {
        BufferedImage out = new BufferedImage(img.getWidth() + 2 * thickness,
                img.getHeight() + 2 * thickness, imageType());
        Graphics2D g = out.createGraphics();
        g.addRenderingHints(hints);
        g.setColor(toColor(color));
        g.fillRect(0, 0, out.getWidth(), out.getHeight());
        g.drawImage(img, thickness, thickness, null);
        g.dispose();
        img = out;
    }

    /**
     * Rotates the image by angle degrees (clockwise) about (x, y); the result is large enough to
     * hold the whole rotated image.
     */
    public void rotate(int x, int y, float angle, String interpolation) {
        AffineTransform t = AffineTransform.getRotateInstance(Math.toRadians(angle), x, y);
        java.awt.geom.Rectangle2D bounds = t.createTransformedShape(
                new java.awt.Rectangle(0, 0, img.getWidth(), img.getHeight())).getBounds2D();
        AffineTransform shift = AffineTransform.getTranslateInstance(-bounds.getX(), -bounds.getY());
        shift.concatenate(t);
        Object type = "bicubic".equalsIgnoreCase(interpolation) ? RenderingHints.VALUE_INTERPOLATION_BICUBIC
                : "bilinear".equalsIgnoreCase(interpolation) ? RenderingHints.VALUE_INTERPOLATION_BILINEAR
                : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
        BufferedImage out = new BufferedImage((int) Math.ceil(bounds.getWidth()),
                (int) Math.ceil(bounds.getHeight()), imageType());
        // drawn as resize draws: the transform op takes only some pairs of source and target types
        Graphics2D g = out.createGraphics();
        g.addRenderingHints(hints);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, type);
        g.drawImage(img, shift, null);
        g.dispose();
        img = out;
    }

    /**
     * @return width, height, source and the colour model of the image
     */
    public Struct info() {
        Struct info = new Struct();
        info.put("width", Integer.valueOf(img.getWidth()));
        info.put("height", Integer.valueOf(img.getHeight()));
        info.put("source", source == null ? "" : source);
        ColorModel cm = img.getColorModel();
        Struct colormodel = new Struct();
        colormodel.put("colormodel_type", cm.getClass().getSimpleName());
        colormodel.put("num_components", Integer.valueOf(cm.getNumComponents()));
        colormodel.put("num_color_components", Integer.valueOf(cm.getNumColorComponents()));
        colormodel.put("pixel_size", Integer.valueOf(cm.getPixelSize()));
        colormodel.put("alpha_channel_support", Boolean.valueOf(cm.hasAlpha()));
        colormodel.put("alpha_premultiplied", Boolean.valueOf(cm.isAlphaPremultiplied()));
        info.put("colormodel", colormodel);
        return info;
    }

    /**
     * Writes the image to a file (relative paths resolve against the page) in the format of its
     * extension; an existing file is replaced only with overwrite.
     */
    public void write(String destination, float quality, boolean overwrite, PageContext pageContext) {
        String path = Utils.getFileFullPath(destination, pageContext, true);
        if (!overwrite && new File(path).exists()) {
            throw new ImageExceptions.FileOverwriteException(path);
        }
        int dot = path.lastIndexOf('.');
        String format = dot < 0 ? "png" : path.substring(dot + 1).toLowerCase();
        ImageWriter.writeImage(this, format, path, quality);
    }

    private int imageType() {
        return img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
    }

    private static int size(String value, int current) {
        if (value == null || value.trim().length() == 0) {
            return 0;
        }
        value = value.trim();
        if (value.endsWith("%")) {
            return (int) Math.round(current * Double.parseDouble(value.substring(0, value.length() - 1)) / 100);
        }
        return Integer.parseInt(value);
    }

    private static Color toColor(String color) {
        String c = color.trim();
        if (c.startsWith("#")) {
            c = c.substring(1);
        }
        try {
            return new Color(Integer.parseInt(c, 16));
        } catch (NumberFormatException e) {
            try {
                return (Color) Color.class.getField(color.trim().toLowerCase()).get(null);
            } catch (Exception ex) {
                throw new IllegalArgumentException("Invalid colour: " + color);
            }
        }
    }
}
