/*
 * Compiles a component marked strict into JVM bytecode for a bean class whose parent is CFCBean or
 * the class compiled from the component it extends. assemble reads the component's attributes,
 * rejects it unless strict, runs CFBeanValidator over the tree, and recursively translates any
 * parent bean through the translator. It then reads cfproperty tags into PropertyInfo records and,
 * while holding compileLock, emits fields with defaults, a static validator map, a persistence
 * flag, getters and setters, relation methods and a static metadata object. The returned map holds
 * the parent classes first and this bean's class bytes last. relMethodsMetadata is filled while
 * relation methods are generated and read when function metadata is built, so assembleFunctions
 * must run before dumpStartMetadata.
 */
package coldfusion.compiler;

import coldfusion.cfc.BeanHelper;
import coldfusion.cfc.CFCBean;
import coldfusion.compiler.validation.CFBeanValidator;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.Cast;
import coldfusion.tagext.validation.CFTypeValidator;
import coldfusion.util.CaseInsensitiveMap;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;

import org.apache.bcel.generic.InstructionFactory;
import org.apache.commons.collections.map.ListOrderedMap;

public class BeanAssembler extends StmtAssembler {

	private static final Class ObjectClass = Object.class;
	private static final Class AttributeCollectionClass = AttributeCollection.class;
	private static final Class BeanHelperClass = BeanHelper.class;
			
	/**
	 * Constructor handles used to emit `new HashMap()` and `new ArrayList()` into the generated
	 * bean's code, not to build maps here.
	 */
	private static final Constructor HashMapConstructor = getConstructor(HashMap.class, new Class[] {});
	private static final Constructor ArrayListConstructor = getConstructor(ArrayList.class, new Class[] {});
					
	/**
	 * The Method handles from here down are targets of invoke instructions written into the
	 * generated class; compile-time code calls none of them through these handles.
	 */
	private static final Method validateArg = getInstanceMethod(CFCBean.class,
			"_validateArg", new Class[] {ObjectClass, StringClass, StringClass});
	private static final Method getValidator = getStaticMethod(CFCBean.class,
			"_getValidator", new Class[] {StringClass, StringClass, StringClass});
	private static final Method isPersistent = getInstanceMethod(CFCBean.class,
			"_isPersistent", new Class[] {});
	private static final Method mapPut = getInstanceMethod(MapClass,
			"put", new Class[] {ObjectClass, ObjectClass});
	private static final Method mapGet = getInstanceMethod(MapClass,
			"get", new Class[] {ObjectClass});
	private static final Method listAdd = getInstanceMethod(ListClass,
			"add", new Class[] {ObjectClass});
	private static final Method beanHelperHasRelationNoArg = getStaticMethod(BeanHelperClass,
			"hasRelationObject", new Class[] {CFCBean.class, StringClass});
	private static final Method beanHelperHasRelationArg = getStaticMethod(BeanHelperClass,
			"hasRelationObject", new Class[] {CFCBean.class, StringClass, StringClass, ObjectClass});
	private static final Method beanHelperRemoveRelation = getStaticMethod(BeanHelperClass,
			"removeRelationObject", new Class[] {CFCBean.class, StringClass, ObjectClass,
			StringClass});
	private static final Method beanHelperGetTyped = getStaticMethod(BeanHelperClass,
			"getTypedValue", new Class[] {ObjectClass, StringClass});
	private static final Method validatorValidate = getInstanceMethod(CFTypeValidator.class,
			"validate", new Class[] {ObjectClass});
	/**
	 * Boxing helpers the setter uses to wrap a primitive argument before passing it to the Object
	 * parameter of CFTypeValidator.validate; they cover boolean, char, byte, short, int, long and
	 * double.
	 */
	private static final Method booleanValueOf = getStaticMethod(Boolean.class,
			"valueOf", new Class[] {Boolean.TYPE});
	private static final Method charValueOf = getStaticMethod(Character.class,
			"valueOf", new Class[] {Character.TYPE});
	private static final Method byteValueOf = getStaticMethod(Byte.class,
			"valueOf", new Class[] {Byte.TYPE});
	private static final Method shortValueOf = getStaticMethod(Short.class,
			"valueOf", new Class[] {Short.TYPE});
	private static final Method integerValueOf = getStaticMethod(Integer.class,
			"valueOf", new Class[] {Integer.TYPE});
	private static final Method longValueOf = getStaticMethod(Long.class,
			"valueOf", new Class[] {Long.TYPE});
	private static final Method doubleValueOf = getStaticMethod(Double.class,
			"valueOf", new Class[] {Double.TYPE});

