/*
 * Turns a flat list of tree items, some of which stand for database queries, into a nested tree
 * and renders it for a client. The constructor expands each query item through parseQueryTreeItem
 * and parseQuery into nodes built from the row values of its value columns. It then links each
 * item under the item whose value matches its parent and keeps the parentless ones in tree. That
 * tree is written out either as a control-character-delimited string inside applet object or embed
 * markup, or through tree2map as nested structs that getXML turns into a DOM and toString
 * serializes.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.Array;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.validation.IllegalQueryColumnException;
import coldfusion.xml.XmlConfigurationException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.BaseMarkupSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Utility class, 
 * Converts a vector of 'treeitem' tags into fully nested (with sub-nodes etc) vector for applet
 * caters for 'query' tags also
 */
public class CFTreeHelper
{
	
	/**
	 * Separators for toAppletString: ATTRIBUTE_SEPARATOR splits the fields of one item,
	 * ITEM_SEPARATOR starts each item, and NULLITEM marks an empty href or target or an expanded
	 * item.
	 */
	private static final String ATTRIBUTE_SEPARATOR = String.valueOf((char) 1);
	private static final String ITEM_SEPARATOR = String.valueOf((char) 2);
	private static final String NULLITEM = String.valueOf((char) 3);
	
	/**
	 * Top-level items once the constructor has run; every serializer here starts from this vector,
	 * so after the no-argument constructor they produce empty output.
	 */
	protected Vector tree = new Vector();
	
	public CFTreeHelper() 
	{
	}

	/**
	 * Builds tree in three passes over children, which is modified in place because query items
	 * are replaced by their expanded form.
	 */
	public CFTreeHelper(Vector children)
	{
		// tempTree maps each value to its item, with a repeated value stored under value_index (a
		// second 'A' at index 3 goes under 'A_3'); tempData maps each value to every item carrying
		// it, in input order.
		Map tempTree = new Struct();
		Map tempData = new Struct();
		for ( int i=0;i<children.size();i++ )
		{
			TreeItemData thisChild = (TreeItemData)children.get(i);
			if ( thisChild.query!=null )
			{
				// Putting the expanded item back into the vector means the later passes see the
				// query's synthetic node and its generated children.
				thisChild = parseQueryTreeItem(thisChild);
				children.setElementAt(thisChild, i);				
			}
						
			if ( tempTree.containsKey(thisChild.value) ) 
			{
				tempTree.put(thisChild.value+"_"+i,thisChild);
				// A repeated item whose parent value has already been seen binds to the latest
				// earlier item with that value, so a duplicated parent value resolves to the
				// nearest one above.
				if ( thisChild.parent!=null && tempData.size()>0 && tempData.containsKey(thisChild.parent))
				{
					ArrayList tempList = (ArrayList) tempData.get(thisChild.parent);
					thisChild.parentObject = (TreeItemData)tempList.get(tempList.size()-1);
					
				}
				ArrayList parentNodeData = (ArrayList) tempData.get(thisChild.value);
				parentNodeData.add(thisChild);
				tempData.put(thisChild.value, parentNodeData);
			}
			else 
			{
				tempTree.put(thisChild.value,thisChild);
				// Same binding for first occurrences; a parent that only appears later leaves
				// parentObject null, and the second pass then falls back to tempTree.get(parent),
				// the first item stored under that value.
				if ( thisChild.parent!=null && tempData.size()>0 && tempData.containsKey(thisChild.parent))
				{
					ArrayList tempList = (ArrayList) tempData.get(thisChild.parent);
					thisChild.parentObject = (TreeItemData)tempList.get(tempList.size()-1);
				}
				ArrayList parentNodeData = new ArrayList();
				parentNodeData.add(thisChild);
				tempData.put(thisChild.value, parentNodeData);
			}
		}
			
			
		// fill up the tree
		TreeItemData item;
		// Attaches each item whose parent value names a known item; items with a null or unknown
		// parent are left for the root pass.
		for ( int i=0;i<children.size();i++ )
		{
			item = (TreeItemData)children.get(i);
			String p = item.parent;
			
			if ( p!=null && tempTree.containsKey(p) )
			{
				// An item whose parent equals its own value (compared with ==) and which has no
				// earlier namesake is not attached here, and the root pass keeps it as a root.
				if ( p==item.value && item.parentObject==null )
					continue;
				
				if ( item.query!=null )
				{
					// Without queryAsRoot the synthetic query node is dropped and its first-level
					// nodes hang directly under the parent; with it, the query node itself becomes
					// the child.
					if(!item.queryAsRoot){
						Vector items = item.children;					
						for(int x=0 ;x<items.size(); x++)
						    ((TreeItemData)tempTree.get(p)).children.add(items.get(x));							
					}else{
						((TreeItemData)tempTree.get(p)).children.add(item);						
					}
				}
				else
				{
					if ( item.parentObject==null ){
						TreeItemData parent = (TreeItemData)tempTree.get(p);					
						parent.children.add(item);
					}
					else{						
						TreeItemData parent = item.parentObject;
						// If the chosen parent is already among this item's children the link
						// would form a loop, so it is taken out of the children and its own parent
						// value is cleared.
						if ( item.children.contains(item.parentObject))
						{
							item.children.remove(item.parentObject);
							item.parentObject.parent = null;
						}
					    parent.children.add(item);
					}
				}
			}
		}
		
		// collect all the root elements
		for ( int i=0;i<children.size();i++ )
		{
			item = (TreeItemData)children.get(i);
			// A root is an item with no parent, with a parent value that matches no item, or that
			// is its own parent with no earlier namesake; a query node without queryAsRoot
			// contributes its children instead of itself.
			if ( tempTree.containsValue(item) && ( item.parent==null || !tempTree.containsKey(item.parent)
					|| ((item.parent==item.value) && (item.parentObject==null)) ))
			{
				if ( item.query!=null && (item.query==null || !item.queryAsRoot))
				{
					for(int x=0;x<item.children.size(); x++)
						tree.add(item.children.get(x));
				}
				else
				{
					tree.add(item);
				}
			}
		}
	}
	
