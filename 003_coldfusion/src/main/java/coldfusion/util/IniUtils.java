package coldfusion.util;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.ExpressionException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The IniUtils class provides methods for interacting with/managing ini files.
 */
public class IniUtils implements Serializable
{
  /**
   * Path of the ini file; it is re-read from disk on every get and set, so the object holds no
   * state between calls beyond the parsed maps.
   */
  private String               _filename;
  /**
   * Sections in file order; writeIniFile emits them in this order, and new sections are appended
   * at the end.
   */
  private ArrayList            _sections = new ArrayList();
  /**
   * Same sections keyed by lower-cased name, so section lookup is case-insensitive while the
   * written header keeps the first spelling seen.
   */
  private Hashtable            _sectionsByName = new Hashtable();
  /**
   * Text of the non-section lines that came before each section header, keyed by lower-cased
   * section name and written back just before that header.
   */
  private Hashtable            _comment_blocks = new Hashtable();
  private static final String  WHITESPACE = " \t\n\r\f";
  private static final char    COMMENT_CHAR = ';';
  /**
   * Line separator appended to every buffered comment line; _sep_len must match it, because the
   * buffers are truncated by the running length count.
   */
  private String               _sep = System.getProperty("line.separator");
  private int                  _sep_len = _sep.length();
  // Locks per canonical path of the files currently being written
  private static Hashtable     _openFiles = new Hashtable();

  public IniUtils(String filename) throws IniFileException, InvalidIniSectionNameException, InvalidIniPropertyException
  {
    _filename = filename;
  }

  /**
   * Retrieve the value for a given property in a given section
   *
   * @param section  the name of the section that contains the hive
   * @param property  the name of the property who's value you wish to get
   * @return          the value for the property, if it exists
   */
  public String getProfileString(String section, String property) throws InvalidIniSectionNameException, InvalidIniPropertyException
  {
    // The file is re-parsed on each call, replacing the sections held in memory.
    init(false);
    OrderedSection sect = (OrderedSection)_sectionsByName.get(section.toLowerCase());
    // Unknown sections raise an exception rather than returning null; an unknown property likewise
    // throws in getValue.
    if (sect == null) throw new InvalidIniSectionNameException(this, _filename, section); // invalid section
    return sect.getValue(property);
  }

  /**
   * Retrieve all the sections and properties in an ini file
   *
   * @return          the sections contained in an ini file and properties/values contained therein
   */
  public FastHashtable getProfileSections()
  {
    // The result maps each lower-cased section name to a list of its lower-cased property keys in
    // file order, for example "db" -> "host,port".
    init(false);
    FastHashtable f = new FastHashtable(_sectionsByName.size());
    Enumeration en = _sectionsByName.keys();

    // Get data for each section
    while (en.hasMoreElements())
    {
      String sname = en.nextElement().toString();
      OrderedSection s = (OrderedSection)_sectionsByName.get(sname);
      String keyList = CFPage.ArrayToList(s._cleanKeys);
      f.put(sname, keyList);
    }
    return f;
  }

  /**
   * Sets the value of a property in a given section of this ini file
   *
   * @param section  the name of the section that contains the hive
   * @param property  the name of the property to set
   * @param val    the value to set the property to
   */
  public void setProfileString(String section, String property, String val) throws IniFileException, InvalidIniSectionNameException, InvalidIniPropertyException
  {
    // Writers in this JVM are serialized per canonical path, so two IniUtils objects for the same
    // file never interleave read-modify-write cycles. Readers take no lock.
    try
    {
      File iniFile = new File(_filename);
      String cPath = iniFile.getCanonicalPath();
      FileLock fileLock = null; // Keep track of files we have open

      // Obtain a lock on this file
      try
      {
        // Lookup, creation and counting share the _openFiles monitor, so a lock cannot be removed
        // by another thread between the get and the increment.
        synchronized(_openFiles)
        {
          fileLock = (FileLock)_openFiles.get(cPath);
          if (fileLock == null)
          {
            fileLock = new FileLock();
            _openFiles.put(cPath, fileLock);
          }
          fileLock.increment();
        }

        // Obtain a lock on this file object
        synchronized (fileLock)
        {
            // Creates the file if it is absent before the canWrite check, so a new file counts as
            // writable as long as it could be created.
            init(true);

            // Check write permissions if file exists
            if ( !new File(_filename).canWrite() )
                throw new InvalidIniPermissionsException(this, _filename);

            // Missing sections are created on demand and keep the caller's spelling as their
            // header.
            OrderedSection sect = (OrderedSection)_sectionsByName.get(section.toLowerCase());
            if (sect == null)
            {
              sect = new OrderedSection(section);
              _sections.add(sect);
              _sectionsByName.put(section.toLowerCase(), sect);
            }

            sect.setValue(property, val);
            // Rewrites the whole file from the parsed model; lines that belong to no section or
            // property, such as text after the last section, are not written back.
            writeIniFile(_filename);
        } // END file object lock block
      }
      finally
      {
        // Remove lock on this file and remove file from _openFiles if no other references
        if (fileLock != null)
        {
          synchronized(_openFiles)
          {
            // The decrement and the removal happen under _openFiles so a concurrent setter cannot
            // pick up a lock that is about to be dropped.
            fileLock.decrement();
            if (fileLock.count() == 0)
            _openFiles.remove(cPath);
          }
        }
      } // END file lock block
    }
    catch (IOException e)
    {
      // I/O failures, including canonical path resolution, are wrapped with the file name.
      throw new IniFileException(this, _filename, e);
    }
  }

