/*
 * Turns a DOM tree, such as a SOAP response, into nested ColdFusion Structs, and prepares and
 * checks the parameters for a SOAP call. constructResultStruct walks the tree breadth first from
 * the node given to the constructor. Each element or text value becomes a struct tagged with two
 * bookkeeping keys, _CF_STRUCT_NAME and NODE_HASHCODE, which later steps use to match structs back
 * to their nodes. cleanUpStruct can then strip those keys and drop structs that hold nothing else.
 * modifyParamValues and verifyParams use reflection on Axis proxy and service classes to convert
 * parameter values to Axis types and to check parameter names and counts.
 */
package coldfusion.sharepoint;

import coldfusion.runtime.Array;
import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.Cast;
import coldfusion.runtime.StringFunc;
import coldfusion.runtime.Struct;
import coldfusion.tagext.net.sharepoint.SharepointExceptions;
import coldfusion.xml.XmlNodeList;
import coldfusion.xml.rpc.ServiceProxy;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.apache.axis.encoding.MixedContentType;
import org.apache.axis.message.MessageElement;
import org.apache.axis.types.UnsignedInt;
import org.apache.axis.utils.bytecode.ParamReader;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SharepointUtils {

	/**
	 * Result being built; constructResultStruct merges the root's data into it and returns this
	 * same object.
	 */
	private Struct rootStruct = null;
	private Node rootNode = null;
	/**
	 * The two bookkeeping keys that every generated struct carries; isExtraNode and
	 * removeExtraNodes use them to recognise and strip that metadata.
	 */
	private static Set<String> EXTRAKEYSSET = getExtraKeysSet();

	/**
	 * Leaves both fields null; the parameter helpers and cleanUpStruct read neither field, so they
	 * can be used from an instance made this way.
	 */
	public SharepointUtils() {

	}

	/**
	 * Tags rootStruct with the root's name and hash so that isNodeStruct recognises it as the
	 * parent struct of the root's children.
	 */
	public SharepointUtils(Node n) {
		this.rootNode = n;
		this.rootStruct = new Struct();
		populateNodeInfo(rootStruct, rootNode);
	}

	public Struct constructResultStruct() {
		Struct parentStruct = rootStruct;
		this.bfs(this.rootNode, parentStruct);
		return rootStruct;
	}

	/**
	 * Keeps two queues: dequeued nodes, and the struct that each dequeued node's children attach
	 * to. The parameter shadows the field, so the descent below changes only where this walk
	 * starts.
	 */
	private void bfs(Node rootNode, Struct parentStruct) {

		LinkedList<Node> BFSLinkedList = new LinkedList<Node>();
		LinkedList<Struct> structLinkedList = new LinkedList<Struct>();
		Struct curr;
		boolean hasChanged = false;
		// Follows first children past nodes that yield no struct, such as whitespace text or a
		// wrapper whose only attribute is its own namespace, and returns if the chain runs out.
		while ((curr = createStructNode(rootNode)) == null) {
			hasChanged = true;
			rootNode = rootNode.getFirstChild();
			if (rootNode == null)
				return;
		}
		// The start node moved, so rootStruct is retagged to match the node the walk now starts
		// from.
		if (hasChanged) {
			populateNodeInfo(parentStruct, rootNode);
		}
		addStructToParent(rootNode, curr, parentStruct, true);
		BFSLinkedList.addLast(rootNode);
		structLinkedList.addLast(parentStruct);
		// Stops as soon as either queue is empty.
		while (!(BFSLinkedList.size() == 0 || structLinkedList.size() == 0)) {
			Node node = BFSLinkedList.removeFirst();
			parentStruct = structLinkedList.removeFirst();
			NodeList childNodes = node.getChildNodes();

			for (int i = 0; i < childNodes.getLength(); i++) {
				boolean isTextNode = false;
				Node childNode = childNodes.item(i);
				String nodeValue = childNode.getNodeValue();
				nodeValue = nodeValue == null ? nodeValue : nodeValue.trim();
				curr = createStructNode(childNode);
				// For an element n is the element itself; for non-blank text it is the parent
				// element, because the value struct is tagged with the parent; for blank text it
				// is null and nothing is attached.
				Node n = nodeValue == null ? childNode : nodeValue.length() > 0 ? childNode.getParentNode() : null;
				if (n != null && curr != null) {
					boolean isRoot = n.equals(rootNode) || isRoot(n);
					addStructToParent(n, curr, parentStruct, isRoot);
					BFSLinkedList.addLast(childNode);
				}
				// isTextNode ends true only if every grandchild is text or CDATA; with no
				// grandchildren it stays false.
				NodeList grandChildNodes = childNode.getChildNodes();
				for (int j = 0; j < grandChildNodes.getLength(); j++) {
					isTextNode = isTextNode(grandChildNodes.item(j));
					if (!isTextNode) {
						break;
					}
				}
				// When childNode holds only text, its value gets merged into childNode's struct,
				// which already sits inside the current parentStruct, so that struct is queued
				// again; otherwise childNode's own struct becomes the parent of its children.
				if (isTextNode && parentStruct != null) {
					structLinkedList.addLast(parentStruct);
				} else {
					if (curr != null) {
						structLinkedList.addLast(curr);
					}
				}
			}
		}
	}

	private boolean isTextNode(Node n) {
		if (n != null && (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)) {
			return true;
		}
		return false;
	}

	private void populateNodeInfo(Struct struct, Node node) {
		struct.put("_CF_STRUCT_NAME", node.getLocalName());
		struct.put("NODE_HASHCODE", node.hashCode());
	}

	/**
	 * Root-level data is merged flat into rootStruct. Any other struct is attached only if
	 * parentStruct is the struct for n's parent by name and hash; otherwise it is dropped.
	 */
	private void addStructToParent(Node n, Struct curr, Struct parentStruct, boolean isRoot) {
		if (isRoot) {
			this.rootStruct.putAll(curr);
		} else {
			if (isNodeStruct(n.getParentNode(), parentStruct)) {
				addChildStruct(n, curr, parentStruct);
			}

		}
	}

	private boolean isRoot(Node n) {
		// "#document" is the DOM node name of a Document, so this is true for the top element.
		return n.getParentNode().getNodeName().equals("#document");
	}

	/**
	 * Children are stored under the parent's own name key. Example: for <Rows> with two <Row>
	 * children, the first child makes Rows → struct, and the second turns it into Rows → [Row1,
	 * Row2]. A struct for a node already present only gets its value filled in, so the same node
	 * is never added twice.
	 */
	private void addChildStruct(Node n, Struct curr, Struct parentStruct) {
		String key = (String) parentStruct.get("_CF_STRUCT_NAME");
		Object obj = parentStruct.get(key);
		if (obj != null) {
			Array newChildrenArray = new Array();
			if (obj instanceof Struct) {
				if (isNodeStruct(n, (Struct) obj)) {
					copyNodeValue((Struct) obj, curr);
				} else {
					ArrayUtil.ArrayAppend(newChildrenArray, obj);
					ArrayUtil.ArrayAppend(newChildrenArray, curr);
					parentStruct.put(key, newChildrenArray);
				}
			} else {
				if (obj instanceof Array) {
					Array arr = (Array) obj;
					boolean structNodeFound = false;
					for (Object o : arr) {
						Struct s = (Struct) o;
						if (isNodeStruct(n, s)) {
							structNodeFound = true;
							copyNodeValue(s, curr);
							break;
						}
					}
					if (!structNodeFound) {
						ArrayUtil.ArrayAppend((Array) obj, curr);
					}
					return;
				} else {
					// Only a Struct or an Array can be stored under the name key; anything else is
					// reported as invalid.
					SharepointExceptions.throwInvalidObjectInStructException();
				}
			}
		} else {
			parentStruct.put(key, curr);
		}

	}

	/**
	 * Copies the text value stored under the node's own name; the first value found is kept and
	 * later ones are ignored.
	 */
	private void copyNodeValue(Struct orig, Struct curr) {
		Object nodeName = orig.get("_CF_STRUCT_NAME");
		if (nodeName != null && orig.get(nodeName) == null) {
			orig.put(nodeName, curr.get(nodeName));
		}
	}

	/**
	 * DOM elements have a null node value and become attribute structs; non-blank text becomes a
	 * value struct; whitespace-only text yields null. Other node types with non-blank values get a
	 * struct with no keys.
	 */
	private Struct createStructNode(Node node) {
		String nodeValue = node.getNodeValue();
		Struct curr = null;
		if (nodeValue == null) {
			curr = populateNodesWithAttrs(node);
		} else if (nodeValue.trim().length() > 0) {
			curr = populateNodesWithValues(node);
		}
		return curr;
	}

	/**
	 * A struct belongs to a node only when both its local name and its hashCode match the stored
	 * bookkeeping values; the hash tells apart siblings with the same name.
	 */
	private boolean isNodeStruct(Node n, Struct rootStruct) {
		String structNodeName = (String) rootStruct.get("_CF_STRUCT_NAME");
		int structHashcode = (Integer) rootStruct.get("NODE_HASHCODE");
		int nodeHashcode = n.hashCode();
		String nodeName = n.getLocalName();
		boolean isNameEqual = nodeName.equals(structNodeName);
		boolean isHashcodeEqual = structHashcode == nodeHashcode;

		return isNameEqual && isHashcodeEqual;
	}

	private Struct populateNodesWithAttrs(Node n) {
		Struct curr = new Struct();
		String nodeName = n.getLocalName();
		curr.put("_CF_STRUCT_NAME", nodeName);
		curr.put("NODE_HASHCODE", n.hashCode());
		NamedNodeMap attributes = n.getAttributes();
		if (attributes != null) {
			// An element whose single attribute is its own namespace declaration and which has at
			// most one child yields null, so bfs descends through it.
			if (attributes.getLength() == 1) {
				Node attribute = attributes.item(0);
				if (isNameSpaceAttribute(attribute, n) && n.getChildNodes().getLength() <= 1) {
					return null;
				}
			}
			populateAttributes(curr, attributes, n);
		}
		return curr;
	}

	/**
	 * Matches by value: any attribute whose value equals the owning element's namespace URI
	 * counts, whatever the attribute's name.
	 */
	private boolean isNameSpaceAttribute(Node attributeNode, Node parentNode) {
		if (attributeNode != null) {
			String attributeVal = attributeNode.getNodeValue();
			if (attributeVal != null && attributeVal.equals(parentNode.getNamespaceURI())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keys are attribute qualified names. The first "digits;#" run is removed from each value,
	 * e.g. "12;#Title" becomes "Title" and "a;#1;#b" becomes "a;#b".
	 */
	public void populateAttributes(Struct curr, NamedNodeMap attributes, Node n) {
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attrNode = attributes.item(i);
			String nodeName = attrNode.getNodeName();
			if (!isNameSpaceAttribute(attrNode, n)) {
				String attributeValue = attrNode.getNodeValue();
				if (attributeValue != null) {
					curr.put(nodeName, StringFunc.REReplace(attributeValue, "[0-9]+;#", "", "ONE", false));
				}
			}
		}

	}

	/**
	 * Tagged with the parent element's name and hash, so bfs can merge the value into that
	 * element's struct; the value gets the same "digits;#" removal as attributes.
	 */
	private Struct populateNodesWithValues(Node n) {
		Struct curr = new Struct();
		String nodeValue = n.getNodeValue();
		if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {

			Node parentNode = n.getParentNode();
			int hashCode = parentNode.hashCode();
			String parentNodeName = parentNode.getLocalName();
			curr.put("_CF_STRUCT_NAME", parentNodeName);
			curr.put("NODE_HASHCODE", hashCode);
			curr.put(parentNodeName, StringFunc.REReplace(nodeValue, "[0-9]+;#", "", "ONE", false));
		}
		return curr;
	}

	/**
	 * Breadth-first over the value stored under each struct's own name. A child struct holding
	 * only bookkeeping keys is removed; any other is queued. The name is read before
	 * removeExtraNodes strips it from each visited struct. A dequeued struct without a name ends
	 * the whole walk, leaving structs still queued untouched.
	 */
	public void cleanUpStruct(Struct curr) {
		LinkedList<Struct> list = new LinkedList<Struct>();
		list.addLast(curr);
		while (list.size() > 0) {
			Struct temp = list.removeFirst();
			String childNodeName = (String) temp.get("_CF_STRUCT_NAME");
			if (childNodeName == null) {
				return;
			}
			Object childNode = temp.get(childNodeName);

			if (childNode instanceof Struct) {
				Struct node = (Struct) childNode;
				if (isExtraNode(node)) {
					temp.remove(childNodeName);
				} else {
					list.addLast(node);
				}
			} else if (childNode instanceof Array) {
				Array arr = (Array) childNode;
				Array extraNodesArr = new Array();
				for (Object ob : arr) {
					if (ob instanceof Struct) {
						Struct node = (Struct) ob;
						if (isExtraNode(node)) {
							extraNodesArr.add(node);
						} else {
							list.addLast((Struct) ob);
						}
					}
				}
				// Removal happens after the loop so that the array is not changed while it is
				// being iterated.
				arr.removeAll(extraNodesArr);
			}
			removeExtraNodes(temp);
		}
	}

	/**
	 * Deletes through the key iterator while walking the keys.
	 */
	private void removeExtraNodes(Struct curr) {
		Iterator itr = curr.keySet().iterator();
		while (itr.hasNext()) {
			String structKey = (String) itr.next();
			if (EXTRAKEYSSET.contains(structKey)) {
				itr.remove();
			}
		}
	}

	private static Set<String> getExtraKeysSet() {
		Set<String> extraKeysSet = new HashSet<String>();
		extraKeysSet.add("_CF_STRUCT_NAME");
		extraKeysSet.add("NODE_HASHCODE");
		return extraKeysSet;
	}

	/**
	 * True only when the struct carries exactly the two bookkeeping keys and no attribute, value
	 * or child.
	 */
	private boolean isExtraNode(Struct curr) {
		Set keys = curr.keySet();
		return keys.size() == 2 && keys.containsAll(EXTRAKEYSSET) ? true : false;
	}

	/**
	 * Looks up the operation's parameter classes and names by action and argument count, then
	 * replaces matching values in params in place and returns the same map. Values are read by
	 * declared name, so map keys must match those names. Types not handled below, or a failed
	 * lookup, leave values unchanged.
	 */
	public Map<String, Object> modifyParamValues(String action, ServiceProxy proxy, Map<String, Object> params) {
		Class[] classes = proxy.getOperationParamClasses(action, params.size());
		String[] paramNames = proxy.getOperationParamNames(action, params.size());
		if (classes != null && paramNames != null) {
			for (int i = 0; i < classes.length; i++) {
				Class clazz = classes[i];
				if (isXmlInput(clazz)) {
					updateXmlInputValues(params, paramNames[i], clazz);
				} else if (isStringArray(clazz)) {
					updateStringArrayValues(params, paramNames[i], clazz);
				} else if (isUnsignedInt(clazz)) {
					updateUnsignedIntValues(params, paramNames[i], clazz);
				} else if (isUnsignedIntArray(clazz)) {
					updateUnsignedIntArrValues(params, paramNames[i], clazz);
				}

			}
			return params;
		} else {
			return params;
		}
	}

	/**
	 * Checks only interfaces declared directly on the class, by name.
	 */
	private boolean isXmlInput(Class clazz) {
		Class[] interfaces = clazz.getInterfaces();
		for (Class iface : interfaces) {
			if (iface.getName().equals("org.apache.axis.encoding.MixedContentType")
					|| iface.getName().equals("org.apache.axis.encoding.AnyContentType")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches on simple name alone, so a class of that name from any package qualifies.
	 */
	private boolean isStringArray(Class clazz) {
		return clazz.getSimpleName().equals("ArrayOfString");
	}

	private boolean isUnsignedIntArray(Class clazz) {
		return clazz.getSimpleName().equals("ArrayOfUnsignedInt");
	}

	private boolean isUnsignedInt(Class clazz) {
		return clazz.getName().equals("org.apache.axis.types.UnsignedInt");
	}

	private void updateXmlInputValues(Map<String, Object> params, String key, Class clazz) {
		Object obj = params.get(key);
		// Accepts an XmlNodeList, or an empty string, which leaves the element array null. The
		// first node of the list must be a Document; its root element is wrapped as the single
		// MessageElement.
		if ((obj instanceof XmlNodeList) || (obj instanceof String && ((String) obj).length() == 0)) {
			MessageElement[] elem = null;
			if (obj instanceof XmlNodeList) {
				obj = ((XmlNodeList) obj).getNode(0);
				elem = new MessageElement[1];
				elem[0] = new MessageElement(((Document) obj).getDocumentElement());

			}
			try {
				// The wrapper needs a public no-arg constructor; classes not implementing
				// MixedContentType must expose set_any(MessageElement[]).
				Object o = clazz.newInstance();
				if (o instanceof MixedContentType) {
					((MixedContentType) o).set_any(elem);
				} else {
					Method method = clazz.getMethod("set_any", MessageElement[].class);
					if (method != null) {
						method.invoke(o, new Object[] { elem });
					}
				}
				params.put(key, o);
			} catch (Exception e) {
				SharepointExceptions.throwGenericSharepointException(e.getClass().getName(), e.getMessage());
			}

		} else {
			SharepointExceptions.throwInvalidInputTypeException(key, "XmlNodeList");
		}
	}

	/**
	 * The value must be a ColdFusion Array of Strings; they are copied in order into a String[]
	 * and passed to the wrapper's setString(String[]).
	 */
	private void updateStringArrayValues(Map<String, Object> params, String key, Class clazz) {
		String[] strArray = null;
		Object modifiedParam = null;
		Object value = params.get(key);
		if (value instanceof Array) {
			Array arr = (Array) value;
			strArray = new String[arr.size()];
			int i = 0;
			for (Object ob : arr) {
				if (ob instanceof String) {
					strArray[i] = (String) ob;
					i++;
				} else {
					SharepointExceptions.throwInvalidInputTypeException(key, "String Array");
				}
			}
		} else {
			SharepointExceptions.throwInvalidInputTypeException(key, "String Array");
		}

		Object[] objArr = new Object[1];
		objArr[0] = strArray;

		Class[] classArr = new Class[1];
		if (strArray != null)
			classArr[0] = strArray.getClass();

		Method method;
		try {
			modifiedParam = clazz.newInstance();
			method = clazz.getMethod("setString", classArr);
			method.invoke(modifiedParam, objArr);
		} catch (Exception e) {
			SharepointExceptions.throwGenericSharepointException(e.getClass().getName(), e.getMessage());
		}

		params.put(key, modifiedParam);
	}

	/**
	 * Like updateStringArrayValues, but each String element is parsed, e.g. ["3", "10"] becomes
	 * UnsignedInt values 3 and 10, which are passed to setUnsignedInt(UnsignedInt[]).
	 */
	private void updateUnsignedIntArrValues(Map<String, Object> params, String key, Class clazz) {
		UnsignedInt[] intArray = null;
		Object modifiedParam = null;
		Object value = params.get(key);
		if (value instanceof Array) {
			Array arr = (Array) value;
			intArray = new UnsignedInt[arr.size()];
			int i = 0;
			for (Object ob : arr) {
				if (ob instanceof String) {
					intArray[i] = (UnsignedInt) convertToUnsignedInt(UnsignedInt.class, ob);
					i++;
				} else {
					SharepointExceptions.throwInvalidInputTypeException(key, "UnsignedInt Array");
				}
			}
		} else {
			SharepointExceptions.throwInvalidInputTypeException(key, "UnsignedInt Array");
		}

		Object[] objArr = new Object[1];
		objArr[0] = intArray;

		Class[] classArr = new Class[1];
		if (intArray != null)
			classArr[0] = intArray.getClass();

		Method method;

		try {
			modifiedParam = clazz.newInstance();
			method = clazz.getMethod("setUnsignedInt", classArr);
			method.invoke(modifiedParam, objArr);
		} catch (Exception e) {
			SharepointExceptions.throwGenericSharepointException(e.getClass().getName(), e.getMessage());
		}

		params.put(key, modifiedParam);
	}

	/**
	 * A value that is not a String becomes null here, since convertToUnsignedInt returns null for
	 * it.
	 */
	private void updateUnsignedIntValues(Map<String, Object> params, String key, Class clazz) {
		Object val = params.get(key);
		Object modifiedParam = convertToUnsignedInt(clazz, val);
		params.put(key, modifiedParam);
	}

	/**
	 * Parses the String with Cast._long, e.g. "42" becomes 42L, then sets it on a fresh instance
	 * through setValue(long).
	 */
	private Object convertToUnsignedInt(Class clazz, Object val) {
		Object modifiedParam = null;
		if (val instanceof String) {
			long longVal = Cast._long(val);

			Object[] objArr = new Object[1];
			objArr[0] = longVal;
			try {
				Class[] classes = new Class[1];
				classes[0] = long.class;
				modifiedParam = clazz.newInstance();
				Method method = clazz.getMethod("setValue", classes);
				method.invoke(modifiedParam, objArr);
			} catch (Exception e) {
				SharepointExceptions.throwGenericSharepointException(e.getClass().getName(), e.getMessage());
			}
		}
		return modifiedParam;
	}

	/**
	 * Checks each public method whose name matches the action ignoring case and which is declared
	 * by the service class itself. Parameter names come from the class bytecode through Axis
	 * ParamReader; no names means any argument is excess, and a count mismatch is reported before
	 * names are compared.
	 */
	public void verifyParams(Object service, String action, Map<String, Object> params) {
		Class serviceClass = service.getClass();
		Method[] methods = serviceClass.getMethods();
		for (Method method : methods) {
			if (method.getName().equalsIgnoreCase(action)) {
				if (method.getDeclaringClass().getName().equals(serviceClass.getName())) {
					try {
						ParamReader preader = new ParamReader(serviceClass);
						String[] paramStrArray = preader.getParameterNames(method);
						if (paramStrArray == null) {
							if (params.size() != 0) {
								SharepointExceptions.throwExcessParamsException(action);
							}
						} else {
							if (params.size() != paramStrArray.length) {
								SharepointExceptions.throwInvalidParamsException(paramStrArray, action);
							} else {
								verifyParamNames(params, paramStrArray, action);
							}
						}
					} catch (IOException e) {
						SharepointExceptions.throwGenericSharepointException(e.getClass().getName(), e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Method parameter names are upper-cased but map keys are not, so keys must already be upper
	 * case: "listName" becomes "LISTNAME", and only the key "LISTNAME" passes.
	 */
	private void verifyParamNames(Map<String, Object> params, String[] paramNamesArray, String action) {
		ArrayList<String> paramList = new ArrayList<String>();
		for (String paramName : paramNamesArray) {
			paramList.add(paramName.toUpperCase());
		}
		if (!paramList.containsAll(params.keySet()))
			SharepointExceptions.throwInvalidParamsException(paramNamesArray, action);
	}
}
