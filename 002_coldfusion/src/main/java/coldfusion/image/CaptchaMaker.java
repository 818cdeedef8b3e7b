package coldfusion.image;

import coldfusion.util.RB;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class CaptchaMaker {

	static final int MAX_LINES					 = 51;
	static final int MAX_SHAPES					 = 16;
	static final int MAX_POLYGON_SIDE			 = 7;
	static final int MAX_STROKE_SIZE			 =  4;
	static final int MAX_TEXT_COLOR_RANGE		 = 50;
	static final int MIN_COLOR_RANGE			 = 80;
	static final int MIN_TEXT_ALPHA_RANGE		 = 180;
	static final float MIN_SIDE_PROPORTION		 = 0.10f;
	static final float MAX_SIDE_PROPORTION		 = 0.75f;
	String text;
	int width;
	int height;
	int fontSize;

	BufferedImage bImg;
	long seed = new GregorianCalendar().getTimeInMillis();
	Random randomizer = new Random(seed);
	//Used to store Fonts available to user
	private Font[] userFonts = null;
	//Used to store all Fonts available on System
	private static Font[] availableSystemFonts = null;
	//Used to store all the Fonts available on the system and their aliases in a Map with:
	//Key as Family and value as Font for alternative names of Fonts
	//Key as Name and value as Font for their actual names.
	private static Map systemFontMap = null;

	//the top boundary for writing text
	float top;
	int left;
	PrintWriter prn;

	/**
	 * width : The width of image to be generated
	 * height: The height of image to be generated
	 * text  : The string to write to the image
	 * fontSize : Font Size to write the text in
	 * fontList : A list of fonts (comma separated) available to the user
	 */
	public CaptchaMaker(int width, int height, String text,int fontSize,String fontList){
		this.width   = width;
		this.height  = height;
		this.text	 = text;
		this.fontSize= fontSize;

		if (text == null || text.trim().length() == 0)
			throw new InvalidCaptchaArgumentException(RB.getString(this, "EmptyCaptchaTextException"));
		else if (width <= 0 || height <= 0 || fontSize <= 0)
			throw new InvalidCaptchaArgumentException(RB.getString(this, "InvalidCaptchaDimension"));
		else if (width < 1.5 * text.length()*fontSize*0.72)
			throw new InvalidCaptchaArgumentException(RB.getString(this, "CaptchaWidthException") + Math.round(1.5 * text.length() * fontSize * 0.72));
		else if (height < 2*fontSize * 0.72)
			throw new InvalidCaptchaArgumentException(RB.getString(this, "CaptchaHeightException") + Math.round(2 * fontSize * 0.72));

		//Create an ARGB Image using the given width and height
		bImg = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);

		//Populate the list of available fonts now, and use it later on
		synchronized (CaptchaMaker.class) {            
			// The font cache is static, so the lock is on the class and only one constructor
			// fills it.
			if (availableSystemFonts == null) {
				GraphicsEnvironment graphicsEvn = GraphicsEnvironment.getLocalGraphicsEnvironment();
				availableSystemFonts = graphicsEvn.getAllFonts();
				//create an Map of Alternate and Primary names. See function for details
				systemFontMap = getMap();
			}
		}

		//This sets the list of userFonts that user can choose from.
		//Can be set as one, multiple, or all fonts
		userFonts = getUserFonts(fontList);
		
		//left-pad with atleast 1% distance and a random extra amount
		this.left = (int)(0.01f*width) + (int)(randomizer.nextFloat()*width/(2.0f*text.length()));

	}

	/**
	 * Draws the captcha image.
	 * difficulty specifies what all elements to add to image
	 *  0 for background and text
	 *  1 or more for adding background lines
	 *  2 or more for adding overlapping shapes also
	 */
	public BufferedImage createCaptcha(int difficulty){
		Graphics2D g = bImg.createGraphics();
		//Turn on Anti-aliasing so that we dont get jagged line lines on the edges
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		//Fill the background with a random color or gradient paint
		drawBackground(g);

		//Add background lines only if difficulty is at least 1
		if (difficulty > 0){
			//Number of lines is based on a random number and also MAX_LINES
			int numLines = randomizer.nextInt(MAX_LINES * difficulty/2);
			for (int i=0;i < numLines;i++){
				drawQCurve(g);
			}

		}

		//Add more background shapes based on difficulty level
		if (difficulty > 1){
			// The shape count is bounded by MAX_POLYGON_SIDE, giving 0 to 6 shapes; MAX_SHAPES is
			// not used.
			int numShapes = randomizer.nextInt(MAX_POLYGON_SIDE);
			for (int i=0; i < numShapes ; i++){
				drawShape(g);
			}

		}

		//Text is drawn at every difficulty level
		drawText(g);			

		// The graphics context is released here, but bImg keeps the drawn pixels and is returned
		// to the caller.
		g.dispose();
		return bImg;	
	}

	/*
	 * Returns a random point on the boundary of the image
	 */
	public Point getRandomPoint(){
		Point borderPt = null;
		// The right and bottom cases use width and height themselves, so those points lie one
		// pixel past the last pixel.
		switch(randomizer.nextInt(4)){
		case 0: //point on left edge
			borderPt = new Point(0,randomizer.nextInt(height));
			break;
		case 1: //point on top edge
			borderPt = new Point(randomizer.nextInt(width),0);
			break;
		case 2: // point on right edge
			borderPt = new Point(width,randomizer.nextInt(height));
			break;
		case 3: // point on bottom edge
			borderPt = new Point(randomizer.nextInt(width),height);
			break;	
		// nextInt(4) only yields 0 to 3, so borderPt is never left null.
		default: // this should never happen
		}
		return borderPt;
	}


	/*
	 * This functions draws a background of the given dimensions using
	 * random colors and random gradient points. Depending on the random
	 * values it either creates a unicolor background of the start color,
	 * or a color gradient from the start color to the brightened end color.
	 * Gradient points can lie on any edge of the bounding rectangle.
	 * They may lie on a diagonal,horizontal or vertical edge or even on the same edge
	 */

	public void drawBackground(Graphics2D g) {

		Color startColor  = getRandomColor();
		Color endColor = getRandomColor();
		Paint gradientPaint =null;

		//Return one or the other with 50% probability and set it
		if (randomizer.nextBoolean()){
			//Create a gradient anchor points and gradient paint
			gradientPaint = new GradientPaint(getRandomPoint(),startColor,getRandomPoint(),endColor.brighter(),true);
			g.setPaint(gradientPaint);
		} else 
			g.setColor(startColor);

		Rectangle background = new Rectangle(width,height);
		g.fill(background);

	}

	/*
	 * Draws a random polygon with 3 to MAX_POLYGON_SIDE + 2 vertices,
	 * either as an outline or filled
	 */

	public void drawShape(Graphics2D g){
		//Set the minimum number of sides of the polygon to 3 so that we dont get degenerate cases of points and lines
		int numEdges = 3 + randomizer.nextInt(MAX_POLYGON_SIDE);
		
		//Side length bounds relative to the image height
		int minLength = Math.round(MIN_SIDE_PROPORTION * height);
		int maxLength = Math.round(MAX_SIDE_PROPORTION * height);
		g.setColor(getRandomColor());
		g.setStroke(getRandomStroke());

		Polygon p = new Polygon();
		for (int i=0 ; i < numEdges; i++)
			p.addPoint(randomizer.nextInt(width + 1),randomizer.nextInt(height + 1));

		if (randomizer.nextBoolean())
			g.drawPolygon(p);
		else 
			g.fillPolygon(p);
	}



	/*
	 * This function draws the quadratic curve
	 * created from three random points
	 */

	public void drawQCurve(Graphics2D g){

		Point point1 = new Point(randomizer.nextInt(width + 1),randomizer.nextInt(height + 1));
		Point point2 = new Point(randomizer.nextInt(width + 1),randomizer.nextInt(height + 1));
		Point point3 = new Point(randomizer.nextInt(width + 1),randomizer.nextInt(height + 1));
		g.setStroke(getRandomStroke());
		g.setColor(getRandomColor());

		QuadCurve2D qcurve = new QuadCurve2D.Double(point1.getX(),point1.getY(),point2.getX(),point2.getY(),point3.getX(),point3.getY());
		g.draw(qcurve);

	}


	public Stroke getRandomStroke(){
		// Stroke widths are whole numbers from 1 to MAX_STROKE_SIZE, that is 1 to 4.
		return new BasicStroke(randomizer.nextInt(MAX_STROKE_SIZE) + 1);
	}
	/*------------------------------------------------------------------------------*/
	//						Random Drawing Utilities                                //
	/*------------------------------------------------------------------------------*/


	/*	 
	 * Create a transformation object that, half of the time, is rotated
	 * by an angle in the range of -1 to +1 rad. The angle is the difference
	 * of two random values, so it is weighted towards zero.
	 */

	public AffineTransform getRotateTransform(){

		// The difference of two uniform values in [0,1) lies in (-1, 1) and follows a triangular
		// distribution peaked at 0.
		double angle = -1 * randomizer.nextDouble() + randomizer.nextDouble();
		AffineTransform transformation = new AffineTransform();
		//Choose rotation half the time, rotate around the origin
		if (randomizer.nextBoolean())
			transformation.rotate(angle,0,0);

		return transformation;
	}

	/*
	 * Return a random Color object with red in the range MIN_COLOR_RANGE to 255,
	 * green and blue in the range 0 to 255 - MIN_COLOR_RANGE and any alpha
	 */
	public Color getRandomColor(){
		// Red ranges from 80 to 255, while green and blue range from 0 to 175, so background
		// colours lean toward red.
		int r_off = MIN_COLOR_RANGE + randomizer.nextInt(256 - MIN_COLOR_RANGE);
		int g_off = randomizer.nextInt(256 - MIN_COLOR_RANGE);
		int b_off = randomizer.nextInt(256 - MIN_COLOR_RANGE);
		int alpha_off = randomizer.nextInt(256);

		return new Color(r_off,g_off,b_off,alpha_off);
	}


	/*
	 * Return a random dark Color object with each component below MAX_TEXT_COLOR_RANGE
	 * and alpha in the range MIN_TEXT_ALPHA_RANGE to 255
	 */
	public Color getRandomTextColor(){
		// Each component lies in 0 to 49 and alpha in 180 to 255, keeping the text dark and mostly
		// opaque against the background.
		int r_off = randomizer.nextInt(MAX_TEXT_COLOR_RANGE);
		int g_off = randomizer.nextInt(MAX_TEXT_COLOR_RANGE);
		int b_off = randomizer.nextInt(MAX_TEXT_COLOR_RANGE);
		int alpha_off = MIN_TEXT_ALPHA_RANGE + randomizer.nextInt(256 - MIN_TEXT_ALPHA_RANGE);
		return new Color(r_off,g_off,b_off,alpha_off);
	}

	/*
	 * This function will choose a random font from font and return it 
	 */
	public Font getTextFont(){
		
		//creates a random AffineTransform object
		AffineTransform at1 = getRotateTransform();
		// userFonts is never empty, because getUserFonts throws rather than return an empty array.
		int fontNumber = randomizer.nextInt(userFonts.length);

		//Return the random font object derived at the specified point size
		Font f = userFonts[fontNumber].deriveFont((float)fontSize);

		//Add the random AffineTransform to the font as well
		f = f.deriveFont(at1);
		return f;
	}

	private boolean canAnyUserFontDisplay(char c){
		for (int i = 0; i < userFonts.length; i++)
			if (userFonts[i].canDisplay(c))
				return true;
		return false;
	}

	/*
	 * Draw each character of the text in a randomly chosen font and color
	 * at a random position on a Graphics2D context as given by g.
	 * Characters may be randomly rotated by the font transform.
	 */
	public void drawText(Graphics2D g){
		double prevLetterEnd = 0;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		for (int i = 0;i < text.length();i++){
			char c = text.charAt(i);
			Font font = getTextFont();

			//keep on getting random fonts until we get one that can display this character
			boolean displayable = canAnyUserFontDisplay(c);
			while (displayable && !font.canDisplay(c))
				font = getTextFont();

			    g.setFont(font);	
				FontRenderContext frc = g.getFontRenderContext();	
				GlyphVector gv = font.createGlyphVector(frc,new String(""+c));

				//Get bounding rectangle of glyph with reference x,y coordinates of 0,0
				Rectangle2D rect = gv.getGlyphPixelBounds(0,null,0,0);
			
				double originX = rect.getMinX();
				double originY = rect.getMaxY();
				double width = rect.getWidth();
				double height = rect.getHeight();

				//Space this region according to the no of characters
				int remainingWidth = (int)Math.floor((this.width - width - prevLetterEnd)/(text.length() - i));
				int x = 0;
				// A zero or negative share means the text overflows, so the negative value is used
				// directly and the glyph moves left to overlap the previous one.
				if (remainingWidth <= 0){
					x = remainingWidth;
				} else {
					x = randomizer.nextInt(remainingWidth);
				}
				// Subtracting originX places the left edge of the glyph's pixels, not its baseline
				// origin, at the chosen x.
				double thisX = prevLetterEnd + x - originX;

				int remainingHeight = (int)Math.floor(this.height - height);
				int y = 0;
				if(remainingHeight <= 0){
					y = remainingHeight;
				} else {
					y = randomizer.nextInt(remainingHeight);
				}
				// The glyph's bottom pixel row (originY below the baseline) lands at height + y,
				// keeping the whole glyph inside the image.
				double thisY = height + y - originY;


				//translate all the drawing to this point
				//translate back after finishing before writing next letter so
				//that we start drawing at the origin again only
				g.translate((int)thisX,(int)thisY);

				//draw instructions in the coordinate frame of the destination image

				g.setColor(getRandomTextColor());
				Shape glyph = gv.getGlyphOutline(0);

				g.fill(glyph);
				
				// The translation is undone with the same truncated ints so that no rounding drift
				// builds up across characters.
				g.translate(-1*(int)thisX,-1*(int)thisY);
				//now compute new startpoint
				prevLetterEnd = thisX + width;
		}

	}

	/*
	 * Populates a Font List using the fonts list provided by the user
	 * if fonts list is null it will populate it with all fonts available on the system
	 * Otherwise fonts approprately as entered by the user
	 */
	private Font[] getUserFonts(String fontList){
		if (fontList == null){
			//No fonts specified by user, then fontList is set to all fonts available on the system
			return availableSystemFonts;
		} else if (fontList.trim().length() == 0){
			throw new InvalidCaptchaFontException("''");
		} else {
			//Convert font list to upperCase so that we can do a lookup in our HashMap
			fontList = fontList.toUpperCase();
			Set fonts = new HashSet();
			String[] fontNames = fontList.split(",");
			for (int i = 0 ;i < fontNames.length ; i++){
				Font font = (Font)systemFontMap.get(fontNames[i]);
				//If we found the font in the map, add it to our list
				if (font != null){
					fonts.add(font);
				}
			}
			// Unknown names are skipped silently; the call fails only when none of the names
			// resolve.
			if (fonts.size() == 0){
				throw new InvalidCaptchaFontException(fontList);
			}
			return (Font[])fonts.toArray(new Font[0]);    
		}
	}
	/***
	 * This function creates a Map of upper-cased Font Family Names and Font Names
	 * to the system Font Objects.
	 */
	private Map getMap(){
		// A family name maps to the last font of that family in getAllFonts order, because later
		// puts overwrite earlier ones.
		Map map = new HashMap();
		for (int i=0;i < availableSystemFonts.length;i++){
			Font availableFont = availableSystemFonts[i];
			//Store the alternate name of font in the map
			map.put(availableFont.getFamily().toUpperCase(),availableFont);
			//Also store it primary name
			map.put(availableFont.getName().toUpperCase(), availableFont);
        }
		return map;
	}

	// The following Exception classes can be used to report problems with the format of the captcha tags
	public class InvalidCaptchaArgumentException extends ImageException{
		public String mesg;

		public InvalidCaptchaArgumentException(String message){
			this.mesg = message;
		}
	}
	
	//The following exception should report the invalid Font name
	public class InvalidCaptchaFontException extends ImageException{
		public String fontName;

		public InvalidCaptchaFontException(String fontName){
			this.fontName = fontName;
		}
	}
	
}
