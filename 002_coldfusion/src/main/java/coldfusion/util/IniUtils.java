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
 * A class to simulate the profile ini functions with in CF.
 *
 */
public class IniUtils implements Serializable 
{
    /**
     * Filename of the ini file - used for error reporting.
     */
    private String _filename;

    /**
     * ArrayList of Section objects.  Used to write the sections back to disk
     * in an order preserving fashion.
     */
    private ArrayList _sections		= new ArrayList();

    /**
     * HashTable of Section objects keyed by the section name.  Allows us to do
     * a quick getSection lookup by section name.
     */
    private Hashtable _sectionsByName	= new Hashtable();

    /**
     * Holds the text before each section header, keyed by lowercase section name. It is printed
     * just before that section.
     */
    private Hashtable _comment_blocks	= new Hashtable();

    /**
     * Used in stripping the whitespace from the current line being read in from
     * the ini file.
     */
    private static final String WHITESPACE = " \t\n\r\f";

    /**
     * The character used in a comment ...
     */
    private static final char COMMENT_CHAR = ';';
    private String _sep			= System.getProperty("line.separator");
    /**
     * Kept so comment_length can track the buffer length exactly as each line and separator is
     * appended.
     */
    private int _sep_len		= _sep.length();

    /**
     * Creates a new IniUtils object for the given ini file.  The file is read
     * when a profile operation is performed.
     */
    public IniUtils(String filename) throws IniFileException, InvalidIniSectionNameException, InvalidIniPropertyException {
        // Nothing is read here. Every profile call reloads the file through init.
        _filename = filename;
    }

    /**
     * Looks up the property by its property name in its section name.  If the
     * section or property does not exist an exception is thrown.
     */
    public String getProfileString(String sectionName, String property) throws InvalidIniSectionNameException, InvalidIniPropertyException {
        // load ini file ...
	init(false);

        // Section names are matched without regard to case.
        OrderedSection section = (OrderedSection) _sectionsByName.get(sectionName.toLowerCase());

        if (section == null) {
            throw new InvalidIniSectionNameException(_filename, sectionName);
        }

        return section.getValue(property);
    }

    /**
     * Maps each canonical path to a FileLock, so writers in this JVM that name the same file
     * through different path spellings share one lock.
     */
    private static Hashtable _openFiles = new Hashtable();

    /**
     * Counts the threads currently using a path's lock. It is only read or changed while holding
     * _openFiles.
     */
    private static class FileLock {
        private int _count = 0;

        public void increment() {
            _count++;
        }
        
        public void decrement() {
            _count--;
        }

        public int count() {
            return _count;
        }
    }

    /**
     * Method to set the value for a given property.
     *
     * @param sectionName section name.
     * @param property property name.
     * @param value value for given property.
     */
    public void setProfileString(String sectionName, String property, String value) throws IniFileException, InvalidIniSectionNameException, InvalidIniPropertyException {
        try {

	    File iniFile	= new File(_filename);
	    String cPath	= iniFile.getCanonicalPath();

	    FileLock fileLock = null;
	    try {
		synchronized (_openFiles) {
		    fileLock = (FileLock) _openFiles.get(cPath);
		    if (fileLock == null) {
			fileLock = new FileLock();
			_openFiles.put(cPath, fileLock);
		    }

		    // The count is raised while _openFiles is still held, so another thread's decrement
		    // cannot remove this entry before this thread locks it.
		    fileLock.increment();
		}

		// Only setProfileString takes this lock; getProfileString reads without it.
		synchronized (fileLock) {
		    // The file is created first because File.canWrite reports false for a file that does
		    // not exist.
		    init(true);

		    if (!new File(_filename).canWrite()) {
			throw new InvalidIniPermissionsException(_filename);
		    }

		    OrderedSection section = (OrderedSection) _sectionsByName.get(sectionName.toLowerCase());
		    if (section == null) {
			section = new OrderedSection(sectionName);
			_sections.add(section);
			_sectionsByName.put(sectionName.toLowerCase(), section);
		    }

		    section.setValue(property, value);

		    writeIniFile(_filename);
		}
	    } finally {
		if (fileLock != null) {
		    synchronized (_openFiles) {
			fileLock.decrement();
			// The entry is dropped when its last user leaves, so the map holds only paths in
			// active use.
			if (fileLock.count() == 0) {
			    _openFiles.remove(cPath);
			}
		    }
		}
	    }
        } catch (IOException e) {
            throw new IniFileException(_filename, e);
        }
    }

