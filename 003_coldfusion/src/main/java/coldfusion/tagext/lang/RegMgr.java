package coldfusion.tagext.lang;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Map;

//interface for reading and writing the registry file

public class RegMgr {
	
	private File _file = null;
	private RegNode _root = null;
	private Map _att;
	/**
	 * Lazy singleton created without locking, so concurrent first calls may each build an
	 * instance.
	 */
	private static RegMgr _rmgr = null;
	private static boolean _loaded = false;
	
	private RegMgr() {}
	
	/**
	 * Returns the live root tree, not a copy; null until a load or set.
	 */
	public Map dump(){
		return _root;
	}
	
	
	public static RegMgr getInstance() {
		if ( _rmgr == null )
			_rmgr = new RegMgr();
		return _rmgr;
	}
	
	/**
	 * Loads only when no tree exists yet; later calls change the target file but keep the tree in
	 * memory.
	 */
	public synchronized void load(File file)  {
		_file = file;
		if (_root == null) {
			try {
				RegReader rr = new RegReader(_file);
				_root = rr.load();
				_loaded = true;
			}
			catch ( IOException e )  {
				e.printStackTrace();
			}
		}
	}
	
	public synchronized void store(File file) {
		try {
			PrintWriter out = null;
			// Writes the tree and then a trailing blank line; the no-argument store() leaves that
			// line out.
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file))));
			if ( _root != null ) {
				_root.traverseChildren(out);
			}
			out.println();
			out.flush();
			out.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new RegistryException("Error while storing");
		}
	}
	
	//writes the registry back to the file it was loaded from
	public synchronized void store()	{
		try {
			PrintWriter out = null;
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(_file))));
			if ( _root != null ) {
				_root.traverseChildren(out);
			}
			out.flush();
			out.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new RegistryException("Error while storing");
		}
	}
	
	public boolean isLoaded() {
		return _loaded;
	}
	
	public void setAttributes(Map attributes) {
		_att = attributes;
	}
	
	//defaults: type "string"; missing value is "" for string and key, "0" for dword
	//type: string, key, dword
	public synchronized void set(String branch, String entry, String value, String type)  {
		
		//set defaults for convenience
		if ( type == null )
			type = "string";
		
		// This else binds to the inner if, so "0" is never chosen for dword here; doSet turns
		// non-integer dwords into "0" instead.
		if (value == null )
			if ( type.equalsIgnoreCase("string") || type.equalsIgnoreCase("key") )
				value = "";
		else if ( type.equalsIgnoreCase("dword") )
			value = "0";
		
		// The first set creates the root named after the branch's first token, and doSet then
		// walks the whole branch beneath that root.
		if ( _root == null )
			_root = new RegNode(RegNode.popLeft(branch));
		_root.doSet(branch, entry, value, type);
	}
	
	public Map getAll(String branch, String type) throws NodeNotFoundException {
		Map ret = null;
		if ( _root != null )
			try  {
				ret = _root.doGetAll(branch);
			}
		catch (NodeNotFoundException e) {
			throw e; //pass it on up the chain
		}
		return ret;
	}
	
	//returns the value of the entry if found
	//if the path is invalid, returns null
	public Object get(String branch, String entry, String type)  {
		Object ret = null;
		if ( _root != null )
			try  {
				ret = _root.doGet(branch, entry, type);
			}
		catch (NodeNotFoundException e) {
		}
		return ret;
	}
	
	public synchronized void delete(String branch, String entry) throws NodeNotFoundException {
		if ( _root != null )
			try {
				if ( entry == null )
					_root.doDelete(branch);
				else
					_root.doDelete(branch, entry);
			}
		catch (NodeNotFoundException e) {
			throw e;
		}
	}

}
