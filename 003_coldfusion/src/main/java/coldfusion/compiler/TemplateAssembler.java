/*
 * Generates the bytecode class for one compiled page and returns a map from class name to class
 * bytes. assemble drives a fixed sequence. It starts the class, then binds page variables to
 * private fields in bindPageVariables and creates static helper objects in <clinit>. Next it emits
 * runPage from the top-level statements and assembles each UDF into its own class, registered
 * through registerUDFs. Finally it builds the page metadata once in <clinit>. The shared state is
 * tc and pageVar, and the code switches the method being emitted with setMethod, restoring the
 * previous one afterwards. The get, simpleref and assignVar overrides read and write page
 * variables through those fields instead of symbol-table lookups.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.runtime.AttributeCollection;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * The assembler that handles the top-level and statement aspects of
 * template compilation.
 */
final class TemplateAssembler extends StmtAssembler {
    /**
     * These runtime methods are resolved once, by reflection on the page base class, and reused as
     * the targets of emitted calls and method overrides.
     */
    private static final Method runPage =
            JavaAssembler.getDeclaredMethod(ExprAssembler.CfJspPageClass, "runPage",
                    new Class[]{});

    private static final Method registerUDFs =
            JavaAssembler.getDeclaredMethod(ExprAssembler.CfJspPageClass, "registerUDFs",
                    new Class[]{});

    private static final Method registerUDF =
            JavaAssembler.getDeclaredMethod(ExprAssembler.CfJspPageClass, "registerUDF",
                    new Class[]{JavaAssembler.StringClass, StmtAssembler.UDFMethodClass});

    private static final Method bindPageVariables =
            JavaAssembler.getDeclaredMethod(ExprAssembler.CfJspPageClass, "bindPageVariables",
                    new Class[]{StmtAssembler.VariableScopeClass, StmtAssembler.LocalScopeClass});

    private static final Method bindPageVariable =
            JavaAssembler.getDeclaredMethod(ExprAssembler.CfJspPageClass, "bindPageVariable",
                    new Class[]{JavaAssembler.StringClass, StmtAssembler.VariableScopeClass,
                            StmtAssembler.LocalScopeClass});

    /**
     * Order matters: startClass must precede any field or method creation, and getBytes must come
     * last, after runPage, the function registrations and the metadata <clinit> code are all
     * emitted.
     */
    Map assemble(ASTstart start, NeoTranslationContext tc) throws IOException {
        this.tc = tc;
        String className = tc.getClassName();

        long sourceModTime = tc.getPageFile().lastModified();
        startClass(className, tc.getBaseClass(), new Class[]{}, tc
                .getPagePath());

        declareVars();
        declareStatics();

        setSourceModified(sourceModTime);

        Object begin = assemblePage(start);
        addLineNumber(begin, 1);

        // FunctionAssembler.assemble adds one entry per UDF class; the page class itself is added
        // under className at the end.
        HashMap classes = new HashMap();
        assembleFunctions(classes);
        dumpStartMetadata(start);
        classes.put(className, getBytes());

        return classes;
    }

    /**
     * Each entry of tc.getStaticObjects maps a field name to a class; the code allocates an
     * instance with that class's no-arg constructor in <clinit> and stores it in the field.
     */
    private void declareStatics() {
        Map statics = tc.getStaticObjects();

        // The code switches emission to <clinit> only when static objects exist.
        if (!statics.isEmpty()) {
            setMethod("<clinit>");

            Iterator i = statics.keySet().iterator();
            while (i.hasNext()) {
                String key = i.next().toString();
                Class type = (Class) statics.get(key);

                // static final
                Object field = createField(type, key, 24);
                newinstance(type);
                invokespecial(type.getName(), "<init>");
                putstatic(field);
            }
        }
    }