	/**
	 * Set at the start of assemble and read later by readProperties and dumpStartMetadata.
	 */
	private NeoTranslationContext tc;
	
	/**
	 * Maps CF type names, ignoring case, to the JVM type of the generated field; e.g. "numeric"
	 * gives a double field and "struct" a Map field. A name not listed falls back to Object in
	 * extractVariables.
	 */
	private static Map<String, Class> types = new CaseInsensitiveMap();
	/**
	 * Only the keys matter: getType checks them with containsKey and throws
	 * UnsupportedTypeException, so the null values are never read.
	 */
	private static Map<String, Class> unsupportedTypes = new CaseInsensitiveMap();
	
	private ServletContext application;
	private NeoTranslator translator;
	
	/**
	 * Static _cfvalidators field handle, created by createValidators and read by addSetterMethod,
	 * so validators must be created before setters are emitted.
	 */
	private Object validatorsField;
	/**
	 * Function metadata for generated add/remove/has methods, appended as each one is built and
	 * added after the getter and setter entries in getFunctionMetadata.
	 */
	private List relMethodsMetadata = new ArrayList();
	
	static {
		types.put("java.lang.String", String.class);
		types.put("string", String.class);
		types.put("char", Character.TYPE);
		types.put("byte", Byte.TYPE);
		types.put("short", Short.TYPE);
		types.put("int", Integer.TYPE);
		types.put("integer", Integer.TYPE);
		types.put("long", Long.TYPE);
		types.put("float", Float.TYPE);
    types.put("double", Double.TYPE);
		types.put("boolean", Boolean.TYPE);
		types.put("date", Date.class);
		types.put("array", List.class);
		types.put("list", List.class);
		types.put("struct", Map.class);
		types.put("map", Map.class);
		types.put("numeric", Double.TYPE);
		types.put("binary", byte[].class);
		types.put("any", Object.class);
		
		unsupportedTypes.put("query", null);
		unsupportedTypes.put("guid", null);
		unsupportedTypes.put("uuid", null);
		unsupportedTypes.put("variableName", null);
	}
	
	public BeanAssembler(ServletContext application, NeoTranslator translator) {
		this.application = application;
		this.translator = translator;
	}

	public Map assemble(ASTstart startNode, NeoTranslationContext tc, Set pageSet,
			List dependencies) throws IOException {
		this.tc = tc;
		String beanName = tc.getPageFile().getName();
		String className = tc.getClassName();
		// beginAttrMetadata gives the component tag's attributes as a flat name/value array,
		// wrapped here so EXTENDS, strict and persistent can be looked up by name.
		Map cfcproperties = new AttributeCollection(beginAttrMetadata(startNode.attrList).toArray());
    // check strict.
    if (!isBean(cfcproperties))
    	throw new InvalidCFCBeanException(tc.getPagePath());
	// do static analysis of underlying CFML
    startNode.accept(new CFBeanValidator());
    // ListOrderedMap keeps insertion order, so the parent's classes, added first, come before this
    // bean's own class.
    Map classMap = new ListOrderedMap();
    if (dependencies == null)
    	dependencies = new ArrayList();
    // inherit from super bean
    String parentBean = (String)cfcproperties.get("EXTENDS");
    String parentClass = null;
    if (parentBean != null && parentBean.length() > 0) {
    	// beanName is the page file name with its extension, so this matches only when the extends
    	// value equals that full name, ignoring case; checkForRecursiveDefinition compares against
    	// the name without extension.
    	if (beanName.equalsIgnoreCase(parentBean))
    		throw new RecursiveBeanDefinitionException();
      File parentFile = BeanHelper.resolveRelativePath(tc.getPageFile(), parentBean,
          application);
      if (parentFile == null)
        throw new BeanNotFoundException(parentBean);
      String parentPath = parentFile.getAbsolutePath();
      parentClass = NeoTranslator.getClassName(parentFile);
      // pageSet carries the pages already on the current inheritance chain; e.g. for A extends B
      // extends A, A's path is added before B is translated, and when B resolves its parent back
      // to A the path is found and the recursion stops with an exception.
      if (pageSet == null)
      	pageSet = new HashSet();
      else if (pageSet.contains(parentPath)) {
      	throw new RecursiveBeanDefinitionException();
    	}
      // The current page is recorded before recursing so deeper levels can detect a cycle back to
      // it.
      pageSet.add(tc.getPagePath());
      // Recursive translation returns the parent's class map, including that parent's own
      // ancestors, and adds to the shared dependency list.
      Map map = translator.translateCFBean(parentPath, pageSet, dependencies);
      classMap.putAll(map);
    }
    // analyse the properties
    Map<String, Map> cfproperties = readProperties();
    dependencies.add(tc.getPageFile());
    // A copy is handed to the context, so pages added to dependencies later by a child bean's
    // translation do not change this page's recorded list.
    tc.setPageDependecy(new ArrayList(dependencies));
    // extract name, type and default value properties
    List<PropertyInfo> variables = extractVariables(cfproperties);
    // now mash up
    synchronized(compileLock) {
	    if (parentClass == null)
	    	parentClass = CFCBean.class.getName();
	    startClass(className, parentClass, new String[0], tc.getPagePath(),
	    		ACC_PUBLIC);
	    // declare variables
	    declareVars(variables);
	    // create _cfvalidators stuff
	    createValidators(variables, cfproperties);
	    // set SMAP data if required
	    setSourceModified(tc.lastModified);
	    // is persistent
	    String persistentStr = (String)cfcproperties.get("persistent");
	    // Only "true" or "yes", ignoring case, turn persistence on; a missing or other value
	    // leaves it off, which also disables relation methods.
	    boolean persistent = ((persistentStr != null) &&
	    		(persistentStr.equalsIgnoreCase("true") || 
	    				persistentStr.equalsIgnoreCase("yes")));
	    addPersistentMethod(persistent);
	    // addSetter() and addGetter() methods
	    assembleFunctions(variables, cfproperties, persistent);
	    // generate static constant metadata
	    dumpStartMetadata(startNode, variables, cfproperties);
	    classMap.put(className, getBytes());
    }
    return classMap;
	}
	
