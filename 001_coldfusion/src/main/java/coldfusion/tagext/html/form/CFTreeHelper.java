/*
 * Turns a flat list of tree items into a nested tree, expanding any item backed by a query into
 * generated nodes, and then renders that tree in several forms. The constructor fills the `tree`
 * field in three passes: expand queries and index items by value, link each item under its parent,
 * then collect the items with no resolvable parent as top-level nodes. Every renderer reads
 * `tree`, so the helper must be built from its children before rendering. The output forms are a
 * control-character-delimited string for the tree applet (wrapped in object or embed markup),
 * nested Structs with paths, a DOM element built from such a map plus metadata keys, and an Ajax
 * HTML tree produced by AjaxTreeHelper.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.Array;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.html.ajax.AjaxTreeHelper;
import coldfusion.tagext.html.ajax.HtmlAssembler;
import coldfusion.tagext.validation.IllegalQueryColumnException;
import coldfusion.xml.XmlConfigurationException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class CFTreeHelper
{
    /**
     * Separators for the applet string are single control characters, so they are unlikely to
     * collide with item text: 0x1 splits the attributes of one item, and 0x2 starts each item.
     */
    private static final String ATTRIBUTE_SEPARATOR = new String() + (char) 0x1;
    private static final String ITEM_SEPARATOR = new String() + (char) 0x2;
    /**
     * Written in place of an empty href or target, and for an item that is expanded, so that every
     * record keeps the same number of attributes.
     */
    private static final String NULLITEM = new String() + (char) 0x3;
    
    /**
     * Filled by setUpHTMLTree with icon names mapped to image URLs, and handed to AjaxTreeHelper
     * along with the tree.
     */
    private Map imageMap = new HashMap();

    /**
     * Top-level nodes after construction; each node holds its descendants in its own children
     * Vector.
     */
    protected Vector tree = new Vector();

    public CFTreeHelper()
    {
    }

    /**
     * Takes the items in document order and replaces any query-backed element of the passed Vector
     * with its expanded root node, so the caller's Vector is changed.
     */
    public CFTreeHelper( Vector children )
    {
        // tempTree maps each value to its item, with later duplicates stored under value_index.
        // tempData maps each value to every item seen so far with that value, in order.
        Map tempTree = new Struct();
        Map tempData = new Struct();
        for (int i = 0; i < children.size(); i++)
        {
            //= = = = = = = check for and process coldfusion queries = = = = = = 

            TreeItemData thisChild = (TreeItemData) children.get(i);
            // The expanded root takes the query name as its value, so it is indexed under that
            // name rather than under the column list.
            if (thisChild.query != null)
            {
                thisChild = parseQueryTreeItem(thisChild);
                children.setElementAt(thisChild, i);
            }

            //= = = = = = = = = save items into holding tree = = = = = = = = = = 

            if (tempTree.containsKey(thisChild.value))
            {
                // Example: a second item with value "a" at index 3 is stored as "a_3". Both items
                // stay in tempTree, so the top-level check by value still finds it.
                tempTree.put(thisChild.value + "_" + i, thisChild); //support dupes
                
                //check for a parent object
                if((thisChild.parent != null) && (tempData.size() > 0) && tempData.containsKey(thisChild.parent) ){
                    // Binds parentObject to the latest earlier item whose value equals this
                    // parent. Only items before this one in the list can match, because tempData
                    // is updated after this check.
                    ArrayList tempList = (ArrayList)tempData.get(thisChild.parent);
                    thisChild.parentObject = (TreeItemData)tempList.get(tempList.size()-1);
                }
                
                //add child to lookup structure
                ArrayList parentNodeData = (ArrayList)tempData.get(thisChild.value);
                parentNodeData.add(thisChild);
                tempData.put(thisChild.value, parentNodeData);
            }
            else
            {
                tempTree.put( thisChild.value, thisChild );
                
                //child can't be a nested query child if it has no parent or we can't find a parent object ...
                if((thisChild.parent != null) && (tempData.size() > 0) && tempData.containsKey(thisChild.parent) ){
                    ArrayList tempList = (ArrayList)tempData.get(thisChild.parent);
                    thisChild.parentObject = (TreeItemData)tempList.get(tempList.size()-1);
                }
                
                //add child to lookup structure
                ArrayList parentNodeData = new ArrayList();
                parentNodeData.add(thisChild);                
                tempData.put(thisChild.value, parentNodeData);
            }
            
            
        }

        //= = = = = = = = parse holding tree into main tree = = = = = = = = = 

        for (int i = 0; i < children.size(); i++)
        {
            // Second pass: links each item under its parent. All items are indexed by now, so a
            // parent may appear after its child in the list.
            TreeItemData item = (TreeItemData) children.get(i);

            //check item.value for tree structure
            //or if parent is null - it should be top-level

            String p=item.parent;
            // Skips items with no parent, with an unknown parent, or whose parent is the same
            // reference as their value (== comparison) while no namesake parentObject was found;
            // these become top-level in the third pass.
            if( p != null && tempTree.containsKey( p ) && !(p==item.value && item.parentObject==null) )
            {
                //check to see if this item is a query which was not specified as a root
                //if so, add all children to their parents children
                if (item.query != null)
                {
                    //query item will be stored with parent
                    if (item.queryAsRoot)
                    {
                        ((TreeItemData)tempTree.get( p )).children.add( item );
                    }

                    //children of query item will be stored with parent
                    else
                    {
                        // Otherwise the query's own root node is dropped, and its first-level
                        // generated nodes are spliced directly under the parent.
                        Vector items = item.children;
                        for (int x = 0; x < items.size(); x += 1)
                        {
                            ((TreeItemData)tempTree.get( p )).children.add( items.get(x) );
                        }
                    }
                }
                else
                {
                    // Without a parentObject, the item is attached to the first item indexed under
                    // the parent's value, not to any later duplicate.
                    if(  item.parentObject == null )
                    {
                        TreeItemData parent = ((TreeItemData)tempTree.get( p ));   
                        parent.children.add( item );                      
                    } else {
                        TreeItemData parent = item.parentObject;   
                    
                        // If the chosen parent is already one of this item's children, it is
                        // unlinked and its parent cleared first, so the two items do not contain
                        // each other.
                        if( item.children.contains(item.parentObject) )
                        {    	
                                item.children.remove( item.parentObject );
                                item.parentObject.parent = null;
                        }
                    
                        parent.children.add( item );
                    }
                }
            }
        }

        //= = = = = = = = loop the main tree to clean up nodes = = = = = = = = 

        for (int i = 0; i < children.size(); i++)
        {
            // Third pass: collects top-level nodes in input order, using the same
            // no-resolvable-parent test as the second pass.
            TreeItemData item = (TreeItemData) children.get(i);
            
            //top-level non-root queries contribute their children, other top-level items are added as is
            if( (tempTree.containsValue( item ) && ( item.parent==null || !tempTree.containsKey( item.parent ) || (item.parent==item.value && item.parentObject==null) ) )
                && (item.query != null && (item.query != null && !item.queryAsRoot)) )
            {
                for(int x=0; x<item.children.size();x++)
                    tree.add( item.children.get(x) );
            }
            else if (tempTree.containsValue( item ) && ( item.parent==null || !tempTree.containsKey( item.parent ) || (item.parent==item.value && item.parentObject==null) ) )
                tree.add( item );
        }
    }

    /**
     * Builds a root node named after the query and fills it with nodes generated from the rows.
     * The list attributes are split by CFPage.ListToArray, and entry i applies to value column i.
     */
    public TreeItemData parseQueryTreeItem(TreeItemData item)
    {
        //prep query attribute data
        List aValues = CFPage.ListToArray( item.value );
        List aDisplay = CFPage.ListToArray( item.display );
        List aImg = CFPage.ListToArray( item.img );
        List aImgOpen = CFPage.ListToArray( item.imgOpen );
        List aHref = CFPage.ListToArray( item.href );
        List aTarget = CFPage.ListToArray( item.target );
        List aExpand = CFPage.ListToArray( String.valueOf(item.expand) );

        TreeItemData st = new TreeItemData();
        st.value = item.queryName;
        st.display = item.queryName;
        st.parent = item.parent;
        // The root takes the first entry of each list; expand defaults to "true" when the list is
        // empty, and the other attributes default to "".
        st.expand = aExpand.size() > 0? aExpand.get(0).toString() : "true";
        st.img = aImg.size() > 0? aImg.get(0).toString() : "";
        st.imgOpen = aImgOpen.size() > 0? aImgOpen.get(0).toString() : "";
        st.href = aHref.size() > 0? aHref.get(0).toString() : "";
        st.target = aTarget.size() > 0? aTarget.get(0).toString() : "";
        st.queryName = item.queryName;
        st.query = item.query;
        st.queryAsRoot = item.queryAsRoot;
        st._parent = item._parent;
        st.children = item.children;
        st.stChildren = new Struct();
        st.delimiter = item.delimiter;

        //remove first indices of arrays if query is root
        if(item.queryAsRoot)
        {
            if (aImg.size() > 0)
            {
                aImg.remove(0);
            }
            if (aImgOpen.size() > 0)
            {
                aImgOpen.remove(0);
            }
            if (aExpand.size() > 1)
            {
                aExpand.remove(0);
            }
            if (aHref.size() > 1)
            {
                aHref.remove(0);
            }
            if (aTarget.size() > 1)
            {
                aTarget.remove(0);
            }
        }

        // parseQuery adds the generated nodes to st.children (shared with the original item) and
        // returns st itself.
        st = parseQuery( st, item.query, item.queryName, (Array)aValues, (Array)aDisplay, (Array)aImg, (Array)aImgOpen, (Array)aHref, (Array)aTarget, (Array)aExpand );

        return st;
    }

    /**
     * For each row, walks down one level per value column, reusing a node already keyed by that
     * column's value in stChildren and creating one otherwise. Example: value columns "dept,emp"
     * with rows (A,x) and (A,y) give root→A→{x,y}, where A is created once.
     */
    public static TreeItemData parseQuery(TreeItemData root, QueryTable query, String queryName,
        Array aValueCol, Array aDisplayCol, Array aImgCol, Array aImgOpenCol, Array aHrefCol, Array aTargetCol,
        Array aExpandCol )
    {
        Object colValue;
        // Rewinds the cursor so that every row is read even if the query was iterated before.
        query.beforeFirst();
        while( query.next() )
        {
            TreeItemData node = root;

            for( int i=0; i < aValueCol.size(); i += 1 )
            {
                //if column is not present then throw exception
                String colName = aValueCol.get(i).toString().trim();
                // A findColumn result of 0 is treated as a missing column, and the tree build
                // stops with IllegalQueryColumnException.
                if (query.findColumn(colName) == 0)
                {
                    throw new IllegalQueryColumnException( queryName, "CFTREEITEM", "Value" );
                }
                
                //get and save column value
                colValue = query.getObject( colName );
                // A SQL NULL becomes the string "null", so all null values at one level share a
                // single node.
                if( colValue == null )
                    colValue = "null";

                //check for already psrased columns
                if( node.stChildren.containsKey( colValue.toString() ) )
                {
                    node = (TreeItemData) node.stChildren.get( colValue );
                    continue;
                }

                //create empty treeitemdata
                TreeItemData treeItem = new TreeItemData();
                treeItem.value = colValue.toString();

                // The parent name is the previous column's value in the same row. At level 0 it is
                // the query name when the root is kept (matching the root's value), and otherwise
                // the original item's parent, because those nodes are spliced under that parent.
                Object objValue = ( i > 0 ? query.getObject( aValueCol.get( i-1 ).toString().trim() ) : root.queryAsRoot ? queryName : root.parent );

                if( objValue==null )
                    objValue = "null";

                treeItem.parent = objValue.toString();
                // The display column is taken from the same index as the value column and must
                // exist in the query.
                if( query.findColumn( aDisplayCol.get(i).toString().trim() )>0 )
                {
                    Object val = query.getObject( aDisplayCol.get(i).toString().trim() );
                    treeItem.display = ( val != null? val.toString() : "null" );
                }
                else
                    throw new IllegalQueryColumnException( queryName, "CFTREEITEM", "Display" );

                // Uses entry i, else the last entry, else "false". Example: expand "true,false"
                // with three value columns gives level 2 "false".
                treeItem.expand = ( aExpandCol.size() > i? (String) aExpandCol.get(i) :
                    ( aExpandCol.size() > 0? (String) aExpandCol.get( aExpandCol.size()-1 ) : "false" ) );
                treeItem.img = ( aImgCol.size() > i? (String) aImgCol.get(i) : "" );
                treeItem.imgOpen = ( aImgOpenCol.size() > i? (String) aImgOpenCol.get(i) : "" );

                //change href to pass cftreeitemkey if appendkey = "yes"
                String urlKey = "";
                // The item key is appended to the link only when appendKey is set and either the
                // tree or its form uses flash format.
                if( (root._parent !=null && root._parent.appendKey==true) &&
                    ( root._parent._parentFormTag.format.equalsIgnoreCase("flash") ||
                    root._parent.format.equalsIgnoreCase( "flash" )) )
                        urlKey = "?CFTREEITEMKEY=" + colValue.toString();

                //append key to href if href is populated
                if( aHrefCol.size() > i && aHrefCol.get(i).toString().trim().length()>0 )
                    treeItem.href = aHrefCol.get(i).toString() + (aHrefCol.get(i).toString().indexOf('?') >= 0 ? urlKey.replaceFirst("^\\?", "&") : urlKey);
                else
                    treeItem.href = "";

                treeItem.target = ( aTargetCol.size() > i? (String) aTargetCol.get(i) : "" );
                treeItem.queryName = queryName;
                // Generated nodes carry no query and no tag, so nothing downstream treats them as
                // query items.
                treeItem.query = null;
                treeItem.queryAsRoot = false;
                treeItem._parent = null;
                treeItem.children = new Vector();
                treeItem.stChildren = new Struct();
                treeItem.delimiter = root.delimiter;

                //put treeitemdata into tree
                node.stChildren.put(colValue.toString(), treeItem);
                node.children.add(treeItem);
                // Descends into the node just stored, so the next value column nests beneath it.
                node = (TreeItemData) node.stChildren.get(colValue);
            }
        }
        return root;
    }

    /**
     * Emits an ActiveX object tag for the tree applet, with tag settings as params and the
     * URL-encoded applet string as treeitems. The markup appears once inside noscript and once
     * through JavascriptHelper.wrapActiveContent.
     */
    String getObjectTagString(TreeTag tag, String enc)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<object \n");
        sb.append("    classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\"\n");
        sb.append("    codebase=\"" + tag._parentFormTag.codebase + "\"\n");
        if (tag.width != null)
            sb.append("    width=\"" + tag.width + "\"\n");
        if (tag.height != null)
            sb.append("    height=\"" + tag.height + "\"\n");
        // Unlike the embed variant, an empty align is omitted here, not only a null one.
        if (tag.align != null && tag.align.length() > 0)
            sb.append("    align=\"" + tag.align + "\"\n");
        sb.append(">\n");
        sb.append("    <param name=\"code\" value=\"coldfusion.applets.CFTreeApplet.class\" />\n");
        sb.append("    <param name=\"archive\" value=\"" + tag._parentFormTag.archive + "\" />\n");
        sb.append("    <param name=\"mayscript\" value=\"true\" />\n");
        if (tag.lookAndFeel != null)
            sb.append("    <param name=\"lookandfeel\" value=\"" + tag.lookAndFeel + "\" />\n");
        if (tag.font != null)
            sb.append("    <param name=\"font\" value=\"" + tag.font + "\" />\n");
        if (tag.props.containsKey("FONTSIZE"))
            sb.append("    <param name=\"fontsize\" value=\"" + tag.props.get("FONTSIZE") + "\" />\n" );
        sb.append("    <param name=\"fontweight\" value=\"" + tag.fontWeight + "\" />\n");
        sb.append("    <param name=\"appendKey\" value=\"" + tag.appendKey + "\" />\n");
        sb.append("    <param name=\"border\" value=\"" + tag.border + "\" />\n");
        sb.append("    <param name=\"hScroll\" value=\"" + tag.hScroll + "\" />\n");
        sb.append("    <param name=\"vScroll\" value=\"" + tag.vScroll + "\" />\n");
        sb.append("    <param name=\"root\" value=\"" + tag.completePath + "\" />\n");
        sb.append("    <param name=\"separator\" value=\"" + tag.delimiter + "\" />\n");
        sb.append("    <param name=\"showlinks\" value=\"" + tag.highlightHref + "\" />\n");
        sb.append("    <param name=\"treeitems\" value=\"" + CFPage.URLEncodedFormat(toAppletString(), enc) + "\" />\n");
        sb.append("    <param name=\"cf_form_name\" value=\"" + tag._parentFormTag.name + "\" />\n");
        // The parameter name combines the form name and the tree name, so each tree in a form has
        // a distinct field name.
        sb.append("    <param name=\"cf_param_name\" value=\"__CFTREE__" + tag._parentFormTag.name + "__" + tag.name + "\" />\n");
        sb.append("    " + tag.notSupported + "\n");
        sb.append("</object>\n");
        String result = "<noscript>\n" + sb.toString() + "\n</noscript>\n" + JavascriptHelper.wrapActiveContent(sb.toString(), tag._parentFormTag.scriptSrc);
        return result;
    }

    /**
     * Same settings as getObjectTagString, but as attributes of a plugin embed tag, with the
     * unsupported-browser text in noembed.
     */
    String getEmbedTagString(TreeTag tag, String enc) {
        StringBuffer sb = new StringBuffer();
        sb.append("<embed \n");
        sb.append("    type=\"application/x-java-applet;version=1.3\"\n");
        sb.append("    pluginspage=\"http://java.sun.com/j2se/1.3/jre/index.html\"\n");
        sb.append("    code=\"coldfusion.applets.CFTreeApplet.class\"\n");
        sb.append("    archive=\"" + tag._parentFormTag.archive + "\"\n");
        sb.append("    mayscript=\"true\"\n");
        if (tag.width != null)
            sb.append("    width=\"" + tag.width + "\"\n");
        if (tag.height != null)
            sb.append("    height=\"" + tag.height + "\"\n");
        if (tag.align != null)
            sb.append("    align=\"" + tag.align + "\"\n");
        if (tag.lookAndFeel != null)
            sb.append("    lookAndFeel=\"" + tag.lookAndFeel + "\"\n");
        if (tag.font != null)
            sb.append("    font=\"" + tag.font + "\"\n");
        if (tag.props.containsKey("FONTSIZE"))
            sb.append("    fontsize=\"" + tag.props.get("FONTSIZE") + "\"\n");
        sb.append("    appendKey=\"" + tag.appendKey + "\"\n");
        sb.append("    border=\"" + tag.border + "\"\n");
        sb.append("    hScroll=\"" + tag.hScroll + "\"\n");
        sb.append("    vScroll=\"" + tag.vScroll + "\"\n");
        sb.append("    root=\"" + tag.completePath + "\"\n");
        sb.append("    separator=\"" + tag.delimiter + "\"\n");
        sb.append("    highlightHref=\"" + tag.highlightHref + "\"\n");
        sb.append("    fontWeight=\"" + tag.fontWeight + "\"\n");
        sb.append("    treeItems=\"" + CFPage.URLEncodedFormat(toAppletString(), enc) + "\"\n");
        sb.append("    cf_form_name=\"" + tag._parentFormTag.name + "\"\n");
        sb.append("    cf_param_name=\"__CFTREE__" + tag._parentFormTag.name + "__" + tag.name + "\">\n");
        sb.append("    <noembed>" + tag.notSupported + "</noembed>\n");
        sb.append("</embed>\n");
        return sb.toString();
    }

    /**
     * Starts at level -1, so top-level items are written with level -1 and their children with 0,
     * 1 and so on.
     */
    public String toAppletString()
    {
        StringBuffer buffer = new StringBuffer();
        int level = -1;
        return toAppletString(tree, buffer, level);
    }

    /**
     * Writes items depth-first in pre-order. Each record is the item separator, then level, value,
     * display, img or FOLDER, imgOpen or FOLDER, href, target and an expand flag. Example: a with
     * child b yields a's record at -1 followed by b's at 0.
     */
    private String toAppletString(Vector tree, StringBuffer buffer, int level)
    {
        int alen = tree.size();
        for (int i = 0; i < alen; i++)
        {
            TreeItemData thisitem = (TreeItemData) tree.get(i);
            buffer.append(ITEM_SEPARATOR);
            buffer.append(level + ATTRIBUTE_SEPARATOR + thisitem.value);
            buffer.append(ATTRIBUTE_SEPARATOR + thisitem.display);

            if (thisitem.img != null && thisitem.img.trim().length() > 0)
            {
                buffer.append(ATTRIBUTE_SEPARATOR + thisitem.img);
            }
            else
                buffer.append(ATTRIBUTE_SEPARATOR + "FOLDER");

            if (thisitem.imgOpen != null && thisitem.imgOpen.trim().length() > 0)
            {
                buffer.append(ATTRIBUTE_SEPARATOR + thisitem.imgOpen);
            }
            else
                buffer.append(ATTRIBUTE_SEPARATOR + "FOLDER");

            if (thisitem.href != null && thisitem.href.trim().length() > 0)
            {
                buffer.append(ATTRIBUTE_SEPARATOR + thisitem.href);
            }
            else
                buffer.append(ATTRIBUTE_SEPARATOR + NULLITEM);

            if (thisitem.target != null && thisitem.target.trim().length() > 0)
            {
                buffer.append(ATTRIBUTE_SEPARATOR + thisitem.target);
            }
            else
                buffer.append(ATTRIBUTE_SEPARATOR + NULLITEM);

            // Boolean(String) is true only for "true" in any case, so any other value, including
            // null, writes "H".
            if (!new Boolean(thisitem.expand).booleanValue() )
            {
                buffer.append(ATTRIBUTE_SEPARATOR + "H");
            }
            else
                buffer.append(ATTRIBUTE_SEPARATOR + NULLITEM);

            if (thisitem.children.size() > 0)
            {
                toAppletString(thisitem.children, buffer, level + 1);
            }
        }

        // Every recursive call appends to the same buffer, so only the outermost return value is
        // needed.
        return buffer.toString();
    }
    
    /**
     * st must already hold a Vector under "children"; each top-level node is appended to it as a
     * nested Struct.
     */
    public Struct tree2map(Struct st)
    {
        for( int i=0; i < tree.size(); i+=1 )
        {
            ((Vector)st.get("children")).add( tree2map( new StringBuffer(), st, (TreeItemData)tree.get( i )) );
        }

        return st;
    }
    

    /**
     * Copies one node's fields into a Struct and recurses into its children. The path joins values
     * from the top-level node down with each item's delimiter. Example: delimiter "/" with a→b
     * gives b the path "a/b".
     */
    private Struct tree2map( StringBuffer path, Struct st, TreeItemData c )
    {
        TreeItemData item = c;

        //create structure and add all proeprties
        Struct m = new Struct();
        m.put( "value", item.value );
        m.put( "display", item.display );
        m.put( "parent", item.parent != null ? item.parent : "" );
        m.put( "expand", item.expand );
        m.put( "img", item.img );
        m.put( "imgOpen", item.imgOpen );
        m.put( "target", item.target );
        m.put( "href", item.href );
        m.put( "queryAsRoot", new Boolean( item.queryAsRoot ) );
        m.put( "children", new Vector() );

        // Appends to the passed buffer in place; callers give each child a fresh copy so siblings
        // do not collect each other's values.
        path = (path.length() > 0? path.append( item.delimiter ).append( item.value ) : path.append( item.value ) );
        m.put( "path", path.toString() );

        //loop and add children
        for( int i=0; i < c.children.size(); i+=1 )
            ((Vector) m.get( "children" )).add( tree2map( new StringBuffer( path.toString() ), m, (TreeItemData) c.children.get( i ) ) );

        //return current structure
        return m;
    }

    /**
     * Creates a namespaced document whose root element cf:tree takes its id from the "name" key.
     * It fills the root from the map and returns it; the element still belongs to that document.
     */
    public Element getXML( Map tree )
    {
        String CFNS = "http://www.macromedia.com/2004/cfform";

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware( true );
            DocumentBuilder docBuilder = factory.newDocumentBuilder();
            Document doc = docBuilder.getDOMImplementation().createDocument( CFNS, "cf:tree", null );
            Element root = doc.getDocumentElement();
            root.setAttribute("id", tree.get("name").toString());
            this.getXML( doc, root, tree );
            return root;
        }
        catch( ParserConfigurationException e )
        {
            // Parser setup failures are rethrown as the runtime XmlConfigurationException.
            throw new XmlConfigurationException( "Parser", e.getMessage() );
        }
    }

    /**
     * Writes a metadata element and then node elements for the "children" list. Font is optional,
     * but every other metadata key is read without a presence check.
     */
    public Element getXML( Document doc, Element parent, Map tree )
    {
        Element metadata = doc.createElement( "metadata" );
        parent.appendChild( metadata );
        
        if(tree.containsKey("font")){
	        Element font = doc.createElement( "font" );
	        Text fontvalue = doc.createTextNode(tree.get("font").toString());
	        font.appendChild(fontvalue);
	        metadata.appendChild( font );
        }

        Element width = doc.createElement( "width" );
        Text widthvalue = doc.createTextNode(tree.get("width").toString());
        width.appendChild(widthvalue);
        metadata.appendChild( width );

        Element height = doc.createElement( "height" );
        Text heightvalue = doc.createTextNode(tree.get("height").toString());
        height.appendChild(heightvalue);
        metadata.appendChild( height );

        Element fontWeight = doc.createElement( "fontWeight" );
        Text fontWeightvalue = doc.createTextNode(tree.get("fontWeight").toString());
        fontWeight.appendChild(fontWeightvalue);
        metadata.appendChild( fontWeight );

        Element align = doc.createElement( "align" );
        Text alignvalue = doc.createTextNode(tree.get("align").toString());
        align.appendChild(alignvalue);
        metadata.appendChild( align );

        Element lookAndFeel = doc.createElement( "lookAndFeel" );
        Text lookAndFeelvalue = doc.createTextNode(tree.get("lookAndFeel").toString());
        lookAndFeel.appendChild(lookAndFeelvalue);
        metadata.appendChild( lookAndFeel );

        Element delimiter = doc.createElement( "delimiter" );
        Text delimitervalue = doc.createTextNode(tree.get("delimiter").toString());
        delimiter.appendChild(delimitervalue);
        metadata.appendChild( delimiter );

        Element completePath = doc.createElement( "completePath" );
        Text completePathvalue = doc.createTextNode(tree.get("completePath").toString());
        completePath.appendChild(completePathvalue);
        metadata.appendChild( completePath );

        Element border = doc.createElement( "border" );
        Text bordervalue = doc.createTextNode(tree.get("border").toString());
        border.appendChild(bordervalue);
        metadata.appendChild( border );

        Element hScroll = doc.createElement( "hScroll" );
        Text hScrollvalue = doc.createTextNode(tree.get("hScroll").toString());
        hScroll.appendChild(hScrollvalue);
        metadata.appendChild( hScroll );

        Element vScroll = doc.createElement( "vScroll" );
        Text vScrollvalue = doc.createTextNode(tree.get("vScroll").toString());
        vScroll.appendChild(vScrollvalue);
        metadata.appendChild( vScroll );

        Element appendKey = doc.createElement( "appendKey" );
        Text appendKeyvalue = doc.createTextNode(tree.get("appendKey").toString());
        appendKey.appendChild(appendKeyvalue);
        metadata.appendChild( appendKey );

        Element highlightHref = doc.createElement( "highlightHref" );
        Text highlightHrefvalue = doc.createTextNode(tree.get("highlightHref").toString());
        highlightHref.appendChild(highlightHrefvalue);
        metadata.appendChild( highlightHref );

        Element italic = doc.createElement( "italic" );
        Text italicvalue = doc.createTextNode(tree.get("italic").toString());
        italic.appendChild(italicvalue);
        metadata.appendChild( italic );

        Element bold = doc.createElement( "bold" );
        Text boldvalue = doc.createTextNode(tree.get( "bold" ).toString());
        bold.appendChild(boldvalue);
        metadata.appendChild( bold );

        //add children
        this.object2xml(doc, parent, (List)tree.get( "children" ));

        return parent;
    }

    /**
     * Recurses depth-first, nesting each node element inside its parent's element in the same
     * order as the list.
     */
    private void object2xml(Document doc, Element parent, List children )
    {
        for( int i=0; i < children.size(); i++ )
        {
            Map item = (Map)children.get(i);

            Element node = doc.createElement( "node" );
            parent.appendChild( node );
            node.setAttribute( "value", item.get( "value" ).toString() );
            node.setAttribute( "display", item.get( "display" ).toString() );
            node.setAttribute( "parent", item.get( "parent" ).toString() != null? item.get( "parent" ).toString():"" );
            node.setAttribute( "expand", item.get( "expand" ).toString() );
            node.setAttribute( "img", item.get( "img" ).toString() );
            node.setAttribute( "imgOpen", item.get( "imgOpen" ).toString() );
            node.setAttribute( "href", item.get( "href" ).toString() );
            node.setAttribute( "queryAsRoot", item.get( "queryAsRoot" ).toString() );
            node.setAttribute( "path", item.get( "path" ).toString() );

            //add children
            this.object2xml(doc, node, (List)item.get( "children" ));
        }
    }

    /**
     * Serializes the element as indented XML without a declaration, with empty attributes kept. An
     * IOException is ignored, and whatever was written so far is returned.
     */
    public String toString( Element node )
    {
        StringWriter sw = new StringWriter();
        OutputFormat format = new OutputFormat();
        format.setOmitXMLDeclaration( true );
        format.setPreserveEmptyAttributes( true );
        format.setLineWidth( 1000 );
        format.setIndenting( true );
        format.setIndent( 4 );

        XMLSerializer serializer = new XMLSerializer( sw, format );

        try {
            serializer.setNamespaces( true );
            serializer.serialize( node );
        } catch( IOException e ) { }

        return sw.toString();
    }
    
    /**
     * Maps the icon names to images under the Ajax import path and passes the tree built by the
     * constructor to AjaxTreeHelper.generateTree. Calling it again rewrites the same keys with the
     * current path.
     */
    public void setUpHTMLTree(String name, HtmlAssembler htmlAssembler, PageContext pageContext, TreeTagData treeTagData, String formName, String fontSize) throws JspException {
    	
    	String importAjaxPath = htmlAssembler.getImportAjaxPath();
        imageMap.put("folder", importAjaxPath + "/resources/cf/images/FolderClose.gif");

        imageMap.put("cd", importAjaxPath + "/resources/cf/images/Cd.png");
        imageMap.put("computer", importAjaxPath + "/resources/cf/images/Computer.png");
        imageMap.put("document", importAjaxPath + "/resources/cf/images/Document.gif");
        imageMap.put("element", importAjaxPath + "/resources/cf/images/Elements.png");
        imageMap.put("floppy", importAjaxPath + "/resources/cf/images/Floppy.png");
        imageMap.put("fixed", importAjaxPath + "/resources/cf/images/HardDrive.png");
        imageMap.put("remote", importAjaxPath + "/resources/cf/images/NetworkDrive.png");

        AjaxTreeHelper.generateTree(name, htmlAssembler, pageContext, treeTagData, formName, fontSize, tree, imageMap);
    }
}