    /**
     * Declares page fields and sets them
     */
    private void declareVars() {
        /* Create variable table values */
        Hashtable variables = tc.getVariables();
        // bindPageVariables is overridden only when the page declares variables; otherwise the
        // base class version stays in place.
        if (variables.size() > 0) {

            implementMethod(bindPageVariables,
                    new String[]{"varscope", "locscope"});

            // pageVar is taken from this method's "this" here, and assemblePage sets it again for
            // runPage.
            pageVar = findLocal("this");

            Object varscopeVar = findLocal("varscope");
            Object locscopeVar = findLocal("locscope");
            load(pageVar);
            load(varscopeVar);
            load(locscopeVar);
            // invokespecial calls the superclass bindPageVariables non-virtually, before any
            // per-variable binding.
            invokespecial(bindPageVariables);

            Enumeration e = variables.keys();
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                // private
                Object varField = createField(ExprAssembler.VariableClass,
                        name, 2);
                // pageVar is pushed twice, once as the target of putfield and once as the receiver
                // of bindPageVariable. For variable "x" this emits this.x =
                // this.bindPageVariable("x", varscope, locscope).
                load(pageVar);
                load(pageVar);
                aconst(name);
                load(varscopeVar);
                load(locscopeVar);
                invoke(bindPageVariable);
                putfield(varField);
            }
            vreturn();
        }
    }

    /**
     * Assemble the main page code.
     */
    private Object assemblePage(ASTstart start) {
        // runPage's locals out, value and parent are created up front because statement assembly
        // in the superclass uses them.
        implementMethod(runPage, new String[]{});

        pageVar = findLocal("this");
        outVar = createLocal(StmtAssembler.JspWriterClass, "out");
        valueVar = createLocal(ExprAssembler.ObjectClass, "value");
        parentVar = createLocal(StmtAssembler.TagClass, "parent");

        Object label = load(pageVar);
        getfield(StmtAssembler.pageContext);
        invoke(StmtAssembler.getOut);
        store(outVar);

        load(pageVar);
        getfield(StmtAssembler.pageParent);
        store(parentVar);

        // If a ParseException raised while assembling statements has no page file yet, it gets
        // this template's file so the error report names it; an existing file is left unchanged.
        try {
            block(start.children);
        } catch (ParseException pex) {
            if (pex._getPageFile() == null) pex._setPageFile(tc.getPageFile());
            throw pex;
        }

        // runPage always ends by returning null after the last statement.
        aconst(null);
        mreturn(runPage.getReturnType());

        return label;
    }

    /**
     * Assemble statement.  Nodes with ids 14, 18 and 20 only get a label;
     * everything else is assembled by the superclass.
     */
    Object assembleStatement(Node node) {
        // Nodes with these ids emit no code and only yield a label for line mapping.
        switch (node.id) {
            case 14:
            case 18:
            case 20:
                return label();
            default:
                return super.assembleStatement(node);
        }
    }

    /**
     * Copies the user-defined function defined in this page into
     * separate classes.
     */
    void assembleFunctions(Map classes) throws IOException {
        // registerUDFs is emitted only when the page defines at least one UDF; its body calls
        // registerUDF(name, instance) for each function in turn.
        Hashtable UDFTable = tc.getUdfTable();

        Enumeration UDFs = UDFTable.elements();
        if (UDFs.hasMoreElements()) {
            implementMethod(registerUDFs, new String[]{});
            while (UDFs.hasMoreElements()) {
                ASTfunctionDefinition nextFunction =
                        (ASTfunctionDefinition) UDFs.nextElement();
                FunctionAssembler assembler =
                        new FunctionAssembler(tc, nextFunction);

                assembler.assemble(classes);

                // private static final
                Object udfField = createField(StmtAssembler.UDFMethodClass,
                        nextFunction.getUserName(),
                        26);

                // setMethod returns the method being emitted, so the field initialisation goes
                // into <clinit>. Emission then resumes in registerUDFs.
                String oldMethod = setMethod("<clinit>");
                newinstance(assembler.getClassName());
                invokespecial(assembler.getClassName(), "<init>");
                putstatic(udfField);
                setMethod(oldMethod);

                String udfName = nextFunction.getUserName();
                load(pageVar);
                aconst(udfName);
                getstatic(udfField);
                invokeVoid(registerUDF);
            }

            // A single void return closes registerUDFs after the loop.
            vreturn();
        }
    }

    /**
     * Dump start metadata.  Do this in the <clinit> method so that it
     * happens just once.
     */
    private void dumpStartMetadata(ASTstart start) {
        // static final
        Object metaDataField = createField(ExprAssembler.ObjectClass, "metaData",
                24);

        // getMetaData only returns the static field, so the metadata object is built once per
        // class, in <clinit>.
        implementMethod(StmtAssembler.getMetaData, new String[0]);

        getstatic(metaDataField);
        areturn();

        String oldMethod = setMethod("<clinit>");
        // AttributeCollection takes a flat array of alternating keys and values, so each add below
        // appends a key followed by its value.
        newinstance(ExprAssembler.AttributeCollectionClass);

        ArrayList attrData = beginAttrMetadata(start.attrList);

        String path = tc.getPageFile().getName();
        // The suffix test ignores case. For "Widget.CFC" (length 10), removing 4 characters adds
        // the pair "Name", "Widget".
        if (path.toLowerCase().endsWith(".cfc")) {
            String name = path.substring(0, path.length() - 4);
            attrData.add("Name");
            attrData.add(name);
        }

        dumpFunctionListMetadata(attrData);
        dumpPropertyListMetadata(attrData);

        newarray(ExprAssembler.ObjectClass, attrData.toArray());
        invokespecial(ExprAssembler.newAttributeCollection);

        putstatic(metaDataField);

        setMethod(oldMethod);

        // Back in getMetaData's method context, the Extends and Output attributes of the start
        // node go through attrGetter.
        attrGetter(start.attrMap, "Extends");
        attrGetter(start.attrMap, "Output");
    }

    /**
     * Adds function metadata to the attribute list.
     */
    private void dumpFunctionListMetadata(ArrayList attrData) {
        Hashtable udfTable = tc.getUdfTable();
        Enumeration i = udfTable.elements();

        if (i.hasMoreElements()) {
            attrData.add("Functions");
            ArrayList functionData = new ArrayList();
            while (i.hasMoreElements()) {
                ASTfunctionDefinition function =
                        (ASTfunctionDefinition) i.nextElement();
                // Each function's metadata is a reference to the static metaData field of the
                // class named page class + "$func" + code-gen name, resolved by name when the
                // array is built.
                String className = tc.getClassName() +
                        "$func" + function.getCodeGenName();
                StaticFieldReference ref =
                        new StaticFieldReference(className, "metaData");
                ref.setType(ExprAssembler.ObjectClass);
                ref.setStartToken(function.getStartToken());

                functionData.add(ref);
            }
            // All function references go in as one array value after the "Functions" key, keeping
            // keys and values paired.
            attrData.add(functionData.toArray());
        }
    }

    /**
     * Adds property-level metadata to the attribute list.
     */
    private void dumpPropertyListMetadata(ArrayList attrData) {
        Hashtable propertyTable = tc.getPropertyTable();
        Iterator i = propertyTable.values().iterator();

        if (i.hasNext()) {
            attrData.add("Properties");
            ArrayList propertyList = new ArrayList();
            while (i.hasNext()) {
                ASTcfproperty property = (ASTcfproperty) i.next();
                propertyList.add(propertyMetadata(property));
            }
            attrData.add(propertyList.toArray());
        }
    }

    /**
     * Creates property-level metadata.
     */
    private AttributeCollection propertyMetadata(ASTcfproperty cfproperty) {
        // Property metadata is built at compile time as an AttributeCollection from the property
        // tag's attribute list, then placed in the metadata array.
        ArrayList propertyData = beginAttrMetadata(cfproperty.attrList);
        return new AttributeCollection(propertyData.toArray());
    }

    /**
     * Overridden to use the page field named by getCodegenVariableName().
     */
    Object get(ASTsimpleVariableReference var) {
        // References that need symbol-table support fall back to the superclass; all others read
        // the Variable field bound in bindPageVariables.
        if (var.referenceNeedsSymTabSupport()) {
            return super.get(var);
        }
        // Leaf references use getScalarVar, others getVar; both take the page and the field's
        // Variable as arguments.
        if (var.isLeafReference) {
            Object varField = findField(var.getCodegenVariableName());
            Object label = load(pageVar);
            load(pageVar);
            getfield(varField);
            invoke(ExprAssembler.getScalarVar);
            return label;
        }
        Object varField = findField(var.getCodegenVariableName());
        Object label = load(pageVar);
        load(pageVar);
        getfield(varField);
        invoke(ExprAssembler.getVar);
        return label;
    }

    /**
     * Overridden to use the page field named by getCodegenVariableName().
     */
    Method simpleref(ASTsimpleVariableReference ref, Method stringMethod,
                     Method varMethod) {
        if (ref.referenceNeedsSymTabSupport()) {
            return super.simpleref(ref, stringMethod, varMethod);
        }
        // Only the field's Variable is pushed, and varMethod is returned, so the caller emits the
        // Variable-taking form instead of the String-taking one.
        Object field = findField(ref.getCodegenVariableName());
        load(pageVar);
        getfield(field);
        return varMethod;
    }

    /**
     * Overridden to use the page field named by getCodegenVariableName().
     */
    Object assignVar(ASTsimpleVariableReference var, ExprNode rval) {
        if (var.referenceNeedsSymTabSupport()) {
            return super.assignVar(var, rval);
        }
        // getfield consumes pageVar and leaves the field's Variable, then rval is cast to Object
        // and setVar is invoked on the Variable with that value.
        Object varField = findField(var.getCodegenVariableName());
        Object label = load(pageVar);
        getfield(varField);
        cast(rval, ExprAssembler.ObjectClass);
        invokeVoid(ExprAssembler.setVar);
        return label;
    }
}
