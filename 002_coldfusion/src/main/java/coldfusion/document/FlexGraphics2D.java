/*
 * Records Java2D drawing calls as SWF tags rather than pixels. Each stroke, fill, string or image
 * becomes a definition tag plus a PlaceObject tag at the next free depth, appended to one TagList
 * that getTags and defineSprite hand out. When clipping is on, shapes, strings and images are
 * first cut to the current clip, and the union of placed bounds grows in _bounds. FlashContent
 * supplies font builders, tab order and caches for repeated text and identical pixels. Links and
 * alt text become hit shapes wrapped in named one-frame sprites, with their targets kept in _links
 * and _anchors.
 */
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

public final class FlexGraphics2D extends AbstractGraphics2D implements G2DLink {

	
	/**
	 * Separator put between strings collected by drawString, so "Hello" followed by "World"
	 * collects as "Hello World ".
	 */
	private static final String SPACE = " ";

	/* UTILITY CONSTRUCTORS */
	public FlexGraphics2D(int p_width, int p_height, FlashContent contentByte, boolean collectText) {
		// Delegates with external links enabled, so addLink handles every link type.
		this(p_width, p_height, contentByte, collectText, true);
	}
	
	public FlexGraphics2D(int p_width, int p_height, FlashContent contentByte, boolean collectText,  boolean externalLinksOn) {
		
		super(new GraphicContext(p_width, p_height));
		
		_width	= p_width;
		_height = p_height;
		
		_contentByte	= contentByte;
		this.collectText = collectText;
		

		// Starts the clip at the whole canvas, so later clip calls can only narrow it.
		clipRect(0, 0, p_width, p_height);
		
		// init must run before any drawing, because it creates the tag list, link lists and text
		// buffer that every draw call appends to.
		init(); 
		
		this.externalLinksOn = externalLinksOn;
	}

	private void init() {
			
		_defineTags = new TagList();
			
		graphicContext.validateTransformStack();
		graphicContext.setPaint(Color.black);
		
		_bounds = new Rect();
		_links = new ArrayList();
		_anchors = new ArrayList();
		_linkTypeMap = new HashMap();
		textContent = new StringBuffer();
	}

    /**
     * Backs create(). Only the graphic context is cloned, so transform, clip and paint changes in
     * the copy stay local. The tag list, bounds, links, anchors, type map and text buffer are the
     * same objects, so anything the copy draws lands in the parent's output. The clipping and
     * caching flags are copied at this moment, so toggling them later on one object does not
     * change the other.
     */
    private FlexGraphics2D(FlexGraphics2D swf2d) {

        super((GraphicContext) swf2d.graphicContext.clone());
	    
        _defineTags		= swf2d._defineTags;
        _bounds		= swf2d._bounds;
        _depth			= swf2d._depth;
        _width			= swf2d._width;
        _height			= swf2d._height;
        _contentByte	= swf2d._contentByte;
        
        _links 			= swf2d._links;
        _anchors 		= swf2d._anchors;
        _linkTypeMap 	= swf2d._linkTypeMap;
					 		
		_doClipping		= swf2d._doClipping;
		_defineTextCaching = swf2d._defineTextCaching;

        // A non-null _parent makes getDepth defer to the parent, so copies never reuse a depth.
        _parent		= swf2d;
		
		collectText		= swf2d.collectText;
		textContent		= swf2d.textContent;
		
		externalLinksOn = swf2d.externalLinksOn;
    }

    public void setClip(int x, int y, int width, int height) {
        graphicContext.setClip(x, y, width, height);
    }

    public void clip(Shape shape) {
        graphicContext.clip(shape);
    }
	