  /**
   * Fails when the parent directory is missing or is not a directory; a bare file name has no
   * parent and is resolved against the working directory.
   */
  private void init(boolean createFlag)
  {
    try
    {
      File ini = new File(_filename);
      File parent = ini.getParentFile();
      if (parent != null && (! parent.exists() || ! parent.isDirectory()))
        throw new InvalidIniPathException(this, _filename);
      if(!ini.exists() && createFlag)
          ini.createNewFile();

    }
    catch (FileNotFoundException ex)
    {
        throw new InvalidIniPathException(this, _filename); // invalid path
    }
    catch (IOException e)
    {
      throw new IniFileException(this, _filename, e);
    }
    _sections.clear();
    _sectionsByName.clear();
    _comment_blocks.clear();
    load();
  }

  /**
   * Parses the whole file. Lines before a header are held as that section's leading comment; each
   * section body runs up to the next header or end of file.
   */
  private void load()
  {
    BufferedReader reader = null;
    try
    {
      reader = new BufferedReader(new FileReader(_filename));
      String line = null;
      StringBuffer buffer = new StringBuffer(100);
      int comment_length = 0;
      String sectionName = null;
      while ((line = reader.readLine()) != null)
      {
        String comment = null;
        int len = line.length();
        // The brackets of a header, so "  [a] " gives the name "a".
        int start = line.indexOf('[');
        int end = line.lastIndexOf(']');


        if(!isStartOfSection(line))
        {
            // Anything that is not a header, including blank lines, is buffered as comment text
            // and keeps its original length plus the separator length.
            buffer.append(line+_sep);
            comment_length += (len + _sep_len);
            continue;
        }

        if( comment_length != 0 )
        {
          // Truncates to the counted length; since comment_length grows exactly as buffer does,
          // this leaves the text unchanged.
          buffer.setLength(comment_length);
          comment = buffer.toString();
        }

        // Grab the section's name
        sectionName = line.substring(start + 1, end);
        if (sectionName == null || sectionName.equals(""))
          throw new InvalidIniSectionNameException(this, _filename, sectionName); // invalid section name
        if( comment_length != 0 && sectionName != null )
        {
          // Keyed by the section's lower-cased name; if the same name appears again later, its
          // comment replaces the one stored first.
          _comment_blocks.put(sectionName.toLowerCase(), comment);
          comment = null; // reset
          comment_length = 0;
        }
        buffer.setLength(0);

        // Load the section, see if we found the start of the next section
        String lineAfterSection = loadSection(sectionName, reader);
        // Consecutive sections are read directly here. Their headers are cut at the first '[' and
        // ']', and comments above them were already consumed by loadSection.
        while (isStartOfSection(lineAfterSection))
        {
          // Grab the next section's name
          int o = lineAfterSection.indexOf('[') + 1;
          int c = lineAfterSection.indexOf(']');
          sectionName = lineAfterSection.substring(o, c);

          // Load the section, see if we found the start of the next section
          lineAfterSection = loadSection(sectionName, reader);
        }
        // End of file
        if (lineAfterSection == null)
          break;

        // No more sections, just save the line and move on.
        buffer.append(lineAfterSection+_sep);
        // Never reached with a non-null header, since the loop above only exits on null; kept for
        // symmetry.
        comment_length += (lineAfterSection.length() + _sep_len);
      }
    }
    catch (FileNotFoundException ex)
    {
      throw new InvalidIniPathException(this, _filename); // invalid path
    }
    catch (IOException e)
    {
      throw new IniFileException(this, _filename, e);
    }
    finally
    {
      if (reader != null)
      {
        try { reader.close(); } catch (IOException e) { }
      }
    }
  }

