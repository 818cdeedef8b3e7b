/*
 * Turns one slide of a presentation into output for its enclosing PresentationTag. The output is a
 * PowerPoint slide, an HTML fragment, or a SWF file with a SlideData record describing it.
 * doStartTag checks the source and copies the parent's format. doAfterBody validates and copies
 * any audio or video, then picks a path by format and by whether src is a PowerPoint file.
 * PowerPoint sources are first turned into JPEG images, either through OpenOffice or through the
 * bundled PowerPoint reader/processor, and each image is then wrapped in HTML or rendered to its
 * own slide. When a security manager is installed, each file-touching step runs through a private
 * wrapper that calls the real method inside AccessController.doPrivileged. Fields such as name,
 * slideFile, docProps, wrapper, duration and the margins carry state between these steps, so
 * buildSlideData must run after the step that sets them.
 */
package coldfusion.tagext.lang;

import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.document.AuthenticationFailedException;
import coldfusion.document.DocumentMargin;
import coldfusion.document.DocumentPageLayout;
import coldfusion.document.DocumentProcessor;
import coldfusion.document.FlashDocumentProperties;
import coldfusion.document.FlashWriter;
import coldfusion.document.OpenOfficeUNOHelper;
import coldfusion.document.PPTDocumentProperties;
import coldfusion.document.PowerPointProcessor;
import coldfusion.document.PowerPointReader;
import coldfusion.document.PowerPointReaderException;
import coldfusion.document.SlideData;
import coldfusion.document.SlideExporter;
import coldfusion.document.spi.DocumentProperties;
import coldfusion.document.spi.URLConnectionSettings;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.net.ResolvePage;
import coldfusion.util.IOUtils;
import coldfusion.util.MP3File;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import com.lowagie.text.DocumentException;

import java.awt.Dimension;
import java.io.File;
import java.io.FilePermission;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;
import java.util.StringTokenizer;

import javax.servlet.http.HttpUtils;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import macromedia.swf.Header;
import macromedia.swf.TagDecoder;
import macromedia.swf.types.Rect;

import org.apache.commons.httpclient.HttpURL;
import org.apache.poi.hslf.usermodel.SlideShow;

/**
 * Tag handler for one slide element nested in a presentation tag; the ancestor is cast to
 * PresentationTag in setAncestor, and every per-use field is put back to its initial value in
 * release.
 */
public class PresentationSlideTag extends ChildTag implements BodyTag {
	/**
	 * The only values setAdvance accepts, compared after trimming and lower-casing; buildSlideData
	 * falls back to AUTO or NEVER from the parent's autoplay setting.
	 */
	private static final String	AUTO	= "auto";
	private static final String	NEVER	= "never";
	private static final String	CLICK	= "click";
	
	/**
	 * Parent tag supplying format, directories, overwrite policy, connection settings and the
	 * slide lists this tag appends to.
	 */
	private PresentationTag	presentationTag;
	/**
	 * Created only on the non-OpenOffice path of exportPPTSlides; setupOutputDirectory uses it, so
	 * it must be assigned before that call.
	 */
	private PowerPointReader pptreader;
	private String		  src;
	private String		  title;
	private String		  audio;
	/**
	 * Seconds; 0 means not yet known, and validateAudioFile, buildSlideData (from the SWF header)
	 * or the 10-second default fill it in.
	 */
	private int		          duration;
	private String	      presenter;
	private String        notes;
	private String		  video;
	private String		  advance;
	/**
	 * Slide selector taken as written, e.g. "3", "2-5" or "1,4,6-8", parsed later by
	 * doProcessRange/doProcessList and set back to null once slides are exported.
	 */
	private String        slides;
	/**
	 * Starts empty so the equalsIgnoreCase tests in doAfterBody work before doStartTag copies the
	 * parent's format.
	 */
	private String         format = "";
	private boolean	      useExternalProgram = true;
	private double		  scale;
	/**
	 * -1 is the "not set" value; processSlideContent replaces it with the parent's margin, and
	 * exportToPPT overwrites all four.
	 */
	private int			  marginTop = -1;
	private int		      marginBottom = -1;
	private int			  marginLeft = -1;
	private int			  marginRight = -1;
	private String		  authUser;
	private String		  authPassword;
	private String		  userAgent;
	private boolean		  showTitle;
	/**
	 * Cached by getBaseURL so the request URL is built only once per use of the tag.
	 */
	private URL			  baseurl;
    /**
     * Output SWF file name of the current slide, stored as the SlideData URL.
     */
    private String        name;
	/**
	 * Properties of the most recent Flash render; buildSlideData pulls the slide's text content
	 * from its writer.
	 */
	private FlashDocumentProperties docProps;
	private PPTDocumentProperties docPPTProps;
	/**
	 * Name of the copied dummy SWF used when src is itself a SWF; when non-null, buildSlideData
	 * reads width, height and duration from slideFile's header.
	 */
	private String		  wrapper;
	private File		  slideFile;
	private SlideShow     ppt;
	/**
	 * Prefix for the temporary image directories built by getOutputDir.
	 */
	private final String PPTIMAGE_TEMP_DIR = "_pptimages";
	
	public PresentationSlideTag() {
		super(PresentationTag.class);
	}
	
	protected void setAncestor(Tag ancestor) {
		presentationTag = (PresentationTag)ancestor;
	}

	public String getSrc() {
		return src;
	}