    /**
     * The parent directory must already exist and is never created. With create false, a missing
     * file is not created, and the read in load reports it as InvalidIniPathException.
     */
    private void init(boolean create) {
        try {
            File ini      = new File(_filename);
            File dir      = ini.getParentFile();
            if (dir != null && (!dir.exists() || !dir.isDirectory())) {
                throw new InvalidIniPathException(_filename);
            }

            if (!ini.exists() && create)
                ini.createNewFile();
        } catch (FileNotFoundException ex) {
            // path exists but is a directory, not a file.
            throw new InvalidIniPathException(_filename);
        } catch (IOException e) {
            throw new IniFileException(_filename, e);
        }

        _sections.clear();
        _sectionsByName.clear();
        _comment_blocks.clear();
        load();
    }

    /**
     * Method which loads the ordered properties from the ini file.
     */
    private void load() {
        BufferedReader br = null;
        try {
	    br = new BufferedReader(new FileReader(_filename));

	    String sectionName	= null;
	    String line		= null;

	    StringBuffer buffer	= new StringBuffer(100);
	    int comment_length	= 0;

	    // Lines before the first header become that section's comment block. After a header,
	    // loadSection takes every line up to the next header, so comments between sections end up
	    // in the preceding section's property comments or closing comment.
	    while ((line = br.readLine()) != null) {
		String comment = null;
		int len = line.length();
		int l = line.indexOf('[');
		int r = line.lastIndexOf(']');

		if (!isStartOfSection(line)) {
		    buffer.append(line + _sep);
		    comment_length += len + _sep_len;
		    continue;
		}

		if (comment_length != 0) {
		    buffer.setLength(comment_length);
		    comment = buffer.toString();
		}

		sectionName = line.substring(l + 1, r);
		if (sectionName == null || sectionName.length() == 0) {
		    throw new InvalidIniSectionNameException(_filename, sectionName);
		}

		if (comment_length != 0 && sectionName != null) {
		    _comment_blocks.put(sectionName.toLowerCase(), comment);
		    comment = null;
		    comment_length = 0;
		}

		buffer.setLength(0);

		String l_line = loadSection(sectionName, br);
		// loadSection returns the next header line or null, so this loop walks each following
		// section in turn.
		while (isStartOfSection(l_line)) {
		    int o = l_line.indexOf('[') + 1;
		    int c = l_line.indexOf(']');

		    sectionName = l_line.substring(o, c);
		    l_line = loadSection(sectionName, br);
		}

		if (l_line == null)
		    return;

		buffer.append(l_line + _sep);
		comment_length += l_line.length() + _sep_len;
            }
        } catch (FileNotFoundException ex) {
            // path exists but is a directory, not a file.
            throw new InvalidIniPathException(_filename);
        } catch (IOException e) {
            throw new IniFileException(_filename, e);
        } finally {
	    if (br != null)
		try { br.close(); }
		catch (IOException e) {}
        }
    }

    /**
     * Loads a single section from the given BufferedReader.
     *
     * @param sectionName 	The name of the section.
     * @param br 		BufferedReader to read lines from.
     *
     * @throws IOException if an I/O error is reached.
     *
     * @return String	Next line in the BufferedReader.
     */
    private String loadSection(String sectionName, BufferedReader br) throws IOException {
        // Reads lines up to the next header or end of file and parses them as one section. If a
        // section with the same name, ignoring case, is already known, the new one is discarded.
        // The first occurrence wins for duplicate headers; each load starts with no sections
        // known.
        String line = null;

        StringBuffer sectionBuf = new StringBuffer();

        // read line into the section buffer
        while ((line = br.readLine()) != null && !isEndOfSection(line)) {
            sectionBuf.append(line + _sep);
        }

        StringReader sectionReader   = new StringReader(sectionBuf.toString());

	OrderedSection section = new OrderedSection(sectionName, sectionReader);

	if (_sectionsByName.get(sectionName.toLowerCase()) == null) {
		_sections.add(section);
		_sectionsByName.put(sectionName.toLowerCase(), section);
        }

        return line;
    }