	/**
	 * Returns the part of the line inside the rectangle, or null when no part lies inside, and
	 * draw then places nothing. The rectangle's edges are formed by pairing each path point with
	 * the one before it and are tested in turn with getLineSegmentInterSection.
	 */
	private Line2D ClipLine2D(Rectangle2D Rect, Line2D line)
	{
		
		// Both endpoints inside means the whole line is visible, so the original object is
		// returned unchanged.
		if (Rect.contains(line.getX1(),line.getY1()) && Rect.contains(line.getX2(),line.getY2()))
			return line;
		
		Point2D lineStart 	 		= new Point2D.Double(line.getX1(),line.getY1());
		Point2D lineEnd 			= new Point2D.Double(line.getX2(),line.getY2());
		Point2D ret 		 			= null;		
		Point2D intersectionPoints[]	= new Point2D[2];
		Line2D result 					= null;
		
		int numOfIntersectionPoints = 0;
		
		PathIterator rectPath = Rect.getPathIterator(null);
		double points[] = new double[6];
		rectPath.currentSegment(points);
		double x1 = points[0];
		double y1 = points[1];
		
		while (true)
		{
			// The close segment writes no coordinates, so that pass reuses the last point and
			// forms a zero-length edge with no intersection.
			rectPath.next();
			if (rectPath.isDone())
				break;
		
			rectPath.currentSegment(points);
			double x2 = points[0];
			double y2 = points[1];
			ret = getLineSegmentInterSection(new Point2D.Double(x1, y1), new Point2D.Double(x2, y2), lineStart, lineEnd);
			
			if (ret != null)
			{
				intersectionPoints[numOfIntersectionPoints] = ret;
				numOfIntersectionPoints++;
				if (numOfIntersectionPoints >= 2)
					break;
			}
			
			x1 = x2;
			y1 = y2;
		}
		
		// With one crossing, one endpoint is inside; the visible piece runs from the crossing to
		// that endpoint.
		if (numOfIntersectionPoints == 1)
		{
			if (Rect.contains(line.getX1(),line.getY1()))
				result = new Line2D.Double(intersectionPoints[0], new Point2D.Double(line.getX1(),line.getY1()));
			else
				result = new Line2D.Double(intersectionPoints[0], new Point2D.Double(line.getX2(),line.getY2()));
		}
		
		// With two crossings, the line enters and leaves the rectangle, and the piece between them
		// is kept.
		if (numOfIntersectionPoints == 2)
		{
			result = new Line2D.Double(intersectionPoints[0], intersectionPoints[1]);	
		}
		return result;
	}
	
	/**
	 * Intersects two segments using their parametric forms. For (0,0)-(10,0) and (5,-5)-(5,5),
	 * denom is 100, ua and ub are both 0.5, and the result is (5,0).
	 */
	private Point2D getLineSegmentInterSection (Point2D start1, Point2D end1, Point2D start2, Point2D end2)
	{
		double x1 = start1.getX();
		double y1 = start1.getY();
		
		double x2 = end1.getX();
		double y2 = end1.getY();
		
		double x3 = start2.getX();
		double y3 = start2.getY();
		
		double x4 = end2.getX();
		double y4 = end2.getY();
		
		double denom = (y4 - y3)*(x2 - x1) - (x4 - x3)*(y2 - y1) ;
		Point retval = null;
			
		// A zero denominator means the segments are parallel or collinear, and that is reported as
		// no intersection.
		if( denom == 0)
		{
			retval = null;
		}
		else
		{	
			double ua = ((x4 - x3)*(y1 - y3) - (y4 - y3)*(x1 - x3))/ denom ;
			double ub = ((x2 - x1)*(y1 - y3) - (y2 - y1)*(x1 - x3))/ denom ;		
			// ua and ub must both lie in [0,1], so the crossing is on both segments and not on
			// their extensions.
			if( ua >= 0 && ua <= 1 && ub >= 0 && ub <= 1 ) 
			{	
				double x = x1 + ua*(x2 - x1);
				double y = y1 + ua*(y2 - y1);
				retval = new Point();
				retval.setLocation(x,y);
			}
		}
		return retval;
	}

    public void draw(Shape shape) {
		if ( _doClipping ) {
			
			Area ShapeArea 		= new Area(shape);
			Area clippingArea	= new Area(getClip());
			
			// An Area closes every subpath, so only a closed outline is clipped through it; an
			// open one (an open arc, a polyline) would gain a closing edge. Lines and other open
			// or zero-area outlines skip it: only Line2D has a fallback, so any other one is
			// drawn unclipped.
			if (!ShapeArea.isEmpty() && isClosed(shape))
			{
				ShapeArea.intersect(clippingArea);
				shape = ShapeArea;
			}
			else if (shape instanceof Line2D)
			{
				Rectangle2D Rect = clippingArea.getBounds2D();
				shape = ClipLine2D(Rect,(Line2D) shape);
			}
		}
		// Null here comes from ClipLine2D when the line lies wholly outside the clip.
		if (shape != null)
			defineShape(shape, true, false);
    }

