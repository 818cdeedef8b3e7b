/*
 * Builds a query result from mail messages, with one row per message and one column per requested
 * field name. populate fills each column by matching its name against known fields such as from,
 * body or attachments, and otherwise falls back to the raw header of that name. Body columns
 * descend through multipart and nested message parts. Attachment columns walk the same tree and
 * return tab-separated names, or write the parts to files under the given directory. Any failure
 * while building a row stops population and surfaces as a MessagingException.
 */
package coldfusion.mail;

import coldfusion.sql.QueryTable;

import com.sun.mail.pop3.POP3Folder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.AddressException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

class EmailTable extends QueryTable
{
	/**
	 * Each attachment name or path is returned with this tab in front. Concatenating results
	 * across parts therefore gives a tab-separated list with one extra leading tab.
	 */
	private final String attachment_separator = "\t";

	protected String attachment_path;
	protected boolean unique_filenames = false;

	/**
	 * The path and unique flag are stored before the loop because the attachmentfiles column reads
	 * them. A null path leaves that column null in every row.
	 */
	public void populate(Folder folder, String[] fields, Message[] msgs, String path, boolean unique) throws MessagingException
  {
    attachment_path = path;
    unique_filenames = unique;

		meta = new EmailTableMetaData(fields);
		col_count = meta.getColumnCount();
		col_names = meta.getColumnLabels();
    ensureCapacity(msgs.length);
   
    for (int i = 0; i < msgs.length; ++i)
    {
      try
      {
        MimeMessage msg = (MimeMessage)msgs[i];

        // Field names are matched without regard to case, and each row array follows the
        // metadata's column order.
        Object[] col_data = new Object[col_count];
        for (int j = 0; j < col_count; ++j)
        {
          if ("date".equalsIgnoreCase(col_names[j]))
          {
            col_data[j] = msg.getHeader("Date", null);
          }
					else if ("from".equalsIgnoreCase(col_names[j]))
          {
            // Repeated headers are joined with commas; Sender is used only when no From header
            // exists.
            String from = msg.getHeader("From", ",");

            if (from == null)
            {
              from = msg.getHeader("Sender", ",");
            }

            col_data[j] = decode(from);
          }
          else if ("messagenumber".equalsIgnoreCase(col_names[j]))
          {
            col_data[j] = new Integer((msg).getMessageNumber());
          }
          else if ("replyto".equalsIgnoreCase(col_names[j]))
          {
            // Falls back from Reply-To to From to Sender, taking the first header present.
            String replyto = msg.getHeader("Reply-To", ",");

            if (replyto == null)
            {
              replyto = msg.getHeader("From", ",");
            }

            if (replyto == null)
            {
              replyto = msg.getHeader("Sender", ",");
            }

            col_data[j] = decode(replyto);
          }
          else if ("subject".equalsIgnoreCase(col_names[j]))
          {
            col_data[j] = msg.getSubject();
          }
          else if ("cc".equalsIgnoreCase(col_names[j]))
          {
						col_data[j] = decode(msg.getHeader("CC", ","));
          }
          else if ("to".equalsIgnoreCase(col_names[j]))
          {
						col_data[j] = decode(msg.getHeader("To", ","));
          }
          else if ("header".equalsIgnoreCase(col_names[j]))
          {
            // Appends every header as name, colon, value and CRLF, then trims so the final CRLF is
            // dropped.
            StringBuffer buf = new StringBuffer();

            for (Enumeration headers = msg.getAllHeaders(); headers.hasMoreElements(); )
            {
              javax.mail.Header hdr = (javax.mail.Header)headers.nextElement();
              buf.append(hdr.getName());
              buf.append(": ");
              buf.append(hdr.getValue());
              buf.append("\r\n");
            }

            col_data[j] = buf.toString().trim();
          }
          else if ("messageid".equalsIgnoreCase(col_names[j]))
          {
            col_data[j] = decode(msg.getHeader("Message-ID", ","));
          }
          else if ("uid".equalsIgnoreCase(col_names[j]))
          {
            // Only POP3 folders supply a UID here; any other folder yields an empty string rather
            // than null.
            String uid = "";

						if (folder instanceof POP3Folder)
						{
							POP3Folder pf = (POP3Folder) folder;
							uid = pf.getUID(msg);
						}
            col_data[j] = uid;
          }
          else if ("body".equalsIgnoreCase(col_names[j]))
          {
            try
            {
              // A MessagingException while reading the body gives an empty string, so one
              // unreadable body does not abort the table.
              col_data[j] = getPartBody((MimeMessage)msg);
            }
            catch (MessagingException ex)
            {
              col_data[j] = "";
            }
          }
          else if ("textbody".equalsIgnoreCase(col_names[j]))
          {
            try
            {
              col_data[j] = getText((MimeMessage)msg, "plain");
            }
            catch (MessagingException ex)
            {
              col_data[j] = "";
            }
          }
          else if ("htmlbody".equalsIgnoreCase(col_names[j]))
          {
            try
            {
              col_data[j] = getText((MimeMessage)msg, "html");
            }
            catch (MessagingException ex)
            {
              col_data[j] = "";
            }
          }
          else if ("attachments".equalsIgnoreCase(col_names[j]))
          {
            String data = getAttachmentName((MimeMessage)msg);
				    // Drops the single leading tab, so attachments a.txt and b.pdf become a.txt,
				    // tab, b.pdf.
				    if (data.startsWith(attachment_separator)) data = data.substring(1);
            col_data[j] = data;
          }
          else if ("attachmentfiles".equalsIgnoreCase(col_names[j]))
          {
					  if (attachment_path != null)
					  {
							String data = getAttachmentPath((MimeMessage)msg, attachment_path, unique_filenames);
							if (data.startsWith(attachment_separator)) data = data.substring(1);
              col_data[j] = data;
					  }
          }
          else
          {
            // Any unrecognized field name is treated as a header name; a missing header gives
            // null, because decode passes null through.
            col_data[j] = decode(msg.getHeader(col_names[j], ","));
          }
        }

	      addRow(col_data);
	    }
		  catch (Exception ex)
      {
				// Other exception types are wrapped with the original as cause, so callers handle
				// only MessagingException.
				if (ex instanceof MessagingException)
				{
          throw((MessagingException)ex);
				}
				else
				{
        throw(new MessagingException(ex.getMessage(), ex));
			}
    }
  }
  }

