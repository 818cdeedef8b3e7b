package coldfusion.util;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.ExpressionException;
import coldfusion.vfs.VFSFileFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads and rewrites an ini file made of [section] headers and key=value lines. Section names and
 * keys are matched without regard to case, while the file's order, original key spelling and
 * comment lines are kept so that a rewrite reproduces them.
 */
public class IniUtils implements Serializable {

	private static final long serialVersionUID = 1L;
	private String _filename;
	private ArrayList<OrderedSection> _sections = new ArrayList<OrderedSection>();
	private Hashtable<String, OrderedSection> _sectionsByName = new Hashtable<String, OrderedSection>();
	private Hashtable<String, String> _comment_blocks = new Hashtable<String, String>();

	private static final String WHITESPACE = " \t\n\r\f";

	private String _sep = System.getProperty("line.separator");
	private int _sep_len = _sep.length();
	/**
	 * Shared by all instances and keyed by canonical path, so two instances that point at the same
	 * file through different paths serialize their writes on one lock.
	 */
	private static Hashtable<String, FileLock> _openFiles = new Hashtable<String, FileLock>();

	private String encoding = null;

	/**
	 * The file is not read until it is first accessed.
	 * 
	 * @param filename
	 *            the name / path of the ini file
	 */
	public IniUtils(String filename) throws IniFileException,
			InvalidIniSectionNameException, InvalidIniPropertyException {
		this._filename = filename;
	}

	/**
	 * 
	 * @param filename
	 *            the name / path of the ini file
	 * @param encoding
	 *            the encoding used to read and write the file; ignored if
	 *            blank
	 */
	public IniUtils(String filename, String encoding) {
		this(filename);
		if (StringUtils.isNotBlank(encoding)) {
			Utils.checkEncoding(encoding);
			this.encoding = encoding;
		}
	}

	public String getProfileString(String section, String property)
			throws InvalidIniSectionNameException, InvalidIniPropertyException {

		init(false);
		OrderedSection sect = _sectionsByName.get(section
				.toLowerCase());
		if (sect == null) {
			throw new InvalidIniSectionNameException(_filename, section);
		}
		return sect.getValue(property);

	}

	public FastHashtable getProfileSections() {
		init(false);
		FastHashtable f = new FastHashtable(_sectionsByName.size());
		Enumeration<String> en = _sectionsByName.keys();
		while (en.hasMoreElements()) {
			String sname = en.nextElement().toString();
			OrderedSection s = _sectionsByName.get(sname);
			String keyList = CFPage.ArrayToList(s._cleanKeys);
			f.put(sname, keyList);
		}
		return f;
	}

