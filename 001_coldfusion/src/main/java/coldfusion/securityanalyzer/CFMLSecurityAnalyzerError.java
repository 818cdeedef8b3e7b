/*
 * Carries one security-analyzer finding as a validation exception: rule name, message, source
 * file, severity type and position. Its equality is used to match findings against an ignore list,
 * and its JSON form is used for reporting.
 */
package coldfusion.securityanalyzer;

import coldfusion.compiler.Node;
import coldfusion.compiler.validation.CFMLValidationException;

import com.restfb.json.JsonObject;

import java.io.File;
import java.util.Collection;

public class CFMLSecurityAnalyzerError extends CFMLValidationException {

	String name;

	String desc;

	File page;

	String filename;

	String filepath;

	String type; //error/ warning

	String vulnerablenode;

	String referencetype;

	int beginColumn;

	int endColumn;

	/**
	 * The file name and absolute path stay null when page is null, as happens when the validator
	 * reports a finding without a node.
	 */
	public CFMLSecurityAnalyzerError(String name, String desc, File page, String warningtype) {
		this.name = name;
		this.desc = desc;
		this.page = page;
		if (null != page) {
			this.filename = page.getName();
			this.filepath = page.getAbsolutePath();
		}
		this.type = warningtype;
	}

	/**
	 * Two findings match when file name, path, begin line, rule name and type agree; description
	 * and columns are not compared, so a finding on another column of the same line still matches.
	 */
	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof CFMLSecurityAnalyzerError)) {
			return false;
		}
		CFMLSecurityAnalyzerError err = (CFMLSecurityAnalyzerError) other;
		return err.filename.equals(this.filename) && err.filepath.equals(this.filepath) && err.getBeginLine() == this.getBeginLine() && err.name.equals(this.name) && (this.type.equals(err.type));
	}

	public void collectValidationResult(CFMLValidationException error) {
	}

	public Collection getValidationResult() {
		return null;
	}

	public void reset() {
	}

	public String getName() {
		return this.name;
	}

	public String getFilename() {
		return this.filename;
	}

	@Override
	public String getDescription() {
		return this.desc;
	}

	@Override
	public String getFeatureName() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getCategory() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The begin and end columns come from this class's own fields, while the line numbers and the
	 * plain column come from the superclass accessors.
	 */
	public JsonObject toJson() {
		JsonObject jobj = new JsonObject();
		jobj.put("Error", this.getName());
		jobj.put("errormessage", this.getDescription());
		jobj.put("beginline", this.getBeginLine());
		jobj.put("endline", this.getEndLine());
		jobj.put("begincolumn", beginColumn);
		jobj.put("endcolumn", endColumn);
		jobj.put("column", this.getColumn());
		jobj.put("filename", this.getFilename());
		jobj.put("path", this.filepath);
		jobj.put("vulnerablecode", this.vulnerablenode);
		jobj.put("referencetype", this.referencetype);
		jobj.put("type", this.type);
		return jobj;
	}

	@Override
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVulnerablenode(String node) {
		this.vulnerablenode = node;
	}

	public void setReferencetype(String node) {
		this.referencetype = node;
	}
	
	/**
	 * The begin column is taken from the node's first token and the end column from its last, so a
	 * multi-token node is spanned from start to end.
	 */
	public void setColumnNumbers(Node node) {
		this.beginColumn = node.getStartToken().beginColumn;
		this.endColumn = node.getEndToken().endColumn;
	}

	public void setBeginColumn(int beginColumn) {
		this.beginColumn = beginColumn; 
	}

	public void setEndColumn(int endColumn) {
		this.endColumn = endColumn; 
	}
}