	/**
	 * Builds the synthetic node for a query item: value and display are the query name, and the
	 * first entry of each list attribute becomes its setting, with expand defaulting to 'true' and
	 * the others to empty.
	 */
	public TreeItemData parseQueryTreeItem(TreeItemData item)
	{
		List aValues = CFPage.ListToArray(item.value);
		List aDisplay = CFPage.ListToArray(item.display);
		List aImg = CFPage.ListToArray(item.img);
		List aImgOpen = CFPage.ListToArray(item.imgOpen);
		List aHref = CFPage.ListToArray(item.href);
		List aTarget = CFPage.ListToArray(item.target);
		List aExpand = CFPage.ListToArray(String.valueOf(item.expand));

		TreeItemData st = new TreeItemData();
		st.value = item.queryName;
		st.display = item.queryName;
		st.parent = item.parent;
		st.expand = ( aExpand.size()>0 ? aExpand.get(0).toString() : "true" );
		st.img = ( aImg.size()>0 ? aImg.get(0).toString() : "" );
		st.imgOpen = ( aImgOpen.size()>0 ? aImgOpen.get(0).toString() : "" );
		st.href = ( aHref.size()>0 ? aHref.get(0).toString() : "" );
		st.target = ( aTarget.size()>0 ? aTarget.get(0).toString() : "" );
		st.queryName = item.queryName;
		st.query = item.query;
		st.queryAsRoot = item.queryAsRoot;
		st._parent = item._parent;

		// The synthetic node shares the original item's children vector, so nodes that parseQuery
		// adds also appear in item.children.
		st.children = item.children;
		st.stChildren = new Struct();
		st.delimiter = item.delimiter;
		
		// With queryAsRoot the first entries belong to the visible query node, so they are
		// consumed and the rest index the query's levels from zero; expand, href and target keep a
		// lone entry so it still applies to the first level. Example: img 'q.gif,a.gif,b.gif'
		// leaves a.gif for level 0 and b.gif for level 1.
		if ( item.queryAsRoot )
		{
			if ( aImg.size()>0 ) aImg.remove(0);
			if ( aImgOpen.size()>0 ) aImgOpen.remove(0);
			if ( aExpand.size()>1 ) aExpand.remove(0);
			if ( aHref.size()>1 ) aHref.remove(0);
			if ( aTarget.size()>1 ) aTarget.remove(0);
		}
		
		st = parseQuery(st, item.query, item.queryName, (Array)aValues, (Array)aDisplay, (Array)aImg, 
				(Array)aImgOpen, (Array)aHref, (Array)aTarget, (Array)aExpand);

		return st;
	}
	
