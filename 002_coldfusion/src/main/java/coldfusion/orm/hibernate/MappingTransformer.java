/*
 * Rewrites a parsed Hibernate mapping document in place so that entities declared with a "cfc:"
 * class name are mapped in dynamic-map mode. transform first reads the root package attribute,
 * then runs three passes over the whole tree. Class-like elements get an entity-name from the
 * supplied CFC-name-to-entity-name map plus a CFCTuplizer element. Component elements get their
 * class resolved to a CFC name plus a ComponentTuplizer element. Relation elements have a cfc:
 * class replaced by an entity-name.
 */
package coldfusion.orm.hibernate;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MappingTransformer {

	private Document doc;
	private Map<String,String> cfcNameVsEntityName;
	/**
	 * Trimmed package attribute of the root element. It stays null when that attribute is absent
	 * or blank, and it qualifies CFC names that have no dot.
	 */
	private String pakkage;
	private Element root;

	public MappingTransformer(Document doc, Map<String,String> cfcNameVsEntityName){
		this.doc = doc;
		this.cfcNameVsEntityName = cfcNameVsEntityName;
		root = doc.getDocumentElement();
	}

	public Document getDocument(){
		return doc;
	}

	public void transform(){
		// DOM getAttribute returns an empty string for a missing attribute, so the length check is
		// what leaves pakkage null.
		String pakkage = root.getAttribute("package");
		if(pakkage != null && pakkage.trim().length() > 0){
			this.pakkage = pakkage.trim();
		}
		// pakkage must be set before these passes, since each resolves short names through
		// getCFCNameForClassName.
		transformAllClassNodes();  //XPATH: //hibernate-mapping//("class" | "subclass" | "joined-subclass" | "union-subclass")
		transformComponentNodes(); //XPATH: //hibernate-mapping//("component" | "composite-element" | "nested-composite-element")
		transformAllRelationNodes();
	}

	private void transformAllClassNodes(){
		transformClassNodes("class");
		transformClassNodes("subclass");
		transformClassNodes("joined-subclass");
		transformClassNodes("union-subclass");
	}

	private void transformClassNodes(String classNodeName){
		// Matches descendants at any depth. The list is live, but the loop only adds tuplizer
		// elements, so the length read once stays valid.
		NodeList nodes = root.getElementsByTagName(classNodeName);
		int length = nodes.getLength();
		for(int i=0; i<length; i++){
			transformClassNode((Element)nodes.item(i), classNodeName);
		}
	}

	private void transformClassNode(Element classNode, String classNodeName){
		String className = classNode.getAttribute("name");
		// Elements without the prefix are skipped entirely, including their extends attribute.
		if(!className.startsWith("cfc:")){
			//not a cfc defined entity
			return;
		}

		//change name to entity-name
		setEntityName(classNode, "name");
		//add a tuplizer node		
		addTuplizerNode(classNode, classNodeName);
		if (classNodeName.equals("subclass") || classNodeName.equals("joined-subclass") 
			|| classNodeName.equals("union-subclass")) {
			transformExends(classNode);
		}
	}

	private void transformExends(Element classNode){
		String extendedClass = classNode.getAttribute("extends");
		// Only a cfc:-prefixed extends is rewritten, to the parent's entity name found under its
		// qualified CFC name.
		if(!extendedClass.startsWith("cfc:")){
			return;
		}
		//cfc:CFDEMO.IronMan
		String extendedCfcName = getCFCNameForClassName(extendedClass);
		String extendedEntityName = cfcNameVsEntityName.get(extendedCfcName);
		classNode.setAttribute("extends", extendedEntityName);
	}

	private void setEntityName(Element node, String classAtrribName){
		// The cfc: class attribute is removed. An explicit entity-name is kept; otherwise one is
		// taken from the map.
		String className = node.getAttribute(classAtrribName);
		if(!className.startsWith("cfc:")){
			return;
		}
		node.removeAttribute(classAtrribName);
		String cfcName = getCFCNameForClassName(className);
		String entityName = node.getAttribute("entity-name");
		if(entityName.length() == 0){
			entityName = cfcNameVsEntityName.get(cfcName);
			node.setAttribute("entity-name", entityName);
		}
	}

	private String getCFCNameForClassName(String className){
		// Drops the four-character cfc: prefix and qualifies names without a dot. With package
		// "app", "cfc:Order" becomes "app.Order", while "cfc:shop.Order" stays "shop.Order".
		String cfcName = className.substring(4);
		if(pakkage != null && cfcName.indexOf('.') < 0)
			cfcName = pakkage + '.' + cfcName;
		return cfcName;
	}

	private void addTuplizerNode(Element classNode, String classTagName){
		if(classTagName.equals("class")){
			addClassTuplizerNode(classNode);
		}else if(classTagName.equals("subclass")){
			addSubclassTuplizerNode(classNode);
		}else if(classTagName.equals("joined-subclass")){
			addJoinedSubclassTuplizerNode(classNode);
		}else if(classTagName.equals("union-subclass")){
			addUnionSubclassTuplzierNode(classNode);
		}
	}

	private void addClassTuplizerNode(Element classNode){
		//first look for id node
		NodeList idList = classNode.getElementsByTagName("id");
		if(idList == null || idList.getLength() == 0)
			idList = classNode.getElementsByTagName("composite-id");
		if(idList != null && idList.getLength() > 0){
			Node idNode = idList.item(0);
			Element tuplizer = createTuplizerNode();
			classNode.insertBefore(tuplizer, idNode);
		}
			//no id node?
	}

	private void addSubclassTuplizerNode(Element subclassNode){
		//look for existing child
		NodeList childNodes = subclassNode.getChildNodes();
		int length = childNodes.getLength();
		Element tuplizer = createTuplizerNode();
		if(length == 0){ //== 0
			subclassNode.appendChild(tuplizer);
		}else{
			Node subclassChild = childNodes.item(0);
			Node elmtToInsertBefore = null;
			if(subclassChild.getNodeName().equals("meta")){
				if(length == 1)
					subclassNode.appendChild(tuplizer);
				else
					elmtToInsertBefore = childNodes.item(1);
			}else{
				elmtToInsertBefore = subclassChild;
			}
			if(elmtToInsertBefore != null)
				subclassNode.insertBefore(tuplizer, elmtToInsertBefore);
		}
	}

	private void addJoinedSubclassTuplizerNode(Element joinedSubclassNode){
		// If there is no key descendant, item(0) is null and insertBefore appends the tuplizer at
		// the end.
		Element tuplizer = createTuplizerNode();
		Node keyNode = joinedSubclassNode.getElementsByTagName("key").item(0);
		joinedSubclassNode.insertBefore(tuplizer, keyNode);
	}

	private void addUnionSubclassTuplzierNode(Element unionSubclassNode){
		// Skips leading meta, subselect, synchronize and comment children and inserts before the
		// first other child. Text nodes are not skipped, so whitespace counts as that child. With
		// no such child, the tuplizer is appended.
		NodeList childNodes = unionSubclassNode.getChildNodes();
		int length = childNodes.getLength();
		Element tuplizer = createTuplizerNode();
		Node elmtToInsertBefore = null;
		Node subclassChild;
		String name;
		outer_loop:
			for(int i=0; i<length; i++){
				subclassChild = childNodes.item(i);
				name = subclassChild.getNodeName();

				if(name.equals("meta") || name.equals("subselect") || name.equals("synchronize") || name.equals("comment") ){
					continue outer_loop;
				}else{
					elmtToInsertBefore = subclassChild;
					break outer_loop;
				}
			}

		if(elmtToInsertBefore == null){
			unionSubclassNode.appendChild(tuplizer);
		}else{
			unionSubclassNode.insertBefore(tuplizer, elmtToInsertBefore);
		}
	}

	private void addComponentTuplizerNode(Element classNode){
		//look for existing child
		NodeList childNodes = classNode.getChildNodes();
		int length = childNodes.getLength();
		Element tuplizer = createTuplizerNode(ComponentTuplizer.class.getName());
		if(length == 0){ //== 0
			classNode.appendChild(tuplizer);
		}else{
			Node subclassChild = childNodes.item(0);
			Node elmtToInsertBefore = null;
			if(subclassChild.getNodeName().equals("meta")){
				if(length == 1)
					classNode.appendChild(tuplizer);
				else
					elmtToInsertBefore = childNodes.item(1);
			}else{
				elmtToInsertBefore = subclassChild;
			}
			if(elmtToInsertBefore != null)
				classNode.insertBefore(tuplizer, elmtToInsertBefore);
		}
	}

	private Element createTuplizerNode(){
		return createTuplizerNode(CFCTuplizer.class.getName());
	}

	private Element createTuplizerNode(String className){
		// Every tuplizer uses entity-mode dynamic-map; only its class attribute differs.
		Element tuplizer = doc.createElement("tuplizer");
		tuplizer.setAttribute("entity-mode", "dynamic-map");
		tuplizer.setAttribute("class", className);
		return tuplizer;
	}

	private void transformComponentNodes(){
		transformComponentNodes("component");
		transformComponentNodes("composite-element");
		transformComponentNodes("nested-composite-element");
	}

	private void transformComponentNodes(String componentNodeName){
		NodeList nodes = root.getElementsByTagName(componentNodeName);
		int length = nodes.getLength();
		Element componentNode;
		for(int i=0; i<length; i++){
			componentNode = (Element)nodes.item(i);
			// Unlike class nodes, a component keeps a class attribute, now holding the qualified
			// CFC name without the prefix.
			String className = componentNode.getAttribute("class");
			if(!className.startsWith("cfc:")){
				continue;
			}
			String cfcName = getCFCNameForClassName(className);
			componentNode.setAttribute("class", cfcName);
			addComponentTuplizerNode(componentNode);
		}
	}

	private void transformAllRelationNodes(){
		transformAllRelationNodes("one-to-one");
		transformAllRelationNodes("one-to-many");
		transformAllRelationNodes("many-to-one");
		transformAllRelationNodes("many-to-many");
		transformAllRelationNodes("key-many-to-one");
		transformAllRelationNodes("map-key-many-to-many");
		transformAllRelationNodes("index-many-to-many");
	}

	private void transformAllRelationNodes(String relationTagName){
		NodeList nodes = root.getElementsByTagName(relationTagName);
		int length = nodes.getLength();
		for(int i=0; i<length; i++){
			// Relations without a cfc: class are left alone; for the rest, setEntityName swaps the
			// class attribute for an entity-name unless one is already given.
			setEntityName((Element)nodes.item(i), "class");
		}
	}
}
