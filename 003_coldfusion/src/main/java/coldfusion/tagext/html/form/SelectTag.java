package coldfusion.tagext.html.form;

import coldfusion.runtime.Array;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.tagext.validation.IllegalQueryColumnException;
import coldfusion.tagext.validation.IllegalSwitchValueException;
import coldfusion.util.RuntimeWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * 
 * This is the internal class implementation of the _cf_select tag. 
 * 
 * 
 */
public class SelectTag extends FormChildTag implements BodyTag {
	// Attributes
	protected List selected = new Array(1);
	protected boolean multiple = false;
	protected String display;
	protected String value;
	protected String group;
	protected String queryName;
	protected QueryTable query;
	protected String queryPosition = "ABOVE";
	protected Array htmlOptions = new Array(1);
	
	private SelectTagData tagData;
	
	static Pattern optionPattern = null;
	static Pattern valuePattern = null;
	static Pattern iconPattern = null;

	static {
		try {
			PatternCompiler compiler = new Perl5Compiler();
			optionPattern = compiler.compile("(<option[^>]*>)([^<]*)(</option>)?", 32769);
			valuePattern = compiler.compile("(value=)((([\"]+)([^\">]+)([\"]+))|(([']+)([^'>]+)([']+))|([^> ]+))", 32769);
			iconPattern = compiler.compile("(icon=)((([\"]+)([^\">]+)([\"]+))|(([']+)([^'>]+)([']+))|([^> ]+))", 32769);
		}
		catch (MalformedPatternException e) {
			throw new RuntimeWrapper(e);
		}
	}

	public static ArrayList queryPositionValues = new ArrayList (2);
	static {
		queryPositionValues.add("ABOVE");
		queryPositionValues.add("BELOW");
	}
	
	/**
	 * Default constructor.
	 */
	public SelectTag() {
		// The FormTag class is looked up once and kept in the static field; concurrent first calls
		// just repeat the lookup.
		super(formTagClass==null?(formTagClass = classForName("coldfusion.tagext.html.form.FormTag")):formTagClass);
		this.setType("SELECT");
	}

	/**
	 * Set the name of the select field. 
	 * @param name The name of the field.
	 */
	public void setName(String name) {
		super.setName(name.trim());
		}

	/**
	 * Set the label of the select field. 
	 * @param label The label of the field.
	 */
	public void setLabel(String label) {
		super.setLabel(label);
			}

	/**
	 * Set the required property of the select field. 
	 * @param required True if required, else false.
	 */
	public void setRequired(boolean required){
		super.setRequired(required);
		}
		
	/**
	 * Set the Message to be returned if the field fails validation.
	 * @param message The contents of the message.
	 */

	public void setMessage(String message){
		super.setMessage(message);
		}

	/**
	 * Set the function to be called when validation fails.
	 * @param onError The function to be called.
	 */
	public void setOnerror(String onError){
		super.setOnError(onError);
		}


	/**
	 * Set the function to be called for client validation.
	 * @param onValidate The function to be called.
	 */
	public void setOnvalidate(String onValidate){
		super.setOnValidate(onValidate);
		}

	/**
	 * Set if multiple is enabled.
	 * @param multiple True if multiple is enabled, else false.
	 */

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	/**
	 * Set the name of the QueryTable for the select field.
	 * @param name The name of the QueryTable.
	 */
	public void setQuery(String name) {
		// The name is looked up in the page's scopes; anything other than a QueryTable rejects the
		// attribute.
		Object object = this.pageContext.findAttribute(name);

		if (object instanceof QueryTable) {
			this.queryName = name;
			query = (QueryTable) object;
		}
		else {
			throw new InvalidTagAttributeException("CFSelect", "Query", name);
		}
	}

	/**
	 * Set the display field for the select field.
	 * @param display The name of the column to use for the displayed option text.
	 */
	public void setDisplay(String display) {
		// Column names are stored in upper case. If no value column is set yet, the display column
		// is also used for the value, and setValue does the reverse.
		this.display = display.toUpperCase().trim();
		
		if (value == null) {
			value = this.display;
		}
	}

	/**
	 * Set the value field for the select field.
	 * @param value The name of the column to use for the select box values.
	 */
	public void setValue(String value) {
		this.value = value.toUpperCase().trim();
		if (display == null) {
			display = this.value;
		}
	}

	/**
	 * Set the group field for the select field.
	 */
	public void setGroup(String group) {
		this.group = group.trim().toUpperCase();
	}

