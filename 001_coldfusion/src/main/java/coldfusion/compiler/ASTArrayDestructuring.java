package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Array pattern: the right-hand value is cast to a List, the element at each position is copied
 * into a target variable or nested pattern, and an optional rest variable collects the elements
 * after the last named position.
 */
public class ASTArrayDestructuring extends ASTDestructring
{
    /**
     * Plain target: page method taking the name, list, position and final flag.
     */
    static final Method setDref = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_setDref_Array",
            new Class<?>[]{JavaAssembler.StringClass, List.class, JavaAssembler.intClass, JavaAssembler.booleanClass});

    /**
     * Same, with the default value as an extra last argument.
     */
    static final Method setDref_Default = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_setDref_Array",
            new Class<?>[]{JavaAssembler.StringClass, List.class, JavaAssembler.intClass, JavaAssembler.booleanClass, ExprAssembler.ObjectClass});

    /**
     * Scope target: the scope object and a path array take the place of the name.
     */
    static final Method structsetDref = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_structSetAtDRef_Array",
            new Class<?>[]{ExprAssembler.ObjectClass, ExprAssembler.ObjectArrayClass, List.class, JavaAssembler.intClass, JavaAssembler.booleanClass});

    static final Method structsetDref_Default = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_structSetAtDRef_Array_Default",
            new Class<?>[]{ExprAssembler.ObjectClass, ExprAssembler.ObjectArrayClass, List.class, JavaAssembler.intClass, JavaAssembler.booleanClass, ExprAssembler.ObjectClass});

    /**
     * Reads the element that feeds a nested pattern; the boolean says whether that pattern is an
     * object pattern.
     */
    static final Method dRefListGet = JavaAssembler.getStaticMethod(ExprAssembler.CfJspPageClass, "_dref_list_get",
            new Class<?>[]{List.class, JavaAssembler.intClass, JavaAssembler.booleanClass});

    static final Method dRefListGet_Default = JavaAssembler.getStaticMethod(ExprAssembler.CfJspPageClass, "_dref_list_get",
            new Class<?>[]{List.class, JavaAssembler.intClass, JavaAssembler.booleanClass, ExprAssembler.ObjectClass});

    /**
     * The elements from the given position to the end, for the rest variable.
     */
    static final Method dRefListRest = JavaAssembler.getStaticMethod(ExprAssembler.CfJspPageClass, "_dref_list_rest",
            new Class<?>[]{List.class, JavaAssembler.intClass});

    /**
     * Given by getRHSMethod to cast the right-hand value to List before any position is read.
     */
    static final Method castList = JavaAssembler.getStaticMethod(ExprAssembler.CastClass, "_List",
            new Class<?>[]{ExprAssembler.ObjectClass});

    ASTArrayDestructuring(int id) { super(id); }

    @Override
    public Class<?> getLocalVariableClass() { return List.class; }

    @Override
    public String getCodeGenVariablePrefix() {
        return "__cf_internal_adref_";
    }

    /**
     * Positions count from 0 in source order. A null element value is a leaf bound to the
     * element's target; otherwise it is a nested pattern fed the element through the stack.
     */
    @Override
    protected Object handle(final ExprAssembler assembler, Object localVarRef, final boolean isFinal, int depth, Boolean isLocalOrStatic) {

        Object label = null;
        int index = 0;
        // Example: [a, , [c, d], ...r] binds a to position 0, skips 1, feeds position 2 to the
        // nested pattern, which reads its own 0 and 1, and gives r the elements from 3 on.
        for (AssignmentElement element : assignmentElements) {

            ArrayAssignmentElement position = (ArrayAssignmentElement) element;

            // Emitted ahead of the element's own code so the default's initializer runs first.
            if (element.defaultValueInitializerStmt != null) {
                ((StmtAssembler) assembler).assembleStatement(element.defaultValueInitializerStmt);
            }

            if (position.value instanceof ASTDestructring) {
                ASTDestructring innerDerefNode = (ASTDestructring) position.value;
                assembler.load(localVarRef);
                assembler.iconst(index);
                assembler.aconst(innerDerefNode instanceof ASTObjectDestructuring);
                if (element.defaultValue != null) {
                    assembler.cast((ExprNode) element.defaultValue, ExprAssembler.ObjectClass);
                    assembler.invoke(dRefListGet_Default);
                } else {
                    assembler.invoke(dRefListGet);
                }
                // The element is left on the stack as the inner pattern's input; depth grows by
                // one per nesting level.
                label = innerDerefNode.handle(null, assembler, isFinal, depth + 1, index, isLocalOrStatic);
            } else if (position.value != null) {
                // null binds a plain variable through the page; true writes the function local
                // scope, false the static scope.
                if (isLocalOrStatic != null) {
                    label = handleScopeDeclaration(assembler, position, index, isFinal, localVarRef, isLocalOrStatic);
                } else {
                    label = handleVariableDeclaration(assembler, position, index, isFinal, localVarRef);
                }
            }
            // An empty position ([, b]) only skips an element.
            index++;
        }

        // index now counts every position, skipped ones too, so the rest begins right after the
        // last one.
        if (isHasRestOp()) {
            if (isLocalOrStatic != null) {
                label = handleScopeRestDeclaration(assembler, isFinal, localVarRef, index, isLocalOrStatic);
            } else {
                label = handleRestVariableDeclaration(assembler, isFinal, localVarRef, index);
            }
        }
        // The label of the last assignment emitted; null when no position had a target and there
        // is no rest.
        return label;
    }

    /**
     * Stack order must match the _setDref_Array signature: page, target name, list, position,
     * final flag, and the optional default.
     */
    protected Object handleVariableDeclaration(final ExprAssembler assembler, ArrayAssignmentElement position, int index, final boolean isFinal, Object localVarRef) {
        // The page goes first because the set methods are instance methods on it.
        Object label = assembler.load(assembler.pageVar);

        handleKey(position.value, assembler);

        assembler.load(localVarRef);
        assembler.iconst(index);
        assembler.aconst(isFinal);

        if (position.defaultValue != null) {
            assembler.cast((ExprNode) position.defaultValue, ExprAssembler.ObjectClass);
            assembler.invoke(setDref_Default);
        } else {
            assembler.invoke(setDref);
        }
        return label;
    }

    protected Object handleRestVariableDeclaration(final ExprAssembler assembler, final boolean isFinal, Object localVarRef, int from) {
        Object label = assembler.load(assembler.pageVar);

        handleKey(restOpKeyName, assembler);

        assembler.load(localVarRef);
        assembler.iconst(from);
        assembler.invoke(dRefListRest);
        // The final variant is chosen at compile time; both take the page, the name and the
        // sublist.
        assembler.invoke(isFinal ? ExprAssembler.set_Final : ExprAssembler.set);

        return label;
    }

    /**
     * Same as handleVariableDeclaration but writes into the function local scope (true) or the
     * static scope field (false), with the target given as a path array.
     */
    protected Object handleScopeDeclaration(final ExprAssembler assembler, ArrayAssignmentElement position, int index, final boolean isFinal, Object localVarRef, boolean isLocalOrStatic) {
        Object label = assembler.load(assembler.pageVar);

        if (isLocalOrStatic) {
            // The local scope is the generated local __localScope; the static scope is a static
            // field.
            assembler.load(assembler.findLocal("__localScope"));
        } else {
            assembler.getstatic(assembler.findField(assembler.getStaticScopeVarName()));
        }

        // Pushes the target as a path array, as the structSet methods expect.
        handleScopeVariable(position.value, assembler);

        assembler.load(localVarRef);
        assembler.iconst(index);
        assembler.aconst(isFinal);

        if (position.defaultValue != null) {
            assembler.cast((ExprNode) position.defaultValue, ExprAssembler.ObjectClass);
            assembler.invoke(structsetDref_Default);
        } else {
            assembler.invoke(structsetDref);
        }
        return label;
    }

    protected Object handleScopeRestDeclaration(final ExprAssembler assembler, final boolean isFinal, Object localVarRef, int from, boolean isLocalOrStatic) {
        Object label = assembler.load(assembler.pageVar);

        if (isLocalOrStatic) {
            assembler.load(assembler.findLocal("__localScope"));
        } else {
            assembler.getstatic(assembler.findField(assembler.getStaticScopeVarName()));
        }

        handleScopeVariable(restOpKeyName, assembler);

        assembler.load(localVarRef);
        assembler.iconst(from);
        assembler.invoke(dRefListRest);

        // Stack here: page, scope, path, sublist.
        assembler.invoke(isFinal ? ExprAssembler.structSetObjectFinal : ExprAssembler.structSetObject);

        return label;
    }

    @Override
    public Method getRHSMethod() {
        return castList;
    }

    /**
     * One position of an array pattern: value is the target variable, a nested pattern, or null
     * for a skipped position.
     */
    public static class ArrayAssignmentElement extends AssignmentElement {
        /**
         * A null value marks a skipped position.
         */
        public ArrayAssignmentElement(ExprNode value, ExprNode defaultValue) {
            super(value, defaultValue);
        }
    }
}