	/**
	 * A component is a bean only when strict is "true" or "yes" ignoring case; otherwise assemble
	 * throws InvalidCFCBeanException.
	 */
	private boolean isBean(Map cfcProperties) {
    String strict = (String)cfcProperties.get("strict");
    return ((strict != null) && (strict.equalsIgnoreCase("true") || strict
        .equalsIgnoreCase("yes")));
	}
	
	/**
	 * Builds, from the context's property table, a case-insensitive map from property key to that
	 * cfproperty's attributes evaluated to constant strings; a property with no attribute list
	 * gets no entry at all.
	 */
	private Map<String, Map> readProperties() {
		Map propertyTable = tc.getPropertyTable();
		Set<Map.Entry> set = propertyTable.entrySet();
		
		Map<String, Map> cfproperties = new CaseInsensitiveMap();
		
		for (Map.Entry entry : set) {
			String propertyName = (String)entry.getKey();
			ASTcfproperty cfproperty = (ASTcfproperty)entry.getValue();
			ASTexprlist attrList = cfproperty.attrList;
			
			if (attrList == null || attrList.children == null)
				continue;
			
			Map<String, String> properties = new CaseInsensitiveMap();
			for (int i = 0; i < attrList.children.length; i++) {
				ASTtagAttribute attribute = (ASTtagAttribute)attrList.children[i]; 
				try {
					String name = (String)attribute.getName();
					String value;
					try {
						// A null pointer during evaluation, e.g. an attribute with no value node,
						// stores an empty string instead of failing.
						value = EvaluateEngine._String(attribute.getValueNode());
					} catch (NullPointerException npe) {
						value = "";
					}
					// Keys differ only by case collapse into one entry, the later attribute
					// winning.
					properties.put(name, value);
				} catch (NonConstantExpressionException ex) {
					
				}
			}
			// Attributes whose value is not a constant expression were skipped by the empty catch
			// above, so they are simply absent from this map.
			cfproperties.put(propertyName, properties);
		}
		return cfproperties;
	}
	
	/**
	 * Turns each property's attributes into a PropertyInfo; the name comes from the name
	 * attribute, and later lookups back into cfproperties by that name rely on it matching the
	 * property's table key ignoring case.
	 */
	private List<PropertyInfo> extractVariables(Map<String, Map> cfproperties) {
		List<PropertyInfo> variables = new ArrayList();

		for (Map<String, String> properties : cfproperties.values()) {
			String propertyName = properties.get("name");
			String type = getType(properties);
			Class dataType = types.get(type);
			
			// Types not in the table, such as a component name, become Object fields; setters then
			// check them at run time through _validateArg.
			if (dataType == null)
				dataType = Object.class;
			
			String defaultVal = (String)properties.get("default");
			
			variables.add(new PropertyInfo(propertyName, type, dataType, defaultVal));
		}
		
		return variables;
	}
	
