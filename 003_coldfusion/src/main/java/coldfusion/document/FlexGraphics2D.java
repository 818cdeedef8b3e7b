package coldfusion.document;

import coldfusion.util.Utils;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;

import macromedia.graphics.g2d.AbstractGraphics2D;
import macromedia.graphics.g2d.GraphicContext;
import macromedia.graphics.images.LosslessImage;
import macromedia.swf.builder.tags.DefineBitsLosslessBuilder;
import macromedia.swf.builder.tags.DefineShapeBuilder;
import macromedia.swf.builder.tags.FontBuilder;
import macromedia.swf.builder.tags.TextBuilder;
import macromedia.swf.builder.types.MatrixBuilder;
import macromedia.swf.tags.DefineBits;
import macromedia.swf.tags.DefineBitsLossless;
import macromedia.swf.tags.DefineShape;
import macromedia.swf.tags.DefineSprite;
import macromedia.swf.tags.DefineText;
import macromedia.swf.tags.PlaceObject;
import macromedia.swf.tags.SetTabIndex;
import macromedia.swf.tags.ShowFrame;
import macromedia.swf.types.Matrix;
import macromedia.swf.types.Rect;
import macromedia.swf.types.TagList;

/**
 * Flexgraphics2D is a Graphics2D subclass. It builds swf tags, as needed, as the client (the user)
 * calls the Graphics drawing routines.
 *
 * Shapes, strings, images, links and alternative text drawn through this class are
 * recorded as swf tags; the resulting tags and bounds can then be accessed.
 */

public final class FlexGraphics2D extends AbstractGraphics2D implements G2DLink {
    ////////////////////////////////////////////////////////////////
    // Construction
    public FlexGraphics2D(int pixelWidth, int pixelHeight) {
        super(new GraphicContext(pixelWidth , pixelHeight));
        _width = pixelWidth;
        _height = pixelHeight;
        this.clipRect(0, 0, pixelWidth, pixelHeight);
        init();
    }

    public FlexGraphics2D(int pixelWidth, int pixelHeight,
                          FlashPaperContentByte contentByte) {
        super(new GraphicContext(pixelWidth , pixelHeight));
        _width = pixelWidth;
        _height = pixelHeight;
        _contentByte = contentByte;
        this.clipRect(0, 0, pixelWidth, pixelHeight);
        init();
    }

    public FlexGraphics2D() {
        super(new GraphicContext());
        init();
    }

    // init is called be all the constructors to initialize the basic variables
    // that all the constructors need.
    private void init() {
        _defineTags = new TagList();
        this.graphicContext.validateTransformStack();
        this.graphicContext.setPaint(Color.black);
        _bounds = new Rect();
        _links = new ArrayList();
        _anchors = new ArrayList();
        _linkTypeMap = new HashMap();
    }

    // Create is the interface necessary to clone the underlying graphics
    // object. It is used for coordinate transformation.
    private FlexGraphics2D(FlexGraphics2D swf2d) {
        // The clone shares the tag list, bounds, link lists and content byte with its source, so
        // drawing through it adds to the same output. Only the graphic context is copied.
        super((GraphicContext)swf2d.graphicContext.clone());
        _defineTags      = swf2d._defineTags;
        _bounds          = swf2d._bounds;
        // _depth is copied but never used, because getDepth sends it to _parent.
        _depth           = swf2d._depth;
        _width           = swf2d._width;
        _height          = swf2d._height;
        _contentByte     = swf2d._contentByte;
        _links           = swf2d._links;
        _anchors         = swf2d._anchors;
        _linkTypeMap     = swf2d._linkTypeMap;
        _doClipping      = swf2d._doClipping;
        _defineTextCaching = swf2d._defineTextCaching;
        this._parent      = swf2d;
    }

    // This is the interface necessary for AWT clipping. The rectangle is
    // passed on to the graphic context.
    public void setClip(int x, int y, int width, int height) {
        this.graphicContext.setClip(x,y,width,height);
    }

