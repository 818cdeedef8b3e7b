/*
 * Groups the image layer's error types as static nested classes, most of them extending
 * ImageException so callers can catch the whole family at once. A few have other parents:
 * InvalidInputException extends NeoException, ImageResizeException extends ApplicationException,
 * and IllegalSizeException and IllegalFilterException are unchecked RuntimeExceptions. Error
 * details travel in public fields or in private fields with getters. Only
 * InvalidImageArgumentException and ReadImageMetadataException override getMessage. Only
 * ImageWritingException and ImageEncodingException hand a cause to the superclass.
 */
package coldfusion.image.core;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.NeoException;

public class ImageExceptions {
	
	/**
	 * Keeps the cause through super(e) but stores the text in the public mesg field, so getMessage
	 * does not return it.
	 */
	public static class ImageWritingException extends ImageException {
		private static final long serialVersionUID = 1L;
		public String mesg;
		public ImageWritingException(Throwable e, String message) {
			super(e);
			this.mesg = message;
		}
	}
	
	/**
	 * Carries only a message in mesg and no cause, because the no-argument super constructor is
	 * used.
	 */
	public static class InvalidCaptchaArgumentException extends ImageException {
		private static final long serialVersionUID = 1L;
		public String mesg;
		public InvalidCaptchaArgumentException(String message) {
			this.mesg = message;
		}
	}	
	
    
    /**
     * This class and the next few field-less classes carry no data, so the exception type alone
     * tells the caller which failure happened.
     */
    public static final class InvalidImageSourceException extends ImageException {
        private static final long serialVersionUID = 1L;
    }
    
    public static final class NoSuitableReaderFoundException extends ImageException {
        private static final long serialVersionUID = 1L;
    }
    
    public static final class NoImageFormatException extends ImageException {
        private static final long serialVersionUID = 1L;
    }

    public static final class UnsupportedImageFormatException extends ImageException {
        private static final long serialVersionUID = 1L;
        public String format;
        public UnsupportedImageFormatException(String format) {
            this.format = format;
        }
    }

    public static final class UnableToCreateImageException extends ImageException {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Unlike UnableToCreateImageException, this class is not final, so it can be subclassed.
     */
    public static class UnableToCreateCFImageException extends ImageException {
        private static final long serialVersionUID = 1L;
    }

    /**
     * The text lives in msg, not mesg as in its siblings, so code that reads the detail must use
     * the right field name.
     */
    public static final class ImageReadingException extends ImageException {
        private static final long serialVersionUID = 1L;
        public String msg;
        public ImageReadingException(String msg) {
            this.msg = msg;
        }
    }

    public static class UnsupportedCaptchaFormatException extends ImageException{
        private static final long serialVersionUID = 1L;
    }
    public static class UnsupportedCaptchaDifficultyException extends ImageException{
        private static final long serialVersionUID = 1L;
    }
    /**
     * Extends NeoException rather than ImageException, so a catch block for ImageException does
     * not intercept it.
     */
    public static class InvalidInputException extends NeoException {
        private static final long serialVersionUID = 1L;
    }
    public static class InvalidBlurFactorException extends ImageException {
        private static final long serialVersionUID = 1L;
        private double blur; 
        /**
         * Keeps the rejected blur value for getBlur to report; the constructor does not check it.
         */
        public InvalidBlurFactorException(double blur) {
            this.blur = blur;
        }
        public double getBlur() {
            return blur;
        }
    }
    public static class NegativeThicknessException extends ImageException {
        private static final long serialVersionUID = 1L;
    }
    public static class InvalidRuleImageException extends ImageException {
        private static final long serialVersionUID = 1L;
        public String rule = "";
        
        public InvalidRuleImageException(String rule) {
            this.rule = rule;
        }       

    }
    // when uninitialized image source is read
    public static class UninitializedImageException extends ImageException {
        private static final long serialVersionUID = 1L;
    }
    public static class InvalidSourceException extends ImageException {
        private static final long serialVersionUID = 1L;
    }
    public static class InvalidDestinationException extends ImageException {
        private static final long serialVersionUID = 1L;
    }

    public static class FileOverwriteException extends ImageException {
        private static final long serialVersionUID = 1L;
        public String destination;
        /**
         * Records the destination path whose overwrite was refused, so the error can name it.
         */
        public FileOverwriteException(String destination) {
            this.destination = destination;
        }       
    }

    public static class UnsupportedImageException extends ImageException {
        private static final long serialVersionUID = 1L;
    }

    public static class ImageEncodingException extends ImageException {
        private static final long serialVersionUID = 1L;
	private final String format;
	    /**
	     * The format is final and fixed at construction, together with the wrapped encoding
	     * exception.
	     */
	    public ImageEncodingException(Exception e, String format) {
		super(e);
		this.format = format;
	    }  
	    public String getFormat() {
		return format;
	    }
    }

    public static class InvalidNameException extends ImageException {
        private static final long serialVersionUID = 1L;
    }

    public static class UnknownFontException extends ImageException {
        private static final long serialVersionUID = 1L;
        private String _font;
        private String _fontList;
        /**
         * Keeps the requested font and the list of available fonts, so a handler can show both
         * through the getters.
         */
        public UnknownFontException(String font, String fontList) {
            _font = font;
            _fontList = fontList;
        }
        public String getFont() {
            return _font;
        }
        public String getFontList() {
            return _fontList;
        }
    }

    public static class InvalidImageArgumentException extends ImageException {
        private static final long serialVersionUID = 1L;
        private String _message;
        public InvalidImageArgumentException(String message) {
            _message = message;
        }
        /**
         * Returns the message passed to the constructor instead of the inherited one, and returns
         * null if null was passed.
         */
        @Override
        public String getMessage() {
            return _message;
        }
    }
    public static class InvalidNumberException extends ImageException {
        private static final long serialVersionUID = 1L;
        public String attribName;
        public InvalidNumberException(String attribName){
            this.attribName = attribName;
        }
    }

    public static class ReadImageMetadataException extends ImageException {
        private String _message;
        public ReadImageMetadataException(String message){
            this._message = message;
        }
        @Override
	public String getMessage() {
            return _message;
        }
        
    }
    
    public static class UnsupportedImageActionException extends ImageException {
        private static final long serialVersionUID = 1L;
        public String action;
        public UnsupportedImageActionException(String action){
            this.action = action;
        }
    }
    
    public static class ImageActionException extends ImageException {
        private static final long serialVersionUID = 1L;
        public String action;
        public String mesg;
        /**
         * Stores both the failing action name and the message as public fields for the handler to
         * read.
         */
        public ImageActionException(String action, String message){
            this.action = action;
            this.mesg= message;
        }
    }

    /**
     * Extends ApplicationException directly, so it is not caught as an ImageException.
     */
    public static class ImageResizeException extends ApplicationException {
    }
    /**
     * This class and the one below are unchecked, so methods can throw them without declaring
     * them.
     */
    public static class IllegalSizeException extends RuntimeException {
    }
    public static class IllegalFilterException extends RuntimeException {
    }
    
    public static class InvalidArgumentException extends ImageException {
        private static final long serialVersionUID = 1L;
        public String mesg;
        /**
         * Stores the text in mesg without overriding getMessage, unlike
         * InvalidImageArgumentException.
         */
        public InvalidArgumentException(String message){
            this.mesg= message;
        }
    } 
    
}