    /**
     * returns true if the string is a comment.
     */
    private boolean isCommentLine(String line) {
	// A null line counts as a comment.
	if (line == null) return true;

        String cleanLine = line.trim();
        // A '#' line is a comment only when it has no '='. "#a=b" is read instead as property "#a"
        // with value "b".
        if (cleanLine.startsWith(";") || (cleanLine.startsWith("#") && (cleanLine.indexOf("=") == -1)))
            return true;

        return false;
    }

    private boolean isStartOfSection(String line) {
        // we need to strip off leading and trailing whitespace

	if (line == null || line.trim().length() == 0) return false;

        int l, r;
        for (l = 0; l < line.length() && WHITESPACE.indexOf(line.charAt(l)) != -1; l++);
        r = l + line.trim().length() - 1;

        if (isCommentLine(line) || WHITESPACE.indexOf(line.charAt(l)) != -1)
            return false;

        // For example, "[Main]" is a header named "Main". "[]" throws
        // InvalidIniSectionNameException, which fails the whole load.
        if (line.charAt(l) == '[' && line.charAt(r) == ']') {
            String sectionName = line.substring(l + 1, r);
            if (sectionName == null || sectionName.length() == 0) {
                throw new InvalidIniSectionNameException(_filename, sectionName);
            }
            return true;
        }

        return false;
    }

    private boolean isEndOfSection(String line) {
        if (isStartOfSection(line)) {
            return true;
        }

	// isStartOfSection returns false for null, so null ends the section here.
	if (line == null) return true;

        return false;
    }

    /**
     * Write the ini file back to disk.
     */
    public void writeIniFile(String filename) {
        PrintWriter pw = null;

        try {
            pw = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
            Iterator sections = _sections.iterator();
            while (sections.hasNext()) {
                OrderedSection section = (OrderedSection) sections.next();
		String comment = null;
		// Each section's leading comment block is printed as stored and already ends with a line
		// separator.
		if ((comment = (String) _comment_blocks.get(section.getSectionName().toLowerCase())) != null) {
		    pw.print(comment);
		}
                section.write(pw);
            }

            pw.flush();
            if (pw.checkError()) {
                throw new IOException("Error writing " + filename);
            }
	} catch (IOException e) {
	    throw new IniFileException(filename, e);
        } finally {
	    if (pw != null)
		pw.close();
        }
    }

    /**
     * Represents a section in the ini file.
     */
    private class OrderedSection implements Serializable {

        /**
         * Keys are matched lowercased and trimmed but written with their original spelling. Values
         * keep everything after the first '=' unchanged. "  Port = 80" gives key "port", original
         * "  Port ", value " 80", and is written back as "  Port = 80".
         */
        private String _sectionName = null;

        private static final String KEY_VALUE_DELIM = "=";

        protected ArrayList _cleanKeys		= new ArrayList();

        private Hashtable _cleanKeyToOrigKey	= new Hashtable();

        private Hashtable _cleanKeyToValue	= new Hashtable();

	/**
	 * Holds the text before each property, keyed by clean key. It is separate from the outer
	 * per-section map of the same name.
	 */
	private Hashtable _comment_blocks	= new Hashtable();

	private String _closingComment		= null;
	/**
	 * Index in _cleanKeys of the property after which _closingComment is printed.
	 */
	private int _closingCommentIndex	= 0;

        public OrderedSection(String sectionName) throws IOException {
            _sectionName = sectionName;
        }

        /**
         * Constructor which init's the key lookup lists/maps and loads the section.
         *
         * @param sectionName	Name of the Section.
         * @param br 		BufferedReader to load the section data from.
         * @throws IOException if an I/O error is reached.
         */
        public OrderedSection(String sectionName, Reader br) throws IOException {
            _sectionName = sectionName;

            load(new BufferedReader(br));
        }

