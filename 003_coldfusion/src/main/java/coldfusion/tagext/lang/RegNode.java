package coldfusion.tagext.lang;

import coldfusion.util.FastHashtable;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.oro.text.perl.Perl5Util;

//node in a registry hive

public class RegNode extends FastHashtable {

  private String _name = null;       //name of this hive
  private RegNode _parent = null;
  private static String _stringOut = null;

  //the default value of a key is stored under the blank entry ("")

  //each of these instances holds other RegNode and/or Pair objects as values
  //a Pair has a value and type

  public RegNode( String name, RegNode parent )
  {
    _name = name;
    _parent = parent;
  }

  public RegNode( String name ) {
    _name = name;
  }

  public String getName() {
    return _name;
  }

  public RegNode getParent() {
    return _parent;
  }

  public class Pair
  {
  	private String _value = null;   //raw value
  	private String _evalue = null;  //encoded value for storage (some character sequences replaced with placeholders)

  	private String _type = null;

  	public Pair(String value, String type) {
  		_value = value;
  		_evalue = RegNode.toStorage(value);
  		_type = type;
  	}

  	public String getValue() {
  		return _value;
  	}

  	public String getEncodedValue() {
  		return _evalue;
  	}

  	public String getType() {
  		return _type;
  	}

  	//returns value + \t + type
  	public String toString() {
  		String tmp = _value + "\t" + _type;
  		return tmp;
  	}
  }


  /** Removes the leftmost token of a backslash separated path and returns the rest,
   * or null if there is nothing left.
   */
  public static String popRight(String path) {
  	StringTokenizer st = new StringTokenizer(path,"\\");	
  	String top = st.nextToken();
  	if (path.length() > top.length() ) {
  		return path.substring(top.length() + 1);
  	}
  	else {
  		return null;
  	}
  }

  /** Gets only the leftmost token of a backslash separated path, or null if there is none.
  */
  public static String popLeft(String path)	{
  	if ( path == null )
  		return null;
  	StringTokenizer st = new StringTokenizer(path,"\\");
  	if (st.hasMoreTokens())
  		return st.nextToken();
  	return null;
  }

  //Navigates registry tree structure and sets the entry value pair to the specified branch
  //modifies pre-existing entries and creates branches if they do not exist

  public synchronized void doSet(String branch, String entry, String value, String type) {

  	String top = RegNode.popLeft(branch); //leftmost node in tree
  	if ( top == null ) {
  		//adding value directly to the hash table of this node
  		if ( !type.equalsIgnoreCase("Key")) {
  			String t;
  			if ( type.equalsIgnoreCase("dword") || type.equalsIgnoreCase("reg_dword") ) {
  				t = "REG_DWORD";
  				//fall back to 0 when the value is not an integer
  				try {
  					// A value that does not parse as an int, including null, is stored as "0".
  					Integer.parseInt(value);
  				}
  				catch (Exception e) {
  					value = "0";
  				}
  			}
  			else
  				t = "REG_SZ"; 
  			this.put(entry, ( new Pair(value, t) ) );
  		}
  		else {  // Keys
  			//grab existing child if present, rather than wiping it out
  			Object obj = this.get(entry);
  			RegNode nd = null;
  			if ( obj == null ) { //key not already present
  				nd = new RegNode(entry, this);
  				this.put(entry, nd);
  			}
  			else if ( obj instanceof RegNode )
  				nd = (RegNode)obj;
  			else  { //Pair instance, replaced by a key
  				nd = new RegNode(entry, this);
  				this.put(entry, nd);
  			}
  			if ( value == null || value.length() == 0 )
  				;	//value "" by default
  			else
  				nd.put("", new Pair(value, "REG_SZ"));
  		}
  	}
  	else {
  		// Missing intermediate branches are created on the way down.
  		RegNode node = (RegNode)this.get(top);
  		if ( node == null ) {
  			RegNode nunode = new RegNode(top, this);
  			this.put(top, nunode);
  			nunode.doSet(RegNode.popRight(branch), entry, value, type);
  		}
  		else
  			node.doSet(RegNode.popRight(branch), entry, value, type);
  	}

  }

  /**
  * Navigates the registry tree recursively and returns the value of the entry.
  * A key returns its default ("") value; a missing entry or path throws NodeNotFoundException.
  */
  public Object doGet(String branch, String entry, String type) throws NodeNotFoundException {
    String top = RegNode.popLeft(branch);
    Object ret = null;
    Pair p = null;
    if ( top == null ) {
      Object obj = this.get(entry);
                  
                  if ( this.get(entry) instanceof Pair )
      {
        p = (Pair)this.get(entry); //look at value in last node in the map
        if (p.getType().equalsIgnoreCase("REG_SZ"))
          ret = p.getValue();
        else if (p.getType().equalsIgnoreCase("REG_DWORD")) {
          try{
            // decode accepts hex and octal prefixes, so "0x10" returns 16.
            ret = Integer.decode(p.getValue());
          }catch(NumberFormatException e)
          {
            e.printStackTrace();
            throw new RegistryException("Invalid Value");
          }
        }
        else {
          ret = "";
        }
      }
      else if( obj instanceof RegNode )
      {
        Object pobj = ((RegNode)obj).get("");
        if (pobj != null)
        {
          p = (Pair)pobj;
          ret = p.getValue();
        }
        else
        {
          ret ="";
        }
      }
      else
        throw new NodeNotFoundException("Registry Path not found: ", this.printPath() + "|" + branch);
    }
    else {
      RegNode node = (RegNode)this.get(top);
      if ( node == null )
        throw new NodeNotFoundException("Registry path not found: ", this.printPath() + "|" + branch);
      else
        ret = node.doGet(RegNode.popRight(branch), entry, type);
    }
    return ret;
  }



