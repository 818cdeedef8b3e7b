/*
 * Holds a registry tree in memory, where each node maps names either to Pair entries (a value with
 * a type) or to child RegNode subkeys. Paths such as "A\B\C" are resolved one segment at a time:
 * popLeft takes the first segment and popRight the rest. doSet, doGet, doGetAll and both doDelete
 * methods recurse down the path, each node handling its first segment and handing the remainder to
 * the child. doSet creates missing nodes, while the others throw NodeNotFoundException. traverse
 * writes a subtree in the line format RegReader parses, with toStorage escaping values and
 * fromStorage undoing it.
 */
package coldfusion.tagext.lang;

import coldfusion.util.FastHashtable;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Cross Platform tree based Registry implementation
 * 
 * Encoding values - Paths use "\" as a separator - A subkey is written as
 * "name:count" - An entry is written as "name:\t\tvalue;\ttype" - The only
 * characters that need to be encoded are backslashes and EOL's. These are
 * replaced for storage
 * 
 */
public class RegNode extends FastHashtable
{
    /**
     * Key under which the parent stores this node; it is also written in path headers.
     */
    private String _name = null;

    /**
     * Null for a root; superParent and printPath stop climbing here, and a root's name never
     * appears in printed paths.
     */
    private RegNode _parent = null;

    /**
     * Scratch buffer for printPath; it is static, so every RegNode shares it, and printPath
     * empties it before superParent() appends to it.
     */
    private static String _stringOut = null;

    public RegNode(String name, RegNode parent)
    {
        _name = name;
        _parent = parent;
    }

