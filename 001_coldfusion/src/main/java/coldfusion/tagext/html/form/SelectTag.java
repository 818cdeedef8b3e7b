/*
 * Renders a form select control whose options come from a query, from option tags in the body, or
 * from both. doStartTag checks which attribute combinations are allowed. It may restore the
 * selection from the FORM scope and registers a SelectTagData with the parent form; for HTML it
 * also writes the opening tag and any script. doAfterBody either passes the body through (HTML) or
 * parses its option tags into maps. doEndTag closes the HTML tag, or hands merged option lists and
 * selected indexes to the tag data and form cache, then resets the fields for the next use.
 */
package coldfusion.tagext.html.form;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.Array;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.security.ESAPIUtils;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.tagext.html.ajax.BindProcessor;
import coldfusion.tagext.html.ajax.HtmlAssembler;
import coldfusion.tagext.html.ajax.TooltipTag;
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

public class SelectTag
extends FormChildTag
implements BodyTag {
    /**
     * Lower-cased selected values, so that matching against query values and body option values
     * ignores case.
     */
    protected List selected = new Array(1);
    protected boolean multiple = false;
    protected String display;
    protected String value;
    protected String group;
    protected String queryName;
    protected String tooltip;
    protected String sourcefortooltip;
    protected QueryTable query;
    /**
     * Either ABOVE or BELOW: whether query-driven options come before or after the options written
     * in the tag body.
     */
    protected String queryPosition = "ABOVE";
    /**
     * Option maps (label, data, icon, selected) parsed from the body in non-HTML formats, merged
     * with query rows by getMergedOptions.
     */
    protected Array htmlOptions = new Array(1);
    private SelectTagData tagData;
    private Array selectedItems = new Array(1);
    /**
     * JavaScript array literal built by setSelected and passed to ColdFusion.Ajax.initSelect; it
     * stays null when no selection was given.
     */
    private String selectedArrayAsString = null;
    private static final String AJAX_INIT_SELECT = "ColdFusion.Ajax.initSelect(";
    static Pattern optionPattern = null;
    static Pattern valuePattern = null;
    static Pattern iconPattern = null;
    public static ArrayList queryPositionValues;

    static {
        try {
            PatternCompiler patternCompiler = new Perl5Compiler();
            // Group 1 is the opening option tag with its attributes, group 2 the text up to the
            // next '<', and group 3 an optional closing tag.
            optionPattern = patternCompiler.compile("(<option[^>]*>)([^<]*)(</option>)?", 32769);
            // Capture groups: 5 is a double-quoted value, 9 a single-quoted value and 11 an
            // unquoted value. With group 0 that makes the 12 groups that doAfterBody checks for.
            // iconPattern below has the same layout.
            valuePattern = patternCompiler.compile("(value\\s?=\\s?)((([\"]+)([^\">]+)([\"]+))|(([']+)([^'>]+)([']+))|([^> ]+))", 32769);
            iconPattern = patternCompiler.compile("(icon\\s?=\\s?)((([\"]+)([^\">]+)([\"]+))|(([']+)([^'>]+)([']+))|([^> ]+))", 32769);
        }
        catch (MalformedPatternException ex) {
            // Wrapping the checked exception makes a bad pattern fail class initialisation instead
            // of being swallowed.
            throw new RuntimeWrapper(ex);
        }
        // Allowed values for setQueryPosition, also handed to IllegalSwitchValueException so its
        // message can list them.
        queryPositionValues = new ArrayList(2);
        queryPositionValues.add("ABOVE");
        queryPositionValues.add("BELOW");
    }

    public SelectTag() {
        super(FormTag.class);
        this.setType("SELECT");
    }

    public void setName(String n) {
        super.setName(n.trim());
    }

    public void setLabel(String n) {
        super.setLabel(n);
    }

    public void setRequired(boolean n) {
        super.setRequired(n);
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setSourcefortooltip(String tooltipsource) {
        this.sourcefortooltip = tooltipsource;
    }

    public void setMessage(String n) {
        super.setMessage(n);
    }

    public void setOnerror(String n) {
        super.setOnError(n);
    }

    public void setOnvalidate(String n) {
        super.setOnValidate(n);
    }

    public void setBind(String n) {
        super.setBind(n);
    }

    public void setOnBindError(String n) {
        super.setOnBindError(n);
    }

    public void setBindOnLoad(boolean n) {
        super.setBindOnLoad(n);
    }

    public void setBindAttribute(String n) {
        super.setBindAttribute(n);
    }

    public void setMultiple(boolean x) {
        this.multiple = x;
    }

    public void setQuery(String n) {
        // The name is resolved through the page context's attribute scopes. Only a QueryTable is
        // accepted, and any other result, including a missing one, raises
        // InvalidTagAttributeException.
        Object q = this.pageContext.findAttribute(n);
        if (q instanceof QueryTable) {
            this.queryName = n;
            this.query = (QueryTable)q;
        } else {
            throw new InvalidTagAttributeException("CFSelect", "Query", n);
        }
    }

    public void setDisplay(String n) {
        // Column names are stored upper-cased. When value has not been set, it defaults to the
        // same column, so display alone drives both the option text and the option value.
        this.display = n.toUpperCase().trim();
        if (this.value == null) {
            this.value = this.display;
        }
    }

    public void setValue(String n) {
        // Mirrors setDisplay: the first of the two setters also fills the other field. A later
        // explicit call overrides only its own field, so display="name" followed by value="id"
        // gives display NAME and value ID.
        this.value = n.toUpperCase().trim();
        if (this.display == null) {
            this.display = this.value;
        }
    }

    public void setGroup(String n) {
        this.group = n.trim().toUpperCase();
    }

    public void setSelected(String n) {
        // Replaces any earlier selection. For input "a,B", selected becomes [a, b] but the
        // JavaScript literal keeps the case as "['a','B']". An empty list gives "[]".
        List selects = CFPage.ListToArray(n);
        this.selected = new Array(1);
        this.selectedArrayAsString = "[";
        int i = 0;
        while (i < selects.size()) {
            this.selected.add(selects.get(i).toString().toLowerCase());
            // escaped for use inside a single-quoted JavaScript string within a script block
            String jsValue = selects.get(i).toString().replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C");
            this.selectedArrayAsString = this.selectedArrayAsString + "'" + jsValue + "'";
            if (i < selects.size() - 1) {
                this.selectedArrayAsString = this.selectedArrayAsString + ',';
            }
            ++i;
        }
        this.selectedArrayAsString = this.selectedArrayAsString + ']';
    }

    public void setQueryPosition(String n) {
        // The check ignores case and spaces, so " below " is stored as BELOW.
        if (queryPositionValues.indexOf(n.trim().toUpperCase()) == -1) throw new IllegalSwitchValueException("CFSelect", "QueryPosition", n, queryPositionValues);
        this.queryPosition = n.trim().toUpperCase();
    }

    /**
     * Writes one option element per query row into buff, wrapping runs of equal group values in
     * optgroup elements.
     */
    private void outputOptions(StringBuffer buff) {
        if (this.query != null) {
            String currentGroupValue = null;
            // Rewinding the cursor lets this run after getMergedOptions or an earlier pass has
            // already moved it.
            this.query.beforeFirst();
            while (this.query.next()) {
                // A new optgroup starts only when the group value differs from the previous
                // non-null one, and a row with a null group value stays in the current group. Rows
                // grouped A, B, A therefore produce three optgroups.
                if (this.group != null && this.query.getObject(this.group) != null && !this.query.getObject(this.group).toString().equals(currentGroupValue)) {
                    if (currentGroupValue != null) {
                        buff.append("</optgroup>\n");
                    }
                    currentGroupValue = this.query.getObject(this.group).toString();
                    buff.append("<optgroup label=\"").append(ESAPIUtils.encodeForHTMLAttribute(currentGroupValue, false)).append("\">\n");
                }
                String rawValue = this.query.getObject(this.value) == null ? "" : this.query.getObject(this.value).toString();
                String thisValue = ESAPIUtils.encodeForHTMLAttribute(rawValue, false);
                String thisDisplay = this.query.getObject(this.display) == null ? "" : this.query.getObject(this.display).toString();
                // Matching uses the raw value lower-cased, not the HTML-encoded one, because
                // selected holds raw lower-cased strings.
                if (this.selected != null && this.selected.indexOf(rawValue.toLowerCase()) != -1) {
                    buff.append("    <option value=\"").append(thisValue).append("\" selected=\"selected\">").append(ESAPIUtils.encodeForHTML(thisDisplay, false)).append("</option>\n");
                    continue;
                }
                buff.append("    <option value=\"").append(thisValue).append("\">").append(ESAPIUtils.encodeForHTML(thisDisplay, false)).append("</option>\n");
            }
            // Closes the last group opened in the loop. No group was opened when group is unset or
            // every group value was null.
            if (currentGroupValue != null) {
                buff.append("</optgroup>\n");
            }
        }
    }

    /**
     * Builds the option model used for XML, Flash and MXML output: query rows first, then the body
     * options merged in according to queryPosition.
     */
    Vector getMergedOptions() {
        Vector obj = new Vector();
        HashMap lastGroup = null;
        if (this.query != null) {
            this.query.beforeFirst();
            while (this.query.next()) {
                HashMap row = new HashMap();
                row.put("data", this.query.getObject(this.value) == null ? "" : this.query.getObject(this.value).toString());
                row.put("label", this.query.getObject(this.display) == null ? "" : this.query.getObject(this.display).toString());
                row.put("icon", null);
                // The selected entry is the string "true" or "false", compared case-insensitively
                // by getSelectedIndexes, or null when there is no selection list.
                if (this.selected == null) {
                    row.put("selected", null);
                } else {
                    String queryValue = this.query.getObject(this.value) == null ? "" : this.query.getObject(this.value).toString().toLowerCase();
                    row.put("selected", this.selected.indexOf(queryValue) != -1 ? "true" : "false");
                }
                // Outside Flash, consecutive rows whose group labels match ignoring case are
                // nested in one map of the form {label, data: Vector of rows}. In Flash format the
                // rows stay flat.
                if (this.group != null && !this._parentFormTag.format.equalsIgnoreCase("flash")) {
                    String thisgroup = this.query.getObject(this.group) == null ? "" : this.query.getObject(this.group).toString();
                    if (lastGroup != null && lastGroup.get("label").toString().equalsIgnoreCase(thisgroup)) {
                        ((Vector)lastGroup.get("data")).add(row);
                        continue;
                    }
                    HashMap st = new HashMap();
                    st.put("label", thisgroup);
                    st.put("data", new Vector());
                    lastGroup = st;
                    ((Vector)lastGroup.get("data")).add(row);
                    obj.add(lastGroup);
                    continue;
                }
                obj.add(row);
            }
        }
        if (this.htmlOptions != null) {
            // ABOVE appends the body options after the query rows. BELOW inserts them at indexes
            // 0..n-1 in order: query rows Q1,Q2 and body options H1,H2 give H1,H2,Q1,Q2.
            if (this.queryPosition.equalsIgnoreCase("ABOVE")) {
                obj.addAll(this.htmlOptions);
            } else {
                int i = 0;
                while (i < this.htmlOptions.size()) {
                    obj.add(i, this.htmlOptions.get(i));
                    ++i;
                }
            }
        }
        return obj;
    }

    /**
     * Appends to the selectedItems field instead of a fresh list, so each call adds the indexes
     * again. A map without a "selected" entry counts as not selected.
     */
    private Array getSelectedIndexes(Vector options) {
        int i = 0;
        while (i < options.size()) {
            if (String.valueOf(((HashMap)options.get(i)).get("selected")).equalsIgnoreCase("true")) {
                // Only top-level maps are inspected, so a row nested inside a group's data vector
                // is never counted. The index refers to the row's position in the merged vector.
                this.selectedItems.add(new Integer(i));
            }
            ++i;
        }
        return this.selectedItems;
    }

    public int doStartTag() throws JspException {
        this.onTagStart();
        // Bind and query are alternative sources of options and cannot both be given.
        if (this.bind != null && this.query != null) {
            throw new BindAndQueryDisallowedException();
        }
        if (this.bind == null && this.query == null && (this.display != null || this.value != null || this.group != null)) {
            throw new IllegalAttributeValueException("CFSELECT", "query", "The 'Query' or 'Bind' attribute must be defined if the 'Value', 'Display', or 'Group' attributes are defined.");
        }
        // Only one of value and display is needed, because setDisplay and setValue fill in the
        // other one.
        if (this.bind == null && this.query != null && this.display == null && this.value == null) {
            throw new IllegalAttributeValueException("CFSELECT", "query", "If the 'Query' attribute is defined the 'Value' or 'Display' attribute must also be defined.");
        }
        if (this.query != null) {
            // findColumn returns 0 for a column the query lacks, and that is reported per
            // attribute.
            if (this.display != null && this.query.findColumn(this.display) == 0) {
                throw new IllegalQueryColumnException(this.queryName, "CFSelect", "Display");
            }
            if (this.group != null && this.query.findColumn(this.group) == 0) {
                throw new IllegalQueryColumnException(this.queryName, "CFSelect", "Group");
            }
            if (this.value != null && this.query.findColumn(this.value) == 0) {
                throw new IllegalQueryColumnException(this.queryName, "CFSelect", "Value");
            }
        }
        // With preserveData, a submitted FORM value for this field name replaces the selected
        // attribute before the tag data is built.
        if (this._parentFormTag.preserveData) {
            Scope scope = (Scope)((NeoPageContext)this.pageContext).SymTab_findBuiltinScope("FORM");
            if (scope.containsKey(this.name)) {
                this.setSelected(scope.get(this.name).toString());
            }
        }
        this._parent = this.findFormParent();
        // The tag data is built at this point, while only query rows exist. For XML, Flash and
        // MXML, doEndTag later replaces its merged options with a set that includes the body
        // options.
        this.tagData = new SelectTagData(this);
        this._parent.addChild(this.tagData);
        this.setType("SELECT");
        if (this._parentFormTag.format.equals("HTML")) {
            StringBuffer buff = new StringBuffer();
            try {
                buff.append("<select name=\"").append(this.name).append("\"");
                // The id attribute defaults to the field name. The same fallback gives tagId
                // below, which the script output uses.
                if (!this.props.containsKey("id")) {
                    buff.append(" id=\"").append(this.name).append("\"");
                }
                if (this.multiple) {
                    buff.append(" multiple=\"multiple\"");
                }
                Iterator keys = this.props.keySet().iterator();
                while (keys.hasNext()) {
                    String thisKey = String.valueOf(keys.next());
                    String thisValue = String.valueOf(this.props.get(thisKey));
                    // Empty-valued properties are skipped. Keys are written lower-cased.
                    if (thisValue.length() > 0) {
                        buff.append(" ").append(thisKey.toLowerCase()).append("=\"").append(thisValue).append("\" ");
                    }
                }
                buff.append(">\n");
                // With ABOVE, query options are written before the body is evaluated, so they
                // appear ahead of any option tags in the body.
                if (this.queryPosition.toUpperCase().equals("ABOVE") && this.query != null) {
                    this.outputOptions(buff);
                }
                this.out.write(buff.toString());
                HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(this.pageContext, false);
                String tagId = null;
                if (this.props.containsKey("id")) {
                    tagId = this.props.get("id").toString();
                }
                if (tagId == null) {
                    tagId = this.name;
                }
                if (this.required) {
                    htmlAssembler.openScriptTag();
                    // Registers the control as required in the client-side ColdFusion.required map
                    // under its element id.
                    htmlAssembler.appendContent("if (window.ColdFusion) ColdFusion.required['" + tagId + "']=true;");
                    htmlAssembler.closeScriptTag();
                    htmlAssembler.writeHead(this.out);
                }
                if (this.tooltip != null || this.sourcefortooltip != null) {
                    htmlAssembler = HtmlAssembler.getInstance(this.pageContext, true);
                    JspWriter out = this.pageContext.getOut();
                    TooltipTag.setUpTooltip(htmlAssembler, tagId, this.tooltip, this.sourcefortooltip, out, -1, -1, -1, true);
                }
                if (this.bind != null) {
                    // initSelect is emitted when both columns are known or a selection exists. It
                    // gets the upper-cased column names and the selection literal built by
                    // setSelected.
                    if (this.value != null && this.display != null || this.selectedArrayAsString != null) {
                        htmlAssembler.openScriptTag();
                        htmlAssembler.appendContent("ColdFusion.Ajax.initSelect(").appendContent(tagId, true).appendContent(',').appendContent(this.value, true).appendContent(',').appendContent(this.display, true);
                        if (this.selectedArrayAsString != null) {
                            htmlAssembler.appendContent(',').appendContent(this.selectedArrayAsString);
                        }
                        htmlAssembler.appendContent(");");
                        htmlAssembler.closeScriptTag();
                    }
                    String parentId = this._parentFormTag.getIdAttribute();
                    // The bind is scoped to the parent form, identified by its id attribute or,
                    // failing that, its name.
                    if (parentId == null) {
                        parentId = this._parentFormTag.name;
                    }
                    BindProcessor bp = new BindProcessor();
                    bp.setErrorHandler(this.onBindError);
                    bp.processBind(tagId, this.bindAttribute, parentId, this.bind, this.bindOnLoad, htmlAssembler, -1, this.pageContext);
                    htmlAssembler.writeHtml(this.out);
                    htmlAssembler.writeHead(this.out);
                }
            }
            catch (IOException ex) {
                throw new JspException(ex);
            }
        }
        // 2 is BodyTag.EVAL_BODY_BUFFERED, so the body is captured into bodyContent for
        // doAfterBody.
        return 2;
    }

    public int doAfterBody() throws JspException {
        if (this._parentFormTag.format.equals("HTML")) {
            JspWriter bodyString = this.bodyContent.getEnclosingWriter();
            try {
                // The buffered body is copied to the enclosing writer. In HTML it holds the option
                // tags placed between the opening tag and any BELOW query options.
                this.bodyContent.writeOut(bodyString);
            }
            catch (IOException exp) {}
            if (this.queryPosition.equalsIgnoreCase("BELOW") && this.query != null) {
                StringBuffer buff = new StringBuffer();
                this.outputOptions(buff);
                try {
                    this.out.write(buff.toString());
                }
                catch (IOException exp) {
                }
            }
        } else {
            // parse the <option> tags of the body into option entries
            String bodyString = this.bodyContent.getString();
            // start is an offset into bodyString, and each match is searched for in the remaining
            // substring.
            int start = 0;
            int end = bodyString.length();
            Perl5Matcher matcher = new Perl5Matcher();
            while (matcher.contains(bodyString.substring(start, end), optionPattern)) {
                MatchResult result;
                if ((result = matcher.getMatch()).groups() < 3) continue;
                HashMap st = new HashMap();
                // Label and data both default to the trimmed option text; data is replaced below
                // when a value attribute is found.
                st.put("label", result.group(2).trim());
                st.put("label", result.group(2).trim());
                st.put("data", result.group(2).trim());
                st.put("icon", null);
                st.put("selected", "false");
                if (matcher.contains(result.group(1), valuePattern)) {
                    MatchResult valueResult = matcher.getMatch();
                    int valueGroups = valueResult.groups();
                    // Only one alternative matches, so one of groups 5, 9 and 11 is set. value=""
                    // cannot match the quoted alternatives, which need at least one inner
                    // character, so it falls to group 11 as the literal "" and is mapped to an
                    // empty string.
                    if (valueGroups == 12) {
                        if (valueResult.group(5) != null) {
                            st.put("data", valueResult.group(5).trim());
                        }
                        if (valueResult.group(9) != null) {
                            st.put("data", valueResult.group(9).trim());
                        }
                        if (valueResult.group(11) != null && (valueResult.group(11).equals("\"\"") || valueResult.group(11).equals("''"))) {
                            st.put("data", "");
                        }
                        if (valueResult.group(11) != null && !(valueResult.group(11).equals("\"\"") || valueResult.group(11).equals("''"))) {
                            st.put("data", valueResult.group(11).trim());
                        }
                    }
                }
                // The check is a case-insensitive substring search over the whole opening tag.
                // Matched values join selected once, lower-cased, so getMergedOptions can also
                // mark query rows with the same value.
                if (result.group(1).toUpperCase().indexOf("SELECTED") != -1) {
                    st.put("selected", "true");
                    String val = st.get("data").toString().toLowerCase();
                    if (!this.selected.contains(val)) {
                        this.selected.add(val);
                    }
                }
                // The icon is read from the opening tag with the same three quoting forms as the
                // value.
                if (matcher.contains(result.group(1), iconPattern)) {
                    MatchResult iconResult = matcher.getMatch();
                    int iconGroups = iconResult.groups();
                    if (iconGroups == 12) {
                        int group2 = 0;
                        while (group2 < iconGroups) {
                            if (iconResult.group(5) != null) {
                                st.put("icon", iconResult.group(5).trim());
                            }
                            if (iconResult.group(9) != null) {
                                st.put("icon", iconResult.group(9).trim());
                            }
                            if (iconResult.group(11) != null) {
                                st.put("icon", iconResult.group(11).trim());
                            }
                            ++group2;
                        }
                    }
                }
                this.htmlOptions.add(st);
                // endOffset is relative to the searched substring, so adding it moves start past
                // this option for the next search.
                start += result.endOffset(0);
            }
        }
        // 0 is SKIP_BODY, so the body is processed once.
        return 0;
    }

    public int doEndTag() throws JspException {
        if (this._parentFormTag.format.equals("HTML")) {
            try {
                this.out.write("</select>");
            }
            catch (IOException exception) {
            }
        } else if (!this._parentFormTag.format.equals("MXML") && !this._parentFormTag.format.equals("FLASH")) {
            // XML format needs only the tag data. The merged options are rebuilt now that
            // htmlOptions holds the body options.
            if (this._parentFormTag.format.equals("XML")) {
                this.tagData.selected = this.selected;
                this.tagData.setMergedOptions(this.getMergedOptions());
            }
        } else {
            if (this._parentFormTag.mxmlObject == null) {
            }
            this.tagData.selected = this.selected;
            this.tagData.setMergedOptions(this.getMergedOptions());
            Vector thisarray = this.getMergedOptions();
            // MXML and Flash also put the option vector into the form cache under the field name,
            // and selected indexes under "cfselectedindex_" plus the name.
            this._parentFormTag.addFormCacheItem(this.name, thisarray);
            // A size above 1 caches the list of all selected indexes. Otherwise it caches the last
            // selected index, or -1 when there is none. A non-numeric size makes parseInt throw
            // NumberFormatException.
            if (this.props.containsKey("size") && Integer.parseInt(this.props.get("size").toString()) > 1) {
                this._parentFormTag.addFormCacheItem("cfselectedindex_" + this.name, this.getSelectedIndexes(thisarray));
            } else if (!this.getSelectedIndexes(thisarray).isEmpty()) {
                // getSelectedIndexes appends on each call, so this second call doubles the list.
                // Selections at 1 and 3 become [1,3,1,3], but the last element is still 3.
                Array obj = this.getSelectedIndexes(thisarray);
                this._parentFormTag.addFormCacheItem("cfselectedindex_" + this.name, obj.get(obj.size() - 1));
            } else {
                this._parentFormTag.addFormCacheItem("cfselectedindex_" + this.name, new Integer(-1));
            }
        }
        // Per-use fields are reset so that a reused handler instance starts from the defaults on
        // its next tag.
        this.message = null;
        this.selected = new Array(1);
        this.display = null;
        this.value = null;
        this.group = null;
        this.tooltip = null;
        this.sourcefortooltip = null;
        this.queryName = null;
        this.query = null;
        this.tagData = null;
        this.queryPosition = "ABOVE";
        this.htmlOptions = new Array(1);
        this.selectedItems = new Array(1);
        this.selectedArrayAsString = null;
        this.onTagEnd();
        // 6 is Tag.EVAL_PAGE, so the rest of the page continues to render.
        return 6;
    }

    public void release() {
        super.release();
    }

    /**
     * Thrown by doStartTag when both bind and query are given.
     */
    public class BindAndQueryDisallowedException
    extends TagValidationException {
    }

}
