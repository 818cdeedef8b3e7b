/*
 * Builds the name table for image functions: defineMethodMapping stores each Image-prefixed key in
 * the inherited methodMapping against a method name, and keeps no other state.
 */
package coldfusion.runtime.java;

public class ImageHandleMapper extends AbstractMethodHandleMapper {

	/**
	 * Most values are the key without its Image prefix and with the next letter lowercased, so
	 * ImageDrawArc gives drawArc and ImageGetEXIFTag gives getEXIFTag.
	 */
	public void defineMethodMapping() {
		methodMapping.put("ImageAddBorder","addBorder");
		methodMapping.put("ImageBlur","blur");
		methodMapping.put("ImageClearRect","clearRect");
		methodMapping.put("ImageCopy","copy");
		methodMapping.put("ImageCrop","crop");
		methodMapping.put("ImageDrawArc","drawArc");
		methodMapping.put("ImageDrawBeveledRect","drawBeveledRect");
		methodMapping.put("ImageDrawCubicCurve","drawCubicCurve");
		methodMapping.put("ImageDrawLine","drawLine");
		methodMapping.put("ImageDrawLines","drawLines");
		methodMapping.put("ImageDrawOval","drawOval");
		methodMapping.put("ImageDrawPoint","drawPoint");
		methodMapping.put("ImageDrawQuadraticCurve","drawQuadraticCurve");
		methodMapping.put("ImageDrawRect","drawRect");
		methodMapping.put("ImageDrawRoundRect","drawRoundRect");
		methodMapping.put("ImageDrawText","drawText");
		methodMapping.put("ImageFlip","flip");
		methodMapping.put("ImageGetBlob","getBlob");
		methodMapping.put("ImageGetBufferedImage","getBufferedImage");
		methodMapping.put("ImageGetEXIFTag","getEXIFTag");
		// Case differs between related entries: ImageGetExifMetadata gives getExifMetadata, while
		// ImageGetEXIFTag above gives getEXIFTag; each value keeps its spelling exactly as
		// written.
		methodMapping.put("ImageGetExifMetadata","getExifMetadata");
		methodMapping.put("ImageGetHeight","getHeight");
		methodMapping.put("ImageGetIPTCTag","getIPTCTag");
		methodMapping.put("ImageGetIptcMetadata","getIptcMetadata");
		methodMapping.put("ImageGetMetadata","getMetadata");
		methodMapping.put("ImageGetWidth","getWidth");
		methodMapping.put("ImageGrayscale","grayscale");
		methodMapping.put("ImageInfo","info");
		methodMapping.put("ImageNegative","negative");
		methodMapping.put("ImageOverlay","overlay");
		methodMapping.put("ImagePaste","paste");
		methodMapping.put("ImageResize","resize");
		methodMapping.put("ImageRotate","rotate");
		methodMapping.put("ImageRotateDrawingAxis","rotateDrawingAxis");
		methodMapping.put("ImageScaleToFit","scaleToFit");
		methodMapping.put("ImageSetAntialiasing","setAntialiasing");
		methodMapping.put("ImageSetBackgroundColor","setBackgroundColor");
		methodMapping.put("ImageSetDrawingColor","setDrawingColor");
		methodMapping.put("ImageSetDrawingStroke","setDrawingStroke");
		methodMapping.put("ImageSetDrawingTransparency","setDrawingTransparency");
		methodMapping.put("ImageSharpen","sharpen");
		methodMapping.put("ImageShear","shear");
		methodMapping.put("ImageShearDrawingAxis","shearDrawingAxis");
		methodMapping.put("ImageTranslate","translate");
		methodMapping.put("ImageTranslateDrawingAxis","translateDrawingAxis");
		methodMapping.put("ImageWrite","write");
		// Digits in the key are kept, so ImageWriteBase64 gives writeBase64.
		methodMapping.put("ImageWriteBase64","writeBase64");
		// This entry breaks the prefix rule: XOR becomes xor, so the value is xorDrawingMode
		// rather than xORDrawingMode.
		methodMapping.put("ImageXORDrawingMode","xorDrawingMode");
	}
}
