/*
 * Holds one process-wide registry tree rooted at a RegNode. load reads the tree once from a file
 * with RegReader. store writes it back through traverseChildren. get, getAll, set and delete pass
 * a branch path to the root node. set, load, store and delete are synchronized on the single
 * instance.
 */
package coldfusion.tagext.lang;

import coldfusion.serverless.ServerlessUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Map;

public class RegMgr {
	private File _file = null;
	private RegNode _root = null;
	private Map _att;
	private static RegMgr _rmgr = null;
	private static boolean _loaded = false;

	private RegMgr() {
	}

	public Map dump() {
		return _root;
	}

	/**
	 * Creates the single instance on first call and returns that same instance afterwards.
	 */
	public static RegMgr getInstance() {
		if (_rmgr == null) {
			_rmgr = new RegMgr();
		}

		return _rmgr;
	}

	public synchronized void load(File f) {
		// open reg file f
		_file = f;
		RegReader rr;
		if (_root == null) {
			try {
				rr = new RegReader(_file);
				_root = rr.load();
				_loaded = true;
			} catch (IOException ioe) {
				// On a read failure _root stays null and isLoaded keeps returning false.
				ioe.printStackTrace();
			}
		}

		return;
	}

	public synchronized void store(File f) {
		// In a Lambda environment this overload writes nothing.
		if (ServerlessUtil.isLambdaEnv()) {
			return;
		}
		try {
			PrintWriter out = null;
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(f))));

			if (_root != null)
				_root.traverseChildren(out);
			out.println();
			out.flush();
			out.close(); 
		} catch (Exception ioe) {
			ioe.printStackTrace();
			throw new RegistryException("Error while storing");
		}
		return;
	}

	/**
	 * Writes to the file most recently passed to load.
	 */
	public synchronized void store() {
		try {
			PrintWriter out = null;
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(_file))));

			if (_root != null)
				_root.traverseChildren(out);

			out.flush();
			out.close();
		} catch (Exception ioe) {
			ioe.printStackTrace();
			throw new RegistryException("Error while storing");
		}
		return;
	}

	public boolean isLoaded() {
		return _loaded;
	}

	public void setAttributes(Map m) {
		_att = m;
	}

	public synchronized void set(String branch, String entry, String value,
			String type) {
		// Defaults: the type becomes "string". A null value becomes "" for string or key types and
		// "0" for dword; other types keep null.
		if (type == null)
			type = "string";
		if (value == null) {
			if (type.equalsIgnoreCase("string") == true
					|| type.equalsIgnoreCase("key") == true) {
				value = "";
			} else if (type.equalsIgnoreCase("dword")) {
				value = "0";
			}
		}

		if (_root == null) {
			// The first set on an empty registry creates the root from what RegNode.popLeft
			// returns for the branch.
			_root = new RegNode(RegNode.popLeft(branch));
		}
		_root.doSet(branch, entry, value, type);
	}

	/**
	 * Returns null when nothing is loaded. A missing branch under a loaded root throws
	 * NodeNotFoundException.
	 */
	public Map getAll(String branch, String type) throws NodeNotFoundException {
		Map ret = null;
		if (_root != null) {
			try {
				ret = _root.doGetAll(branch);
			} catch (NodeNotFoundException e) {
				throw e;
			}
		}
		return ret;
	}

	public Object get(String branch, String entry, String type) {
		Object ret = null;
		if (_root != null) {
			try {
				// A missing branch yields null here instead of an exception.
				ret = _root.doGet(branch, entry, type);
			} catch (NodeNotFoundException e) {
			}
		}
		return ret;
	}

	// Throws NodeNotFoundException when the branch does not exist
	public synchronized void delete(String branch, String entry)
			throws NodeNotFoundException {
		if (_root != null) {
			try {
				// A null entry deletes the whole branch; otherwise only that entry is removed.
				if (entry == null) {
					_root.doDelete(branch);
				} else {
					_root.doDelete(branch, entry);
				}
			} catch (NodeNotFoundException e) {
				throw e;
			}
		}
		return;
	}
}
