/*
 * Implements an image tag with two modes. It can draw a captcha and print an HTML img element for
 * it, or it can load an image from a source and then read, write, convert, resize, border, rotate,
 * describe or send it to the browser. The attribute setters fill instance fields first, and
 * doStartTag then picks a branch from the trimmed action, ignoring case. The result may be stored
 * in page variables named by name or structname. Images shown in the browser are written to
 * randomly named files under a temp cache folder, linked by a context-relative URL and handed to
 * CFFileServlet for deletion after the runtime's image expiry time.
 */
package coldfusion.tagext.io;

import coldfusion.image.CaptchaMaker;
import coldfusion.image.Image;
import coldfusion.image.ImageException;
import coldfusion.runtime.CFVariableLexer;
import coldfusion.runtime.NeoException;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.util.CFFileServlet;
import coldfusion.util.Utils;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class ImageTag extends GenericTag{

	private Object source = null;
	private String destination = null;
        private String shortDestination = null;                
	private String action = "read";
	private String name = null;
	private String height = null;
	private String width = null;
	private boolean overwrite = false;
	private String format = null;
	private float angle = 0;
	private String structname = null;
	private int thickness = 1;
	private String color = "#000000";
	private boolean isBase64 = false;
	private int fontSize = 24;
	private String fonts = null;
	private Image img = null;
	private float quality = 0.75f;
	private String text = null;
    private int difficulty = 0;
	private Map extraAttributes = null;

	/**
	 * Maps low, medium and high, in any case, to the levels 0, 1 and 2 that
	 * CaptchaMaker.createCaptcha receives in doStartTag.
	 */
	public void setDifficulty(String difficulty) {
		if (difficulty.equalsIgnoreCase("low"))
			this.difficulty = 0;
		else if (difficulty.equalsIgnoreCase("medium"))
			this.difficulty = 1;
		else if (difficulty.equalsIgnoreCase("high"))
			this.difficulty = 2;
		else
			throw new UnsupportedCaptchaDifficultyException();
	}

	public void setAngle(double angle) {
		this.angle = (float) angle;
	}

	public void setQuality(double quality) {
		this.quality = (float) quality;
	}

	public void setColor(String color){
		this.color = color;
	}

	public void setWidth(String width) {
		this.width = width;
	}
	
	public void setHeight(String height) {
		this.height = height;
	}

	public void setStructname(String structname){
		this.structname = structname;
	}

	public void setOverwrite(boolean overwrite){
		this.overwrite = overwrite;
	}

	public void setFormat(String format) {
		this.format = format;
	}
	
	/**
	 * The size also feeds the default captcha width and height in doStartTag, so a positive value
	 * keeps those defaults positive.
	 */
	public void setFontSize(int fontSize) {
		if (fontSize <= 0)
			throw new IllegalArgumentException();
		this.fontSize = fontSize;
	}

	public void setFonts(String fonts){
		this.fonts = fonts;
	}

	public void setText(String text){
		this.text = text;
	}

	public void setIsBase64(boolean isBase64){
		this.isBase64 = isBase64;
	}

	public void setDestination(String destination){
		// An empty or null destination is accepted only when action already reads captcha at the
		// moment this setter runs, so setAction must come first. The value as given is kept in
		// shortDestination for the img src, while destination holds the path resolved against the
		// page.
		if(action.trim().equalsIgnoreCase("captcha") || null != destination && destination.trim().length() != 0){
                    shortDestination = destination;
                    this.destination = Utils.getFileFullPath(destination,pageContext,true);
                }
		else
			throw new InvalidDestinationException();
	}

	public void setSource(Object source){
		if(source == null)
			throw new InvalidSourceException();
		this.source = source;
	}

	public void setAction(String action) {
		// Null falls back to read, the same value the field starts with.
		if(action != null) this.action = action;
		else this.action = "read";
	}

	public void setName(String name){
		if(name == null || name.trim().length() == 0)
			throw new InvalidNameException();
		this.name = name;
	}

	public void setThickness(int thickness) {
		if(thickness < 0)
			throw new NegativeThicknessException();
		this.thickness = thickness;
	}
	
	/* Extra attributes for the generated img tag, keyed by lower-cased name */
	public void setAttributecollection(Map map){
		if(map != null){
			// A null map leaves any earlier collection in place. Lower-casing the keys lets the
			// later containsKey("alt") check match an ALT or Alt key as well.
			extraAttributes = new Hashtable();
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = ((String) iter.next());
				extraAttributes.put(key.toLowerCase(), map.get(key).toString());
			}
		}
	}

	public int doStartTag() throws JspException{
		onTagStart();
		Image img;
		String temp = action.trim();

		if(temp.equalsIgnoreCase("captcha")){
			// Default sizes scale with text length and font size: for five characters at size 24,
			// width is round(1.5*5*24*0.72 + 1) = round(130.6) = 131 and height is round(2*24*0.72
			// + 1) = round(35.56) = 36.
			if (null == width)
				width = Integer.toString((int) Math.round((1.5*text.length()*fontSize* 0.72 + 1)));//make default width a little bigger than needed
			if (null == height)
				height = Integer.toString((int) Math.round((2*fontSize* 0.72 + 1))); //making "2" instead of "1.5" to make sure that the text doesn't touch the borders
			int w, h;
			// Supplied or defaulted sizes must parse as integers; the error names the attribute
			// that failed.
			try {
				w = Integer.parseInt(width);
			} catch (NumberFormatException e) {
				throw new InvalidNumberException("width");
			}
			try {
				h = Integer.parseInt(height);
			} catch (NumberFormatException e) {
				throw new InvalidNumberException("height");
			}
			CaptchaMaker cm = new CaptchaMaker(w, h, text, fontSize, fonts);
			img = new Image(cm.createCaptcha(difficulty));
			this.img = img;
			
			try{
				StringBuffer sb = new StringBuffer("<img src=\"");
				// With no destination the captcha goes into a fresh temp file served from the
				// captcha folder and scheduled for deletion. Otherwise it is written to the
				// resolved path, and the src shows the destination as the user gave it,
				// HTML-escaped.
				if (null == destination || destination.trim().equals("")) { // destination is not specified
					File captchaFile = writeTempCaptchaFile();
					sb.append(getTempImgURI(captchaFile.getName(), TEMP_CAPTCHA_FOLDER));
					CFFileServlet.submitTaskForCleanup(captchaFile, getTempImgExpiryTime());
				} else { // destination is specified
					performWrite(action, destination, pageContext);
					sb.append(encodeAttributeValue(shortDestination));
				}
				sb.append("\""); // closing quote of src
				if(extraAttributes != null){
					Iterator iter = extraAttributes.keySet().iterator();
					while (iter.hasNext()) {
						String key = ((String) iter.next());
						// Keys named src, or keys containing characters that could end an
						// attribute name, are dropped rather than escaped, so the generated src
						// cannot be replaced.
						if("src".equalsIgnoreCase(key) || !isAttributeName(key)) continue;
						String value = extraAttributes.get(key).toString();
						sb.append(" "+key+"=\""+encodeAttributeValue(value)+"\"");
					}
				}
				// An empty alt is added only when the attribute collection does not supply one.
				if(extraAttributes == null || !extraAttributes.containsKey("alt")) 
					sb.append(" alt=\"\"");
				// The printed sizes are the parsed integers, so defaulted sizes appear here too.
				sb.append(" height=\"" + h + "\" width=\"" + w + "\" />");
				out.println(sb.toString());
			}catch(Exception e){
				throw new ImageActionException(action,e.toString());
			}
			onTagEnd();
			return SKIP_BODY;
		}
		else{
			// A String source is decoded as Base64 when isBase64 is set and otherwise passed with
			// the page context to the Image constructor. Any other array is cast to byte[], and
			// any type not listed is rejected.
			if(source != null){
				if(source instanceof Image)
					img = new Image((Image)source);
				else if(source.getClass().isArray() || source instanceof byte[])
					img = new Image((byte [])source);
				else if(source instanceof String)
					if(isBase64)
					{
						Image tempImg = new Image();
						tempImg.readBase64((String)source);
						img = tempImg;
					}
					else
						img = new Image((String)source,pageContext);
				else throw new InvalidInputException();
				
				BufferedImage cmykImg;
				// A non-null result from convertCMYKToRGB replaces the current image, so every
				// later step works on the converted pixels.
				if(null != (cmykImg = img.convertCMYKToRGB()))
					img.setCurrentImage(cmykImg);		
				
				this.img = img;
				
				if(img == null) throw new UnableToCreateCFImageException();
				// Quality rendering hints are set only for actions that draw on the image, and
				// only when an image is loaded.
				if (!temp.equalsIgnoreCase("read") && !temp.equalsIgnoreCase("write") && !temp.equalsIgnoreCase("info") && !temp.equalsIgnoreCase("writetobrowser") && img.getCurrentImage() != null){
					img.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);	
					img.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					img.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
					img.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
					img.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
					img.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
					img.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
					img.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);				
				}
				
				if (temp.equalsIgnoreCase("writetobrowser")){
					// Without a format, browser output is written as PNG.
					if (null == format || format.trim().length() == 0)
						format = "PNG";
					writeImageToBrowser(format);
				}else if(temp.equalsIgnoreCase("resize")){
					img.resize(width, height,Image.HIGHESTQUALITY);
				} else if(temp.equalsIgnoreCase("border")){
					img.addBorder(thickness, "CONSTANT", color);
				} else if(temp.equalsIgnoreCase("rotate")){
					// Rotation pivots on the centre: a 200 by 100 image turns around (100, 50),
					// and integer division drops the half pixel for odd sizes.
					img.rotate(img.getWidth()/2, img.getHeight()/2, angle, "bicubic");
				} else if(temp.equalsIgnoreCase("info")){
					// The info struct is stored as a page attribute only under a name the variable
					// lexer accepts.
					if (!CFVariableLexer.isValidVariableName(structname))
						throw new IllegalArgumentException();
					pageContext.setAttribute(structname,img.info());
				} else if(!temp.equalsIgnoreCase("read") && !temp.equalsIgnoreCase("write") && !temp.equalsIgnoreCase("convert")){
					throw new UnsupportedImageActionException(action);
				}
				if (temp.equalsIgnoreCase("convert")){
					img.convertCMYKToRGB();
				}
				// write, convert, resize, border and rotate then save to destination. Because
				// performWrite does nothing for a null destination, a resize with no destination
				// only changes the image in memory and in the name variable.
				if (!action.equalsIgnoreCase("info") && !action.equalsIgnoreCase("writetobrowser") && !action.equalsIgnoreCase("read"))
					performWrite(action, destination, pageContext);
				if(name != null) {
					if (!CFVariableLexer.isValidVariableName(name))
						throw new IllegalArgumentException();
					// The page variable receives a new Image built from img.
					pageContext.setAttribute(name, new Image(img));
				}
			}
			else{
				throw new InvalidInputException();
			}
			onTagEnd();
			return SKIP_BODY;
		}
	}

	/**
	 * Under a security manager the write runs through doPrivileged with this code's own
	 * permissions, and the checked exception from inside is unwrapped and rethrown as itself.
	 */
	private File writeTempCaptchaFile() throws Exception {
		if (System.getSecurityManager() == null) {
			return _writeTempCaptchaFile();
		} else {
			try {
				return (File) AccessController.doPrivileged(new PrivilegedExceptionAction() {
					public Object run() throws Exception {
						return _writeTempCaptchaFile();
					}
				});
			} catch (PrivilegedActionException e) {
				throw e.getException();
			}
		}
	}

	/**
	 * Picks an unused name in the captcha folder, writes the current image there and returns the
	 * file so the caller can build its URL and schedule cleanup.
	 */
	private File _writeTempCaptchaFile() throws Exception {
		File captchaFile = getCaptchaFile();
		writeTempImageFile(captchaFile);
		return captchaFile;
	}
	
	/*
	 * @see javax.servlet.jsp.tagext.Tag#release()
	 */
	public void release() {
		source = null;
		destination = null;
		action = "read";
		name = null;
		height = null;
		width = null;
		overwrite = false;
		angle = 0;
		structname = null;
		thickness = 1;
		img = null;
		color = "black";
		isBase64 = false;
		format = "PNG";
		fontSize = 24;
		fonts = null;
		text = null;
	}
	
	/**
	 * Writes the image to a temp file, prints an img element pointing at it, then schedules the
	 * file for deletion. Here height and width are the raw attribute strings, HTML-escaped, and
	 * each is printed only if set.
	 */
	private void writeImageToBrowser(String format) {
		File imageFile = getTempImageFile(format);
		try {
			writeTempImageFile(imageFile);
			out.print("<img src=\"" + getTempImgURI(imageFile.getName(), TEMP_IMAGE_FOLDER) + "\"");
                        if(extraAttributes != null){
                            Iterator iter = extraAttributes.keySet().iterator();
                            while (iter.hasNext()) {
                                    String key = ((String) iter.next());
                                    if("src".equalsIgnoreCase(key) || !isAttributeName(key)) continue;
                                    String value = extraAttributes.get(key).toString();
                                    out.print(" "+key+"=\""+encodeAttributeValue(value)+"\"");
                            }
                        }
			if (null != height)
				out.print(" height=\"" + encodeAttributeValue(height) + "\"");
			if (null != width)
				out.print(" width=\"" + encodeAttributeValue(width) + "\"");
                        if(extraAttributes == null || !extraAttributes.containsKey("alt"))
                                out.print(" alt=\"\"");
			out.println(" />");
			CFFileServlet.submitTaskForCleanup(imageFile, getTempImgExpiryTime());
		} catch (Exception e) {
			throw new ImageActionException(action,e.toString());
		}
	}
	
	/**
	 * A null destinationFile means no write at all, while a blank one is rejected. Quality and
	 * overwrite come from the tag attributes.
	 */
	private void performWrite(String action, String destinationFile, PageContext pageContext) throws FileTag.FileOverwriteException {
		if (img != null){
			if(destinationFile != null){
				if(!destinationFile.trim().equals("")){
					img.write(destinationFile, quality, overwrite,pageContext);
				}
				else throw new IllegalArgumentException("The name of the destination file is invalid.");
			}
		} else {
			throw new ImageActionException(action,"Internal error: Missing image to write");
		}
	}
	
	private File getTempImageFile(String format) {
		// A static flag limits the sweep of expired files and the folder creation to the first
		// call in this class loader. Names are then drawn from the shared Random until one does
		// not exist, for example _cfimg-4821.png for format png.
		File tempDir = new File(ServiceFactory.getRuntimeService().getTempCacheDirectory(), TEMP_IMAGE_FOLDER);
		if (imgCleanupInitialized == false) {
			CFFileServlet.cleanupTempCache(tempDir, getTempImgExpiryTime());
			tempDir.mkdirs();
			imgCleanupInitialized = true;
		}
		File imgFile;
		do {
			String imgFileName = ("_cfimg" + rand.nextLong() + "." + format);
			imgFile = new File(tempDir, imgFileName);
		} while (imgFile.exists());
		return imgFile;
	}

	/**
	 * Follows the same scheme as getTempImageFile but uses its own folder and flag; captcha names
	 * always end in .png.
	 */
	private File getCaptchaFile() {
		File tempDir = new File(ServiceFactory.getRuntimeService().getTempCacheDirectory(), TEMP_CAPTCHA_FOLDER);
		if (captchCleanupInitialized == false) {
			CFFileServlet.cleanupTempCache(tempDir, getTempImgExpiryTime());
			tempDir.mkdirs();
			captchCleanupInitialized = true;
		}
		File captchaFile;
		do {
			String captchaFileName = ("_captcha_img" + rand.nextLong() + ".png");
			captchaFile = new File(tempDir, captchaFileName);
		} while (captchaFile.exists());
		return captchaFile;
	}

	/**
	 * Builds a context-relative URL: context /app, folder CFFileServlet/_cf_image and file
	 * _cfimg42.png give /app/CFFileServlet/_cf_image/_cfimg42.png. A root context gives a path
	 * starting with /CFFileServlet.
	 */
	private String getTempImgURI(String imgFileName, String tempFolderName) {
		String imgURI = "";
		HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
		if (null != req.getContextPath())
			imgURI = req.getContextPath();
		imgURI += "/"+tempFolderName+"/"+imgFileName;
		return imgURI;
	}

	private int getTempImgExpiryTime() {
		return ServiceFactory.getRuntimeService().getCFImageExpiryTime();
	}

	/**
	 * Escapes the five HTML-special characters for use inside a double-quoted attribute, so a"b<c
	 * becomes a&quot;b&lt;c; null is returned as null.
	 */
	private static String encodeAttributeValue(String s) {
		if (s == null) return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * A key counts as an attribute name only if it is non-empty and has no whitespace, control
	 * characters, quotes, angle brackets, slash or equals sign.
	 */
	private static boolean isAttributeName(String s) {
		if (s == null || s.length() == 0) return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c) || Character.isISOControl(c) || c == '"' || c == '\''
					|| c == '<' || c == '>' || c == '/' || c == '=')
				return false;
		}
		return true;
	}

	/**
	 * Serves both captcha and browser images; under a security manager the write runs through
	 * doPrivileged.
	 */
	private void writeTempImageFile(File captchaFile) throws Exception {
		if (System.getSecurityManager() == null) {
			performWrite(action, captchaFile.getAbsolutePath(), pageContext);
		} else {
			AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					performWrite(action, captchaFile.getAbsolutePath(), pageContext);
					return null;
				}
			});
		}
	}

	// Temp image cache
	public static final String TEMP_IMAGE_FOLDER = "CFFileServlet/_cf_image";
	private static final String TEMP_CAPTCHA_FOLDER = "CFFileServlet/_cf_captcha";
	/**
	 * Both cleanup flags are static, so each folder's expired-file sweep happens once for all tag
	 * instances.
	 */
	private static boolean captchCleanupInitialized = false;
	private static boolean imgCleanupInitialized = false;
	private static final Random rand = new Random();
	
	public class InvalidDestinationException extends ImageException
	{
	}

	public class InvalidSourceException extends ImageException
	{
	}

	public class InvalidNameException extends ImageException
	{
	}

	public class NegativeThicknessException extends ImageException
	{
	}

	public class InvalidInputException extends NeoException
	{
	}

	public class UnsupportedImageActionException extends ImageException
        {
		public String action;
		
		public UnsupportedImageActionException(String action)
		{
			this.action = action;
		}
	}

	public class UnsupportedCaptchaDifficultyException extends ImageException
	{
	}

	public class UnsupportedCaptchaFormatException extends ImageException
	{
	}

	public class UnableToCreateCFImageException extends ImageException
	{
	}

	
	/**
	 * Carries the action and the text of the failure that was wrapped.
	 */
	public class ImageActionException extends ImageException
	{
		public String action;
		public String mesg;
		
		public ImageActionException(String action, String mesg)
		{
			this.action = action;
			this.mesg = mesg;
		}
	}
	public class InvalidNumberException extends ImageException
	{
		public String attribName;
		public InvalidNumberException(String attribName)
		{
			this.attribName = attribName;
		}
	}

	public class InvalidArgumentException extends ImageException 
	{
		public String mesg;

		public InvalidArgumentException(String mesg)
		{
			this.mesg = mesg;
		}
	}
}
