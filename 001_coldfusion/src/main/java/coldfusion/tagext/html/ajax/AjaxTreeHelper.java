/*
 * Generates the inline JavaScript that builds a YUI TreeView for a CFTREE tag and draws it when
 * the page loads. generateTree registers the script imports, opens a script block and an init
 * function, and emits a ColdFusion.Tree.initializeTree call carrying the tag's settings. It then
 * takes one of two paths, chosen by whether the first tree item has a bind. Dynamic trees get a
 * fetchNodes function that loads children through the bind when a node expands. Static trees get
 * every item emitted as a TextNode by the recursive addTreeNode. All output is written in order
 * into the shared HtmlAssembler, so the script-tag and function open/close calls must stay paired.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.ApplicationException;
import coldfusion.tagext.html.form.TreeItemData;
import coldfusion.tagext.html.form.TreeTagData;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Acts as the AjaxImport for CFTREE and as a holder of static code-generation helpers; it keeps no
 * per-instance state.
 */
public class AjaxTreeHelper implements AjaxImport {

    /**
     * Tag name handed to AjaxImportTag.generateImports at the start of generateTree, so tree pages
     * always register the YUI tree scripts.
     */
    public static final String IMPORT_TAGNAME = "CFTREE";

    private static final String TREE = "tree";
    private static final String TREEITEM = "treeitem";

    private static final String ROOT = "root";

    /**
     * Opening text of a YUI TextNode constructor call; addTreeNode completes it with the data
     * object, the parent variable name and false.
     */
    private static final String NEWTEXTNODE = "new YAHOO.widget.TextNode(";
    private static final String GETROOT = ".getRoot();";
    private static final String DRAW = ".draw();";
    private static final String GETOBJECT = "ColdFusion.Tree.getObject(";

    private static final String VALUE = "value";
    private static final String HREF = "href";
    private static final String TARGET = "target";
    private static final String DISPLAY = "display";
    private static final String IMG = "img";
    private static final String IMGOPEN = "imgOpen";
    private static final String LABEL = "label";
    private static final String TREEID = "treeid";
    private static final String IMGID = "imgid";
    private static final String SPANID = "spanid";
    
    //Dynamic tree related
    private static final String DYNFUNCNAME = ".dynLoadFunction";
    /**
     * Property set to false on every static node's data object.
     */
    private static final String CHILDRENFETCHED = "childrenfetched";
    private static final String COLLECTION = "collection";
    private static final String SETDYNAMIC = ".setDynamicLoad(";
    private static final String FETCH_DYNAMIC = "fetchNodes";
    /**
     * These two names are reserved words the bind expression must use, and they are also emitted
     * as JavaScript variable names, so the spelling must match on both sides.
     */
    private static final String CFTREEITEMVALUE = "cftreeitemvalue";
    private static final String CFTREEITEMPATH = "cftreeitempath";
    private static final String EXPAND = ".expand();";
    private static final String CALL_INITLIAZETREE = "ColdFusion.Tree.initializeTree(";
    private static final String LOADNODES = "ColdFusion.Tree.loadNodes";
    private static final String PARENT = "parent";
    private static final String ONCOMPLETECALLBACK = "onCompleteCallBack";
    /**
     * Expression that only works where a JavaScript variable named node is in scope; the generated
     * fetchNodes function provides it as a parameter.
     */
    private static final String FETCHPATHFORNODE = "ColdFusion.Tree.formPath(node);";
    
    /**
     * These pieces build the icon tag that is prefixed to a node's label; IMAGEEND adds a
     * non-breaking space between icon and text.
     */
    private static final String IMAGESTART = "<img src=";
    private static final String ID = " id=";
    private static final String IMAGEBORDERSTYLE = " style='border:0;'";
    private static final String IMAGEEND = "/>&nbsp;";
    /**
     * Prefixes joined with an item's value to form element ids; items with equal values get equal
     * ids.
     */
    private static final String IMAGEPREFIX = "cf_image";
    private static final String SPANPREFIX = "cf_span";
    private static final String OPEN_SPAN = "<span ";
    /**
     * The slash is escaped so the label text written inside the script block contains no literal
     * closing tag, while the JavaScript string still evaluates to a normal closing span tag.
     */
    private static final String CLOSE_SPAN = "<\\/span>";
    private static final String STYLE = " style=";
    private static final String FONTFAMILY = " font-family:";
    private static final String FONTWEIGHT_BOLD = " font-weight:bold;";
    private static final String FONTSTYLE_ITALIC = " font-style:italic;";
    private static final String FONTSTYLE_SIZE = " font-size:";