	/**
	 * Adds one branch per row under root: column i of aValueCol is level i, and rows sharing
	 * leading values share nodes, so rows (A,x) and (A,y) give A with children x and y.
	 * aDisplayCol needs an entry for each value column; the other lists may be shorter.
	 */
	public static TreeItemData parseQuery(TreeItemData root, QueryTable query, String queryName, Array aValueCol, Array aDisplayCol, Array aImgCol,
			Array aImgOpenCol, Array aHrefCol, Array aTargetCol, Array aExpandCol)
	{			
		// Rewinds the cursor so the whole result set is read even if it was iterated before.
		query.beforeFirst();
		while ( query.next() )
		{
			TreeItemData node = root;
			for ( int i=0;i<aValueCol.size();i++ )
			{
				String colName = aValueCol.get(i).toString().trim();
				
				// findColumn returns 0 for a column the query lacks, which is reported as a bad
				// Value column naming the query.
				if ( query.findColumn(colName)==0 )
				{
					throw (new IllegalQueryColumnException(queryName,
							"CFTREEITEM", "Value"));									
				}

				Object colValue = query.getObject(colName);
				// Null cells become the text 'null' so they still form a node and a lookup key.
				if ( colValue==null ) colValue = "null";
				
				if ( !node.stChildren.containsKey(colValue.toString()) )
				{
					TreeItemData treeItem = new TreeItemData();
					treeItem.value = colValue.toString();
					// A node's parent is the previous level's value in the same row; a first-level
					// node points at the query name when the query node is shown, otherwise at the
					// query item's own parent.
					Object objValue = ( i>0 ? query.getObject(aValueCol.get(i-1).toString().trim()) 
							: ( root.queryAsRoot ) ? queryName : root.parent);
					
					if ( objValue==null ) objValue = "null";
					treeItem.parent = objValue.toString();
					
					if ( query.findColumn(aDisplayCol.get(i).toString().trim())>0 )
					{
						Object val = query.getObject(aDisplayCol.get(i).toString().trim());
						treeItem.display = (val!=null?val.toString():"null");
					}
					else
					{
						throw (new IllegalQueryColumnException(queryName,
							"CFTREEITEM","Display"));						
					}
					
					// Expand uses the level's entry, else the last entry given, else 'false'; for
					// example the list 'true' gives every level 'true'.
					treeItem.expand = ( aExpandCol.size()>i ? (String) aExpandCol.get(i) : 
						( aExpandCol.size()>0 ? (String) aExpandCol.get(aExpandCol.size()-1) : "false"));
					treeItem.img = ( aImgCol.size()>i ? (String) aImgCol.get(i) : "");
					treeItem.imgOpen = ( aImgOpenCol.size()>i ? (String) aImgOpenCol.get(i) : "");
					
					// For flash forms with appendKey, the node's value is added to its link as
					// CFTREEITEMKEY, and the '?' becomes '&' when the href already has a query
					// string: 'p.cfm?a=1' with value 42 gives 'p.cfm?a=1&CFTREEITEMKEY=42'.
					String urlKey = "";
					if(root._parent != null && root._parent.appendKey && 
							( ((FormChildTag)root._parent)._parentFormTag.format.equalsIgnoreCase("flash") 
									|| root._parent.format.equalsIgnoreCase("flash")))
						urlKey = "?CFTREEITEMKEY="+colValue.toString();
					// A blank or missing href entry for this level leaves the link empty, so no
					// key is added either.
					if ( (aHrefCol.size()>i) && aHrefCol.get(i).toString().trim().length()>0 )
					{
						treeItem.href = aHrefCol.get(i).toString() + (aHrefCol.get(i).toString().indexOf('?') >= 0 ? urlKey.replaceFirst("^\\?", "&") : urlKey);
					}
					else
					{
						treeItem.href = "";
					}
					
					treeItem.target = ( aTargetCol.size()>i ? (String) aTargetCol.get(i) : "");
					
					treeItem.queryName = queryName;
					// Generated nodes carry no query, so the constructor's query handling never
					// applies to them.
					treeItem.query = null;
					treeItem.queryAsRoot = false;
					treeItem._parent = null;
					
					treeItem.children = new Vector();
					treeItem.stChildren = new Struct();
					treeItem.delimiter = root.delimiter;

					// stChildren indexes children by value for the existence check above, while
					// children keeps first-seen row order for output.
					node.stChildren.put(colValue.toString(), treeItem);
					node.children.add(treeItem);
				}
				
				// Descends into this value's node so the next column nests beneath it.
				node = (TreeItemData)node.stChildren.get(colValue);
			}

		}
	
		return root;
	}
	