        /**
         * Returns the value for the property given.  If no property is found,
         * an InvalidIniPropertyException is thrown.
         *
         * @param property	property name.
         *
         * @return String 	property value.
         */
        public String getValue(String property) throws InvalidIniPropertyException {
            String cleanKey = property.toLowerCase().trim();

            if (_cleanKeyToValue.containsKey(cleanKey))
                return (String) _cleanKeyToValue.get(cleanKey);
            else
                throw new InvalidIniPropertyException(_filename, _sectionName, property);
        }

        /**
         * Sets the property and value.  If property already exists, the value is overridden.
         *
         * @param property	Name of the property.
         * @param value	Value for the property.
         */
        public void setValue(String property, String value) {
            String cleanKey = property.toLowerCase().trim();

            if (!_cleanKeyToValue.containsKey(cleanKey)) {
                // New properties are appended, so they are written after any closing comment of
                // the loaded section.
                _cleanKeys.add(cleanKey);
                _cleanKeyToOrigKey.put(cleanKey, property);
            }

            _cleanKeyToValue.put(cleanKey, value);
        }

        /**
         * Returns the name of the Section.
         *
         * @return String 	the Name of the Section.
         */
        public String getSectionName() {
            return _sectionName;
        }

        /**
         * Write the section back to disk using the given PrintWriter.
         *
         * @param pw 	The PrintWriter to write the Section to.
         */
        public void write(PrintWriter pw) {

            // println ends lines with the platform separator, matching the _sep used in the stored
            // comments.
            pw.println("[" + _sectionName + "]");
            if (_closingCommentIndex == -1 && _closingComment != null)
                pw.print(_closingComment);

	    int count = 0;

            Iterator cleanKeys = _cleanKeys.iterator();
            while (cleanKeys.hasNext()) {
                String cleanKey = (String) cleanKeys.next();

                String value = (String) _cleanKeyToValue.get(cleanKey);

		String comment = null;
		if ((comment = (String) _comment_blocks.get(cleanKey)) != null) {
		    pw.print(comment);
		}

                pw.println((String) _cleanKeyToOrigKey.get(cleanKey) + KEY_VALUE_DELIM + value);

		if (count == _closingCommentIndex && _closingComment != null) {
		    pw.print(_closingComment);
		}
		count++;
            }

            pw.flush();
        }

        /**
         * Loads a single section from the given BufferedReader.
         *
         * @param reader	BufferedReader to read the properties and values from.
         *
         * @throws IOException if an I/O error occurs.
         */
        private void load(BufferedReader reader) throws IOException {
            String line = null;
	    StringBuffer buffer	= new StringBuffer(100);
	    int comment_length	= 0;
            while ((line = reader.readLine()) != null) {
                String comment = null;
		int len = line.length();

                // Blank lines, comments and lines with no key before '=' are kept as text and
                // attached to the next property.
                if (!isProperty(line)) {
		    buffer.append(line + _sep);
		    comment_length += len + _sep_len;
		    continue;
                }

		// This is a property

		if (comment_length != 0) {
		    buffer.setLength(comment_length);
		    comment = buffer.toString();
		}

                handleProperty(comment, line);

		buffer.setLength(0);
		comment = null;
		comment_length = 0;
            }

	    // Text after the last property is kept as the closing comment and printed after that
	    // property.
	    if (comment_length != 0) {
		buffer.setLength(comment_length);
		_closingComment = buffer.toString();
		_closingCommentIndex = _cleanKeys.size() - 1;
	    }
        }

        private boolean isProperty(String line) {
	    if (line == null || line.trim().length() == 0) return false;

            int l, r;
            for (l = 0; l < line.length() && WHITESPACE.indexOf(line.charAt(l)) != -1; l++);
            r = line.trim().length() - 1;

            if (isCommentLine(line) || WHITESPACE.indexOf(line.charAt(l)) != -1)
                return false;

	    int x = line.indexOf(KEY_VALUE_DELIM);

	    // '=' must follow at least one character, so "=x" is not a property.
	    if (x > 0)
		return true;

            return false;
        }

