package coldfusion.tagext.lang;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;

/**
Class for importing a REGEDIT file into a RegNode tree
*/

public class RegReader 
{
	private File _file = null;
	private String _filename = null;

	/**
	* Constructor.
	*/
	public RegReader(java.io.File file) {
		_file = file;
	}

	/**
	* Constructor.
	* @param filename of the file to read.
	*/
	public RegReader(String filename) {
		_filename = filename;
		_file = new File(_filename);
	}

	/** 
	* Load the file into a RegNode tree.
	* @return The root RegNode with all of the information from the file.
	* @exception java.io.IOException if there is a problem reading the file.
	*/
	public synchronized RegNode load() throws java.io.IOException {

		RegNode node = null;
		String str = null;
		boolean first = true;
		
		try {
			Perl5Util util = new Perl5Util();
			BufferedReader br = new BufferedReader( new FileReader(_file) );
			str = br.readLine();
			String path = null;
			// Reads every line up to the end of the file.
			while (str != null) {
				// A line starting with "HKEY" (any case) and ending in a colon plus optional
				// digits is a key header; anything else that is non-empty is an entry under the
				// last header.
				if (util.match("/^[Hh][Kk][Ee][Yy].*:[0-9]*$/", str)) {
					path = splitPath(str);
					// Only the first header creates the root node, named by the leftmost path
					// segment; later headers just change the current path.
					if (first) {
						first = false;
						node = new RegNode(RegNode.popLeft(path));
					}
				} else if (str.length() > 0) {
					// An entry seen before any header leaves node null, and the resulting
					// exception is caught below, so load returns null.
					Vector v = splitEntry(str);
					node.doSet(path, (String) v.elementAt(0), (String) v.elementAt(1), (String) v.elementAt(2));
				}
				str = br.readLine();
			}
			br.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return node;
	}

	/**
	* Parse the key, value, and type from the passed string.
	* @param line to parse.
	* @return the vector of (key, value, type).
	*/	
	public Vector splitEntry(String line) {
		Vector v = new Vector();
		Perl5Util util = new Perl5Util();
		
		String sub1 = line;
		String entry = null;
		int eoff = 0, count=0, off=0;
		
		try {
			// The text before the first colon is the entry name; eoff remembers where that colon
			// sits.
			util.match("m/\\:/", sub1);
			entry = util.preMatch();
			eoff = util.beginOffset(0);
			v.addElement(entry);
			
			// Each match cuts sub1 after a semicolon, and count adds up the offsets so it ends at
			// the last semicolon in the whole line. For "a: v;x ;REG_SZ" it stops at the second
			// semicolon.
			while (util.match("m/\\;/", sub1)) {
				sub1 = util.postMatch();
				off = util.beginOffset(0);	
				count += off+1;
			}
			count--;
			
			// The value runs from just past the colon up to the character before the last
			// semicolon; the type is whatever follows that semicolon.
			String value = line.substring(eoff+1, count);
			String type = util.postMatch();
			// Leading whitespace is removed from both value and type.
			value = util.substitute("s/\\s*((\\S)*)/$1/", value);
			v.addElement(RegNode.fromStorage(value));
			type = util.substitute("s/\\s*((\\S)*)/$1/", type);
			v.addElement(type);
		} catch (Exception e) {
			// On failure the vector may hold fewer than three elements, which makes the caller's
			// elementAt throw.
			System.err.println("Registry: Problem splitting: " + line);
			e.printStackTrace();
		}
		
		return v;
	}

	/**
	* Return the path in the file in standard form.
	* @param line to process.
	* @return string path 
	*/
	public String splitPath(String line) {
		// The path is everything before the first colon of the header line.
		StringTokenizer tk = new StringTokenizer(line, ":");
		String token = tk.nextToken();
		return token;
	}
	
	static void main(String args[]) {
		RegReader rr = null;
		if (args.length == 1) {
			rr = new RegReader(args[0]);
		} else {
			System.out.println("Usage: java coldfusion.tagext.lang.RegReader <filename>");
		}
	}
	
}