  public Map doGetAll(String branch) throws NodeNotFoundException {
  	String top = RegNode.popLeft(branch);
  	if ( top == null )
  		return this;
  	RegNode node = (RegNode)this.get(top);
  	if ( node == null )
  		throw new NodeNotFoundException("Registry path not found: ", this.printPath() + "|" + branch);
  	else
  		return node.doGetAll(RegNode.popRight(branch));
  }

  public synchronized void doDelete(String branch, String entry) throws NodeNotFoundException {
  	String top = RegNode.popLeft(branch);
  	if ( top == null ) { //hit bottom
  		this.remove(entry);
  	}
  	else {
  		RegNode node = (RegNode)this.get(top);
  		if ( node == null ) {
  			throw new NodeNotFoundException("Registry path not found: ", this.printPath() + "|" + branch);
  		}
  		else
  			node.doDelete(RegNode.popRight(branch), entry);
  	}
  }
  public synchronized void doDelete(String branch) throws NodeNotFoundException {
  	String top = RegNode.popLeft(branch);
  	// The whole branch is removed as one entry name of this node when it has only one segment.
  	if ( RegNode.popRight(branch) == null ) { // we're at the parent of the node we want to delete
                this.remove(branch);
  	}
  	else {
  		RegNode node = (RegNode)this.get(top);
  		if ( node == null ) {
  			String s = new String();
                        throw new NodeNotFoundException("Registry path not found: ", this.printPath() + "|" + branch);
                }
  		else
  			node.doDelete(RegNode.popRight(branch));
  	}
  }

  public synchronized void traverse(PrintWriter out) {
  	// Writes a blank line, the full path, "name:count", this node's values, then recurses into
  	// child nodes so values come before subhives.
  	out.println(); //put a newline before each hive

  	this.superParent(out);
  	out.println(_name + ":" + this.size());
  	Iterator iter = this.entrySet().iterator();
  	while (iter.hasNext()) {
  		Map.Entry entry = (Map.Entry) iter.next();
  		Object key = entry.getKey();
  		Object obj = this.get(key);
  		//if its a Pair instance, print the key/value pair, then continue
  		if ( obj instanceof Pair ) {
  			Pair p = (Pair)obj;
  			out.println(key + ":" + "\t" +
  					"\t" + p.getEncodedValue() +
  					";" + "\t" +
  					p.getType());
  		}
  	}
  	iter = this.entrySet().iterator();
  	while (iter.hasNext()) {
  		Map.Entry entry = (Map.Entry) iter.next();
  		Object key = entry.getKey();
  		Object obj = this.get(key);
  	//if this child is a RegNode, recursively call its traverse method
  		if ( obj instanceof RegNode ) {
  			RegNode child = (RegNode)obj;
  			child.traverse(out);
  		}
  	}
  }

  // recursive function to print out the super parents of current hives
  private void superParent(PrintWriter out) {
  	RegNode node = this.getParent();
  	if ( node != null ) { //not yet at the highest level
  		//super parent node
  		node.superParent(out);
  		// The root's name is never written, so paths start below it.
  		if ( node.getParent() != null ) //if true its not the root and is printed
  			out.print(node.getName() + "\\");
  	}
  }
  // recursive function to build the path of the super parents of current hives
  private synchronized String printPath() {
        // A static buffer shared by all nodes; it is reset here and not guarded across separate
        // nodes.
        _stringOut = new String();
        return this.superParent();
  }
  private String superParent() {
    RegNode node = this.getParent();
    if ( node != null ) { //not yet at the highest level
      //super parent node
      node.superParent();
      if ( node.getParent() != null ) { //if true its not the root and is printed
        if( node.getParent() != null )
        this._stringOut = this._stringOut + node.getName() + "\\";
      }
    }
    return _stringOut;
  }

  /**
   * Only child nodes are written; values held directly on this node are not stored.
   */
  public void traverseChildren(PrintWriter out)  {
  	Iterator iter = this.entrySet().iterator();
  	while (iter.hasNext()) {
  		Map.Entry entry = (Map.Entry) iter.next();
  		Object key = entry.getValue();
  		if ( key instanceof RegNode ) {
  			((RegNode)key).traverse(out); //for the hive
  		}
  	}
 	}

	// Escapes backslashes and newlines for storage
  public static String toStorage(String text)
  {
    // Backslashes are doubled first so a newline's "\\n" escape is not doubled again: "a\\b" plus
    // newline becomes "a\\\\b\\n".
    Perl5Util util = new Perl5Util();
    String sub = text;
    sub = util.substitute("s#\\\\#\\\\\\\\#g",sub);//translate '\' = '\\'
    sub = util.substitute("s#(\n)#\\\\n#g",sub);//translate newline = '\n'
    return sub;
  }

  public static String fromStorage(String text)
  {
    // Escapes are read left to right, so "\\n" (an escaped backslash and n) stays literal.
    StringBuffer sub = new StringBuffer();
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      char d = (c == '\\' && i + 1 < text.length()) ? text.charAt(i + 1) : 0;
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

}  // end RegNode class
