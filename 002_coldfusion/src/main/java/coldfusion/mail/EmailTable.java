/*
 * Fills a query table with one row per mail message and one column per requested field name.
 * populate stores the attachment directory and the uniqueness flag on the instance and builds the
 * column metadata. It then copies each message and sends every column name to a header lookup, a
 * flag test, body extraction or attachment handling. Body text comes from getPartBody and getText,
 * which walk the MIME tree recursively. Attachment names and saved file paths come from
 * getAttachmentName and getAttachmentPath, which prefix each entry with a tab. Embedded images
 * carry a content ID marker, which is split into a separate name-to-ID struct before the names are
 * stored.
 */
package coldfusion.mail;

import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;
import coldfusion.util.IOUtils;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import com.beetstra.jutf7.CharsetProvider;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.AddressException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

/**
 * this class represents a table that extends the QueryTable class by adding a
 * method to populate that will accept email message data to be inserted into
 * the table.
 */
class EmailTable extends QueryTable {
    /**
     * separator used between multiple attachments in a single attachment column element.
     */
    private final String attachment_separator = "\t";

    /**
     * the label of the attachment if no such label exists.
     */
    private final String embedded_image_filename = "Embedded Image";

    /**
     * the attachment path.
     */
    protected String attachment_path;

    /**
     * whether or not the files should be named uniquely.
     */
    protected boolean unique_filenames = false;

