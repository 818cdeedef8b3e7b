package coldfusion.tagext.lang;

import coldfusion.util.FastHashtable;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.oro.text.perl.Perl5Util;

/**
 * The objects of this class represent the nodes of a file as a hierarchy. 
 *  Nodes that contain only name - value subentries have entries pointing to objects of type Pair. 
 *  RegNode instances themselves contain a similar structure to FastHashtable. 
 *  
 *  
 * @see org.apache.oro.text.perl.Perl5Util
 */
public class RegNode extends FastHashtable
{

	/**
	 * Constructor - store the node name and its parent
	 * @param thisNode the node to be created 
	 * @param parent his RegNode nodes parent RegNode node
	 */
	public RegNode(String thisNode, RegNode parent)
	{
		_name = thisNode;
		_parent = parent;
	}

	/**
	 *  Constructor - stores the node name
	 * @param thisNode the name of this Node
	 */
	public RegNode(String thisNode)
	{
		_name = thisNode;
	}

	/**
	 *  Returns the name of this node
	 * @return  Name of the Node
	 */
	public String getName()
	{
		return _name;
	}

	/**
	 *  Returns the parent Node
	 * @return RegNode, the parent of this RegNode
	 */
	public RegNode getParent()
	{
		return _parent;
	}

	/**
	 * Inner class that designates pair objects. Pairs are 
	 *   entries in Hashtables within RegNode nodes. 
	 *   Pairs hold values, encoded values, and types. 
	 */
	public class Pair
	{

		/**
		 * Constructor - initializes the value, encodes the value 
		 * and stores the type for this pair.
		 * @param value to be set in this pair
		 * @param type of this pair - REG_SZ or REG_DWORD
		 */
		public Pair(String value, String type)
		{
			_value = value;
			_evalue = toStorage(value);
			_type = type;
		}

		/**
		 *  Returns the value of this pair
		 * @return  value 
		 */
		public String getValue()
		{
			return _value;
		}

		/**
		 * Return the encoded value of this pair
		 * @return Encoded Value
		 */
		public String getEncodedValue()
		{
			return _evalue;
		}

		/**
		 * Returns the type for this pair - REG_SZ or REG_DWORD
		 * @return type  
		 */
		public String getType()
		{
			return _type;
		}

		/**
		 * Returns a string that represents this pair
		 * @see java.lang.Object#toString()
		 */
		public String toString()
		{
			String tmp = _value + "\t" + _type;
			return tmp;
		}

		private String _value = null;
		private String _evalue = null;
		private String _type = null;

	}
	private String _name = null;
	private RegNode _parent = null;
	private static String _stringOut = null;

	/**
	 * Removes the leftmost string token from the given path
	 * @param path String of path
	 * @return String containing path minus the leftmost token or null if the whole string is the token
	 */
	public static String popRight(String path)
	{
		// Splits on backslashes; the path must hold at least one token or nextToken throws. For
		// "a\b\c" the top is "a" and the result is "b\c".
		StringTokenizer st = new StringTokenizer(path, "\\");
		String top = st.nextToken();
		// Only a longer path has a separator after the top token, so skipping top plus one
		// character drops exactly that separator.
		if (path.length() > top.length())
		{
			return path.substring(top.length() + 1);
		}
		return null;
	}

	/**
	 * Returns the leftmost string token or null if its the end
	 * @param path  String of path
	 * @return String containing leftmost token or null if there are no more tokens
	 */
	public static String popLeft(String path)
	{
		// A null path means the walk has reached the target node; the recursive methods rely on
		// this null to stop.
		if (path == null)
			return null;
		StringTokenizer st = new StringTokenizer(path, "\\");
		if (st.hasMoreTokens())
			return st.nextToken();
		else
			return null;
	}

