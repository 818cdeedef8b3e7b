package coldfusion.tagext.lang;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Reads a repository file.
 * 
 */

public class RegReader
{
	private File _file;

	private String _filename;

	public RegReader(File file)
	{
		_file = file;
	}

	public RegReader(String s)
	{
		_filename = s;
		_file = new File(_filename);

	}
	
	/**
	 * Returns an object of class RegNode. This node represents the root node and contains all the other reg nodes/keys and values
     *  
	 * @see RegNode
	 * @return registry tree structure
	 */
	public synchronized RegNode load() throws IOException
	{
		RegNode node = null;
                // only the first key line creates the root node
                boolean first = true;
		try
		{
			Perl5Util util = new Perl5Util();
    
		    BufferedReader br = new BufferedReader(new FileReader(_file));
		    String str = br.readLine();
		    String path = null;
		    
		    // Reads every line up to the end of the file.
		    while(str != null)
		    {
                // Header lines look like "HKEY...\path:count"; everything else non-empty is an
                // entry of the last header's path.
                if(util.match("/^[Hh][Kk][Ee][Yy].*:[0-9]*$/", str))
                {
                	path = splitPath(str);
                    if(first)
                    {
                    	first = false;
                    	// The root takes the first header's first segment; later headers keep
                    	// their full path, including that segment, which doSet then treats as a
                    	// child name.
                    	node = new RegNode(RegNode.popLeft(path));
                    }
	            }
		    	else
		        {
		    		if (str.length() > 0)
                    {
                        Vector v = splitEntry(str);
                        // Assumes a header came first; otherwise node is null and the exception is
                        // swallowed below, returning null.
                        node.doSet(path,(String)v.elementAt(0),(String)v.elementAt(1),(String)v.elementAt(2));
                    }
                }
                str = br.readLine();
            }
            br.close();
	    }
	    catch(IOException e)
        {
            e.printStackTrace();
            throw e;
        }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
        return node;
	}
	
	/**
	 * @return Vector containing the name, value and type of an entry in the repository
	 */
	public Vector splitEntry(String s)
	{
		Vector v = new Vector();
        Perl5Util util = new Perl5Util();

        String sub1 = s;
        try
        {
        	util.match("m/\\:/", sub1);
        	String entry = util.preMatch();
        	int eoff = util.beginOffset(0);
        
        	v.addElement(entry);
        
        	int count = 0;
        	int off = 0;
        	
        	// Finds the last ';' so values may contain semicolons. For "n:\t\tv;\tREG_SZ" count
        	// ends at 6, value is "\t\tv" and type is "\tREG_SZ".
        	while(util.match("m/\\;/", sub1))
        	{
        		sub1 = util.postMatch();
        		off = util.beginOffset(0);
        		count =count + off + 1;
        	}
        
        	count--;
        	String value = s.substring(eoff + 1, count);
        	String type = util.postMatch();

        	// Removes leading whitespace only; the value ends at its first whitespace after that,
        	// so embedded spaces are cut.
        	value = util.substitute("s/\\s*((\\S)*)/$1/", value);
        	v.addElement(RegNode.fromStorage(value));
        	type = util.substitute("s/\\s*((\\S)*)/$1/", type);
        	v.addElement(type);
        }
        catch(Exception e)
        {
        	System.err.println("Registry: Problem splitting: " + s);
            e.printStackTrace();
        }
        
        return v;
	}
	
	public String splitPath(String s)
	{
		// Path is the text before the first ':', so path segments must not contain a colon.
		StringTokenizer tk = new StringTokenizer(s, ":");
		String t = tk.nextToken();
		
		return t;
	}
	
    static void main(String [] args)
    {
        RegReader rr = null;
        if(args.length == 1)
        {
            rr = new RegReader(args[0]);
        }
        else
        {
            System.out.println("Usage: java coldfusion.tagext.lang.RegReader <filename>");
        }
    }
} // END RegReader