	/**
	 * Resolves a property's CF type name: unsupported names throw first, and a missing or empty
	 * type becomes "array" for one-to-many or many-to-many fieldtypes and "any" otherwise, e.g.
	 * fieldtype="one-to-many" with no type gives a List field.
	 */
	private String getType(Map<String, String> cfproperty) {
		String dataType = cfproperty.get("Type");
		
		if (dataType != null && unsupportedTypes.containsKey(dataType))
			throw new UnsupportedTypeException(dataType);
		
		if (dataType == null || dataType.length() == 0) {
			String fieldType = cfproperty.get("fieldtype");
			if (fieldType != null && (fieldType.equalsIgnoreCase("one-to-many")
					|| fieldType.equalsIgnoreCase("many-to-many")))
				dataType = "array";
			else
				dataType = "any";
		}
		
		return dataType;
	}
	
	/**
	 * Declares one private field per property and, for a non-empty default, casts the default
	 * string to the field type at compile time and emits a store of that constant into the
	 * instance initializer; an empty default leaves the field at the JVM's zero or null value.
	 */
	private void declareVars(List<PropertyInfo> properties) {
		for (PropertyInfo property : properties) {
			createField(property.getDataType(), property.getName(), ACC_PRIVATE);
			// set default value
			String defaultVal = property.getDefaultVal();
			if (defaultVal == null || defaultVal.length() <= 0)
				continue;
			Class dataType = property.getDataType();
			Object val = Cast._cast(defaultVal, dataType);
			Object field = findField(property.getName());
			// Switches emission to the constructor for each default; later methods select their
			// own target, so this switch is not undone.
			setMethod("<init>");
			loadInstruction(InstructionFactory.THIS);
			aconst(val);
			putfield(field);
		}
	}
	
	/**
	 * Creates the private static final _cfvalidators map in the class initializer and emits one
	 * put per property that has a validate attribute, keyed by property name; properties without
	 * validate get no entry.
	 */
	private void createValidators(List<PropertyInfo> properties, Map<String, Map> cfproperties) {
		validatorsField = createField(Map.class, "_cfvalidators", ACC_STATIC | ACC_PRIVATE | ACC_FINAL);
		String oldMethod = setMethod("<clinit>");
	  newinstance(HashMap.class);
	  invokespecial(HashMapConstructor);
	  putstatic(validatorsField);
	  for (PropertyInfo property : properties) {
	  	String propertyName = property.getName();
	  	Map cfproperty = cfproperties.get(propertyName);
	  	// cfproperty comes from the same name lookup as in extractVariables, so a name that does
	  	// not match its table key leaves it null.
	  	String validate = (String)cfproperty.get("validate");
	  	String validateParam = (String)cfproperty.get("validateParams");
	  	if (validate == null)
	  		continue;
	  	// Called at compile time with the same arguments the initializer will use; the result is
	  	// discarded, so any exception it raises for these settings surfaces during compilation.
	  	CFCBean._getValidator(propertyName, validate, validateParam);
	  	// Stack for the emitted code: map, key, then name, validate and validateParams as
	  	// arguments to _getValidator, whose result becomes the value for put.
	  	getstatic(validatorsField);
	  	aconst(propertyName);
	  	aconst(propertyName); // name
	  	aconst(validate);
	  	aconst(validateParam);
	  	invoke(getValidator);
	  	invoke(mapPut);
	  }
	  setMethod(oldMethod);
	}
	
	/**
	 * For each property emits a setter and getter; relation methods are added only when the bean
	 * is persistent and the property has a fieldType.
	 */
	private void assembleFunctions(List<PropertyInfo> variables, Map<String, Map> cfproperties,
			boolean persistent) {
		for (PropertyInfo property : variables) {
			addSetterMethod(property.getName(), property.getDataType(), property.getType(), cfproperties);
			addGetterMethod(property.getName(), property.getDataType());
			Map cfproperty = (Map)cfproperties.get(property.getName());
			String fieldType = (String)cfproperty.get("fieldType");
			if (persistent && (fieldType != null))
				assembleRelationMethods(property.getName(), property.getDataType(),
              fieldType, cfproperty);
		}
	}
	