    /**
     * populates the table with the specified mail messages.
     */
    public void populate(Folder folder, String[] fields, Message[] msgs, String path, boolean unique) throws MessagingException {
        // These are stored on the instance and passed on to getAttachmentPath for every message; a
        // later populate call overwrites them.
        attachment_path = path;
        unique_filenames = unique;
        // The metadata built from the requested fields fixes the columns, and col_count and
        // col_names drive the per-column dispatch below.
        meta = new EmailTableMetaData(fields);
        col_count = meta.getColumnCount();
        col_names = meta.getColumnLabels();

        ensureCapacity(msgs.length);

        // This is declared outside the message loop so the cids column can reuse the struct built
        // by the attachments column. It reflects the current message only when attachments is
        // listed before cids; until an attachments column runs it is null.
        Struct cidTable = null;
        for (int i = 0; i < msgs.length; i++) {
            try {
                MimeMessage cmsg = (MimeMessage) msgs[i];
                // Header, flag, size and body columns read this copy, while message number,
                // received date, line count and UID are read from the folder's own message cmsg.
                MimeMessage msg = new MimeMessage(cmsg);

                Flags msgFlgs = msg.getFlags();

                // There is one slot per column; a column whose branch stores nothing stays null,
                // for example attachmentfiles when no path was given.
                Object[] col_data = new Object[col_count];

                for (int j = 0; j < col_count; j++) {
                    if ("date".equalsIgnoreCase(col_names[j])) {
                        // This is the raw Date header text with no date parsing, and a missing
                        // header gives null.
                        col_data[j] = msg.getHeader("Date", null);
                    } else if ("from".equalsIgnoreCase(col_names[j])) {
                        // Several From headers are joined with commas, and Sender is the fallback
                        // when From is absent.
                        String from = msg.getHeader("From", ",");
                        if (from == null)
                            from = msg.getHeader("Sender", ",");
                        col_data[j] = decode(from);
                    } else if ("messagenumber".equalsIgnoreCase(col_names[j])) {
                        col_data[j] = new Integer(cmsg.getMessageNumber());
                    } else if ("sentdate".equalsIgnoreCase(col_names[j])) {
                        col_data[j] = new OleDateTime(msg.getSentDate()).toString();
                    } else if ("rxddate".equalsIgnoreCase(col_names[j])) {
                        col_data[j] = new OleDateTime(cmsg.getReceivedDate()).toString();
                    } else if ("size".equalsIgnoreCase(col_names[j])) {
                        col_data[j] = new Integer(msg.getSize());
                    } else if ("lines".equalsIgnoreCase(col_names[j])) {
                        // A negative line count from the message means unknown and is stored as 0.
                        if (cmsg.getLineCount() > -1)
                            col_data[j] = new Integer(cmsg.getLineCount());
                        else
                            col_data[j] = new Integer(0);

                        /* system flags */
                    } else if ("answered".equalsIgnoreCase(col_names[j])) {
                        // Each system flag column holds the string yes or no rather than a
                        // boolean.
                        if (msgFlgs.contains(Flags.Flag.ANSWERED))
                            col_data[j] = "yes";
                        else
                            col_data[j] = "no";
                    } else if ("deleted".equalsIgnoreCase(col_names[j])) {
                        if (msgFlgs.contains(Flags.Flag.DELETED))
                            col_data[j] = "yes";
                        else
                            col_data[j] = "no";
                    } else if ("draft".equalsIgnoreCase(col_names[j])) {
                        if (msgFlgs.contains(Flags.Flag.DRAFT))
                            col_data[j] = "yes";
                        else
                            col_data[j] = "no";
                    } else if ("flagged".equalsIgnoreCase(col_names[j])) {
                        if (msgFlgs.contains(Flags.Flag.FLAGGED))
                            col_data[j] = "yes";
                        else
                            col_data[j] = "no";
                    } else if ("recent".equalsIgnoreCase(col_names[j])) {
                        if (msgFlgs.contains(Flags.Flag.RECENT))
                            col_data[j] = "yes";
                        else
                            col_data[j] = "no";
                    } else if ("seen".equalsIgnoreCase(col_names[j])) {
                        if (msgFlgs.contains(Flags.Flag.SEEN))
                            col_data[j] = "yes";
                        else
                            col_data[j] = "no";
                    } else if ("replyto".equalsIgnoreCase(col_names[j])) {
                        // The lookup falls back from Reply-To to From to Sender, so the column is
                        // null only when all three are missing.
                        String replyto = msg.getHeader("Reply-To", ",");
                        if (replyto == null)
                            replyto = msg.getHeader("From", ",");
                        if (replyto == null)
                            replyto = msg.getHeader("Sender", ",");

                        col_data[j] = decode(replyto);
                    }
                    /* header data */
                    else if ("subject".equalsIgnoreCase(col_names[j])) {
                        col_data[j] = msg.getSubject();
                    } else if ("cc".equalsIgnoreCase(col_names[j])) {
                        col_data[j] = decode(msg.getHeader("CC", ","));
                    } else if ("to".equalsIgnoreCase(col_names[j])) {
                        col_data[j] = decode(msg.getHeader("To", ","));
                    } else if ("header".equalsIgnoreCase(col_names[j])) {
                        // This rebuilds the whole header block as Name: value lines joined by
                        // CRLF; trim drops the final CRLF.
                        StringBuffer buf = new StringBuffer();
                        for (Enumeration headers = msg.getAllHeaders(); headers.hasMoreElements();) {
                            Header hdr = (Header) headers.nextElement();
                            buf.append(hdr.getName());
                            buf.append(": ");
                            buf.append(hdr.getValue());
                            buf.append("\r\n");
                        }
                        col_data[j] = buf.toString().trim();
                    } else if ("messageid".equalsIgnoreCase(col_names[j])) {
                        col_data[j] = decode(msg.getHeader("Message-ID", ","));
                    } else if ("uid".equalsIgnoreCase(col_names[j])) {
                        // A UID is only looked up for POP3 and IMAP folders, and other folder
                        // types give an empty string. The numeric IMAP UID is turned into text by
                        // concatenation.
                        String uid = "";
                        if (folder instanceof POP3Folder) {
                            POP3Folder pf = (POP3Folder) folder;
                            uid = pf.getUID(cmsg);
                        } else if (folder instanceof IMAPFolder) {
                            IMAPFolder pf = (IMAPFolder) folder;
                            uid = (pf.getUID(cmsg)) + "";
                        }
                        col_data[j] = uid;

                    } else if ("body".equalsIgnoreCase(col_names[j])) {
                        // A messaging failure while reading the body gives an empty column instead
                        // of failing the whole row.
                        try {
                            col_data[j] = getPartBody(msg);
                        } catch (MessagingException e) {
                            col_data[j] = "";
                        }
                    } else if ("textbody".equalsIgnoreCase(col_names[j])) {
                        try {
                            // getText returns null when no usable text/plain part exists, so this
                            // column can be null.
                            col_data[j] = getText(msg, "plain");
                        } catch (MessagingException e) {
                            col_data[j] = "";
                        }
                    } else if ("htmlbody".equalsIgnoreCase(col_names[j])) {
                        try {
                            col_data[j] = getText(msg, "html");
                        } catch (MessagingException e) {
                            col_data[j] = "";
                        }
                    } else if ("attachments".equalsIgnoreCase(col_names[j])) {
                        // Every name comes back prefixed with a tab, so the leading tab is
                        // removed. For example, tab a.txt tab logo.png [cid:x] becomes a.txt tab
                        // logo.png [cid:x].
                        String data = getAttachmentName(msg);
                        if (data.startsWith(attachment_separator)) {
                            data = data.substring(1);
                        }
                        // The cid struct is built from the names before removeCids strips the
                        // [cid:...] suffixes from the stored column text.
                        cidTable = constructCidTable(data);
                        col_data[j] = removeCids(data);
                    } else if ("cids".equalsIgnoreCase(col_names[j])) {
                        col_data[j] = cidTable;
                    } else if ("attachmentfiles".equalsIgnoreCase(col_names[j])) {
                        // Files are written only when an attachment directory was passed; without
                        // one the column stays null.
                        if (attachment_path != null) {
                            // isRoot true stops the top-level message itself from being saved as
                            // an .eml file.
                            String data = getAttachmentPath(msg, attachment_path, unique_filenames, true);
                            if (data.startsWith(attachment_separator)) {
                                data = data.substring(1);
                            }
                            col_data[j] = data;
                        }
                    } else {
                        // Any other column name is read as a header of that name, with several
                        // values comma-joined and then decoded.
                        col_data[j] = decode(msg.getHeader(col_names[j], ","));
                    }
                }

                addRow(col_data);

            } catch (Exception ex) {
                // Other exceptions are wrapped so callers only see MessagingException. A failing
                // message stops the whole populate call, and rows added before it remain in the
                // table.
                if (ex instanceof MessagingException)
                    throw (MessagingException) ex;
                throw new MessagingException(ex.getMessage(), ex);
            }
        }
    }

