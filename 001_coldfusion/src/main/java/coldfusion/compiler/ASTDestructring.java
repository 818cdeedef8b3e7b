/*
 * Abstract compiler node for destructuring assignments. It holds an ordered list of assignment
 * elements, an optional rest target and declaration flags, and generates bytecode through an
 * ExprAssembler. Code generation enters through handle(rvalNode, assembler). That call evaluates
 * the right-hand side, converts it with the subclass's getRHSMethod, stores it in a generated
 * local and hands that local to the subclass's element-level handle. Nested patterns recurse
 * through the same path with a larger depth and their position as index, so each level gets its
 * own local. Before generation, preTransformRoot and optimize walk the same element tree to
 * register local declarations, hoist array/struct literal defaults and declare referenced
 * variables.
 */
package coldfusion.compiler;

import coldfusion.runtime.CFVariableLexer;
import coldfusion.tagext.validation.CFTypeValidatorFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

abstract public class ASTDestructring extends ExprNode {

    /**
     * Name of the shared Object local returned by getInitializerDefaultLocal; every call on the
     * same assembler reuses that one slot.
     */
    private static final String CF_DREF_INITIALIZER_DEFAULT_LOCAL = "__cf_dref_initdef_local";

    /**
     * Elements in source order; ASTObjectDestructuring casts each one to ObjectAssignmentProperty,
     * so only elements of the subclass's own type may be added.
     */
    protected List<AssignmentElement> assignmentElements = new ArrayList<>();
    private boolean hasRestOp;
    /**
     * Target of the rest operator; it may be null, and registerLocalVar, optimize and
     * handleScopeVariable all accept null.
     */
    protected ExprNode restOpKeyName;
    private boolean isFinal;
    private boolean isStatic;
    private boolean isLocal;
    private boolean isFunctionParam;

    ASTDestructring(int id) { super(id); }

    public void setIsFinal(boolean binding_isFinal) {
        isFinal = binding_isFinal;
    }

