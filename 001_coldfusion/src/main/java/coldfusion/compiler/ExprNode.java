package coldfusion.compiler;

import coldfusion.runtime.CFComponent;
import coldfusion.runtime.CFPage;
import coldfusion.tagext.html.form.TreeItemTag;
import coldfusion.util.FastHashtable;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.tagext.Tag;

/**
 * Base class for AST nodes that represent expressions.
 */
public abstract class ExprNode extends Node {
    private Class type;
    private boolean isIIFE;
	private Node exprInitializerNode;
    private boolean hasSafeHook = false;
    private boolean spreadOperation = false;
    public void setSpreadOperation(boolean spreadOperation){
        this.spreadOperation = spreadOperation;
    }

    public boolean isSpreadOperationType(){
        return spreadOperation;
    };

    public Class getType() { return type; }

    final void setType(Class type) {
        if(type == null)
            throw new NullPointerException();
        this.type = type; 
    }

    ExprNode(int id) { super(id); }

    final ExprNode subexpr(int i) { return (ExprNode)children[i]; }
	
	/**
	 * Sets the initialization to the ExprNode
	 */
	final void setExprInitializerNode(Node initializerNode) {
		exprInitializerNode = initializerNode;
	}

	/**
	 * Returns the initializer if any.
	 */
	final Node getExprInitializer()
	{
		return exprInitializerNode;
	}
	
    static Map methodMap = Collections.synchronizedMap(new HashMap()); 
    
    // Components use the CFPage method map
    static {
    	// Components share the CFPage method map, so lookups on components resolve CFPage
    	// functions.
    	methodMap.put(CFComponent.class, getMethodMap(CFPage.class));
    }
    
    static Map getMethodMap(Class c)
    {
    	Map m = (Map)methodMap.get(c);
    	// The check and the insert are not synchronized, so two threads may build the same map and
    	// the later one replaces the earlier.
    	if (m == null){
    		// Form tag treeitem hack
    		boolean needsTreeItemHack = TreeItemTag.class.isAssignableFrom(c);
    		Method[] methods = c.getMethods();
    		m = new FastHashtable(methods.length * 4 + 1);
    		for (int i = 0; i < methods.length; i++) {
    			Method method = methods[i];
                String name = method.getName();
                Class[] params = method.getParameterTypes();
                int count = params.length;
                
                // On tree item tags, setParent(Tag) is left out so that name resolves to a
                // different overload.
                if (needsTreeItemHack
                	&& count == 1
                	&& name.equals("setParent")
				    && params[0].equals(Tag.class))
                	continue; // skip setParent(Tag) on tree item tags

                    // register each method by argument count plus name, and by name alone
                    m.put(count + name, method);
                    // Keying by name alone keeps whichever overload comes last from getMethods,
                    // whose order is not specified.
                    m.put(name, method);
    		}
    		
                m.remove("_format");
                // CFPage.getName() is the page's file name, not a function: getName() in a component is its accessor
                m.remove("getName");
    		
    		// Placeholder entries for these function names on CFPage
    		if (c.isAssignableFrom(CFPage.class)) {
    			// Empty-string values mark these names as known functions that have no CFPage
    			// method to call.
    			m.put("WriteDump","");
    			m.put("WriteLog","");
    			m.put("Trace","");
    			m.put("Location","");
    			m.put("Throw","");
    			m.put("isNull","");
    		}
    		
    		methodMap.put(c, m);
    	}
    	return m;
    }

    public boolean hasSafeHook() {
        return hasSafeHook;
    }

    public void setHasSafeHook(boolean hasSafeHook) {
        this.hasSafeHook = hasSafeHook;
    }

    public boolean isIIFE() {
        return isIIFE;
    }

    public void setIIFE(boolean isIIFE) {
        this.isIIFE = isIIFE;
    }
}