	/**
	 * Emits setX(type x). An Object field with a CF type other than "any" gets a _validateArg
	 * call; otherwise a validate attribute other than "any" fetches that property's validator from
	 * _cfvalidators. The two checks never both apply, and the argument is stored into the field
	 * afterwards either way.
	 */
	private void addSetterMethod(String propertyName, Class type, String cftype, Map<String, Map> cfproperties) {
		String methodName = getSetterMethodName(propertyName);
		startMethod(methodName, new Class[] { type },
        new String[] { propertyName }, Void.TYPE, ACC_PUBLIC);
		setMethod(methodName);
		Object thisVar = findLocal("this");
		Object fieldVar = findField(propertyName);
		Object argVar = findLocal(propertyName);
		
    Map cfproperty = (Map)cfproperties.get(propertyName);
    String validate = (String)cfproperty.get("validate");
    
    // E.g. a property typed with a component name is an Object field, so the setter calls
    // this._validateArg(arg, "setX", that type name).
    if (type == ObjectClass && cftype != null && !cftype.equalsIgnoreCase("any")) {
      load(thisVar);
      load(argVar);
      aconst(methodName);
      aconst(cftype);
      invoke(validateArg);
    } else if (validate != null && !validate.equalsIgnoreCase("any")) {
      Object validatorVar = createLocal(CFTypeValidator.class,
          "_cfvalidator");
      getstatic(validatorsField);
      aconst(propertyName);
      invoke(mapGet);
      cast(CFTypeValidator.class.getName());
      store(validatorVar);
      load(validatorVar);
      // The jump target is set just past the validate call below, so the call is skipped whenever
      // this comparison holds.
      Object ifstart = ifacmpeq(null, null);
      load(validatorVar);
      load(argVar);
      // validate takes an Object, so primitive arguments are boxed first; reference types go
      // through unchanged.
      if (type.isPrimitive()) {
        if (type == Boolean.TYPE)
          invoke(booleanValueOf);
        else if (type == Character.TYPE)
          invoke(charValueOf);
        else if (type == Byte.TYPE)
          invoke(byteValueOf);
        else if (type == Short.TYPE)
          invoke(shortValueOf);
        else if (type == Integer.TYPE)
          invoke(integerValueOf);
        else if (type == Long.TYPE)
          invoke(longValueOf);
        else if (type == Double.TYPE)
          invoke(doubleValueOf);
      }
      invokeVoid(validatorValidate);
      setTarget(ifstart, label());
    }
    load(thisVar);
    load(argVar);
    putfield(fieldVar);
    vreturn();
	}
	
	/**
	 * Capitalises only the first character, e.g. "firstName" gives "setFirstName"; an empty name
	 * would fail in charAt.
	 */
	private String getSetterMethodName(String propertyName) {
		String methodName = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
    return "set" + methodName;
	}
	
	private static String getGetterMethodName(String propertyName) {
		String methodName = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
    return "get" + methodName;
	}
	
	/**
	 * Emits a no-argument getter that reads the field and returns it with a return instruction
	 * matching the field's JVM type.
	 */
	private void addGetterMethod(String propertyName, Class type) {
		String methodName = getGetterMethodName(propertyName);
    startMethod(methodName, new Class[] {}, new String[] {}, type, ACC_PUBLIC);
    setMethod(methodName);
    Object fieldVar = findField(propertyName);
    Object thisVar = findLocal("this");
    load(thisVar);
    getfield(fieldVar);
    mreturn(type);
	}
	
	/**
	 * Stores the compile-time persistence flag in a public static final boolean set in the class
	 * initializer, then implements CFCBean._isPersistent to return it.
	 */
	private void addPersistentMethod(boolean persistent) {
		Object persistentField = createField(Boolean.TYPE, "__isPersistent", ACC_STATIC
				| ACC_PUBLIC | ACC_FINAL);
	  String oldMethod = setMethod("<clinit>");
    zconst(persistent);
    putstatic(persistentField);
    setMethod(oldMethod);
    implementMethod(isPersistent, new String[] {}, false);
    getstatic(persistentField);
    mreturn(Boolean.TYPE);
	}
	
	
	/**
	 * Chooses relation methods by fieldType, naming them from singularName when given, else the
	 * property name. E.g. property "orders" with singularName "order", one-to-many and type array
	 * yields addOrder, removeOrder and hasOrder; to-many fields that are neither List nor Map get
	 * none, and to-one fields get only has.
	 */
	private void assembleRelationMethods(String name, Class dataType,
			String fieldType, Map cfproperty) {
		String targetCFC = (String)cfproperty.get("cfc");
    String singularName = (String)cfproperty.get("singularName");
    String structKeyType = (String)cfproperty.get("structKeyType");
    String relationName = (singularName != null) ? singularName : name;
		
    if (fieldType.equalsIgnoreCase("one-to-many")
    		|| fieldType.equalsIgnoreCase("many-to-many")) {
    	if (dataType == List.class || dataType == Map.class) {
        assembleAddRelationMethod(relationName, name, dataType, targetCFC,
            structKeyType);
        assembleRemoveRelationMethod(relationName, name, dataType, targetCFC,
            structKeyType);
        assembleHasRelationMethod(relationName, name, structKeyType);
      }
    } else if (fieldType.equalsIgnoreCase("one-to-one")
    		|| fieldType.equalsIgnoreCase("many-to-one")) {
    	assembleHasRelationMethod(relationName, name, structKeyType);
    }
	}
	