    public void setIsStatic(boolean binding_isStatic) {
        isStatic = binding_isStatic;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public boolean isFunctionParam() {
        return isFunctionParam;
    }

    public void setFunctionParam(boolean functionParam) {
        isFunctionParam = functionParam;
    }

    public boolean isFinal() {
        return isFinal;
    }

    @Override
    public boolean isStatic() {
        return isStatic;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isHasRestOp() {
        return hasRestOp;
    }

    public void setHasRestOp(boolean hasRestOp) {
        this.hasRestOp = hasRestOp;
    }

    public ExprNode getRestOpKeyName() {
        return restOpKeyName;
    }

    public void setRestOpKeyName(ExprNode restOpKeyName) {
        this.restOpKeyName = restOpKeyName;
    }

    /**
     * Elements are appended in order; the null check only matters if the list was cleared, in
     * which case a LinkedList replaces it.
     */
    public void addElement(AssignmentElement property) {
        if (assignmentElements == null) {
            assignmentElements = new LinkedList<>();
        }
        assignmentElements.add(property);
    }

    public List<AssignmentElement> getElements() {
        return assignmentElements;
    }

    abstract public Class<?> getLocalVariableClass();

    abstract public String getCodeGenVariablePrefix();

    /**
     * Entry point for a whole pattern: depth 0 with index -1 gives the local the bare prefix. The
     * scope flag is TRUE for a local declaration, FALSE for a static one and null otherwise; when
     * both flags are set, local wins.
     */
    public Object handle(ExprNode rvalNode, final ExprAssembler assembler) {
        return handle(rvalNode, assembler, isFinal, 0, -1, isLocal ? Boolean.TRUE : isStatic ? Boolean.FALSE : null);
    }

    /**
     * Pushes rvalNode (if any), converts it with getRHSMethod and stores it in a generated local.
     * A null rvalNode means the value is already on the stack, as on the nested-pattern path after
     * a map lookup.
     */
    protected Object handle(ExprNode rvalNode, final ExprAssembler assembler, final boolean isFinal, int depth, int index, Boolean isLocalOrStatic) {

        String varName = getDerefVariableName(this.getCodeGenVariablePrefix(), depth, index);

        // Looking the name up first lets a later pattern at the same depth and index reuse the
        // local instead of declaring another.
        Object localVar = assembler.findLocal(varName);

        if (localVar == null) {
            localVar = assembler.createLocal(getLocalVariableClass(), varName);
        }

        if (rvalNode != null) {
            assembler.assembleExpr(rvalNode);
        }

        assembler.invoke(getRHSMethod());
        assembler.store(localVar);

        return handle(assembler, localVar, isFinal, depth, isLocalOrStatic);
    }

    /**
     * Emits the per-element assignments reading from localVarRef; isLocalOrStatic selects
     * local-scope stores (TRUE), static-scope stores (FALSE) or plain variable stores (null).
     */
    abstract protected Object handle(final ExprAssembler assembler, Object localVarRef, final boolean isFinal, int depth, Boolean isLocalOrStatic);

    /**
     * Depth is appended only when positive and index only when non-negative. For example, prefix
     * "p_" with depth 1 and index 2 gives "p_12", while depth 0 and index -1 gives "p_".
     */
    protected String getDerefVariableName(String prefix, int depth, int index) {
        if (depth > 0) {
            prefix += depth;
        }
        if (index > -1) {
            prefix += index;
        }
        return prefix;
    }

    /**
     * Conversion applied to the right-hand value before it is stored, so the local holds the type
     * named by getLocalVariableClass.
     */
    abstract public Method getRHSMethod();

    /**
     * One position in the pattern: value is a nested destructuring node or null for a plain
     * target; defaultValue is the fallback expression.
     */
    public static class AssignmentElement {
        public ExprNode value;
        public Node defaultValue;
        /**
         * Set by preTransformDefault when a literal default is hoisted; it must be emitted before
         * the element so its implicit variable is assigned first.
         */
        public ASTcfscriptStatement defaultValueInitializerStmt;

        public AssignmentElement(ExprNode value, Node defaultValue) {
            this.value = value;
            this.defaultValue = defaultValue;
        }
    }

    /**
     * Pushes a key, casting any expression that is not a plain name to String.
     */
    protected void handleKey(ExprNode keyExpr, final ExprAssembler assembler) {
        handleKey(keyExpr, assembler, String.class);
    }

    /**
     * A plain dotted name becomes a validated string constant, and a structure reference on a
     * simple variable becomes its dotted path. An array reference on a simple variable pushes its
     * upper-cased name and an Object array of its indices, and is marked as a left-hand side.
     * Anything else is cast to cls, or assembled as is when cls is null.
     */
    protected void handleKey(ExprNode keyExpr, final ExprAssembler assembler, Class<?> cls) {

        String fullVarName;
        if (keyExpr instanceof ASTsimpleVariableReference && ((fullVarName = getFullVariableName((ASTsimpleVariableReference) keyExpr)) != null)) {
            assembler.aconst(validateVariable(fullVarName, keyExpr));
        } else if (keyExpr instanceof ASTstructureReference && ((ASTstructureReference) keyExpr).getStem() instanceof ASTsimpleVariableReference) {
            String[] keys = ((ASTstructureReference) keyExpr).getStructureKeys();
            StringBuilder newKey = new StringBuilder();
            // Walking the keys backwards while inserting at the front keeps source order: stem "a"
            // with keys ["b","c"] yields "a.b.c".
            for (int i = keys.length - 1; i > -1; i--) {
                newKey.insert(0, "." + keys[i]);
            }
            newKey.insert(0, ((ASTstructureReference) keyExpr).getStem().getStartToken().image);
            assembler.aconst(newKey.toString());
        } else if (keyExpr instanceof ASTarrayReference && ((ASTarrayReference) keyExpr).getStem() instanceof ASTsimpleVariableReference) {
            ASTarrayReference arrayRef = (ASTarrayReference) keyExpr;
            assembler.aconst(((ASTsimpleVariableReference)arrayRef.getStem()).getCodegenVariableName().toUpperCase() );
            assembler.newarray(ExprAssembler.ObjectClass, arrayRef.indices.toArray());
            arrayRef.setIsLHS();
        } else if (cls != null) {
            assembler.cast(keyExpr, cls);
        } else {
            assembler.assembleExpr(keyExpr);
        }
    }

    /**
     * A local destructuring declaration is only valid inside a function; outside one it fails with
     * InvalidDestructuringVarDefinition before any transform.
     */
    protected Node preTransformRoot(NeoTranslationContext tc) {
        if (this.isLocal && getFunctionDef() == null) {
            throw new ASTvariableDefinition.InvalidDestructuringVarDefinition(getStartToken());
        }
        return preTransform(tc, this.isLocal);
    }

    /**
     * Recursive pre-pass that hoists literal defaults and descends into nested patterns with the
     * same isLocal flag. It registers plain targets as locals, calls the subclass hook per element
     * and finally registers the rest target.
     */
    protected Node preTransform(NeoTranslationContext tc, boolean isLocal) {
        for (AssignmentElement element : assignmentElements) {
            preTransformDefault(tc, element);
            if (element.value instanceof ASTDestructring) {
                ((ASTDestructring) element.value).preTransform(tc, isLocal);
            } else if (isLocal){
                registerLocalVar(element.value);
            }
            // The subclass hook runs after the base handling of each element;
            // ASTObjectDestructuring uses it to register labels or keys.
            preTransform(tc, element, isLocal);
        }
        if (isLocal) {
            registerLocalVar(this.restOpKeyName);
        }
        return this;
    }

    protected void preTransform(NeoTranslationContext tc, AssignmentElement element, boolean isLocal) {}

    /**
     * Only simple names whose stem chain resolves are registered; a synthetic variable definition,
     * parented like the reference, records the name as a declared local.
     */
    protected void registerLocalVar(ExprNode node) {
        if (node != null && (node instanceof ASTsimpleVariableReference) && (getFullVariableName((ASTsimpleVariableReference) node) != null )) {
            ASTvariableDefinition varDef = new ASTvariableDefinition(6);
            ASTsimpleVariableReference ref = (ASTsimpleVariableReference) node;
            varDef.setVariableName(ref.getStartToken());
            varDef.jjtSetParent(ref.jjtGetParent());
            varDef.register();
        }
    }

    /**
     * An array or struct literal used as a default is moved into a synthesized script statement
     * that assigns it to a fresh implicit variable. The element's default then becomes a reference
     * to that variable, and the context's counter keeps the generated names distinct.
     */
    protected void preTransformDefault(NeoTranslationContext tc, AssignmentElement element) {
        Node n = element.defaultValue;
        if (n instanceof ArrayStructInitializer) {
            String varName = "___IMPLICITARRYSTRUCTVAR" + tc.getImplicitArrayStructCount();
            Token varNameTok = Token.newToken(0);
            varNameTok.image = varName;
            ASTcfscriptStatement statement = new ASTcfscriptStatement(3);
            statement.insertedNode = true;
            statement.implicitArrayStructVarName = varName;
            statement.parser = n.parser;
            statement.setStatementType(3);
            statement.setStartToken(n.getStartToken());
            ASTsimpleVariableReference implictVar = new ASTsimpleVariableReference(varNameTok);
            implictVar.setImplicitVariable(true);
            implictVar.parser = n.parser;
            statement.setNamedAttribute("LVAL", implictVar);
            statement.setNamedAttribute("RVAL", n);
            statement.jjtSetParent(jjtGetParent());
            // The initializer pre-transform runs while the statement still has the id set above;
            // the id changes only afterwards.
            ImplicitInitializerTransformer.pretransformInitializer(statement);
            statement.id = 4;
            element.defaultValueInitializerStmt = statement;
            // From here on, code generation sees only a simple variable reference as the default,
            // which it can cast and push like any other expression.
            element.defaultValue = implictVar;
            optimize(implictVar);
        }
    }

    /**
     * Walks every target, every expression default, the subclass hook and the rest target so
     * referenced variables are declared before code generation.
     */
    protected void optimize() {
        for (AssignmentElement element : assignmentElements) {
            optimize(element.value);
            if (element.defaultValue instanceof ExprNode) {
                optimize((ExprNode) element.defaultValue);
            }
            optimize(element);
        }
        optimize(restOpKeyName);
    }

    protected void optimize(AssignmentElement n) {
    }

    protected void optimize(ExprNode n) {
        if (n != null) {
            if (n instanceof ASTDestructring) {
                ((ASTDestructring) n).optimize();
            } else {
                // Runtime calls and simple variable references are handled, given the casts that
                // follow; other ids are skipped.
                switch (n.id) {
                    case VariableReference.RUNTIME_CALL:
                        optimize((ASTruntimeCall) n);
                        break;
                    // A simple variable directly inside a pattern is declared with that pattern's
                    // final flag; under any other parent this branch declares nothing.
                    case VariableReference.VARIABLE_REFERENCE:
                        ASTsimpleVariableReference varRef = (ASTsimpleVariableReference) n;
                        if (n.jjtGetParent() instanceof ASTDestructring) {
                            ASTDestructring parent = (ASTDestructring) n.jjtGetParent();
                            varRef.declareVariable(varRef.getCodegenVariableName(), parent.isFinal);
                        }
                        break;
                }
            }
        }
    }

    /**
     * User-defined calls declare their simple stem variable as non-final; built-in calls resolve
     * their method instead.
     */
    protected void optimize(ASTruntimeCall call) {
        if (!call.isBuiltin()) {
            VariableReference stem = call.getStem();
            if (stem instanceof ASTsimpleVariableReference) {
                optimize((ASTsimpleVariableReference) stem);
            }
        } else {
            call.setMethod();
        }
    }

    protected void optimize(ASTsimpleVariableReference varRef) {
        varRef.declareVariable(varRef.getCodegenVariableName(), false);
    }

    /**
     * Rejects an empty name, a leading digit or '.', or any name the variable lexer refuses,
     * raising a ParseException tied to node n. A valid name is returned unchanged so it can be
     * pushed directly.
     */
    protected String validateVariable(String image, Node n) {
        if (image.length() == 0 || Character.isDigit(image.charAt(0)) || image.charAt(0) == '.') {
            throw ParseException.wrap(new CFTypeValidatorFactory.InvalidVariableNameException(image), n);
        } else {
            if (!CFVariableLexer.isValidVariableName(image)) {
                throw ParseException.wrap(new CFTypeValidatorFactory.InvalidVariableNameException(image), n);
            }
        }
        return image;
    }

    protected static Object getInitializerDefaultLocal(ExprAssembler assembler) {
        return getInitializerLocal(assembler, CF_DREF_INITIALIZER_DEFAULT_LOCAL);
    }

    /**
     * Finds the named Object local or creates it once, so repeated calls with the same name share
     * one slot.
     */
    protected static Object getInitializerLocal(ExprAssembler assembler, String name) {
        Object localVar = assembler.findLocal(name);
        if (localVar == null) {
            return assembler.createLocal(Object.class, name);
        } else {
            return localVar;
        }
    }

    /**
     * Only a default that is a script statement is assigned here, via its LVAL and RVAL
     * attributes; any other default is left alone.
     */
    protected void handleInitializerDefaultValue(final ExprAssembler assembler, AssignmentElement element) {
        if (element.defaultValue instanceof ASTcfscriptStatement) {
            ASTcfscriptStatement stmt = (ASTcfscriptStatement) element.defaultValue;
            assembler.assignStatement((ExprNode)stmt.getNamedAttribute("LVAL"), (ExprNode)stmt.getNamedAttribute("RVAL"));
        }
    }

    /**
     * Builds the dotted name by following stems that are simple references, e.g. c with stem b
     * with stem a gives "a.b.c". It returns null if the chain ends in another kind of stem, and
     * callers treat that as not a plain name.
     */
    protected String getFullVariableName(ASTsimpleVariableReference varRef) {
        StringBuilder fullVarName = new StringBuilder(varRef.getStartToken().image);
        while (varRef.getStem() instanceof ASTsimpleVariableReference) {
            varRef = (ASTsimpleVariableReference) varRef.getStem();
            fullVarName.insert(0, varRef.getStartToken().image + ".");
        }
        if (varRef.getStem() == null) {
            return fullVarName.toString();
        }
        return null;
    }

    /**
     * Pushes the target path for scope stores as an Object array. "a.b" becomes ["a","b"], a
     * structure reference becomes its stem followed by its keys, and any other expression becomes
     * a one-element array holding it. A null key pushes null.
     */
    protected void handleScopeVariable(ExprNode keyExpr, final ExprAssembler assembler) {
        if (keyExpr != null) {

            String fullVarName;
            if (keyExpr instanceof ASTsimpleVariableReference && ((fullVarName = getFullVariableName((ASTsimpleVariableReference) keyExpr)) != null)) {
                validateVariable(fullVarName, keyExpr);
                assembler.newarray(ExprAssembler.ObjectClass, fullVarName.split("\\."));
            } else if (keyExpr instanceof ASTstructureReference && ((ASTstructureReference) keyExpr).getStem() instanceof ASTsimpleVariableReference) {
                String[] keys = ((ASTstructureReference) keyExpr).getStructureKeys();
                String[] newKeys = new String[keys.length + 1];
                newKeys[0] = ((ASTstructureReference) keyExpr).getStem().getStartToken().image;
                int j = 1;
                for (int i = 0; i < keys.length; i++) {
                    newKeys[j++] = keys[i];
                }
                assembler.newarray(ExprAssembler.ObjectClass, newKeys);
            } else {
                assembler.newarray(ExprAssembler.ObjectClass, new Object[]{keyExpr});
            }
        } else {
            assembler.aconst(null);
        }
    }
}