  /**
   * Decodes RFC 2047 encoded words. A string containing a quoted encoded word is first parsed as
   * an address list, and each address is decoded and rejoined with commas. If that parse fails,
   * the whole string is decoded as text.
   */
  private String decode(String s) throws Exception
  {
    if (s == null)
    {
      return(null);
    }

    if (s.indexOf("\"=?") != -1) // encoded quoted string
    {
      try
      {
        InternetAddress[] ia = InternetAddress.parse(s);
        return(toString(ia));
      }
      catch (AddressException e)
      {
        return(MimeUtility.decodeText(s));
      }
    }
    else
    {
      return(MimeUtility.decodeText(s));
    }
  }

  /**
   * Joins the elements' string forms with commas and no spaces, decoding each one; a null array
   * gives an empty string.
   */
  private String toString(Object[] array) throws Exception
  {
    StringBuffer buffer = new StringBuffer();

    if (array != null)
    {
      for (int i = 0; i < array.length; i++)
      {
        if (i != 0)
        {
          buffer.append(',');
        }

		    String addr = array[i].toString();
        buffer.append(MimeUtility.decodeText(addr));
      }
    }

    return(buffer.toString());
  }

	/**
	 * Extracts body text recursively. Text parts without a file name are returned whole.
	 * Multiparts concatenate their children, except that alternative and report read only the
	 * first child. An attached message is unwrapped and read. Non-container parts with a file name
	 * or with stream content give an empty string.
	 */
	protected String getPartBody(Part p) throws MessagingException
	{
    if (p == null) return("");

		Object content;
		String filename = null;
		try
		{
			content = p.getContent();
		}
		catch (IOException e)
		{
			return("Unable to retrieve message content: " + e.toString()); 
		}

    try
    {
      // A failure to read the file name is treated as no file name, so the part counts as inline.
      filename = getFilename(p);
    }
    catch (Exception e) {}

		if (p.isMimeType("text/*") && filename == null)
		{
			if (content instanceof String) return((String)content);
			return("");
		}

		if (p.isMimeType("multipart/*"))
		{
			StringBuffer buffer = new StringBuffer();

			if (!(content instanceof Multipart)) return("");
			Multipart mp = (Multipart)content;
			int count = mp.getCount();

			for (int i = 0; i < count; ++i)
			{
				BodyPart bp = mp.getBodyPart(i);
				buffer.append(getPartBody(bp));
				// Stops after the first child, since the other alternatives render the same
				// content again.
				if (p.isMimeType("multipart/alternative")) break;
				if (p.isMimeType("multipart/report")) break;	// same as multipart/alternative
			}

			return(buffer.toString());
		}

		if (p.isMimeType("message/rfc822"))
		{
			if (!(content instanceof Part)) return("");
			return(getPartBody((Part)content));
		}

		if (content instanceof String && filename == null) 
		{
			return((String)content);
		}

		if (content instanceof InputStream) 
		{
			return("");
		}

		if (filename == null)
		{
			return(content.toString());
		}
		
		// content is of a type we don't know about, don't attempt to handle it.
		return("");
	}