        private void handleProperty(String comment, String line) {
	    // at this point we know this is not a section header or comment

	    // set the key value pair

	    String dirtyKey	= null;
	    String value	= null;
	    String cleanKey = null;

	    // Splits at the first '=', so "a=b=c" gives key "a" and value "b=c".
	    int j = line.indexOf(KEY_VALUE_DELIM);

	    if (j > 0) {
		dirtyKey = line.substring(0, j);
		value = line.substring(j + 1);
		cleanKey = dirtyKey.toLowerCase().trim();
	    }
	    else {
		throw new InvalidIniPropertyException(_filename, _sectionName, line);
	    }

	    // The first occurrence of a key wins. A later duplicate and the comment before it are
	    // dropped.
	    if (_cleanKeyToOrigKey.get(cleanKey) == null) {
		_cleanKeys.add(cleanKey);
		_cleanKeyToOrigKey.put(cleanKey, dirtyKey);
		_cleanKeyToValue.put(cleanKey, value);

		if (comment != null)
		    _comment_blocks.put(cleanKey, comment);
	    }
        }
    }

    /** Exception thrown when the path to the ini file provided doesn't exist */
    public static class InvalidIniPathException extends ExpressionException {
        private String _filename = null;

        public InvalidIniPathException(String filename) {
            _filename = filename;
        }

        public String getFilename() {
            return _filename;
        }
    }

    /** Exception thrown when the ini file is not writable */
    public static class InvalidIniPermissionsException extends ExpressionException {
        private String _filename = null;

        public InvalidIniPermissionsException(String filename) {
            _filename = filename;
        }

        public String getFilename() {
            return _filename;
        }
    }

    /** Exception thrown when the section name is not valid or the section
        does not exist. */
    public static class InvalidIniSectionNameException extends ExpressionException {
        private String _sectionName = null;
        private String _filename = null;

        public InvalidIniSectionNameException(String filename, String sectionName) {
            _filename = filename;
            _sectionName = sectionName;
        }

        public String getSectionName() {
            return _sectionName;
        }

        public String getFilename() {
            return _filename;
        }
    }

    /** Exception thrown when a section::property is specified but no property
        exists. */
    public static class InvalidIniPropertyException extends ExpressionException {
        private String _sectionName = null;
        private String _filename = null;
        private String _property = null;

        public InvalidIniPropertyException(String filename, String sectionName, String property) {
            _filename = filename;
            _sectionName = sectionName;
            _property = property;
        }

        public String getSectionName() {
            return _sectionName;
        }

        public String getFilename() {
            return _filename;
        }

        public String getProperty() {
            return _property;
        }
    }

    /** Exception thrown when an error occurs accessing the ini file */
    public static class IniFileException extends ApplicationException {
        private String _filename = null;

        public IniFileException(String filename, Throwable e) {
            super(e);
            _filename = filename;
        }

        public String getFilename() {
            return _filename;
        }
    }

    /**
     * Reloads the file, then maps each lowercase section name to a list of its lowercase property
     * names in file order.
     */
    public FastHashtable getProfileSections() {

	init(false);

	FastHashtable f = new FastHashtable(_sectionsByName.size());

	Enumeration en = _sectionsByName.keys();
	while (en.hasMoreElements()) {
	    String sname = en.nextElement().toString();
	    OrderedSection s = (OrderedSection) _sectionsByName.get(sname);

	    String keyList = CFPage.ArrayToList(s._cleanKeys);
	    f.put(sname, keyList);
	}

	return f;
    }

    // methods used mainly for testing and debugging

    public static void main(String[] args) {

        try {
            IniUtils i = new IniUtils(args[0]);

            // Adds three sections to the file named by the first argument, creating the file if it
            // is missing.
            i.setProfileString("A New Section", "prop5", "hi, I'm a new property");
            i.setProfileString("Another Section", "prop two", "damn");
            i.setProfileString("Third Section", "prop 3", "damn it");
        }
        catch (Exception e) {
            if (e instanceof IniFileException) {
                Throwable r = ((IniFileException) e).getRootCause();
                r.printStackTrace();
            }

            e.printStackTrace();
            System.out.println(e);
        }

    }

}