    // This is the interface necessary for AWT clipping, with a Shape object.
    public void clip(Shape s) {
        this.graphicContext.clip(s);

    }
    /**
     * This returns the part of the line inside rect, or null when the line misses it. The line is
     * walked along rect's outline, one edge at a time, and the result stops at two crossings.
     */
    private Line2D ClipLine2D(Rectangle2D rect, Line2D line) {
        if (rect.contains(line.getX1(), line.getY1()) && rect.contains(line.getX2(), line.getY2())) {
            return line;
        }

        Point2D a = new Point2D.Double(line.getX1(), line.getY1());
        Point2D b = new Point2D.Double(line.getX2(), line.getY2());
        Point2D[] intersectionPoints = new Point2D[2];

        PathIterator it = rect.getPathIterator(null);
        double[] points = new double[6];

        // The first path point is the start of the outline. Each later point ends one edge, so the
        // closing segment brings no new corner.
        it.currentSegment(points);
        double x1 = points[0];
        double y1 = points[1];

        double x2 = 0, y2 = 0;

        int numOfIntersectionPoints = 0;
        while (true) {
            it.next();
            if (it.isDone()) break;
            it.currentSegment(points);
            x2 = points[0];
            y2 = points[1];

            Point2D ret = getLineSegmentInterSection(new Point2D.Double(x1, y1), new Point2D.Double(x2, y2), a, b);
            if (ret != null) {
                intersectionPoints[numOfIntersectionPoints] = ret;
                ++numOfIntersectionPoints;
                if (numOfIntersectionPoints >= 2) {
                    break;
                }
            }
            x1 = x2;
            y1 = y2;
        }

        Line2D result = null;
        // With one crossing, one endpoint lies inside rect. The clipped line runs from the
        // crossing to that endpoint.
        if (numOfIntersectionPoints == 1) {
            if (rect.contains(line.getX1(), line.getY1())) {
                result = new Line2D.Double(intersectionPoints[0], new Point2D.Double(line.getX1(), line.getY1()));
            } else {
                result = new Line2D.Double(intersectionPoints[0], new Point2D.Double(line.getX2(), line.getY2()));
            }
        }
        // With two crossings, both endpoints lie outside, and the line inside rect runs between
        // the crossings.
        if (numOfIntersectionPoints == 2) {
            result = new Line2D.Double(intersectionPoints[0], intersectionPoints[1]);
        }

        return result;
    }

