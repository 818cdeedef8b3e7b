/*
 * Holds a FormItemTag's attributes and renders them: generateMxml and generateXForm each pick one
 * output call by the item's type. The tag writes body and formCacheID into this object after
 * construction, because both are only known once the body has run.
 */
package coldfusion.tagext.html.form;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class FormItemData implements MxmlElement,XFormElement { 
	
protected String type ;
protected String label  ;
protected String body  ;
protected String width  ;
protected String height  ;
protected String formCacheID ; 
protected FormParent _parent  ;
protected FormTag _parentFormTag  ;
protected Vector children = new Vector() ;
protected Map props = new HashMap() ;


/**
 * Copies fields straight from the tag. children are copied element by element, while props shares
 * the tag's map.
 */
public FormItemData ( FormItemTag tagData) {
	type = tagData.type ;	
	body = tagData.body ;
	width = tagData.width ;
	height = tagData.height ;
	_parent = tagData._parent ;
	formCacheID = tagData.formCacheID ;
	_parentFormTag = tagData._parentFormTag ;
	children.addAll ( tagData.children ) ; 
	props = tagData.props ;
}


public void addChild(Object child) {
	children.add(child) ;
}


public void generateMxml (MxmlObject xObj, org.w3c.dom.Element parent) {
	// type arrives lower-cased from FormItemTag.setType, hence the case-insensitive tests; a type
	// matching none of these adds nothing.
	if (type.equalsIgnoreCase("TEXT"))
	xObj.addText ( this, parent ) ;
	if (type.equalsIgnoreCase("HTML"))
	xObj.addHtml ( this, parent ) ;
    else if (type.equalsIgnoreCase("HRule"))	
    xObj.addHRule( this, parent ) ;
    else if (type.equalsIgnoreCase("VRule"))
    xObj.addVRule( this, parent ) ;
    else if (type.equalsIgnoreCase("SPACER"))
    xObj.addSpacer( this, parent ) ;
}

 public void generateXForm (XFormObject xObj, org.w3c.dom.Element parent) {	
	// TEXT and HTML both go to addText and differ only in the flag; every other type becomes a
	// group.
	if (type.equalsIgnoreCase("TEXT"))
	xObj.addText ( this, parent, true ) ;
	else if (type.equalsIgnoreCase("HTML"))
	xObj.addText ( this, parent, false ) ;
    else 
	xObj.addGroup( this, parent ) ;
}


public String getType() {
	return type ;
}


public String getLabel() {
	return label ;
}

public String getBody() {
	return body ;
}


public FormParent get_parent() {
	return _parent ;
}

public FormTag get_parentFormTag() {
	return _parentFormTag ;
}

public Vector getChildren() {
	return children ;
}

public Map getProps() {
	return props ;
}

public String getWidth() {
	return width ;
}
 
public String getHeight() {
	return height ;
}

}
