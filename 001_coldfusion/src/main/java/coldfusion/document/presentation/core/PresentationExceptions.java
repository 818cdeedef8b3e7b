/*
 * Groups the ApplicationException subclasses thrown for presentation processing errors. Most of
 * them keep the rejected input, such as a file, colour or URL, in a field so handlers can report
 * it. Some carry no data and are told apart only by type. InvalidAudioFileException (second
 * constructor) and PresentationException also chain an underlying cause.
 */
package coldfusion.document.presentation.core;

import coldfusion.runtime.ApplicationException;

/**
 * Presentation exceptions
 *
 */
public class PresentationExceptions {
	
	/**
	 * Keeps the slide number that was rejected in a public field; no cause or message is passed to
	 * the superclass.
	 */
	public static class InvalidSlideNumberException extends ApplicationException {
		public int slidenumber;
		public InvalidSlideNumberException(int slidenumber) {
			this.slidenumber = slidenumber;
		}
	}

	
	/**
	 * The message is stored in its own public field rather than handed to the superclass
	 * constructor.
	 */
	public static class PowerPointProcessorException extends ApplicationException {
		public String errMsg = null;

		public PowerPointProcessorException(String errMsg) {
			this.errMsg = errMsg;
		}
	}

	/**
	 * Has no fields or constructors; the type alone signals the condition, as with the other empty
	 * classes here.
	 */
	public static class FormatInvalidException extends ApplicationException {

	}

	public static class PPTSourceNotSupportedException extends
			ApplicationException {

	}

	public static class EmptySlideException extends ApplicationException {

	}

	public static class PPTXNotSupportedException extends ApplicationException {

	}

	/**
	 * The second constructor chains the original failure through super(e) while still recording
	 * the audio value.
	 */
	public static class InvalidAudioFileException extends ApplicationException {

		public String audio;

		public InvalidAudioFileException(String audio) {
			this.audio = audio;
		}

		public InvalidAudioFileException(String audio, Throwable e) {
			super(e);
			this.audio = audio;
		}
	}

	public static class AudioFileNotFoundException extends ApplicationException {

		public String audio;

		public AudioFileNotFoundException(String audio) {
			this.audio = audio;
		}
	}

	public static class InvalidVideoFileException extends ApplicationException {

		public String video;

		public InvalidVideoFileException(String video) {
			this.video = video;
		}

	}

	public static class VideoFileNotFoundException extends ApplicationException {

		public String video;

		public VideoFileNotFoundException(String video) {
			this.video = video;
		}
	}

	public static class PresenterNotFoundException extends ApplicationException {

		public String presenter;

		public PresenterNotFoundException(String presenter) {
			this.presenter = presenter;
		}
	}

	public static class InvalidSrcException extends ApplicationException {

		public String src;

		public InvalidSrcException(String src) {
			this.src = src;
		}
	}

	public static class PathNotAccessibleException extends ApplicationException {

	}

	public static class InvalidAdvanceTypeException extends ApplicationException {

		public String advance;

		public InvalidAdvanceTypeException(String advance) {
			this.advance = advance;
		}
	}

	/**
	 * Unlike most siblings, the field is package-private and is read through getImage.
	 */
	public static class InvalidImageException extends ApplicationException {

		String image;

		public InvalidImageException(String image) {
			this.image = image;
		}

		public String getImage() {
			return image;
		}
	}

	/**
	 * The field is private, so getLogo is the only way to read it.
	 */
	public static class InvalidLogoException extends ApplicationException {

		private String logo;

		public InvalidLogoException(String logo) {
			this.logo = logo;
		}

		public String getLogo() {
			return logo;
		}
	}

	public static class InvalidEmailException extends ApplicationException {

		public String email;

		public InvalidEmailException(String email) {
			this.email = email;
		}
	}

	/**
	 * Exposes the destination both as a public field and through getDestination.
	 */
	public static class InvalidDestinationException extends
			ApplicationException {

		public String dest;

		public InvalidDestinationException(String dest) {
			this.dest = dest;
		}

		public String getDestination() {
			return dest;
		}

	}

	public static class InvalidControlException extends ApplicationException {

		public String control;

		public InvalidControlException(String control) {
			this.control = control;
		}

	}

	public static class InvalidControlLocationException extends
			ApplicationException {

		public String controlLocation;

		public InvalidControlLocationException(String controlLocation) {
			this.controlLocation = controlLocation;
		}

	}

	public static class InvalidInitialTabException extends
			ApplicationException {

		public String initialTab;

		public InvalidInitialTabException(String initialTab) {
			this.initialTab = initialTab;
		}

	}

	/**
	 * Wraps another failure without recording any input value.
	 */
	public static class PresentationException extends ApplicationException {

		public PresentationException(Throwable e) {
			super(e);
		}
	}

	public static class TitleNotSpecifiedException extends ApplicationException {

	}

	/**
	 * Holds the name that was supplied where a file was expected.
	 */
	public static class FilenameNotFileException extends ApplicationException {

		public String file;

		public FilenameNotFileException(String file) {
			this.file = file;
		}
	}

	public static class DestinationNotDefinedException extends
			ApplicationException {

	}

	public static class EmptyPresentationException extends
			ApplicationException {

	}

	public static class FileAlreadyExistsException extends ApplicationException {

		public String file;

		public FileAlreadyExistsException(String file) {
			this.file = file;
		}
	}

	/**
	 * Keeps the colour string that failed validation.
	 */
	public static class InvalidColorException extends ApplicationException {

		public String color;

		public InvalidColorException(String color) {
			this.color = color;
		}
	}

	public static class InvalidInitialNotesException extends
			ApplicationException {

	}
}