	/**
	 * Emits addX: a Map field takes a key and a value, a List field only the value. The value is
	 * first checked against the target component with _validateArg.
	 */
	private void assembleAddRelationMethod(String relationName, String propertyName,
    Class type, String targetCFC, String structKeyType) {
		String methodName = Character.toUpperCase(relationName.charAt(0))
				+ relationName.substring(1);
    methodName = "add" + methodName;
    String[] argNames = ((type == Map.class) ? new String[] { "key",
        relationName} : new String[] { relationName});
    Class[] argTypes = ((type == Map.class) ? new Class[] { ObjectClass,
        ObjectClass} : new Class[] { ObjectClass});
    startMethod(methodName, argTypes, argNames, Void.TYPE, ACC_PUBLIC);
    // save metadata as well
    String[] cfArgTypes = type == Map.class ? new String[] { "string",
        targetCFC } : new String[] { targetCFC};
    addRelationMetadata(methodName, argNames, cfArgTypes, "void");
    // generate the relation method
    setMethod(methodName);
    Object thisVar = findLocal("this");
    Object fieldVar = findField(propertyName);
    Object argVar = findLocal(relationName);
    load(thisVar);
    load(argVar);
    aconst(methodName);
    aconst(targetCFC);
    invoke(validateArg);
    if (type == List.class) {
      load(thisVar);
      getfield(fieldVar);
      // Jumps past the creation when the field is already non-null, so an existing collection is
      // kept and appended to.
      Object ifstart = ifacmpne(null, null);
      load(thisVar);
      newinstance(ArrayList.class);
      invokespecial(ArrayListConstructor);
      putfield(fieldVar);
      setTarget(ifstart, label());
      load(thisVar);
      getfield(fieldVar);
      load(argVar);
      invoke(listAdd);
    } else if (type == Map.class) {
      load(thisVar);
      getfield(fieldVar);
      Object ifstart = ifacmpne(null, null);
      load(thisVar);
      newinstance(HashMap.class);
      invokespecial(HashMapConstructor);
      putfield(fieldVar);
      setTarget(ifstart, label());
      load(thisVar);
      getfield(fieldVar);
      Object keyVar = findLocal("key");
      load(keyVar);
      aconst(structKeyType);
      // The key is converted by BeanHelper.getTypedValue according to structKeyType before the map
      // put.
      invoke(beanHelperGetTyped);
      load(argVar);
      invoke(mapPut);
    }
    vreturn();
	}
	
	/**
	 * Records a function metadata entry for a generated method with every parameter required;
	 * argNames and argTypes are read pairwise by index, so they must be the same length.
	 */
	private void addRelationMetadata(String methodName, String[] argNames, String[] argTypes,
			String returnType) {
		AttributeCollection methodMetadata = new AttributeCollection();
    methodMetadata.put("NAME", methodName);
    methodMetadata.put("ACCESS", "public");
    methodMetadata.put("RETURNTYPE", returnType);
    List params = new ArrayList();
    for (int i = 0; i < argNames.length; i++) {
    	AttributeCollection param = new AttributeCollection();
    	param.put("NAME", argNames[i]);
    	param.put("TYPE", argTypes[i]);
    	param.put("REQUIRED", "true");
    	params.add(param);
    }
    methodMetadata.put("Parameters", params.toArray());
    relMethodsMetadata.add(methodMetadata);
	}
		