    // cids=> a struct with key-value pairs, where key is the attachment name and value is the CID
    private Struct constructCidTable(String data) {
        Struct cidTable = new Struct();
        // The tokens are the tab-separated attachment entries; StringTokenizer skips empty tokens.
        StringTokenizer st = new StringTokenizer(data, attachment_separator);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // Only entries with a [cid: marker are recorded. For example, logo.png [cid:abc] gives
            // key logo.png and value abc: the 6 skips the six characters of the
            // space-bracket-cid-colon marker, and length-1 drops the closing bracket.
            int indx = token.indexOf(" [cid:");
            if (indx != -1) {
                String key = token.substring(0, indx);
                String value = token.substring(indx + 6, token.length() - 1);
                cidTable.put(key, value.substring(0, value.length()));
            }
        }
        return cidTable;
    }

    // removes cid substring from attachments
    private String removeCids(String data) {
        StringBuffer sb = new StringBuffer(data);
        for (int i = 0; i < sb.length(); i++) {
            // A match needs the space before the bracket, so checking starts at i 1. The span from
            // that space through the next ] is deleted, for example logo.png [cid:abc] becomes
            // logo.png.
            if (i > 0 && sb.charAt(i) == '[' && sb.toString().startsWith(" [cid:", i - 1)) {
                int j = i + 1;
                while (sb.charAt(j) != ']') {
                    j++;
                }
                sb.replace(i - 1, j + 1, "");
            }
        }
        return sb.toString();
    }

    /**
     * convenience method to decode a string that may or may not be already
     * decoded.
     */
    private String decode(String s) throws Exception {
        if (s == null)
            return null;

        // only attempt the expensive address parse if there may be
        // address encoding in the string
        if (s.indexOf("\"=?") != -1) {
          try {
              InternetAddress[] ia = InternetAddress.parse(s);
              // The parsed addresses are joined again with bare commas, so the spacing of the
              // original header is not kept.
              return toString(ia);
          }catch (AddressException e) {
              // if it's the old-style encode (pre rfc2047) then
              // the previous attempt will fail
              return MimeUtility.decodeText(s);
          }
        } else {
            return MimeUtility.decodeText(s);
        }
    }

    /**
     * joins the decoded string forms of the given addresses with commas.
     */
    private String toString(Object[] array) throws Exception {
        StringBuffer buffer = new StringBuffer();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (i != 0)
                    buffer.append(',');
                // Each address is rendered in its string form and then decoded, so an encoded
                // personal name becomes readable text.
                String addr = array[i].toString();
                buffer.append(MimeUtility.decodeText(addr));
            }
        }
        return buffer.toString();
    }

    /**
     * return the body of a part as a string.
     */
    protected String getPartBody(Part p) throws MessagingException {
        // Null yields empty text, so recursive calls on missing parts add nothing.
        if (p == null)
            return "";

        Object content;
        String filename;
        try {
            // A read failure is returned as an error message in place of the body text rather than
            // as an exception.
            content = getContentIncludingAdditionalCharsets(p);
            filename = null;
        } catch (IOException e) {
            return "Unable to retrieve message content: " + e.toString();
        } // end catch

        try {
            // A part with a file name counts as an attachment, so even a named text part is left
            // out of the body.
            filename = getFilename(p);
        } catch (Exception e) {
            filename = null;
        }

        // Text without a file name is returned as it is. A text/plain part named notes.txt falls
        // through to the last branch and, because it has a filename, yields empty text.
        if (p.isMimeType("text/*") && (filename == null)) {
            if (content instanceof String)
                return (String) content;
            else
                return "";
        } else if (p.isMimeType("multipart/*")) {
            // Child bodies are concatenated in order with no separator.
            StringBuffer buffer = new StringBuffer();
            if (content instanceof Multipart) {

                Multipart mp = (Multipart) content;
                int count = mp.getCount();
                // For multipart/alternative and multipart/report only the first child is used,
                // because the loop stops after one append.
                for (int i = 0; i < count; i++) {
                    BodyPart bp = mp.getBodyPart(i);
                    buffer.append(getPartBody(bp));

                    // alternative parts
                    if (p.isMimeType("multipart/alternative") || p.isMimeType("multipart/report"))
                        // ONLY DISPLAY THE FIRST PART OF MULTIPART/ALTERNATIVE
                        // DOCUMENTS
                        break;
                }

            } else {
                return "";
            }
            return buffer.toString();
        } else if (p.isMimeType("message/rfc822")) {
            // An attached message is unwrapped and its own body is extracted recursively.
            if (content instanceof Part)
                return getPartBody((Part) content);
            else
                return "";
        } else {
            // For other types, a String without a file name is returned and raw streams give empty
            // text. Any other object without a file name is returned through toString.
            if ((content instanceof String) && (filename == null))
                return (String) content;
            else {
                if (content instanceof InputStream)
                    return "";
                else {
                    if (filename == null)
                        return content.toString();
                    else
                        return "";
                }
            }
        }

    }

    /**
     * Returns the part's decoded content. When JavaMail rejects the declared charset, the raw
     * bytes are decoded with the extra charsets from the jutf7 provider. The original exception is
     * rethrown when that provider does not know the charset either.
     */
    private Object getContentIncludingAdditionalCharsets(Part p) throws IOException, MessagingException {
        try {
            return p.getContent();
        } catch (UnsupportedEncodingException savedException) {
            // Convert from the reported encoding to what CF supports.
            InputStream in = p.getInputStream();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int c;
            // The whole stream is read byte by byte into memory before decoding.
            while ((c = in.read()) != -1)
                out.write(c);

            byte[] bytes = out.toByteArray();
            // The charset name comes from the charset parameter of the part's Content-Type.
            ContentType ct = new ContentType(p.getContentType());
            String charset = ct.getParameter("charset");

            // look the charset up among the additional charsets
            CharsetProvider provider = new CharsetProvider();
            Charset cs = provider.charsetForName(charset);

            if (cs != null) {
                CharsetDecoder d = cs.newDecoder();
                // IGNORE drops malformed and unmappable byte sequences, so decoding yields text
                // instead of failing on them.
                d.onMalformedInput(CodingErrorAction.IGNORE);
                d.onUnmappableCharacter(CodingErrorAction.IGNORE);

                try {
                    CharBuffer outBytes = d.decode(ByteBuffer.wrap(bytes));
                    return outBytes.toString();
                } catch (CharacterCodingException e) {
                    // USASCII will always decode, with unsupported chars = "?"
                    return new String(bytes, "US-ASCII");
                }

            }
            // Without a matching charset the caller gets the original
            // UnsupportedEncodingException, which is an IOException. getPartBody and getText
            // therefore report it as an "Unable to retrieve message content" text.
            throw savedException;
        }
    }

    /**
     * return the text of the specified part based on the type.
     */
    private String getText(Part p, String type) throws MessagingException {
        // Returns null when the part and its children hold no text of the wanted subtype, which
        // lets the multipart loop move on to the next child.
        if (p == null)
            return null;

        // check to see if attachment
        String disp = null;

        try {
            // A disposition that cannot be read is treated as absent.
            disp = p.getDisposition();
        } catch (MessagingException ex) {
        }

        // Parts marked as attachments are never used as body text, even when their type matches.
        if (disp != null && disp.equalsIgnoreCase(Part.ATTACHMENT)) {
            return null;
        } else {
            try {
                // type is the subtype, so plain gives text/plain and html gives text/html.
                String t = "text/" + type;
                if (p.isMimeType(t)) {

                    Object content;
                    try {
                        content = getContentIncludingAdditionalCharsets(p);
                    } catch (IOException e) {
                        return "Unable to retrieve message content: " + e.toString();
                    }

                    if (content instanceof String)
                        return (String) content;
                    else
                        return "";
                }
                // no need to worry about /alternate as that is taken care of in get body
                if (p.isMimeType("multipart/*")) {
                    // Unlike the text branch, this reads content without the extra-charset
                    // fallback; an IOException here yields null.
                    Object content = p.getContent();
                    if (content instanceof Multipart) {
                        Multipart mp = (Multipart) content;
                        int count = mp.getCount();
                        // This is a depth-first search in which the first descendant returning
                        // non-null wins. Take a multipart/alternative with a plain child then an
                        // html child: asking for html gets null from the plain child and returns
                        // the html one.
                        for (int i = 0; i < count; i++) {
                            BodyPart bp = mp.getBodyPart(i);
                            String ret = getText(bp, type);
                            if (ret != null) {
                                return ret;
                            }
                        }
                        return null;
                    } else {
                        // A multipart type whose content is not a Multipart object gives empty
                        // text rather than null.
                        return "";
                    }
                } else {
                    return null;
                }
            } catch (IOException ioex) { // only thrown by getContent()
                return null;
            }
        }
    }

    /**
     * return the attachment name if it exists.
     */
    protected String getAttachmentName(Part p) {
        // Each name is returned with a leading tab so parent calls can concatenate child results
        // directly; errors and non-attachments give empty text.
        try {
            if (p == null)
                return "";

            String filename = null;

            try {
                filename = getFilename(p);
            } catch (Exception ex) {
                filename = null;
            }

            // A text part counts as an attachment only when it has a file name.
            if (p.isMimeType("text/*") && filename != null) {
                return (attachment_separator + filename);
            } else if (p.isMimeType("multipart/alternative")) {
                // Alternative groups and attached messages add no names, so attachments nested
                // inside them are not listed.
                return "";
            } else if (p.isMimeType("message/rfc822")) {
                return "";
            } else if (p.isMimeType("multipart/*")) {
                StringBuffer buffer = new StringBuffer();
                try {
                    Multipart mp = (Multipart) p.getContent();
                    int count = mp.getCount();
                    for (int i = 0; i < count; i++) {
                        BodyPart bodyPart;
                        try {
                            // A child that cannot be read is skipped, and the remaining children
                            // are still listed.
                            bodyPart = mp.getBodyPart(i);
                        } catch (MessagingException ex) {
                            continue;
                        }
                        buffer.append(getAttachmentName(bodyPart));
                    }
                } // end try
                catch (MessagingException ex) {
                }

                return buffer.toString();

            } // end if
            else {

                // Images are listed even when unnamed and carry their Content-ID in a [cid:...]
                // suffix that populate later splits off. A failed ID lookup records error as the
                // ID.
                if (p.isMimeType("image/*")) {
                    String cid;
                    try {
                        cid=" [cid:"+((MimeBodyPart)p).getContentID()+"]";
                    }
                    catch (MessagingException me) {
                        cid=" [cid:error]";
                    }
                    
                    // getFilename already names unnamed images, so this default applies only when
                    // that lookup failed.
                    if (filename == null)
                        filename = embedded_image_filename;
                    return (attachment_separator + filename + cid);
                } else {
                    // Parts of other types are listed only when they are named.
                    if (filename == null)
                        return "";
                    else
                        return (attachment_separator + filename);
                }
            }
        }
        // end try
        catch (MessagingException me) {
        } catch (IOException ioex) { // only thrown by getContent()
        }
        return "";
    }

    /**
     * save the attachment to a file if it exists.
     */
    protected String getAttachmentPath(Part p, String path, boolean unique, boolean isRoot) {
        // Mirrors getAttachmentName, but writes each attachment under path and returns
        // tab-prefixed canonical file paths.
        if (p == null)
            return "";

        String filename = null;

        try {
            // Only the last path component of the declared name is kept, so dir/../x.txt is
            // written as x.txt. Names that reduce to empty, . or .. become null.
            filename = getBaseFilename(getFilename(p));
        } // end try
        catch (Exception ex) {
            filename = null;
        }

        try {
            if (p.isMimeType("text/*") && filename != null) {
                // The target file comes from Utils.getFullName with the directory, the reduced
                // name and the unique flag.
                File f = Utils.getFullName(path, filename, unique);
                IOUtils.saveFile(f, p.getInputStream());
                return (attachment_separator + f.getCanonicalPath());
            } // end if
            else if (p.isMimeType("multipart/alternative")) {
                return "";
            } else if (p.isMimeType("message/rfc822")) {
                if (isRoot) {
                    // the root message itself is not saved
                    return "";
                } else {
                    // save an attached message as an .eml file
                    return writeMessageToFile(p, filename, path, unique);
                }
            } // end else-if
            else if (p.isMimeType("multipart/*")) {
                StringBuffer buffer = new StringBuffer();
                try {
                    Multipart mp = (Multipart) p.getContent();
                    int count = mp.getCount();
                    for (int i = 0; i < count; i++) {
                        BodyPart bodyPart;
                        try {
                            bodyPart = mp.getBodyPart(i);
                        } // end try
                        catch (MessagingException ex) {
                            continue;
                        }

                        // Children are visited with isRoot false, so attached messages and unnamed
                        // stream parts inside them can be saved.
                        buffer.append(getAttachmentPath(bodyPart, path, unique, false));
                    } // end for
                } // end try
                catch (MessagingException ex) {
                }

                return buffer.toString();
            } else {
                try {
                    File f;
                    // An unnamed part is never saved at the root. Deeper down it is saved only
                    // when its content is a raw InputStream, under a generated ATT name built from
                    // the current time in milliseconds, with the unique flag forced on.
                    if (filename == null) {
                        if (isRoot)
                            return "";
                        // unnamed parts are only saved when their content is a raw stream
                        Object o = p.getContent();
                        if (!(o instanceof InputStream)) {
                            return "";
                        }
                        filename = "ATT" + System.currentTimeMillis() + ".att";
                        f = Utils.getFullName(path, filename, true);
                    } else {
                        f = Utils.getFullName(path, filename, unique);
                    }

                    InputStream in = p.getInputStream();
                    IOUtils.saveFile(f, in);
                    // A read or write failure for this single part gives empty text instead of
                    // stopping the walk over its siblings.
                    return (attachment_separator + f.getCanonicalPath());
                } // end try
                catch (IOException ex) {
                    return "";
                } // end catch
                catch (MessagingException ex) {
                    return "";
                } // end catch
            } // end else
        }
        // end try
        catch (MessagingException me) {
        } // end catch
        catch (IOException e) {
        } // end catch
        return "";
    }

    /**
     * return the last path component of the given filename, or null if there
     * is no usable file name left.
     */
    private String getBaseFilename(String filename) {
        if (filename == null)
            return null;
        // Both slash kinds count as separators, so C:\tmp\a.pdf gives a.pdf. A name ending in a
        // slash gives empty text and therefore null.
        int idx = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        String name = filename.substring(idx + 1);
        if (name.length() == 0 || name.equals(".") || name.equals(".."))
            return null;
        return name;
    }

    private String writeMessageToFile(Part p, String filename, String path, boolean unique) throws IOException, MessagingException {
        // The name is reduced again here, so a null or unusable name leads to a generated ATT name
        // ending in .eml.
        filename = getBaseFilename(filename);
        Object msg = p.getContent();
        // Only content that is a MimeMessage is written; anything else gives empty text.
        if (msg != null && msg instanceof MimeMessage) {
            MimeMessage mimeMessage = (MimeMessage) msg;

            File f;
            if (filename == null) {
                filename = "ATT" + System.currentTimeMillis() + ".eml";
                f = Utils.getFullName(path, filename, true);
            } else {
                f = Utils.getFullName(path, filename, unique);
            }

            OutputStream fos = null;
            try {
                // writeTo writes the full message, headers included, to the stream. On any failure
                // the stack trace is printed and empty text is returned, and the stream is closed
                // in both cases.
                fos = VFSFileFactory.getOutputStream(f.getAbsolutePath());
                mimeMessage.writeTo(fos);
                return (attachment_separator + f.getCanonicalPath());
            } catch (Exception ioe) {
                ioe.printStackTrace();
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException ioe1) {
                }

            }
        } // end if
        return "";
    }

    /**
     * return the filename if it exists.
     */
    private String getFilename(Part p) throws Exception {

        // images without a filename get a generated name based on their subtype
        String filename = p.getFileName();
        // An unnamed image gets a name built from its content type, so image/png gives Embedded
        // Image.png, with substring(6) dropping the image/ prefix.
        if (p.isMimeType("image/*") && filename == null) {
            String imgFormat = p.getContentType().substring(6);
            filename = (embedded_image_filename + "." + imgFormat);
        }

        if (filename != null) {
            try {
                String conType = p.getContentType();
                // The Content-Type is parsed only for its charset parameter; if it is malformed,
                // decoding is skipped and the raw name is kept.
                ContentType cType = new ContentType(conType);
                String charset = cType.getParameter("charset");

                String save_filename = new String(filename);
                int len = save_filename.length();

                // rfc2047
                filename = MimeUtility.decodeText(filename);

                // if decoding produced nothing, fall back to re-reading the raw
                // filename in the part's charset, or UTF-8
                if (len > 0 && filename.equals("")) {
                    if (charset != null && charset.length() > 0) {
                        // new String(bytes) decodes with the platform default charset, so the
                        // name's bytes in the part charset are re-read as default-charset text.
                        filename = new String(save_filename.getBytes(charset));
                    } else {
                        filename = new String(save_filename.getBytes("UTF8"));
                    }
                }
            }
            // unknown encoding: fall back to UTF-8
            catch (UnsupportedEncodingException e) {
                try {
                    // An unsupported charset name from either decoding step lands here, and the
                    // name is round-tripped through UTF-8 bytes.
                    filename = new String(filename.getBytes("UTF8"));
                } catch (Exception es) {
                }

            } catch (ParseException parseex) { // only thrown by ContentType()
                // the content type is malformed; the filename is kept as it is
            } catch (Exception e) {
                // catch any other exception
            }
        }
        return filename;
    }
}