	/* Covers many conditions not to get the text. */
	private String getText(Part p, String type) throws MessagingException
	{
		// Returns the content of the first text/<type> part, searched depth-first, that is not
		// marked as an attachment, or null if there is none. For multipart/alternative holding
		// text/plain then text/html, type html skips the plain child and returns the html one.
		if (p == null) return(null);

		// parts marked as attachments are not taken as text
		String disp = null;
		try
		{
			disp = p.getDisposition();
		}
		catch (MessagingException e) {}

		if (disp != null)
		{			
			if (disp.equalsIgnoreCase(Part.ATTACHMENT)) 
			{
				return(null);
			}
	}

		try
		{
			String t = "text/" + type;
			if (p.isMimeType(t))
			{
				Object content;
				try
				{
					content = p.getContent();
				}
				catch (IOException e)
				{
					return("Unable to retrieve message content: " + e.toString());
				}
				if (content instanceof String) return((String)content);
				return("");
	}

			if (p.isMimeType("multipart/*"))
			{
					Object content = p.getContent();
					if (!(content instanceof Multipart)) return("");

					Multipart mp = (Multipart)content;
					int count = mp.getCount();

					for (int i = 0; i < count; ++i)
					{
						BodyPart bp = mp.getBodyPart(i);
						String ret = getText(bp, type);
						if (ret != null) 
						{
							return(ret);
   }
			}
					// Null rather than an empty string lets the caller's loop go on to the next
					// sibling.
					return(null);
			}
				return(null);
		} 
		catch (IOException e)
		 {
				return(null);
			 }

		}

	/**
	 * Collects tab-prefixed attachment file names from a part tree. Alternatives and attached
	 * messages are not searched. Multiparts contribute their children's names in order, and any
	 * other part contributes only when it has a name. Errors give an empty string for that part.
	 */
	protected String getAttachmentName(Part p)
		{
	  	try
			{
				if (p == null) return("");

				String filename = null;
				try
     		{
					filename = getFilename(p);
				}
				catch (Exception e) {}

				// A text part with a file name counts as an attachment, not as body text, which
				// matches how getPartBody skips it.
				if (p.isMimeType("text/*") && filename != null)
           {
             return(attachment_separator + filename);
           }

				if (p.isMimeType("multipart/alternative")) 
				{
					return("");
				}

				if (p.isMimeType("message/rfc822")) 
				{
					return("");
  }

				if (p.isMimeType("multipart/*")) 
      {
        StringBuffer buffer = new StringBuffer();

		    try
		    {
	        Multipart mp = (Multipart)p.getContent();

	        for (int i = 0, count = mp.getCount(); i < count; ++i)
          {
  		      try
  		      {
  	          BodyPart bodyPart = mp.getBodyPart(i);
    	        buffer.append(getAttachmentName(bodyPart));
  		      }
  		      catch (MessagingException x) {}
          }
        }
		    catch (MessagingException x) {}

    		return(buffer.toString());
      }

      if (filename != null)
      {
        return(attachment_separator + filename);
      }

			return("");
    }
    catch (MessagingException me)
    {
      return("");
    }
		catch (java.io.IOException e)
		{
			return("");
    }
  }

