/*
 * Builds a FlashPaper SWF by copying a cached viewer skin movie and adding the document's pages,
 * fonts, anchors and links to it. The constructor takes a copy of the skin, read from disk once
 * per process and shared through a static field, and hands it to a FlashPaperContentByte. That
 * object saves each rendered page as a sprite in a frame of the copy. On close, ActionScript
 * variable blocks are put at the front of the skin's first frame. A "pageList" sprite that shows
 * one page per frame is appended, and the whole movie is encoded to the output stream.
 */
package coldfusion.document;

import coldfusion.log.Logger;
import coldfusion.server.ServiceFactory;

import com.lowagie.text.DocListener;
import com.lowagie.text.DocWriter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;

import flex.compiler.optimizer.Frame;
import flex.compiler.optimizer.Movie;
import flex.compiler.optimizer.MovieDecoder;
import flex.compiler.optimizer.MovieEncoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import macromedia.swf.Action;
import macromedia.swf.TagDecoder;
import macromedia.swf.TagEncoder;
import macromedia.swf.actions.ConstantPool;
import macromedia.swf.actions.Push;
import macromedia.swf.tags.DefineSprite;
import macromedia.swf.tags.DefineTag;
import macromedia.swf.tags.DoAction;
import macromedia.swf.tags.FrameLabel;
import macromedia.swf.tags.PlaceObject;
import macromedia.swf.tags.RemoveObject;
import macromedia.swf.tags.ShowFrame;
import macromedia.swf.types.ActionList;
import macromedia.swf.types.TagList;

public class FlashPaperWriter extends DocWriter implements DocListener {

    /**
     * The writer's own copy of the skin; page frames, variable actions and the pageList frame are
     * all added to this movie, never to the shared template.
     */
    private Movie skinTemplate = null;
    /**
     * Collects pages, anchors, links and fonts while the document is drawn, and shares
     * skinTemplate with this writer.
     */
    private FlashPaperContentByte directContent = null;
    /**
     * Loaded lazily by readFlashPaperTempalte and assigned only once it is fully decoded, so a
     * thread reading this volatile field sees a complete movie.
     */
    private static volatile Movie movieTemplate = null;
    /**
     * The position of each name here is its constant-pool index in the anchor block: "fpAnchors_o"
     * is 0 and "bottom_i" is 7. Lookup depends on these names matching the strings pushed below.
     */
    private static String[] StringConstants = new String[] { 
        "fpAnchors_o", 
        "logicalName_str", 
        "publicName_str", 
        "pageNum_i", 
        "left_i", 
        "top_i", 
        "right_i", 
        "bottom_i" };