	/**
	 * Set the selected option. Handles single or multiple select options.
	 * @param values The option to be selected or a comma separated list of options to select.
	 * Selected values are case insensitive.
	 */
	public void setSelected(String values) {
		// The comma-separated list is lowercased entry by entry, so the later lookups can compare
		// case-insensitively.
		List list = CFPage.ListToArray(values);
		selected = new Array(1);
		for(int i=0; i<list.size(); i++){
			selected.add(list.get(i).toString().toLowerCase());
		}

	}

	/**
	 * Set the position of generated options.
	 * @param position ABOVE or BELOW the options given in the tag body.
	 */
	public void setQueryPosition(String position) {

		if (queryPositionValues.indexOf(position.trim().toUpperCase()) == -1) {
			
			throw new IllegalSwitchValueException("CFSelect", "QueryPosition", position, queryPositionValues);
		}

		this.queryPosition = position.trim().toUpperCase();
	}

	/**
	 * Set the passthrough.
	 * @param passthrough String of extra attributes for the select tag.
	 */
	public void setPassthrough(String passthrough) {
		super.setPassthrough(passthrough);
	}

	private void outputOptions() {

		if (query != null) {
			try {
				String currentGroupValue = null;
				query.beforeFirst();

				while (this.query.next()) {
					//Check to see if there is a group property
					if(group != null && query.getObject(group)!=null && ! query.getObject(group).toString().equals(currentGroupValue)) {
						//If not the first group
						if(currentGroupValue != null)
							out.write("</optgroup>\n");
						//Create a new optgroup tag
						currentGroupValue = query.getObject(group).toString();
						out.write("<optgroup label=\"" + encodeHtml(currentGroupValue) +"\">\n");
					}

					String thisValue = query.getObject(value) == null? "": query.getObject(value).toString();
					String thisDisplay = query.getObject(display) == null? "" : query.getObject(display).toString();
									
					// Matching is case-insensitive only because setSelected stores lowercase
					// entries and the row value is lowercased here too.
					if(selected != null && selected.indexOf(thisValue.toLowerCase()) != -1) {
							//values are the same, write this as selected
							out.write("    <option value=\""+encodeHtml(thisValue)+"\" selected=\"selected\">"+encodeHtml(thisDisplay) + "</option>\n");
						}
					else {
						out.write("    <option value=\""+encodeHtml(thisValue)+"\">"+encodeHtml(thisDisplay) + "</option>\n");
					}
				}

				// Closes the last optgroup; with no group attribute, or no row with a non-null
				// group value, nothing was opened.
				if(currentGroupValue != null)
					out.write("</optgroup>\n");
			}
			catch (IOException ignored) {
			}
		}
	}