  /**
   * Reads body lines until the next header or end of file and returns that terminating line (null
   * at EOF). A repeated section name is parsed but dropped, so the first occurrence wins.
   */
  private String loadSection(String sectionName, BufferedReader reader) throws IOException
  {
    String line = null;
    StringBuffer sectionBuf = new StringBuffer();
    while ((line = reader.readLine()) != null && (!isEndOfSection(line)))
      sectionBuf.append(line+_sep);
    StringReader sectionReader = new StringReader(sectionBuf.toString());
    OrderedSection section = new OrderedSection(sectionName, sectionReader);
    if (_sectionsByName.get(sectionName.toLowerCase()) == null)
    {
      _sections.add(section);
      _sectionsByName.put(sectionName.toLowerCase(), section);
    }
    // this will return null only on eof.
    return line;
  }

  //Checks for a line that represents a comment
  private boolean isCommentLine(String line)
  {

    // Null counts as a comment, so callers treat end of input as a non-data line.
    if( line == null )
    {
        return true;
    }

    String cleanLine = line.trim();

    // '#' starts a comment only when the line has no '=', so "#key=value" is read as a property.
    if( cleanLine.startsWith(";") ||
        ( cleanLine.startsWith("#") && (cleanLine.indexOf("=") == -1)))
    {
      return true;
    }
    return false;
  }

  //Checks for the start of a section line
  private boolean isStartOfSection(String line)
  {
    // If its null or blank string, assume we are still in section
    if( line == null || line.trim().equals(""))
    {
        return false;
    }

    int start = 0;

    // Move start ahead until we hit the first non whitespace char
    while (start < line.length() && WHITESPACE.indexOf(line.charAt(start)) != -1)
        start++;

    // Index of the last non-blank character, counted from start.
    int end = start + line.trim().length() - 1;

    // If we are done we are in section
    if( isCommentLine(line) || WHITESPACE.indexOf(line.charAt(start)) != -1)
    {
        return false;
    }
    // If section end found then we are out of section
    if ( line.charAt(start) == '[' && line.charAt(end) == ']')
    {
        String sectionName = line.substring(start + 1, end);
        if (sectionName == null || sectionName.equals(""))
          throw new InvalidIniSectionNameException(this, _filename, sectionName); // invalid section name
        return true;
    }

    return false;
  }

  // Relies on isStartOfSection needing changes if that does as well
  private boolean isEndOfSection(String line)
  {
    // A section ends at the next header or at end of file.
    if( isStartOfSection(line) )
    {
        return true;
    }
    if( line == null )
    {
        return true;
    }
    return false;
  }


  /**
   * Writes everything out into the specified file.
   *
   * @param filename - Name of file to write out to
   */
  public void writeIniFile(String filename)
  {
    PrintWriter writer = null;
    try
    {
      // FileWriter truncates the target file first, so a failure partway through leaves a partly
      // written file.
      writer = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
      for (Iterator it = _sections.iterator(); it.hasNext();)
      {
        OrderedSection section = (OrderedSection)it.next();
        String comment = null;
        if ( (comment = (String)_comment_blocks.get(section.getSectionName().toLowerCase())) != null )
        {
            writer.print(comment);
        }
        section.write(writer);
      }
      writer.flush();
      if (writer.checkError())
        throw new IOException("Error writing " + filename);
    }
    catch (IOException e)
    {
      throw new IniFileException(this, filename, e);
    }
    finally
    {
      if (writer != null) writer.close();
    }
  }


  /**
   * One section whose keys are case-insensitive (lower-cased and trimmed); writing restores the
   * original key spelling and key order.
   */
  private class OrderedSection implements java.io.Serializable
  {
    private String _sectionName = null;
    private final static String KEY_VALUE_DELIM = "=";
    protected ArrayList _cleanKeys = new ArrayList();
    private Hashtable _cleanKeyToOrigKey = new Hashtable();
    private Hashtable _cleanKeyToValue = new Hashtable();
    /**
     * Comment text that precedes each property, keyed by clean key; this field shadows the outer
     * map of section comments.
     */
    private Hashtable _comment_blocks = new Hashtable();

