/*
 * Implements the cfpdf tag: setters check and normalize attributes, doStartTag resolves the source
 * and checks the attributes for the chosen action, and doEndTag runs the matching PDFDocOperation
 * call and usually stores the result in the page under the name attribute. The source attribute
 * starts as a string and becomes either a page variable's value (byte array or PDFDocWrapper) or a
 * resolved file path; for MERGE it can also become an array of paths. doStartTag creates
 * pdfOperation, validateSource uses it, and doEndTag runs the action on that same instance. MERGE
 * is the only action whose body is evaluated, and addToPortfolio collects the wrappers that a
 * package merge combines. release puts every field back to its initial default at the end of
 * doEndTag.
 */
package coldfusion.tagext.lang;

import coldfusion.document.DocumentFileExistsException;
import coldfusion.document.DocumentInvalidEncryptionPermission;
import coldfusion.featurerouter.EFRConstants;
import coldfusion.featurerouter.FeatureRouter;
import coldfusion.image.Image;
import coldfusion.image.ImageWriter;
import coldfusion.pdf.PDFDocException;
import coldfusion.pdf.PDFDocOperation;
import coldfusion.pdf.PDFDocWrapper;
import coldfusion.pdf.PDFFileNotFoundException;
import coldfusion.runtime.Struct;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.io.FileUtils;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;

/**
 * Each field starts with a default that release() sets again, so a new field or a changed default
 * has to be edited in both places.
 */
public class PDFTag extends GenericTag {
	/**
	 * Created in doStartTag before validateSource runs, and used by doEndTag; release sets it back
	 * to null.
	 */
	private PDFDocOperation pdfOperation;
	private String destination;
	private String action;
	private String name;
	/**
	 * Begins as the attribute string; doStartTag and validateAttribute replace it with a byte
	 * array, a PDFDocWrapper, a resolved path, a String[] of merge files, or a directory path for
	 * THUMBNAIL.
	 */
	private Object source;
	private boolean overwrite = false;
	private boolean CFDocumentParent = false;
	private DocumentTag parentDocumentTag;
	private PDFDocument pdfdoc;
	private String pages;
	private String password;
	private Struct info;
	private File directory;
	/**
	 * Always held in upper case, either NAME or TIME, and used only by the directory form of
	 * MERGE.
	 */
	private String order = "NAME";
	private boolean ascending;
	private String encrypt;
	private String permissions;
	private String version;
	private String saveOption;
	private String copyfrom;
	private int[] position;
	/**
	 * -1 means the attribute was not given; doStartTag then uses 3 for ADDWATERMARK and 10 for
	 * every other action.
	 */
	private int opacity = -1;
	private int rotation = 0;
	private Object image;
	private boolean foreground;
	private boolean keepBookmark = true;
	private boolean flatten;
	private String newOwnerPassword;
	private String newUserPassword;
	private boolean showOnPrint;
	private boolean isBase64;
	private Struct inputFiles;
	private Struct outputFiles;
	private String ddxFile;
	private boolean stopOnError;
	private String format;
	/**
	 * Thumbnail scale in the range 1 to 100, which setScale enforces.
	 */
	private int scale = 25;
	private boolean transparent;
	/**
	 * Set by setResolution ("high" is true, "low" is false). It is a separate field from hiRes,
	 * and thumbnail receives both.
	 */
	private boolean hires = true;
	private String imagePrefix;
	private String richText;
	/**
	 * -1 marks a height or width that was not given, because the setters reject negative values
	 * and so never store -1.
	 */
	private double height = -1.0;
	private double width = -1.0;
	private String algo;
	/**
	 * Used by both OPTIMIZE and TRANSFORM, but only OPTIMIZE checks that it lies between 0.0 and
	 * 1.0.
	 */
	private double vScale = 0.5;
	private double hScale = 0.5;
	private boolean encodeAll;
	private boolean noJS;
	private boolean noThumbnails;
	private boolean noBookmarks;
	private boolean noComments;
	private boolean noFonts;
	private boolean noMetadata;
	private boolean noAttachments;
	private boolean noLinks;
	private String type = "XML";
	private boolean addQuads;
	private boolean portfolio;
	/**
	 * Created when addToPortfolio first adds to it, so it is null until a wrapper is added.
	 */
	private List pdfsPortfolio;
	private String align = "CENTER";
	private String numberFormat = "NUMERIC";
	private double leftMargin = 1.0;
	private double rightMargin = 1.0;
	private double topMargin = 0.5;
	private double bottomMargin = 0.5;
	/**
	 * Set only by setHiRes and passed to thumbnail next to hires.
	 */
	private boolean hiRes;
	private int maxScale;
	private int maxLength;
	private int maxBreadth;
	private boolean overridePage;
	private int jpgDpi;
	private boolean compressTiffs;
	private boolean honourSpaces = true;
	private boolean useStructure = true;
	private String charset = "UTF-8";
	/**
	 * One permission object, named "cfpdf", that every instance returns from getPermission.
	 */
	private static final GenericTagPermission tp = new GenericTagPermission("cfpdf");

