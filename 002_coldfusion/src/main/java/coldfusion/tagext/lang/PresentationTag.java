package coldfusion.tagext.lang;

import coldfusion.document.BreezeConfigXmlBuilder;
import coldfusion.document.BreezeSearchXmlBuilder;
import coldfusion.document.BreezeXmlBuilder;
import coldfusion.document.SlideData;
import coldfusion.document.presentation.core.PresentationExceptions;
import coldfusion.document.spi.URLConnectionSettings;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.util.CFFileServlet;
import coldfusion.util.IOUtils;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import org.apache.poi.hslf.usermodel.SlideShow;

/**
 * cfpresentation: the parent of cfpresenter and cfpresentationslide. It collects the presenters
 * and the slides its children make and, at its end, writes the presentation: for format flash
 * the player's data (presentation.xml, search.xml, the viewer configuration) beside the slide
 * movies, for format html one page of the slides, for format ppt a PowerPoint file. Without a
 * directory the presentation is written under the server's temporary files and shown in the page.
 */
public class PresentationTag extends GenericTag implements BodyTag {

	private static final String FLASH = "flash";
	private static final String HTML = "html";
	private static final String PPT = "ppt";
	private static final String DATA_DIR = "data";
	private static final String TEMP_FOLDER = "_cfpresentation";
	private static final String CONFIG_XML = "config.xml";
	private static final String INDEX = "index.htm";
	private static final String VIEWER = "viewer.swf";
	// the slide area of the player
	private static final int WIDTH = 720;
	private static final int HEIGHT = 540;

	private String title;
	private String directory;
	private boolean overwrite;
	private String format = FLASH;
	private String destination;
	private boolean autoPlay = true;
	private boolean loop;
	private boolean showSearch = true;
	private boolean showOutline = true;
	private boolean showNotes = true;
	private String control;
	private String controlLocation;
	private String initialTab;
	private String primaryColor;
	private String backgroundColor;
	private String textColor;
	private String lightColor;
	private String shadowColor;
	private String glowColor;
	private int marginTop;
	private int marginBottom;
	private int marginLeft;
	private int marginRight;
	private String authUser;
	private String authPassword;
	private String userAgent;
	private String proxyHost;
	private int proxyPort = 80;
	private String proxyUser;
	private String proxyPassword;

