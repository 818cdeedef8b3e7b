package coldfusion.document;

import flex.compiler.optimizer.Frame;
import flex.compiler.optimizer.Movie;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;
import java.util.HashMap;

import macromedia.swf.tags.DefineSprite;
import macromedia.swf.tags.DefineTag;
import macromedia.swf.tags.FrameLabel;
import macromedia.swf.types.TagList;

public class FlashPaperContentByte {

    /**
     * The frame that the next saved page is exported in
     */
    private Frame mCurrentFrame = null;
    private FlexGraphics2D mGraphics2D = null;
    private CFDocument mDocument = null;

    /**
     * The movie that holds the flashvars and ActionScript of the skin
     */
    private Movie mMovie = null;

    /**
     * A list of the page objects for each page within the document
     */
    private ArrayList mPageList = null;

    /**
     * The link list allows us to set up link data bindings and add buttons to the stage
     * for mapping between the links and alt text.
     */
    private ArrayList mLinkListByPage;

    /**
     * Anchor list
     */
    private ArrayList mAnchorListByPage;

    /**
     * Link type list lists the link types for each link
     */
    private ArrayList mLinkTypeListByPage;

    /**
     * The font tracker will handle any/all of the font tracking requirements
     */
    private DocFontTracker mFontTracker = null;

    /**
     * Set until the first page is saved; that frame gets the document body label
     */
    private boolean mIsFirstFrame = true;

    /**
     * Value set for getTabOrder()
     */
    private int mTableOrder = 1000;

    /**
     * Image cache
     */
    private HashMap mImages = null;

    /**
     * Cache for defineText tags
     */
    private HashMap mDefineTextCache = null;

    public FlashPaperContentByte(CFDocument doc, Movie movie) {
        mDocument = doc;
        mMovie = movie;
        mCurrentFrame = new Frame();
        mPageList = new ArrayList();
        mLinkListByPage = new ArrayList();
        mAnchorListByPage = new ArrayList();
        mLinkTypeListByPage = new ArrayList();
        mFontTracker = new DocFontTracker(new CFFontManager());
        mImages = new HashMap();
        mDefineTextCache = new HashMap();
    }

    /**
     * Triggers the creation of a new frame
     */
    public void nextFrame() {
        // The first frame object is reused because it has not been added to the movie until the
        // first page is saved; replacing it early would drop nothing but would be pointless.
        if (!mIsFirstFrame) {
            mCurrentFrame = new Frame();
        }
    }

    /**
     * Creates a new graphics 2d object (results in a new graphics object)
     */
    public FlexGraphics2D createGraphics(float width, float height) {
        // Fractional sizes are truncated, so a width of 612.9 becomes 612.
        mGraphics2D = new FlexGraphics2D((int) width, (int) height, this);
        return mGraphics2D;
    }

    /**
     * Save graphics state
     */
    public void saveState() {
    }

    /**
     * Restore graphics state
     */
    public void restoreState() {
        // Restoring state is what commits the current page; saveState() does nothing.
        saveContent();
    }