    /**
     * This code will read the byte stream that holds the template .swf and loads in the tags
     * Then the movieTemplate is used within getFlashPaperTemplate()
     *  
     * Exceptions while reading the file are logged.
     */
    private static synchronized void readFlashPaperTempalte() {
        byte[] templateBytes = null;
        Logger serverLog = Logger.getLogger("coldfusion.server");
        FileInputStream fis = null;
        try {
            // The skin is expected at <server root>/lib/defaultviewer.swf.
            final String rootDir = ServiceFactory.getRuntimeService().getRootDir();
            final String template = rootDir
                    + File.separator + "lib" + File.separator + "defaultviewer.swf";
            // Under a security manager the file is opened inside doPrivileged, so the read
            // permission is checked against this class rather than every caller on the stack.
            if (System.getSecurityManager() == null) {
                fis = new FileInputStream(template);
            } else {
                fis = (FileInputStream) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        return new FileInputStream(template);
                    }
                });
            }
            InputStream in = new BufferedInputStream(fis);
            ByteArrayOutputStream out = new ByteArrayOutputStream(64000);
            byte[] bytes = new byte[4000 + 800];
            int n = 0;
            // Copies the file in chunks of up to 4800 bytes until read reports end of stream.
            while ((n = in.read(bytes, 0, 4000 + 800)) > 0) {
                out.write(bytes, 0, n);
            }
            templateBytes = out.toByteArray();
            in.close();
            out.close();
        } catch (FileNotFoundException e) {
            serverLog.error(e);
        } catch (IOException o) {
            serverLog.error(o);
        } catch (PrivilegedActionException pae) {
            serverLog.error(pae);
        }
        // here is where we convert the raw bytes into a movie object
        Movie loadedTemplate = new Movie();
        try {
            InputStream in = new ByteArrayInputStream(templateBytes);
            MovieDecoder handler = new MovieDecoder(loadedTemplate);
            TagDecoder decoder = new TagDecoder(in);
            // The TagDecoder reads the SWF tags from the bytes and passes them to the
            // MovieDecoder, which fills loadedTemplate with frames, exports and actions.
            decoder.parse(handler);
            in.close();
        } catch (IOException e) {
        }
        movieTemplate = loadedTemplate;
    }

    /**
     * Returns a copy of the cached flashpaper skin movie so that the .as runtime code can be modified
     * by injecting new flashvars.
     */
    private Movie getFlashPaperTemplate() {
        // The file is read on first use only; later writers reuse the decoded movie.
        if (movieTemplate == null) {
            readFlashPaperTempalte();
        }
        // ok make a copy of the template
        Movie movie = new Movie();
        movie.bgcolor = movieTemplate.bgcolor;
        movie.enableDebugger = movieTemplate.enableDebugger;
        movie.framerate = movieTemplate.framerate;
        movie.isLibrary = movieTemplate.isLibrary;
        movie.protect = movieTemplate.protect;
        movie.scriptLimits = movieTemplate.scriptLimits;
        movie.size = movieTemplate.size;
        movie.uuid = movieTemplate.uuid;
        movie.version = movieTemplate.version;
        // Each frame gets a new Frame whose lists are filled with addAll, and the frames list is
        // new too. Frames appended or actions inserted in close therefore change only this copy,
        // while the tag objects themselves are shared with the template.
        movie.frames = new ArrayList();
        for (int i = 0; i < movieTemplate.frames.size(); i++) {
            // for every frame
            Frame frame = new Frame();
            Frame frameTemplate = (Frame) movieTemplate.frames.get(i);
            frame.controlTags.addAll(frameTemplate.controlTags);
            frame.doActions.addAll(frameTemplate.doActions);
            Iterator it = frameTemplate.exportIterator();
            while (it.hasNext()) {
                DefineTag tag = (DefineTag) it.next();
                frame.addExport(tag.name, tag);
            }
            frame.imports.addAll(frameTemplate.imports);
            frame.label = frameTemplate.label;
            movie.frames.add(frame);
        }
        return movie;
    }

    /**
     * Hidden constructor for flashpaper writer
     */
    protected FlashPaperWriter(CFDocument document, OutputStream outputStream) {
        super(document, outputStream);
        // The skin copy must exist before the content byte is built, because the content byte adds
        // page frames straight into it.
        skinTemplate = getFlashPaperTemplate();
        ((Document) document).addDocListener(this);
        // Registering as a doc listener lets the document call newPage and close on this writer.
        directContent = new FlashPaperContentByte(document, skinTemplate);
    }

    /**
     * This code is strategically placed here so that after the document has checked to
     * make sure that every page opened was closed the content can be retrieved and saved
     * to the document.
     */
    public void close() {
    	Logger serverLog = Logger.getLogger("coldfusion.server");
        // Make sure this code is executed after getting variables which sets up page
        // list
        setUpFlashPaperVariables2();
        // Runs after the variable blocks, so the pageList frame lands after every page frame
        // already added to the skin.
        generatePageListClip();
        try {
            TagEncoder tagEncoder = new TagEncoder();
            MovieEncoder movieEncoder = new MovieEncoder(tagEncoder);
            // Encodes the finished skin, with all added frames and actions, into the tag encoder,
            // then writes those bytes to the underlying stream. Errors are logged and not
            // rethrown.
            movieEncoder.export(skinTemplate);
            tagEncoder.writeTo(super.os);
            super.close();
        } catch (IOException e) {
           serverLog.error(e);
        } catch (Throwable t) {
        	serverLog.error(t);
        }
    }

    /**
     * using constant pool
     * 
     */
    private void setUpAnchorsAndLinks_usingConstantPool() {
        // All generated action blocks go into the skin's first frame, so they run before its own
        // actions there.
        Frame ActionFrame = (Frame) skinTemplate.frames.get(0);
        ArrayList Anchorlist = directContent.getAnchors();
        ActionList list = new ActionList();
        StringPool AnchorStringPool = new StringPool(StringConstants);
        ConstantPool AnchorConstantPool = new ConstantPool();

        // The constant pool is appended first but filled at the end, once every string has an
        // index.
        list.append(AnchorConstantPool);
        // Pushed first and left on the stack; the final SetVariable assigns the outer anchor
        // object to this name.
        list.append(new Push(AnchorStringPool.Lookup("fpAnchors_o")));

        int anchorCount = 0;
        ArrayList AnchorNameList = new ArrayList();

        // For each anchor this pushes its logical name and then seven name/value pairs, and
        // InitObject(7) pops those pairs into one anchor object. The logical name stays beneath as
        // the property name, so the outer object maps each logical name to its anchor object.
        for (int i = 0; i < Anchorlist.size(); i++) { // Loop over Pages

            ArrayList AnchorsOnPage = (ArrayList) Anchorlist.get(i);

            for (int j = 0; j < AnchorsOnPage.size(); j++) { // Loop over Anchors On
                                                                // This Page
                DocumentAnchor anchor = (DocumentAnchor) AnchorsOnPage.get(j);
                Short index;

                // Kept so that links on any page can be matched to anchors on any page.
                AnchorNameList.add(anchor.getLogicalName());


                anchorCount++;

                // AddString returns the existing index for a repeated string, so each distinct
                // name is stored in the pool only once.
                index = AnchorStringPool.AddString(anchor.getLogicalName());
                list.append(new Push(index));
                list.append(new Push(AnchorStringPool.Lookup("logicalName_str")));

                // logical name

                list.append(new Push(index));
                list.append(new Push(AnchorStringPool.Lookup("publicName_str")));

                index = AnchorStringPool.AddString(anchor.getPublicName());
                list.append(new Push(index));
                list.append(new Push(AnchorStringPool.Lookup("pageNum_i")));

                // Page numbers are 1-based: anchors on the list's second page get pageNum_i 2.
                list.append(new Push(new Integer(i + 1)));
                list.append(new Push(AnchorStringPool.Lookup("left_i")));

                list.append(new Push(new Integer(anchor.getLeft())));
                list.append(new Push(AnchorStringPool.Lookup("top_i")));

                list.append(new Push(new Integer(anchor.getTop())));
                list.append(new Push(AnchorStringPool.Lookup("right_i")));

                list.append(new Push(new Integer(anchor.getRight())));
                list.append(new Push(AnchorStringPool.Lookup("bottom_i")));

                list.append(new Push(new Integer(anchor.getBottom())));
                list.append(new Push(new Integer(7)));
                // InitObject
                list.append(new Action(67));
            }
        }

        // The outer InitObject pops one name/object pair per anchor. With no anchors the count is
        // 0, and fpAnchors_o is set to an empty object.
        list.append(new Push(new Integer(anchorCount)));
        // InitObject, then SetVariable
        list.append(new Action(67));
        list.append(new Action(29));
        AnchorConstantPool.pool = AnchorStringPool.getLiterals();
        // Index 0 puts the anchor block ahead of the template's actions; the link blocks follow it
        // at positions 1, 2 and so on.
        ActionFrame.doActions.add(0, list);

        // One action block per page with links, each with its own constant pool

        int ActionBlockPosition = 1;

        ArrayList Linklist = directContent.getLinks();
        ArrayList LinkTypeList = directContent.getLinkTypes();

        // The link and link-type lists are filled together in saveContent, one entry per saved
        // page, so index i refers to the same page in both.
        for (int i = 0; i < Linklist.size(); i++) { // Loop over Pages

            ArrayList LinksOnPage = (ArrayList) Linklist.get(i);
            HashMap LinkTypeMap = (HashMap) LinkTypeList.get(i);
            // Pages without links get no block and no variable.
            if (LinksOnPage.size() > 0) {
                list = new ActionList();
                StringPool LinksStringPool = new StringPool();
                ConstantPool LinksConstantPool = new ConstantPool();
                list.append(LinksConstantPool);
                // The variable name carries the 1-based page number: the third page sets
                // fpAltTextMap3.
                Short index = LinksStringPool.AddString("fpAltTextMap" + (i + 1));
                list.append(new Push(index));
                for (int j = 0; j < LinksOnPage.size(); j++) { // Loop over Links On
                                                                // This Page
                    Boolean type = (Boolean) LinkTypeMap.get(new Integer(j));
                    String LinkKey = null;
                    if (type != null && type.booleanValue()) {
                        LinkKey = "acc";
                    } else {
                        LinkKey = "link";
                    }
                    // Keys are numbered from 1. If the first link is flagged true and the second
                    // is not, the keys are acc1 and link2.
                    index = LinksStringPool.AddString(LinkKey + (j + 1));
                    list.append(new Push(index));
                    String link = (String) LinksOnPage.get(j);
                    // A target that matches a logical anchor name from any page is stored as
                    // "anchor:" + name, and other targets are stored unchanged.
                    if (AnchorNameList.contains(link))// localTarget
                    {
                        index = LinksStringPool.AddString("anchor:" + link);
                        list.append(new Push(index));
                    } else {
                        index = LinksStringPool.AddString(link);
                        list.append(new Push(index));
                    }
                }
                // The page's link count tells InitObject how many key/value pairs to pop into the
                // object named by fpAltTextMapN.
                list.append(new Push(new Integer(LinksOnPage.size())));
                // InitObject, then SetVariable
                list.append(new Action(67));
                list.append(new Action(29));
                LinksConstantPool.pool = LinksStringPool.getLiterals();
                // The counter advances only when a block is added, so the link blocks stay in page
                // order right after the anchor block.
                ActionFrame.doActions.add(ActionBlockPosition++, list);
            }
        }

    }

    /**
     * Fonts are built before the anchor and link blocks. Each block below is inserted at index 0,
     * so the final order is flashpaperversion, documentHeight, documentWidth, dpi, totalPages,
     * anchors, then links.
     */
    private void setUpFlashPaperVariables2() {
        directContent.storeFonts();
        setUpAnchorsAndLinks_usingConstantPool();
        Frame ActionFrame = (Frame) skinTemplate.frames.get(0);
        ActionList list = new ActionList();

        CFDocument doc = (CFDocument) document;
        Action push1 = new Push("totalPages");
        // The page count is pushed as a Float, as are the dpi and size values that follow.
        Action push2 = new Push(new Float(doc.getTotalPageCount()));
        // SetVariable
        Action set = new Action(29);

        list.append(push1);
        list.append(push2);
        list.append(set);

        ActionFrame.doActions.add(0, list);

        list = new ActionList();
        push1 = new Push("dpi");
        push2 = new Push(new Float(72));
        set = new Action(29);
        list.append(push1);
        list.append(push2);
        list.append(set);
        ActionFrame.doActions.add(0, list);

        list = new ActionList();
        push1 = new Push("documentWidth");
        // Uses the document's current page size, so every page is described with one width and
        // height.
        float width = document.getPageSize().width();
        push2 = new Push(new Float(width));
        set = new Action(29);
        list.append(push1);
        list.append(push2);
        list.append(set);
        ActionFrame.doActions.add(0, list);

        list = new ActionList();
        push1 = new Push("documentHeight");
        float height = document.getPageSize().height();
        push2 = new Push(new Float(height));
        set = new Action(29);
        list.append(push1);
        list.append(push2);
        list.append(set);
        ActionFrame.doActions.add(0, list);

        list = new ActionList();
        push1 = new Push("flashpaperversion");
        push2 = new Push("2.0.217.0");
        set = new Action(29);
        list.append(push1);
        list.append(push2);
        list.append(set);
        ActionFrame.doActions.add(0, list);
    }

    /**
     * Removes pages from the stage and readds them this is done by creating a sprite
     * within the skin that holds all of the tags embedded
     */
    private void generatePageListClip() {
        ArrayList list = directContent.getPageList();
        DefineSprite defineSprite = new DefineSprite();
        // Frame 1 holds only a stop action, and each saved page gets one further frame: three
        // pages give four frames.
        defineSprite.framecount = (list.size() + 1);
        defineSprite.tagList = new TagList();
        defineSprite.name = "pageList";
        // Stop code
        ActionList actionList = new ActionList();
        actionList.append(new Action(7));
        DoAction doAction = new DoAction(actionList);
        defineSprite.tagList.tags.add(doAction);
        defineSprite.tagList.tags.add(new ShowFrame());
        // The depth starts at 1, so the first page is placed at depth 2 and each later page one
        // depth deeper.
        int i = 1;
        for (ListIterator it = list.listIterator(); it.hasNext();) {
            DefineSprite sprite = (DefineSprite) it.next();
            RemoveObject removeObject = new RemoveObject(28);
            // Each page frame first removes whatever sits at the previous depth, so only the
            // current page is on stage.
            removeObject.depth = i;
            removeObject.ref = sprite;
            defineSprite.tagList.tags.add(removeObject);
            FrameLabel flabel = new FrameLabel();
            flabel.label = "#p";
            defineSprite.tagList.tags.add(flabel);
            // Increments the depth before placing. With three pages, frames 2, 3 and 4 show the
            // pages at depths 2, 3 and 4.
            defineSprite.tagList.tags.add(new PlaceObject(sprite, ++i));
            defineSprite.tagList.tags.add(new ShowFrame());
        }
        Frame pageListFrame = new Frame();
        pageListFrame.addExport(defineSprite.name, defineSprite);
        // The sprite is exported in its own frame after all page frames, so the viewer can refer
        // to it by the name "pageList".
        skinTemplate.frames.add(pageListFrame);
    }

    /**
     * returns the directcontent
     */
    public FlashPaperContentByte getDirectContent() {
        return directContent;
    }

    public boolean newPage() throws DocumentException {
        // Once the first page has been saved, this starts a new frame for the next page before the
        // document moves on.
        directContent.nextFrame();
        return super.newPage();
    }

    /**
     * Building the writer registers it with the document and reads the skin into memory on first
     * use.
     */
    public static FlashPaperWriter getInstance(CFDocument document, OutputStream os) {
        FlashPaperWriter writer = new FlashPaperWriter(document, os);
        return writer;
    }
}