    /**
     * Lines after the last property are printed immediately after the property at
     * _closingCommentIndex.
     */
    private String _closingComment = null; // up to 1 comment block remaining after last property
    private int _closingCommentIndex =  0;
    public OrderedSection(String sectionName) throws IOException
    {
      _sectionName = sectionName;
    }

    public OrderedSection(String sectionName, Reader br) throws IOException
    {
      _sectionName = sectionName;
      load(new BufferedReader(br));
    }

    public String getValue(String property) throws InvalidIniPropertyException
    {
      // A property's value is returned verbatim as it followed '=', with no trimming, for example
      // " a=  1" gives "  1".
      String cleanKey = property.toLowerCase().trim();
      if (_cleanKeyToValue.containsKey(cleanKey))
        return (String)_cleanKeyToValue.get(cleanKey);
      throw new InvalidIniPropertyException(IniUtils.this, _filename, _sectionName, property); // invalid property
    }

    public void setValue(String property, String val)
    {
      String cleanKey = property.toLowerCase().trim();
      // New keys are appended at the end; an existing key keeps its position and original spelling
      // and only its value changes.
      if (! _cleanKeyToValue.containsKey(cleanKey))
      {
        _cleanKeys.add(cleanKey);
        _cleanKeyToOrigKey.put(cleanKey, property);
      }
      _cleanKeyToValue.put(cleanKey, val);
    }

    public String getSectionName()
    {
      return _sectionName;
    }

    public void write(PrintWriter out)
    {
      out.println("[" + _sectionName + "]");
      if(_closingCommentIndex == -1 && _closingComment != null)
        out.print(_closingComment);
      int count = 0;
      for (Iterator it = _cleanKeys.iterator(); it.hasNext();)
      {
        String cleanKey = (String)it.next();
        String value = (String)_cleanKeyToValue.get(cleanKey);
        String comment;
        if ( (comment = (String)_comment_blocks.get(cleanKey)) != null )
        {
            out.print(comment);
        }
        // Written as key=value with no spaces around '='; the original key text, including any
        // spaces before '=', is kept.
        out.println(_cleanKeyToOrigKey.get(cleanKey) + KEY_VALUE_DELIM + value);

        // print out closing comment if need be
        if(count == _closingCommentIndex && _closingComment != null )
        {
            out.print(_closingComment);
        }

        count++;

      }
      out.flush();
    }

    /**
     * Lines that are not properties, including blank lines and comments, are gathered as the
     * comment block of the next property.
     */
    private void load(BufferedReader br) throws IOException
    {
      String s;
      StringBuffer buffer = new StringBuffer(100);
      int comment_length = 0;

      while((s = br.readLine()) != null)
      {
        String comment = null;
        int len = s.length();

        if(!isProperty(s))
        {
            buffer.append(s+_sep);
            comment_length += (len + _sep_len);
            continue;
        }

        if( comment_length != 0 )
        {
          buffer.setLength(comment_length);
          comment = buffer.toString();
        }

        handleProperty(comment, s);
        buffer.setLength(0); // reset for next comment
        comment = null; // reset
        comment_length = 0;

      }

      if( comment_length != 0 )
      {
        buffer.setLength(comment_length);
        _closingComment = buffer.toString();
        // The index is that of the last property, so the trailing text is written after it again
        // when saved.
        _closingCommentIndex = _cleanKeys.size() - 1;
      }

    }

    //Checks for a line that is represents a name=value pair
    private boolean isProperty(String line)
    {
        // If its null or blank string, assume we are still in section
        if( line == null || line.trim().equals(""))
        {
            return false;
        }

        int start = 0;

        // Move start ahead until we hit the first non whitespace char
        while (start < line.length() && WHITESPACE.indexOf(line.charAt(start)) != -1)
            start++;

        int end = line.trim().length() - 1;

        // If we are done we are in section
        if( isCommentLine(line) || WHITESPACE.indexOf(line.charAt(start)) != -1)
        {
            return false;
        }
        // if we find an = char in the line then the line represents a property
        int delimIdx = line.indexOf(KEY_VALUE_DELIM);
        // The '=' must come after the first character; a line that starts with '=' is not a
        // property and falls into the comment text.
        if( delimIdx > 0 )
        {
            return true;
        }
        return false;
    }