	private File presentationDirectory;
	private File dataDirectory;
	private String tempName;
	private URLConnectionSettings urlConnSettings;
	private int slideCount;
	private List slides = new ArrayList();
	private List htmlSlides = new ArrayList();
	private List presenters = new ArrayList();
	private SlideShow ppt;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getDirectory() {
		return directory;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public boolean isOverWrite() {
		return overwrite;
	}

	public void setFormat(String format) {
		String f = format.trim().toLowerCase();
		if (!f.equals(FLASH) && !f.equals(HTML) && !f.equals(PPT))
			throw new PresentationExceptions.FormatInvalidException();
		this.format = f;
	}

	public String getFormat() {
		return format;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public void setShowSearch(boolean showSearch) {
		this.showSearch = showSearch;
	}

	public boolean isShowSearch() {
		return showSearch;
	}

	public void setShowOutline(boolean showOutline) {
		this.showOutline = showOutline;
	}

	public void setShowNotes(boolean showNotes) {
		this.showNotes = showNotes;
	}

	public void setControl(String control) {
		String c = control.trim().toLowerCase();
		if (!c.equals("normal") && !c.equals("brief"))
			throw new PresentationExceptions.InvalidControlException(control);
		this.control = c;
	}

	public void setControlLocation(String controlLocation) {
		String c = controlLocation.trim().toLowerCase();
		if (!c.equals("left") && !c.equals("right"))
			throw new PresentationExceptions.InvalidControlLocationException(controlLocation);
		this.controlLocation = c;
	}

	public void setInitialTab(String initialTab) {
		String t = initialTab.trim().toLowerCase();
		if (!t.equals("outline") && !t.equals("search") && !t.equals("notes"))
			throw new PresentationExceptions.InvalidInitialTabException(initialTab);
		this.initialTab = t;
	}

	// a color is six hex digits, with or without a leading #
	private static String color(String color) {
		String c = color.trim();
		if (c.startsWith("#"))
			c = c.substring(1);
		if (!c.matches("[0-9a-fA-F]{6}"))
			throw new PresentationExceptions.InvalidColorException(color);
		return "#" + c.toUpperCase();
	}

	public void setPrimaryColor(String primaryColor) {
		this.primaryColor = color(primaryColor);
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = color(backgroundColor);
	}

	public void setTextColor(String textColor) {
		this.textColor = color(textColor);
	}

	public void setLightColor(String lightColor) {
		this.lightColor = color(lightColor);
	}

	public void setShadowColor(String shadowColor) {
		this.shadowColor = color(shadowColor);
	}

	public void setGlowColor(String glowColor) {
		this.glowColor = color(glowColor);
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}

	public int getMarginBottom() {
		return marginBottom;
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	public void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}

	public int getMarginRight() {
		return marginRight;
	}

	public void setAuthUser(String authUser) {
		this.authUser = authUser;
	}

	public void setAuthPassword(String authPassword) {
		this.authPassword = authPassword;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public void setProxyUser(String proxyUser) {
		this.proxyUser = proxyUser;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	public static boolean isPPT(String src) {
		return src != null && src.toLowerCase().endsWith(".ppt");
	}

	/** where the presentation is written: the directory attribute or a temporary directory */
	public File getPresentationDirectory() {
		return presentationDirectory;
	}

	/** where the slides and their media go: "data" under the presentation directory */
	public File getDataDirectory() {
		return dataDirectory;
	}

	/** the player's files (viewer movie, configuration, the dummy wrapper movie of .swf slides) */
	public String getTemplateDir() {
		return ServiceFactory.getRuntimeService().getRootDir() + File.separator + "lib" + File.separator + "presentation";
	}

	public URLConnectionSettings getURLConnectionSettings() {
		return urlConnSettings;
	}

	public void incrementSlideCount() {
		slideCount++;
	}

	public int getSlideCount() {
		return slideCount;
	}

	public void setSlideCount(int slideCount) {
		this.slideCount = slideCount;
	}

	public void addSlides(SlideData slideData) {
		slides.add(slideData);
	}

	public void addHTMLSlides(String[] html) {
		for (int i = 0; i < html.length; i++)
			htmlSlides.add(html[i]);
	}

	public int getHTMLSlideCount() {
		return htmlSlides.size();
	}

	public void addPresenter(PresenterTag.Presenter presenter) {
		presenters.add(presenter);
	}

	/** the position of the presenter of that name among the presenters, or -1 */
	public int getIndexOfPresenter(String name) {
		for (int i = 0; i < presenters.size(); i++) {
			String n = ((PresenterTag.Presenter) presenters.get(i)).getName();
			if (n != null && n.equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}

	/** the PowerPoint slide show that format ppt slides are drawn into */
	public SlideShow getPPTObject() {
		if (ppt == null)
			ppt = new SlideShow();
		return ppt;
	}

	public int doStartTag() throws JspException {
		onTagStart();
		if (title == null)
			throw new PresentationExceptions.TitleNotSpecifiedException();
		if (format.equals(PPT)) {
			if (destination == null)
				throw new PresentationExceptions.DestinationNotDefinedException();
			File dest = destinationFile();
			checkFilePermission("write", dest.getAbsolutePath());
			if (dest.isDirectory())
				throw new PresentationExceptions.InvalidDestinationException(destination);
			if (dest.exists() && !overwrite)
				throw new FileAlreadyExistsException(dest.getAbsolutePath());
		}
		if (directory != null) {
			File dir = VFSFileFactory.getFileObject(directory);
			if (!dir.isAbsolute())
				dir = VFSFileFactory.getFileObject(Utils.expandPath(directory, pageContext));
			if (dir.isFile())
				throw new PresentationExceptions.FilenameNotFileException(directory);
			checkFilePermission("write", dir.getAbsolutePath());
			presentationDirectory = dir;
		} else {
			// served by CFFileServlet under <temp cache>/CFFileServlet/_cfpresentation/<name>
			tempName = UUID.randomUUID().toString();
			File root = new File(ServiceFactory.getRuntimeService().getTempCacheDirectory(), CFFileServlet.FOLDER);
			presentationDirectory = new File(new File(root, TEMP_FOLDER), tempName);
		}
		dataDirectory = VFSFileFactory.getFileObject(presentationDirectory, DATA_DIR);
		dataDirectory.mkdirs();
		initURLConnectionSettings();
		return EVAL_BODY_BUFFERED;
	}

	private File destinationFile() {
		File dest = VFSFileFactory.getFileObject(destination);
		if (!dest.isAbsolute())
			dest = VFSFileFactory.getFileObject(Utils.expandPath(destination, pageContext));
		return dest;
	}

	private void initURLConnectionSettings() {
		urlConnSettings = new URLConnectionSettings();
		urlConnSettings.setProxyHost(proxyHost);
		urlConnSettings.setProxyPort(proxyPort);
		urlConnSettings.setProxyUser(proxyUser);
		urlConnSettings.setProxyPassword(proxyPassword);
		urlConnSettings.setAuthUserName(authUser);
		urlConnSettings.setAuthPassword(authPassword);
		urlConnSettings.setUserAgent(userAgent);
	}

	public int doAfterBody() throws JspException {
		// what the body prints besides its slides is not part of the presentation
		bodyContent.clearBody();
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		try {
			if (format.equals(PPT)) {
				if (ppt == null || ppt.getSlides().length == 0)
					throw new PresentationExceptions.EmptyPresentationException();
				writePPT(destinationFile());
			} else if (format.equals(HTML)) {
				if (htmlSlides.isEmpty())
					throw new PresentationExceptions.EmptyPresentationException();
				writeHTML();
				showInPage();
			} else {
				if (slides.isEmpty())
					throw new PresentationExceptions.EmptyPresentationException();
				writeFlash();
				showInPage();
			}
		} catch (ApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw new PresentationException(e);
		}
		onTagEnd();
		return EVAL_PAGE;
	}

	private void writePPT(File dest) throws IOException {
		File parent = dest.getParentFile();
		if (parent != null)
			parent.mkdirs();
		OutputStream out = VFSFileFactory.getOutputStream(dest);
		try {
			ppt.write(out);
		} finally {
			out.close();
		}
	}

	private File checkedFile(File dir, String name) {
		File f = VFSFileFactory.getFileObject(dir, name);
		if (directory != null && f.exists() && !overwrite)
			throw new FileAlreadyExistsException(f.getAbsolutePath());
		return f;
	}

	private void writeText(File file, String text) throws IOException {
		Writer w = new OutputStreamWriter(VFSFileFactory.getOutputStream(file), "UTF-8");
		try {
			w.write(text);
		} finally {
			w.close();
		}
	}

	private static String escape(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** one page with the slides one after the other */
	private void writeHTML() throws IOException {
		StringBuffer page = new StringBuffer();
		page.append("<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n<title>")
			.append(escape(title)).append("</title>\n</head>\n<body>\n");
		for (int i = 0; i < htmlSlides.size(); i++) {
			page.append("<div class=\"slide\" id=\"slide").append(i + 1).append("\">\n")
				.append((String) htmlSlides.get(i)).append("\n</div>\n");
		}
		page.append("</body>\n</html>\n");
		writeText(checkedFile(presentationDirectory, INDEX), page.toString());
	}

	/**
	 * The player's files from the template directory, then its data: presentation.xml with the
	 * presenters and slides, search.xml with their text, and the viewer configuration.
	 */
	private void writeFlash() throws Exception {
		File templateDir = new File(getTemplateDir());
		File[] templates = templateDir.listFiles();
		if (templates != null) {
			for (int i = 0; i < templates.length; i++) {
				if (templates[i].isFile() && !templates[i].getName().equals("dummy.swf")) {
					File target = templates[i].getName().equals(CONFIG_XML) ? dataDirectory : presentationDirectory;
					IOUtils.copyFile(templates[i], checkedFile(target, templates[i].getName()));
				}
			}
		}

		BreezeXmlBuilder xml = new BreezeXmlBuilder(checkedFile(dataDirectory, "presentation.xml"));
		xml.setWidth(WIDTH);
		xml.setHeight(HEIGHT);
		xml.setStartMode(autoPlay ? "play" : "pause");
		xml.setLoop(loop);
		xml.setPresentationTitle(title);
		for (int i = 0; i < presenters.size(); i++) {
			PresenterTag.Presenter p = (PresenterTag.Presenter) presenters.get(i);
			// image and logo were copied into the data directory under their own names
			xml.addSpeaker(p.getName(), p.getTitle(), p.getEmail(), fileName(p.getImage()),
					p.getBiography(), fileName(p.getLogo()));
		}
		if (showSearch)
			xml.setSearchXml("search.xml");
		for (int i = 0; i < slides.size(); i++)
			xml.addSlide((SlideData) slides.get(i));
		xml.save();

		if (showSearch) {
			BreezeSearchXmlBuilder search = new BreezeSearchXmlBuilder(checkedFile(dataDirectory, "search.xml"));
			search.setDocumentInfo(title, null, null);
			for (int i = 0; i < slides.size(); i++)
				search.addSlide((SlideData) slides.get(i));
			search.save();
		}

		File config = VFSFileFactory.getFileObject(dataDirectory, CONFIG_XML);
		if (config.exists()) {
			BreezeConfigXmlBuilder cfg = new BreezeConfigXmlBuilder(config);
			cfg.setSearchVisible(showSearch);
			cfg.setOutlineVisible(showOutline);
			cfg.setNotesVisible(showNotes);
			if (control != null)
				cfg.setControl(control);
			if (controlLocation != null)
				cfg.setControlLocation(controlLocation);
			if (initialTab != null)
				cfg.setInitialTab(initialTab);
			if (primaryColor != null)
				cfg.setPrimaryColor(primaryColor);
			if (backgroundColor != null)
				cfg.setBackgroundColor(backgroundColor);
			if (textColor != null)
				cfg.setTextColor(textColor);
			if (lightColor != null)
				cfg.setLightColor(lightColor);
			if (shadowColor != null)
				cfg.setShadowColor(shadowColor);
			if (glowColor != null)
				cfg.setGlowColor(glowColor);
			cfg.save();
		}

		StringBuffer page = new StringBuffer();
		page.append("<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n<title>")
			.append(escape(title)).append("</title>\n</head>\n<body style=\"margin:0\">\n")
			.append("<object type=\"application/x-shockwave-flash\" data=\"").append(VIEWER)
			.append("\" width=\"100%\" height=\"100%\">\n<param name=\"movie\" value=\"").append(VIEWER).append("\">\n")
			.append("<param name=\"flashvars\" value=\"dataPath=").append(DATA_DIR).append("/\">\n</object>\n</body>\n</html>\n");
		writeText(checkedFile(presentationDirectory, INDEX), page.toString());
	}

	private static String fileName(String path) {
		return path == null ? null : new File(path).getName();
	}

	/** without a directory the page shows the presentation written to the temporary files */
	private void showInPage() throws IOException {
		if (directory != null)
			return;
		String url = request.getContextPath() + "/" + CFFileServlet.FOLDER + "/" + TEMP_FOLDER + "/" + tempName + "/" + INDEX;
		pageContext.getOut().print("<iframe src=\"" + url + "\" width=\"" + WIDTH + "\" height=\"" + HEIGHT
				+ "\" frameborder=\"0\" title=\"" + escape(title) + "\"></iframe>");
	}

	public void release() {
		title = null;
		directory = null;
		overwrite = false;
		format = FLASH;
		destination = null;
		autoPlay = true;
		loop = false;
		showSearch = true;
		showOutline = true;
		showNotes = true;
		control = null;
		controlLocation = null;
		initialTab = null;
		primaryColor = null;
		backgroundColor = null;
		textColor = null;
		lightColor = null;
		shadowColor = null;
		glowColor = null;
		marginTop = 0;
		marginBottom = 0;
		marginLeft = 0;
		marginRight = 0;
		authUser = null;
		authPassword = null;
		userAgent = null;
		proxyHost = null;
		proxyPort = 80;
		proxyUser = null;
		proxyPassword = null;
		presentationDirectory = null;
		dataDirectory = null;
		tempName = null;
		urlConnSettings = null;
		slideCount = 0;
		slides = new ArrayList();
		htmlSlides = new ArrayList();
		presenters = new ArrayList();
		ppt = null;
		super.release();
	}

	public static class PresentationException extends PresentationExceptions.PresentationException {
		public PresentationException(Throwable e) {
			super(e);
		}
	}

	public static class FileAlreadyExistsException extends PresentationExceptions.FileAlreadyExistsException {
		public FileAlreadyExistsException(String file) {
			super(file);
		}
	}
}