    /**
     * A node built this way has no parent and acts as a root.
     */
    public RegNode(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public RegNode getParent()
    {
        return _parent;
    }

    /**
     * An entry value. It holds the raw text, its escaped storage form computed once by toStorage
     * at construction, and the type, which doSet sets to REG_SZ or REG_DWORD.
     */
    public class Pair
    {
        private String _value = null;

        private String _evalue = null;

        private String _type = null;

        public Pair(String value, String type)
        {
            _value = value;
            _evalue = RegNode.toStorage(value);
            _type = type;
        }

        public String getValue()
        {
            return _value;
        }

        public String getEncodedValue()
        {
            return _evalue;
        }

        public String getType()
        {
            return _type;
        }

        public String toString()
        {
            String tmp = _value + "\t" + _type;
            return tmp;
        }
    }

    /**
     * Returns the path after its first segment, or null when only one segment exists; e.g. "A\B\C"
     * gives "B\C" and "A" gives null. An empty string makes nextToken throw
     * NoSuchElementException.
     */
    public static String popRight(String s) {
	StringTokenizer st = new StringTokenizer(s, "\\");
	String top = st.nextToken();
	if (s.length() > top.length())
	    return s.substring(top.length() + 1);
	else {
	    return null;
	}
    }

    /**
     * Returns the first segment, e.g. "A" for "A\B\C". A null path, or one with no segment such as
     * "", gives null, which the recursive methods read as having reached the target node.
     */
    public static String popLeft(String s)
    {
        if (s == null) {
            return null;
        }
        StringTokenizer st = new StringTokenizer(s, "\\");
        if (st.hasMoreTokens())
        {
            return st.nextToken();
        }
        return null;
    }

    /**
     * Sets entry at branch below this node and creates any missing intermediate nodes. With type
     * "key" the entry is a subkey: an existing subnode is kept, anything else under that name is
     * replaced by a new node, and a non-empty value becomes the subkey's default value under the
     * empty name. Any other type stores a Pair: "dword" or "REG_DWORD" (any case) gives REG_DWORD,
     * and everything else gives REG_SZ. Each node on the path is locked in turn.
     */
    public synchronized void doSet(String branch, String entry, String value, String type)
    {
        String top = popLeft(branch);

        if (top == null) // we have entry
        {
            if (!type.equalsIgnoreCase("key"))
            {
                String t;
                if (type.equalsIgnoreCase("dword") || type.equalsIgnoreCase("REG_DWORD"))
                {
                    t = "REG_DWORD";
                    try
                    {
                        // A value parseInt rejects is stored as "0"; e.g. "42" is kept, but "abc"
                        // or "0x10" becomes "0".
                        Integer.parseInt(value);
                    }
                    catch (Exception e)
                    {
                        value = "0";
                    }
                }
                else
                {
                    t = "REG_SZ";
                }
                put(entry, new Pair(value, t));

            }
            else
            // key
            {
                Object obj = get(entry);
                RegNode nd = null;
                if (obj == null)
                {
                    nd = new RegNode(entry, this);
                    put(entry, nd);
                }
                else if (obj instanceof RegNode)
                {
                    nd = (RegNode) obj;
                }
                else
                {
                    nd = new RegNode(entry, this);

                    put(entry, nd);
                }

                // if there is data inside the key
                if (value != null && value.length() != 0)
                {
                    nd.put("", new Pair(value, "REG_SZ"));
                }
            }
        }
        else
        // keep walking
        {
            // A missing segment is created and the rest of the path is handed to it; the cast
            // expects a subnode under that name.
            RegNode node = (RegNode) get(top);
            if (node == null)
            {
                RegNode nunode = new RegNode(top, this);
                put(top, nunode);

                nunode.doSet(popRight(branch), entry, value, type);
            }
            else
            {
                node.doSet(popRight(branch), entry, value, type);
            }
        }
    }

    /**
     * Reads entry at branch. A REG_SZ Pair yields its String, a REG_DWORD Pair an Integer, a Pair
     * of any other type "", and a subkey its default value. A missing entry or path segment throws
     * NodeNotFoundException, whose detail is printPath, then "|", then the remaining branch.
     */
    public Object doGet(String branch, String entry, String type) throws NodeNotFoundException
    {
        String top = popLeft(branch);
        Object ret = null;
        Pair p = null;

        if (top == null)
        {
            Object obj = get(entry);
            if (obj instanceof Pair)
            {
                p = (Pair) get(entry);
                if (p.getType().equalsIgnoreCase("REG_SZ"))
                {
                    ret = p.getValue();
                }
                else if (p.getType().equalsIgnoreCase("REG_DWORD"))
                {
                    try
                    {
                        // decode also accepts hex, e.g. "0x1F" gives 31; text it cannot parse
                        // surfaces as RegistryException.
                        ret = Integer.decode(p.getValue());
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                        throw new RegistryException("Invalid Value");
                    }
                }
                else
                {
                    ret = "";
                }
                return ret;
            }
            else if (obj instanceof RegNode)
            {
                // A subkey's default value is the Pair under the empty name, or "" when there is
                // none.
                Object pobj = ((RegNode) obj).get("");
                if (pobj != null)
                {
                    p = (Pair) pobj;
                    ret = p.getValue();
                }
                else
                {
                    ret = "";
                }
                return ret;
            }
            else
            {
                throw new NodeNotFoundException("Registry Path not found: ", printPath() + "|" + branch);

            }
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
     * Returns the node at branch itself rather than a copy, so its values are the live Pairs and
     * subnodes; an empty or null branch returns this node.
     */
    public Map doGetAll(String branch) throws NodeNotFoundException
    {
        String top = popLeft(branch);

        if (top == null)
        {
            return this;
        }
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
     * Removes entry, whether Pair or subkey, from the node at branch; a missing path segment
     * throws NodeNotFoundException.
     */
    public synchronized void doDelete(String branch, String entry) throws NodeNotFoundException
    {
        String top = popLeft(branch);

        if (top == null)
        {
            remove(entry);
        }
        else
        {
            RegNode node = (RegNode) get(top);
            if (node == null)
            {
                throw new NodeNotFoundException("Registry path not found: ", printPath() + "|" + branch);
            }
            else
            {
                node.doDelete(popRight(branch), entry);
            }
        }
    }

    /**
     * Removes the last segment of branch, with its whole subtree. A single segment such as "A" is
     * removed from this node, while "A\B" descends into A and removes B there.
     */
    public synchronized void doDelete(String branch) throws NodeNotFoundException
    {
        String top = popLeft(branch);

        // This tests the remaining path rather than the first segment, so the recursion stops one
        // level above the node to remove.
        if (popRight(branch) == null)
        {
            remove(branch);
        }
        else
        {
            RegNode node = (RegNode) get(top);
            if (node == null)
            {
                throw new NodeNotFoundException("Registry path not found: ", printPath() + "|" + branch);
            }
            else
            {
                node.doDelete(popRight(branch));
            }
        }
    }

    // Writes this node and its subtree to the given writer
    public synchronized void traverse(PrintWriter out)
    {
        // Write all children Pairs before writing children nodes
        out.println(); // Seperates Nodes conveniently
        // The header lists the ancestors below the root, then this node with its Pair and subnode
        // count combined; e.g. B under root R and A, holding one Pair and one subkey, prints
        // "A\B:2".
        superParent(out);
        out.println(getName() + ":" + size());

        for (Iterator iter = entrySet().iterator(); iter.hasNext();)
        {
            Object key = ((Map.Entry) iter.next()).getKey();
            Object obj = get(key);
            if (obj instanceof Pair)
            {
                Pair p = (Pair) obj;
                // The escaped form keeps a value containing newlines on one line; fromStorage
                // restores it when reading.
                out.println(key + ":\t\t" + p.getEncodedValue() + ";\t" + p.getType());
            }
        }

        // Now write all children RegNodes
        for (Iterator iter = entrySet().iterator(); iter.hasNext();)
        {
            Object key = ((Map.Entry) iter.next()).getKey();
            Object obj = get(key);
            if (obj instanceof RegNode)
            {
                ((RegNode) obj).traverse(out);
            }
        }
    }

    // Prints parents top to bottom, leaving out the root. Called by traverse
    private void superParent(PrintWriter out)
    {
        RegNode node = getParent();
        if (node != null)
        {
            node.superParent(out);
            if (node.getParent() != null)
            {
                // Only write the '\'
                out.print(node.getName() + "\\");
            }
        }
    }

    /**
     * Builds the same ancestor prefix as superParent(out) in _stringOut for NodeNotFoundException
     * details; e.g. for B under root R and A it returns "A\", without B's own name.
     */
    private synchronized String printPath()
    {
        _stringOut = new String();
        return superParent();
    }

    /**
     * Recurses before appending, so names come out outermost first; returns the shared buffer as
     * built so far.
     */
    private String superParent()
    {
        RegNode node = getParent();
        if (node != null)
        {
            node.superParent();
            if (node.getParent() != null)
            {
                if (node.getParent() != null)
                {
                    _stringOut += node.getName() + "\\";
                }
            }
        }
        return _stringOut;
    }

    /**
     * Traverses each child subnode but writes neither a header nor Pairs for this node itself.
     */
    public void traverseChildren(PrintWriter out)
    {
        for (Iterator iter = entrySet().iterator(); iter.hasNext();)
        {
            Object obj = ((Map.Entry) iter.next()).getValue();
            if (obj instanceof RegNode)
            {
                ((RegNode) obj).traverse(out);
            }
        }
    }

    // The only characters that need to be encoded are
    // backslashes and EOL's.
    public static String toStorage(String s)
    {
        Perl5Util util = new Perl5Util();

        String sub = s;
        // Backslashes are escaped before newlines are rewritten, so the backslash that stands for
        // a newline is not escaped a second time; carriage returns are left unchanged.
        sub = util.substitute("s#\\\\#\\\\\\\\#g", sub);

        sub = util.substitute("s#(\n)#\\\\n#g", sub);

        return sub;
    }

    // Reverses the encoding done by toStorage.
    public static String fromStorage(String s)
    {
        // Escapes are read left to right, so "\\n" (an escaped backslash and n) stays literal.
        StringBuffer sub = new StringBuffer();
        // A backslash followed by n or by another backslash is one escape, and both characters are
        // consumed. Any other backslash is copied as is, so "C:\tmp" keeps its backslash, and
        // backslash-n inside "x\ny" becomes a newline.
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // 0 marks that no character follows, so a trailing backslash matches neither escape.
            char d = (c == '\\' && i + 1 < s.length()) ? s.charAt(i + 1) : 0;
            if (d == 'n' || d == '\\')
            {
                sub.append(d == 'n' ? '\n' : '\\');
                i++;
            }
            else
            {
                sub.append(c);
            }
        }

        return sub.toString();
    }
}