	/**
	 * Trims before storing, so a blank value is rejected with an InvalidSrcException; a null
	 * argument fails on trim with a NullPointerException.
	 */
	public void setSrc(String src) {
		src = src.trim();
		if (src.length() == 0)
			throw new InvalidSrcException(src);
		this.src = src;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAudio() {
		return audio;
	}

	/**
	 * Only a non-blank name ending in ".mp3" (any case) passes; the exception carries the
	 * untrimmed argument, while the field keeps the trimmed one.
	 */
	public void setAudio(String audio) {
		this.audio = audio.trim();
		if ( this.audio.length() == 0 )
			 throw new InvalidAudioFileException(audio);
		
		if ( !this.audio.toLowerCase().endsWith(".mp3"))
			throw new InvalidAudioFileException(audio);	
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getPresenter() {
		return presenter;
	}

	public void setPresenter(String presenter) {
		this.presenter = presenter;
	}

	public boolean isShowTitle() {
		return showTitle;
	}
	
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getVideo() {
		return video;
	}

	/**
	 * Accepts only ".flv" or ".swf" endings, compared case-insensitively after trimming.
	 */
	public void setVideo(String video) {
		this.video = video.trim();
		if ( this.video.length() == 0 )
			 throw new InvalidVideoFileException(video);
		String lvideo = this.video.toLowerCase();
		if ( !lvideo.endsWith(".flv") && !lvideo.endsWith(".swf") )
			 throw new InvalidVideoFileException(video);
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public String getName() {
		return name;
	}

	public int getMarginTop() {
		return marginTop;
	}
	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}
	public int getMarginBottom() {
		return marginBottom;
	}
	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}
	public int getMarginLeft() {
		return marginLeft;
	}
	
	public void setUseExternalProgram(boolean externalProgram) {
		this.useExternalProgram = externalProgram;
	}
	
	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}
	public int getMarginRight() {
		return marginRight;
	}
	public void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}
	public String getAuthUser() {
		return authUser;
	}
	public void setAuthUser(String authUser) {
		this.authUser = authUser;
	}
	public String getAuthPassword() {
		return authPassword;
	}
	public void setAuthPassword(String authPassword) {
		this.authPassword = authPassword;
	}
	public String getUserAgent() {
		return userAgent;
	}
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

    public String getAdvance() {
        return advance;
    }

    /**
     * Normalizes first, so " Click " is stored as "click"; any other value raises
     * InvalidAdvanceTypeException.
     */
    public void setAdvance(String advance) {
            advance = advance.trim().toLowerCase();
            if (!advance.equals(AUTO) && !advance.equals(NEVER) && !advance.equals(CLICK))
                    throw new InvalidAdvanceTypeException(advance);
            this.advance = advance;
    }
    
    /**
     * Stored without checks; a malformed selector only fails when the export parses it.
     */
    public void setSlides(String slides) {
		this.slides = slides;
	}

	
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		// Rejected before onTagStart and before the parent's slide count is incremented, so a
		// .pptx source leaves the parent unchanged.
		if(src!=null && src.toLowerCase().endsWith(".pptx")){
			throw new PPTXNotSupportedException();
		}
		onTagStart();
		presentationTag.incrementSlideCount();
		this.format = presentationTag.getFormat();
		// Buffering the body lets doAfterBody read it as slide HTML and then clear it so it is not
		// written to the page.
		return EVAL_BODY_BUFFERED;
	}



	/**
	 * Copying media needs file access, so under a security manager the checks run privileged.
	 */
	private void validateAttributes() {
		if ( System.getSecurityManager() == null ) {
			 _validateAttributes();
		} else {
			 AccessController.doPrivileged(
			     new PrivilegedAction() {
					 public Object run() {
							_validateAttributes();
							return null;
					 }
				 }
			 );
		}
	}
	
	private void _validateAttributes() {		
		validateAudioFile();
        validateVideoFile();
	}

	private void validateAudioFile() {
		if ( audio != null ) {
			// The path is tried first relative to the page; the raw path is tried only when that
			// fails.
			File audioFile = VFSFileFactory.getFileObject(Utils.expandPath(audio,pageContext));
			if (!audioFile.exists()) {
				audioFile = VFSFileFactory.getFileObject(audio);
				// A raw absolute path that exists on disk, but was not found through page
				// expansion, is reported as not accessible rather than not found.
				if(audioFile.isAbsolute() && audioFile.exists()){
						throw new PathNotAccessibleException();
			   }
			    throw new AudioFileNotFoundException( audio );
		    }
			 
			// Media is copied into the parent's data directory only when the parent writes to a
			// directory, and an existing copy blocks the run unless overwrite is on.
			if ( presentationTag.getDirectory() != null ) {
				 File destAudioFile = VFSFileFactory.getFileObject(presentationTag.getDataDirectory(),audioFile.getName());
				 if ( destAudioFile.exists() && !presentationTag.isOverWrite() )
					  throw new PresentationTag.FileAlreadyExistsException( destAudioFile.getAbsolutePath() );
			
				 try {
						IOUtils.copyFile(audioFile,presentationTag.getDataDirectory());
				 } catch ( IOException e ) {
						throw new InvalidAudioFileException( audio );
				 }
			}
			
			// find duration of audio if required.
			if ( duration == 0 ) {
				try {
					MP3File mp3file = new MP3File(audioFile.getAbsolutePath());
					duration = (int)mp3file.getDuration();
				} catch(MP3File.InvalidMP3FormatException e) {
					throw new InvalidAudioFileException( audio, e );
				} catch(IOException e) {
					throw new InvalidAudioFileException( audio, e );
				}
			}
		}
	}
	
	private void validateVideoFile() {
		if ( video != null ) {
			// Same lookup order, access check and copy rules as validateAudioFile, but without a
			// duration lookup.
			File videoFile = VFSFileFactory.getFileObject(Utils.expandPath(video,pageContext));
			if (!videoFile.exists()) {
				videoFile = VFSFileFactory.getFileObject(video);
				if(videoFile.isAbsolute() && videoFile.exists()){
					 throw new PathNotAccessibleException();
				}
				throw new VideoFileNotFoundException( video );
			}
			
			if ( presentationTag.getDirectory() != null ) {
				 File destVideoFile = VFSFileFactory.getFileObject(presentationTag.getDataDirectory(),videoFile.getName());
				 if ( destVideoFile.exists() && !presentationTag.isOverWrite() )
					  throw new PresentationTag.FileAlreadyExistsException( destVideoFile.getAbsolutePath() );
				 try {
					 	IOUtils.copyFile(videoFile,presentationTag.getDataDirectory());
				 } catch ( IOException e ) {
						throw new InvalidVideoFileException( video );
				 }
			}
		}
	}
	
	public URL getBaseURL() throws MalformedURLException {
		 if ( baseurl == null ) {
			 // A DummyHttpServletRequest has no real request URL, so the translated file path is
			 // used as a file: URL instead.
			 if (request instanceof DummyHttpServletRequest) {
				 String url = request.getPathTranslated();
				 baseurl = new File(url).toURL();
			 } else {
				 String url = HttpUtils.getRequestURL(request).toString();
				 baseurl = new URL(url);
			 }
		 }
		 return baseurl;
	}

	public URLConnectionSettings getURLConnectionSettings() {
		     URLConnectionSettings urlConnectionSettings = presentationTag.getURLConnectionSettings();
             if (authUser != null || userAgent != null) {
                 // Cloned before overriding so the parent's shared settings, used by other slides,
                 // stay unchanged; the password is applied only together with a user name.
                 urlConnectionSettings = (URLConnectionSettings)urlConnectionSettings.clone();
         		if (authUser != null) {
         			 urlConnectionSettings.setAuthUserName(authUser);
         			 urlConnectionSettings.setAuthPassword(authPassword);
         		}
         		if (userAgent != null)
         			 urlConnectionSettings.setUserAgent(userAgent);
             }
             return urlConnectionSettings;
	}

	public String getHTMLString( String files ){		
			String str= "<img src=\"file:///"+files+"\""+">"+"</BR>";
			return  str;
		}
		
	public String getHTMLStringSimple( String files ){		
		// Keeps only the file name, so the HTML refers to the image as a sibling of the page;
		// copyImages places the images in the presentation directory for this reason.
		File file = new File(files);
		files = file.getName();
		String str= "<div align=\"center\">\n<img src=\""+files+"\""+">"+"</div></BR>";
		return  str;
		}

    private void _exportToPPT(final String content) {
        if ( System.getSecurityManager() == null ) {
            exportToPPT(content);
       } else {
            AccessController.doPrivileged(
                new PrivilegedAction() {
                    public Object run() {
                        exportToPPT(content);
                        return null;
                    }
                }
            );
       }
    }

	public void exportToPPT(final String content) {
		// Draws on the parent's SlideShow, so slides accumulate in one deck across slide tags.
		ppt = presentationTag.getPPTObject();		
		try {
            Dimension pgsize =  ppt.getPageSize();
            
            DocumentPageLayout pageLayout = new DocumentPageLayout();
           			
			// Attribute margins are ignored here; a title reserves 50 units at the top, e.g. a
			// 720x540 page with a title gives a 490-high content area.
			marginBottom =0;
			marginLeft= 0;
			marginRight = 0;
			marginTop = 0;
			if(title != null)
			marginTop = 50;
			
			DocumentMargin margin = new DocumentMargin();
			margin.setTop((double) marginTop);
			margin.setBottom((double) marginBottom);
			margin.setLeft((double) marginLeft) ;
			margin.setRight((double) marginRight);

		int height = pgsize.height - marginTop;
		pageLayout.setPageheight(height);		
		pageLayout.setPagewidth(pgsize.width);
		
		pageLayout.setMargin(margin);	
		
		docPPTProps = new PPTDocumentProperties(pageLayout,ppt,title);
		docPPTProps.setScale(scale);
		
		processDocument(content, docPPTProps) ;
		
		    
		} catch (DocumentProcessor.AuthenticationFailedException ae) {
			throw new AuthenticationFailedException(ae.getURL());
		} catch (Exception e) {
			if (e instanceof ApplicationException){
			      throw (ApplicationException) e;
			} else{
			      throw new PresentationTag.PresentationException(e);
			}
		}
		
	}

    public void processSlideContent( String content, int slideno) {
		// One file per exported slide: with a parent count of 3 and slideno 0 the name is
		// "slide3_0.swf", so images from one PowerPoint tag get distinct files.
		name = "slide"+presentationTag.getSlideCount()+"_"+slideno+".swf";
		slideFile = VFSFileFactory.getFileObject(presentationTag.getDataDirectory(), name);
		checkSlideFile(slideFile);
		
		try {
			DocumentPageLayout pageLayout = new DocumentPageLayout();
			// Flash slides use a fixed 720x540 page regardless of the source's size.
			pageLayout.setPageheight( 540 );
			pageLayout.setPagewidth( 720 );
			
			// After the first call the margins hold resolved values, so later slides from the same
			// tag reuse them without consulting the parent again.
			marginTop = marginTop == -1 ? presentationTag.getMarginTop() : marginTop;
			marginBottom = marginBottom == -1 ? presentationTag.getMarginBottom() : marginBottom;
			marginLeft = marginLeft == -1 ? presentationTag.getMarginLeft() : marginLeft;
			marginRight = marginRight == -1 ? presentationTag.getMarginRight() : marginRight;
			
			DocumentMargin margin = new DocumentMargin();
			margin.setTop((double) marginTop);
			margin.setBottom((double) marginBottom);
			margin.setLeft((double) marginLeft) ;
			margin.setRight((double) marginRight);
			pageLayout.setMargin(margin);
			
			docProps = new FlashDocumentProperties(pageLayout,getOutputStream(slideFile),presentationTag.isShowSearch());
			docProps.setScale(scale);
			
			processDocument( content, docProps );
		} catch (DocumentProcessor.AuthenticationFailedException ae) {
			throw new AuthenticationFailedException(ae.getURL());
		} catch (Exception e) {
			if (e instanceof ApplicationException){
			      throw (ApplicationException) e;
			}
			else{
			      throw new PresentationTag.PresentationException(e);
			}
		}
		// Reached only after a successful render; buildSlideData reads the name, slideFile and
		// docProps set above.
		presentationTag.addSlides(_buildSlideData());
	}
    
	private void processDocument(String content, DocumentProperties docprop) throws Exception {
		// Body content takes precedence; src is used only when the body is empty, and having
		// neither is an error.
		boolean hasContent = content != null && content.length() > 0;
		if ( !hasContent && src == null )
			throw new EmptySlideException();
		
		DocumentProcessor processor = new DocumentProcessor(getURLConnectionSettings());
		processor.setDocumentProperties(docprop);
		processor.setExporter(new SlideExporter());
		
		if ( ServiceFactory.getRuntimeService().timeoutRequests() ) {
			 // The runtime limit is in seconds and the processor takes milliseconds, e.g. 60
			 // becomes 60000.
			 long requestTimeOut = ServiceFactory.getRuntimeService().getRequestTimeoutLimit() * 1000L;
			 processor.setRequestTimeOut(requestTimeOut);
		}
						
		String charset = request.getCharacterEncoding();
		if ( charset == null ) {
			 charset = RuntimeServiceImpl.getDefaultCharset();
		}
		if ( hasContent ) {
			 processor.processContent(content,getBaseURL(),charset,null);
		} else {
			 File file = new File(src);
			 // An absolute src must be an existing regular file; anything else is resolved as a
			 // URL against the current request.
			 if ( file.isAbsolute() ) {
				  if ( !file.isFile() )
						throw new InvalidSrcException( src );
					processor.processContent(file,charset,"text/html",null, null);
			 } else {
				try {
					URL srcUrl = new URL(resolveURL(src));
					processor.processContent(srcUrl,charset,"text/html",null, null);
				} catch ( MalformedURLException e ) {
					 throw new InvalidSrcException( src );
				}
			}
		}
	}
		
		
		/**
		 * Deletes the files in dir, then dir itself, then its parent, which removes the random
		 * "_pptimages_N" level that getOutputDir created above the named directory.
		 */
		public void cleanImageFiles(File dir){
			 File file;
			 String[] files = dir.list();
			 for(int i=0; i< files.length; i++){
				 file = new File(dir, files[i]);
				 file.delete();
			 }
			 File parent = dir.getParentFile();
			 dir.delete();
			 parent.delete();
		}
		
		/**
		 * Deletes only the listed files before removing dir, so the directory is removed only if
		 * nothing else was left in it.
		 */
		public void cleanImageFiles(File dir, String[] files){
			 for(int i=0; i< files.length; i++){
				 new File(dir, files[i]).delete();
			 }
			 dir.delete();
		}
		
		/**
		 * Splits on tab, newline and comma and expands ranges, so "1,3-5" gives [1,3,4,5]; order
		 * and duplicates are kept, and bad numbers become a PowerPointReaderException.
		 */
		public static ArrayList<Integer> doProcessList(String list){
			 ArrayList<Integer> rangeval = null;
			 try{
				StringTokenizer stringTokenizer = new StringTokenizer(list, "\t\n,");
		        rangeval = new ArrayList<Integer>();
				
		         while (stringTokenizer.hasMoreElements()) {
		           String token = stringTokenizer.nextToken();
		           
		           if (token.contains("-")) {
		        	   int[] v = doProcessRange(token);
		        	   int start = v[0];
		        	   int end = v[1];
		        	   for(int i=start; i<=end; i++)
		        		   rangeval.add(i);
		           } else
		        	   rangeval.add( new Integer(token.trim()) );
		         } 
			 } catch(NumberFormatException nfe){
				 throw new PowerPointReaderException(nfe.getMessage());
			 }
			 return rangeval;
		 }

    /**
     * Splits at the first '-', so "2-5" gives {2,5} and "5-2" is rejected; with no '-' the result
     * is {0,0}, and surrounding spaces such as "2 - 5" fail to parse.
     */
    public static int[] doProcessRange( String range ){
    	int[] v = new int[2];
    	int start = 0; 
    	int end = 0;
    	try{			
    		if (range.contains("-")) {
    			int dot = range.indexOf("-");
    			start = new Integer(range.substring(0, dot));
    			end   = new Integer(range.substring(dot+1, range.length()));   
    		}
    		/* end must not be less than start */
    		if(end < start)
    			throw new PowerPointReaderException( "Starting slide number should be less than ending slide number" );
    		v[0] = start;
    		v[1] = end;
    		return v;
    	}
    	catch(NumberFormatException nfe){
    		throw new PowerPointReaderException(nfe.getMessage());
    	}

    }
    
    /**
     * Export writes images and files, so under a security manager it runs privileged.
     */
    private void _exportPPTtoHTML() {
        if ( System.getSecurityManager() == null ) {
        	exportPPTtoHTML();
       } else {
            AccessController.doPrivileged(
                new PrivilegedAction() {
                    public Object run() {
                    	exportPPTtoHTML();
                        return null;
                    }
                }
            );
       }
    }

    private void copyImages(File src, File dest){
    	FilenameFilter filter = new JPEGFilter();
        // Copies each .jpg separately; a failed copy is skipped and the rest continue.
        File[] files = src.listFiles(filter);
        for(File f: files){
        	try {
				IOUtils.copyFile(f, dest);
			} catch (IOException e) {
			}
        }
    }

    /**
     * Renames each image so its name is unique within the presentation, e.g. base "deck", HTML
     * slide count 4, "img0.jpg" becomes "deck_slide_4_img0.jpg", and returns the new absolute
     * paths in slide order.
     */
    private String[] getImageFiles(File outdir, String basename){
    	File[] imageFiles = outdir.listFiles(new JPEGFilter());
    	// Sorting before renaming keeps the numbering in the exporter's image number order.
    	Arrays.sort(imageFiles, new NumberedNameComparator());
    	 String[] list = new String[imageFiles.length];
    	 int index = 0;
    	 int currentSlide = presentationTag.getHTMLSlideCount();
    	 for(File f: imageFiles ){
         	String name = f.getName();
        	name = basename+"_"+"slide_"+currentSlide+"_"+name;
        	currentSlide++;
         	File newfile = new File(outdir, name);
         	f.renameTo(newfile);
         	list[index++] = newfile.getAbsolutePath();
         }
    	 return list;
    }

    private void exportPPTtoHTML() {
    	int slidecount = 0;
    	String[] html = null;
    	// OpenOffice is used only when allowed and detected; otherwise the PowerPointProcessor
    	// branch below renders the slides.
    	if(isUseExternalProgram() && isOpenOfficeAvailable()){
    		String name = PowerPointProcessor.getBaseName(new File(src));
    		File outdir = getOutputDir(name);
            OpenOfficeUNOHelper officehelper = new OpenOfficeUNOHelper(this.src, outdir.getPath()+"/index.html");
            officehelper.setIsHtml(true);
            ArrayList<Integer> range = getSlideRange();
            officehelper.setPageRange(range);
            officehelper.doExport();	        
            // Generate the file listing
            String[] files = getImageFiles(outdir, name);
			slides = null;
			if ( files != null ) {
				slidecount = files.length;
				if ( slidecount == 0 )
					 throw new EmptySlideException();
				html = new String[slidecount];
				// The exporter writes images in ascending slide order, so the i-th image belongs
				// to the i-th smallest requested slide; the map puts the requested order back,
				// e.g. "5,2" yields the page for slide 5 first, then slide 2.
				if (range != null) {
					Integer[] orig = new Integer[range.size()];
					range.toArray(orig);
					Collections.sort(range);
					HashMap<Integer, String> map = new HashMap<Integer, String>();

					for (int i=0; i < range.size(); i++) {
						map.put(range.get(i), files[i]);
					}

					for (int i=0; i < orig.length; i++) {
						String imgname = map.get(orig[i]);
						// Only the file name of the absolute path survives getHTMLStringSimple, so
						// the image references match the copies placed in the presentation
						// directory.
						html[i] = getHTMLStringSimple( outdir.getPath()+"/"+imgname );
					}
				} else {
					 Arrays.sort(files, new NumberedNameComparator());
					 for(int i=0; i<files.length; i++){
						html[i] = getHTMLStringSimple( outdir.getPath()+"/"+files[i] );
					 }
				}
				File presodir = presentationTag.getPresentationDirectory();
				copyImages(outdir, presodir);
				// The temporary images are removed only after they are copied to the presentation
				// directory.
				cleanImageFiles(outdir);
			}
        }else{
    	PowerPointProcessor pptprocessor = new PowerPointProcessor();
    	File presodir = presentationTag.getPresentationDirectory();
    	pptprocessor.setOutputDirectory(presodir);
    	 File pptfile = VFSFileFactory.getFileObject(src);
    	 // Each form of the selector calls the processor once per slide and gets one HTML string
    	 // back, in the requested order.
    	 if (slides == null)  // no pageno, page no range nor page no list specified
    		  html = pptprocessor.processPPT(pptfile);
    	 else if (slides.contains(",")) {
    		  ArrayList<Integer> slidenumbers = doProcessList(slides);
    		  html = new String[slidenumbers.size()];
    		  for (int i=0; i < slidenumbers.size(); i++) {
    			   html[i] = pptprocessor.processPPT(pptfile, slidenumbers.get(i));
    		  }
    	 } else if (slides.contains("-") && !slides.contains(",")) {
    		 int[] v = doProcessRange(slides);
      	     int  startslide = v[0];
      	     int  endslide = v[1];
      	     int  index = 0;
      	     html = new String[endslide - startslide + 1];
      	     
      	     for(int i=startslide; i<=endslide; i++) {
    		     html[index] = pptprocessor.processPPT( pptfile, i );
    		     index++;
    	     }
    	 }
    	 else{
    		 // A non-numeric single value throws NumberFormatException here; it is not turned into
    		 // a PowerPointReaderException.
    		 int  slidenumber = new Integer(slides);
    		 html = new String[1];
    		 html[0] = pptprocessor.processPPT( pptfile, slidenumber );
          }
        }
        if (html != null) {
        	// slidecount is set only in the OpenOffice branch; after the PowerPointProcessor
        	// branch it is still 0 when passed to the parent.
        	presentationTag.setSlideCount(slidecount);
        	presentationTag.addHTMLSlides(html);
        }
    }
    
    private int _exportPPTSlides(final String filename) {
        int count = 0;
        if ( System.getSecurityManager() == null ) {
             count = exportPPTSlides(filename);
        } else {
             // The privileged action returns the count as an Integer, which is unboxed here.
             count = ((Integer)AccessController.doPrivileged(
               new PrivilegedAction() {
                  public Object run() {
                         return exportPPTSlides(filename);
                  }
                })
                ).intValue();
        }
        return count;

    }

    private File getOutputDir(String name) {
    	String tempDir = Utils.getTempDir(pageContext);
    	Random r = new Random();
    	// Gives e.g. "<temp>/_pptimages_4821/deck"; the random number separates concurrent exports
    	// of decks with the same base name.
    	String tmpdir = tempDir+"/"+PPTIMAGE_TEMP_DIR+"_"+r.nextInt(10000)+"/"+name;
    	File outdir =  VFSFileFactory.getFileObject(tmpdir);
        outdir.mkdirs();
        return outdir;
    }
    /**
     * The reader must be created first, because the output directory is registered on it.
     */
    private File setupOutputDirectory(String filename) {
        String name = PowerPointProcessor.getBaseName(new File(filename));
        File outdir = getOutputDir(name);
        pptreader.setupOutputDir(outdir);
        return outdir;
    }

    private boolean isUseExternalProgram() {
    	return this.useExternalProgram;
    }
    
    private boolean isOpenOfficeAvailable() {
    	return OpenOfficeUNOHelper.isOOAvailable();
    }

    /**
     * Builds the explicit slide list for OpenOffice, e.g. "2-4" gives [2,3,4] and "7" gives [7];
     * null means all slides.
     */
    private ArrayList<Integer> getSlideRange() {
    	ArrayList<Integer> range=null;
    	if (slides != null) {
    	if (slides.contains(",")) {
    		range = doProcessList(slides);
       	} else if (slides.contains("-") && !slides.contains(",")) {
		  	int[] v = doProcessRange(slides);
		  	int  startslide = v[0];
		  	int  endslide = v[1];
		  	int  scount = endslide - startslide;
		  	range = new ArrayList<Integer>();
		  	for(int i=0; i<=scount; i++) {
		      	int count = startslide + i;
		      	range.add(count);
		  	}
       	} else {
          int slidenum = new Integer(slides);
		  range = new ArrayList<Integer>();
		  range.add(slidenum);
       	}
    	}
		return range;
    }

    /**
     * Returns bare names in whatever order the file system lists them; callers sort them before
     * use.
     */
    private String[] getImageFiles(File dir) {
    	FilenameFilter filter = new JPEGFilter();
        return dir.list(filter);
    }
	
	/**
	 * Flash variant of the PowerPoint export: each slide image is wrapped in an img tag and
	 * rendered by processSlideContent into its own SWF and SlideData, and the number of images
	 * becomes the return value.
	 */
	public int exportPPTSlides(String filename){   
    	
		int slidecount = 0;
		if(isUseExternalProgram() && isOpenOfficeAvailable()) {
        	String name = PowerPointProcessor.getBaseName(new File(filename));
            File outdir = getOutputDir(name);
            OpenOfficeUNOHelper officehelper = new OpenOfficeUNOHelper(filename, outdir.getPath()+"/index.html");
            officehelper.setIsHtml(true);
            ArrayList<Integer> range = getSlideRange();
            officehelper.setPageRange(range);
            officehelper.doExport();	        
            // Generate the file listing
            String[] files = getImageFiles(outdir);
			slides = null;
			if ( files != null ) {
				 slidecount = files.length;
				 if ( slidecount == 0 )
					 throw new EmptySlideException();
	
				 if (range != null) {
					// Sorted by number so the i-th name is the i-th smallest requested slide,
					// matching the sorted range used as map keys.
					Arrays.sort(files, new NumberedNameComparator());
					Integer[] orig = new Integer[range.size()];
					range.toArray(orig);
					Collections.sort(range);
					HashMap<Integer, String> map = new HashMap<Integer, String>();

					for (int i=0; i < range.size(); i++) {
						map.put(range.get(i), files[i]);
					}

					for (int i=0; i < orig.length; i++) {
						String imgname = map.get(orig[i]);
						String html = getHTMLString(outdir.getPath()+"/"+imgname);
					    // The loop index, not the slide number, names the SWF, so "5,2" produces
					    // slide<count>_0.swf for slide 5 and slide<count>_1.swf for slide 2.
					    processSlideContent(html, i);
					}
				 } else {
					  for(int i=0; i<files.length; i++){
						// Puts the names in numeric order before the i-th one is wrapped, so SWFs
						// follow slide order.
						Arrays.sort(files, new NumberedNameComparator());
						String html = getHTMLString(outdir.getPath()+"/"+files[i]);
						processSlideContent(html, i);
					  }
		          }
					cleanImageFiles(outdir);
		    }
         } else {
		 // Fallback renderer; the image paths it returns go straight into getHTMLString.
		 pptreader = new PowerPointReader(filename);
		 File outdir = setupOutputDirectory(filename);
		 String[] files;
		 if (slides == null)  // no pageno, page no range nor page no list specified
		 files = pptreader.exportSlides();
		 else if (slides.contains(",")) {
		 ArrayList<Integer> slidenumbers = doProcessList(slides);
		 files = pptreader.exportSlides(slidenumbers);
		 } else if (slides.contains("-") && !slides.contains(",")) {
		 int[] v = doProcessRange(slides);
   	     int  startslide = v[0];
   	     int  endslide = v[1];
		 files = pptreader.exportSlides( startslide, endslide );
		 }
		 else{
		 int slidenum = new Integer(slides);
		 files = new String[1];
		 files[0] = pptreader.exportSlides(slidenum);
         }
		 slides = null;
		 if ( files != null ) {
		 slidecount = files.length;
		 if ( slidecount == 0 )
		 throw new EmptySlideException();
		 for(int i=0; i<files.length; i++){
		 String html = getHTMLString(files[i]);
		 processSlideContent(html, i);
		 }
		 cleanImageFiles(outdir, files);
		 }
    }
		return slidecount;
	  }
	

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.BodyTag#doAfterBody()
	 */
	public int doAfterBody() throws JspException {
		// Runs first so media is copied and duration filled in before any slide data is built.
		validateAttributes();
		
        String content;
		// Checked against the caller, outside any privileged block, so the privileged writes later
		// cannot reach a directory the caller may not write to.
		if ( presentationTag.getDirectory() != null && System.getSecurityManager() != null ) {
			 AccessController.checkPermission(
			    new FilePermission(presentationTag.getDataDirectory().getAbsolutePath(), "write")
			 );
		}

		if(format.equalsIgnoreCase("PPT")){
			content = bodyContent.getString().trim();
			bodyContent.clearBody();
			_exportToPPT(content);
		} else {
			// A PowerPoint source in HTML output ignores the tag body and turns each selected
			// slide into an image page.
			if(format.equalsIgnoreCase("html") && PresentationTag.isPPT(src)){
				if ( presentationTag.getDirectory() != null && System.getSecurityManager() != null ) {
					 AccessController.checkPermission(
					    new FilePermission(presentationTag.getPresentationDirectory().getAbsolutePath(), "write")
					 );
				}
				_exportPPTtoHTML();
				return SKIP_BODY;
			} 
			if(format.equalsIgnoreCase("html") && !PresentationTag.isPPT(src)){
				// Non-PowerPoint HTML slides are handed to the parent as the raw trimmed body,
				// with no rendering.
				content = bodyContent.getString().trim();
				bodyContent.clearBody();
				
			boolean hasContent = content != null && content.length() > 0;
			if ( !hasContent && src == null )
			throw new EmptySlideException();
			
    		String[] html = new String[1];
    		html[0] = content;
    		presentationTag.incrementSlideCount();
    		presentationTag.addHTMLSlides(html);
    		return SKIP_BODY;
			}
			// Flash output of a PowerPoint deck; the parent's slide count is replaced by the
			// number of slides exported.
			if(PresentationTag.isPPT(src)){
					int count = 0;
					count = _exportPPTSlides(src);
					presentationTag.setSlideCount(count);
			} else {
				content = bodyContent.getString().trim();
			 	bodyContent.clearBody();
			 	boolean hasContent = content != null && content.length() > 0;
				if ( !hasContent && src == null )
					throw new EmptySlideException();
			 	name = "slide" + presentationTag.getSlideCount() + ".swf";
			 	slideFile = VFSFileFactory.getFileObject(presentationTag.getDataDirectory(), name);
			 	checkSlideFile(slideFile);
			 	// A SWF source with no body is used as-is, together with a copied dummy SWF as its
			 	// wrapper, instead of being rendered.
			 	if ( !hasContent && src.toLowerCase().endsWith(".swf") ) {
					copySourceSwfFile(slideFile);
					wrapper = "dummy" + presentationTag.getSlideCount() + ".swf";
	                File wrapperSwf = VFSFileFactory.getFileObject(presentationTag.getDataDirectory(), wrapper);
					_copyDummySwfFile(wrapperSwf);
					presentationTag.addSlides(buildSlideData());
			 	} else {
		    		 if ( !hasContent && src != null ) {
		    			  File file = new File(src);
		    			  // The render runs privileged, so reading an absolute source is first
		    			  // checked against the caller's own permissions.
		    			  if ( file.isAbsolute() && System.getSecurityManager() != null )
		                       AccessController.checkPermission(
		                          new FilePermission(src,"read")
		                       );
		    		 }
					// processSlideContent recomputes name and slideFile, so this slide is written
					// as "slide<count>_1.swf", not the name set above.
					_processSlideContent(content, 1);
			 	}
			}
		}
		return SKIP_BODY;
	}


    private void _processSlideContent(final String content, final int slideno) {
        if ( System.getSecurityManager() == null ) {
             processSlideContent(content, slideno);
        } else {
                 AccessController.doPrivileged(new PrivilegedAction() {
                        public Object run() {
                               processSlideContent(content, slideno);
                               return null;
                        }
                 });
         }
    }
	
	private void _copyDummySwfFile( final File file ) {
		if ( System.getSecurityManager() == null ) {
			 copyDummySwfFile(file);
		} else {
			 AccessController.doPrivileged(
			     new PrivilegedAction() {
					 public Object run() {
				              copyDummySwfFile(file);
							  return null;
					 }
				 }
			 );
		}
	}
	
	public void checkSlideFile( final File slideFile ) {
		if ( System.getSecurityManager() == null ) {
			 _checkSlideFile(slideFile);
		} else {
			 AccessController.doPrivileged(
			     new PrivilegedAction() {
					 public Object run() {
							_checkSlideFile(slideFile);
							return null;
					 }
				 }
			 );
		}		
	}
	
	/**
	 * Only an existing file in an output directory with overwrite off is an error; without a
	 * directory nothing is checked.
	 */
	private void _checkSlideFile( File slideFile ) {
		if ( presentationTag.getDirectory() != null && !presentationTag.isOverWrite() && slideFile.exists() ) {
			 throw new PresentationTag.FileAlreadyExistsException( slideFile.getAbsolutePath() );
		}
	}
	private File _getSwfFile() {
		if ( System.getSecurityManager() == null ) {
			 return getSwfFile();
		} else {
			 return ((File)AccessController.doPrivileged(
			     new PrivilegedAction() {
					 public Object run() {
						 	return getSwfFile();
					 }
				 }
			 ));
		}
	}
	
	private File getSwfFile() {
		 // Relative sources are expanded against the page, and a missing file is reported as an
		 // invalid src.
		 File swfFile = new File(src);
		 if ( !swfFile.isAbsolute() )
			   swfFile = new File(Utils.expandPath(src ,pageContext));
		 if ( !swfFile.exists() )
				throw new InvalidSrcException(src);
		 return swfFile;		
	}
	
	private void doPrivilegedCopy( final File srcFile, final File destFile ) throws IOException {
		try {
			AccessController.doPrivileged(
			  new PrivilegedExceptionAction() {
					public Object run() throws Exception {
                          IOUtils.copyFile(srcFile,destFile);
				          return null;
					}
			   }
			);
		} catch ( PrivilegedActionException e ) {
			  // doPrivileged wraps checked exceptions in PrivilegedActionException; the cause is
			  // unwrapped so callers see the IOException from the copy.
			  throw (IOException)e.getCause();
		}
	}
	
	// _buildSlideData should acts as substitute of buildSlideData, because some actions inside buildSlideData need to get permission.
	private SlideData _buildSlideData() {
		if ( System.getSecurityManager() == null ) {
			 return buildSlideData();
		} else {
			 return ((SlideData)AccessController.doPrivileged(
			     new PrivilegedAction() {
					 public Object run() {
						 	return buildSlideData();
					 }
				 }
			 ));
		}
	}

	private void copySourceSwfFile( File slideFile ) {
		 // Resolving the path runs privileged, so the caller's read permission on the resolved
		 // file is checked before copying.
		 File swfFile = _getSwfFile();
		 
		 if ( System.getSecurityManager() != null )
              AccessController.checkPermission(
                 new FilePermission( swfFile.getAbsolutePath(), "read" )
              );
         
		 try {
			  if ( System.getSecurityManager() == null ) {
				   IOUtils.copyFile(swfFile,slideFile);
			  } else {
				   doPrivilegedCopy(swfFile,slideFile);
			  }
		 } catch (IOException e) {
				 throw new PresentationTag.PresentationException(e);
		 }		
	}
	
	private void copyDummySwfFile(File file) {
		 String templateDir     = presentationTag.getTemplateDir();
		 // The wrapper is a fixed dummy.swf taken from the parent's template directory.
		 File   dummySwf        = new File(templateDir,"dummy.swf");
		 try {
			  IOUtils.copyFile(dummySwf,file);
		 } catch (IOException e) {
			  throw new PresentationTag.PresentationException(e);
		 }
	}
	
	private String resolveURL(String src) {
		ResolvePage rp = new ResolvePage();
		String baseUrlStr = null;		
		try {
			// If the base URL cannot be built, a null base is passed on; when resolution returns
			// null, src is used unchanged.
			baseUrlStr = getBaseURL().toString();
		} catch ( MalformedURLException e ) {
		}
		String parentUrl = rp.prepareUrl(baseUrlStr);
		String actualBaseUrl = rp.baseUrl(baseUrlStr);
		String contextUrl = actualBaseUrl + request.getContextPath();
		String resolvedUrl = rp.resolveUrl(src,parentUrl,contextUrl);
		return resolvedUrl == null ? src : resolvedUrl;
	}
		
	public OutputStream getOutputStream( final File slideFile ) throws Exception {
		  // Under a security manager, a failure to open arrives as a PrivilegedActionException,
		  // which processSlideContent wraps in a PresentationException.
		  if ( System.getSecurityManager() == null ) {
				return VFSFileFactory.getOutputStream(slideFile);
		  } else {
			    return ((OutputStream)AccessController.doPrivileged(
			        new PrivilegedExceptionAction() {
						public Object run() throws Exception {
							return VFSFileFactory.getOutputStream(slideFile);
						}
                    }
                ));
		  }
	}
	

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException {
		onTagEnd();
		return EVAL_PAGE;
	}

	 public String getURI(String path) {

		// Makes the path relative to the page: with request URI "/app/pages/show.cfm", context
		// "/app" and path "media/a.mp3", the result is "../../../../pages/media/a.mp3"; if
		// resolving fails, only the file name "a.mp3" is returned.
		path = path.replace( '\\', '/' );
			try
			{
				String requestURI = request.getRequestURI();
				String contextPath = request.getContextPath();

				if (contextPath.length() > 0) {
					requestURI = requestURI.substring(contextPath.length());
				}

				// Figure out the complete requested file path
				URI pageUri = new URI( requestURI );

				// escape the path before resolving it against the page URI
				path =  (new HttpURL( path )).getEscapedURI();

				String relPath = pageUri.resolve( path ).toString();

				return "../../../.." + relPath;
				}
			catch ( Exception e )
			{
			}

			File file = new File( path );

			return file.getName();
	}

	/**
	 * Gathers everything this tag knows about the current slide into the record the parent
	 * collects; any duration still unknown at the end defaults to 10 seconds.
	 */
	public SlideData buildSlideData() {
		SlideData slideData = new SlideData();
		slideData.setTitle(title);
		slideData.setUrl(name);
		if ( wrapper != null ) {
			 slideData.setWrapper(wrapper);
			 InputStream in = null;
			 try {
				  in = VFSFileFactory.getInputStream(slideFile);
				  TagDecoder decoder = new TagDecoder(in);
				  Header header = decoder.decodeHeader();
				  Rect	rect = header.size;
				  // twips to pixels (20 twips per pixel)
				  int width = rect.getWidth()/20;
				  int height = rect.getHeight()/20;
				  slideData.setDimension(width,height);
				  if ( duration == 0 )
				       duration = header.framecount/header.rate;
			 } catch ( Throwable e ) {
				  // Any failure while reading the header, including a partial read, leaves the
				  // slide at the default 720x540.
				  slideData.setDimension(720,540);
			 } finally {
				  try {
				       if ( in != null )
						    in.close();
				  } catch ( IOException e) {
				  }
			 }
		}
		
		if ( duration == 0 )
			 duration = 10;
		slideData.setDuration(duration);
		if ( audio != null ) {
			// Copied media sits next to the slide, so only its file name is needed; otherwise the
			// URL is built relative to the page by getURI.
			if ( presentationTag.getDirectory() != null )
				 slideData.setAudioUrl(new File(audio).getName());
			else
				slideData.setAudioUrl(getURI(audio));
		}			
		if ( video != null ) {
			if ( presentationTag.getDirectory() != null )
				 slideData.setVideoUrl(new File(video).getName());
			else
				slideData.setVideoUrl(getURI(video));
		}
		if ( presenter != null ) {
			 int indexOfPresenter = presentationTag.getIndexOfPresenter(presenter);
			 // The presenter must have been declared in the parent; an unknown name stops the
			 // slide.
			 if ( indexOfPresenter == -1 )
				  throw new PresenterNotFoundException( presenter );
			 slideData.setSpeakerIndex( indexOfPresenter );
		}
		slideData.setBackgroundIndex(0);
		slideData.setNotes(notes);
		if ( advance == null ) {
			 // The default is written back to the field, so later slides built by the same tag
			 // reuse it.
			 advance = presentationTag.isAutoPlay() ? AUTO : NEVER;     
		}
		slideData.setAdvance(advance);
		if ( docProps != null ) {
			 try {
				 // Text extracted during rendering is stored with the slide; a DocumentException
				 // leaves the text unset.
				 String textContent = ((FlashWriter)docProps.getWriter()).getTextContent();
				 slideData.setTextContent(textContent);
			 } catch (DocumentException e) {
			 }
		}

		return slideData;
	}
	
	/**
	 * Restores the field defaults, including the -1 margin values and useExternalProgram true, so
	 * settings from one use of the tag do not carry into the next.
	 */
	public void release() {
		presentationTag = null;
		pptreader = null;
		src         	= null;
		title       	= null;
		audio       	= null;
		duration    	= 0;
		presenter   	= null;
		notes       	= null;
		video       	= null;
		advance     	= null;
		scale       	= 0;
		slides			= null;		
		marginTop       = -1;
		marginBottom    = -1;
		marginLeft      = -1;
		marginRight     = -1;
		authUser        = null;
		authPassword    = null;
		useExternalProgram = true;
		userAgent       = null;
		showTitle	    = false;
		baseurl 		= null;
		name                = null;
		docProps		= null;
		slideFile       = null;
		wrapper         = null;
		super.release();
	}
	
	/**
	 * Raised when a slide has neither body content nor src, or when a PowerPoint export yields no
	 * images.
	 */
	public static class EmptySlideException extends ApplicationException {
	}
	
	public static class PPTXNotSupportedException extends ApplicationException {
	}
	
	public static class InvalidAudioFileException extends ApplicationException {
		 public String audio;
		 public InvalidAudioFileException( String audio ) {
			 this.audio = audio;
		 }
		 public InvalidAudioFileException( String audio, Throwable e ) {
			 super(e);
			 this.audio = audio;
		 }
	}

	public static class AudioFileNotFoundException extends ApplicationException {
		public String audio;
		public AudioFileNotFoundException( String audio ) {
			this.audio = audio;
		}
	}
	
	public static class InvalidVideoFileException extends ApplicationException {
		 public String video;
		 public InvalidVideoFileException( String video ) {
			 this.video = video;
		 }
	}

	public static class VideoFileNotFoundException extends ApplicationException {
		public String video;
		public VideoFileNotFoundException( String video ) {
			this.video = video;
		}
	}

	public static class PresenterNotFoundException extends ApplicationException {
		 public String presenter;
		 public PresenterNotFoundException( String presenter ) {
			 this.presenter = presenter;
		 }
	}

	/**
	 * Covers a blank src, a missing absolute file, a missing SWF source and a src that is not a
	 * valid URL.
	 */
	public static class InvalidSrcException extends ApplicationException {
		 public String src;
		 public InvalidSrcException( String src ) {
			 this.src = src;
		 }
	}
	
	/**
	 * Raised when a media path exists as an absolute file but is not reachable through
	 * page-relative expansion.
	 */
	public static class PathNotAccessibleException extends ApplicationException {
	}

	public static class InvalidAdvanceTypeException extends ApplicationException {
		public String advance;
		public InvalidAdvanceTypeException(String advance) {
			this.advance = advance;
		}
	}
	
	class JPEGFilter implements FilenameFilter{
		 
	    public boolean accept(File dir, String name) 
	    {
	        // Matches a lower-case ".jpg" ending only, so names ending in ".JPG" or ".jpeg" are
	        // not picked up.
	        return (name.endsWith(".jpg"));
	    }
	}

	/**
	 * Orders the exporter's numbered image names by number, so img9.jpg comes before img10.jpg and,
	 * once renamed, slide_9 before slide_10. The names in one directory differ only in their
	 * numbers, so a shorter name has fewer digits and comes first; names of equal length compare
	 * as text.
	 */
	static class NumberedNameComparator implements Comparator<Object> {

	    public int compare(Object a, Object b)
	    {
	        // Works on both Strings and Files; for Files in one directory toString gives paths
	        // with the same prefix, so the length test still compares the numbered names.
	        String x = a.toString(), y = b.toString();
	        return x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
	    }
	}

}