    private Point2D getLineSegmentInterSection(Point2D a, Point2D b, Point2D c, Point2D d) {
        double x1 = a.getX(); double y1 = a.getY();
        double x2 = b.getX(); double y2 = b.getY();
        double x3 = c.getX(); double y3 = c.getY();
        double x4 = d.getX(); double y4 = d.getY();

        // Standard parametric segment intersection. A denominator of zero means the segments are
        // parallel or on one line, and no point is given.
        double denom = (y4 - y3)*(x2 - x1) - (x4 - x3)*(y2 - y1);
        Point retval = null;

        if (denom == 0.0)
        {
            retval = null;
        } else
        {
            double ua = (x4 - x3)*(y1 - y3) - (y4 - y3)*(x1 - x3);
            double ub = (x2 - x1)*(y1 - y3) - (y2 - y1)*(x1 - x3);

            ua /= denom;
            ub /= denom;

            // Both parameters must lie in [0,1], so the crossing falls within both segments, ends
            // included.
            if (ua >= 0 && ua <= 1.0 && ub >= 0 && ub <= 1.0)
            {
                double x = x1 + (ua*(x2 - x1));
                double y = y1 + (ua*(y2 - y1));
                // A java.awt.Point stores whole numbers, so setLocation rounds the crossing to
                // integer coordinates.
                retval = new Point();
                retval.setLocation(x, y);

            }
        }
        return retval;
    }
    // This is the interface for the drawing and filling of Shapes. The
    // Shape is converted into lines and curves, and loaded into an swf
    // tag set.
    public void draw(Shape shape) {
        //Get shape current clip area and intersect it
        //Else the shape gets the total clip area
        if(_doClipping) {
            Area ShapeArea = new Area(shape);

            Area clippingArea=new Area(this.getClip());
            // An outline such as a straight line has an empty Area. Intersecting it would lose the
            // line, so a Line2D is clipped against the clip bounds instead. An Area also closes
            // every subpath, so an open outline (an open arc, a polyline) is not clipped through it
            // either, or it would gain a closing edge; like other outlines it is drawn unclipped.
            if(!ShapeArea.isEmpty() && isClosed(shape)) {
                ShapeArea.intersect(clippingArea);
                shape = (Shape)ShapeArea;
            } else if(shape instanceof Line2D){
                Rectangle2D rect = clippingArea.getBounds2D();
                shape = ClipLine2D(rect, (Line2D)shape);
            }
        }
        // The clipped line is null when it lies wholly outside the clip, and then nothing is
        // drawn.
        if(shape != null) {
            defineShape(shape, true, false);
        }
    }
    // True when every subpath of the shape ends with a close segment, so the outline has no end
    // that an Area would join to its start.
    private static boolean isClosed(Shape shape) {
        // pending is true while the current subpath has segments and no close yet.
        boolean pending = false;
        double[] points = new double[6];
        for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(points);
            if (type == PathIterator.SEG_MOVETO && pending) {
                return false;
            }
            pending = type != PathIterator.SEG_MOVETO && type != PathIterator.SEG_CLOSE;
        }
        return !pending;
    }
    // This is the interface for the drawing and filling of Shapes. The
    // Shape is converted into lines and curves, and loaded into an swf
    // tag set.
    public void fill(Shape shape) {
        if(_doClipping) {
            //Get shape current clip area and intersect it
            //Else the shape gets the total clip area
            Area ShapeArea = new Area(shape);
            // An empty fill area draws nothing, so no tags are made.
            if (ShapeArea.isEmpty() ) { return; }

            Area clippingArea=new Area(this.getClip());

            ShapeArea.intersect(clippingArea);

            shape = (Shape)ShapeArea;
        }
        defineShape(shape, false, true);
    }

    // This function is used by draw and fill routines. It records shapes.
    private void defineShape(Shape shape, boolean draw, boolean fill) {

        Point2D oldPen = null;

        // Transform the shape and move the pen to its top left corner.
        shape = this.graphicContext.getTransform().createTransformedShape(shape);
        // The shape is built relative to its top-left corner, which is placed at the pen. The old
        // pen is restored once the placement is made.
        oldPen  = this.graphicContext.setPen(getShapeStart(shape));

        // Build the raw shape tag.
        DefineShapeBuilder builder = new DefineShapeBuilder(shape, this.graphicContext, draw, fill);
        DefineShape ds3 = (DefineShape) builder.build();
        _defineTags.defineShape3(ds3);
        // Update the display list
        // Reset the pen position.

        double originX = this.graphicContext.getPen().getX();
        double originY = this.graphicContext.getPen().getY();

        Matrix matrix = MatrixBuilder.getTranslateInstance(originX, originY);

        //create bounding box, using the translation offset
        applyBounds(ds3.bounds.xMin + matrix.translateX, ds3.bounds.yMin + matrix.translateY, ds3.bounds.xMax + matrix.translateX, ds3.bounds.yMax + matrix.translateY);

        PlaceObject po2 = new PlaceObject(26);
        po2.setMatrix(matrix);
        po2.setRef(ds3);
        po2.depth = getDepth();
        this.graphicContext.setPen(oldPen);

        _defineTags.placeObject2(po2);

    }

    // This is the AWT interface for drawing strings. When clipping is on,
    // only the characters whose start position lies inside the clip area
    // are drawn.
    public void drawString(String str, float x, float y) {
        // Null and empty strings are skipped before any font or clip work.
        if (str == null || str.length() == 0 ) { return; }
        if (! _doClipping) {
            _drawString(str, x, y);
            return;
        }

        // Create the AttributedString for the string that has to be drawn

        HashMap map= new HashMap();
        map.put(TextAttribute.FONT,this.graphicContext.getFont());
        AttributedString AttriString=new AttributedString(str,map);

        AttributedCharacterIterator CharIterator=AttriString.getIterator();

        //Get the current clip area
        Rectangle s=this.getClip().getBounds();
        Area area=new Area(s);

        int first =-1;
        int last =-1;
        int startx=0;
        int s1=0;
        //Get the advance of each character from the TextMeasurer
        TextMeasurer lineMeasurer = new TextMeasurer(CharIterator, this.graphicContext.getFontRenderContext());
        // Each character is kept only if its start point (x plus the advances so far, at baseline
        // y) lies in the clip. The kept run goes from the first kept character to the last one.
        for(int i=1;i<=str.length();i++)
        {
            float width = lineMeasurer.getAdvanceBetween(i-1,i);
            float posx= (float)(x +(float)s1);
            float posy= y ;
            if(first==-1 && area.contains(posx,posy))
            {  //Get the starting position
                first=i-1;
                startx = (int)posx;
            }
            if(area.contains(posx,posy) ) {
                last=i;
            }
            // Advances are cut to whole pixels as they add up, so long strings can drift a little
            // from the measured layout.
            s1= (int)(s1 + (float)width);
        }
        // Inside characters between first and last are kept even when some in the middle start
        // outside the clip.
        if(first>=0 && last> first) {
            String subStr = str.substring(first,last);
            _drawString(subStr, (float)startx, y);
        }
    }

    private void _drawString(String str, float x, float y) {
        //create a textlayout from the current Font
        Font font = this.graphicContext.getFont();
        TextLayout layout = new TextLayout(str, font, this.graphicContext.getFontRenderContext());
        String fontFamily = font.getFamily();
        int style = font.getStyle();
        Color color = this.graphicContext.getColor();
        double height = font.getSize2D();
        DefineText defineText = null;
        Rectangle2D rect = layout.getBounds();
        DefineTextKey key = null;
        // Cached DefineText tags are shared by key of font, style, size, text, colour and layout
        // bounds. A tag built while caching is off is not stored.
        if (_defineTextCaching) {
            key = new DefineTextKey(fontFamily, style, height, str, color, rect);
            defineText = (DefineText)_contentByte.getDefineText(key);
        }

        if (defineText == null) {
            //If it is not in the defineText cache then constuct a new one
            FontBuilder fontBuilder = _contentByte.getDocFontTracker().getFontBuilder(fontFamily, style);
            // The glyphs must be added to the font before the text tag that uses them is built.
            fontBuilder.addCharset(str.toCharArray());
            TextBuilder textBuilder = new TextBuilder(0x0B);
            try {
                textBuilder.addWithLayout(fontBuilder, height, str, color, 0, 0, rect);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            defineText = (DefineText)textBuilder.build();
            if (_defineTextCaching) {
                _contentByte.putDefineText(key, defineText);
            }
        }
        _defineTags.defineText(defineText);

        //create a new translated AffineTransform matrix
        AffineTransform at = this.graphicContext.getTransform();
        // getTransform returns a copy, so the translation does not change the context transform.
        at.translate(x,y);
        Matrix matrix = MatrixBuilder.build(at);

        // Build up the placement
        PlaceObject po2 = new PlaceObject(26);
        po2.setMatrix(matrix);
        po2.setRef(defineText);
        po2.depth = getDepth();
        _defineTags.placeObject2(po2);

        // Create tab order tag
        SetTabIndex tabIndex = new SetTabIndex(po2.depth, _contentByte.getTabOrder());
        _defineTags.setTabIndex(tabIndex);

    }

    //Awt image interface
    public boolean drawImage(Image image, AffineTransform at, ImageObserver obs) {

        if (image != null) { //only write into the tags if the image is valid

            if(_doClipping) {
                //Get the current clip area
                double width =image.getWidth(null);;
                double height= image.getHeight(null);
                Rectangle2D rect=new Rectangle2D.Double(0,0,width,height);
                Shape s = at.createTransformedShape(rect);
                Area ShapeArea = new Area(s);

                Area clippingArea=new Area(this.getClip());
                ShapeArea.intersect(clippingArea);
                //Its only position need to be recalculated
                //Its scaling should not be altered
                Rectangle2D newRect = ShapeArea.getBounds2D();

                int x = (int)Math.round(newRect.getX());
                int y = (int)Math.round(newRect.getY());
                double clippedWidth  = newRect.getWidth();
                double clippedHeight = newRect.getHeight();
                // The clipped size is taken back into image pixels by the scale. Shear and
                // rotation are not allowed for here.
                clippedWidth = clippedWidth / at.getScaleX();
                clippedHeight = clippedHeight / at.getScaleY();
                // A clipped area below one source pixel in either direction draws nothing and
                // returns false.
                if((int)clippedWidth == 0 || (int)clippedHeight == 0) { return false; }

                //These together will give the proper rectangle clip pertaining to the image
                int offsetx = (int) ((x - at.getTranslateX()) / at.getScaleX());
                int offsety = (int) ((y - at.getTranslateY()) / at.getScaleY());
                // The image is redrawn into a cropped ARGB buffer only when clipping changed its
                // size. The transform is then moved by the crop offset so that the kept pixels
                // stay in place.
                if(Math.round(clippedWidth) != width || Math.round(clippedHeight) != height) {
                    BufferedImage bufferedImage = new
                        BufferedImage((int)clippedWidth, (int)clippedHeight,
                                      BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g = (Graphics2D) bufferedImage.getGraphics();
                    g.drawImage(image, offsetx * -1, offsety * -1, null);
                    image = bufferedImage;
                }
                // at belongs to the caller. This changes its translation.
                at.translate(offsetx,offsety);
            }

            DefineBits defineBits = null;

            // Reuse the image bits if an image with the same checksum was already defined
            byte[] imagebytes = FlashPaperContentByte.getImageAsBytes(image, 0, 0, image.getWidth(null), image.getHeight(null));
            Long chksum = new Long(Utils.getByteArrayCheckSum(imagebytes));

            defineBits = (DefineBits) _contentByte.getImageBits(chksum);
            if (defineBits == null) {
                //Lossless bitmap support for RGB images
                defineBits = DefineBitsLosslessBuilder.build(new LosslessImage(image));
                _contentByte.putImageBits(chksum, defineBits);
            }
            if (defineBits instanceof DefineBitsLossless) {
                _defineTags.defineBitsLossless2((DefineBitsLossless)defineBits);
            } else {
                _defineTags.defineBits(defineBits);
            }
            DefineShape ds3 = DefineShapeBuilder.buildImage(defineBits,image.getWidth(null),image.getHeight(null));

            _defineTags.defineShape3(ds3);

            // Image bounds are added before the placement transform, so the overall bounds hold
            // the local image size and not its page position.
            applyBounds(ds3.bounds.xMin, ds3.bounds.yMin, ds3.bounds.xMax, ds3.bounds.yMax);

            AffineTransform current_at = this.getTransform();

            current_at.concatenate(at);
            PlaceObject po2 = new PlaceObject(26);
            po2.setMatrix(MatrixBuilder.build(current_at));
            po2.setRef(ds3);
            po2.depth = getDepth();
            _defineTags.placeObject2(po2);
        }
        // This always returns false, even when the image was drawn.
        return false;
    }

    public byte[] LoadJpegFromAwtImage(Image img)
    {
        BufferedImage bi = new BufferedImage(img.getWidth(null)
                                             , img.getHeight(null)
                                             , BufferedImage.TYPE_INT_RGB);
        Graphics g = bi.createGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(baos);
            JPEGEncodeParam encodeParam = encoder.getDefaultJPEGEncodeParam(bi);
            // Quality 1.0 with forced baseline tables gives the largest, best-quality JPEG output.
            // An encode error is printed, and whatever bytes were written are still returned.
            encodeParam.setQuality(1.0f, true);
            encoder.encode(bi, encodeParam);
        } catch (IOException e) {
            System.out.println("Error trying to load image data from AWT image."
                               + e.getMessage());
        }

        return baos.toByteArray();
    }



    // These are the AWT interfaces for drawing images at a position,
    // optionally scaled to the given width and height.
    //Awt image interface
    public boolean drawImage(Image image, int x, int y, ImageObserver observer) {

        AffineTransform at = new AffineTransform();
        //translate the image to the proper location
        at.translate(x,y);
        // The outline is saved in device pixels for a later addAltText(Image, ...). The scaled
        // overload records width and height as they were asked for.
        _ImageOutline = new Rectangle(x, y, image.getWidth(null), image.getHeight(null));
        return drawImage(image, at, observer);
    }
    //Awt image interface
    public boolean drawImage(Image image, int x, int y, int width, int height, ImageObserver observer) {

        AffineTransform at = new AffineTransform();
        //translate the image to the proper location
        at.translate(x,y);
        // The scale maps the source pixel size to the requested size. An image with zero width or
        // height gives an infinite factor.
        at.scale((double)width / image.getWidth(null), (double)height / image.getHeight(null));
        _ImageOutline = new Rectangle(x, y, width, height);
        return drawImage(image, at, observer);

    }

    // This interface permits the caller to draw an image whose placed
    // instance carries the given name.
    public void drawNamedImage(Image image,String name) {
        if (image != null) { //only write into the tags if the image is valid
           // LosslessImage is used to convert each pixel of AWT image into flash

           DefineBitsLossless defineBits = DefineBitsLosslessBuilder.build(new LosslessImage(image));
          _defineTags.defineBitsLossless2(defineBits);
            // Named images skip the checksum cache and clipping. Each call defines a new bitmap.
            DefineShape ds3 = DefineShapeBuilder.buildImage(defineBits,defineBits.width,defineBits.height);

            _defineTags.defineShape3(ds3);

            applyBounds(ds3.bounds.xMin,ds3.bounds.yMin,ds3.bounds.xMax,ds3.bounds.yMax);
            // Applying the current transformation
            PlaceObject po2 = new PlaceObject(ds3, getDepth());
            po2.setMatrix(MatrixBuilder.build(this.graphicContext.getTransform()));
            po2.setName(name);
            _defineTags.placeObject2(po2);
        }
    }

    // If graphics needs to be created, it will call here.
    public Graphics create() {
        return new FlexGraphics2D(this);
    }

    ////////////////////////////////////////////////////////////////
    // Access
    public TagList getTags() {
        return _defineTags;
    }
    public int getWidth() {
        return _width;
    }
    public int getHeight() {
        return _height;
    }

    public DefineSprite defineSprite(String name) {
        // Create a single-frame sprite holding all the define tags.
        DefineSprite defineSprite = new DefineSprite();
        // The sprite holds the live tag list rather than a copy, so later drawing still adds to
        // it.
        defineSprite.framecount = 1;
        defineSprite.tagList = _defineTags;
        defineSprite.name = name;
        return defineSprite;
    }

    private static boolean isGradientFill(Paint paint) {
        boolean retval = false;

        if (paint    != null &&
            paint    instanceof GradientPaint) {
            retval = true;
        }

        return retval;
    }

    private static Point2D getShapeStart(Shape shape) {

        if (shape != null) {
            Rectangle2D bounds = shape.getBounds2D();
            return new Point2D.Double(bounds.getMinX(),
                                      bounds.getMinY());
        } else {
            return new Point2D.Double(0 , 0);
        }
    }

    /**
     * Both corners are added to the running bounds. _bounds starts as a new Rect, so it always
     * covers whatever that starting value holds.
     */
    private void applyBounds(int x1, int y1, int x2, int y2) {

        if (x1 < _bounds.xMin) {
            _bounds.xMin = x1;
        }
        if (y1 < _bounds.yMin) {
            _bounds.yMin = y1;
        }
        if (x1 > _bounds.xMax) {
            _bounds.xMax = x1;
        }
        if (y1 > _bounds.yMax) {
            _bounds.yMax = y1;
        }

        if (x2 < _bounds.xMin) {
            _bounds.xMin = x2;
        }
        if (y2 < _bounds.yMin) {
            _bounds.yMin = y2;
        }
        if (x2 > _bounds.xMax) {
            _bounds.xMax = x2;
        }
        if (y2 > _bounds.yMax) {
            _bounds.yMax = y2;

        }
    }

    public Rect getBounds() {
        return _bounds;
    }

    // Depths are shared with the parent graphics, if any.
    private int getDepth() {
        if(_parent == null) {
            // The counter starts at 1 and only goes up. Each placed object and each link sprite
            // uses one depth.
            return _depth++;
        } else {
            return _parent.getDepth();
        }
    }

    private void prepareLink(Shape shape, boolean draw, boolean fill) {

        Point2D oldPen = null;

        boolean isGradient = false;
        // Only gradient fills are turned into page coordinates and placed at the pen. All other
        // shapes keep their own coordinates and are placed through the full current transform.
        if (fill && isGradientFill(this.graphicContext.getPaint())) {
            isGradient = true;
        }
        // Gradient fills are transformed here and placed at the pen position.
        if (isGradient) {
            shape = this.graphicContext.getTransform().createTransformedShape(shape);
            oldPen  = this.graphicContext.setPen(getShapeStart(shape));
        }

        Color original_color = this.graphicContext.getColor();
        // A hit area is invisible (alpha 0) unless the system property linkvisible is "true", in
        // which case it is tinted so that it can be seen. The caller's colour is put back at the
        // end.
        if(System.getProperty("linkvisible", "false").equalsIgnoreCase("true")) {
            this.setColor(new Color(0,255,64,32));
        } else {
            this.setColor(new Color(0,0,0,0));
        }
        // Build the raw shape tag.
        DefineShapeBuilder builder = new DefineShapeBuilder(shape, this.graphicContext, draw, fill);

        DefineShape ds3 = (DefineShape) builder.build();
        _defineTags.defineShape3(ds3);

        // Update the display list
        Matrix matrix;

        if (isGradient) {
            // Reset the pen position.
            double originX = this.graphicContext.getPen().getX();
            double originY = this.graphicContext.getPen().getY();
            matrix = MatrixBuilder.getTranslateInstance(originX, originY);
        } else {
            matrix = MatrixBuilder.build(this.graphicContext.getTransform());
        }

        applyBounds(ds3.bounds.xMin + matrix.translateX, ds3.bounds.yMin + matrix.translateY, ds3.bounds.xMax + matrix.translateX, ds3.bounds.yMax + matrix.translateY);
        PlaceObject po2 = new PlaceObject(26);
        po2.setMatrix(matrix);
        po2.setRef(ds3);
        po2.depth = getDepth();

        if (isGradient) {
            this.graphicContext.setPen(oldPen);
        }

        // Create sprite with a single instance
        DefineSprite defineSprite = new DefineSprite();
        defineSprite.framecount = 1;
        defineSprite.tagList.placeObject2(po2);
        defineSprite.tagList.showFrame(new ShowFrame());

        //add sprite to tag list
        _defineTags.defineSprite(defineSprite);
        // The shape instance is wrapped in a one-frame sprite so that the link name and tab index
        // attach to one named placement.
        int size = _links.size();

        //now instance it
        po2 = new PlaceObject(26);
        po2.setRef(defineSprite);
        // The index is read after addLink has already appended the resource, so "link"+size is one
        // more than that resource's index in _links.
        po2.setName("link"+size);
        po2.depth = getDepth();
        _defineTags.placeObject2(po2);
        // Create tab order tag
        SetTabIndex tabIndex = new SetTabIndex(po2.depth, _contentByte.getTabOrder());
        _defineTags.setTabIndex(tabIndex);
        // This restores the colour saved above. If building the tags throws first, the tint stays
        // set.
        this.setColor(original_color);
    }
    private Shape _ImageOutline = null;
    public void addAltText(Image image, String altText) {
        // The saved outline is used once and then cleared. If no image was drawn since the last
        // call, the call does nothing.
        if (image != null && _ImageOutline != null) {
            addAltText(_ImageOutline,altText);
            _ImageOutline = null;
        }
    }
    public void addAltText(Shape shape, String altText) {
        if (_doClipping) {
            //Get shape current clip area and intersect it
            //Else the shape gets the total clip area
            Area ShapeArea = new Area(shape);

            Area ClipArea=new Area(this.getClip());

            ShapeArea.intersect(ClipArea);

            shape = (Shape)ShapeArea;
        }

        // Empty alt text (compared without case) adds no entry and no shape, but clipping has
        // already been done.
        if (altText != null && !altText.equalsIgnoreCase("")) {
            // The key is the index the alt text is about to take in _links. Ordinary links never
            // add an entry, so a missing key means a plain link. This put has to come before the
            // add below, or the key will be one too high.
            _linkTypeMap.put(new Integer(_links.size()), Boolean.TRUE);
            //add link to list
            _links.add(altText);


            Color original_color = this.graphicContext.getColor();
            if(System.getProperty("linkvisible", "false").equalsIgnoreCase("true")) {
                this.setColor(new Color(255,0,0,32));
            } else {
                this.setColor(new Color(0,0,0,0));
            }
            // Build the raw shape tag.
            DefineShapeBuilder builder = new DefineShapeBuilder(shape, this.graphicContext, true, true);

            DefineShape ds3 = (DefineShape) builder.build();
            _defineTags.defineShape3(ds3);
            // Update the display list
            Matrix matrix = MatrixBuilder.build(this.graphicContext.getTransform());
            applyBounds(ds3.bounds.xMin + matrix.translateX, ds3.bounds.yMin + matrix.translateY, ds3.bounds.xMax + matrix.translateX, ds3.bounds.yMax + matrix.translateY);
            PlaceObject po2 = new PlaceObject(26);
            po2.setMatrix(matrix);
            po2.setRef(ds3);
            po2.depth = getDepth();


            // Create sprite with a single instance
            DefineSprite defineSprite = new DefineSprite();
            defineSprite.framecount = 1;
            defineSprite.tagList.placeObject2(po2);
            defineSprite.tagList.showFrame(new ShowFrame());

            //add sprite to tag list
            _defineTags.defineSprite(defineSprite);
            int size = _links.size();

            //now instance it
            po2 = new PlaceObject(26);
            po2.setRef(defineSprite);
            // The name uses the same index as _links and _linkTypeMap, which pairs this instance
            // with its text entry.
            po2.setName("acc"+size);
            po2.depth = getDepth();
            _defineTags.placeObject2(po2);
            // Create tab order tag
            SetTabIndex tabIndex = new SetTabIndex(po2.depth, _contentByte.getTabOrder());
            _defineTags.setTabIndex(tabIndex);

            this.setColor(original_color);
        }
    }
    public void addLink(String resource, int linkType, AffineTransform trans, Shape s) {
        if(_doClipping) {
            Area ShapeArea = new Area(s);
            // This result is thrown away.
            this.getClip().getBounds2D();
            Area ClipArea=new Area(this.getClip());
            ShapeArea.intersect(ClipArea);
            s = ShapeArea;
        }
        // getTransform returns a copy that is concatenated below, so the context transform stays
        // unchanged.
        AffineTransform at = this.getTransform();
        // Type 1 records an anchor target in page coordinates. Type 2 adds an "anchor:" link and
        // any other type adds the raw resource, and both of these build a clickable sprite. Types
        // 1 and 2 only go by equality, so any other integer takes the plain-link path.
        if (linkType == 1) {
            if(trans != null) {
                // trans is applied after the current transform, in the shape's own coordinates. In
                // the other two branches only trans is applied here, and prepareLink adds the
                // current transform later.
                at.concatenate(trans);
            }
            s = at.createTransformedShape(s);
            Rectangle2D rect = s.getBounds2D();
            // anchor bounds are stored in twips
            int left =(int) rect.getMinX() * 20;
            int right = (int) rect.getMaxX() * 20;
            int top= (int) rect.getMinY() * 20;
            int bottom = (int) rect.getMaxY() * 20;
            DocumentAnchor anchor = new DocumentAnchor(resource, resource, left, top, right, bottom);
            _anchors.add(anchor);
        } else if(linkType == 2) {
            if(trans != null)
                s = trans.createTransformedShape(s);
            //strip a leading '#' from the anchor name
            if (resource.startsWith("#")) {
                _links.add("anchor:"+resource.substring(1, resource.length()));
            } else {
                _links.add("anchor:"+resource);
            }
            prepareLink(s,true,true);
        } else {
            if (trans != null) {
                s = trans.createTransformedShape(s);
            }
            _links.add(resource);
            prepareLink(s,true,true);
        }
    }
    public void clippingOff() {
        _doClipping = false;
    }
    public void clippingOn() {
        _doClipping = true;
    }
    public void defineTextCacheOff() {
        _defineTextCaching = false;
    }
    public void defineTextCacheOn() {
        _defineTextCaching = true;
    }
    public ArrayList getAnchors() {
        return _anchors;
    }
    public ArrayList getLinks() {
        return _links;
    }

    public HashMap getLinkTypeMap() {
        return _linkTypeMap;
    }

    /**
     * Sets the stroke, scaling the line width of a BasicStroke
     * down by a factor of 20.
     */
     public void setStroke(Stroke s) {
       if(s instanceof BasicStroke) {
			 BasicStroke basicStroke = (BasicStroke)s;
			 // Stroke widths are stored divided by 20 and getStroke multiplies by 20 again, so a
			 // caller reading back the stroke sees the width it set. Example: setStroke with width
			 // 40 stores 2.0, and getStroke returns 40.0. The cap, join and miter limit are copied
			 // over but the dash pattern is not.
			 s = new BasicStroke(basicStroke.getLineWidth() * (1F/20F),
								 basicStroke.getEndCap(),
								 basicStroke.getLineJoin(),
								 basicStroke.getMiterLimit()); 
		 }
		 super.setStroke(s);
	}
   /**
     * Gets the stroke that is set to be used
     * on strokes drawing, scaling the line width of a
     * BasicStroke back up by a factor of 20.
     */
     public Stroke getStroke() {
       Stroke s = super.getStroke();
       if(s instanceof BasicStroke) {
         BasicStroke basicStroke = (BasicStroke)s;
         // This reverses the scale-down in setStroke. Any BasicStroke held by the context is taken
         // to be already divided by 20.
         s = new BasicStroke(basicStroke.getLineWidth() * 20F,
                             basicStroke.getEndCap(),
                             basicStroke.getLineJoin(),
                             basicStroke.getMiterLimit());
       }
       return s;
     }
    ////////////////////////////////////////////////////////////////
    // Variables

    private int _depth = 1;         // depth is used to stack objects.
    private TagList _defineTags;    // list of define tags.
    private int _width;             // width of the drawing area
    private int _height;            // height of the drawing area
    private Rect _bounds;           // bounds of the drawn content.
    private FlexGraphics2D _parent = null; //Parent if any
    private FlashPaperContentByte _contentByte = null;
    private ArrayList _links = null;
    private ArrayList _anchors = null;
    private boolean _doClipping = true;
    private boolean _defineTextCaching = false;
    private HashMap _linkTypeMap = null;
}
