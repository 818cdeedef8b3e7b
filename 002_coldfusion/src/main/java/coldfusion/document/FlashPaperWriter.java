/*
 * Builds a FlashPaper SWF from a viewer template. The template is read once from
 * lib/defaultviewer.swf under the runtime root and shared by all writers. Each writer copies it
 * into skinTemplate, and FlashPaperContentByte adds one frame per page to that copy. On close,
 * script blocks are inserted at the front of the first frame to set document variables and
 * describe each anchor and each page's links. A last frame exporting a pageList sprite is then
 * appended, and the whole movie is encoded to the output stream.
 */
package coldfusion.document;

import coldfusion.log.CFLogs;
import coldfusion.server.ServiceFactory;

import com.lowagie.text.DocListener;
import com.lowagie.text.DocWriter;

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

public class FlashPaperWriter extends DocWriter implements DocListener
{
	/**
	 * This per-writer copy of the template receives page frames and script blocks, and it is the
	 * movie encoded on close.
	 */
	private Movie skinTemplate = null;
	private FlashPaperContentByte directContent = null;
	/**
	 * Loaded on first use and reused by later writers; volatile so the unsynchronized null check
	 * sees the movie stored by the synchronized loader.
	 */
	private static volatile Movie movieTemplate = null;
	/**
	 * Seeds the anchor string pool so these property names are in the pool before any anchor name
	 * is added.
	 */
	private static String StringConstants[] = 
	{
		"fpAnchors_o", 
		"logicalName_str", 
		"publicName_str", 
		"pageNum_i", 
		"left_i", 
		"top_i", 
		"right_i", 
		"bottom_i"
	};

	/**
	 * Reads the whole template into memory in 4800-byte chunks, then decodes it into a new Movie
	 * and stores it in movieTemplate. Read failures are logged and not rethrown, and an
	 * IOException from decoding is dropped before the movie is stored.
	 */
	private synchronized static void readFlashPaperTempalte()
	{
		byte templateBytes[] = null;
		FileInputStream fis = null;
		try
		{
			String rootDir = ServiceFactory.getRuntimeService().getRootDir();
			final String template = rootDir + File.separator + "lib" + File.separator + "defaultviewer.swf";
			// With a security manager installed, the file is opened inside doPrivileged, so the
			// permission check uses this code's permissions rather than the caller's.
			if (System.getSecurityManager() == null)
				fis = new FileInputStream(template);
			else
				fis = (FileInputStream)AccessController.doPrivileged(new PrivilegedExceptionAction() {
					public Object run()
						throws Exception
					{
						return new FileInputStream(template);
					}
				});
			InputStream in = new BufferedInputStream(fis);
			ByteArrayOutputStream out = new ByteArrayOutputStream(64000);
			byte bytes[] = new byte[4800];
			do
			{
				// The loop ends at the first read that returns zero or fewer bytes; read returns
				// -1 at end of stream.
				int numberOfChars = in.read(bytes, 0, 4800);
				if(numberOfChars > 0)
					out.write(bytes, 0, numberOfChars);
				else
					break;
			} while(true);
			templateBytes = out.toByteArray();
			in.close();
			out.close();			
		}
		catch(FileNotFoundException e)
		{
			CFLogs.SERVER_LOG.error(e);
		}
		catch(IOException e)
		{
			CFLogs.SERVER_LOG.error(e);
		}
		catch(PrivilegedActionException pae)
		{
			CFLogs.SERVER_LOG.error(pae);
		}
		Movie loadedTemplate = new Movie();
		try{
			InputStream in = new ByteArrayInputStream(templateBytes);
			MovieDecoder handler = new MovieDecoder(loadedTemplate);
			new TagDecoder(in).parse(handler);
			in.close();
		}
		catch (IOException e) {
		}
		movieTemplate = loadedTemplate;
	}
	
	private Movie getFlashPaperTemplate()
	{
		if (movieTemplate == null)
			FlashPaperWriter.readFlashPaperTempalte();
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
		// movie.frames is a new list and each template frame is rebuilt into a new Frame. This
		// keeps frames added for this document out of the template's own frame list.
		movie.frames = new ArrayList();
		for (int i = 0; i < movieTemplate.frames.size(); i++)
		{
			Frame frame = new Frame();
			Frame frameTemplate = (Frame)movieTemplate.frames.get(i);
			frame.controlTags.addAll(frameTemplate.controlTags);
			frame.doActions.addAll(frameTemplate.doActions);
			Iterator it = frameTemplate.exportIterator();
			while (it.hasNext()) 
			{
				DefineTag tag = (DefineTag) it.next();
				frame.addExport(tag.name, tag);
			}
			frame.imports.addAll(frameTemplate.imports);
			frame.label = frameTemplate.label;
			movie.frames.add(frame);
		}
		return movie;
	}
	
	protected FlashPaperWriter(CFDocument document, OutputStream outputStream)
	{
		super(document, outputStream);
		// The template copy must exist before the content object is built on it, since pages are
		// added as frames of skinTemplate.
		skinTemplate = getFlashPaperTemplate();
		document.addDocListener(this);
		directContent = new FlashPaperContentByte(document, skinTemplate);
	}