	/**
	 * This method sets an value and creates the branch if it does not exist
	 * recursive call, must be synchronized
	 * @param branch the branch under wich this value will be stored       
	 * @param entry the entry to create
	 * @param value the value to insert
	 * @param type key, REG_SZ or REG_DWORD
	 */
	public synchronized void doSet(String branch, String entry, String value, String type)
	{
		// Each call consumes one path token and hands the rest to a child, so "a\b" with entry "x"
		// stores x in node b under node a.
		String top = popLeft(branch);

		if (top == null) // if there are no more nodes at this level
		{
			// A "key" type makes a child node named by the entry instead of a value pair.
			if (type.equalsIgnoreCase("key"))
		{
          			Object obj = get(entry); // does the key exist?
          			RegNode nd = null;
          			if (obj == null) // no - then make a child type node and
          			{
						nd = new RegNode(entry, this);
						put(entry, nd);
          			}
			else if (obj instanceof RegNode) // this node already exists
          				nd = (RegNode) obj;
			else
          		{ // new key conflicts with exiting one
						// An existing value pair with the same name is replaced by the new node,
						// so the old value is lost.
						nd = new RegNode(entry, this);
						put(entry, nd);
          			}
          			// A key's value is kept as a REG_SZ pair under the empty name, which doGet
          			// returns as the key's default value.
          			if (value != null && value.length() != 0)
          				nd.put("", new Pair(value, "REG_SZ")); // place the value in with empty name
		}
			
		else
		{
			String t; // encode it
				// A DWORD value that does not parse as a decimal int is stored as "0" instead of
				// failing the set.
				if (type.equalsIgnoreCase("dword") || type.equalsIgnoreCase("REG_DWORD"))
				{
						t = "REG_DWORD";
						try
						{
							Integer.parseInt(value);
						}
						catch (Exception e)
						{
							value = "0";
						}
				}
				else
					// probably string
						t = "REG_SZ";
				put(entry, new Pair(value, t));
		}
		}
		else
		{
			// This cast assumes the path segment names a node; a pair under that name raises
			// ClassCastException.
			RegNode node = (RegNode) get(top); // try to recurse down it one level
			if (node == null) // it is not there, make one
			{
				// Missing intermediate nodes are created on the way down, so a set never fails for
				// a missing branch.
				RegNode nunode = new RegNode(top, this);
				put(top, nunode);
				nunode.doSet(popRight(branch), entry, value, type); // call the child's doset
        	}
        	else
				node.doSet(popRight(branch), entry, value, type); // call the child's doset
        }
	}

	/**
	 * This method queries the value of an entry, throws exception if branch does not exist, 
	 * @param branch the branch under wich this value will be stored        
	 * @param entry Entry- this is the key we're looking for
	 * @param type the requested type (not used here)
	 * @return the value of this pair
	 * @throws NodeNotFoundException if - if the node is missing
	 */
	public Object doGet(String branch, String entry, String type) throws NodeNotFoundException
	{
		String top = popLeft(branch);
		Object ret = null;
		Pair p = null;
		if (top == null) // if there are no more nodes at this level
		{
			Object obj = get(entry);
			if (obj instanceof Pair) // if its a value pair, retrieve that
			{
				p = (Pair) get(entry);
				// REG_SZ values come back as String and REG_DWORD values as Integer; any other
				// type yields an empty string.
				if (p.getType().equalsIgnoreCase("REG_SZ"))
					ret = p.getValue();
				else if (p.getType().equalsIgnoreCase("REG_DWORD"))
         		{
					try
        				{
						// decode also accepts hex and octal prefixes, which are wider than the
						// decimal check doSet applies on store.
						ret = Integer.decode(p.getValue());
					}
					catch (NumberFormatException e)
         			{
							e.printStackTrace();
							throw new RegistryException("Invalid Value");
					}
         		}
         	else
					ret = "";
            	return ret;
			}
			if (obj instanceof RegNode) // a key node: return its unnamed default value
			{
				// The empty-name entry holds the key's default value; a key without one reads as
				// "".
				Object pobj = ((RegNode) obj).get("");
				if (pobj != null)
         		{
					p = (Pair) pobj;
					ret = p.getValue();
				}
         		else
					ret = "";
         	return ret;
			}
			// Reached only when the entry is absent (or holds another type); the message carries
			// the path walked so far.
			throw new NodeNotFoundException("Registry Path not found: ", printPath() + "|" + branch);
		}
		else
		{
			RegNode node = (RegNode) get(top);
			if (node == null)
			{
				throw new NodeNotFoundException("Registry path not found: ", printPath() + "|" + branch);
			}
			return node.doGet(popRight(branch), entry, type);
		}
	}

	/**
	 * This method queries all keys or values 
	 * @param branch the branch      
	 * @return the node at the end of the branch
	 * @throws NodeNotFoundException if - if the node is missing
	 */
	public Map doGetAll(String branch) throws NodeNotFoundException
	{
		String top = popLeft(branch);
		// The node itself is returned, not a copy, so callers see live entries and later changes.
		if (top == null)
			return this; // if there are no more nodes at this level
		else
		{
			RegNode node = (RegNode) get(top);
			if (node == null)
			{
				throw new NodeNotFoundException("Registry path not found: ", printPath() + "|" + branch);
			}
			return node.doGetAll(popRight(branch));
		}
	}

	/**
	 * This method deletes an entry
	 * @param branch the branch under wich this value will be stored        
	 * @param entry Entry the name of the entry to delete
	 * @throws NodeNotFoundException if - if the node is missing
	 */
	public synchronized void doDelete(String branch, String entry) throws NodeNotFoundException
	{
		String top = popLeft(branch);
		// Removing a missing entry is silently ignored; only a missing branch throws.
		if (top == null)
			remove(entry); // if there are no more nodes at this level; get the entry
    	else
		{
      		// recurse
			RegNode node = (RegNode) get(top);
			if (node == null)
				throw new NodeNotFoundException("Registry path not found: ", printPath() + "|" + branch);
			else
				node.doDelete(popRight(branch), entry);
        		}
		}

