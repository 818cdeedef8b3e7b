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
    /**
     * Starts empty and is filled only by setRenderingHint. It applies to every drawing and filter
     * operation that passes it on.
     */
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
            // The URL branch records the URL and the file branch records the resolved full path,
            // so getBlob and getMetadata can reopen the same source.
            throw new ImageReader.ImageReadingException(e.getMessage());
        }
    }

    /** Reads the image from base64 data, optionally in a "data:...;base64," URL. */
    public void readBase64(String base64) {
        int comma = base64.indexOf(',');
        // The prefix is stripped only for a data URL. The MIME decoder skips characters outside
        // the base64 alphabet, so line breaks in the data are allowed.
        if (base64.startsWith("data:") && comma > 0) {
            base64 = base64.substring(comma + 1);
        }
        this.img = ImageReader.readImage(Base64.getMimeDecoder().decode(base64.trim()));
    }

    public String getBase64String(String format) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // ImageIO.write returns false when no writer exists for the format; that case is
            // reported with no cause.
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
            // copyData fills a new raster, so the copy's pixels are independent of the source. The
            // colour model and premultiplied state are kept. An image with no pixels stays null.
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
        // Returns null both without an image and for a non-CMYK image, so the caller keeps the
        // current image.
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
        // size gives 0 for an empty value; a negative value is treated the same.
        if (w <= 0 && h <= 0) {
            throw new IllegalArgumentException("The width and the height of the image are both empty.");
        }
        if (w <= 0) {
            // Keeps the aspect ratio with at least 1 pixel. For example, 400x300 with width "200"
            // and empty height gives round(300*200/400) = 150.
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
        // The whole new canvas is filled with the colour first. Drawing the image at (thickness,
        // thickness) then leaves a band of that width on each side.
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
        // These are the bounds of the rotated rectangle, which may start at negative coordinates.
        java.awt.geom.Rectangle2D bounds = t.createTransformedShape(
                new java.awt.Rectangle(0, 0, img.getWidth(), img.getHeight())).getBounds2D();
        // concatenate applies the rotation first and then the shift, moving the bounds' top-left
        // corner to (0, 0). The ceil below covers the fractional edge pixels.
        AffineTransform shift = AffineTransform.getTranslateInstance(-bounds.getX(), -bounds.getY());
        shift.concatenate(t);
        // Any value other than bicubic or bilinear, including null, gives nearest neighbour.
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
        // An image with no source reports "" rather than null.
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
        // The existing-file check comes before encoding, so nothing is written when it fails.
        if (!overwrite && new File(path).exists()) {
            throw new ImageExceptions.FileOverwriteException(path);
        }
        int dot = path.lastIndexOf('.');
        // The format is the text after the last dot, lowercased; "png" is used when there is no
        // dot.
        String format = dot < 0 ? "png" : path.substring(dot + 1).toLowerCase();
        ImageWriter.writeImage(this, format, path, quality);
    }

    // -----------------------------------------------------------------------------------
    // The work of the image functions (ImageBlur, ImageDrawLine ...): each changes this image
    // in place. Drawing uses the drawing state set by the ImageSet... functions.

    private Color drawingColor = Color.WHITE;
    private Color backgroundColor = Color.BLACK;
    private Color xorColor;
    private java.awt.Stroke stroke;
    private float transparency;
    private boolean antialiasing = true;
    /**
     * Transforms from the rotate, shear and translate calls compose onto this one, so each call
     * acts on top of all earlier ones.
     */
    private final AffineTransform drawingAxis = new AffineTransform();

    /** A Graphics2D on the image with the current drawing state; the caller disposes it. */
    private Graphics2D graphics() {
        Graphics2D g = img.createGraphics();
        g.addRenderingHints(hints);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setColor(drawingColor);
        g.setBackground(backgroundColor);
        if (stroke != null) {
            g.setStroke(stroke);
        }
        // Percent becomes alpha: 25 gives 0.75. Zero keeps the default opaque composite.
        if (transparency > 0) {
            g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 1 - transparency / 100f));
        }
        if (xorColor != null) {
            g.setXORMode(xorColor);
        }
        g.transform(drawingAxis);
        return g;
    }

    /** Draws the shape outlined, or filled with filled. */
    private void draw(java.awt.Shape shape, boolean filled) {
        Graphics2D g = graphics();
        if (filled) {
            g.fill(shape);
        } else {
            g.draw(shape);
        }
        g.dispose();
    }

    public void setDrawingColor(String color) {
        drawingColor = toColor(color);
    }

    public void setBackgroundColor(String color) {
        backgroundColor = toColor(color);
    }

    /** Drawing in XOR mode with the colour; an empty colour ends XOR mode. */
    public void setXorDrawingMode(String color) {
        // Null or blank turns XOR mode off rather than being parsed as a colour.
        xorColor = color == null || color.trim().length() == 0 ? null : toColor(color);
    }

    /** "on" or "off". */
    public void setAntialiasing(String mode) {
        // Any value other than "off", including an unknown one, means on.
        antialiasing = !"off".equalsIgnoreCase(mode.trim());
    }

    /** Transparency of drawing in percent (0 opaque, 100 invisible). */
    public void setDrawingTransparency(double percent) {
        if (percent < 0 || percent > 100) {
            throw new ImageExceptions.InvalidImageArgumentException("The transparency must be between 0 and 100.");
        }
        transparency = (float) percent;
    }

    /** Keys width, endcaps (butt, round, square), lineJoins (miter, round, bevel), miterLimit, dashArray, dash_phase. */
    public void setDrawingStroke(java.util.Map attributes) {
        // Keys are matched case-insensitively by get, so "dashArray" finds "dasharray".
        float width = number(attributes, "width", 1);
        String caps = string(attributes, "endcaps", "square");
        String joins = string(attributes, "linejoins", "miter");
        float[] dash = null;
        Object dashArray = get(attributes, "dasharray");
        // Only a non-empty List gives dashes; otherwise the line is solid.
        if (dashArray instanceof java.util.List && !((java.util.List) dashArray).isEmpty()) {
            java.util.List list = (java.util.List) dashArray;
            dash = new float[list.size()];
            for (int i = 0; i < dash.length; i++) {
                dash[i] = (float) coldfusion.runtime.Cast._double(list.get(i));
            }
        }
        int cap = "butt".equalsIgnoreCase(caps) ? java.awt.BasicStroke.CAP_BUTT
                : "round".equalsIgnoreCase(caps) ? java.awt.BasicStroke.CAP_ROUND : java.awt.BasicStroke.CAP_SQUARE;
        int join = "round".equalsIgnoreCase(joins) ? java.awt.BasicStroke.JOIN_ROUND
                : "bevel".equalsIgnoreCase(joins) ? java.awt.BasicStroke.JOIN_BEVEL : java.awt.BasicStroke.JOIN_MITER;
        // BasicStroke rejects a miter limit below 1, so smaller values are raised to 1.
        stroke = new java.awt.BasicStroke(width, cap, join, Math.max(1, number(attributes, "miterlimit", 10)), dash,
                number(attributes, "dash_phase", 0));
    }

    public void rotateDrawingAxis(double angle, double x, double y) {
        drawingAxis.rotate(Math.toRadians(angle), x, y);
    }

    public void shearDrawingAxis(double shx, double shy) {
        drawingAxis.shear(shx, shy);
    }

    public void translateDrawingAxis(int x, int y) {
        drawingAxis.translate(x, y);
    }

    public void clearRect(int x, int y, int width, int height) {
        Graphics2D g = graphics();
        g.clearRect(x, y, width, height);
        g.dispose();
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        draw(new java.awt.geom.Line2D.Float(x1, y1, x2, y2), false);
    }

    public void drawPoint(int x, int y) {
        draw(new java.awt.geom.Line2D.Float(x, y, x, y), false);
    }

    public void drawRect(int x, int y, int width, int height, boolean filled) {
        draw(new java.awt.Rectangle(x, y, width, height), filled);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight, boolean filled) {
        draw(new java.awt.geom.RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight), filled);
    }

    public void drawBeveledRect(int x, int y, int width, int height, boolean raised, boolean filled) {
        Graphics2D g = graphics();
        if (filled) {
            g.fill3DRect(x, y, width, height, raised);
        } else {
            g.draw3DRect(x, y, width, height, raised);
        }
        g.dispose();
    }

    public void drawOval(int x, int y, int width, int height, boolean filled) {
        draw(new java.awt.geom.Ellipse2D.Float(x, y, width, height), filled);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle, boolean filled) {
        // A filled arc is closed as a pie wedge to the centre; an outline stays open.
        draw(new java.awt.geom.Arc2D.Float(x, y, width, height, startAngle, arcAngle,
                filled ? java.awt.geom.Arc2D.PIE : java.awt.geom.Arc2D.OPEN), filled);
    }

    public void drawQuadraticCurve(double ctrlx, double ctrly, double x1, double y1, double x2, double y2) {
        draw(new java.awt.geom.QuadCurve2D.Double(x1, y1, ctrlx, ctrly, x2, y2), false);
    }

    public void drawCubicCurve(double ctrlx1, double ctrly1, double ctrlx2, double ctrly2, double x1, double y1, double x2, double y2) {
        draw(new java.awt.geom.CubicCurve2D.Double(x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2), false);
    }

    /** A polygon (closed) or a polyline through the points of the two coordinate lists. */
    public void drawLines(java.util.List xs, java.util.List ys, boolean polygon, boolean filled) {
        // The lists must pair up one x per y. Empty lists give an empty path, which draws nothing.
        if (xs.size() != ys.size()) {
            throw new ImageExceptions.InvalidImageArgumentException("The x and y coordinate arrays have different lengths.");
        }
        java.awt.geom.Path2D.Double path = new java.awt.geom.Path2D.Double();
        for (int i = 0; i < xs.size(); i++) {
            double x = coldfusion.runtime.Cast._double(xs.get(i));
            double y = coldfusion.runtime.Cast._double(ys.get(i));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (polygon) {
            path.closePath();
        }
        draw(path, filled);
    }

    /** Keys font, size, style (plain, bold, italic, bolditalic), underline, strikethrough. */
    public void drawText(String text, int x, int y, java.util.Map attributes) {
        // Without attributes, the text is 10-point plain sans-serif.
        String style = attributes == null ? "plain" : string(attributes, "style", "plain").toLowerCase();
        int s = style.equals("bold") ? java.awt.Font.BOLD : style.equals("italic") ? java.awt.Font.ITALIC
                : style.equals("bolditalic") ? java.awt.Font.BOLD | java.awt.Font.ITALIC : java.awt.Font.PLAIN;
        java.util.Map<java.awt.font.TextAttribute, Object> fa = new java.util.HashMap<>();
        fa.put(java.awt.font.TextAttribute.FAMILY, attributes == null ? java.awt.Font.SANS_SERIF : string(attributes, "font", java.awt.Font.SANS_SERIF));
        fa.put(java.awt.font.TextAttribute.SIZE, Float.valueOf(attributes == null ? 10 : number(attributes, "size", 10)));
        if (attributes != null && coldfusion.runtime.Cast._boolean(string(attributes, "underline", "no"))) {
            fa.put(java.awt.font.TextAttribute.UNDERLINE, java.awt.font.TextAttribute.UNDERLINE_ON);
        }
        if (attributes != null && coldfusion.runtime.Cast._boolean(string(attributes, "strikethrough", "no"))) {
            fa.put(java.awt.font.TextAttribute.STRIKETHROUGH, java.awt.font.TextAttribute.STRIKETHROUGH_ON);
        }
        Graphics2D g = graphics();
        // The style is applied by deriveFont after building the font from the attribute map. y is
        // the text baseline.
        g.setFont(new java.awt.Font(fa).deriveFont(s));
        g.drawString(text, x, y);
        g.dispose();
    }

    /** A box blur of the given radius (3 to 10). */
    public void blur(int radius) {
        if (radius < 3 || radius > 10) {
            throw new ImageExceptions.InvalidBlurFactorException(radius);
        }
        // Box kernel of radius*radius equal weights that sum to 1, so brightness is kept: radius 3
        // gives 9 weights of 1/9.
        float[] kernel = new float[radius * radius];
        java.util.Arrays.fill(kernel, 1f / kernel.length);
        convolve(new java.awt.image.Kernel(radius, radius, kernel));
    }

    /** gain between -1 (blurs) and 2 (sharpens most). */
    public void sharpen(float gain) {
        // The kernel sums to 1 for any gain, so average brightness is unchanged. Gain 0 is the
        // identity. Gain 2 gives centre 3 with neighbours -0.5. Gain -1 gives centre 0 with
        // neighbours 0.25, which is the average of the four neighbours.
        float g = gain / 4;
        convolve(new java.awt.image.Kernel(3, 3, new float[] {0, -g, 0, -g, 1 + 4 * g, -g, 0, -g, 0}));
    }

    private void convolve(java.awt.image.Kernel kernel) {
        // The op reads from a separate int RGB/ARGB copy and writes into a new image. EDGE_NO_OP
        // copies edge pixels the kernel cannot cover unchanged.
        BufferedImage src = copyOf(img, imageType());
        img = new java.awt.image.ConvolveOp(kernel, java.awt.image.ConvolveOp.EDGE_NO_OP, hints).filter(src, null);
    }

    public void grayscale() {
        // Drawing onto a byte-gray image drops colour and any alpha.
        img = copyOf(img, BufferedImage.TYPE_BYTE_GRAY);
    }

    /** Inverts the colour components, keeping alpha. */
    public void negative() {
        BufferedImage out = copyOf(img, imageType());
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                // XOR with 0x00ffffff flips the red, green and blue bytes and leaves alpha:
                // 0xff102030 becomes 0xffefdfcf.
                out.setRGB(x, y, out.getRGB(x, y) ^ 0x00ffffff);
            }
        }
        img = out;
    }

    /** vertical, horizontal, diagonal, antidiagonal, 90, 180 or 270. */
    public void flip(String transpose) {
        int w = img.getWidth();
        int h = img.getHeight();
        String t = transpose.trim().toLowerCase();
        AffineTransform at;
        switch (t) {
            case "vertical": at = new AffineTransform(1, 0, 0, -1, 0, h); break;
            case "horizontal": at = new AffineTransform(-1, 0, 0, 1, w, 0); break;
            case "diagonal": at = new AffineTransform(0, 1, 1, 0, 0, 0); break;
            case "antidiagonal": at = new AffineTransform(0, -1, -1, 0, h, w); break;
            // The matrix arguments are m00, m10, m01, m11, m02, m12. For "90", (x, y) maps to (h -
            // y, x), a clockwise quarter turn.
            case "90": at = new AffineTransform(0, 1, -1, 0, h, 0); break;
            case "180": at = new AffineTransform(-1, 0, 0, -1, w, h); break;
            case "270": at = new AffineTransform(0, -1, 1, 0, 0, w); break;
            default: throw new ImageExceptions.InvalidImageArgumentException("Invalid transpose value: " + transpose);
        }
        // Transposes and quarter turns swap width and height.
        boolean turned = !t.equals("vertical") && !t.equals("horizontal") && !t.equals("180");
        BufferedImage out = new BufferedImage(turned ? h : w, turned ? w : h, imageType());
        Graphics2D g = out.createGraphics();
        g.drawImage(img, at, null);
        g.dispose();
        img = out;
    }

    public void crop(int x, int y, int width, int height) {
        // Width and height are clamped to the image: at x 80 in a 100-wide image, width 50 becomes
        // 20. The copy detaches the crop from the source raster, which getSubimage shares.
        img = copyOf(img.getSubimage(x, y, Math.min(width, img.getWidth() - x), Math.min(height, img.getHeight() - y)), imageType());
    }

    /** A new image of the given area. */
    public Image copy(int x, int y, int width, int height) {
        // There is no clamping here; getSubimage throws when the area leaves the image.
        Image copy = new Image(copyOf(img.getSubimage(x, y, width, height), imageType()));
        copy.source = source;
        return copy;
    }

    /** Draws the other image onto this one with its top left corner at (x, y). */
    public void paste(Image other, int x, int y) {
        // This draws straight onto the current image, without a copy or type change.
        Graphics2D g = img.createGraphics();
        g.drawImage(other.img, x, y, null);
        g.dispose();
    }

    /** Draws the other image over this one, the other image's pixels weighted by transparency (0 to 1). */
    public void overlay(Image other, String rule, float transparency) {
        int r;
        try {
            // The rule names an int constant of AlphaComposite, such as "src_over". Any other name
            // fails the lookup and is reported as an invalid rule.
            r = java.awt.AlphaComposite.class.getField(rule.trim().toUpperCase()).getInt(null);
        } catch (Exception e) {
            throw new ImageExceptions.InvalidRuleImageException(rule);
        }
        // Copying to ARGB gives a result that can keep the alpha the composite produces.
        // AlphaComposite.getInstance requires transparency between 0 and 1.
        BufferedImage out = copyOf(img, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setComposite(java.awt.AlphaComposite.getInstance(r, transparency));
        g.drawImage(other.img, 0, 0, null);
        g.dispose();
        img = out;
    }

    /** Shears by factor along "horizontal" or "vertical"; the result holds the whole sheared image. */
    public void shear(double factor, String direction) {
        boolean vertical = "vertical".equalsIgnoreCase(direction.trim());
        // Any direction other than "vertical" shears horizontally. A horizontal factor of 0.5 on a
        // 100x100 image gives a 150x100 result.
        AffineTransform at = vertical ? AffineTransform.getShearInstance(0, factor) : AffineTransform.getShearInstance(factor, 0);
        java.awt.geom.Rectangle2D b = at.createTransformedShape(new java.awt.Rectangle(0, 0, img.getWidth(), img.getHeight())).getBounds2D();
        AffineTransform shift = AffineTransform.getTranslateInstance(-b.getX(), -b.getY());
        shift.concatenate(at);
        BufferedImage out = new BufferedImage((int) Math.ceil(b.getWidth()), (int) Math.ceil(b.getHeight()), imageType());
        Graphics2D g = out.createGraphics();
        g.addRenderingHints(hints);
        g.drawImage(img, shift, null);
        g.dispose();
        img = out;
    }

    /** Moves the picture by (x, y) within an image of the same size. */
    public void translate(int x, int y) {
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), imageType());
        Graphics2D g = out.createGraphics();
        // The uncovered area stays zero-filled: black for RGB, transparent for ARGB. Pixels moved
        // past the edge are lost.
        g.drawImage(img, x, y, null);
        g.dispose();
        img = out;
    }

    /** Resizes keeping the aspect ratio so that the image fits into width x height (either may be empty). */
    public void scaleToFit(String width, String height, int interpolation) {
        int w = size(width, img.getWidth());
        int h = size(height, img.getHeight());
        // The smaller ratio makes both sides fit: 400x300 into 200x200 gives scale 0.5, so
        // 200x150.
        double scale = w <= 0 ? (double) h / img.getHeight() : h <= 0 ? (double) w / img.getWidth()
                : Math.min((double) w / img.getWidth(), (double) h / img.getHeight());
        resize(String.valueOf(Math.max(1, (int) Math.round(img.getWidth() * scale))),
                String.valueOf(Math.max(1, (int) Math.round(img.getHeight() * scale))), interpolation);
    }

    /** The image encoded in the format of its source (png when it has none). */
    public byte[] getBlob() {
        // The format comes from the source's last extension, defaulting to png. The quality is
        // fixed at 0.75.
        String format = source == null || source.lastIndexOf('.') < 0 ? "png" : source.substring(source.lastIndexOf('.') + 1).toLowerCase();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ImageWriter.writeImagetoStream(format, this, 0.75f, bos);
        } catch (IOException e) {
            throw new ImageWriter.ImageWritingException(e, format);
        }
        return bos.toByteArray();
    }

    /**
     * The tags of one metadata directory kind ("Exif", "IPTC"; null for all) of the source file
     * or URL, by tag name; an image without a source has none.
     */
    public Struct getMetadata(String directoryKind) {
        Struct tags = new Struct();
        if (source == null) {
            return tags;
        }
        // Metadata is read again from the source, because only the pixels are held.
        try (java.io.InputStream in = source.startsWith("http://") || source.startsWith("https://")
                ? new URL(source).openStream() : new java.io.FileInputStream(source)) {
            for (com.drew.metadata.Directory dir : com.drew.imaging.ImageMetadataReader.readMetadata(in).getDirectories()) {
                // Directory names are matched by case-insensitive prefix, so "Exif" matches every
                // directory whose name starts with Exif.
                if (directoryKind == null || dir.getName().toUpperCase().startsWith(directoryKind.toUpperCase())) {
                    for (com.drew.metadata.Tag tag : dir.getTags()) {
                        tags.put(tag.getTagName(), tag.getDescription() == null ? "" : tag.getDescription());
                    }
                }
            }
        } catch (Exception e) {
            throw new ImageReader.ImageReadingException(e.getMessage());
        }
        return tags;
    }

    /**
     * Drawing into a fresh image of the given type converts any source type, such as indexed, gray
     * or CMYK, into that type.
     */
    private static BufferedImage copyOf(BufferedImage src, int type) {
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), type);
        Graphics2D g = out.createGraphics();
        g.drawImage(src, 0, 0, null);
        g.dispose();
        return out;
    }

    private static Object get(java.util.Map m, String key) {
        for (Object k : m.keySet()) {
            // Linear, case-insensitive key match; the first matching key wins.
            if (key.equalsIgnoreCase(String.valueOf(k))) {
                return m.get(k);
            }
        }
        return null;
    }

    private static String string(java.util.Map m, String key, String dflt) {
        Object v = get(m, key);
        return v == null ? dflt : coldfusion.runtime.Cast._String(v);
    }

    private static float number(java.util.Map m, String key, float dflt) {
        Object v = get(m, key);
        return v == null ? dflt : (float) coldfusion.runtime.Cast._double(v);
    }

    /**
     * Every operation that uses this yields int RGB, or int ARGB when the image has alpha, so the
     * original type is not kept.
     */
    private int imageType() {
        return img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
    }

    private static int size(String value, int current) {
        if (value == null || value.trim().length() == 0) {
            return 0;
        }
        value = value.trim();
        if (value.endsWith("%")) {
            // A percentage of the current size: "50%" of 400 gives 200.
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
            // Hex is tried first with the "#" removed. Only text that fails to parse as hex is
            // looked up as a Color field name, such as "red".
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