	/**
	 * Emits removeX returning boolean. A Map relation takes its key, named "key", which is not
	 * checked against the target component; a List relation takes the object itself, which is.
	 * Both delegate to BeanHelper.removeRelationObject.
	 */
	private void assembleRemoveRelationMethod(String relationName, String propertyName,
			Class type, String targetCFC, String structKeyType) {
		String methodName = Character.toUpperCase(relationName.charAt(0))
				+ relationName.substring(1);
		methodName = "remove" + methodName;
		String[] argNames = ((type == Map.class) ? new String[] { "key"}
				: new String[] { relationName});
		startMethod(methodName, new Class[] { ObjectClass}, argNames, Boolean.TYPE, ACC_PUBLIC);
		// save metadata
    String[] argTypes = ((type == Map.class) ? new String[] { "string"}
        : new String[] { targetCFC});
    addRelationMetadata(methodName, argNames, argTypes, "boolean");
    // generate
    setMethod(methodName);
    Object thisVar = findLocal("this");
    Object argVar = (type == Map.class) ? findLocal("key") : findLocal(relationName);
    if (type != Map.class) {
    	load(thisVar);
      load(argVar);
      aconst(methodName);
      aconst(targetCFC);
      invoke(validateArg);
    }
    load(thisVar);
    aconst(propertyName);
    load(argVar);
    aconst(structKeyType);
    invoke(beanHelperRemoveRelation);
    ireturn();
	}
	
	/**
	 * Emits two overloads, hasX() and hasX(Object), under one method name but separate internal
	 * keys, and records a single metadata entry whose one parameter is optional.
	 */
	private void assembleHasRelationMethod(String relationName, String propertyName,
			String keyType) {
		String methodName = Character.toUpperCase(relationName.charAt(0))
				+ relationName.substring(1);
    methodName = "has" + methodName;
    // no args
    assembleHasNoArgs(methodName, propertyName);
    // with args
    assembleHasWithArgs(methodName, propertyName, keyType);
    // save metadata
    AttributeCollection methodMetadata = new AttributeCollection();
    methodMetadata.put("NAME", methodName);
    methodMetadata.put("ACCESS", "public");
    methodMetadata.put("RETURNTYPE", "boolean");
    AttributeCollection param = new AttributeCollection();
    param.put("NAME", propertyName);
    param.put("TYPE", "any");
    param.put("REQUIRED", "false");
    methodMetadata.put("Parameters", new Object[] { param});
    relMethodsMetadata.add(methodMetadata);
	}
	
	private void assembleHasNoArgs(String methodName, String propertyName) {
		// The "_noarg" and "_args" suffixes keep the two overloads apart in the assembler, since
		// both share the same method name.
		String methodKey = methodName + "_noarg";
    startMethod(methodName, new Class[] {}, new String[] {},
        Boolean.TYPE, ACC_PUBLIC, new Class[] {}, methodKey);
    setMethod(methodKey);
    Object thisVar = findLocal("this");
    load(thisVar);
    aconst(propertyName);
    invoke(beanHelperHasRelationNoArg);
    ireturn();
	}
	
	private void assembleHasWithArgs(String methodName, String propertyName,
			String structKeyType) {
		String methodKey = methodName + "_args";
    startMethod(methodName, new Class[] { ObjectClass},
        new String[] { propertyName}, Boolean.TYPE, ACC_PUBLIC,
        new Class[] {}, methodKey);
    setMethod(methodKey);
    Object thisVar = findLocal("this");
    Object argVar = findLocal(propertyName);
    load(thisVar);
    aconst(propertyName);
    aconst(structKeyType);
    load(argVar);
    // Argument order this, property name, key type, argument matches the four-parameter
    // BeanHelper.hasRelationObject overload.
    invoke(beanHelperHasRelationArg);
    ireturn();
	}
	
	/**
	 * Adds a public static final metaData field returned by getMetaData and builds its
	 * AttributeCollection in the class initializer from a flat array: the component's attributes,
	 * NAME, TYPE "CFCBean", FUNCTIONS and PROPERTIES.
	 */
	private void dumpStartMetadata(ASTstart start,
      List<PropertyInfo> variables, Map<String, Map> cfproperties) {

    Object metaDataField = createField(ObjectClass, "metaData",
        ACC_STATIC | ACC_PUBLIC | ACC_FINAL);
    implementMethod(getMetaData, new String[] {}, false);
    getstatic(metaDataField);
    areturn();

    // generate the static constructor.
    String oldMethod = setMethod("<clinit>");
    // The new object is pushed before the argument array so the constructor call finds the
    // reference beneath its argument.
    newinstance(AttributeCollectionClass);
    ArrayList attrData = beginAttrMetadata(start.attrList);
    // Add NAME metadata, from the page file name
    String path = tc.getPageFile().getName();
    // Drops the last four characters, e.g. "Order.cfc" gives "Order"; it assumes a four-character
    // extension.
    String name = path.substring(0, path.length() - 4);
    attrData.add("NAME");
    attrData.add(name);
    // check for Recursive Definition
    checkForRecursiveDefinition(start, name);
    // Add TYPE metadata
    attrData.add("TYPE");
    attrData.add("CFCBean");
    // collect all metadata about functions needed to be declared
    List funcMetadata = getFunctionMetadata(variables);
    attrData.add("FUNCTIONS");
    attrData.add(funcMetadata.toArray());
    // extract all properties in raw map format
    List propertyList = getPropertyMetaData(cfproperties);
    attrData.add("PROPERTIES");
    attrData.add(propertyList.toArray());
    newarray(ObjectClass, attrData.toArray());
    invokespecial(newAttributeCollection);
    putstatic(metaDataField);
    setMethod(oldMethod);
  }

