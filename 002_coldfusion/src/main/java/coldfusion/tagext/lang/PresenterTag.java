/*
 * Describes one presenter inside a PresentationTag. The image, logo and email setters trim their
 * values, and a blank image or logo is rejected at once. doStartTag expands the image and logo
 * paths against the page, requires both files to exist and copies them into the parent's data
 * directory. It then checks the email with the "email" validator and adds a Presenter snapshot of
 * the attributes to the parent. The body is skipped.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.validation.CFTypeValidationException;
import coldfusion.tagext.validation.CFTypeValidatorFactory;
import coldfusion.util.IOUtils;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class PresenterTag extends ChildTag {

	private String name;
	private String title;
	private String image;
	private String email;
	private String biography;
	private String logo;
	
	private PresentationTag presentationTag;
	
	public PresenterTag()
	{
		super(PresentationTag.class);
	}
	protected void setAncestor(Tag t)
	{
		presentationTag = (PresentationTag) t;
	}
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return this.image;
	}

	public void setImage(String image) {
		// The exception receives the untrimmed argument, while the field keeps the trimmed one.
		this.image = image.trim();
		
		if(this.image.length() == 0)
		{
			throw new InvalidImageException(image);
		}
	}

	public String getEmail() {
		return email;
	}

	public String getBiography() {
		return biography;
	}

	public void setBiography(String biography) {
		this.biography = biography;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo.trim();
		if(this.logo.length() == 0)
		{
			throw new InvalidLogoException(logo);
		}
	}

	public void setEmail(String email) {
		this.email = email.trim();
	}

		
	public int doStartTag() throws JspException{
		
		if(image != null)
		{
			// The path is expanded against the current page, so relative paths resolve from the
			// page's location.
			File imageFile = VFSFileFactory.getFileObject(Utils.expandPath(image, pageContext));
			
			if(!imageFile.exists())
			{
				throw new InvalidImageException(image);
			}
			
			try {
				// An I/O failure while copying is reported as InvalidImageException, the same as a
				// missing file, without the IOException.
				IOUtils.copyFile(imageFile, presentationTag.getDataDirectory());
			}
			catch ( IOException e ) {
				throw new InvalidImageException(image);
			}
		}
		
		if(logo != null)
		{
			File logoFile = VFSFileFactory.getFileObject(Utils.expandPath(logo, pageContext));
			
			if(!logoFile.exists())
			{
				throw new InvalidLogoException(logo);
			}
			
			try {
				IOUtils.copyFile(logoFile, presentationTag.getDataDirectory());
			}
			catch ( IOException e ) {
				throw new InvalidLogoException(logo);
			}
		}
				
		if(email != null)
		{
			// The "email" extended validator decides the format; only its failure is turned into
			// InvalidEmailException.
			try {
				// Check whether email id is valid or not
				CFTypeValidatorFactory.getExtendedValidator("email").validate(email);
			} catch (CFTypeValidationException e) {
				throw new InvalidEmailException(email);
			}
		}
		
		// The Presenter keeps image and logo as the path text given, not the copied location;
		// title, biography and name are passed through without checks.
		presentationTag.addPresenter(new Presenter(name, title, image, email, biography, logo));
		
		return SKIP_BODY;
	}
	
	/**
	 * Fixed holder of one presenter's attribute values, as the parent tag receives them.
	 */
	public static class Presenter {
		
		private String name;
		private String title;
		private String image;
		private String email;
		private String biography;
		private String logo;
		
		public Presenter(String name, String title, String image, String email, String biography, String logo)
		{
			this.name = name;
			this.title = title;
			this.image = image;
			this.email = email;
			this.biography = biography;
			this.logo = logo;
		}

		public String getName() {
			return name;
		}

		public String getTitle() {
			return title;
		}

		public String getImage() {
			return image;
		}

		public String getEmail() {
			return email;
		}

		public String getBiography() {
			return biography;
		}

		public String getLogo() {
			return logo;
		}				
	}

	public void release() {
		name = null;
		title = null;
		image = null;
		email = null;
		biography = null;
		logo = null;
		super.release();
	}

	
	public static class InvalidEmailException extends ApplicationException { 
		
		public String email;
		
		public InvalidEmailException(String email)
		{
			this.email = email;
		}
	}

	/**
	 * Unlike the inner exceptions of the PDF tags, these are static, so they need no enclosing tag
	 * instance.
	 */
	public static class InvalidImageException extends ApplicationException {
		
		String image;
		
		public InvalidImageException(String image)
		{
			this.image = image;
		}

		public String getImage() {
			return image;
		}		
	}

	public static class InvalidLogoException extends ApplicationException { 
		
		private String logo;
		
		public InvalidLogoException(String logo)
		{
			this.logo = logo;
		}

		public String getLogo() {
			return logo;
		}
	}
}
