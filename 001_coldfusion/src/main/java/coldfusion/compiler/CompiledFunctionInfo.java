/*
 * Public data holder whose only logic is the remote-access check on its attribute table.
 */
package coldfusion.compiler;

import coldfusion.util.CaseInsensitiveHashtable;

import java.util.ArrayList;

public class CompiledFunctionInfo {

	public String	 functionName;
	public String	 parentName;
	public CaseInsensitiveHashtable attributes = null;
	public ArrayList<CaseInsensitiveHashtable> arguments  = null;

	/**
	 * True only when the value under access equals remote, ignoring case; a missing table or value
	 * gives false.
	 */
	public boolean isRemote(){
		if(attributes == null){
			return false;
		}

		Object obj = attributes.get("access");
		if(obj!= null && obj.toString().equalsIgnoreCase("remote"))
			return true;
		return false;
	}
}