	@Override
	protected Permission getPermission() {
		return tp;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setUseStructure(boolean useStructure) {
		this.useStructure = useStructure;
	}

	public void setHonourSpaces(boolean honourSpaces) {
		this.honourSpaces = honourSpaces;
	}

	public void setCompressTiffs(boolean compressTiffs) {
		this.compressTiffs = compressTiffs;
	}

	public void setJpgDpi(int jpgDpi) {
		this.jpgDpi = jpgDpi;
	}

	public void setOverridePage(boolean overridePage) {
		this.overridePage = overridePage;
	}

	public void setMaxBreadth(int maxBreadth) {
		this.maxBreadth = maxBreadth;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setMaxScale(int maxScale) {
		this.maxScale = maxScale;
	}

	public void setHiRes(boolean hiRes) {
		this.hiRes = hiRes;
	}

	public boolean isPortfolio() {
		return portfolio;
	}

	public void setBottomMargin(double bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public void setTopMargin(double topMargin) {
		this.topMargin = topMargin;
	}

	public void setRightMargin(double rightMargin) {
		this.rightMargin = rightMargin;
	}

	public void setLeftMargin(double leftMargin) {
		this.leftMargin = leftMargin;
	}

	public void setNumberFormat(String numberFormat) {
		// The check is case-insensitive, but the value is stored as written, so "lowerCaseRoman"
		// is kept with that spelling. Any other value, including the empty string, throws.
		if (!"".equals(numberFormat) && "NUMERIC".equalsIgnoreCase(numberFormat) || "LOWERCASEROMAN".equalsIgnoreCase(numberFormat) || "UPPERCASEROMAN".equalsIgnoreCase(numberFormat)) {
			this.numberFormat = numberFormat;
		} else {
			throw new InvalidValueException("numberformat", numberFormat, "NUMERIC" + "," + "LOWERCASEROMAN" + "," + "UPPERCASEROMAN");
		}

	}

	public void setAlign(String align) {
		// Allows CENTER, LEFT or RIGHT in any case; the stored value keeps the caller's case.
		if (!"".equals(align) && ("CENTER".equalsIgnoreCase(align) || "LEFT".equalsIgnoreCase(align) || "RIGHT".equalsIgnoreCase(align))) {
			this.align = align;
		} else {
			throw new InvalidValueException("align", align, "CENTER" + "," + "LEFT" + "," + "RIGHT");
		}
	}

	/**
	 * The attribute is called package; when true, MERGE combines the collected pdfsPortfolio list
	 * and ignores source and directory.
	 */
	public void setPackage(boolean portfolio) {
		this.portfolio = portfolio;

	}

	public void addToPortfolio(PDFDocWrapper pdf) {
		if (pdfsPortfolio == null) {
			pdfsPortfolio = new ArrayList();
		}
		pdfsPortfolio.add(pdf);

	}

	public void setAddQuads(boolean addQuads) {
		this.addQuads = addQuads;
	}

	public void setType(String type) {

		// Only STRING or XML is accepted; the value goes to extractText.
		if (!"".equals(type) && ("STRING".equalsIgnoreCase(type) || "XML".equalsIgnoreCase(type))) {
			this.type = type;
		} else {
			throw new InvalidValueException("type", type, "STRING" + "," + "XML");
		}
	}

	public void setNoLinks(boolean noLinks) {
		this.noLinks = noLinks;
	}

	public void setNoAttachments(boolean noAttachments) {
		this.noAttachments = noAttachments;
	}

	public void setNoMetadata(boolean noMetadata) {
		this.noMetadata = noMetadata;
	}

	public void setNoComments(boolean noComments) {
		this.noComments = noComments;
	}

	public void setNoFonts(boolean noFonts) {
		this.noFonts = noFonts;
	}

	public void setNoBookmarks(boolean noBookmarks) {
		this.noBookmarks = noBookmarks;
	}

	public void setNoThumbnails(boolean noThumbnails) {
		this.noThumbnails = noThumbnails;
	}

	public void setNoJavascripts(boolean noJS) {
		this.noJS = noJS;
	}

	public void setEncodeAll(boolean encodeAll) {
		this.encodeAll = encodeAll;
	}

	public void setHScale(double hScale) {
		this.hScale = hScale;
	}

	public void setVScale(double vScale) {
		this.vScale = vScale;
	}

	public void setAlgo(String algo) {
		// Down-sampling method for OPTIMIZE; once set, doEndTag downsamples before reducing size.
		if (!"".equals(algo) && ("BICUBIC".equalsIgnoreCase(algo) || "BILINEAR".equalsIgnoreCase(algo) || "NEAREST_NEIGHBOUR".equalsIgnoreCase(algo))) {
			this.algo = algo;

		} else {
			throw new InvalidValueException("algo", algo, "BICUBIC" + "," + "BILINEAR" + "," + "NEAREST_NEIGHBOUR");
		}
	}

	public void setHeight(double height) {

		// Zero is allowed. Negative values throw, so the -1 default stays only when the attribute
		// is left out.
		if (height < 0) {
			throw new EmptyAttributeException("height");
		}

		this.height = height;

	}

	public void setWidth(double width) {
		if (width < 0) {
			throw new EmptyAttributeException("width");
		}

		this.width = width;
	}

	public void setText(String richText) {
		// A null value throws NullPointerException from trim(). Blank text is rejected, and the
		// trimmed text is stored.
		richText = richText.trim();
		if ("".equals(richText)) {
			throw new EmptyAttributeException("text");
		}
		this.richText = richText;
	}

	public void setInputFiles(Struct inputFiles) {
		// The Struct has to contain at least one entry; inputFiles and outputFiles are passed to
		// processDDX together with ddxFile.
		if (inputFiles.entrySet().isEmpty()) {
			throw new PDFEmptyStructException("inputfiles");
		}
		this.inputFiles = inputFiles;
	}

	public void setOutputFiles(Struct outputFiles) {
		if (outputFiles.entrySet().isEmpty()) {
			throw new PDFEmptyStructException("outputfiles");
		}
		this.outputFiles = outputFiles;
	}

	public void setDdxFile(String ddxFile) {
		ddxFile = ddxFile.trim();
		if ("".equals(ddxFile)) {
			throw new EmptyAttributeException("ddxfile");
		}
		this.ddxFile = ddxFile;
	}

	public void setIsBase64(boolean base64) {
		isBase64 = base64;
	}

	public void setShowOnPrint(boolean showOnPrint) {
		this.showOnPrint = showOnPrint;

	}

	public File getDirectory() {
		return directory;
	}

	public Object getSource() {
		return source;
	}

	public boolean isKeepBookmark() {
		return keepBookmark;
	}

	public String getDestination() {
		return destination;
	}

	public String getName() {
		return name;
	}

	public void setInfo(Struct info) {
		this.info = info;
	}

	public void setKeepBookmark(boolean keepBookmark) {
		this.keepBookmark = keepBookmark;
	}

	public void setStopOnError(boolean stopOnError) {
		this.stopOnError = stopOnError;
	}

	public PDFDocument getPdfdoc() {
		return pdfdoc;
	}

	public void setPdfdoc(PDFDocument pdfdoc) {
		this.pdfdoc = pdfdoc;
	}

	public void setFlatten(boolean flatten) {
		this.flatten = flatten;
	}

	public void setNewOwnerPassword(String newOwnerPassword) {
		// Trims only for the blank check and stores the untrimmed value, so " pw " is kept with
		// its spaces.
		if ("".equals(newOwnerPassword.trim())) {
			throw new EmptyAttributeException("newOwnerPassword");
		}
		this.newOwnerPassword = newOwnerPassword;
	}

	public void setNewUserPassword(String newUserPassword) {
		if ("".equals(newUserPassword.trim())) {
			throw new EmptyAttributeException("newUserPassword");
		}
		this.newUserPassword = newUserPassword;
	}

	public void setPages(String page) {
		page = page.trim();
		if ("".equals(page)) {
			throw new EmptyAttributeException("pages");
		}
		this.pages = page;

	}

	public void setPassword(String password) {
		// Trimmed but not checked, so an empty password is stored as "".
		this.password = password.trim();
	}

	public void setDirectory(String directory) {
		directory = directory.trim();
		if ("".equals(directory)) {
			throw new EmptyAttributeException("directory");
		}
		// Turns the path into a full path, then requires that it exists and is not a regular file,
		// so it must be an existing directory; the File object is stored.
		directory = Utils.getFileFullPath(directory.trim(), pageContext, true);

		File tempFile = VFSFileFactory.getFileObject(directory);

		if (!fileExists(directory) || tempFile.isFile()) {
			throw new PDFFileNotFoundException("directory", directory);
		}
		this.directory = tempFile;

	}

	public void setOrder(String order) {

		order = order.trim();
		// Rejects anything except NAME or TIME in any case; "time" is stored as "TIME".
		if ("".equals(order) || !("NAME".equalsIgnoreCase(order) || "TIME".equalsIgnoreCase(order))) { throw new InvalidValueException("order", order, "NAME,TIME"); }

		this.order = order.toUpperCase();
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	public void setEncrypt(String encrypt) {
		encrypt = encrypt.trim();
		// Allowed values are RC4_40, RC4_128, RC4_128M, AES_128 and NONE, compared
		// case-insensitively. NONE also turns off the new-password requirement for PROTECT.
		if ("".equals(encrypt) || !("RC4_40".equalsIgnoreCase(encrypt) || "RC4_128".equalsIgnoreCase(encrypt) || "RC4_128M".equalsIgnoreCase(encrypt) || "AES_128".equalsIgnoreCase(encrypt) || "NONE".equalsIgnoreCase(encrypt))) { throw new InvalidValueException("ENCRYPT", encrypt, "RC4_40,RC4_128,RC4_128M,AES_128,NONE"); }
		this.encrypt = encrypt;
	}

	public void setPermissions(String permissions) {
		permissions = permissions.trim();
		if ("".equals(permissions)) {
			// A blank permissions string throws the document permission exception. The trimmed
			// text is stored without further parsing.
			throw new DocumentInvalidEncryptionPermission(permissions);
		}
		this.permissions = permissions;
	}

	public void setVersion(double version) {
		// Matches exactly against 1.3, 1.4, 1.5, 1.6 and 1.7; 1.5 is stored as the string "1.5",
		// and that string goes to write.
		if (!(version == 1.3) && !(version == 1.4) && !(version == 1.5) && !(version == 1.6) && !(version == 1.7)) {
			throw new InvalidVersionException("version", version);
		}
		this.version = (new Double(version)).toString();
	}

	public void setSaveOption(String saveoptions) {
		saveoptions = saveoptions.trim();
		// Allows FULL, LINEAR or INCREMENTAL in any case; the value is stored as given and used
		// only by WRITE.
		if ("".equals(saveoptions) || !("FULL".equalsIgnoreCase(saveoptions) || "LINEAR".equalsIgnoreCase(saveoptions) || "INCREMENTAL".equalsIgnoreCase(saveoptions))) { throw new InvalidValueException("saveoption", saveoptions, "FULL,LINEAR,INCREMENTAL"); }
		this.saveOption = saveoptions;
	}

	public void setAction(String action) {
		// Stored upper-cased and trimmed. The action checks in this class all use
		// equalsIgnoreCase, so the case is not needed for them.
		this.action = action.toUpperCase().trim();
	}

	public void setCopyfrom(String copyfrom) {
		copyfrom = copyfrom.trim();
		if ("".equals(copyfrom)) {
			throw new EmptyAttributeException("copyfrom");
		}
		copyfrom = Utils.getFileFullPath(copyfrom.trim(), pageContext, true);

		File tempFile = VFSFileFactory.getFileObject(copyfrom);

		// The path has to exist and must not be a directory. Once set, ADDWATERMARK takes the
		// watermark from this PDF and ignores image and text.
		if (!fileExists(copyfrom) || tempFile.isDirectory()) {
			throw new PDFFileNotFoundException("copyfrom", copyfrom);
		}
		this.copyfrom = copyfrom;
	}

	public void setPosition(String position) {

		position = position.trim();
		// A comma is required. For example, "10, 20" gives {10, 20}. "10," splits into one part
		// because the trailing empty string is dropped, which gives {10, 0}. ",20" and "1,2,3"
		// both throw.
		if ("".equals(position) || position.indexOf(",") == -1) {
			throw new EmptyAttributeException("position");
		}
		String temp[] = position.split(",");
		int tempInt[] = new int[2];

		if (temp.length > 2) {
			throw new EmptyAttributeException("position");
		}

		try {
			for (int i = 0; i < temp.length; i++) {
				tempInt[i] = Integer.parseInt(temp[i].trim());
			}
		} catch (NumberFormatException nfe) {
			throw new EmptyAttributeException("position");
		}
		this.position = tempInt;
	}

	public void setOpacity(int opacity) {

		// Inclusive range 0 to 10. Values outside it throw PDFInvalidOpacityException with the
		// value as text.
		if (!(opacity >= 0 && 10 >= opacity)) {
			throw new PDFInvalidOpacityException("" + opacity);
		}
		this.opacity = opacity;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/**
	 * Accepts an Image, a non-empty string (path or base64 data) or a byte array;
	 * the actual conversion happens in doStartTag.
	 * @param image
	 */
	public void setImage(Object image) {

		if (!((image instanceof Image) || ((image instanceof String) && !"".equals(((String) image).trim())) || image.getClass().isArray() || (image instanceof byte[]))) { throw new EmptyAttributeException("IMAGE"); }
		this.image = image;
	}

	/**
	 * Runs from doStartTag, after all setters, so isBase64 applies no matter which attribute was
	 * written first. An ARGB Image is first encoded to bytes, using the extension of its source
	 * ("logo.gif" gives "gif", no dot gives "png"), and is then rebuilt from those bytes.
	 */
	private void convertImage(Object image) {
		if (image instanceof Image) {
			if (((Image) image).getCurrentImage().getType() == BufferedImage.TYPE_INT_ARGB) {
				String imgSource = ((Image) image).getSource();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				String format = "png";
				if (imgSource != null) {
					int x = imgSource.lastIndexOf(".");
					if (x != -1) {
						format = imgSource.substring(x + 1);
					}
				}
				try {
					ImageWriter.writeImagetoStream(format, (Image) image, 1.0f, bos);
				} catch (IOException ioe) {
				}
				image = new Image(bos.toByteArray());
			}
			// Whether or not it was re-encoded, the field gets a new Image built from the given
			// one instead of the caller's object.
			this.image = new Image((Image) image);
		} else {
			try {
				// A String is read as base64 data when isBase64 is true, and otherwise as a path
				// resolved through pageContext. An array that is not byte[] fails the cast, which
				// is reported as EmptyAttributeException.
				if (image.getClass().isArray() || (image instanceof byte[])) {
					this.image = new Image((byte[]) image);
				} else if (image instanceof String) {
					if (isBase64) {
						Image tempImg = new Image();
						tempImg.readBase64((String) image);
						this.image = tempImg;
					} else {
						this.image = new Image((String) image, pageContext);
					}					
				} else {
					throw new EmptyAttributeException("IMAGE");
				}
			} catch (ClassCastException cex) {
				throw new EmptyAttributeException("IMAGE");
			}
		}
	}

	public void setForeground(boolean foreground) {
		this.foreground = foreground;
	}

	public void setDestination(String destination) {

		destination = destination.trim();
		if ("".equals(destination)) {
			throw new EmptyAttributeException("destination");
		}
		// Stored as a full path, so the existence check in doStartTag and the operations all see
		// the resolved location.
		destination = Utils.getFileFullPath(destination, pageContext, true);
		this.destination = destination;
	}

	public void setFormat(String format) {
		format = format.trim();
		// Normalizes the format: jpeg and jpg become "jpg", tiff and tif become "tif", png stays
		// "png". Anything else throws PDFInvalidFormatException.
		if ((format.equalsIgnoreCase("jpeg")) || (format.equalsIgnoreCase("jpg"))) {
			format = "jpg";
		} else if (format.equalsIgnoreCase("png")) {
			format = "png";
		} else if (format.equalsIgnoreCase("tiff") || (format.equalsIgnoreCase("tif"))) {
			format = "tif";
		} else {
			throw new PDFInvalidFormatException(format);
		}

		this.format = format;
	}

	public void setResolution(String resolution) {
		resolution = resolution.trim();
		// Only "high" or "low" in any case is accepted; any other value throws
		// InvalidResolutionException.
		if (resolution.equalsIgnoreCase("high")) {
			hires = true;
		} else if (resolution.equalsIgnoreCase("low")) {
			hires = false;
		} else {
			throw new InvalidResolutionException(resolution);
		}
	}

	public void setImageprefix(String imagePrefix) {
		this.imagePrefix = imagePrefix.trim();
		if ("".equals(imagePrefix)) {
			throw new EmptyAttributeException("imageprefix");
		}
		this.imagePrefix = imagePrefix;
	}

	public void setScale(int scale) {

		// Values outside 1 to 100 throw the one-argument PDFInvalidScaleException, which reports a
		// maximum of "100".
		if (scale < 1 || scale > 100) {
			throw new PDFInvalidScaleException("" + scale);
		}
		this.scale = scale;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	public void setName(String name) {
		name = name.trim();
		if ("".equals(name)) {
			throw new EmptyAttributeException("name");
		}
		this.name = name;
	}

	public void setSource(String source) {
		// Rejects null, blank, and the literal "true" in any case; the value is left untrimmed for
		// validateSource.
		if (source == null || "".equals(source.trim()) || "true".equalsIgnoreCase(source)) {
			throw new EmptyAttributeException("source");
		}
		this.source = source;
	}

	/**
	 * findAttribute looks the name up in each page scope. If it is not found, the string is taken
	 * as a file path. The pdfOperation field must already exist, since the byte-array branch sets
	 * a flag on its handler.
	 */
	private Object validateSource(String source, String password) {
		Object value = pageContext.findAttribute(source);
		if (value != null) {
			if (value instanceof byte[]) {
				pdfOperation.getPdfDocHandler().removeBackground = true;
				// When a variable holds raw bytes and neither name nor destination was given, the
				// result is stored back into that same variable.
				if (name == null && destination == null) {
					this.name = source;
				}
				return value;
			} else if (value instanceof PDFDocWrapper) {
				// When name equals the source variable, the operation works on that same wrapper.
				// Otherwise, if name and destination are both missing, the wrapper is used
				// directly, and MERGE and PROTECT also take the variable name as the output name.
				if (name != null && name.equalsIgnoreCase(source)) {
					return value;
				} else if (name == null && destination == null) {
					if ("MERGE".equalsIgnoreCase(action) || "PROTECT".equalsIgnoreCase(action)) {
						this.name = source;
					}
					return value;
				}
				// When the result goes to another variable or to a file, the wrapper goes through
				// PDFDocWrapper.deepCopy with the current password attribute.
				return PDFDocWrapper.deepCopy((PDFDocWrapper) value, password);
			} else {
				throw new EmptyAttributeException("source");
			}

		}
		// A string containing commas is left unresolved because it is a MERGE file list;
		// validateAttribute resolves each entry on its own.
		if (source.indexOf(",") == -1) {
			source = Utils.getFileFullPath(source.trim(), pageContext, true);
		}

		return source;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public boolean isCFDocumentParent() {
		return CFDocumentParent;
	}

	public DocumentTag getParentDocumentTag() {
		return parentDocumentTag;
	}

	String getAction() {
		return action;
	}

	/**
	 * With a SecurityManager installed, the exists() call runs inside doPrivileged, so only this
	 * class's permissions are checked for the probe and the callers' are not.
	 */
	static boolean fileExists(final String filename) {
		if (System.getSecurityManager() == null) {
			return VFSFileFactory.getFileObject(filename).exists();
		} else {
			Boolean bExists = (Boolean) AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					return VFSFileFactory.getFileObject(filename).exists();
				}
			});
			return bExists.booleanValue();
		}
	}

	/**
	 * Resets every field to the value it had when declared; hiRes goes back to false because that
	 * is its declared default. doEndTag calls this after each action.
	 */
	public void release() {
		this.destination = null;
		this.action = null;
		this.name = null;
		this.source = null;
		this.pdfOperation = null;
		this.overwrite = false;
		this.CFDocumentParent = false;
		this.parentDocumentTag = null;
		this.pages = null;
		this.password = null;
		this.directory = null;
		this.order = "NAME";
		this.ascending = false;
		this.encrypt = null;
		this.permissions = null;
		this.version = null;
		this.saveOption = null;
		this.copyfrom = null;
		this.position = null;
		this.opacity = -1;
		this.rotation = 0;
		this.image = null;
		this.foreground = false;
		this.keepBookmark = true;
		this.newOwnerPassword = null;
		this.newUserPassword = null;
		this.info = null;
		this.isBase64 = false;
		this.format = null;
		this.scale = 25;
		this.transparent = false;
		this.hires = true;
		this.imagePrefix = null;
		this.stopOnError = false;
		this.richText = null;
		this.height = -1;
		this.width = -1;
		this.pdfdoc = null;
		this.algo = null;
		this.type = "XML";
		this.align = "CENTER";
		this.numberFormat = "NUMERIC";
		this.honourSpaces = true;
		this.useStructure = true;
		this.charset = "UTF-8";
		this.flatten = false;
		this.showOnPrint = false;
		this.inputFiles = null;
		this.outputFiles = null;
		this.ddxFile = null;
		this.vScale = 0.5;
		this.hScale = 0.5;
		this.encodeAll = false;
		this.noJS = false;
		this.noThumbnails = false;
		this.noBookmarks = false;
		this.noComments = false;
		this.noFonts = false;
		this.noMetadata = false;
		this.noAttachments = false;
		this.noLinks = false;
		this.addQuads = false;
		this.portfolio = false;
		this.pdfsPortfolio = null;
		this.leftMargin = 1.0;
		this.rightMargin = 1.0;
		this.topMargin = 0.5;
		this.bottomMargin = 0.5;
		this.hiRes = false;
		this.maxScale = 0;
		this.maxLength = 0;
		this.maxBreadth = 0;
		this.overridePage = false;
		this.jpgDpi = 0;
		this.compressTiffs = false;
		super.release();
	}

	public int doStartTag() throws JspException {
		onTagStart();
		// An existing destination file is rejected unless overwrite is set. THUMBNAIL and
		// EXTRACTIMAGE are skipped here because their destination is a directory, which
		// validateAttribute checks.
		if ((destination != null) && !overwrite && (!"THUMBNAIL".equalsIgnoreCase(action) && !"EXTRACTIMAGE".equalsIgnoreCase(action)) && fileExists(destination)) {
			throw new DocumentFileExistsException(destination);
		}

		// A result goes either to a file or to a variable, never both.
		if ((destination != null) && (name != null)) {
			throw new PDFDestNameException();
		}

		if (opacity == -1) {
			if ("ADDWATERMARK".equalsIgnoreCase(action)) {
				opacity = 3;
			} else {
				opacity = 10;
			}
		}

		if (image != null) {
			convertImage(image);
		}
		// Has to happen before validateSource, which writes to this operation's handler.
		pdfOperation = new PDFDocOperation();

		if (source != null) {
			source = validateSource((String) source, password);
		}

		validateAttribute();

		// With a file path as source and no destination or name, the output is written back to the
		// source. For example, source "a.pdf" alone makes destination "a.pdf".
		if (!((source instanceof PDFDocWrapper) || (source instanceof byte[])) && destination == null && name == null) {
			destination = (String) source;
		}

		// A wrapper taken from a variable brings its own password when the tag does not set one.
		if (source instanceof PDFDocWrapper && password == null) {
			password = ((PDFDocWrapper) source).getPassword();
		}

		// A non-OPTIMIZE action that sets algo is rejected, unless noThumbnails or noBookmarks is
		// also true.
		if (!"OPTIMIZE".equalsIgnoreCase(action) && !noThumbnails && !noBookmarks && algo != null) {
			throw new IllegalPageException();
		}

		if ("OPTIMIZE".equalsIgnoreCase(action)) {
			if (vScale > 1.0 || vScale < 0.0) {
				throw new PDFInvalidScaleException("" + vScale, "vScale");
			}
			if (hScale > 1.0 || hScale < 0.0) {
				throw new PDFInvalidScaleException("" + hScale, "hScale");
			}
		}

		// Only rotations of 0, 90, 180 or 270 are allowed for TRANSFORM.
		if ("TRANSFORM".equalsIgnoreCase(action) && rotation != 0 && rotation != 90 && rotation != 180 && rotation != 270) {
			throw new InvalidValueException("rotation", rotation + "", "0,90,180 and 270");
		}
		if ("MERGE".equalsIgnoreCase(action)) {
			// MERGE asks the FeatureRouter to allow document manipulation, then evaluates the body
			// so nested content runs before doEndTag merges.
			FeatureRouter.getInstance().allowFeature(EFRConstants.pdf_document_manipulation.intValue(), tagNameFromClass(), null);
			return EVAL_BODY_INCLUDE;
		}
		return SKIP_BODY;
	}

	private void validateAttribute() {
		// Any action other than MERGE needs a string source to be an existing file that is not a
		// directory; MERGE checks its comma list below.
		if (!"MERGE".equalsIgnoreCase(action)) {
			if (source != null && source instanceof String) {
				File tempFile = VFSFileFactory.getFileObject((String) source);
				if (!fileExists((String) source) || tempFile.isDirectory()) {
					throw new PDFFileNotFoundException("source", (String) source);
				}
			}
		}
		if ("PROTECT".equalsIgnoreCase(action)) {
			// New passwords are required unless encrypt is NONE. The check fails when both are
			// missing or when the owner and user passwords are equal, for example owner "a" and
			// user "a".
			if (((newOwnerPassword == null && newUserPassword == null) || (newOwnerPassword != null && newOwnerPassword.equals(newUserPassword))) && (!"NONE".equalsIgnoreCase(encrypt))) {
				throw new PDFActionValidateException("newownerpassword and newuserpassword", "PROTECT");
			}
		} else if ("MERGE".equalsIgnoreCase(action)) {
			if (source != null && source instanceof String) {
				// Each comma-separated entry must be non-blank, is resolved to a full path, and
				// must point to an existing file.
				String sourceFiles[] = ((String) source).split(",");
				for (int i = 0; i < sourceFiles.length; i++) {
					if (sourceFiles[i] == null || "".equals(sourceFiles[i].trim())) {
						throw new InvalidActionAttributeException("source", "MERGE");
					}
					sourceFiles[i] = Utils.getFileFullPath(sourceFiles[i].trim(), pageContext, true);
					File tempFile = VFSFileFactory.getFileObject(sourceFiles[i]);
					if (!fileExists(sourceFiles[i]) || tempFile.isDirectory()) {
						throw new PDFFileNotFoundException("source", sourceFiles[i]);
					}
				}
				// Merging several files cannot be combined with pages, and source becomes the
				// String[] of resolved paths. A single file with no comma must have pages,
				// otherwise NoPageException is thrown.
				if (sourceFiles.length > 1) {
					if (pages != null) {
						throw new InvalidSourceAttributeException("pages", "MERGE");
					}
					this.source = sourceFiles;
				} else if (((String) source).indexOf(",") == -1 && pages == null) {
					throw new NoPageException("MERGE");
				}

			}
		} else if ("THUMBNAIL".equalsIgnoreCase(action)) {
			if (destination == null) {
				// The default output is a "thumbnails" folder inside the directory that
				// Utils.getFileFullPath resolves for an empty path.
				destination = Utils.getFileFullPath("", pageContext, true) + "thumbnails" + File.separator;
			}

			// When directory is given, source is replaced by the directory's absolute path, after
			// the single-file check above has already passed.
			if (directory != null) {
				source = directory.getAbsolutePath();
			}

			File destFile = VFSFileFactory.getFileObject(destination);
			// An existing destination needs overwrite and must be a directory. A missing one is
			// created with mkdirs, and a failure there throws.
			if (destFile.exists()) {
				if (!overwrite) {
					throw new PDFDirExistsException("destination", destination);
				}
				if (!destFile.isDirectory()) {
					throw new PDFDirNotFoundException("destination", destination);
				}
			} else if (!destFile.mkdirs()) {
				throw new PDFDirCreateException("destination", destination);
			}
			if (format == null) {
				format = "jpg";
			}
			// jpgDpi only works with a format starting "jp", and compressTiffs only with one
			// starting "tif"; format defaults to "jpg" just before these checks.
			if (jpgDpi > 0 && !format.toLowerCase().startsWith("jp")) {
				throw new PDFFormatSpecificException("jpgdpi", "jpgjpeg");
			}
			if (compressTiffs && !format.toLowerCase().startsWith("tif")) {
				throw new PDFFormatSpecificException("compresstiffs", "tif,tiff");
			}
			if (imagePrefix == null) {
				if (source instanceof String) {
					File srcFile = VFSFileFactory.getFileObject((String) source);
					// The prefix is the file name up to its last dot, so "report.final.pdf" gives
					// "report.final". A name whose only dot is first, such as ".x", is used whole.
					final int dotIndex = srcFile.getName().lastIndexOf('.');
					imagePrefix = (dotIndex > 0 ? srcFile.getName().substring(0, dotIndex) : srcFile.getName());
				} else {
					imagePrefix = "thumbnail";
				}
			}
		} else if ("EXTRACTIMAGE".equalsIgnoreCase(action)) {
			// Same destination handling as THUMBNAIL, with an "images" default folder and "cf" as
			// the default prefix.
			if (destination == null) {
				destination = Utils.getFileFullPath("", pageContext, true) + "images" + File.separator;
			}
			File destFile = VFSFileFactory.getFileObject(destination);
			if (destFile.exists()) {
				if (!overwrite) {
					throw new PDFDirExistsException("destination", destination);
				}
				if (!destFile.isDirectory()) {
					throw new PDFDirNotFoundException("destination", destination);
				}
			} else if (!destFile.mkdirs()) {
				throw new PDFDirCreateException("destination", destination);
			}
			if (imagePrefix == null) {
				imagePrefix = "cf";
			}
		}
	}

	public int doEndTag() throws JspException {

		// A null action ends up in the processDDX branch, the same as PROCESSDDX.
		if (action != null && !"PROCESSDDX".equalsIgnoreCase(action)) {
			if ("READ".equalsIgnoreCase(action)) {
				PDFDocument result = pdfOperation.read(password, source);
				// READ stores the wrapper under name without a null check.
				pageContext.setAttribute(name, new PDFDocWrapper(result, password, pdfOperation));
			} else if ("DELETEPAGES".equalsIgnoreCase(action)) {
				PDFDocument result = pdfOperation.deletePage(destination, source, pages, password);
				if (name != null) {
					pageContext.setAttribute(name, new PDFDocWrapper(result, password, pdfOperation));
				}

			} else if ("PROTECT".equalsIgnoreCase(action)) {
				PDFDocument result = pdfOperation.protect(destination, source, password, permissions, newOwnerPassword, newUserPassword, encrypt);

				// The stored wrapper opens with the new owner password when one was given, and
				// otherwise with the new user password.
				if (name != null && result != null) {
					String newOpenPass = null;
					if (newOwnerPassword != null) {
						newOpenPass = newOwnerPassword;
					} else {
						newOpenPass = newUserPassword;
					}
					pageContext.setAttribute(name, new PDFDocWrapper(result, newOpenPass, pdfOperation));

				}

			} else if ("MERGE".equalsIgnoreCase(action)) {
				PDFDocument result;
				// A package merge combines the collected wrappers. Otherwise a directory merge
				// uses order and ascending, and a plain merge needs pdfdoc or source, otherwise it
				// throws PDFMergeSourceDiretoryException.
				if (!portfolio) {
					if (directory == null) {
						if (pdfdoc == null && source == null) {
							throw new PDFMergeSourceDiretoryException();
						}
						result = pdfOperation.merge(destination, pdfdoc, source, password, pages, keepBookmark);
					} else {
						result = pdfOperation.merge(destination, pdfdoc, directory, order, ascending, password, keepBookmark, stopOnError, pages);
					}
				} else {
					result = pdfOperation.merge(pdfsPortfolio, destination);
				}

				if (name != null) {
					pageContext.setAttribute(name, new PDFDocWrapper(result, password, pdfOperation));
				}

			} else if ("WRITE".equalsIgnoreCase(action)) {
				PDFDocument result = pdfOperation.write(destination, source, password, saveOption, version, flatten, encodeAll, true);
				if (name != null && result != null) {
					pageContext.setAttribute(name, new PDFDocWrapper(result, password, pdfOperation));
				}
			} else if ("GETINFO".equalsIgnoreCase(action)) {
				pageContext.setAttribute(name, pdfOperation.getInfo(source, password, false));
			} else if ("SETINFO".equalsIgnoreCase(action)) {
				PDFDocument result = pdfOperation.setInfo(destination, source, password, info);
				if (name != null && result != null) {
					pageContext.setAttribute(name, new PDFDocWrapper(result, password, pdfOperation));
				}

			} else if ("EXTRACTTEXT".equalsIgnoreCase(action)) {
				// The text is written to destination using charset if a destination was given;
				// otherwise it is stored under name.
				String result = pdfOperation.extractText(source, password, pages, type, addQuads, honourSpaces, useStructure, charset);
				if (destination != null) {
					FileUtils.writeFile(destination, result, charset);
				} else {
					pageContext.setAttribute(name, result);
				}

			} else if ("ADDWATERMARK".equalsIgnoreCase(action)) {
				PDFDocument result;
				// A copyfrom PDF takes priority. Otherwise the converted Image and the text,
				// height and width describe the watermark.
				if (copyfrom != null) {
					result = pdfOperation.addWatermark(destination, source, password, pages, copyfrom, foreground, opacity, position, rotation, showOnPrint);
				} else {
					result = pdfOperation.addWatermark(destination, source, password, pages, (Image) image, foreground, opacity, position, rotation, showOnPrint, richText, height, width);
				}
				if (name != null) {
					pageContext.setAttribute(name, new PDFDocWrapper(result, password, pdfOperation));
				}
			} else if ("ADDHEADER".equalsIgnoreCase(action)) {
				// Headers pass topMargin as the last argument, and footers below pass bottomMargin
				// in the same position.
				PDFDocument result = pdfOperation.addWHF(destination, source, password, pages, (Image) image, opacity, showOnPrint, richText, "ADDHEADER", align, numberFormat, leftMargin, rightMargin, topMargin);
				if (name != null) {
					pageContext.setAttribute(name, new PDFDocWrapper(result, password, pdfOperation));
				}
			} else if ("ADDFOOTER".equalsIgnoreCase(action)) {
				PDFDocument result = pdfOperation.addWHF(destination, source, password, pages, (Image) image, opacity, showOnPrint, richText, "ADDFOOTER", align, numberFormat, leftMargin, rightMargin, bottomMargin);
				if (name != null) {
					pageContext.setAttribute(name, new PDFDocWrapper(result, password, pdfOperation));
				}
			} else if ("REMOVEWATERMARK".equalsIgnoreCase(action)) {
				PDFDocument result = pdfOperation.removeHFW(destination, source, password, pages, stopOnError, "REMOVEWATERMARK");
				if (name != null) {
					pageContext.setAttribute(name, new PDFDocWrapper(result, password, pdfOperation));
				}
			} else if ("REMOVEHEADERFOOTER".equalsIgnoreCase(action)) {
				PDFDocument result = pdfOperation.removeHFW(destination, source, password, pages, stopOnError, "REMOVEHEADERFOOTER");
				if (name != null) {
					pageContext.setAttribute(name, new PDFDocWrapper(result, password, pdfOperation));
				}
			} else if ("THUMBNAIL".equalsIgnoreCase(action)) {
				pdfOperation.thumbnail(source, password, destination, imagePrefix, format, pages, scale, transparent, hires, pageContext, hiRes, maxScale, maxLength, maxBreadth, overridePage, jpgDpi, compressTiffs, stopOnError);
			} else if ("EXTRACTIMAGE".equalsIgnoreCase(action)) {
				pdfOperation.extractImage(source, password, destination, imagePrefix, format, pages);
			} else if ("OPTIMIZE".equalsIgnoreCase(action)) {
				PDFDocument result = null;

				// With algo set, images are downsampled first; otherwise the source is only read.
				// Both paths then go through reduceSize.
				if (algo != null)
				// downsample
				{
					result = pdfOperation.downsampleImage(source, password, destination, algo, vScale, hScale, pages);
				} else {
					result = pdfOperation.read(password, source);
				}

				result = pdfOperation.reduceSize(result, destination, noJS, noThumbnails, noBookmarks, noComments, noMetadata, noAttachments, noLinks, pages, noFonts);

				if (name != null) {
					pageContext.setAttribute(name, new PDFDocWrapper(result, password, pdfOperation));
				}
			} else if ("TRANSFORM".equalsIgnoreCase(action)) {
				PDFDocument result = pdfOperation.transform(source, password, destination, rotation, position, hScale, vScale, pages);
				if (name != null) {
					pageContext.setAttribute(name, new PDFDocWrapper(result, password, pdfOperation));
				}
			}

		} else {
			pageContext.setAttribute(name, pdfOperation.processDDX(ddxFile, inputFiles, outputFiles, pageContext));
		}
		// release comes before onTagEnd, so the tag state is cleared even for actions that store
		// nothing.
		release();
		onTagEnd();
		return EVAL_PAGE;
	}

	/**
	 * Also thrown for malformed values such as an unparseable position, an unsupported image type
	 * or a source of "true", not only for empty ones.
	 */
	public class EmptyAttributeException extends PDFDocException {
		public String attrName = null;
		public String tagname = "CFPDF";

		public EmptyAttributeException(String attrName) {
			this.attrName = attrName;
		}
	}

	public class InvalidValueException extends PDFDocException {
		public String attrName = null;
		public String attrValue = null;
		public String valueList = null;

		/**
		 * list holds the allowed values joined by commas, such as "CENTER,LEFT,RIGHT".
		 */
		public InvalidValueException(String name, String value, String list) {
			this.attrName = name;
			this.attrValue = value;
			this.valueList = list;
		}
	}

	public class InvalidVersionException extends PDFDocException {
		public String attrName = null;
		public double attrValue;

		public InvalidVersionException(String name, double value) {
			this.attrName = name;
			this.attrValue = value;
		}
	}

	public class InvalidActionAttributeException extends PDFDocException {
		public String attrName = null;
		public String actionName = null;

		public InvalidActionAttributeException(String attrName, String actionName) {
			this.attrName = attrName;
			this.actionName = actionName;
		}
	}

	public class PDFAttributeCombDelException extends PDFDocException {
		public String Action;

		PDFAttributeCombDelException(String action) {
			this.Action = action;
		}
	}

	public class InvalidSourceAttributeException extends PDFDocException {
		public String attrName = null;
		public String actionName = null;

		public InvalidSourceAttributeException(String attrName, String actionName) {
			this.attrName = attrName;
			this.actionName = actionName;
		}
	}

	/**
	 * The attribute and action names are fixed; doStartTag throws it when algo is used outside
	 * OPTIMIZE.
	 */
	public class IllegalPageException extends PDFDocException {
		public String attrName = "pages";
		public String actionName = "optimize";

	}

	public class NoPageException extends PDFDocException {
		public String actionName = null;

		public NoPageException(String actionName) {
			this.actionName = actionName;
		}
	}

	public class PDFActionValidateException extends PDFDocException {
		public String attrName = null;
		public String actionName = null;

		public PDFActionValidateException(String attrName, String actionName) {
			this.attrName = attrName;
			this.actionName = actionName;
		}
	}

	public class PDFSourceNameException extends PDFDocException {
		public String attrsrc = "source";
		public String srcPdfFile = "";

		/**
		 * A null file leaves srcPdfFile as the empty string.
		 */
		public PDFSourceNameException(File srcPdfFile) {
			if (srcPdfFile != null) {
				this.srcPdfFile = srcPdfFile.getPath();
			}
		}
	}

	public class PDFDestNameException extends PDFDocException {
	}

	public class PDFInvalidOpacityException extends PDFDocException {
		public String attrVal = null;

		public PDFInvalidOpacityException(String op) {
			attrVal = op;
		}
	}

	public class PDFInvalidScaleException extends PDFDocException {
		public String attrVal = null;
		public String scale = "scale";
		public String max = "100";

		public PDFInvalidScaleException(String op) {
			attrVal = op;
		}

		/**
		 * Used for vScale and hScale, so the reported maximum becomes "1.0" in place of "100".
		 */
		public PDFInvalidScaleException(String op, String scale) {
			attrVal = op;
			this.scale = scale;
			this.max = "1.0";
		}
	}

	public class PDFInvalidFormatException extends PDFDocException {
		public String attrVal = null;

		public PDFInvalidFormatException(String op) {
			attrVal = op;
		}
	}

	public class InvalidResolutionException extends PDFDocException {
		public String attrVal = null;

		public InvalidResolutionException(String op) {
			attrVal = op;
		}
	}

	public class PDFMergeSourceDiretoryException extends PDFDocException {
	}

	public class PDFEmptyStructException extends PDFDocException {
		public String attrdest = null;

		public PDFEmptyStructException(String str) {
			attrdest = str;
		}
	}

	public class PDFDirNotFoundException extends PDFDocException {
		public String attrName;
		public String attrValue;
		public String tagName = "CFPDF";

		public PDFDirNotFoundException(String attr, String value) {
			this.attrName = attr;
			this.attrValue = value;
		}
	}

	public class PDFDirExistsException extends PDFDocException {
		public String attrName;
		public String attrValue;
		public String tagName = "CFPDF";

		public PDFDirExistsException(String attr, String value) {
			this.attrName = attr;
			this.attrValue = value;
		}

	}

	public class PDFDirCreateException extends PDFDocException {
		public String attrName;
		public String attrValue;
		public String tagName = "CFPDF";

		public PDFDirCreateException(String attr, String value) {
			this.attrName = attr;
			this.attrValue = value;
		}

	}

	public class PDFFormatSpecificException extends PDFDocException {
		public String attrName;
		public String format;

		/**
		 * format holds the allowed format text, such as "tif,tiff" for compresstiffs.
		 */
		public PDFFormatSpecificException(String attrName, String format) {
			this.attrName = attrName;
			this.format = format;
		}

	}
}