  /**
   * Compares the first token of a literal Extends attribute with the bean name without extension,
   * e.g. Order.cfc extending "Order" throws RecursiveDefinitionException.
   */
  private void checkForRecursiveDefinition(ASTstart start, String name) {
    ASTliteral extendLiteral = (ASTliteral) start.attrMap.get("Extends");
    if (extendLiteral != null) {
      String extendedCFCName = (String) extendLiteral.tokens.get(0);
      if (name.equalsIgnoreCase(extendedCFCName)) {
        throw new RecursiveDefinitionException(name);
      }
    }
  }

  /**
   * Returns a getter entry then a setter entry per property, using the CF type name (e.g.
   * "numeric") rather than the JVM type. With no properties the empty list is correct, since
   * relation metadata only comes from properties.
   */
  private List getFunctionMetadata(List<PropertyInfo> variables) {
    if (variables.size() == 0)
      return Collections.EMPTY_LIST;
    ArrayList functionData = new ArrayList();
    for (PropertyInfo property : variables) {
      String name = property.getName();
      String type = property.getType();
      // collect for getter methods
      String getterName = getGetterMethodName(name);
      AttributeCollection getterMetaData = new AttributeCollection();
      getterMetaData.put("NAME", getterName);
      getterMetaData.put("ACCESS", "public");
      getterMetaData.put("RETURNTYPE", type);
      getterMetaData.put("Parameters", new Object[] {});
      functionData.add(getterMetaData);
      // collect for setter methods
      String setterName = getSetterMethodName(name);
      AttributeCollection setterMetaData = new AttributeCollection();
      setterMetaData.put("NAME", setterName);
      setterMetaData.put("ACCESS", "public");
      setterMetaData.put("RETURNTYPE", "void");
      AttributeCollection param = new AttributeCollection();
      param.put("NAME", name);
      param.put("TYPE", type);
      param.put("REQUIRED", "true");
      setterMetaData.put("Parameters", new Object[] { param});
      functionData.add(setterMetaData);
    }
    functionData.addAll(relMethodsMetadata);
    return functionData;
  }
	
  /**
   * Copies each property's raw attribute map into an AttributeCollection; values remain the
   * constant strings read in readProperties.
   */
  private List getPropertyMetaData(Map<String, Map> cfproperties) {
    ArrayList propertyList = new ArrayList();
    for (Map cfproperty : cfproperties.values()) {
      AttributeCollection col = new AttributeCollection();
      col.putAll(cfproperty);
      propertyList.add(col);
    }
    return propertyList;
  }
  
	/**
	 * One property's name, CF type name, resolved JVM field type and raw default string, as
	 * produced by extractVariables.
	 */
	private static class PropertyInfo {
		private String name;
		private String type;
		private Class dataType;
		private String defaultVal;
		
		public PropertyInfo(String name, String type, Class dataType, String defaultVal) {
			this.dataType = dataType;
			this.name = name;
			this.type = type;
			this.defaultVal = defaultVal;
		}
		
		public Class getDataType() {
			return dataType;
		}
		
		public String getName() {
			return name;
		}
		
		public String getType() {
			return type;
		}
		
		public String getDefaultVal() {
			return defaultVal;
		}
		
	}

  public static class RecursiveBeanDefinitionException extends
      ParseException {
  }

  /**
   * Holds the page path of the component that is not marked strict.
   */
  public static class InvalidCFCBeanException extends ParseException {
    public String path;
    public InvalidCFCBeanException(String path) { this.path = path; }
  }

  /**
   * Holds the extends value as written, not a resolved path.
   */
  public static class BeanNotFoundException extends ApplicationException {
    public String missingFileName;
    public BeanNotFoundException(String missingFileName) {
      this.missingFileName = missingFileName;
    }
  }
  
  /**
   * Holds the type name as written in the property.
   */
  public static class UnsupportedTypeException extends ParseException {
    public String type;
    public UnsupportedTypeException(String dataType) { this.type = dataType; }
  }
}