	public void setProfileString(String section, String property, String val)
			throws IniFileException, InvalidIniSectionNameException,
			InvalidIniPropertyException {
		FileLock fileLock = null;
		try {
			File iniFile = VFSFileFactory.getFileObject(_filename);
			// The canonical path, not _filename, is the lock key, so that "a/../x.ini" and "x.ini"
			// get the same lock.
			String cPath = iniFile.getCanonicalPath();
			// if canonical({path}) == canonical({path2}) then use the same lock
			// object
			try {
				// Lookup, creation and the count increment happen under the map's monitor so that
				// a lock cannot be removed between being fetched and being counted.
				synchronized (_openFiles) {
					fileLock = _openFiles.get(cPath);
					if (fileLock == null) {
						fileLock = new FileLock();
						_openFiles.put(cPath, fileLock);
					}
					fileLock.increment();
				}

				// The whole read-modify-write runs under the per-file lock, so a concurrent writer
				// cannot interleave and lose an update.
				synchronized (fileLock) {
					// Reloads from disk first so the write starts from the current file contents,
					// creating the file if it is missing.
					init(true);
					if (!VFSFileFactory.getFileObject(_filename).canWrite()) {
						throw new InvalidIniPermissionsException(_filename);
					}
					OrderedSection sect = _sectionsByName
							.get(section.toLowerCase());

					if (sect == null) {
						sect = new OrderedSection(section);
						_sections.add(sect);
						_sectionsByName.put(section.toLowerCase(), sect);
					}
					sect.setValue(property, val);
					writeIniFile(_filename);
				}
			} finally {
				// The lock entry is dropped when its last user leaves, so the map does not grow
				// with every path ever written. The decrement and the check both run under the map
				// monitor.
				if (fileLock != null) {
					synchronized (_openFiles) {
						fileLock.decrement();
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
	 * 
	 * @param createFlag
	 *            whether to create the file if it does not exist
	 */
	private void init(boolean createFlag) {
		File ini;
		try {
			ini = VFSFileFactory.getFileObject(_filename);
			File parent = ini.getParentFile();

			if (parent != null && !parent.isDirectory()) {
				throw new InvalidIniPathException(_filename);
			}
			if (!ini.exists()) {
				if (createFlag) {
					ini.createNewFile();
				}
			}

		} catch (FileNotFoundException ex) {
			throw new InvalidIniPathException(_filename);
		} catch (IOException e) {
			throw new IniFileException(_filename, e);
		}

		// The collections are emptied first, so the disk copy replaces what was held in memory.
		_sections.clear();
		_sectionsByName.clear();
		_comment_blocks.clear();
		load(ini);

	}

	/**
	 * Parses the file into sections. Lines before a section header are kept as that section's
	 * comment block, keyed by its lower-cased name.
	 */
	private void load(File file) {
		BufferedReader reader = null;
		try {
			BufferedInputStream stream = new BufferedInputStream(
					VFSFileFactory.getInputStream(file));
			EncodingDetector encodingDetectUtil = new EncodingDetector();
			InputStreamReader streamReader = encodingDetectUtil.getReader(
					stream, null, encoding);
			reader = new BufferedReader(streamReader);
			// The encoding found here is stored and reused by writeIniFile, so a file is written
			// back in the encoding it was read with.
			encoding = streamReader.getEncoding();
			String line = null;
			StringBuffer buffer = new StringBuffer(100);
			int comment_length = 0;
			String sectionName = null;
			while ((line = reader.readLine()) != null) {
				String comment = null;
				int len = line.length();
				// start and end are the brackets of a header, so "  [a] " gives the name "a".
				int start = line.indexOf('[');
				int end = line.lastIndexOf(']');
				if (!isStartOfSection(line)) {
					buffer.append(line + _sep);
					comment_length += len + _sep_len;
				} else {
					// comments are based on section so we can get the
					// comment now
					if (comment_length != 0) {
						// setLength to comment_length is a no-op in effect, because comment_length
						// always equals the total appended length.
						buffer.setLength(comment_length);
						comment = buffer.toString();
					}

					sectionName = line.substring(start + 1, end);
					if (sectionName == null || sectionName.length() == 0) {
						throw new InvalidIniSectionNameException(_filename,
								sectionName);
					}
					if (comment_length != 0) {
						if (sectionName != null) {
							_comment_blocks.put(
									sectionName.toLowerCase(), comment);
							comment = null;
							comment_length = 0;
						}
					}
					buffer.setLength(0);

					String lineAfterSection = loadSection(sectionName,
							reader);
					// A section that ends at another header has consumed that header line, so the
					// following sections are loaded here directly. Those sections get no comment
					// block of their own.
					while (isStartOfSection(lineAfterSection) == true) {
						int o = lineAfterSection.indexOf('[') + 1;
						int c = lineAfterSection.indexOf(']');
						sectionName = lineAfterSection.substring(o, c);
						lineAfterSection = loadSection(sectionName, reader);
					}

					// A non-null line here is text that follows a section. It is buffered as the
					// start of the comment block for the next header.
					if (lineAfterSection != null) {
						buffer.append(lineAfterSection + _sep);
						comment_length += lineAfterSection.length()
								+ _sep_len;
					} else {
						// EOF encountered
						break;
					}

				}
			}

		} catch (FileNotFoundException ex) {
			throw new InvalidIniPathException(_filename);
		} catch (IOException e) {
			throw new IniFileException(_filename, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * 
	 * @param sectionName
	 * @param reader
	 * @return the last line read while loading this section - this line will
	 *         likely be the start of another section,the end of file or
	 *         comment(s)
	 * @throws IOException
	 */
	private String loadSection(String sectionName, BufferedReader reader)
			throws IOException {
		String line = null;
		StringBuffer sectionBuf = new StringBuffer();
		while ((line = reader.readLine()) != null
				&& isEndOfSection(line) == false) {
			sectionBuf.append(line + _sep);
		}

		StringReader sectionReader = new StringReader(sectionBuf.toString());
		OrderedSection section = new OrderedSection(sectionName, sectionReader);

		// When a section name repeats, ignoring case, the first occurrence wins and later ones are
		// dropped.
		if (_sectionsByName.get(sectionName.toLowerCase()) == null) {
			_sections.add(section);
			_sectionsByName.put(sectionName.toLowerCase(), section);
		}

		return line;
	}

	/**
	 * 
	 * @param line
	 * @return whether or not this line is null or starts with the comment
	 *         character ; or with # (a # line containing = is not a comment)
	 */
	private boolean isCommentLine(String line) {
		if (line == null)
			return true;
		String cleanLine = line.trim();
		if (cleanLine.startsWith(";")
				|| (cleanLine.startsWith("#") && cleanLine.indexOf("=") == -1)) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param line
	 * @return whether or not this line starts a section of the form [section]
	 */
	private boolean isStartOfSection(String line) {
		if (line == null || line.trim().length() == 0) {
			return false;
		} else {
			int start = 0;
			while (start < line.length()
					&& WHITESPACE.indexOf(line.charAt(start)) != -1) {
				start++;
			}
			// end is the last non-whitespace char, counted from start.
			int end = start + line.trim().length() - 1;
			// use first char after beginning whitespace
			// use last char after ending whitespace
			if ((isCommentLine(line) == true)
					|| (WHITESPACE.indexOf(line.charAt(start)) != -1)) {
				return false;
			} else {
				if ((line.charAt(start) == '[') && (line.charAt(end) == ']')) {
					// Well-formed [section]. That's good enough for us. Return
					// true
					String sectionName = line.substring(start + 1, end);
					if (sectionName == null || sectionName.length() == 0) {
						// "[]" is rejected with an exception instead of being treated as text. Any
						// caller scanning lines can therefore throw.
						throw new InvalidIniSectionNameException(_filename,
								sectionName);
					} else {
						return true;
					}
				} else {
					return false;

				} // if char start == '[' && char end == ']'
			} // if isCommentLine || starts with whitespace
		} // if blank line
	}

	/**
	 * 
	 * @param line
	 * @return whether or not we've found the end of this section and should
	 *         stop loading it. This is the case if a new section is encountered
	 */
	private boolean isEndOfSection(String line) {
		// check to see if we're starting another section with this line
		if (isStartOfSection(line))
			return true;

		if (line == null)
			return true;

		// otherwise not sure so just return false since this isn't the end
		// of section
		return false;
	}

	/**
	 * Writes all sections, with their comments, to the given file.
	 * 
	 * @param filename
	 */
	public void writeIniFile(String filename) {
		PrintWriter writer = null;
		try {
			OutputStream stream = VFSFileFactory.getOutputStream(filename);
			OutputStreamWriter streamWriter = encoding != null ? new OutputStreamWriter(stream, encoding) : new OutputStreamWriter(stream); 
			writer = new PrintWriter(new BufferedWriter(streamWriter));
			for (Iterator<OrderedSection> it = _sections.iterator(); it
					.hasNext();) {
				OrderedSection section = it.next();
				String comment = null;
				if ((comment = _comment_blocks.get(section
						.getSectionName().toLowerCase())) != null) {
					writer.print(comment);

				}

				section.write(writer);

			}
			writer.flush();
			if (writer.checkError()) {
				throw new IOException("Error writing " + filename);
			}
		}

		catch (IOException e) {
			throw new IniFileException(filename, e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}

	}

	/**
	 * One section's entries. Keys are stored trimmed and lower-cased in _cleanKeys order, while
	 * the original spelling is kept for output.
	 */
	private class OrderedSection implements Serializable {

		private static final long serialVersionUID = 1L;
		private String _sectionName = null;

		// the delimiter that splits a line between key and value
		private static final String KEY_VALUE_DELIM = "=";

		// this is the list of keys for this section ordered according to the
		// file
		protected ArrayList<String> _cleanKeys = new ArrayList<String>();

		// this is a hash that maps clean keys to their original keys
		// (non-cleaned up keys)
		private Hashtable<String, String> _cleanKeyToOrigKey = new Hashtable<String, String>();

		// this is a hash that maps clean keys to their values
		private Hashtable<String, String> _cleanKeyToValue = new Hashtable<String, String>();

		// this is a hash mapping property names to comments. A non-existent
		// comment
		// maps to null
		private Hashtable<String, String> _comment_blocks = new Hashtable<String, String>();

		// this is the very last block of comments in the section so we don't
		// lose it
		private String _closingComment = null;
		/**
		 * Index of the key after which _closingComment is written. It is -1 when the section has
		 * only comments, and in that case write emits them right after the header.
		 */
		private int _closingCommentIndex = 0;

		/**
		 * 
		 * Creates empty section by name sectionName
		 * 
		 * @param sectionName
		 */
		public OrderedSection(String sectionName) throws IOException {
			this._sectionName = sectionName;
		}

		public OrderedSection(String sectionName, Reader br) throws IOException {
			this._sectionName = sectionName;
			load(new BufferedReader(br));
		}

		/**
		 * This method is case insensitive.
		 * 
		 * @param property
		 *            the name of the property whose value you want to get. This
		 *            name will be trimmed and converted to lower case before
		 *            looking up the value.
		 * @return the value of the property within this section
		 * @throws InvalidIniPropertyException
		 *             if the property is not in this section
		 */
		public String getValue(String property)
				throws InvalidIniPropertyException {
			String cleanKey = (property.toLowerCase().trim());
			if (_cleanKeyToValue.containsKey(cleanKey)) {
				return _cleanKeyToValue.get(cleanKey);
			} else {

				throw new InvalidIniPropertyException(_filename, _sectionName,
						property);
			}
		}

		/**
		 * Sets the value associated with property to the value given by val
		 * 
		 * @param property
		 * @param val
		 */
		public void setValue(String property, String val) {
			// A new key keeps this call's spelling. An existing key keeps its original spelling
			// and position, and only its value changes.
			String cleanKey = property.toLowerCase().trim();

			if (_cleanKeyToValue.containsKey(cleanKey) == false) {
				_cleanKeys.add(cleanKey);
				_cleanKeyToOrigKey.put(cleanKey, property);
			}
			_cleanKeyToValue.put(cleanKey, val);
		}

		public String getSectionName() {
			return _sectionName;
		}

		/**
		 * 
		 * @param out
		 *            is used to write this section to
		 */
		public void write(PrintWriter out) {

			out.println("[" + this._sectionName + "]");
			if ((_closingCommentIndex == -1) && (_closingComment != null)) {
				out.print(_closingComment);
			}
			int count = 0;
			for (Iterator<String> it = _cleanKeys.iterator(); it.hasNext();) {
				String cleanKey = it.next();

				Object value = _cleanKeyToValue.get(cleanKey);

				String comment = null;

				if ((comment = _comment_blocks.get(cleanKey)) != null) {

					out.print(comment);
				}

				out.println(_cleanKeyToOrigKey.get(cleanKey) + KEY_VALUE_DELIM
						+ value);

				// Trailing comments go back after the key that was last when the section was
				// loaded. Keys added later are written after that comment.
				if ((count == _closingCommentIndex)
						&& (_closingComment != null)) {
					out.print(_closingComment);
				}
				count++;

			}

			// make sure it gets written out of stream to file
			out.flush();

		}

		/**
		 * Every non-property line, blank lines included, builds up the comment block for the next
		 * property. Text left over at the end becomes _closingComment.
		 */
		private void load(BufferedReader br) throws IOException {

			String line;
			StringBuffer buffer = new StringBuffer(100);
			int comment_length = 0;
			while ((line = br.readLine()) != null) {
				int len = line.length();
				String comment = null;
				if (!this.isProperty(line)) {

					// Any line that is not a property must be a comment
					buffer.append(line + _sep);
					comment_length += len + _sep_len;

				} else {
					if (comment_length != 0) {
						buffer.setLength(comment_length);
						comment = buffer.toString();

					}

					handleProperty(comment, line);
					buffer.setLength(0);
					comment = null;
					comment_length = 0;
				}
			}
			if (comment_length != 0) {
				buffer.setLength(comment_length);
				_closingComment = buffer.toString();
				_closingCommentIndex = _cleanKeys.size() - 1;
			}
		}

		/**
		 * 
		 * @param line
		 * @return whether or not a line is a property or should it be recorded
		 *         as a comment
		 */
		private boolean isProperty(String line) {
			if (line == null || line.trim().length() == 0) {
				return false;
			} else {
				int start = 0;
				while (start < line.length()
						&& WHITESPACE.indexOf(line.charAt(start)) != -1) {
					start++;
				}

				// use first char after beginning whitespace
				if ((isCommentLine(line) == true)
						|| (WHITESPACE.indexOf(line.charAt(start)) != -1)) {
					return false;
				} else {
					// well-formed property
					int delimIdx = line.indexOf(KEY_VALUE_DELIM);

					// The delimiter must not be the first character, so "=x" is treated as a
					// comment line and not as an empty key.
					if (delimIdx > 0) {
						return true;
					}
					return false;

				}
			} // end if empty line... else ...
		}

		/**
		 * Records a property line and its preceding comment, unless the key
		 * was already seen in this section.
		 * 
		 * @param comment
		 * @param property
		 */
		private void handleProperty(String comment, String property) {

			String dirtyKey = null;
			String value = null;

			String cleanKey = null;

			// see if the property is well formed
			int delimIdx = property.indexOf(KEY_VALUE_DELIM);
			if (delimIdx > 0) {
				dirtyKey = property.substring(0, delimIdx);

				// Only the first '=' splits the line, so the value may itself contain '='. The
				// value is stored without trimming.
				value = property.substring(delimIdx + 1);

				cleanKey = dirtyKey.toLowerCase().trim();

			} else {
				throw new InvalidIniPropertyException(_filename, _sectionName,
						property);
			}

			// see if this is the first time this property was cons'd up
			if (_cleanKeyToOrigKey.get(cleanKey) == null) {

				// this is a new property!

				_cleanKeys.add(cleanKey);
				_cleanKeyToOrigKey.put(cleanKey, dirtyKey);
				_cleanKeyToValue.put(cleanKey, value);

				if (comment != null) {
					_comment_blocks.put(cleanKey, comment);
				}

			} // end if ( new property )

		}

	}

	// //////////////////////////////////////////////////////////////////
	// Exception classes
	// //////////////////////////////////////////////////////////////////
	public static class InvalidIniPathException extends ExpressionException {

		private static final long serialVersionUID = 1L;
		private String _filename;

		public InvalidIniPathException(String filename) {
			this._filename = filename;

		}

		public String getFilename() {
			return _filename;
		}

	}

	public static class InvalidIniPermissionsException extends
			ExpressionException {

		private static final long serialVersionUID = 1L;
		private String _filename;

		public InvalidIniPermissionsException(String filename) {
			this._filename = filename;

		}

		public String getFilename() {
			return _filename;
		}

	}

	public static class InvalidIniSectionNameException extends
			ExpressionException {

		private static final long serialVersionUID = 1L;
		private String _sectionName;
		private String _filename;

		public InvalidIniSectionNameException(String filename,
				String sectionName) {
			this._filename = filename;
			this._sectionName = sectionName;
		}

		public String getSectionName() {
			return _sectionName;
		}

		public String getFilename() {
			return _filename;
		}
	}

	public static class InvalidIniPropertyException extends
			ExpressionException {

		private static final long serialVersionUID = 1L;
		private String _sectionName;
		private String _filename;
		private String _property;

		public InvalidIniPropertyException(String filename, String sectionName,
				String property) {
			this._filename = filename;
			this._sectionName = sectionName;
			this._property = property;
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

	public static class IniFileException extends ApplicationException {

		private static final long serialVersionUID = 1L;
		private String _filename;

		public IniFileException(String filename, Throwable th) {
			super(th);
			this._filename = filename;
		}

		public String getFilename() {
			return _filename;
		}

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

	/**
	 * Counts the callers currently using one file path's lock. The count is changed only while
	 * holding the _openFiles monitor.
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
}