	/**
	 * Escapes the five characters that could end an attribute value or start markup, e.g. a&"b
	 * becomes a&amp;&quot;b. A null argument throws NullPointerException.
	 */
	private static String encodeHtml(String text) {
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	

	/**
	 * Builds the option list for the non-HTML formats as maps with label, data, icon and selected
	 * keys. Query rows come first, optionally nested in group maps whose data is a Vector of rows.
	 * Body options are then put before them when queryPosition is BELOW, or after them when it is
	 * ABOVE.
	 */
	Vector getMergedOptions() {
		Vector data = new Vector();
		Vector optionsFromQuery = new Vector();
		HashMap last = null;
		
		if ( query != null) 
		{
			query.beforeFirst();

			while (this.query.next()) 
			{	
				HashMap ht = new HashMap();
				// Null cells become an empty string, so a row with a null value still gets an
				// option.
				ht.put("data", query.getObject(value) == null? "": query.getObject(value).toString());
				ht.put("label", query.getObject(display) == null? "" : query.getObject(display).toString());
				ht.put("icon", null);
				if(selected == null)
					ht.put("selected", null);
				else
					ht.put("selected", 	(selected.indexOf((query.getObject(value) == null? "": query.getObject(value).toString().toLowerCase())) != -1) ?
											"true" : "false");
				
				// Grouping is skipped for the flash format, so there every row is a flat entry.
				if(group != null && ! _parentFormTag.format.equalsIgnoreCase("flash") )
				{
					//Check to see if there is a group property
					String thisgroup= query.getObject(group) == null? "" : query.getObject(group).toString() ;
					// A new group starts whenever the label differs from the previous row's,
					// ignoring case. Rows must be ordered by group for each label to appear once.
					if( last == null || !last.get("label").toString().equalsIgnoreCase(thisgroup)) 
					{
						//Create a new optgroup tag
						last = new HashMap();
						last.put("label", thisgroup);
						last.put("data", new Vector());
						((Vector)last.get("data")).add(ht);
						data.add(last);
					}
					else
					{
						((Vector)last.get("data")).add(ht);
					}
				}
				else 
				{
					data.add(ht);
				}
			}

			
		}
		
		if (htmlOptions != null) 
		{
		
			// Inserting at i in order keeps the body options in their written order at the front
			// of the list.
			if(!queryPosition.equalsIgnoreCase("ABOVE")) 
			{
				for (int i=0; i<htmlOptions.size(); i++) 
				{
						data.add(i, htmlOptions.get(i));
				}
			}
			else
			{
				data.addAll(htmlOptions);
			}
		}
		
		return data;
	}

	/**
	 * Initialize the tag's state.
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {

		
		//if there is a field to pull data from, there must be a query
		if (query == null && (display != null || value != null || group != null)) {
			throw new IllegalAttributeValueException("CFSELECT", "query", "The 'Query' attribute must be defined if the 'Value', 'Display', or 'Group' attributes are defined.");
		}

		
		if (query != null && display == null && value == null) {
			throw new IllegalAttributeValueException("CFSELECT", "query", "If the 'Query' attribute is defined the 'Value' or 'Display' attribute must also be defined.");
		}

		if(display!= null && query.findColumn(display) == 0) {
			throw new IllegalQueryColumnException(this.queryName, "CFSelect", "Display");
		}
		
		if(group!= null && query.findColumn(group) == 0) {
			throw new IllegalQueryColumnException(this.queryName, "CFSelect", "Group");
		}

		if(value!= null && query.findColumn(value) == 0) {
			throw new IllegalQueryColumnException(this.queryName, "CFSelect", "Value");
		}
		
		//Check if the value of this field should be preserved
		if(_parentFormTag.preserveData) {
			Scope formTabScope = (Scope) ((NeoPageContext) pageContext).SymTab_findBuiltinScope( "FORM" );
		    if( formTabScope.containsKey(this.name) ) {
			   	this.setSelected(formTabScope.get(this.name).toString());
		    }
		}	
		
		_parent = findFormParent();

		// The data object copies the tag's fields now, so the attributes must be validated before
		// this point. Its merged options are set again in doEndTag once the body has been parsed.
		tagData = new SelectTagData(this);
		_parent.addChild(tagData);

		this.setType("SELECT");

		if(_parentFormTag.format.equals("HTML")) {
			try {
				out.write("<select name=\"" + this.name + "\"");
				
				if(multiple)
				{
					out.write(" multiple=\"multiple\"");
				}

				if (passthrough != null) {
					out.write(" " + passthrough);
				}
				
				Iterator i = props.keySet().iterator();
		 		String thisKey;
		 		String thisValue;
 				while (i.hasNext())
 				{
 					thisKey = String.valueOf(i.next());
 					thisValue = String.valueOf(props.get(thisKey));
					 
					// Properties with empty values are left out of the select element.
					if(thisValue.length() > 0 ) {
 						out.write(" " + thisKey.toLowerCase() + "=\""+thisValue+"\" ");
 					}
 				}
				out.write(">\n");
			}
			catch (IOException ignored) {
			}
			
			// Query options above the body are written here, before the body is copied out; BELOW
			// options are written in doAfterBody.
			if (queryPosition.toUpperCase().equals("ABOVE") && query != null) {
				outputOptions();
			}
		}
		return (EVAL_BODY_BUFFERED);
	}


	/**
	 * Determine if the body should be evaluated again or ignored.
	 * @see javax.servlet.jsp.tagext.BodyTag#doAfterBody()
	 */
	public int doAfterBody() throws JspException {
 		// For non-HTML formats the buffered body is not written out. Its option tags are parsed
 		// into maps in htmlOptions instead. The label and the default data are the option text.
 		if(!_parentFormTag.format.equals("HTML")) {
			String origBuffer = bodyContent.getString();
			int matchOffset = 0;
			int matchEnd  = origBuffer.length();
			
			Perl5Matcher pm= new Perl5Matcher();				 
			
			Perl5Matcher _tempPatternMatcher = new Perl5Matcher();	
			
			
			// Each pass searches only the text after the previous match, so matchOffset moves
			// forward by the match's end within that substring. A match with fewer than 3 groups
			// leaves the offset unchanged.
			while(pm.contains(origBuffer.substring(matchOffset,matchEnd),optionPattern)) {
					Object thisOption = pm.getMatch();
					int groups = ((MatchResult)thisOption).groups();
					if(groups >=3) {
						HashMap ht = new HashMap();
						ht.put("label", ((MatchResult)thisOption).group(2).trim());
						ht.put("label", ((MatchResult)thisOption).group(2).trim());
						ht.put("data", ((MatchResult)thisOption).group(2).trim());
						ht.put("icon", null);
						ht.put("selected", "false");

						if(_tempPatternMatcher.contains(((MatchResult)thisOption).group(1),valuePattern)) {
							Object matchResult =_tempPatternMatcher.getMatch();
							int valueGroups = ((MatchResult)matchResult).groups();
							// Twelve groups means the whole match plus the eleven parenthesized
							// groups. Group 5 holds a double-quoted value, group 9 a single-quoted
							// one and group 11 an unquoted one; only one alternative matches.
							if(valueGroups==12) {
							for(int i=0; i<valueGroups;i++) {
									if (((MatchResult)matchResult).group(5) != null) { 
										ht.put("data", ((MatchResult)matchResult).group(5).trim());
										}
									if (((MatchResult)matchResult).group(9) != null) { 
										ht.put("data",((MatchResult)matchResult).group(9).trim());
									}

									if (((MatchResult)matchResult).group(11) != null) { 
										ht.put("data", ((MatchResult)matchResult).group(11).trim());
									}
							}
							}
						}


						// Any "selected" text in the opening tag, in any case, marks the option.
						// Its data is added once to the shared selected list, lowercased, so the
						// list also covers query rows.
						if(((MatchResult)thisOption).group(1).toUpperCase().indexOf("SELECTED") != -1) {
													 ht.put("selected","true");
						String val = ht.get("data").toString().toLowerCase();
						if(!selected.contains(val)){
							selected.add(val);
							}
	 	
						}
						if(_tempPatternMatcher.contains(((MatchResult)thisOption).group(1),iconPattern)) {
							Object iconMatch =_tempPatternMatcher.getMatch();
							int iconGroups = ((MatchResult)iconMatch).groups();
							if(iconGroups==12) {
							for(int i=0; i<iconGroups;i++) {

									if (((MatchResult)iconMatch).group(5) != null) { 
										ht.put("icon", ((MatchResult)iconMatch).group(5).trim());
										}

									if (((MatchResult)iconMatch).group(9) != null) { 
										ht.put("icon", ((MatchResult)iconMatch).group(9).trim());
										}
										
									if (((MatchResult)iconMatch).group(11) != null) { 

										ht.put("icon", ((MatchResult)iconMatch).group(11).trim());
										}
								}
							}
						}
						htmlOptions.add(ht);
						// Advances past the whole option element so the next search starts after
						// it.
						matchOffset += ((MatchResult)thisOption).endOffset( 0 );
					} //end if
				}
 		} // end if
		else {
			// In HTML format the body is copied to the page unchanged, and query options may
			// follow it.
			JspWriter enc = bodyContent.getEnclosingWriter();
			try {
				bodyContent.writeOut(enc);
			}
			catch (IOException ignored) {
			}

			if (queryPosition.equalsIgnoreCase("BELOW") && query != null) {
				outputOptions();
			}
		}

		return (SKIP_BODY);
	}

	/**
	 * Clean up after the select tag.
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException {
		
		if(_parentFormTag.format.equals("HTML")) {
			try {
				out.write("</select>");
			}
			catch (IOException ignored) {
			}
		}
		//MXML
		else if ( _parentFormTag.format.equals("MXML") || _parentFormTag.format.equals("FLASH") ) {
			if(_parentFormTag.mxmlObject!= null) {
			}
			// getMergedOptions is called twice, giving the tag data and the form cache separate
			// lists built from the same state.
			tagData.selected = selected;
			tagData.setMergedOptions(getMergedOptions());
			//Cache the options for the form
			_parentFormTag.addFormCacheItem(name, getMergedOptions());
		}
		//XForm
		else if (_parentFormTag.format.equals("XML")) {
			tagData.selected = selected;
			tagData.setMergedOptions(getMergedOptions());
		}

	
		// The tag instance may be reused, so per-use state is reset to its defaults here.
		// Multiple, name and passthrough are not reset.
		message = null;
			
		// Attributes
		selected = new Array(1);
		display = null;
		value = null;
		group = null;
		queryName = null;
		query = null;
		tagData = null;
		queryPosition = "ABOVE";
		htmlOptions = new Array(1);
		
		return (EVAL_PAGE);
	}
	
	/**
   * Used to release any resources allocated by the tag.
   * @see javax.servlet.jsp.tagext.Tag#release()
   */
	public void release() {
		super.release();
	} 

	/**
	 * Turns a missing class into an Error, so a failure in the constructor need not be declared or
	 * caught.
	 */
	static Class classForName(String className) {
		try{
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	static Class formTagClass;
}
