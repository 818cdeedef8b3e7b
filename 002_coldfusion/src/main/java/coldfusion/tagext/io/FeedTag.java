/*
 * Implements a tag that either reads a syndication feed or creates one, chosen by the action
 * attribute, with read as the default. Attribute setters run first: they validate values and
 * resolve paths as they arrive. doStartTag then hands the work to a FeedReader or FeedGenerator,
 * stores the results as page variables named by the tag's attributes, and can write the XML
 * through printToFile. The same attributes mean different things per action. On read, name, query
 * and properties hold variable names; on create, they hold a Struct, a query object and a Struct.
 * The nested exception classes carry the values used to report each validation failure.
 */
package coldfusion.tagext.io;

import coldfusion.runtime.CFVariableLexer;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;
import coldfusion.syndication.FeedDateParser;
import coldfusion.syndication.FeedGenerator;
import coldfusion.syndication.FeedReader;
import coldfusion.syndication.FeedSyndicationException;
import coldfusion.tagext.GenericTag;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import com.sun.syndication.feed.WireFeed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.servlet.jsp.JspTagException;

public class FeedTag
  extends GenericTag
{
  private static final int DEF_PORT = 80;
  String action = null;
  /**
   * Its expected type depends on the action and is checked only in doStartTag: a String for read,
   * a Struct for create. query and properties follow the same pattern.
   */
  Object name = null;
  String source = null;
  String enclosureDir = null;
  boolean overwrite = false;
  Object query = null;
  Object properties = null;
  /**
   * Set only by the create branch; it stays null when create is given neither name nor query.
   */
  WireFeed feed = null;
  Struct columnMap = null;
  String xmlVar = null;
  File outputFile = null;
  boolean overwriteEnclosure = false;
  boolean ignoreEnclosureError = false;
  
  private String userAgent;
  
  /**
   * Held in milliseconds; -1 means no tag-level timeout, because setTimeout ignores values that
   * are not positive.
   */
  private int timeout = -1;
  private String proxyserver;
  private int proxyport = 80;
  private String proxyUser;
  private String proxyPassword;
  boolean escapeChars = false;
  private String charset = "UTF-8";
  
  private FeedDateParser fd = FeedDateParser.getInstance();
  
  /**
   * Performs the whole tag in one call and returns 0, which is SKIP_BODY in the JSP Tag contract,
   * so any body is not processed.
   */
  public int doStartTag()
    throws JspTagException
  {
    onTagStart();
    if (action == null) {
      action = "read";
    }
    // Each output below runs only when its attribute was given, so one read can fill several
    // variables, write a file and save enclosures together.
    if (action.equalsIgnoreCase("read")) {
      FeedReader fr = new FeedReader(this,tagNameFromClass());
      if (properties != null)
      {
        if (!(properties instanceof String)) {
          throw new InvalidAttributeTypeException(action, "properties", "String");
        }
        if ((!CFVariableLexer.isValidVariableName((String)properties)) || (((String)properties).length() == 0)) {
          throw new IllegalVariableNameException((String)properties, "properties");
        }
        // The name is validated before the reader's getter runs, so a bad name fails without
        // changing the page context.
        pageContext.setAttribute((String)properties, fr.getFeedMetadataStruct());
      }
      if (name != null)
      {
        if (!(name instanceof String)) {
          throw new InvalidAttributeTypeException(action, "name", "String");
        }
        if ((!CFVariableLexer.isValidVariableName((String)name)) || (((String)name).length() == 0)) {
          throw new IllegalVariableNameException((String)name, "name");
        }
        pageContext.setAttribute((String)name, fr.getFeedStruct());
      }
      if (query != null)
      {
        if (!(query instanceof String)) {
          throw new InvalidAttributeTypeException(action, "query", "String");
        }
        if ((!CFVariableLexer.isValidVariableName((String)query)) || (((String)query).length() == 0)) {
          throw new IllegalVariableNameException((String)query, "query");
        }
        pageContext.setAttribute((String)query, fr.getFeedEntriesQuery());
      }
      if (xmlVar != null)
      {
        if ((!CFVariableLexer.isValidVariableName(xmlVar)) || (xmlVar.length() == 0)) {
          throw new IllegalVariableNameException(xmlVar, "xmlVar");
        }
        String feedXML = fr.getFeedXML();
        pageContext.setAttribute(xmlVar, feedXML);
      }
      if (outputFile != null)
      {
        // Checked here rather than in setOutputFile, so the final overwrite value is used whatever
        // order the attributes were set in. An existing file with overwrite false fails before any
        // XML is written.
        if ((outputFile.exists()) && (!overwrite)) {
          throw new FeedFileAlreadyExistsException(outputFile.getAbsolutePath());
        }
        printToFile(fr.getFeedXML());
      }
      // Uses the path already resolved by setEnclosureDir; the two flags decide whether existing
      // enclosure files are replaced and whether enclosure errors are ignored.
      if (enclosureDir != null) {
        fr.saveEnclosures(enclosureDir, overwriteEnclosure, ignoreEnclosureError);
      }
    }
    else if (action.equalsIgnoreCase("create"))
    {
      FeedGenerator fg = new FeedGenerator();
      // The flag is kept per thread, so it holds for the feed this request creates.
      FeedGenerator.escapeChars.set(escapeChars);
      // A name Struct takes priority: when it is given, query, properties and columnMap are not
      // examined at all.
      if (name != null)
      {
        if (!(name instanceof Struct)) {
          throw new InvalidAttributeTypeException(action, "name", "Struct");
        }
        feed = fg.createFeed((Struct)name);
      }
      else if (query != null)
      {
        if (!(query instanceof QueryTable)) {
          throw new InvalidAttributeTypeException(action, "query", "CFML Query object");
        }
        // properties is required alongside query, and a missing value fails with the same type
        // error as a non-Struct value.
        if ((properties == null) || (!(properties instanceof Struct))) {
          throw new InvalidAttributeTypeException(action, "properties", "Struct");
        }
        if (columnMap != null) {
          feed = fg.createFeed((QueryTable)query, (Struct)properties, columnMap);
        } else {
          feed = fg.createFeed((QueryTable)query, (Struct)properties, null);
        }
      }
      if (xmlVar != null)
      {
        if ((!CFVariableLexer.isValidVariableName(xmlVar)) || (xmlVar.length() == 0)) {
          throw new IllegalVariableNameException(xmlVar, "xmlVar");
        }
        String feedXML = fg.getFeedXML();
        pageContext.setAttribute(xmlVar, feedXML);
      }
      if (outputFile != null)
      {
        if ((outputFile.exists()) && (!overwrite)) {
          throw new FeedFileAlreadyExistsException(outputFile.getAbsolutePath());
        }
        printToFile(fg.getFeedXML());
      }
    }
    onTagEnd();
    return 0;
  }
  
  /**
   * Encodes with the charset field (UTF-8) and writes through VFSFileFactory using the resolved
   * absolute path. An IOException becomes UnableToCreateFileException, carrying the path and the
   * I/O message.
   */
  private void printToFile(String feedXML)
  {
    OutputStream out = null;
    try
    {
      out = VFSFileFactory.getOutputStream(outputFile.getAbsolutePath());
      BufferedWriter outWriter = new BufferedWriter(new OutputStreamWriter(out, charset));
      outWriter.write(feedXML);
      outWriter.flush();
      outWriter.close();
    }
    catch (IOException iex)
    {
      throw new UnableToCreateFileException(outputFile.getAbsolutePath(), iex.getLocalizedMessage());
    }
    finally
    {
      // Closing the raw stream here covers a failure before the writer was built or closed. Errors
      // from this close are swallowed so they cannot replace the exception already being thrown.
      try
      {
        if (out != null) {
          out.close();
        }
      }
      catch (IOException io) {}
    }
  }
  
  /**
   * Returns the handler to its defaults so a reused tag instance does not carry values over.
   * proxyport goes back to 80 and timeout to -1, the unset marker that getTimeout checks.
   */
  public void release()
  {
    action = null;
    name = null;
    source = null;
    enclosureDir = null;
    overwrite = false;
    query = null;
    properties = null;
    
    proxyserver = null;
    proxyport = 80;
    proxyUser = null;
    proxyPassword = null;
    userAgent = "ColdFusion";
    timeout = -1;
  }
  
  /**
   * These inner exceptions keep the offending values in public fields for error reporting. The
   * non-static ones need an enclosing FeedTag instance, which the instance methods here supply.
   */
  public class EmptySourceAttributeException
    extends FeedSyndicationException
  {}
  
  public class FeedFileParentException
    extends FeedSyndicationException
  {
    public String dir;
    public String attrName;
    
    public FeedFileParentException(String file, String attrName)
    {
      dir = file;
      this.attrName = attrName;
    }
  }
  
  public class FeedFileAlreadyExistsException
    extends FeedSyndicationException
  {
    public String file;
    
    public FeedFileAlreadyExistsException(String file)
    {
      this.file = file;
    }
  }
  
  public class UnableToCreateFileException
    extends FeedSyndicationException
  {
    public String file;
    public String cause;
    
    public UnableToCreateFileException(String file, String cause)
    {
      this.file = file;
      this.cause = cause;
    }
  }
  
  public class IllegalVariableNameException
    extends FeedSyndicationException
  {
    public String attrName;
    public String attribute;
    
    public IllegalVariableNameException(String attrName, String attribute)
    {
      this.attrName = attrName;
      this.attribute = attribute;
    }
  }
  
  public static class InvalidAttributeTypeException
    extends FeedSyndicationException
  {
    public String action;
    public String attribute;
    public String attributeType;
    
    public InvalidAttributeTypeException(String action, String attribute, String attributeType)
    {
      this.action = action;
      this.attribute = attribute;
      this.attributeType = attributeType;
    }
    
    public String getAction()
    {
      return action;
    }
    
    public String getAttribute()
    {
      return attribute;
    }
    
    public String getAttributeType()
    {
      return attributeType;
    }
  }
  
  public class InvalidFeedActionException
    extends FeedSyndicationException
  {
    public String action;
    
    public InvalidFeedActionException(String action)
    {
      this.action = action;
    }
  }
  
  public static class BlankOutputFileNameException
    extends FeedSyndicationException
  {}
  
  public static class BlankEnclosureDirException
    extends FeedSyndicationException
  {}
  
  /**
   * An empty string is rejected up front; any other value is resolved to a full path through
   * Utils.getFileFullPath with the page context.
   */
  public void setEnclosureDir(String enclosureDir)
  {
    if ((enclosureDir != null) && (enclosureDir.length() == 0)) {
      throw new BlankEnclosureDirException();
    }
    this.enclosureDir = Utils.getFileFullPath(enclosureDir, pageContext, true);
  }
  
  /**
   * Whitespace-only names are rejected as well. The path is resolved to a full path, and if its
   * parent is not an existing directory, FeedFileParentException reports that parent under the
   * outputfile attribute.
   */
  public void setOutputFile(String outputFile)
  {
    if ((outputFile == null) || (outputFile.trim().length() == 0)) {
      throw new BlankOutputFileNameException();
    }
    File oFile = VFSFileFactory.getFileObject(Utils.getFileFullPath(outputFile, pageContext, true));
    if (!oFile.getParentFile().isDirectory()) {
      throw new FeedFileParentException(oFile.getParent(), "outputfile");
    }
    this.outputFile = oFile;
  }
  
  public void setOverwrite(boolean overwrite)
  {
    this.overwrite = overwrite;
  }
  
  public void setOverwriteEnclosure(boolean overwriteEnclosure)
  {
    this.overwriteEnclosure = overwriteEnclosure;
  }
  
  public void setIgnoreEnclosureError(boolean ignoreEnclosureError)
  {
    this.ignoreEnclosureError = ignoreEnclosureError;
  }
  
  public void setXmlVar(String xmlVar)
  {
    this.xmlVar = xmlVar;
  }
  
  public void setColumnMap(Struct map)
  {
    columnMap = map;
  }
  
  public void setAction(String action)
  {
    // Stored lower-cased, although doStartTag compares ignoring case anyway.
    this.action = action.toLowerCase();
  }
  
  public String getSource()
  {
    return source;
  }
  
  public void setSource(String source)
  {
    if ((source == null) || (source.trim().equalsIgnoreCase(""))) {
      throw new EmptySourceAttributeException();
    }
    if ((source.startsWith("http://")) || (source.startsWith("https://"))) {
      this.source = source.trim();
    } else {
      this.source = Utils.getFileFullPath(source.trim(), pageContext, true);
    }
  }
  
  public void setName(Object name)
  {
    this.name = name;
  }
  
  public void setQuery(Object query)
  {
    this.query = query;
  }
  
  public void setProperties(Object properties)
  {
    this.properties = properties;
  }
  
  public String getUserAgent()
  {
    return userAgent;
  }
  
  public void setUserAgent(String userAgent)
  {
    this.userAgent = userAgent;
  }
  
  /**
   * Returns milliseconds: the smaller of the tag timeout and the request timeout when both are
   * positive, else whichever is positive, else 0. E.g. a timeout attribute of 30 is stored as
   * 30000; with a 10-second request timeout (10000), the result is 10000.
   */
  public int getTimeout()
  {
    long ret = 0L;
    long requestTimeout = RequestMonitor.getRequestTimeout() * 1000L;
    if (timeout > 0)
    {
      ret = timeout;
      if (requestTimeout > 0L) {
        ret = Math.min(timeout, requestTimeout);
      }
    }
    else if (requestTimeout > 0L)
    {
      ret = requestTimeout;
    }
    return (int)ret;
  }
  
  /**
   * Converts seconds to milliseconds; zero or a negative value leaves the field unchanged, so -1
   * remains the unset marker.
   */
  public void setTimeout(int timeout)
  {
    if (timeout > 0) {
      this.timeout = (timeout * 1000);
    }
  }
  
  public void setProxyserver(String proxyserver)
  {
    this.proxyserver = proxyserver;
  }
  
  public String getProxyserver()
  {
    return proxyserver;
  }
  
  public void setProxyport(int proxyport)
  {
    this.proxyport = proxyport;
  }
  
  public void setEscapeChars(boolean escapeChars)
  {
    this.escapeChars = escapeChars;
  }
  
  public boolean isEscapeChars()
  {
    return escapeChars;
  }
  
  public int getProxyport()
  {
    return proxyport;
  }
  
  public void setProxyUser(String proxyUser)
  {
    this.proxyUser = proxyUser;
  }
  
  public String getProxyUser()
  {
    return proxyUser;
  }
  
  public void setProxyPassword(String proxyPassword)
  {
    this.proxyPassword = proxyPassword;
  }
  
  public String getProxyPassword()
  {
    return proxyPassword;
  }
}