    private void handleProperty(String comment, String property)
    {
      String dirtyKey = null;
      String value = null;
      String cleanKey = null;

      int delimIdx = property.indexOf(KEY_VALUE_DELIM);
      if (delimIdx <= 0)
        throw new InvalidIniPropertyException(IniUtils.this, _filename, _sectionName, property); // invalid property line
      dirtyKey = property.substring(0, delimIdx);
      value = property.substring(delimIdx + 1);
      cleanKey = dirtyKey.toLowerCase().trim();
      // Handle duplicate keys, we will always save the first instance
      if(_cleanKeyToOrigKey.get(cleanKey) == null )
      {
          _cleanKeys.add(cleanKey);
          _cleanKeyToOrigKey.put(cleanKey, dirtyKey);
          _cleanKeyToValue.put(cleanKey, value);
          if(comment != null)
              _comment_blocks.put(cleanKey, comment);
      }

    }
  }

  /**
   * Thrown When the path provided points to a non-existent location
   */
  public static class InvalidIniPathException extends ExpressionException
  {
    private String _filename;
    private final IniUtils iniUtils;

    public InvalidIniPathException(IniUtils iniUtils, String filename)
    {
        this.iniUtils = iniUtils;
        _filename = filename;
    }

    public String getFilename()
    {
      return _filename;
    }
  }

  /**
   * Thrown When the ini file is not writable
   */
  public static class InvalidIniPermissionsException extends ExpressionException
  {
    private String _filename;
    private final IniUtils iniUtils;

    public InvalidIniPermissionsException(IniUtils iniUtils, String filename)
    {
        this.iniUtils = iniUtils;
        _filename = filename;
    }

    public String getFilename()
    {
      return _filename;
    }
  }

  /**
   * Thrown during an attempt to retrieve a section that does not exist.
   */
  public static class InvalidIniSectionNameException extends ExpressionException
  {
    private String _sectionName;
    private String _filename;
    private final IniUtils iniUtils;

    public InvalidIniSectionNameException(IniUtils iniUtils, String filename, String sectionName)
    {
        this.iniUtils = iniUtils;
        _filename = filename;
        _sectionName = sectionName;
    }

    public String getSectionName()
    {
      return _sectionName;
    }

    public String getFilename()
    {
      return _filename;
    }
  }

  /**
   * Thrown where attempting to read a property that does not exist.
   */
  public static class InvalidIniPropertyException extends ExpressionException
  {
    private String _sectionName;
    private String _filename;
    private String _property;
    private final IniUtils iniUtils;

    public InvalidIniPropertyException(IniUtils iniUtils, String filename, String sectionName, String property)
    {
        this.iniUtils = iniUtils;
        _filename = filename;
        _sectionName = sectionName;
        _property = property;
    }

    public String getSectionName()
    {
      return _sectionName;
    }

    public String getFilename()
    {
      return _filename;
    }

    public String getProperty()
    {
      return _property;
    }
  }

  /**
   * Thrown when errors occur reading/writing an ini file.
   */
  public static class IniFileException extends ApplicationException
  {
    private String _filename;
    private final IniUtils iniUtils;

    public IniFileException(IniUtils iniUtils, String filename, Throwable th)
    {
      super(th);
      this.iniUtils = iniUtils;
      _filename = filename;
    }

    public String getFilename()
    {
      return _filename;
    }
  }

  /**
   * Holds a count of setProfileString calls that are using the entry for one path; the count is
   * changed only while _openFiles is held.
   */
  private class FileLock
  {
    private int _count = 0;
    public FileLock()
    {
    }

    public void increment()
    {
      _count++;
    }

    public void decrement()
    {
      _count--;
    }

    public int count()
    {
      return _count;
    }
  }


  public static void main(String[] args)
  {
    try
    {
      IniUtils ini = new IniUtils(args[0]);
      ini.setProfileString("A New Section", "prop5", "hi, I'm a new property");
      ini.setProfileString("Another Section", "prop two", "damn");
      ini.setProfileString("Third Section", "prop 3", "damn it");
    }
    catch (Exception e)
    {
      if (e instanceof IniFileException)
      {
        // getRootCause is expected to be the IOException passed to the constructor.
        Throwable cause = ((IniFileException)e).getRootCause();
        cause.printStackTrace();
      }
      e.printStackTrace();
      System.out.println(e);
    }
  }
}
