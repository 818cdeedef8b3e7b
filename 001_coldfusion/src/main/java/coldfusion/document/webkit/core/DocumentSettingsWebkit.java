package coldfusion.document.webkit.core;

import java.io.File;

/**
 * Populates document attributes
 *
 */
public class DocumentSettingsWebkit {
	/**
	 * pageLayout
	 */
	private HtmlToPdfPageLayout pageLayout = null;
	/**
	 * scale
	 */
	private double scale = 0.0;
	/**
	 * bookmark
	 */
	private boolean bookmark = false;
	/**
	 * showHeader
	 */
	private boolean showHeader;
	/**
	 * fontEmbed
	 */
	private String fontEmbed = "yes";
	/**
	 * overwrite
	 */
	private boolean overwrite = false;
	/**
	 * addDevWatermark
	 */
	private boolean addDevWatermark = false;
	/**
	 * authUser
	 */
	private String authUser;
	/**
	 * authPassword
	 */
	private String authPassword;
	/**
	 * mimeType
	 */
	private String mimeType = "text/html";
	/**
	 * localURL
	 */
	private boolean localURL;
	/**
	 * pageURL
	 */
	private String pageURL;
	/**
	 * baseURL
	 */
	private String baseURL;
	/**
	 * outputFile
	 */
	private String outputFile;
	/**
	 * htmlFileName
	 */
	private String htmlFileName;
	/**
	 * name
	 */
	private String name;
	/**
	 * sourceFile
	 */
	private File sourceFile;

	private HeaderFooterObject header;
	private HeaderFooterObject footer;

	/**
	 * Get header from the document.
	 * 
	 * @return header
	 */
	public HeaderFooterObject getHeader() {
		return header;
	}

	/**
	 * Set header to document
	 * 
	 * @param header
	 *            new header
	 */
	public void setHeader(HeaderFooterObject header) {
		this.header = header;
	}

	/**
	 * Retrieve footer from the document
	 * 
	 * @return footer
	 */
	public HeaderFooterObject getFooter() {
		return footer;
	}

	/**
	 * Set footer to document
	 * 
	 * @param footer
	 *            new footer
	 */
	public void setFooter(HeaderFooterObject footer) {
		this.footer = footer;
	}

	/**
	 * @param bookmark
	 */
	public void setBookmark(boolean bookmark) {
		this.bookmark = bookmark;
	}

	/**
	 * @return bookmark
	 */
	public boolean isBookmark() {
		return bookmark;
	}

	/**
	 * @param showHeader
	 */
	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	/**
	 * @return showHeader
	 */
	public boolean isShowHeader() {
		return showHeader;
	}

	/**
	 * @param baseURL
	 */
	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	/**
	 * @return baseURL
	 */
	public String getBaseURL() {
		return baseURL;
	}

	/**
	 * @param pageURL
	 */
	public void setPageURL(String pageURL) {
		this.pageURL = pageURL;
	}

	/**
	 * @return pageURL
	 */
	public String getPageURL() {
		return pageURL;
	}

	/**
	 * @param outputFile
	 */
	public void setOutputFile(String outputFile) {
		this.outputFile = outputFile;
	}

	/**
	 * @return outputFile
	 */
	public String getOutputFile() {
		return outputFile;
	}

	/**
	 * @return scale
	 */
	public double getScale() {
		return scale;
	}

	/**
	 * @param scale
	 */
	public void setScale(double scale) {
		this.scale = scale;
	}

	/**
	 * @return fontEmbed
	 */
	public String isFontEmbed() {
		return fontEmbed;
	}

	/**
	 * @param fontEmbed
	 */
	public void setFontEmbed(String fontEmbed) {
		this.fontEmbed = fontEmbed;
	}

	/**
	 * @return authUser
	 */
	public String getAuthUser() {
		return authUser;
	}

	/**
	 * @param authUser
	 */
	public void setAuthUser(String authUser) {
		this.authUser = authUser;
	}

	/**
	 * @return authPassword
	 */
	public String getAuthPassword() {
		return authPassword;
	}

	/**
	 * @param authPassword
	 */
	public void setAuthPassword(String authPassword) {
		this.authPassword = authPassword;
	}

	/**
	 * @return mimeType
	 */
	public String getMimeType() {
		return mimeType;
	}

	/**
	 * @param mimeType
	 */
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * @return localURL
	 */
	public boolean isLocalURL() {
		return localURL;
	}

	/**
	 * @param localURL
	 */
	public void setLocalURL(boolean localURL) {
		this.localURL = localURL;
	}

	/**
	 * @return overwrite
	 */
	public boolean isOverwrite() {
		return overwrite;
	}

	/**
	 * @param overwrite
	 */
	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	/**
	 * @param addDevWatermark
	 */
	public void setAddDevWatermark(boolean addDevWatermark) {
		this.addDevWatermark = addDevWatermark;
	}

	/**
	 * @return addDevWatermark
	 */
	public boolean isAddDevWatermark() {
		return addDevWatermark;
	}

	/**
	 * @param pageLayout
	 */
	public void setPageLayout(HtmlToPdfPageLayout pageLayout) {
		this.pageLayout = pageLayout;
	}

	/**
	 * @return pageLayout
	 */
	public HtmlToPdfPageLayout getPageLayout() {
		return pageLayout;
	}
	
	/**
	 * @return htmlFileName
	 */
	public String getHtmlFileName() {
		return htmlFileName;
	}
	
	/**
	 * @param htmlFileName
	 */
	public void setHtmlFileName(String htmlFileName) {
		this.htmlFileName = htmlFileName;
	}
	
	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return fontEmbed
	 */
	public String getFontEmbed() {
		return fontEmbed;
	}

	/**
	 * @param sourceFile
	 */
	public void setSourceFile(File sourceFile) {
		this.sourceFile=sourceFile;
	}
	
	/**
	 * @return sourceFile
	 */
	public File getSourceFile() {
		return sourceFile;
	}
	
}