	/**
	 * Returns object-tag markup that loads the tree applet, passing the tag's display settings as
	 * params and the serialized tree, URL-encoded with enc, as treeitems. tag must also be a
	 * FormChildTag with a parent form, which supplies codebase, archive and the form name used in
	 * cf_param_name, formed as __CFTREE__form__tree.
	 */
	String getObjectTagString(TreeTag tag, String enc)
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("<object \n");
		sb.append("    classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\"\n");
		sb.append("    codebase=\"" + ((FormChildTag)tag)._parentFormTag.codebase + "\"\n");
		if(((FormChildTag)tag).width != null)
			sb.append("    width=\"" + ((FormChildTag)tag).width + "\"\n");
		if(((FormChildTag)tag).height != null)
			sb.append("    height=\"" + ((FormChildTag)tag).height + "\"\n");
		if ((tag.align!=null) && tag.align.length()>0)
			sb.append("    align=\"" + tag.align+ "\"\n");
		sb.append(">\n");
		sb.append("    <param name=\"code\" value=\"coldfusion.applets.CFTreeApplet.class\" />\n");
		sb.append("    <param name=\"archive\" value=\""+((FormChildTag)tag)._parentFormTag.archive+"\" />\n");
		sb.append("    <param name=\"mayscript\" value=\"true\" />\n");
		if(tag.lookAndFeel != null)
			sb.append("    <param name=\"lookandfeel\" value=\""+tag.lookAndFeel+"\" />\n");
		if(tag.font != null)
			sb.append("    <param name=\"font\" value=\"" + tag.font + "\" />\n");
		if(((FormChildTag)tag).props.containsKey("FONTSIZE"))
			sb.append("    <param name=\"fontsize\" value=\"" + ((FormChildTag)tag).props.get("FONTSIZE") + "\" />\n");
		sb.append("    <param name=\"fontweight\" value=\"" + tag.fontWeight + "\" />\n");
		sb.append("    <param name=\"appendKey\" value=\"" + tag.appendKey + "\" />\n");
		sb.append("    <param name=\"border\" value=\"" + tag.border + "\" />\n");
		sb.append("    <param name=\"hScroll\" value=\"" + tag.hScroll + "\" />\n");
		sb.append("    <param name=\"vScroll\" value=\"" + tag.vScroll + "\" />\n");		
		sb.append("    <param name=\"root\" value=\"" + tag.completePath + "\" />\n");
		sb.append("    <param name=\"separator\" value=\"" + tag.delimiter + "\" />\n");		
		sb.append("    <param name=\"showlinks\" value=\"" + tag.highlightHref + "\" />\n");		
		sb.append("    <param name=\"treeitems\" value=\""+ CFPage.URLEncodedFormat(toAppletString(),enc) + "\" />\n");
		sb.append("    <param name=\"cf_form_name\" value=\""+(((FormChildTag)tag)._parentFormTag.name)+"\" />\n");
		sb.append("    <param name=\"cf_param_name\" value=\"__CFTREE__"+(((FormChildTag)tag)._parentFormTag.name)+"__"+((FormChildTag)tag).name+"\" />\n");
		// The notSupported text sits inside the object element as its fallback content.
		sb.append("    "+tag.notSupported+"\n");										                          
		sb.append("</object>\n");
		