	/**
	 *  This method deletes an entry
	 * @param branch
	 * @throws NodeNotFoundException if - if the node is missing
	 */
	public synchronized void doDelete(String branch) throws NodeNotFoundException
	{
		String top = popLeft(branch);
		// When only one token is left, that token is the whole branch and is removed from this
		// node with all its children.
		if (popRight(branch) == null) // if there are no more nodes at this level; get the entry
			remove(branch);
    	else
		{
      		// recurse
			RegNode node = (RegNode) get(top);
			if (node == null)
			{
          			String s = "";

				throw new NodeNotFoundException("Registry path not found: ", printPath() + "|" + branch);
        		}
			else
				node.doDelete(popRight(branch));
        		}
		}

	/**
	 *  Returns this node and all its subnodes as a tree
	 * @param out where to print the traversal
	 */
	public synchronized void traverse(PrintWriter out) // depth first
  {
		out.println();
		// Prints the ancestor path first so each block starts with its full location.
		superParent(out);
		out.println(getName() + ":" + size());
		// Two passes: all value pairs of this node are printed before any child node is descended
		// into.
		Iterator iter = entrySet().iterator();
		while (iter.hasNext())
		{
			Object key = ((Map.Entry) iter.next()).getKey();
			Object obj = get(key);
			if (obj instanceof Pair)
			{
				Pair p = (Pair) obj;

				out.println(
					key
					+ ":"
					+ "\t\t"
					+ p.getEncodedValue()
					+ ";"
					+ "\t"
					+ p.getType());
			}
        	}
		
		iter = entrySet().iterator();
		while (iter.hasNext())
		{
			Object key = ((Map.Entry) iter.next()).getKey();
			Object obj = get(key);
			if (obj instanceof RegNode)
			{
				((RegNode) obj).traverse(out);
        	}
        	}
	}

	/**
	 * Rebuilds the path: recursive, prints out the path
	 * when the parent is not null
	 * @param out where to print the super parent
	 */
	private void superParent(PrintWriter out)
	{
		RegNode node = getParent();
		if (node != null)
		{
			node.superParent(out);
			// The root's name is left out, so printed paths start below the root.
			if (node.getParent() != null) // stops before root
				out.print(node.getName() + "\\");
        	}
	}

	/**
	 * Rebuilds the path, calls recursive method
	 * @return String the Path
	 */
	private synchronized String printPath()
	{
		// _stringOut is static and shared by all nodes; it is reset here and appended by the
		// recursion, and printPath is synchronized to keep two builds from mixing.
		_stringOut = new String(); //   _stringOut has to be cleared for recursion
		return superParent();
	}

	/**
	 * Builds the path string
	 * @return String containing the path from this node to highest parent
	 */
	private String superParent()
	{
		RegNode node = getParent();
		if (node != null)
		{
			node.superParent();
			if (node.getParent() != null) // stops before root
          			if (node.getParent() != null)
					_stringOut += (node.getName() + "\\");
        		}
		return _stringOut;
        }

	/**
	 * Returns all the parents on this node and the nodes leaves
	 * @param out where to print the traversal
	 */
	public void traverseChildren(PrintWriter out)
	{
		// prints from the point you call it to all leaves
		Iterator iter = entrySet().iterator();
		while (iter.hasNext())
		{
			Object obj = ((Map.Entry) iter.next()).getValue();
			if (obj instanceof RegNode)
			{
				((RegNode) obj).traverse(out);
			}
        	}
	}

	/**
	 * Quotes the '\' with a '\', and substitutes end of lines with '\n'
	 * @param value String value of this pair that to be encoded
	 * @return String with the encoded form of this string
	 */
	public static String toStorage(String value)
	{
		// Backslashes are doubled first so the later newline escape is not confused with a literal
		// backslash followed by n. Example: a\b with a line break becomes a\\b\n.
		Perl5Util util = new Perl5Util();
		String sub = value;
		//quote the back slash with a back slash 
		sub = util.substitute("s#\\\\#\\\\\\\\#g", sub);
		//substitute the end of line with a \n 
		sub = util.substitute("s#(\n)#\\\\n#g", sub);
		return sub;
	}

	/**
	 *  substitutes a '\n' with an end of line, and an '\\' with  a '\'
	 * @param value String value that to be decoded
	 * @return String with the decoded form of this string
	 */
	public static String fromStorage(String value)
	{
		// read the escapes left to right, so "\\n" (an escaped backslash and n) stays literal
		StringBuffer sub = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			char d = (c == '\\' && i + 1 < value.length()) ? value.charAt(i + 1) : 0;
			if (d == 'n' || d == '\\')
			{
				sub.append(d == 'n' ? '\n' : '\\');
				i++;
			}
			else
				sub.append(c);
		}
		return sub.toString();
	}

}
