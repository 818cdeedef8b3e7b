/*
 * Holder pairing a name and path with a resolved flag and a node; the constructor sets all four
 * public fields.
 */
package coldfusion.compiler;

class CFCResolutionInfo {

	public CFCResolutionInfo(String cfcName, String cfcPath, boolean isResolved, Node node) {
	    this.cfcName        = cfcName;
	    this.cfcPath        = cfcPath;
	    this.isResolved     = isResolved;
	    this.node           = node;
	}
	
    public String   cfcName;
    public String   cfcPath;
    public boolean  isResolved  = false;
    public Node     node;
}