	/**
	 * Walks the same parts as getAttachmentName, but writes each named part's raw stream to a file
	 * under path. It returns the tab-prefixed canonical paths, and passes unique on to
	 * Utils.getFullName.
	 */
	protected String getAttachmentPath(Part p, String path, boolean unique)
  {
		if (p == null) return("");

		String filename = null;
		try
    {
      filename = attachmentFileName(getFilename(p));
		}
		catch (Exception e) {}

	  try
  	{
			if (p.isMimeType("text/*") && filename != null)
			{
        File f = coldfusion.util.Utils.getFullName(path, filename, unique);
				coldfusion.util.Utils.saveFile(f, p.getInputStream());
				return(attachment_separator + f.getCanonicalPath());
      }

		  if (p.isMimeType("multipart/alternative")) 
      {
				return("");
      }

		  if (p.isMimeType("message/rfc822")) 
      {
				return("");
      }

		  if (p.isMimeType("multipart/*")) 
      {
        StringBuffer buffer = new StringBuffer();

        try
        {
          Multipart mp = (Multipart)p.getContent();

  				for (int i = 0, count = mp.getCount(); i < count; ++i)
          {
            try
            {
              BodyPart bodyPart = mp.getBodyPart(i);
              buffer.append(getAttachmentPath(bodyPart, path, unique));
            }
            catch (MessagingException x) {}
          }
        }
	      catch (MessagingException x) {}

        return(buffer.toString());
      }

      // Any other part with a usable name is saved as well; a name reduced to null is skipped.
      try
      {
        InputStream in = p.getInputStream();

        if (filename != null)
        {
          File f = coldfusion.util.Utils.getFullName(path, filename, unique);
          coldfusion.util.Utils.saveFile(f, in);
					return(attachment_separator + f.getCanonicalPath());
        }

        return("");
      }
      catch (IOException e)
      {
        return("");
      }
      catch (MessagingException x)
      {
        return("");
      }
    }
    catch (MessagingException me)
    {
      return("");
    }
	  catch (java.io.IOException e)
	  {
		  return("");
    }
  }

  /**
   * Returns the part's file name with RFC 2047 encoded words decoded, or null when the part has
   * none. Decoding errors are ignored, and the name is left as far as it got.
   */
  private String getFilename(Part p) throws Exception
  {
    String filename = p.getFileName();

    if (filename != null) 
		{
      /* decodeText only decodes RFC 2047 encoded filenames. When that yields
       * an empty name, the raw filename is re-read using the charset parameter
       * of the Content-Type header, or UTF8 when there is none. */

      try
      {
				String conType = p.getContentType();
        ContentType cType = new ContentType(conType);
        String charset = cType.getParameter("charset");

        String save_filename = new String(filename);
        int len = save_filename.length();

        filename = MimeUtility.decodeText(filename);

        // Only when decoding turns a non-empty raw name into an empty one is the raw name re-read
        // through its bytes in the Content-Type charset. new String then reads those bytes in the
        // platform default charset.
        if (len > 0 && filename.equals(""))
        {
          if (charset != null && charset.length() > 0)
          {
            filename = new String(save_filename.getBytes(charset));
          }
          else
          {
            filename = new String(save_filename.getBytes("UTF8"));
          }
        }
      }
      catch (UnsupportedEncodingException e)
      {
        try
        {
          // if invalid encoding, fall back onto simple UTF8 and return that
          filename = new String(filename.getBytes("UTF8"));
        }
        catch (Exception ex) {}
      }
      catch (ParseException parseex) {} // ignore
      catch (Exception e) {}
    }

    return(filename);
  }

  /**
   * Keeps only the text after the last slash, backslash or platform separator, and returns null
   * for empty, '.' and '..' names. For example, a\b/c.txt gives c.txt and dir/ gives null.
   */
  private String attachmentFileName(String filename)
  {
    if (filename == null) return(null);

    int cut = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
    cut = Math.max(cut, filename.lastIndexOf(File.separatorChar));
    String name = filename.substring(cut + 1);

    if (name.length() == 0 || name.equals(".") || name.equals("..")) return(null);

    return(name);
  }
}
