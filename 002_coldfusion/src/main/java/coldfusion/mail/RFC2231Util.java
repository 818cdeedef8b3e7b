package coldfusion.mail;

import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimePart;
import javax.mail.internet.ParameterList;

/**
 * Names an attachment so that a file name outside US-ASCII survives: the filename parameter of
 * Content-Disposition (and the name parameter of Content-Type) is set with the message charset,
 * which the mail library writes in the RFC 2231 form (filename*=charset''...) when needed.
 */
public class RFC2231Util
{
	/**
	 * If the part has no Content-Disposition yet, naming it also marks it "attachment". A null
	 * charset sets plain parameters, with no charset for the library to encode with.
	 */
	public static void setFileName(MimePart part, String filename, String charset) throws MessagingException
	{
		String s = part.getHeader("Content-Disposition", null);
		ContentDisposition cd = new ContentDisposition(s == null ? Part.ATTACHMENT : s);
		ParameterList pl = cd.getParameterList();
		if (pl == null)
			pl = new ParameterList();
		if (charset == null)
			pl.set("filename", filename);
		else
			pl.set("filename", filename, charset);
		cd.setParameterList(pl);
		part.setHeader("Content-Disposition", cd.toString());

		s = part.getHeader("Content-Type", null);
		// The name parameter is rewritten only when a Content-Type header already exists. None is
		// created here, so a part without one keeps only the filename.
		if (s != null)
		{
			ContentType ct = new ContentType(s);
			if (charset == null)
				ct.setParameter("name", filename);
			else
				ct.getParameterList().set("name", filename, charset);
			part.setHeader("Content-Type", ct.toString());
		}
	}
}
