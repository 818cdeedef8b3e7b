/*
 * Collects drawing output for a Flash movie. createGraphics hands out a FlexGraphics2D tied to
 * this object, and saveContent wraps that graphics' tags in a one-frame sprite placed in a new
 * frame of the movie. The instance also holds state shared by every page drawn through it: a font
 * tracker whose tags storeFonts builds, caches of image bits by checksum and of DefineText values
 * by key, a rising tab order counter, and the text-collection flag handed to each new graphics.
 * Only the latest graphics is kept, so saveContent must follow the drawing of each page.
 */
package coldfusion.document;

import flex.compiler.optimizer.Frame;
import flex.compiler.optimizer.Movie;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;
import java.util.HashMap;

import macromedia.swf.tags.DefineSprite;
import macromedia.swf.tags.PlaceObject;
import macromedia.swf.types.Matrix;
import macromedia.swf.types.TagList;

public class FlashContent  {

    
    protected FlexGraphics2D graphics2D = null;

    protected DocFontTracker 	fontTracker = null;
    /**
     * Starts at 1000 and rises by one on each getTabOrder call.
     */
    private int tableOrder = 1000;

    protected HashMap   images = null;

    protected HashMap   defineTextCache = null;
    
    protected Movie movie;

    protected ArrayList mLinkListByPage;
    protected ArrayList mLinkTypeListByPage;

    public FlashContent(Movie movie)
    {
        this.movie = movie;


        //create the font tag tracker
        fontTracker = new DocFontTracker(new CFFontManager());

        images = new HashMap<Long, Object>();

        defineTextCache = new HashMap<DefineTextKey, Object>();
        
        mLinkListByPage = new ArrayList();
        mLinkTypeListByPage = new ArrayList();
    }

    /**
     * Kept so that graphics created later start with the current setting.
     */
    private boolean collectText;

    //turn on and off the collection of text for PDF text
    public void setCollectText(boolean collect)
    {
    	collectText = collect;
        if(graphics2D != null)
        {
            graphics2D.setCollectText(collect);
        }
    }
    
    public FlexGraphics2D createGraphics(float width, float height){
    	return createGraphics(width, height, true);
    }

	/**
	 * Width and height are cut to int. The new graphics replaces the stored one, so earlier
	 * graphics are no longer reached by saveContent or getTextContent.
	 */
	public FlexGraphics2D createGraphics(float width, float height, boolean externalLinkOn){
        // create the graphics2d and store it...
        graphics2D = new FlexGraphics2D((int)width,(int)height, this, collectText, externalLinkOn);
        return graphics2D;
    }

    public void saveState(){
        // nothing to save
    }


    public void saveContent(){

        // Does nothing before createGraphics. Calling it twice with no new graphics adds the same
        // tags again in a second frame.
        if(graphics2D != null)
        {

	        DefineSprite defineSprite = new DefineSprite();
	        defineSprite.framecount = 1;
	        defineSprite.tagList = new TagList();

	        defineSprite.tagList.tags.addAll(graphics2D.getTags().tags);

	        // Each save adds its own frame to the movie.
	        Frame frame = new Frame();
	        movie.frames.add(frame);

	        Matrix mt = new Matrix(0, 0);
	        frame.controlTags.add(new PlaceObject(mt, defineSprite, 1, null));
        }
    }

    public void storeFonts(){
        fontTracker.buildFontTags();
    }

    public DocFontTracker getDocFontTracker(){
        return fontTracker;
    }
    
    /** returns the current Tab (Flex FormField) ordering
      */
    public int getTabOrder()
    {
        // Post-increment: the first call returns 1000, the next returns 1001.
        return tableOrder++;
    }
    
    /**
     * Returns RGB bytes, three per pixel with alpha dropped, or null if the grab is interrupted or
     * aborted.
     */
    public static byte[] getImageAsBytes(Image image, int x, int y, int width, int height){
        PixelGrabber pg = new PixelGrabber(image, x, y, width, height, true);
        try{
            pg.grabPixels();
        }catch(InterruptedException ie){
            return null;
        }

        if((pg.getStatus() & ImageObserver.ABORT) != 0)
            return null;

        int w = pg.getWidth();
        int h = pg.getHeight();
        int pixels[] = (int[]) pg.getPixels();
        // Example: a 2 by 3 region gives 6 pixels and an 18-byte array.
        byte pixelsByte[] = new byte[w* h * 3];

        int index = 0;
        int size = h*w;
        for(int j=0; j < size; j++)
        {
    		// With forceRGB set, each grabbed int holds red in bits 16 to 23, green in 8 to 15 and
    		// blue in 0 to 7.
    		pixelsByte[index++] = (byte)((pixels[j] >> 16) & 0xFF);
    		pixelsByte[index++] = (byte)((pixels[j] >> 8) & 0xFF);
    		pixelsByte[index++] = (byte)(pixels[j] & 0xFF);
        }

        return pixelsByte;
    }

    // Methods to cache image bits.

    public Object getImageBits(Long chksum)
    {
        return images.get(chksum);
    }

    public void putImageBits(Long checkSum, Object bits)
    {
        images.put(checkSum, bits);
    }

	public Object getDefineText(DefineTextKey key) {
		return defineTextCache.get(key);
	}

	public void putDefineText(DefineTextKey key, Object value) {
		defineTextCache.put(key, value);
	}
	
	/** returns the entire text contents of the page
	 * 
	 * @return a large string of the text on the page
	 */
	public String getTextContent()
	{
		// Returns null until createGraphics has been called.
		return null == graphics2D ? null : graphics2D.getTextContent();
	}
    
}