    /**
     * Children list passed to loadNodes for leaf nodes, so they load no children.
     */
    private static final String EMPTYARRAY = "[]";

    /**
     * This method is used to generate the dependencies on yui-tree dependencies
     */
    @Override
	public void generateImports(String tagName, HtmlAssembler htmlAssembler) {
        htmlAssembler.setAjaxComponent(true);
        htmlAssembler.importStylesheet("/resources/yui/yui.css");
        htmlAssembler.importJS("/yui/yahoo-dom-event/yahoo-dom-event.js");
        htmlAssembler.importJS("/yui/treeview/treeview-min.js");
        htmlAssembler.importJS("/package/cfajax.js");
        htmlAssembler.importJS("/package/cftree.js");
       
    }

    /**
     * This method is used to generate the tree inline javascript code.
     * This API initializes the tree and draws it for rendering.
     * 
     */
	public static void generateTree(String name, HtmlAssembler htmlAssembler,
			PageContext pageContext, TreeTagData treeTagData,
			String formName, String fontSize, Vector tree, Map imageMap)
			throws JspException {
		// Always import cftree yui dependent files.
		AjaxImportTag
				.generateImports(AjaxTreeHelper.IMPORT_TAGNAME, htmlAssembler);

		// Validate fontsize
		if (fontSize != null) {
			// The value returned by checkValidCSSUnits replaces fontSize; it is then quoted into
			// initializeTree and into every static node's span style.
			fontSize = AjaxUtils.checkValidCSSUnits(fontSize);
		}

		htmlAssembler.openScriptTag();

		// Check if the delimiter is a back slash. If so, encode to the right
		// thing.
		String delimiter = null;
		// The delimiter stays null when the tag sets none.
		if (treeTagData.delimiter != null) {
			delimiter = treeTagData.delimiter;
			// A lone backslash would escape the closing quote of the JavaScript literal; doubling
			// it yields a literal that JavaScript reads back as one backslash.
			if (treeTagData.delimiter.equalsIgnoreCase("\\")) {
				// Escape the back slash for the JavaScript string
				delimiter = "\\\\";
			}
		}

		// The first item's onBindError is written unquoted into initializeTree, so it is treated
		// as a JavaScript expression, not a string.
		TreeItemData tempTreeItemData = (TreeItemData) tree.get(0);
		String onbinderror = null;
		if (tempTreeItemData != null)
			onbinderror = tempTreeItemData.onBindError;

		/*
		 * Create a function that contains the invocation of the data-binder
		 * call.
		 */

		htmlAssembler.appendContent("var ");
		// openFunction returns the generated function name, which setEventOnLoad registers at the
		// end; everything emitted until the matching closeFunction forms the init body.
		String functionName = htmlAssembler.openFunction(TREE, "init", true,
				true, null);

		htmlAssembler.appendContent("var ").appendContent(
				"_cf_");
		htmlAssembler.appendContent(TREE);
		// Argument order must match ColdFusion.Tree.initializeTree: quoted name, cache, italic,
		// bold, completePath, appendKey, quoted delimiter, quoted form name, and a key built as
		// "__CFTREE__" + form + "__" + real name. For example, form "f1" and real name "t" give
		// "__CFTREE__f1__t".
		htmlAssembler.appendContent("=").appendContent(
				AjaxTreeHelper.CALL_INITLIAZETREE)
				.appendContent(HtmlAssembler.doubleQuote(name)).appendContent(
						',').appendContent(" ").appendContent(treeTagData.cache)
				.appendContent(',').appendContent(" ").appendContent(
						treeTagData.italic).appendContent(',').appendContent(
						" ").appendContent(treeTagData.bold).appendContent(',').appendContent(" ")
				.appendContent(
						treeTagData.completePath).appendContent(',').appendContent(
						" ").appendContent(treeTagData.appendKey).appendContent(',').appendContent(
								" ")
				.appendContent(
						HtmlAssembler.doubleQuote(delimiter)).appendContent(',').appendContent(
								" ")
				.appendContent(
						HtmlAssembler.doubleQuote(treeTagData.getParent()
								.getName())).appendContent(',')
				.appendContent(" ").appendContent(
						HtmlAssembler.doubleQuote("__CFTREE__"
								+ treeTagData.getParent().getName()
								+ "__" + treeTagData
								.getRealName()));
		

		// Without an error handler the argument is the JavaScript literal null, which keeps the
		// argument positions fixed.
		htmlAssembler.appendContent(',').appendContent(" ");
		if (onbinderror != null)
			htmlAssembler.appendContent(onbinderror);
		else
			htmlAssembler.appendContent("null");

		htmlAssembler.appendContent(',').appendContent(" ");
		if (fontSize != null)
			htmlAssembler.appendContent(HtmlAssembler.singleQuote(fontSize));
		else
			htmlAssembler.appendContent("null");
		
		// Font is optional and comes last, so the call has 11 arguments without it and 12 with it.
		if (treeTagData.font != null) {
			htmlAssembler.appendContent(',').appendContent(" ").appendContent(HtmlAssembler.doubleQuote(treeTagData.font));
		}

		htmlAssembler.appendContent(");");
		htmlAssembler.newLine();

		// Get the tree's collection object from the object cache.
		htmlAssembler.getFromObjectCache(name + AjaxTreeHelper.COLLECTION,
				"_cf_" + AjaxTreeHelper.COLLECTION);

		htmlAssembler.newLine();
		// _cf_root holds the YUI root node; static nodes attach to it and dynamic loading starts
		// from it.
		htmlAssembler.appendContent("var ").appendContent(
				"_cf_");
		htmlAssembler.appendContent(ROOT);
		htmlAssembler.appendContent("=").appendContent(
				"_cf_").appendContent(TREE).appendContent(
				AjaxTreeHelper.GETROOT);

		// The first item in the tree is checked to determine if the entire tree
		// is dynamic.
		TreeItemData treeItemData = (TreeItemData) tree.get(0);
		// An empty first slot means the tag defined no items.
		if (treeItemData == null) {
			// There must be atleast one tree item in the tag.
			throw new EmptyTreeException();
		}

		// The mode of the whole tree is decided by the first item alone: a bind makes it dynamic.
		String type;
		if (treeItemData.bind != null)
			type = "dynamic";
		else
			type = "static";

		// If the current node is dynamic.
		if (type.equalsIgnoreCase("dynamic")) {
			/*
			 * If the tree is dynamic, child nodes are fetched through the
			 * bind when a node is expanded.
			 */

			BindProcessor bindProcessor = new BindProcessor();
			// After processBind, any of these words not found in the bind expression is reported
			// as missing.
			bindProcessor.addReservedWord(AjaxTreeHelper.CFTREEITEMVALUE);
			bindProcessor.addReservedWord(AjaxTreeHelper.CFTREEITEMPATH);
			bindProcessor.setBindToFunction(true);

			// Extra parameters passed to the bind target: the quoted tree id, plus the parent node
			// and callback as bare JavaScript identifiers.
			bindProcessor.addBindToParam(AjaxTreeHelper.TREEID, HtmlAssembler
					.doubleQuote(name));
			bindProcessor.addBindToParam(AjaxTreeHelper.PARENT, "node");
			bindProcessor.addBindToParam(AjaxTreeHelper.ONCOMPLETECALLBACK,
					"onCompleteCallback");
			
			htmlAssembler.newLine();
			// Declares these names in the init scope before processBind writes its code, so that
			// code finds them defined: empty strings, node set to the root, and an empty callback.
			htmlAssembler.appendContent("var ").appendContent(
					AjaxTreeHelper.CFTREEITEMVALUE).appendContent("=").appendContent(
					"\"\";");
			htmlAssembler.newLine();
			htmlAssembler.appendContent("var ").appendContent(
					AjaxTreeHelper.CFTREEITEMPATH).appendContent("=").appendContent(
					"\"\";");
			htmlAssembler.newLine();
			htmlAssembler.appendContent("var ").appendContent("node").appendContent("=").appendContent("_cf_root").appendContent(";");
			htmlAssembler.newLine();
			htmlAssembler.appendContent("var ").appendContent("onCompleteCallback").appendContent("=").appendContent("\"\"").appendContent(";");

			// Allow only one tree item when the tree is dynamic
			if (tree.size() > 1 || tree.size() == 0) {
				// A dynamic tree needs exactly one item, with no children and with a bind; each
				// violation raises InvalidDynamicTreeException.
				throw new InvalidDynamicTreeException();
			}
			// Dynamic trees cannot have children
			treeItemData = (TreeItemData) tree.get(0);
			if (treeItemData == null) {
				throw new InvalidDynamicTreeException();
			} else if (treeItemData.children != null
					&& treeItemData.children.size() > 0) {
				throw new InvalidDynamicTreeException();
			}
			if (treeItemData.bind == null) {
				throw new InvalidDynamicTreeException();
			}

			// The bind error handler comes from the single dynamic item.
			bindProcessor.setErrorHandler(treeItemData.onBindError);

			/*
			 * Generate handlers for dynamic load, dynamic nodes will be created
			 * on invokation of this function
			 */
			bindProcessor.processBind(LOADNODES, "true", formName,
					treeItemData.bind, true, htmlAssembler, -1, pageContext);

			// For example, a bind that never mentions cftreeitempath ends with missingWords
			// "cftreeitempath" on the BIND attribute.
			List unmatchedWords = bindProcessor.getUnmatchedReservedWords();
			if (unmatchedWords.size() > 0) {
				throw new TreeMissingReservedWordsException(
						"BIND", unmatchedWords);
			}
			htmlAssembler.newLine();

			// fetchNodes(node, onCompleteCallback) runs when a node expands; its generated name is
			// registered with setDynamicLoad and stored on the collection below.
			String dynamicFunctionName = htmlAssembler.openFunction(TREE,
					FETCH_DYNAMIC, true, true, new String[] { "node",
							"onCompleteCallback" });

			htmlAssembler.newLine();

			// Compute the path of the node being expanded
			htmlAssembler.appendContent("var ").appendContent(
					AjaxTreeHelper.CFTREEITEMPATH).appendContent("=").appendContent(FETCHPATHFORNODE);
			// cftreeitemvalue defaults to an empty string and is replaced by the node's data id
			// when one exists, so the root yields "".
			htmlAssembler.newLine();
			htmlAssembler.appendContent("var ").appendContent(
					AjaxTreeHelper.CFTREEITEMVALUE).appendContent("=").appendContent(
					HtmlAssembler.doubleQuote("")).appendContent(';');

			// During dynamic fetch of nodes the current node's value needs to
			// be found out. It is passed
			// as one of the reserved words in the dynamic nodes
			htmlAssembler.newLine();
			htmlAssembler.appendContent("if(node.data && node.data.id)");
			htmlAssembler.newLine();
			htmlAssembler.appendContent(AjaxTreeHelper.CFTREEITEMVALUE).appendContent("=").appendContent("node.data.id;");
			htmlAssembler.newLine();

			// A leaf node is loaded with an empty list of children
			htmlAssembler.newLine();
			// Leaf nodes skip the bind call: loadNodes is called directly with an empty children
			// array and an object holding the tree id, parent node and callback.
			htmlAssembler.appendContent("if(node.leafnode && node.leafnode == true)");
			htmlAssembler.newLine();
			htmlAssembler.appendContent('{');
			htmlAssembler.newLine();
			
			htmlAssembler.appendContent(AjaxTreeHelper.LOADNODES).appendContent(
							'(').appendContent(AjaxTreeHelper.EMPTYARRAY) 
					.appendContent(',').appendContent('{');
			htmlAssembler.appendContent(
					HtmlAssembler.singleQuote(AjaxTreeHelper.TREEID)).appendContent(
					':').appendContent(HtmlAssembler.doubleQuote(name));
			htmlAssembler.appendContent(',');

			htmlAssembler.appendContent(HtmlAssembler
					.singleQuote(AjaxTreeHelper.PARENT)).appendContent(':')
					.appendContent("node");
			htmlAssembler.appendContent(',');

			htmlAssembler.appendContent(
					HtmlAssembler.singleQuote(AjaxTreeHelper.ONCOMPLETECALLBACK))
					.appendContent(':').appendContent("onCompleteCallback");
			htmlAssembler.appendContent('}').appendContent(");");
			
			htmlAssembler.newLine();
			htmlAssembler.appendContent('}');
			htmlAssembler.newLine();

			// The parent and callback parameters are added again before generateDirectCall; inside
			// fetchNodes they resolve to the function's own parameters.
			bindProcessor.addBindToParam(AjaxTreeHelper.PARENT, "node");
			bindProcessor.addBindToParam(AjaxTreeHelper.ONCOMPLETECALLBACK, "onCompleteCallback");
			
			// Only bind types 1, 2 and 3 produce the else branch that calls the bind; any other
			// type throws InvalidBindTypeException, leaving fetchNodes unclosed in the assembler.
			if (bindProcessor.getBindType() == 2
					|| bindProcessor.getBindType() == 1
					|| bindProcessor.getBindType() == 3) 			{
				htmlAssembler.appendContent("else");
				htmlAssembler.newLine();
				htmlAssembler.appendContent('{');
				htmlAssembler.newLine();
				bindProcessor.generateDirectCall(htmlAssembler);
				htmlAssembler.newLine();
				htmlAssembler.appendContent('}');

			} else {
				throw new InvalidBindTypeException();
			}
			htmlAssembler.closeFunction();
			htmlAssembler.newLine();
			// Registers fetchNodes on the tree and also stores it under dynLoadFunction on the
			// cached collection object.
			htmlAssembler.appendContent("_cf_").appendContent(TREE).appendContent(
							SETDYNAMIC).appendContent(dynamicFunctionName)
					.appendContent(");");
			htmlAssembler.newLine();
			htmlAssembler.appendContent("_cf_" + AjaxTreeHelper.COLLECTION)
					.appendContent(AjaxTreeHelper.DYNFUNCNAME).appendContent(
							"=").appendContent(dynamicFunctionName).appendContent(';');
		}

		// Static trees emit all items up front, starting with _cf_root as the parent.
		if (!type.equalsIgnoreCase("dynamic")) {
			addTreeNode(tree, htmlAssembler, "_cf_" + AjaxTreeHelper.ROOT, type,
					treeTagData, imageMap, fontSize);
		}

		htmlAssembler.newLine();
		// draw is emitted after every node so the tree renders fully built.
		htmlAssembler.appendContent("_cf_")
				.appendContent(TREE).appendContent(AjaxTreeHelper.DRAW);

		htmlAssembler.closeFunction();

		// The init function is registered to run on page load instead of being called inline.
		htmlAssembler.setEventOnLoad(functionName);

		htmlAssembler.closeScriptTag();
	}
	
