/*
 * Declares image operations on untyped Object handles. They cover creating or reading images from
 * strings, Base64 or other sources, and drawing shapes, lines, curves, text and borders. They also
 * cover transforms such as rotate, shear, resize, crop, flip and blur, and reading EXIF, IPTC and
 * other metadata. Because handles are typed Object, isImage, castImage, getImageClass and
 * isImageAssignable let callers check or convert a value first. Most operations return void, while
 * copyArea, makeColorTransparent, makeTranslucent, createCaptcha and the creation and read methods
 * return an Object.
 */
package coldfusion.osgi.services;

import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Struct;

import java.awt.image.BufferedImage;

import javax.servlet.jsp.PageContext;

public interface ImageService {

	/**
	 * ImageGetExifMetadata and getExifMetadata take the same parameter types and both return a
	 * Struct.
	 */
	Struct ImageGetExifMetadata(Object image, NeoPageContext pageContext);

	String getReadableFormats();

	String getWriteableFormats();

	boolean isImage(Object o);

	boolean isImageFile(String file, NeoPageContext pageContext);

	Struct info(Object neoImageObj);

	/**
	 * Returns a java.awt BufferedImage, which gives callers an AWT view of an untyped handle.
	 */
	BufferedImage getBufferedImage(Object neoImageObj);

	byte[] getImageBytes(final Object neoImageObj);

	/**
	 * The newImage overload with no arguments takes no source; the other overload takes a source
	 * Object and a NeoPageContext.
	 */
	Object newImage();

	Object newImage(Object source, NeoPageContext neopage);

	/**
	 * The write method takes a float quality, an overwrite flag, a progressive flag and the page
	 * context, and returns nothing.
	 */
	void write(Object neoImageObj, String path, float quality, boolean overwrite, NeoPageContext pageContext, boolean progressive);

	Object readBase64(String strImg);

	/**
	 * writeBase64 returns void, so the Base64 text goes out through outputVar and is shaped by the
	 * isString and isBinary flags.
	 */
	void writeBase64(final Object neoImageObj, final String format, final String outputVar, final boolean isString, final boolean isBinary);

	/**
	 * The two imageNew overloads differ only in the trailing canvasColor string.
	 */
	Object imageNew(String source, int width, int height, String imageType);

	Object imageNew(String source, int width, int height, String imageType, String canvasColor);

	void clearRect(Object wrapper, int x, int y, int width, int height);

	void setDrawingTranparency(Object wrapper, double drawingTransparency);

	int getWidth(Object wrapper);

	int getHeight(Object wrapper);

	void setColor(Object wrapper, String color);

	void setXorMode(Object wrapper, String color);

	void setAntiAliasing(Object wrapper, String aaMode);

	void shearAxis(Object neoImage, double x, double y);

	/**
	 * One rotateAxis overload takes int x and y with the angle. The other takes only the angle.
	 */
	void rotateAxis(Object neoImage, int x, int y, double angle);

	void rotateAxis(Object wrapper, double angle);

	void translateAxis(Object neoObject, int x, int y);

	void shear(Object neoImage, float factor, String direction, String border);

	/**
	 * The second copyArea overload adds int dx and dy to the same rectangle.
	 */
	Object copyArea(Object wrapper, int x, int y, int width, int height);

	Object copyArea(Object wrapper, int x, int y, int width, int height, int dx, int dy);

	Object imageRead(String strObj, NeoPageContext m_Page);

	void overlay(Object neoImage, Object obj, String opacity, String color);

	Object makeColorTransparent(Object image, Object colorSource);

	void setBackground(Object wrapper, String color);

	void crop(Object neoImageObj, float x, float y, float width, float height);

	Struct getExifMetadata(Object neoImageObj, NeoPageContext m_Page);

	/**
	 * drawString returns a Struct, while most other drawing calls return void.
	 */
	Struct drawString(Object wrapper, String id, int x, int y, Struct in);

	void paste(Object neoImage, Object obj, int x, int y);

	void invert(Object img);

	Object makeTranslucent(Object image, double alphaVal);

	Struct getImageMetadata(Object neoImageObj, NeoPageContext pageContext);

	Struct getIptcMetadata(Object neoImageObj, NeoPageContext pageContext);

	String getExifTag(Object neoImageObj, String tag, NeoPageContext pageContext);

	String getIptcTag(Object neoImageObj, String tag, NeoPageContext pageContext);

	void drawRect(Object wrapper, int x, int y, int width, int height, boolean isFilled);

	void drawRoundRect(Object wrapper, int x, int y, int width, int height, int arcWidth, int arcHeight, boolean isFilled);

	void drawLines(Object neoObject, int[] x, int[] y, boolean ftype, boolean isFilled); // ftype: true for polygon, false for polyline

	void addBorder(Object neoImageObj, int thickness, String color, String pattern);

	void draw3DRect(Object wrapper, int x, int y, int width, int height, boolean raised, boolean isFilled);

	void grayscale(Object neoImage);

	void drawCubicCurve(Object wrapper, double x1, double y1, double cx1, double cy1, double cx2, double cy2, double x2, double y2);

	void drawQuadraticCurve(Object wrapper, double x1, double y1, double cx1, double cy1, double x2, double y2);

	void setDrawingStroke(Object wrapper, Struct stroke);

	void drawLine(Object w, int x1, int y1, int x2, int y2);

	void drawPoint(Object w, int x, int y);

	void drawArc(Object wrapper, int x, int y, int width, int height, int startAngle, int archAngle, boolean isFilled);

	void drawOval(Object wrapper, int x, int y, int width, int height, boolean isFilled);

	/**
	 * One rotate overload takes an angle with an Object colour. The other takes an angle, two
	 * float offsets and a bgcolor String.
	 */
	void rotate(Object neoImage, float angle, Object outsideColor);

	void blur(Object neoImage, int numIterations);

	void flip(Object image, String orientation);

	/**
	 * resize and scaleToFit take width and height as Strings, and each has an overload without the
	 * double blurFactor.
	 */
	void resize(Object neoImage, String width, String height, String interpolation, double blurFactor);

	void resize(Object neoImage, String width, String height, String interpolation);

	void scaleToFit(Object neoImage, String width, String height, String interpolation, double blurFactor);

	void scaleToFit(Object neoImage, String width, String height, String interpolation);

	void translate(Object neoImage, int x, int y, String bgcolor);

	void sharpen(Object neoImage, float sharpness);

	/**
	 * Builds a new image from size, font, text, background colour and font size, and returns it as
	 * an Object.
	 */
	Object createCaptcha(int width, int height, String fontName, String text, String backgroundColor, int fontSize);

	void rotate(Object neoImage, float angle, float offsetH, float offsetV, String bgcolor);

	Object castImage(Object CfImageObj);

	String getSrcFormat(Object neoImageObj);

	/**
	 * Takes a raw Class, which is why the parameter carries a rawtypes suppression.
	 */
	boolean isImageAssignable(@SuppressWarnings("rawtypes") Class clazz);

	/**
	 * This is the only member here that declares a checked exception, and it is plain Exception.
	 */
	Object convertImage(Object image, boolean useMetadata, PageContext context) throws Exception;

	Class<?> getImageClass();

}
