/*
 * Generates code for struct destructuring, where each property takes an entry out of a Map. The
 * base class converts the right-hand value with the static _Map cast and stores it in a Map local.
 * handle then walks the properties: each one is either stored into a variable or scope through the
 * page's _setDref_Struct / _structSetAtDRef helpers, or fetched with _dref_map_get and fed to a
 * nested pattern. With a rest operator, every listed key is collected into an ArrayList after the
 * loop, and _dref_map_rest builds the remainder, which is stored last.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ASTObjectDestructuring extends ASTDestructring
{
    /**
     * Page helpers are resolved reflectively once; the values pushed before each invoke must match
     * these parameter lists in number and order.
     */
    static final Method setDref = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_setDref_Struct",
            new Class<?>[]{JavaAssembler.StringClass,ExprAssembler.MapClass, ExprAssembler.ObjectClass, JavaAssembler.booleanClass});

    static final Method setDref_Default = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_setDref_Struct",
            new Class<?>[]{JavaAssembler.StringClass,ExprAssembler.MapClass, ExprAssembler.ObjectClass, JavaAssembler.booleanClass, ExprAssembler.ObjectClass});

    static final Method structsetDref = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_structSetAtDRef",
            new Class<?>[]{ExprAssembler.ObjectClass, ExprAssembler.ObjectArrayClass, ExprAssembler.MapClass, ExprAssembler.ObjectClass, JavaAssembler.booleanClass});

    static final Method structsetDref_Default = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_structSetAtDRef_Default",
            new Class<?>[]{ExprAssembler.ObjectClass, ExprAssembler.ObjectArrayClass, ExprAssembler.MapClass, ExprAssembler.ObjectClass, JavaAssembler.booleanClass, ExprAssembler.ObjectClass});

    /**
     * Static lookup taking the map, the key and whether the entry feeds a struct pattern; the
     * four-argument form adds a default.
     */
    static final Method dRefMapGet = JavaAssembler.getStaticMethod(ExprAssembler.CfJspPageClass, "_dref_map_get",
            new Class<?>[]{ExprAssembler.MapClass, ExprAssembler.ObjectClass, JavaAssembler.booleanClass});

    static final Method dRefMapGet_Default = JavaAssembler.getStaticMethod(ExprAssembler.CfJspPageClass, "_dref_map_get",
            new Class<?>[]{ExprAssembler.MapClass, ExprAssembler.ObjectClass, JavaAssembler.booleanClass, ExprAssembler.ObjectClass});

    static final Method dRefMapRest = JavaAssembler.getStaticMethod(ExprAssembler.CfJspPageClass, "_dref_map_rest",
            new Class<?>[]{ExprAssembler.MapClass, List.class});

    static final Method castMap = JavaAssembler.getStaticMethod(ExprAssembler.CastClass, "_Map",
            new Class<?>[]{ExprAssembler.ObjectClass});

    /**
     * ArrayList(int) constructor and List.add, used to build the list of consumed keys for the
     * rest operator.
     */
    static final Constructor newArrayList = JavaAssembler.getConstructor(ArrayList.class, new Class<?>[]{JavaAssembler.intClass});
    static final Method arrayListAdd      = JavaAssembler.getInstanceMethod(List.class, "add", new Class<?>[] { ExprAssembler.ObjectClass });

    ASTObjectDestructuring(int id) { super(id); }

    @Override
    public Class<?> getLocalVariableClass() { return Map.class; }

    @Override
    public String getCodeGenVariablePrefix() {
        // Nested locals append depth and index, e.g. the second property at depth 1 uses
        // "__cf_internal_sdref_11".
        return "__cf_internal_sdref_";
    }

    @Override
    protected Object handle(final ExprAssembler assembler, Object localVarRef, final boolean isFinal, int depth, Boolean isLocalOrStatic) {

        Object restKeys = null;

        // The rest-keys local is reused by name per depth but reset to a fresh ArrayList of
        // capacity 4 here, so keys from an earlier destructuring never carry over.
        if (isHasRestOp()) {
            String varName = getDerefVariableName(getCodeGenVariablePrefix() + "__restkeys", depth, -1);

            restKeys = assembler.findLocal(varName);

            if (restKeys == null) {
                restKeys = assembler.createLocal(ArrayList.class, varName);
            }

            assembler.newinstance(ArrayList.class);
            assembler.iconst(4);
            assembler.invokespecial(newArrayList);

            assembler.store(restKeys);
        }

        Object label = null;
        int index = 0;
        for (AssignmentElement element : assignmentElements) {

            ObjectAssignmentProperty property = (ObjectAssignmentProperty) element;

            // The hoisted default's initializer must run before this property's store or lookup
            // reads its implicit variable.
            if (element.defaultValueInitializerStmt != null) {
                ((StmtAssembler) assembler).assembleStatement(element.defaultValueInitializerStmt);
            }

            // A null value means a plain target; otherwise the looked-up entry is left on the
            // stack for the nested pattern.
            if (element.value == null) {
                if (isLocalOrStatic != null) {
                    label = handleScopeDeclaration(assembler, property, isFinal, localVarRef, isLocalOrStatic);
                } else {
                    label = handleVariableDeclaration(assembler, property, isFinal, localVarRef);
                }
            } else {
                ASTDestructring innerDerefNode =  (ASTDestructring) element.value;
                assembler.load(localVarRef);
                handleKey(property.key, assembler, null);
                assembler.aconst(innerDerefNode instanceof ASTObjectDestructuring);
                if (element.defaultValue != null) {
                    assembler.cast((ExprNode)element.defaultValue, ExprAssembler.ObjectClass);
                    assembler.invoke(dRefMapGet_Default);
                } else {
                    assembler.invoke(dRefMapGet);
                }
                // rvalNode is null because the entry is already on the stack; index keeps the
                // locals of sibling nested patterns apart.
                label = innerDerefNode.handle(null, assembler, isFinal, depth + 1, index, isLocalOrStatic);
            }
            index++;
        }

        // Keys are gathered after all properties have been handled, so the list holds every key
        // named at this level.
        if (isHasRestOp()) {
            for (AssignmentElement element : assignmentElements) {

                ObjectAssignmentProperty property = (ObjectAssignmentProperty) element;

                assembler.load(restKeys);
                handleKey(property.key, assembler, null);
                assembler.invoke(arrayListAdd);
                // Drops the boolean returned by List.add to keep the stack balanced.
                assembler.pop(JavaAssembler.booleanClass);
            }
            if (isLocalOrStatic != null) {
                label = handleScopeRestDeclaration(assembler, isFinal, localVarRef, restKeys, isLocalOrStatic);
            } else {
                label = handleRestVariableDeclaration(assembler, isFinal, localVarRef, restKeys);
            }
        }
        // Only the label from the last emitted store is returned; with no elements and no rest
        // operator it is null.
        return label;
    }

    /**
     * Stack for _setDref_Struct: page, target name (label, or null when absent), source map, key,
     * final flag, then the default if present.
     */
    protected Object handleVariableDeclaration(final ExprAssembler assembler, ObjectAssignmentProperty property, final boolean isFinal, Object localVarRef) {
        Object label = assembler.load(assembler.pageVar);

        if (property.label != null) {
            handleKey(property.label, assembler);
        } else {
            assembler.aconst(null);
        }

        assembler.load(localVarRef);
        handleKey(property.key, assembler, null);
        assembler.aconst(isFinal);

        if (property.defaultValue != null) {
            assembler.cast((ExprNode)property.defaultValue, ExprAssembler.ObjectClass);
            assembler.invoke(setDref_Default);
        } else {
            assembler.invoke(setDref);
        }
        return label;
    }

    /**
     * Emits set or set_Final on the page with the rest target name and the map that _dref_map_rest
     * returns for the source map and the collected keys.
     */
    protected Object handleRestVariableDeclaration(final ExprAssembler assembler, final boolean isFinal, Object localVarRef, Object restKeys) {
        Object label = assembler.load(assembler.pageVar);

        handleKey(restOpKeyName, assembler);

        assembler.load(localVarRef);
        assembler.load(restKeys);
        assembler.invoke(dRefMapRest);
        assembler.invoke(isFinal ? ExprAssembler.set_Final: ExprAssembler.set);

        return label;
    }

    /**
     * Like handleVariableDeclaration but stores into a scope. TRUE loads the "__localScope" local
     * and FALSE reads the static scope field; the label is pushed as a path array by
     * handleScopeVariable, or as null when absent.
     */
    protected Object handleScopeDeclaration(final ExprAssembler assembler, ObjectAssignmentProperty property, final boolean isFinal, Object localVarRef, boolean isLocalOrStatic) {
        Object label = assembler.load(assembler.pageVar);

        if(isLocalOrStatic)
        {
        	assembler.load ( assembler.findLocal( "__localScope" ) );
        }
        else
        {
            assembler.getstatic ( assembler.findField ( assembler.getStaticScopeVarName() ) );
        }

        handleScopeVariable(property.label, assembler);

        assembler.load(localVarRef);
        handleKey(property.key, assembler, null);
        assembler.aconst(isFinal);

        if (property.defaultValue != null) {
            assembler.cast((ExprNode)property.defaultValue, ExprAssembler.ObjectClass);
            assembler.invoke(structsetDref_Default);
        } else {
            assembler.invoke(structsetDref);
        }
        return label;
    }

    /**
     * Rest counterpart of handleScopeDeclaration; it stores the remainder map with structSetObject
     * or its final form.
     */
    protected Object handleScopeRestDeclaration(final ExprAssembler assembler, final boolean isFinal, Object localVarRef, Object restKeys, boolean isLocalOrStatic) {
        Object label = assembler.load(assembler.pageVar);

        if(isLocalOrStatic)
        {
            assembler.load ( assembler.findLocal( "__localScope" ) );
        }
        else
        {
            assembler.getstatic ( assembler.findField ( assembler.getStaticScopeVarName() ) );
        }

        handleScopeVariable(restOpKeyName, assembler);

        assembler.load(localVarRef);
        assembler.load(restKeys);
        assembler.invoke(dRefMapRest);

        assembler.invoke(isFinal ? ExprAssembler.structSetObjectFinal : ExprAssembler.structSetObject);

        return label;
    }

    @Override
    public Method getRHSMethod() {
        return castMap;
    }

    /**
     * Declares variables referenced by the key and label expressions.
     */
    @Override
    protected void optimize(AssignmentElement n) {
        ObjectAssignmentProperty property = (ObjectAssignmentProperty) n;
        optimize(property.key);
        optimize(property.label);
    }

    /**
     * In a local declaration a plain property registers its label when given, else its key,
     * matching the name handed to the store helpers.
     */
    @Override
    protected void preTransform(NeoTranslationContext tc, AssignmentElement element, boolean isLocal) {
        ObjectAssignmentProperty property = (ObjectAssignmentProperty) element;
        if (property.value == null && isLocal)   {
            registerLocalVar(property.label != null ? property.label : property.key);
        }
    }

    /**
     * key selects the map entry; label, when set, is the target name passed to the store helpers.
     */
    public static class ObjectAssignmentProperty extends AssignmentElement {
        public ExprNode key;
        public ExprNode label;

        public ObjectAssignmentProperty(ExprNode value, ExprNode defaultValue, ExprNode key, ExprNode label) {
            super(value, defaultValue);
            this.key = key;
            this.label = label;
        }
    }
}