    /**
     * Emits one declaration per item, of the form var _cf_treeitemN = new
     * YAHOO.widget.TextNode(ColdFusion.Tree.getObject({...}), parent, false), then recurses into
     * the item's children, passing this variable as their parent. Output is depth-first, so each
     * parent variable is declared before its children use it.
     */
    private static void addTreeNode(List tree, HtmlAssembler htmlAssembler, String parentName, String type, TreeTagData treeTagData, Map imageMap, String fontSize) {
        for (int i = 0; i < tree.size(); i++) {
            htmlAssembler.newLine();
            TreeItemData treeItemData = (TreeItemData) tree.get(i);
            // Create treeitem name
            StringBuffer treeItemName = new StringBuffer();
            // The name's suffix comes from htmlAssembler.getId(); it becomes the parent name
            // passed to this item's children.
            treeItemName.append("_cf_").append(AjaxTreeHelper.TREEITEM).append(htmlAssembler.getId());
            htmlAssembler.appendContent("var ").appendContent(treeItemName.toString());
            
            String img = null;
            StringBuffer displayHtml = new StringBuffer();
            // For example, value "a1" gives image id "cf_imagea1" and, further down, span id
            // "cf_spana1".
            String id = AjaxTreeHelper.IMAGEPREFIX + treeItemData.value;
            if(treeItemData.img != null && !treeItemData.img.trim().equals("")){

            	// imageMap translates image keys to sources; an unmapped value is used as given,
            	// so either a key or a direct path works.
            	img = (String) imageMap.get(treeItemData.img);
            	if(img == null)
            		img = treeItemData.img;
            	//Construct display=<img src='image source' id='cf_image value' style='border:0;'/>
            	displayHtml.append(AjaxTreeHelper.IMAGESTART).append(HtmlAssembler.singleQuote(img));
            	displayHtml.append(ID).append(HtmlAssembler.singleQuote(id));
                displayHtml.append(AjaxTreeHelper.IMAGEBORDERSTYLE).append(AjaxTreeHelper.IMAGEEND);
            }
            String href = null;
            if(treeItemData.href != null && !treeItemData.href.trim().equals("")){
            	href = treeItemData.href;
            	// With appendKey, the item value is appended as CFTREEITEMKEY unless the trimmed,
            	// lowercased href starts with "javascript". With value 5, "page.cfm" becomes
            	// "page.cfm?CFTREEITEMKEY=5" and "page.cfm?a=1" becomes
            	// "page.cfm?a=1&CFTREEITEMKEY=5".
            	if(treeTagData.appendKey && href.toLowerCase().trim().indexOf("javascript") != 0){
	            	if(href.indexOf('?') > 0 ){
	            		href = href + "&";
	            	}
	            	else{
	            		href = href + "?";
	            	}
	            	href = href + "CFTREEITEMKEY"+"="+treeItemData.value;
            	}
            }
            String target = null;
            if(treeItemData.target != null ){
            	target = treeItemData.target;
            }
            String value = null;
            if(treeItemData.value != null ){
            	value = treeItemData.value;
            }
            String imgOpen = null;
            if(treeItemData.imgOpen != null ){
            	imgOpen = treeItemData.imgOpen;
            }

            boolean bold = false;
            if(treeTagData.bold)
            	bold = treeTagData.bold;

            boolean italic = false;
            if(treeTagData.italic)
            	italic = treeTagData.italic;

            //HTML -- Font specific content
            displayHtml.append(AjaxTreeHelper.OPEN_SPAN);
            displayHtml.append(AjaxTreeHelper.STYLE).append("'");
            if(treeTagData.font != null){
            	displayHtml.append(AjaxTreeHelper.FONTFAMILY).append(treeTagData.font).append(';');
            }
            if(treeTagData.bold){
            	displayHtml.append(" ").append(AjaxTreeHelper.FONTWEIGHT_BOLD).append(treeTagData.bold).append(';');
            }
            if(treeTagData.italic){
            	displayHtml.append(" ").append(AjaxTreeHelper.FONTSTYLE_ITALIC).append(treeTagData.italic).append(';');
            }
            if(fontSize != null){
            	displayHtml.append(" ").append(AjaxTreeHelper.FONTSTYLE_SIZE).append(fontSize).append(';');
            }
            String delimiter = treeTagData.delimiter;
            if(treeTagData.delimiter.equalsIgnoreCase("\\\\")){
            	delimiter += "\\";
            }
            

            displayHtml.append("'");
            //HTML -- id=cf_span value 
            String spanid = AjaxTreeHelper.SPANPREFIX + treeItemData.value;
            displayHtml.append(" id=").append(HtmlAssembler.singleQuote(spanid)).append(">");
            // The display text is inserted into the label HTML as is.
            displayHtml.append(treeItemData.display);
            displayHtml.append(AjaxTreeHelper.CLOSE_SPAN);
            
            StringBuffer getObjCall = new StringBuffer();
            // The object passed to getObject carries both forms of the text: label is the full
            // HTML (icon plus styled span) and display is the raw text. The img and span ids are
            // included so the client can locate those elements.
            getObjCall.append(AjaxTreeHelper.GETOBJECT).append(" ").append('{').append(AjaxTreeHelper.VALUE).append(':').append(HtmlAssembler.doubleQuote(value)).append(',')
            									.append(" ").append(AjaxTreeHelper.HREF).append(':').append(HtmlAssembler.doubleQuote(href)).append(',')
            									.append(" ").append(AjaxTreeHelper.TARGET).append(':').append(HtmlAssembler.doubleQuote(target)).append(',')
            									.append(" ").append(AjaxTreeHelper.LABEL).append(':').append(HtmlAssembler.doubleQuote(displayHtml.toString())).append(',')
            									.append(" ").append(AjaxTreeHelper.DISPLAY).append(':').append(HtmlAssembler.doubleQuote(treeItemData.display)).append(',')
            									.append(" ").append(AjaxTreeHelper.IMG).append(':').append(HtmlAssembler.doubleQuote(img)).append(',')
            									.append(" ").append(AjaxTreeHelper.CHILDRENFETCHED).append(':').append(false).append(',')
            									.append(" ").append(AjaxTreeHelper.IMGOPEN).append(':').append(HtmlAssembler.doubleQuote(imgOpen)).append(',')
            									.append(" ").append(AjaxTreeHelper.SPANID).append(':').append(HtmlAssembler.doubleQuote(spanid)).append(',')
            									.append(" ").append(AjaxTreeHelper.IMGID).append(':').append(HtmlAssembler.doubleQuote(id)).append('}')
            									.append(")");
            									
            htmlAssembler.appendContent("=");
            htmlAssembler.appendContent(AjaxTreeHelper.NEWTEXTNODE);
            // The final false is YUI's expanded flag, so nodes start collapsed unless the next
            // step expands them.
            htmlAssembler.appendContent(getObjCall.toString()).appendContent(',').appendContent(" ").appendContent(parentName).appendContent(',').appendContent(" ").appendContent(false).appendContent(");");
            // expand accepts "yes" or "true" in any letter case.
            if(treeItemData.expand != null && (treeItemData.expand.equalsIgnoreCase("yes") || treeItemData.expand.equalsIgnoreCase("true"))){
            	htmlAssembler.newLine();
            	htmlAssembler.appendContent(treeItemName.toString()).appendContent(AjaxTreeHelper.EXPAND);
            }
            
            // This requires children to be non-null for every item; nested items get this same
            // treatment recursively.
            if(treeItemData.children.size() > 0 && type.equalsIgnoreCase("static"))
                {
            	addTreeNode(treeItemData.children ,htmlAssembler, treeItemName.toString(), type, treeTagData, imageMap, fontSize);
                }
        }
    }

    /**
     * Raised when the dynamic bind's type is not 1, 2 or 3.
     */
    public static class InvalidBindTypeException extends
    ApplicationException {
    }

    /**
     * Thrown when a dynamic tree does not have exactly one bound tree item without children.
     *
     */
    public static class InvalidDynamicTreeException extends
    TagValidationException {
    }

    /**
     * Raised when the first tree slot holds no item.
     */
    public static class EmptyTreeException extends
    TagValidationException {
    }
    
    /**
     * Reports the reserved words that a bind expression failed to use, along with the attribute
     * name.
     */
    public static class TreeMissingReservedWordsException extends ApplicationException {
        /**
         * The field initializers run before this body, so missingWords starts as "". For example,
         * the list [cftreeitemvalue, cftreeitempath] becomes "cftreeitemvalue,cftreeitempath".
         */
        public TreeMissingReservedWordsException(String attribute, List reservedWords) {
            this.attribute = attribute;
            for (int i = 0; i < reservedWords.size(); i++) {
                if (i > 0)
                    missingWords += ",";
                missingWords += reservedWords.get(i);
            }
        }
        public String missingWords = "";
        public String attribute;
    }
}