	public static FlashPaperWriter getInstance(CFDocument document, OutputStream os)
	{
		FlashPaperWriter writer = new FlashPaperWriter(document, os);
		return writer;
	}

	/**
	 * Scripts and the page list clip are built before encoding because both read what the content
	 * object gathered page by page. Any failure, including one from super.close, is logged and not
	 * rethrown.
	 */
	public void close()
	{
		setUpFlashPaperVariables2();
		generatePageListClip();
		try
		{
			TagEncoder tagEncoder = new TagEncoder();
			MovieEncoder movieEncoder = new MovieEncoder(tagEncoder);
			movieEncoder.export(skinTemplate);
			tagEncoder.writeTo(os);
			super.close();
		}
		catch (IOException e)
		{
			CFLogs.SERVER_LOG.error(e);
		}
		catch (Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		
	}
	
	/**
	 * Builds one script block for all anchors and inserts it at the front of frame 0. It then
	 * builds one block for each page that has links, inserted right after it in page order.
	 */
	private void setUpAnchorsAndLinks_usingConstantPool()
	{
		Frame ActionFrame = (Frame)skinTemplate.frames.get(0);
		ArrayList Anchorlist = directContent.getAnchors();
		ActionList list = new ActionList();
		StringPool AnchorStringPool = new StringPool(StringConstants);
		// The pool action is appended first, but its strings are filled in only at the end, once
		// every name has been added to the string pool; the pushes refer to strings by their pool
		// index.
		ConstantPool AnchorConstantPool = new ConstantPool();
		list.append(AnchorConstantPool);
		list.append(new Push(AnchorStringPool.Lookup("fpAnchors_o")));
		int anchorCount = 0;
		ArrayList AnchorNameList = new ArrayList();
		for (int i = 0; i < Anchorlist.size(); i++)
		{
			ArrayList AnchorsOnPage = (ArrayList)Anchorlist.get(i);
			for (int j = 0; j < AnchorsOnPage.size(); j++)
			{
				DocumentAnchor anchor = (DocumentAnchor)AnchorsOnPage.get(j);
				AnchorNameList.add(anchor.getLogicalName());
				// Each anchor pushes its logical name, then seven name/value pairs (logical name,
				// public name, page, left, top, right, bottom), then the count 7, then the action.
				Short index = AnchorStringPool.AddString(anchor.getLogicalName());
				list.append(new Push(index));
				list.append(new Push(AnchorStringPool.Lookup("logicalName_str")));
				list.append(new Push(index));
				list.append(new Push(AnchorStringPool.Lookup("publicName_str")));
				index = AnchorStringPool.AddString(anchor.getPublicName());
				list.append(new Push(index));
				list.append(new Push(AnchorStringPool.Lookup("pageNum_i")));
				// Page numbers are one-based, so anchors in the first per-page list get 1.
				list.append(new Push(new Integer(i+1)));
				list.append(new Push(AnchorStringPool.Lookup("left_i")));
				list.append(new Push(new Integer(anchor.getLeft())));
				list.append(new Push(AnchorStringPool.Lookup("top_i")));
				list.append(new Push(new Integer(anchor.getTop())));
				list.append(new Push(AnchorStringPool.Lookup("right_i")));
				list.append(new Push(new Integer(anchor.getRight())));
				list.append(new Push(AnchorStringPool.Lookup("bottom_i")));
				list.append(new Push(new Integer(anchor.getBottom())));
				list.append(new Push(new Integer(7)));
				list.append(new Action(67));
				anchorCount++;
			}
			
		}
		// The stack now holds "fpAnchors_o" and one logical-name/object pair per anchor, and the
		// anchor count closes that outer block; with no anchors the count is 0.
		list.append(new Push(new Integer(anchorCount)));
		list.append(new Action(67));
		list.append(new Action(29));
		AnchorConstantPool.pool = AnchorStringPool.getLiterals();
		ActionFrame.doActions.add(0, list);
		
		//use ConstantPool Method
		int ActionBlockPosition = 1;
		ArrayList Linklist = directContent.getLinks();
		ArrayList LinkTypeList = directContent.getLinkTypes();
		for (int i = 0; i < Linklist.size(); i++)
		{
			ArrayList LinksOnPage = (ArrayList) Linklist.get(i);
			HashMap LinkTypeMap = (HashMap) LinkTypeList.get(i);
			// Pages without links get no block, but i still tracks the page, so links on the third
			// page go under "fpAltTextMap3" even when page two has none.
			if ( LinksOnPage.size() > 0)
			{
				list = new ActionList();
				StringPool LinksStringPool = new StringPool();
				ConstantPool LinksConstantPool = new ConstantPool();
				list.append(LinksConstantPool);
				Short index = LinksStringPool.AddString("fpAltTextMap" + (i+1));
				list.append(new Push(index));
				for (int j = 0 ; j < LinksOnPage.size(); j++)
				{
					// The type map is keyed by the link's position on its page. TRUE gives an
					// "acc" key, while false or absent gives "link". Both are numbered from 1, so
					// the second link is "link2" or "acc2".
					Boolean type = (Boolean)LinkTypeMap.get(new Integer(j));
					String LinkKey = null;
					if ( type != null && type.booleanValue() )
						LinkKey = "acc";
					else
						LinkKey = "link";
					index = LinksStringPool.AddString(LinkKey + (j+1));
					list.append(new Push(index));
					
					String link = (String) LinksOnPage.get(j);
					// A link equal to any anchor's logical name anywhere in the document is stored
					// with an "anchor:" prefix, so "intro" becomes "anchor:intro". Other links are
					// stored unchanged.
					if ( AnchorNameList.contains(link)) {
						index = LinksStringPool.AddString("anchor:" + link);
						list.append(new Push(index));
					}
					else {
						index = LinksStringPool.AddString(link);
						list.append(new Push(index));
					}
					
				}
				list.append(new Push(new Integer(LinksOnPage.size())));
				list.append(new Action(67));
				list.append(new Action(29));
				LinksConstantPool.pool = LinksStringPool.getLiterals();
				ActionFrame.doActions.add(ActionBlockPosition++, list);
			}
		}
	}
	
	/**
	 * Each of these five blocks is inserted at index 0, so they end up reversed and ahead of
	 * everything else. Frame 0 then runs flashpaperversion, documentHeight, documentWidth, dpi,
	 * totalPages, the anchor block, the link blocks, and finally the template's own scripts.
	 */
	private void setUpFlashPaperVariables2()
	{
		directContent.storeFonts();
		setUpAnchorsAndLinks_usingConstantPool();
		Frame ActionFrame = (Frame)skinTemplate.frames.get(0);
		ActionList list = new ActionList();
		CFDocument doc = (CFDocument)document;
		Action push1 = new Push("totalPages");
		// The page count comes from the document and, like the sizes below, is pushed as a Float.
		Action push2 = new Push(new Float(doc.getTotalPageCount()));
		Action set = new Action(29);
		list.append(push1);
		list.append(push2);
		list.append(set);
		ActionFrame.doActions.add(0,list);
		list = new ActionList();
		push1 = new Push("dpi");
		// dpi is always published as 72, whatever the page size.
		push2 = new Push(new Float(72f));
		set = new Action(29);
		list.append(push1);
		list.append(push2);
		list.append(set);
		ActionFrame.doActions.add(0,list);
		list = new ActionList();
		push1 = new Push("documentWidth");
		float width = document.getPageSize().getWidth();
		push2 = new Push(new Float(width));
		set = new Action(29);
		list.append(push1);
		list.append(push2);
		list.append(set);
		ActionFrame.doActions.add(0,list);
		list = new ActionList();
		push1 = new Push("documentHeight");
		float height = document.getPageSize().getHeight();
		push2 = new Push(new Float(height));
		set = new Action(29);
		list.append(push1);
		list.append(push2);
		list.append(set);
		ActionFrame.doActions.add(0,list);
		
		list = new ActionList();
        push1 = new Push("flashpaperversion");
        push2 = new Push("2.0.217.0");
        set = new Action(29);
        list.append(push1);
        list.append(push2);
        list.append(set);
        ActionFrame.doActions.add(0,list);
	}

	/**
	 * Builds the pageList sprite with one frame more than there are pages. The first frame holds
	 * only a script action. Each later frame removes whatever sits at depth i, labels itself "#p"
	 * and places its page at depth i+1. With two pages, page1 goes to depth 2, then the next frame
	 * removes depth 2 and places page2 at depth 3.
	 */
	private void generatePageListClip()
	{
		ArrayList list = directContent.getPageList();
		DefineSprite defineSprite = new DefineSprite();
		defineSprite.framecount = list.size() + 1;
		defineSprite.tagList = new TagList();
		defineSprite.name = "pageList";
		ActionList actionList = new ActionList();
		actionList.append(new Action(7));
		DoAction doAction = new DoAction(actionList);
		defineSprite.tagList.tags.add(doAction);
		int i = 1;
		defineSprite.tagList.tags.add(new ShowFrame());
		for (ListIterator it = list.listIterator(); it.hasNext(); ) {
			DefineSprite sprite = (DefineSprite)it.next();
			RemoveObject removeObject = new RemoveObject(28);
			removeObject.depth = i;
			removeObject.ref = sprite;
			defineSprite.tagList.tags.add(removeObject);
			FrameLabel flabel = new FrameLabel();
			flabel.label = "#p";
			defineSprite.tagList.tags.add(flabel);
			defineSprite.tagList.tags.add(new PlaceObject(sprite, ++i));
			defineSprite.tagList.tags.add(new ShowFrame());
		}
		
		Frame pageListFrame = new Frame();
		pageListFrame.addExport(defineSprite.name, defineSprite);
		// This frame is appended after every page frame, as the movie's last.
		skinTemplate.frames.add(pageListFrame);
	}
	
	public FlashPaperContentByte getDirectContent()
	{
		return directContent;
	}

	public boolean newPage()
	{
		// The content moves to a fresh frame before the document's own page change.
		directContent.nextFrame();
		return super.newPage();
	}
}