		return sb.toString();
	}

	/**
	 * Embed-tag counterpart of getObjectTagString, carrying the same settings as attributes and
	 * placing notSupported in a noembed element.
	 */
	String getEmbedTagString(TreeTag tag, String enc)
	{
	
		StringBuffer sb = new StringBuffer();
		
		sb.append("<embed \n");
		sb.append("    type=\"application/x-java-applet;version=1.3\"\n");
		sb.append("    pluginspage=\"http://java.sun.com/j2se/1.3/jre/index.html\"\n");
		sb.append("    code=\"coldfusion.applets.CFTreeApplet.class\"\n");
		sb.append("    archive=\"" + ((FormChildTag)tag)._parentFormTag.archive + "\"\n");
		sb.append("    mayscript=\"true\"\n");
		if(((FormChildTag)tag).width != null)
			sb.append("    width=\"" + ((FormChildTag)tag).width + "\"\n");
		if(((FormChildTag)tag).height != null)
			sb.append("    height=\"" + ((FormChildTag)tag).height + "\"\n");

		if(tag.align != null) sb.append("    align=\""+tag.align+"\"\n");
		
		if(tag.lookAndFeel != null)
			sb.append("    lookAndFeel=\"" + tag.lookAndFeel + "\"\n");
		if(tag.font != null) sb.append("    font=\"" + tag.font + "\"\n");
		if(((FormChildTag)tag).props.containsKey("FONTSIZE"))
			sb.append("    fontsize=\"" + ((FormChildTag)tag).props.get("FONTSIZE") + "\"\n");
		sb.append("    appendKey=\"" + tag.appendKey + "\"\n");
		sb.append("    border=\"" + tag.border + "\"\n");
		sb.append("    hScroll=\"" + tag.hScroll + "\"\n");
		sb.append("    vScroll=\"" + tag.vScroll + "\"\n");
		sb.append("    root=\"" + tag.completePath + "\"\n");
		sb.append("    separator=\"" + tag.delimiter + "\"\n");
		sb.append("    highlightHref=\"" + tag.highlightHref + "\"\n");
		sb.append("    fontWeight=\"" + tag.fontWeight + "\"\n");		
		sb.append("    treeItems=\"" + CFPage.URLEncodedFormat(toAppletString(),enc) + "\"\n");
		sb.append("    cf_form_name=\""+(((FormChildTag)tag)._parentFormTag.name)+"\"\n");
		sb.append("    cf_param_name=\"__CFTREE__"+(((FormChildTag)tag)._parentFormTag.name)+"__"+((FormChildTag)tag).name+"\">\n");
		sb.append("    <noembed>" + tag.notSupported + "</noembed>\n");										                          
		sb.append("</embed>\n");
        
		return sb.toString();
	}

	public String toAppletString() 
	{
		StringBuffer buffer = new StringBuffer();
		
    	// Starting at -1 writes top-level items at level -1, their children at 0 and so on.
    	int level = -1;
    	
		return toAppletString(tree, buffer, level);
	}

	/**
	 * Writes items depth first, each child right after its parent: ITEM_SEPARATOR, then level,
	 * value, display, img, imgOpen, href, target and an expand flag joined by ATTRIBUTE_SEPARATOR.
	 * Every call appends to the shared buffer and returns all of it so far; only the outermost
	 * result is used.
	 */
	private String toAppletString(Vector tree, StringBuffer buffer, int level)
	{
    	int alen = tree.size();
    	
		for (int i = 0; i < alen ; i++)
		{
    		TreeItemData thisitem = (TreeItemData) tree.get(i);

    		buffer.append(ITEM_SEPARATOR);
			buffer.append(level + ATTRIBUTE_SEPARATOR + thisitem.value);
    	
    		buffer.append(ATTRIBUTE_SEPARATOR + thisitem.display);
    	
    		// Blank images fall back to FOLDER, while a blank href or target becomes NULLITEM.
    		if (thisitem.img==null || thisitem.img.trim().length()==0) 
    			buffer.append(ATTRIBUTE_SEPARATOR + "FOLDER");
    		else buffer.append(ATTRIBUTE_SEPARATOR + thisitem.img);
    		
    		if (thisitem.imgOpen==null || thisitem.imgOpen.trim().length()==0)
    			buffer.append(ATTRIBUTE_SEPARATOR + "FOLDER");
    		else buffer.append(ATTRIBUTE_SEPARATOR + thisitem.imgOpen);
    		
    		if (thisitem.href==null || thisitem.href.trim().length()==0) 
    			buffer.append(ATTRIBUTE_SEPARATOR + NULLITEM);
    		else buffer.append(ATTRIBUTE_SEPARATOR + thisitem.href);

    		if (thisitem.target==null || thisitem.target.trim().length()==0)
    			buffer.append(ATTRIBUTE_SEPARATOR + NULLITEM);
    		else buffer.append(ATTRIBUTE_SEPARATOR + thisitem.target);
    		
    		// Boolean of a string is true only for 'true' in any letter case, so any other expand
    		// value, null included, writes H; an expanded item writes NULLITEM.
    		if (!(new Boolean(thisitem.expand)))
    			buffer.append(ATTRIBUTE_SEPARATOR + "H");
    		else buffer.append(ATTRIBUTE_SEPARATOR + NULLITEM);
    		
    		if (thisitem.children.size() > 0)
    			toAppletString(thisitem.children, buffer, level+1);
    	}
    	
		return (buffer.toString());
	}
             
	/**
	 * Appends one struct per top-level item to st's existing children entry, which must already be
	 * a Vector, and returns st itself.
	 */
	public Struct tree2map(Struct st)
	{
		for(int i=0;i<tree.size();i++)
			((Vector)st.get("children")).add(tree2map(new StringBuffer(),st,(TreeItemData)tree.get(i)));
		
		return st;
	}
	
	/**
	 * Copies the item's fields into a new struct, records its path and recurses with a fresh copy
	 * of the path for each child, so siblings never accumulate each other's values. The st
	 * argument is not read.
	 */
	private Struct tree2map(StringBuffer path, Struct st, TreeItemData c)
	{
		TreeItemData item = c;
		Struct m = new Struct();
		
		m.put("value", item.value);
		m.put("display", item.display);
		m.put("parent", item.parent!=null?item.parent:"");
		m.put("expand", item.expand);
		m.put("img", item.img);
		m.put("imgOpen", item.imgOpen);
		m.put("target", item.target);
		m.put("href", item.href);
		m.put("queryAsRoot", new Boolean(item.queryAsRoot));
		m.put("children",new Vector());
		
		// The path joins ancestor values with each item's own delimiter: value a, then a child b
		// with delimiter '/', gives 'a/b'.
		path = path.length()>0 ? path.append(item.delimiter).append(item.value) : path.append(item.value);
		m.put("path", path.toString());
		
		for(int i=0;i<c.children.size();i++)
			((Vector)m.get("children")).add(tree2map(new StringBuffer(path.toString()),m,(TreeItemData)c.children.get(i)));
		
		return m;
	}
	
	/**
	 * Creates a namespace-aware document whose cf:tree root carries the tree's name as id, then
	 * fills it; a parser configuration failure is rethrown as XmlConfigurationException.
	 */
	public Element getXML(Map tree)
	{
		String CFNS = "http://www.macromedia.com/2004/cfform";
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			Document doc = docBuilder.getDOMImplementation().createDocument(CFNS, "cf:tree", null);
			Element root = doc.getDocumentElement();
		    root.setAttribute("id", tree.get("name").toString());
		    return getXML(doc, root, tree);
		}catch(ParserConfigurationException e){
			throw new XmlConfigurationException("Parser", e.getMessage());
		}
	}
	
	/**
	 * Writes one metadata element holding the tree settings as text children, then the nodes after
	 * it. Only font is optional; every other setting key is read unconditionally.
	 */
	public Element getXML(Document doc, Element parent, Map tree) {
		
		// Tree settings go into a metadata element, followed by the nodes
	    Element metadata = doc.createElement("metadata");
	    parent.appendChild(metadata);
	    
	    if(tree.containsKey("font")){
		    Element font = doc.createElement("font");
		    Text fontvalue = doc.createTextNode(tree.get("font").toString());
		    font.appendChild(fontvalue);
		    metadata.appendChild(font);
	    }
	    
	    Element fontWeight = doc.createElement("fontWeight");
	    Text fontWeightvalue = doc.createTextNode(tree.get("fontWeight").toString());
	    fontWeight.appendChild(fontWeightvalue);
	    metadata.appendChild(fontWeight);	    
	    
	    Element align = doc.createElement("align");
	    Text alignvalue = doc.createTextNode(tree.get("align").toString());
	    align.appendChild(alignvalue);
	    metadata.appendChild(align);
	    
	    Element lookAndFeel = doc.createElement("lookAndFeel");
	    Text lookAndFeelvalue = doc.createTextNode(tree.get("lookAndFeel").toString());
	    lookAndFeel.appendChild(lookAndFeelvalue);
	    metadata.appendChild(lookAndFeel);	    
	    
	    Element delimiter = doc.createElement("delimiter");
	    Text delimitervalue = doc.createTextNode(tree.get("delimiter").toString());
	    delimiter.appendChild(delimitervalue);
	    metadata.appendChild(delimiter);	    
	    
	    Element completePath = doc.createElement("completePath");
	    Text completePathvalue = doc.createTextNode(tree.get("completePath").toString());
	    completePath.appendChild(completePathvalue);
	    metadata.appendChild(completePath);	    

	    Element border = doc.createElement("border");
	    Text bordervalue = doc.createTextNode(tree.get("border").toString());
	    border.appendChild(bordervalue);
	    metadata.appendChild(border);	    
	    
	    Element hScroll = doc.createElement("hScroll");
	    Text hScrollvalue = doc.createTextNode(tree.get("hScroll").toString());
	    hScroll.appendChild(hScrollvalue);
	    metadata.appendChild(hScroll);
	    
	    Element vScroll = doc.createElement("vScroll");
	    Text vScrollvalue = doc.createTextNode(tree.get("vScroll").toString());
	    vScroll.appendChild(vScrollvalue);
	    metadata.appendChild(vScroll);
	    
	    Element appendKey = doc.createElement("appendKey");
	    Text appendKeyvalue = doc.createTextNode(tree.get("appendKey").toString());
	    appendKey.appendChild(appendKeyvalue);
	    metadata.appendChild(appendKey);

	    Element highlightHref = doc.createElement("highlightHref");
	    Text highlightHrefvalue = doc.createTextNode(tree.get("highlightHref").toString());
	    highlightHref.appendChild(highlightHrefvalue);
	    metadata.appendChild(highlightHref);

	    Element italic = doc.createElement("italic");
	    Text italicvalue = doc.createTextNode(tree.get("italic").toString());
	    italic.appendChild(italicvalue);
	    metadata.appendChild(italic);
	    
	    Element bold = doc.createElement("bold");
	    Text boldvalue = doc.createTextNode(tree.get("bold").toString());
	    bold.appendChild(boldvalue);
	    metadata.appendChild(bold);
	    
	    
	    // children must be the list of maps built by tree2map.
	    object2xml(doc,parent,(List)tree.get("children"));
	    
	    return parent;
	}

	/**
	 * Emits one node element per map, nested like the maps, with the map's fields as attributes;
	 * target is not among them.
	 */
	private void object2xml(Document doc, Element parent, List children)
	{
		for (int i=0;i<children.size();i++)
		{
			Map item = (Map) children.get(i);
			Element node= doc.createElement("node");
			parent.appendChild(node);
			node.setAttribute("value",item.get("value").toString());
			node.setAttribute("display",item.get("display").toString());
			node.setAttribute("parent", item.get("parent").toString()!=null?item.get("parent").toString():"");
			node.setAttribute("expand",item.get("expand").toString());
			node.setAttribute("img",item.get("img").toString());
			node.setAttribute("imgOpen",item.get("imgOpen").toString());
			node.setAttribute("href",item.get("href").toString());
			node.setAttribute("queryAsRoot",item.get("queryAsRoot").toString());
			node.setAttribute("path",item.get("path").toString());
			
			object2xml(doc,node,(List)item.get("children"));
		}
	}
	
	/**
	 * Serializes the element with namespaces, 4-space indenting and a 1000-character line width,
	 * without an XML declaration. On IOException the text written so far is returned.
	 */
	public String toString(Element node)
	{
	    StringWriter sw = new StringWriter();
	    OutputFormat format = new OutputFormat();

        //Remove XML declaration line
	    format.setOmitXMLDeclaration(true);
	    format.setPreserveEmptyAttributes(true);
	    format.setLineWidth(1000);
	    format.setIndenting(true);
	    format.setIndent(4);

	    XMLSerializer serializer = new XMLSerializer(sw, format);
	    
		try
		{
			serializer.setNamespaces(true);
			((BaseMarkupSerializer)serializer).serialize(node);
		}
		catch (IOException ex)
		{
		}

	    return sw.toString();
	}
	
}