	/**
	 * True when every subpath of the shape ends with a close segment, so the outline has no end
	 * that an Area would join to its start.
	 */
	private static boolean isClosed(Shape shape)
	{
		// pending is true while the current subpath has segments and no close yet.
		boolean pending = false;
		double points[] = new double[6];
		for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next())
		{
			int type = it.currentSegment(points);
			if (type == PathIterator.SEG_MOVETO && pending)
				return false;
			pending = type != PathIterator.SEG_MOVETO && type != PathIterator.SEG_CLOSE;
		}
		// A still-pending subpath at the end means the last outline was left open; an empty path
		// counts as closed.
		return !pending;
	}

    public void fill(Shape shape) {    
		if ( _doClipping ) {
			Area ShapeArea 		= new Area(shape);
			
			// An empty area, such as a zero-area shape, is dropped before any tag is written.
			if (ShapeArea.isEmpty())
				return;
			
			Area clippingArea	= new Area(getClip());
			
			ShapeArea.intersect(clippingArea);
	
			shape = ShapeArea;
		}
		
		defineShape(shape, false, true);		
    }
    
    /**
     * The shape is moved into device space first, so the placement needs only a translation. The
     * pen is set to the top-left of the transformed bounds while the builder runs, and that pen
     * position becomes the translation. Bounds are the tag's bounds offset by the same amount. The
     * old pen is restored after the tag is built.
     */
    private void defineShape(Shape shape, boolean draw, boolean fill) {

        Point2D oldPen = null;
		
		shape = graphicContext.getTransform().createTransformedShape(shape);
        oldPen = graphicContext.setPen(getShapeStart(shape));

		DefineShapeBuilder builder = new DefineShapeBuilder(shape, graphicContext, draw, fill);

        DefineShape shapeTag = (DefineShape) builder.build();

		_defineTags.defineShape3(shapeTag);

		double originX 		= graphicContext.getPen().getX();
		double originY 		= graphicContext.getPen().getY();
		Matrix matrix 		= MatrixBuilder.getTranslateInstance(originX, originY);
		
		applyBounds(shapeTag.bounds.xMin + matrix.translateX, shapeTag.bounds.yMin + matrix.translateY, shapeTag.bounds.xMax + matrix.translateX, shapeTag.bounds.yMax + matrix.translateY);

		PlaceObject placeObject = new PlaceObject(26);
		placeObject.setMatrix(matrix);
		placeObject.setRef(shapeTag);
		placeObject.depth = getDepth();

        graphicContext.setPen(oldPen);
		_defineTags.placeObject2(placeObject);
    }

    public void drawString(String str, float x, float y) {
		
		// Null or empty strings produce neither tags nor collected text.
		if ( str != null && str.length() != 0 ){
		
			if ( collectText )
			{
				textContent.append(str);
				if(!str.endsWith(SPACE))
					textContent.append(SPACE);	
			} 
			

			// Collected text always holds the whole string, even when clipping shortens what is
			// drawn.
			if ( !_doClipping ) {
				_drawString(str, x, y);
			}		
			else 
			{
				HashMap map 			= new HashMap(); 
				map.put(TextAttribute.FONT, graphicContext.getFont()); 
				AttributedString AttriString 	= new AttributedString(str, map); 
				AttributedCharacterIterator CharIterator 	= AttriString.getIterator();  
		
				// Only the clip's bounding rectangle is tested here, not its exact shape.
				Rectangle s 	= this.getClip().getBounds();
				Area area 		= new Area(s);
				
				int first = -1;
				int last = -1;
				int startx = 0;
				int advance = 0;
				
				TextMeasurer lineMeasurer = new TextMeasurer(CharIterator,graphicContext.getFontRenderContext());
				
				// Tests each character's pen position (x plus the advance so far) against the
				// clip. first is the first character starting inside and last is one past the
				// final one. With x = 0, widths of 4 and a clip starting at 5, "abc" has positions
				// 0, 4 and 8, so only "c" is drawn, at 8.
				for (int i = 1; i <= str.length(); i++) 
				{ 
					float width = lineMeasurer.getAdvanceBetween(i - 1, i); 
					
					float posx = x + advance;
					float posy = y;
					
					if (first == -1 && area.contains(posx,posy)) 
					{
						first = i - 1;
						startx = (int)posx;
					}
					
					if (area.contains(posx ,posy))
					{
						last = i;
					}
		
					advance += width;
				}
				// Characters between first and last are kept even if some of them started outside
				// the clip.
				if (first >= 0 && last > first)
				{
					String substr = str.substring(first, last);
					_drawString(substr, startx, y);
				}
			}
		}
	}

    /**
     * Builds the text tag at the origin and places it through the current transform translated to
     * (x, y). With caching on, identical text is keyed on family, style, size, string, colour and
     * layout bounds, and reused from FlashContent across all graphics sharing that content.
     */
    private void _drawString(String str, float x, float y) {
		
		Font font = graphicContext.getFont();
		TextLayout layout = new TextLayout(str, font, graphicContext.getFontRenderContext());
		
		String fontFamily 	= font.getFamily();
		int style 			= font.getStyle();
		Color color 		= graphicContext.getColor();
		double height 		= font.getSize2D();
		Rectangle2D rect 	= layout.getBounds();

		DefineText defineText = null;

		DefineTextKey key = null;
		if( _defineTextCaching ) {
			key = new DefineTextKey(fontFamily, style, height, str, color, rect);
			defineText = (DefineText) _contentByte.getDefineText(key);
		}
		
		if ( defineText == null ) {
			
			FontBuilder fBuilder = _contentByte.getDocFontTracker().getFontBuilder(fontFamily, style);

			// Adds the string's characters to the font builder's charset, so those glyphs are
			// included in that font.
			fBuilder.addCharset(str.toCharArray());

			TextBuilder tbuilder = new TextBuilder(11);

			try {
				tbuilder.addWithLayout(fBuilder, height, str, color, 0, 0, rect);
			}
			catch (IOException e) { e.printStackTrace(); }

			defineText = (DefineText) tbuilder.build();
			
			if( _defineTextCaching ) {
				_contentByte.putDefineText(key, defineText);
			}
		}
		
		_defineTags.defineText(defineText);

		AffineTransform at = graphicContext.getTransform();
		at.translate(x,y);
		Matrix matrix = MatrixBuilder.build(at);
		PlaceObject placeObject = new PlaceObject(26);
		placeObject.setMatrix(matrix);
		placeObject.setRef(defineText);
		placeObject.depth = getDepth();

		_defineTags.placeObject2(placeObject);
		
		// Each placed string gets a tab index from FlashContent's tab order at its depth.
		SetTabIndex tabIndex = new SetTabIndex(placeObject.depth, _contentByte.getTabOrder());
		_defineTags.setTabIndex(tabIndex);
    }

	
    public boolean drawImage(java.awt.Image img, AffineTransform xform, java.awt.image.ImageObserver obs) {

		if (img != null)
		{
			DefineBits defineBits = null;
		
			// Intersects the image's transformed rectangle with the clip and divides by the scale
			// to get the visible size in source pixels. At translate (10,10), scale 1, a 100x50
			// image with the clip starting at x = 30 gives a visible 80x50 part, offsetx 20 and
			// offsety 0. The crop is the image drawn at -20, and xform moves by 20, so it lands at
			// x = 30.
			if (_doClipping)
			{
				double width = (double)img.getWidth(null);
				double height = (double)img.getHeight(null);
				Rectangle2D rect = new Rectangle2D.Double( 0.0 , 0.0, width, height);
				Shape shape = xform.createTransformedShape(rect);
		
				Area ShapeArea 		= new Area(shape);
				Area clippingArea	= new Area(this.getClip());
				
				ShapeArea.intersect(clippingArea);
				Rectangle2D newRect = ShapeArea.getBounds2D();
				
				int x = (int)Math.round(newRect.getX());
				int y = (int)Math.round(newRect.getY());
				
				double clippedWidth = newRect.getWidth();
				double clippedHeight = newRect.getHeight();
				
				clippedWidth /= xform.getScaleX();
				clippedHeight /= xform.getScaleY();
				
				// A visible width or height under one source pixel means nothing to draw.
				if ((int)clippedWidth ==0 || (int)clippedHeight ==0)
					return false;

				// Offset of the visible region from the image origin in source-image pixels. It is used
				// both to shift the cropped pixels and to move the placement so the crop lands
				// where the visible part was.
				int offsetx = (int)((x - xform.getTranslateX()) / xform.getScaleX());
				int offsety = (int)((y - xform.getTranslateY()) / xform.getScaleY());
		
				// The image is copied into a smaller ARGB buffer only when the visible size
				// differs from the full size.
				if (Math.round(clippedWidth) != width || Math.round(clippedHeight) != height)
				{
					BufferedImage bufferedImage = new BufferedImage((int)clippedWidth, (int)clippedHeight,BufferedImage.TYPE_INT_ARGB);
					Graphics2D g = (Graphics2D)bufferedImage.getGraphics();
					g.drawImage(img, offsetx * -1 ,offsety * -1 ,null);
					img=bufferedImage;
				}
				
				xform.translate(offsetx,offsety);			
			}
			
			// Identical pixel data gives the same checksum, so the bitmap tag is built once and
			// then reused from FlashContent.
			byte imagebytes [] = FlashContent.getImageAsBytes(img,0,0, img.getWidth(null), img.getHeight(null));
			Long chksum = new Long(Utils.getByteArrayCheckSum(imagebytes));
			defineBits = (DefineBits)_contentByte.getImageBits(chksum);
			if (defineBits == null) {
				defineBits = DefineBitsLosslessBuilder.build(new LosslessImage(img));
				_contentByte.putImageBits(chksum, defineBits);
			}
		  
			if ( defineBits instanceof DefineBitsLossless )
				_defineTags.defineBitsLossless2((DefineBitsLossless)defineBits);
			else
				_defineTags.defineBits(defineBits);
		
			DefineShape shapeTag = DefineShapeBuilder.buildImage(defineBits, img.getWidth(null), img.getHeight(null));
			_defineTags.defineShape3(shapeTag);
		  
			applyBounds(shapeTag.bounds.xMin, shapeTag.bounds.yMin, shapeTag.bounds.xMax, shapeTag.bounds.yMax);
		  
			// The image transform is applied after the graphics transform.
			AffineTransform current_at = this.getTransform();
			current_at.concatenate(xform);
			
			PlaceObject placeObject = new PlaceObject(26);
			placeObject.setMatrix(MatrixBuilder.build(current_at));
			placeObject.setRef(shapeTag);
			placeObject.depth = getDepth();
			_defineTags.placeObject2(placeObject);
		}

		return false;
    }
    
	/**
	 * Draws the image into an RGB buffer, which drops any alpha, then encodes it as JPEG at
	 * quality 1, the highest. On an IOException the message is printed and the bytes written so
	 * far are returned, which may be none.
	 */
	public byte[] LoadJpegFromAwtImage(Image img)
	{	
	
	  BufferedImage m_Image;  
	  m_Image =  new BufferedImage(img.getWidth(null),img.getHeight(null),BufferedImage.TYPE_INT_RGB);
	  Graphics g = m_Image.createGraphics();
	  g.drawImage(img,0,0,null);
	  g.dispose();
	  
	  ByteArrayOutputStream baos;
	  baos = new ByteArrayOutputStream();
	  try 
	  {
		  JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(baos);
		  JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(m_Image);
		  param.setQuality((float)1, true);
		  encoder.encode(m_Image, param);
	  }
	  catch (IOException e) 
	  {
		  System.out.println("Error trying to load image data from AWT image." + e.getMessage());
	  }
	
	  return baos.toByteArray();
	}

    public boolean drawImage(java.awt.Image img, int x, int y, java.awt.image.ImageObserver observer) {
        AffineTransform graphicAtform = new AffineTransform();
        graphicAtform.translate(x, y);
		// Remembered so a following addAltText(Image, String) can cover the area just drawn.
		_ImageOutline = new Rectangle(x,y,img.getWidth(null),img.getHeight(null));
        return drawImage(img, graphicAtform, observer);
    }

    public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, java.awt.image.ImageObserver observer) {
        AffineTransform at = new AffineTransform();
        at.translate(x, y);
        // Scales so the source fills the requested box; a 200-pixel-wide image drawn at width 100
        // gets a scale of 0.5.
        at.scale(((double) width) / img.getWidth(null), ((double) height) / img.getHeight(null));
		_ImageOutline = new Rectangle(x,y,width,height);

        return drawImage(img, at, observer);
    }

    /**
     * Unlike drawImage, it skips clipping and the bitmap cache, and names the placement so the
     * image can be found by name.
     */
    public void drawNamedImage(java.awt.Image img, String name) {
	
		if (img != null)
		{	
			DefineBitsLossless defineBits = DefineBitsLosslessBuilder.build(new LosslessImage(img));
			_defineTags.defineBitsLossless2(defineBits);
		
			DefineShape shapeTag = DefineShapeBuilder.buildImage(defineBits, defineBits.width, defineBits.height);
			_defineTags.defineShape3(shapeTag);

			applyBounds(shapeTag.bounds.xMin, shapeTag.bounds.yMin, shapeTag.bounds.xMax, shapeTag.bounds.yMax);

			PlaceObject placeObject = new PlaceObject(shapeTag, getDepth());
			placeObject.setMatrix(MatrixBuilder.build(graphicContext.getTransform()));

			placeObject.setName(name);
			_defineTags.placeObject2(placeObject);
		}
    }

    public Graphics create() {

        return new FlexGraphics2D(this);
    }

    public TagList getTags() {

        return _defineTags;
    }

    public int getWidth() {

        return _width;
    }

    public int getHeight() {

        return _height;
    }

    /**
     * The sprite uses the live tag list, not a copy, so tags drawn later also end up in it.
     */
    public DefineSprite defineSprite(String name) {

        DefineSprite defineSprite = new DefineSprite();

        defineSprite.framecount = 1;
        defineSprite.tagList	= _defineTags;
        defineSprite.name	    = name;

        return defineSprite;
    }

    private static boolean isGradientFill(Paint paint) {

        return (paint != null) && (paint instanceof GradientPaint);
    }

    /**
     * A null shape starts at the origin.
     */
    private static Point2D getShapeStart(Shape shape) {

        if (shape != null) {
            Rectangle2D bounds = shape.getBounds2D();

            return new Point2D.Double(bounds.getMinX(), bounds.getMinY());
        } else {
            return new Point2D.Double(0, 0);
        }
    }

    /**
     * Each corner is tested against all four edges on its own, so the two points may come in any
     * order.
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

    /**
     * Only the root object holds the counter. A root starting at 1 hands out 1, then 2, and each
     * copy asks its parent in turn.
     */
    private int getDepth() {
        if (_parent == null) return _depth++;
        else return _parent.getDepth();
    }
    
    /**
     * Builds the hit area for the link just added to _links. It is transparent, or translucent
     * green when the system property linkvisible is "true". With a gradient paint the shape is
     * moved into device space and placed by a translation, as in defineShape; otherwise it is
     * placed by the current transform.
     */
    private void prepareLink(Shape shape, boolean draw, boolean fill) {

        Point2D oldPen = null;
	
		boolean isGradient = false;
		
		if (fill)
		{
			if (isGradientFill(((GraphicContext)graphicContext).getPaint()))
			{
       			isGradient = true;
			}
		}

		if (isGradient)
		{	
			shape = graphicContext.getTransform().createTransformedShape(shape);
			oldPen = graphicContext.setPen(getShapeStart(shape));
		}								
		
		Color original_color = graphicContext.getColor();
				
		if (System.getProperty("linkvisible", "false").equalsIgnoreCase("true"))
			setColor(new Color(0,255,64,32));
		else				
			setColor(new Color(0,0,0,0));
		
		// The builder reads the temporary hit colour set above, and the original colour is
		// restored at the end.
		DefineShapeBuilder builder = new DefineShapeBuilder(shape, graphicContext, draw, fill);

        DefineShape shapeTag = (DefineShape) builder.build();

		_defineTags.defineShape3(shapeTag);
		
		Matrix matrix;
		
		if (isGradient)
		{
			double originX 		= graphicContext.getPen().getX();
			double originY 		= graphicContext.getPen().getY();
				
			matrix = MatrixBuilder.getTranslateInstance(originX, originY);
		}
		else
			matrix = MatrixBuilder.build(graphicContext.getTransform());		

		applyBounds(shapeTag.bounds.xMin + matrix.translateX, shapeTag.bounds.yMin + matrix.translateY, shapeTag.bounds.xMax + matrix.translateX, shapeTag.bounds.yMax + matrix.translateY);

		PlaceObject placeObject = new PlaceObject(26);
		placeObject.setMatrix(matrix);
		placeObject.setRef(shapeTag);
		placeObject.depth = getDepth();

		if (isGradient)
			graphicContext.setPen(oldPen);

        DefineSprite defineSprite = new DefineSprite();

        defineSprite.framecount = 1;
        defineSprite.tagList.placeObject2(placeObject);
        defineSprite.tagList.showFrame(new ShowFrame());

        _defineTags.defineSprite(defineSprite);

        // The caller has already added its entry, so the first link is named "link1" while its
        // target sits at index 0 of _links.
        int size = _links.size();
	
		placeObject = new PlaceObject(26);
		placeObject.setRef(defineSprite);
		placeObject.setName("link" + size);
		placeObject.depth = getDepth();
		_defineTags.placeObject2(placeObject);

		SetTabIndex tabIndex = new SetTabIndex(placeObject.depth, _contentByte.getTabOrder());
		_defineTags.setTabIndex(tabIndex);
		setColor(original_color);
    }
    
	
	
	/**
	 * Works only right after drawImage(img, x, y, ...) has recorded an outline. The outline is
	 * cleared after use, so a second call does nothing.
	 */
	public void addAltText (Image img, String altText) {
		if (img == null) return;
		if (_ImageOutline == null) return;
		addAltText(_ImageOutline,altText);
		_ImageOutline = null;
	}  
	
	public void addAltText (Shape s, String altText)
    { 
		if ( _doClipping ) {
			Area ShapeArea 		= new Area(s);
			Area ClipArea	= new Area(this.getClip());
			
			ShapeArea.intersect(ClipArea);
			
			s = ShapeArea;
		}
		
		// Null or empty alt text writes no tags.
		if (altText != null && !altText.equalsIgnoreCase(""))
		{
			// Marks this entry's index in _links as alt text; link entries get no key in the map.
			_linkTypeMap.put(new Integer(_links.size()), Boolean.TRUE);
			_links.add(altText); 
						
			Color original_color = graphicContext.getColor();
					
			if (System.getProperty("linkvisible", "false").equalsIgnoreCase("true"))
				setColor(new Color(255,0,0,32));
			else				
				setColor(new Color(0,0,0,0));
			
			
			DefineShapeBuilder builder = new DefineShapeBuilder(s, graphicContext, true, true);
	
			DefineShape shapeTag = (DefineShape) builder.build();
	
			_defineTags.defineShape3(shapeTag);
			Matrix matrix = MatrixBuilder.build(graphicContext.getTransform());
	
			applyBounds(shapeTag.bounds.xMin + matrix.translateX, shapeTag.bounds.yMin + matrix.translateY, shapeTag.bounds.xMax + matrix.translateX, shapeTag.bounds.yMax + matrix.translateY);
	
			PlaceObject placeObject = new PlaceObject(26);
			placeObject.setMatrix(matrix);
			placeObject.setRef(shapeTag);
			placeObject.depth = getDepth();
	
			DefineSprite defineSprite = new DefineSprite();
	
			defineSprite.framecount = 1;
			defineSprite.tagList.placeObject2(placeObject);
			defineSprite.tagList.showFrame(new ShowFrame());
	
			_defineTags.defineSprite(defineSprite);
			// Alt text and links share _links, so their numbering runs on across both: a first
			// link and then an alt text give "link1" and "acc2".
			int size = _links.size();
			
			placeObject = new PlaceObject(26);
			placeObject.setRef(defineSprite);
			placeObject.setName("acc" + size);
			placeObject.depth = getDepth();
			_defineTags.placeObject2(placeObject);
	
			SetTabIndex tabIndex = new SetTabIndex(placeObject.depth, _contentByte.getTabOrder());
			_defineTags.setTabIndex(tabIndex);
			setColor(original_color);
		}
    }

	public void addLink (String resource, int linkType, AffineTransform trans, Shape s)
    {
		
		if ( _doClipping ) {
			Area ShapeArea 		= new Area(s);
			this.getClip().getBounds2D();
			
			Area ClipArea	= new Area(this.getClip());
				
			ShapeArea.intersect(ClipArea);
			
			s = ShapeArea;
		}
		
		// The current transform is used only for in-document anchors.
		AffineTransform at = this.getTransform();
		
		// 1: anchor inside the document, 2: named anchor link, otherwise an external link
		if (linkType == 1)
		{
			if(trans!=null)
			at.concatenate(trans);
			s = at.createTransformedShape(s);

			Rectangle2D rect = s.getBounds2D();

			// Each coordinate is truncated to whole pixels before scaling by 20, so a left edge of
			// 12.7 becomes 240.
			int left = (int) rect.getMinX() * 20;
			int right = (int) rect.getMaxX() * 20;
			int top = (int) rect.getMinY() * 20;
			int bottom = (int) rect.getMaxY() * 20;

			
			DocumentAnchor anchor = new DocumentAnchor(resource,resource,left, top, right,bottom);
			_anchors.add(anchor);
		}
		else if (linkType == 2)
		{
		
			if (trans!=null)
				s = trans.createTransformedShape(s);
			// A leading '#' is dropped, so "#top" and "top" both store "anchor:top".
			if (resource.startsWith("#") )	{
				_links.add("anchor:" + resource.substring(1, resource.length()));
			}
			else {
				_links.add("anchor:" + resource);
			}
			prepareLink(s, true, true);
		}
		else if (externalLinksOn)
		{	
			if (trans!=null)
			{
				s = trans.createTransformedShape(s);
			}
			_links.add(resource);
			prepareLink(s, true, true);
		}
	}

	/**
	 * The clipping flag governs draw, fill, drawString, drawImage, addLink and addAltText; copies
	 * already made keep their own value.
	 */
	public void clippingOff() {
		_doClipping = false;
	}
	
	public void clippingOn() {
		_doClipping = true;
	}
	
	/**
	 * Text caching is off by default, so each string gets a new DefineText unless this is turned
	 * on.
	 */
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
	 * Stores BasicStroke widths at 1/20 of the given value, and getStroke scales them back by 20.
	 * A width of 2 is stored as 0.1 and read back as 2; other stroke types pass through unchanged.
	 */
	public void setStroke(Stroke s) {
		if (s instanceof BasicStroke) {
			BasicStroke basicStroke = (BasicStroke)s;
			s = new BasicStroke (basicStroke.getLineWidth() * 0.05f, basicStroke.getEndCap(), basicStroke.getLineJoin(), basicStroke.getMiterLimit());
		}
		super.setStroke(s);	
	}
	
	public Stroke getStroke () {
		Stroke s = super.getStroke();
		if (s instanceof BasicStroke) {
			BasicStroke basicStroke = (BasicStroke)s;
			s = new BasicStroke (basicStroke.getLineWidth() * 20f, basicStroke.getEndCap(), basicStroke.getLineJoin(), basicStroke.getMiterLimit());
		}
		return s;
	}

	public void setCollectText (boolean collect)
	{
		collectText = collect;
	}

	/**
	 * Returns the text collected so far, including the trailing separator after the last string.
	 */
	public String getTextContent ()
	{
		return textContent.toString();
	}
	
	/**
	 * Shared by the root and all its copies; every tag drawn goes here in call order.
	 */
	private TagList _defineTags;
	private int _depth		= 1;
	private int _width;
	private int _height;
	/**
	 * Union of all placed bounds, grown by applyBounds.
	 */
	private Rect _bounds;
	private FlexGraphics2D _parent = null;
	private FlashContent _contentByte = null;
	private boolean collectText;
	/**
	 * Link targets and alt texts, in the order added; the index plus one is the number in the
	 * "link" or "acc" placement name.
	 */
	private ArrayList _links = null;
	/**
	 * Rectangles of in-document anchors, scaled by 20.
	 */
	private ArrayList _anchors = null;
	private boolean _doClipping = true;
	private boolean _defineTextCaching = false;
	/**
	 * Outline of the last image drawn by position, used once by addAltText(Image, String).
	 */
	private Shape _ImageOutline = null;
	private HashMap _linkTypeMap = null;
	private StringBuffer textContent;
	private boolean externalLinksOn = true;
  
}