    /**
     * Copies the tags from the graphics object into a sprite named page[current page + 1],
     * exports it in the current frame and then clears the tags, links and anchors of the
     * graphics object so they are not carried over to the next page.
     */
    public void saveContent() {
        // Graphics must be properly loaded
        if (mGraphics2D != null) {
            DefineSprite defineSprite = new DefineSprite();
            defineSprite.framecount = 1;
            defineSprite.tagList = new TagList();
            defineSprite.tagList.tags.addAll(mGraphics2D.getTags().tags);
            defineSprite.name = "page" + (mDocument.getCurrentPageNumber() + 1);

            // The sprite is exported under its page name, so page numbers must be unique or a
            // later page would replace an earlier export.
            mCurrentFrame.addExport(defineSprite.name, defineSprite);
            // Only the frame holding the first saved page gets the FlashPaperDocumentBody label.
            if (mIsFirstFrame) {
                mIsFirstFrame = false;
                FrameLabel label = new FrameLabel();
                label.label = "FlashPaperDocumentBody";
                mCurrentFrame.label = label;
            }
            // The frame is added to the movie on every save, so saving twice before nextFrame()
            // adds the same frame object twice.
            mMovie.frames.add(mCurrentFrame);

            // hold on to the pages anchor, link, and link type lists
            ArrayList pageAnchorList = new ArrayList();
            pageAnchorList.addAll(mGraphics2D.getAnchors());
            ArrayList pageLinkList = new ArrayList();
            pageLinkList.addAll(mGraphics2D.getLinks());
            HashMap pageLinkTypeMap = new HashMap();
            pageLinkTypeMap.putAll(mGraphics2D.getLinkTypeMap());
            // All three lists grow together, one entry per saved page, so index i refers to the
            // same page in each.
            mAnchorListByPage.add(pageAnchorList);
            mLinkListByPage.add(pageLinkList);
            mLinkTypeListByPage.add(pageLinkTypeMap);

            // possible GC eligible
            mGraphics2D.getTags().tags.clear();
            mGraphics2D.getLinks().clear();
            mGraphics2D.getAnchors().clear();
            mGraphics2D.getLinkTypeMap().clear();

            // Cache this new page
            mPageList.add(defineSprite);
        }

    }

    public ArrayList getPageList() {
        return mPageList;
    }

    /**
     * Builds the font tags for the fonts used in the document.
     * Must be called before setUpFlashPaperVariables2()
     */
    public void storeFonts() {
        mFontTracker.buildFontTags();
    }

    /**
     * Returns the anchor list
     */
    public ArrayList getAnchors() {
        return mAnchorListByPage;
    }

    /**
     * Returns the link list
     */
    public ArrayList getLinks() {
        return mLinkListByPage;
    }

    /**
     * Returns the link type list (a link type map per page)
     */
    public ArrayList getLinkTypes() {
        return mLinkTypeListByPage;
    }

    /**
     * @return Returns the mFontTracker.
     */
    public DocFontTracker getDocFontTracker() {
        return mFontTracker;
    }

    /**
     * Returns the current tab index value and then increments it
     */
    public int getTabOrder() {
        // Tab indexes start at 1000 and rise by one per call across the whole document, not per
        // page.
        return mTableOrder++;
    }

    /**
     * Returns the RGB values of the given region of an image, 3 bytes per pixel,
     * or null if the pixels could not be grabbed.
     */
    public static byte[] getImageAsBytes(java.awt.Image image, int x, int y, int width, int height) {

        PixelGrabber pg = new PixelGrabber(image, x, y, width, height, true);

        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
            return null;
        }

        // An aborted grab yields null, just like an interrupted one.
        if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
            return null;
        }

        int w = pg.getWidth();
        int h = pg.getHeight();

        int[] pixels = (int[]) pg.getPixels();
        // Three bytes per pixel with alpha dropped; a 10 by 4 region gives 120 bytes.
        byte[] pixelsByte = new byte[w * h * 3];

        int index = 0;
        int size = h * w;
        for (int j = 0; j < size; j++) {
            // Red, green, blue are taken from bits 16-23, 8-15 and 0-7 of each default-RGB int.
            pixelsByte[index++] = (byte) ((pixels[j] >> 16) & 0xFF);
            pixelsByte[index++] = (byte) ((pixels[j] >> 8) & 0xFF);
            pixelsByte[index++] = (byte) ((pixels[j] >> 0) & 0xFF);
        }

        return pixelsByte;
    }

    /**
     * Image data is cached by checksum so identical images are stored once per document.
     */
    public Object getImageBits(Long chksum) {
        return mImages.get(chksum);
    }

    public void putImageBits(Long checkSum, Object bits) {
        mImages.put(checkSum, bits);
    }

    /**
     * The key type must supply equals and hashCode for cache hits to occur.
     */
    public Object getDefineText(DefineTextKey key) {
        return mDefineTextCache.get(key);
    }

    public void putDefineText(DefineTextKey key, Object value) {
        mDefineTextCache.put(key, value);
    }

}
