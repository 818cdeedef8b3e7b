/*
 * Runs a user-defined function. A subclass supplies the body through runFunction, along with its
 * name, parameters and declared attributes, and init builds a chain of filters around this object.
 * Each public invoke overload wraps the arguments in an ArgumentCollection, reports start and end
 * to the request monitor, and swaps fields of the current thread's FusionContext. It then runs the
 * chain, whose innermost link is invoke(FusionContext); that method pushes scopes and calls
 * runFunction, and the result travels back through context.returnValue. A separate group of
 * methods checks a method against the interface or abstract method it implements, following
 * extends and implements through component metadata.
 */
package coldfusion.runtime;

import coldfusion.filter.FunctionAccessFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.SilentFilter;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.validation.CFCTypeValidationException;
import coldfusion.tagext.validation.CFCTypeValidator;
import coldfusion.tagext.validation.CFTypeValidationException;
import coldfusion.tagext.validation.CFTypeValidator;
import coldfusion.tagext.validation.CFTypeValidatorFactory;
import coldfusion.util.Key;

import java.io.File;
import java.util.Map;

/**
 * User defined function
 *
 */
abstract public class UDFMethod extends FusionFilter implements Metadata
{
    /**
     * Access levels returned by getAccess; verifyInterfaceMethodImpl accepts only PUBLIC and
     * REMOTE for an implementing method.
     */
    public static final int PUBLIC = 0;
    public static final int PRIVATE = 1;
    public static final int PACKAGE = 2;
    public static final int REMOTE = 3;

    /**
     * The normal constructor; the FusionFilter parent gets no next filter because this object is
     * the innermost link of its own chain.
     */
    public UDFMethod() {
        super(null);
        init();
    }

    /**
     * Skips init, so paramNames and filterChain stay null until a subclass calls init itself;
     * invoking before that has no chain to run.
     */
    protected UDFMethod(String dummy) {
        super(null);
    }

    /**
     * Must run after the subclass can answer getParamList, getOutput, getReturnType and getRoles,
     * since their results are fixed into the chain here.
     */
    protected void init() {
        paramNames = getParamList();

        // Maintain the following order to construct the filter chain.
        // Please update here if you add another filter.
        filterChain = this;
        // Each add call receives the chain built so far, and its result becomes the new chain, so
        // the filter added last runs first. The runtime order is access check, argument-collection
        // expansion, return-type check, output handling, and finally this object.
        // ReturnTypeFilter.add hands the chain back unchanged when no return type is declared.
        filterChain = SilentFilter.add(filterChain, getOutput());
        filterChain = ReturnTypeFilter.add(filterChain, getReturnType(), getName(), getPagePath(), this);
        filterChain = ArgumentCollectionFilter.add(filterChain);
        filterChain = FunctionAccessFilter.add(filterChain, getRoles());
    }

    /**
     * The function body. It receives the local scope pushed in invoke(FusionContext), the THIS
     * instance, the page the function belongs to, and the arguments after ArgumentCollectionFilter
     * has merged them.
     */
    abstract protected Object runFunction(LocalScope local, Object _THIS, CFPage parent,
                                          ArgumentCollection args) throws Throwable;

    abstract protected String getName();

    /**
     * Builds the Key from getName on the first call and returns the cached instance after that.
     */
    public Key getFunctionNameKey() {
        if(key == null)
        {
            key = Key.getInstance(getName());
        }
        return key;
    }

    /**
     * Parameter names in declaration order; init stores them in paramNames so positional and named
     * arguments can be matched to names.
     */
    abstract protected String[] getParamList();
    /**
     * The defaults mean no return type (so no ReturnTypeFilter), no roles, public access and no
     * output setting; subclasses override them to match their declaration.
     */
    protected String getReturnType() { return null; }
    protected String getRoles() { return ""; }
    public int getAccess() { return PUBLIC; }
    protected String getOutput() { return null; }

    /**
     * An optional scope that invoke(FusionContext) pushes for the duration of each call and pops
     * afterwards; null means nothing is pushed.
     */
    public Scope getSuperScope() {
        return superScope;
    }

    public void setSuperScope(Scope scope) {
        superScope = scope;
    }

    /**
     * Reduces any type written as "query[...]" to plain "query" before lookup. A type known to
     * CFTypeValidatorFactory is checked by its validator; any other type is treated as a component
     * type and is checked only when the runtime service enables component type checking. Otherwise
     * the value passes unchecked. Failures surface as the two validation exceptions, which callers
     * translate.
     */
    private static void validateValueType( String type,
                                                    Object value,
                                                    String refPath,
                                                    UDFMethod udf
                                         )
            throws CFTypeValidationException,
                   CFCTypeValidationException
    {
        if ( type.startsWith( "query[" ) )
            type = "query";
        CFTypeValidator validator = CFTypeValidatorFactory.getValidator( type );
        if ( validator != null )
            validator.validate( value );
        else
        {
        	if(ServiceFactory.getRuntimeService().isCFCTypeCheckEnabled()){
        		CFCTypeValidator.validate( type, value, refPath, udf );
        	}
        }
    }

    /** internal runtime use only */
    public void invokeCFThread( String functionName, Object parent, Map args) throws Throwable {
        // Sets the thread flag on this instance, and nothing here clears it again. Afterwards,
        // positional invokes skip monitor events and invoke(FusionContext) uses the thread's local
        // scope.
        iscfthread = true;
        // The whole map becomes the single positional argument, so it binds to the first name in
        // paramNames.
        invoke(null, functionName, parent, new Object[]{args});
    }

    /**
     * Invokes the function with positional arguments.
     */
    public Object invoke(Object _THIS, String functionName, Object parent,
                         Object[] args) throws Throwable
    {
        // The positional entry point: ArgumentCollection pairs args with paramNames by position.
        Object obj=null;
        if(!iscfthread){
            // Start and end events are skipped for cfthread runs. onFunctionEnd is reached only on
            // a normal return, so an exception leaves a start with no matching end.
            RequestMonitorEventProcessor.onFunctionStart(functionName,parent,args);
        }

        try
        {
            obj = runFilterChain(_THIS, parent, new ArgumentCollection(paramNames, args),functionName);
        }
        catch (MissingArgumentException e)
        {
            // An internal MissingArgumentException comes from _validateArg, which uses the
            // declared name from getName. It is rethrown with the name the caller used and marked
            // non-internal, so an outer invoke passes it through without rewrapping.
            if (e.internal)
            {
                throw new MissingArgumentException(e.paramName, functionName, false);
            }
            throw e;
        }
        if(!iscfthread){
            RequestMonitorEventProcessor.onFunctionEnd(functionName,parent,args);
        }
        return obj;
    }

    public Object invoke(Object _THIS, String functionName, Object parent, ArgumentCollection args) throws Throwable {
        return invoke(_THIS,functionName,parent,args,null);
    }

    /**
     * The name stored as methodCalledName in the context is missingmethodName when given, and
     * functionName otherwise. Monitor events and rewrapped exceptions always use functionName. For
     * example, a call routed under the name "foo" with missingmethodName "onMissingMethod" reports
     * "foo" while the context sees "onMissingMethod".
     */
    public Object invoke(Object _THIS, String functionName, Object parent, ArgumentCollection args,String missingmethodName) throws Throwable {
        Object obj=null;
        RequestMonitorEventProcessor.onFunctionStart(functionName,parent,args);
        missingmethodName = (missingmethodName == null)?functionName:missingmethodName;
        try {
            obj=  runFilterChain(_THIS,parent,args,missingmethodName);
        }
        catch (MissingArgumentException e)
        {
            if (e.internal)
            {
                throw new MissingArgumentException(e.paramName, functionName, false);
            }
            throw e;
        }
        RequestMonitorEventProcessor.onFunctionEnd(functionName,parent,args);
        return obj;
    }

    /**
     * FusionContext is shared by every call on the thread, so nested calls would overwrite the
     * caller's instance, parent, args, return value and method name. All five are saved first and
     * restored in finally, even when the body throws. The return value is read inside try, before
     * the restore.
     */
    private Object runFilterChain(Object _THIS, Object parent,ArgumentCollection args,String functionName) throws Throwable {
        FusionContext context = FusionContext.getCurrent();
        Object oldInstance = context.instance;
        CFPage oldParent = context.parent;
        ArgumentCollection oldArgs = context.args;
        Object oldReturnValue = context.returnValue;
        String oldmethodname = context.methodCalledName;

        context.instance = _THIS;
        // The parent object must be a CFPage; invoke(FusionContext) reads its pageContext.
        context.parent  = (CFPage) parent;
        context.args = args;
        context.methodCalledName = functionName;

        try {
            filterChain.invoke(context);
            // invoke(FusionContext) stores the body's result here. Any ReturnTypeFilter has
            // already validated it by the time control returns.
            return context.returnValue;
        }
        finally {
            context.instance = oldInstance;
            context.parent  = oldParent;
            context.args = oldArgs;
            context.returnValue = oldReturnValue;
            context.methodCalledName = oldmethodname;
        }
    }

    /**
     * Thrown by _validateArg when a supplied argument fails its declared type. The public fields
     * carry the argument name, the function name and the expected type.
     */
    static public class InvalidArgumentTypeException extends ApplicationException
    {
        public String arg;
        public String functionName;
        public String type;
        InvalidArgumentTypeException(String arg, String functionName, String type) {
            this.arg = arg;
            this.functionName = functionName;
            this.type = type;
        }
    }

    /**
     * Thrown by ReturnTypeFilter when a non-void function returns a value that fails its declared
     * return type.
     */
    static public class InvalidReturnTypeException extends ApplicationException
    {
        public String functionName;
        public String type;
        InvalidReturnTypeException(String functionName, String type) {
            this.functionName = functionName;
            this.type = type;
        }
    }

    /**
     * Thrown by ReturnTypeFilter when a function declared VOID returns any non-null value.
     */
    static public class IllegalReturnException extends ApplicationException
    {
        public String functionName;
        IllegalReturnException(String functionName) {
            this.functionName = functionName;
        }
    }

    /**
     * Lets a caller pass a map under the ARGUMENTCOLLECTION key in place of separate arguments. It
     * sits outside ReturnTypeFilter and this object, so the body sees the merged arguments.
     */
    static class ArgumentCollectionFilter extends FusionFilter
    {
        static FusionFilter add(FusionFilter next) {
            return (new ArgumentCollectionFilter(next));
        }
        ArgumentCollectionFilter (FusionFilter next) {
            super(next);
        }

        public void invoke(FusionContext tc) throws Throwable {
            // The key is removed before merging so the map itself never appears as an argument.
            // Entries in the map replace existing arguments of the same name, because putAll
            // overwrites.
            Map argumentCollection = (Map) tc.args.get(Key.ARGUMENTCOLLECTION);
            if (argumentCollection != null) {
                tc.args.remove(Key.ARGUMENTCOLLECTION);
                tc.args.putAll(argumentCollection);
            }
            next.invoke(tc);
        }
    }

    /**
     * Validates the function's result after the body has run; init adds it only when getReturnType
     * is non-null.
     */
    static class ReturnTypeFilter extends FusionFilter
    {

        String returnType;
        String funcName;
        String pagePath;
        UDFMethod udf;
        static FusionFilter add(FusionFilter next, String returnType,
                                String funcName, String pagePath, UDFMethod udf) {
            if (returnType != null) {
                return new ReturnTypeFilter(next, returnType, funcName, pagePath, udf);
            }
            return next;
        }
        ReturnTypeFilter (FusionFilter next, String returnType, String funcName, String pagePath, UDFMethod udf) {
            super(next);
            this.returnType = returnType;
            this.funcName = funcName;
            this.pagePath = pagePath;
            this.udf = udf;
        }
        public void invoke( FusionContext tc ) throws Throwable
        {
            // The rest of the chain runs first, because the check needs the value the body left in
            // tc.returnValue.
            next.invoke( tc );
            String oldPagePath = tc.getPagePath();
            try{
                // The page path switches to the function's own template during validation so that
                // a component type name is resolved relative to it. finally puts the caller's path
                // back whether or not validation throws.
                tc.setPagePath(udf.getPagePath());

                if ( returnType != null )
                {
                    // A VOID declaration, matched ignoring case, accepts only null. Every other
                    // declaration goes through validateValueType, and both kinds of validation
                    // failure become the same InvalidReturnTypeException.
                    if ( returnType.equalsIgnoreCase( "VOID" ) )
                    {
                        if ( tc.returnValue != null )
                        {
                            throw new IllegalReturnException( funcName );
                        }
                    }
                    else
                    {
                        try
                        {
                            validateValueType( returnType, tc.returnValue, pagePath, udf );
                        }
                        catch ( CFTypeValidationException ex )
                        {
                            throw new InvalidReturnTypeException( funcName, returnType );
                        }
                        catch ( CFCTypeValidationException ex )
                        {
                            throw new InvalidReturnTypeException( funcName, returnType );
                        }
                    }
                }
            }finally{
                tc.setPagePath(oldPagePath);
            }
        }
    }

    /**
     * The innermost filter, reached only through filterChain. The function runs in the page
     * context of the page that defines it, first initialized from the caller's context. The steps
     * are: push a local scope (the thread's own scope for cfthread runs) and the super scope,
     * switch page path and page context, run the body, then undo each step in finally.
     */
    public void invoke(FusionContext context) throws Throwable {
        CFPage createdPage = context.parent;
        NeoPageContext pageContext = createdPage.pageContext;
        // Initializing from context.pageContext before the swap below links the defining page's
        // context to the caller's current context.
        pageContext.initializeWith(context.pageContext);
        LocalScope localScope;

        if(iscfthread){
            localScope = pageContext.setupThreadLocalScope();
        }else{
            localScope = pageContext.pushNewFunctionLocalScope();
        }

        if (superScope != null) {
            pageContext.pushSuperScope(superScope);
        }

        String oldPagePath = context.getPagePath();
        context.setPagePath(getPagePath());
        NeoPageContext oldPageContext = context.pageContext;
        context.pageContext = pageContext;
        try {
            // The result goes into the shared context rather than being returned, because
            // FusionFilter.invoke returns nothing; runFilterChain reads it back.
            context.returnValue = runFunction(localScope, context.instance, context.parent, context.args);
        } finally {
            // With both profiling and memory monitoring on, the THIS and ARGUMENTS entries that
            // the request monitor tracks are dropped when the call ends.
            if(RequestMonitorData.isProfilingEnabled() && RequestMonitorData.isMemoryMonitoringEnabled()){
                RequestMonitorData rmd = RequestMonitorData.getCurrent();
                if(rmd != null){
                    rmd.removeVariableStat("THIS", 0);
                    rmd.removeVariableStat("ARGUMENTS", 0);
                }
            }
            context.setPagePath(oldPagePath);
            // Runs for cfthread calls as well, so the scope from setupThreadLocalScope is also
            // popped here. The super scope is popped only if it was pushed, using the same null
            // test as the push.
            pageContext.popFunctionLocalScope();
            if (superScope != null) {
                pageContext.popSuperScope();
            }
            context.pageContext = oldPageContext;
        }
    }

    /**
     * The named-argument entry point. ArgumentCollection matches the map's keys to paramNames;
     * unlike the positional overload, monitor events are always sent.
     */
    public Object invoke( Object _THIS, String functionName, Object parent, Map namedArgs )
            throws Throwable
    {
        Object obj=null;
        RequestMonitorEventProcessor.onFunctionStart(functionName,parent,namedArgs);
        try
        {
            obj=  runFilterChain(_THIS, parent, new ArgumentCollection(paramNames, namedArgs),functionName);
        }
        catch (MissingArgumentException e)
        {
            if (e.internal)
            {
                throw new MissingArgumentException(e.paramName, functionName, false);
            }
            throw e;
        }
        RequestMonitorEventProcessor.onFunctionEnd(functionName,parent,namedArgs);
        return obj;
    }

    /**
     * Verifies this method against the abstract method it implements, by the same rules as an
     * interface method: access, return type, output and arguments.
     */
    public void verifyAsbstractMethodImpl(UDFMethod abstractMethod, String compName, String abstractCompName) throws Throwable
    {
        // Abstract methods are held to the same rules as interface methods, so this delegates with
        // the abstract component's name in the interface position.
        verifyInterfaceMethodImpl(abstractMethod, compName, abstractCompName);
    }

    /**
     * The method Verifies that both methods implement the same Return Type, same Output and same arguments
     */
    public void verifyInterfaceMethodImpl(UDFMethod comp, String compCfcName, String compCfiName) throws Throwable
    {
        /*
         * 1)First check the access rights
         */
        int access = getAccess();
        // Only public and remote methods pass. Package and private methods are reported through
        // the access-rights exception before any other check.
        if (PUBLIC != access)
        {
            if (REMOTE != access)
            { //for 'package' and 'private'
                InterfaceRuntimeExceptions.throwAccessRightsDoNotMatchInterfaceException(getName(),compCfcName,compCfiName);
            }
        }

        /*
         * 2)Check for the return type
         */
        String compFuncRetType = comp.getReturnType();
        String udfRetType = getReturnType();
        boolean returnTypeMismatch = false;
        // A missing return type and "any", in either order and ignoring case, count as equal.
        // Everything else goes to compareUDFAttributes with isArg false, so a component return
        // type may be a subtype of the interface's type.
        if (udfRetType == null && "any".equalsIgnoreCase(compFuncRetType))
        {
            returnTypeMismatch = false;
        }
        else if (compFuncRetType == null && "any".equalsIgnoreCase(udfRetType))
        {
            returnTypeMismatch = false;
        }
        else if (compareUDFAttributes(udfRetType, compFuncRetType, false))
        {
            returnTypeMismatch = false;
        }
        else
        {
            returnTypeMismatch = true;
        }
        if (returnTypeMismatch)
        {
            InterfaceRuntimeExceptions.throwReturnTypesDoNotMatchInterfaceException(getName(),compCfcName,compCfiName,compFuncRetType,udfRetType);
        }

        /*
         * 3)Check for the output values
         */
        boolean outputMismatch = true;
        boolean cfiUDFOutputVal;
        boolean cfcUDFOutputVal;
        Object cfiMethodOutputObj = comp.getOutput();
        Object cfcMethodOutputObj = getOutput();
        // Output values match when both are absent, or when both are present and cast to the same
        // boolean. One present and one absent is a mismatch even if the present one is false.
        if (cfiMethodOutputObj == null && cfcMethodOutputObj == null)
        {
            outputMismatch = false;
        }
        else if (cfiMethodOutputObj != null && cfcMethodOutputObj != null)
        {
            cfiUDFOutputVal = Cast._boolean(cfiMethodOutputObj);
            cfcUDFOutputVal = Cast._boolean(cfcMethodOutputObj);
            if (cfcUDFOutputVal == cfiUDFOutputVal)
            {
                outputMismatch = false;
            }
        }
        if (outputMismatch)
        {
            InterfaceRuntimeExceptions.throwOutputValuesDoNotMatchException(getName(),compCfcName,compCfiName);
        }

        /*
         * Check for Arguments
         */
        AttributeCollection[] cfcComponentArgs = getMethodAttributes();  //'this' is from the CFC
        // Arguments are compared by position, so a missing list on one side only, or lists of
        // different lengths, are reported before any per-argument check.
        AttributeCollection[] compFunctionArgs = comp.getMethodAttributes();       //comp is from the .cfi file

        /*
         * Match the no of Args and go ahead
         */
        if ((cfcComponentArgs == null && compFunctionArgs != null) || cfcComponentArgs != null && compFunctionArgs == null)
        {
            InterfaceRuntimeExceptions.throwArgumentsMistmatchInterfaceException(getName(),compCfcName,compCfiName);
        }
        if (cfcComponentArgs.length != compFunctionArgs.length)
        {
            InterfaceRuntimeExceptions.throwArgumentsMistmatchInterfaceException(getName(),compCfcName,compCfiName);
        }

        //ok...now verify each argument.
        compareArguments(cfcComponentArgs,compFunctionArgs, compCfcName, compCfiName);
    }

    public AttributeCollection[] getMethodAttributes() throws Throwable
    {

        // Reads the PARAMETERS entry of this method's own metadata.
        AttributeCollection metaData = ( AttributeCollection ) getMetadata();
        Object paramObj = metaData.get( Key.PARAMETERS );

        // We need to accept cases where UDF has no parameters.
        if ( paramObj == null )
            return null;
        Object[] paramArray = null;

        // We need to protect against an unexpected cast exception.
        try
        {
            paramArray = ( Object[] ) paramObj;
        }
        catch ( ClassCastException ce )
        {
            return null;
        }

        if ( paramArray == null )
            return null;
        AttributeCollection[] attribArray = new AttributeCollection[paramArray.length];

        for ( int i = 0; i < paramArray.length; i++ )
        {
            // Each element is expected to be an AttributeCollection; any other element makes the
            // cast throw ClassCastException.
            attribArray[i] = ( AttributeCollection ) paramArray[i];
        }
        return attribArray;
    }

    /**
     * This method has all code for loop to go through All the arguments and compare-match them
     *
     * @param cfcArguments
     * @param cfiArguments
     */
    public void compareArguments(AttributeCollection[] cfcArguments, AttributeCollection[] cfiArguments, String cfcName, String cfiName)throws Throwable
    {
        // Pairs arguments by index, so the same names in a different order fail the name check.
        // Each pair runs four checks in turn: name ignoring case, type, required flag and default
        // value. The first failure is reported through InterfaceRuntimeExceptions.
        for (int i = 0; i < cfcArguments.length; i++)
        {
            /*
             * ----- Look for Name of arg
             */
            String name = (String) cfcArguments[i].get(Key.NAME);
            AttributeCollection cfiArg = cfiArguments[i];
            Object compArgName = cfiArg.get("NAME");           //this is second i.e.for ".cfi" file
            if (!compArgName.toString().equalsIgnoreCase(name))
            {
                InterfaceRuntimeExceptions.throwArgumentsMistmatchInterfaceException(getName(),cfcName,cfiName);
            }
            /*
             * ---- Look for DataType for each arguments
             */
            String cfcType = (String) cfcArguments[i].get(Key.TYPE);
            String cfiType = (String) cfiArg.get(Key.TYPE);
            boolean argTypeMismatch = false;
            // As with return types, a missing type and "any" are equivalent. Otherwise
            // compareUDFAttributesObj compares with isArg true, which allows the interface's
            // argument type to be a subtype of the implementation's type.
            if (cfcType == null && "any".equalsIgnoreCase(cfiType))
            {
                argTypeMismatch = false;
            }
            else if (cfiType == null && "any".equalsIgnoreCase(cfcType))
            {
                argTypeMismatch = false;
            }
            else if (compareUDFAttributesObj(cfcType, cfiType,/* attribName */null))
            {
                argTypeMismatch = false;
            }
            else
            {
                argTypeMismatch = true;
            }
            if (argTypeMismatch)
            {
                InterfaceRuntimeExceptions.throwArgumentsDataTypeMistmatchInterfaceException(name, getName(),cfcName,cfiName,cfiType,cfcType);
            }
            /*
             * ----Look for "REQUIRED" field for each arguments
             */
            Object cfcRequedObj = cfcArguments[i].get(Key.REQUIRED);           //this cfc's func arg
            Object cfiRequedObj = cfiArg.get(Key.REQUIRED);                  //cfi file interface's func arg
            // A missing required attribute counts as false, so an absent flag on one side matches
            // an explicit false on the other.
            boolean cfcRequed = false;
            boolean cfiRequed = false;
            if (cfcRequedObj != null)
            {
                cfcRequed = Cast._boolean(cfcRequedObj);
            }
            if (cfiRequedObj != null)
            {
                cfiRequed = Cast._boolean(cfiRequedObj);
            }
            if (cfcRequed != cfiRequed)
            {
                InterfaceRuntimeExceptions.throwRequiredArgumentsMistmatchInterfaceException(name, getName(),cfcName,cfiName);
            }
            /*
             * ----Look for Default Value for each argument
             */
            Object cfcDefaultValueObj = cfcArguments[i].get(Key.DEFAULT);
            Object cfiDefaultValueObj = cfiArg.get(Key.DEFAULT);
            boolean defaultValueMatch = false;
            // Defaults are compared only when the interface declares one. The implementation must
            // then declare one too, while an implementation default without an interface default
            // is accepted.
            if (cfiDefaultValueObj != null)
            {
                if (cfcDefaultValueObj == null)
                {
                    InterfaceRuntimeExceptions.throwDefaultValuesDoNotMatchInterfaceException(name, getName(),cfcName,cfiName);
                }
                String cfcDefaultValue = cfcDefaultValueObj.toString();
                String cfiDefaultValue = cfiDefaultValueObj.toString();
                // Texts that differ ignoring case may still match by value. With type numeric,
                // boolean, date or any (a missing type counts as any), both texts are converted to
                // double and compared numerically: for numeric, "1" and "1.0" both become 1.0 and
                // match. Any other type, or a failed conversion, leaves defaultValueMatch false
                // and reports a mismatch.
                if (!cfcDefaultValue.equalsIgnoreCase(cfiDefaultValue))
                {
                    /*
                     * "default value" could be of datatypes like "String","boolean","Numeric","any","Date" ..
                     * WE skip matching all other datatypes(vars of Object,Array,Query..etc)
                     */
                    String dataType = cfcType == null ? "any" : cfcType.toString();

                    if (dataType.equalsIgnoreCase("numeric"))
                    {
                        try
                        {
                            double cfcDefaultValueDouble = Cast._double(cfcDefaultValue);
                            double cfiDefaultValueDouble = Cast._double(cfiDefaultValue);
                            if (cfcDefaultValueDouble == cfiDefaultValueDouble)
                            {
                                defaultValueMatch = true;
                            }
                        }
                        catch (Exception e)
                        {
							/*
							 * Do Nothing, but
							 * User might have specified two different alphabet strings where dataType is
							 * numeric for example "ABCDE" and "AMBCD" in this case we can not
							 * simply match through double operations.
							 * we have to go to block where we are throwing new error
							 * InterfaceRuntimeExceptions.throwDefaultValuesDoNotMatchException
							 */
                        }
                    }
                    else if (dataType.equalsIgnoreCase("boolean"))
                    {
                        try
                        {
                            double cfcDefaultValueDouble = Cast._double(cfcDefaultValue);
                            double cfiDefaultValueDouble = Cast._double(cfiDefaultValue);

                            if (cfcDefaultValueDouble == cfiDefaultValueDouble)
                            {
                                defaultValueMatch = true;
                            }
                        }
                        catch (Exception e)
                        {
							/*
							 * Do Nothing... user might have specified two different alphabet strings
							 * in this case we can not simply match through double operations.
							 * we have to go to block where we are throwing new error
							 * InterfaceRuntimeExceptions.throwDefaultValuesDoNotMatchException
							 */
                        }
                    }
                    else if (dataType.equalsIgnoreCase("date"))
                    {
                        try
                        {
                            double cfcDefaultValueDouble = Cast._double(cfcDefaultValue);
                            double cfiDefaultValueDouble = Cast._double(cfiDefaultValue);
                            if (cfcDefaultValueDouble == cfiDefaultValueDouble)
                            {
                                defaultValueMatch = true;
                            }
                        }
                        catch (Exception e)
                        {
                            // Date strings are not parsed here: different strings pointing to the same date will fail.
                        }
                    }
                    else if (dataType.equalsIgnoreCase("any"))
                    {
                        try
                        {
                            double cfcDefaultValueDouble = Cast._double(cfcDefaultValue);
                            double cfiDefaultValueDouble = Cast._double(cfiDefaultValue);
                            if (cfcDefaultValueDouble == cfiDefaultValueDouble)
                            {
                                defaultValueMatch = true;
                            }
                        }
                        catch (Exception e)
                        {
                            /*
                             * Do Nothing... user might have specified two different alphabet strings
                             * in this case we can not simply match through double operations.
                             * we have to go to block where we are throwing new error
                             * InterfaceRuntimeExceptions.throwDefaultValuesDoNotMatchException
                             */
                        }
                    }
                }
                else
                {
                    // The texts are equal ignoring case, so the defaults match without any
                    // conversion.
                    defaultValueMatch = true;
                }
                if (!defaultValueMatch)
                {
                    InterfaceRuntimeExceptions.throwDefaultValuesDoNotMatchInterfaceException(name, getName(),cfcName,cfiName);
                }
            }
        }
    }

    /**
     * Exactly one null argument is a mismatch and two nulls match. Two values go to
     * compareUDFAttributes as argument types (isArg true), so the inheritance check runs from the
     * interface's type toward the implementation's type.
     */
    private boolean compareUDFAttributesObj(Object cfcAttrib, Object cfiAttrib, String attribName)
    {
        if (cfcAttrib != null && cfiAttrib == null)
        {
            return false;
        }
        else if (cfcAttrib == null && cfiAttrib != null)
        {
            return false;
        }
        else
        {
            if(cfcAttrib != null && !compareUDFAttributes(cfcAttrib.toString(), cfiAttrib.toString(), true))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * This method returns true if cfc udf atribute matches to corresponding cfi udf attribute
     * @param cfcUDFAttribute
     * @param interfaceUDFAttribute
     * @param isArg
     * @return true if the attributes match
     */
    private boolean compareUDFAttributes(String cfcUDFAttribute, String interfaceUDFAttribute, boolean isArg)
    {
    	// After the plain and null checks, a name with a built-in validator can only match by
    	// equal text, so a built-in type paired with a different name fails. Only when neither
    	// name is built-in are they treated as component names and checked through inheritance.
    	if(cfcUDFAttribute != null && cfcUDFAttribute.equalsIgnoreCase(interfaceUDFAttribute))
    		return true;
    	else if(cfcUDFAttribute == null && interfaceUDFAttribute != null)
    		return false;
    	else if (cfcUDFAttribute == null && interfaceUDFAttribute == null)
			return true;

    	else if (CFTypeValidatorFactory.getValidator(cfcUDFAttribute) != null)
			return false;
    	else if (CFTypeValidatorFactory.getValidator(interfaceUDFAttribute) != null)
    		return false;
    	else{
    		if (!isArg)
    		{
    			// For return types, the implementation's type must extend or implement the
    			// interface's type. For arguments, the direction is reversed: the interface's type
    			// must extend or implement the implementation's type.
    			if(checkSuperMetadata(null, cfcUDFAttribute,interfaceUDFAttribute)){
    				return true;
    			}
    		}
    		else{
    			if(checkSuperMetadata(null, interfaceUDFAttribute,cfcUDFAttribute)){
    				return true;
    			}
    		}
    	}
        return false;
    }

    /**
     * @param fromUDFAttribute    String specifying the name to look for
     * @param toUDFAttribute    String which has to match at end
     * @return boolean
     */
    private boolean checkSuperMetadata(String resolvedToUDFAttribute ,String fromUDFAttribute,String toUDFAttribute){

    	// On the first call resolvedToUDFAttribute is null, and the target name is resolved here
    	// to its file path once. Recursive calls pass that path down so every level compares
    	// against the same file.
    	String toFilePath = resolvedToUDFAttribute;
    	Map metadata;
    	try {
	    	FusionContext context = FusionContext.getCurrent();
	    	String importList = null;
	    	// Component names are resolved with the import list of the current parent page, if
	    	// there is one.
	    	if(context.parent != null) {
	    		importList = context.parent.importList;
	    	}
	    	Object[] fileInfo = TemplateProxyFactory.getTemplateFileHelper(fromUDFAttribute, context.pageContext,importList);
	        File cfcFile = (File) fileInfo[0];
	        String fullName = (String) fileInfo[1];
	    	metadata = (Map) MetadataUtils.getBasicComponentMetadata(
	        		cfcFile,
	        		FusionContext.getCurrent().pageContext,
					fullName);
	    	if (resolvedToUDFAttribute == null) {
	        	Object[] toFileInfo = TemplateProxyFactory.getTemplateFileHelper(toUDFAttribute, context.pageContext,importList);
	        	File toCfcFile = (File) toFileInfo[0];
	        	if(toCfcFile != null) {
	        		toFilePath = toCfcFile.getPath();
	        	}
	        }
		} catch (Throwable e) {
			metadata = null;
		}

    	if (metadata != null) {
    		Object extendsObj = metadata.get("EXTENDS");
    		Object implObj = metadata.get("IMPLEMENTS");

    		// EXTENDS comes either as a comma-separated string or as a metadata map, and each form
    		// has its own walker. The IMPLEMENTS value is cast to match the form of EXTENDS.
    		if (extendsObj instanceof String) {
    			return checkSuperMetadataString(toFilePath, toUDFAttribute,(String) extendsObj, (String)implObj);
    		} else {
    			return checkSuperMetadataMap(toFilePath, toUDFAttribute,(Map) extendsObj, (Map) implObj);
    		}
    	}
    	return false;
    }

    /**
     * Checks the extended and implemented components (given as metadata maps) for a path
     * that resolves to resolvedToUDFAttribute, then walks one level up.
     * @param resolvedToUDFAttribute
     * @param toUDFAttribute
     * @param extendsComp
     * @param implComp
     * @return true if a matching super component or interface is found
     */
    private boolean checkSuperMetadataMap(String resolvedToUDFAttribute ,String toUDFAttribute, Map extendsComp,Map implComp) {

    	// Compares against the target file path in two passes. The first pass looks at direct
    	// parents: the extended component or components, then each implemented interface resolved
    	// through getCompFullPath. The second pass recurses one level up through
    	// checkSuperMetadata for each of those parents. The search stops at the first match, or
    	// when a component has neither extends nor implements.
    	String compFullName;
    		//1. check for extends primary,secondary type
    		if(extendsComp != null){
				String compName = null;
				// check for primary type cfc
				Object tempExtendObj = extendsComp.get("NAME");
				// A NAME string marks a single extended component's metadata; without it, the map
				// is taken as several entries keyed by name, each holding its own metadata map.
				if (tempExtendObj instanceof String) {
					compName = (String)tempExtendObj;
				}
    			if (compName == null) {
        			for (Object o : extendsComp.keySet()){
        				Map extCompMap = (Map) extendsComp.get(o);
        				// The built-in base names are skipped in the direct check, so the implicit
        				// root type never counts as a declared parent.
        				if (! "WEB-INF.cftags.interface".equalsIgnoreCase((String)extCompMap.get("NAME"))) {
    	    				compFullName = (String) extCompMap.get("PATH");
    	    				if (resolvedToUDFAttribute.equalsIgnoreCase(compFullName)) {
    	    					return true;
    	    				}
        				}
        			}
    			} else {
    				if (! "WEB-INF.cftags.component".equalsIgnoreCase(compName)) {
	    				compFullName = (String) extendsComp.get("PATH");
	    				if (resolvedToUDFAttribute.equalsIgnoreCase(compFullName)){
	    					return true;
	    				}
    				}
    			}
    		}
    		//2. check for implements
    		if(implComp != null){
    			for(Object o : implComp.keySet()){
    				String compName = (String) o;
    				compFullName = getCompFullPath(compName);
    				if (resolvedToUDFAttribute.equalsIgnoreCase(compFullName)){
						return true;
					}
    			}
    		}
    		if (extendsComp == null && implComp == null) {
                return false;
        	}
    		//Going one level Up
    		//3. check for extends
			if(extendsComp != null){
				String compName = (String) extendsComp.get("NAME");
				if (compName == null) {
        			for (Object o : extendsComp.keySet()){
    					String superName = (String) o;
    					// Recursion reloads metadata for each parent name and repeats both passes,
    					// so the search goes depth-first through the whole extends and implements
    					// graph.
    					if (checkSuperMetadata(resolvedToUDFAttribute, superName, toUDFAttribute))  { return true; }
        			}
				} else {
					if (checkSuperMetadata(resolvedToUDFAttribute, compName, toUDFAttribute))  { return true; }
				}
			}
			//4. check for implements
			if(implComp != null){
				for(Object o : implComp.keySet()){
					String compName = (String) o;
			    	if (! "WEB-INF.cftags.component".equalsIgnoreCase(compName)) {
			    		if (checkSuperMetadata(resolvedToUDFAttribute, compName,toUDFAttribute))  { return true; }
			    	}
				}
			}
    		return false;
    }

    /**
     * Gets the complete path to the component
     * @param compName
     * @return the component file path, or compName if it cannot be resolved
     */
    private String getCompFullPath(String compName)
    {
        // Falls back to the name itself when resolution fails for any reason, so the caller's
        // comparison is then made against the raw name.
        String toFilePath = compName;
        try {
	        	FusionContext context = FusionContext.getCurrent();
    			String importList = null;
    			if(context.parent != null) {
    				importList = context.parent.importList;
    			}
	        	Object[] fileInfo = TemplateProxyFactory.getTemplateFileHelper(compName, context.pageContext,importList);
	        	File cfcFile = (File) fileInfo[0];
	        	toFilePath = cfcFile.getPath();
        	} catch(Throwable t ){
        		/*do nothing*/
        	}
		return toFilePath;
    }

    /**
     * Callback from checkSuperMetadata.
     * Checks the comma separated extends and implements lists of a component.
     * @param resolvedToUDFAttribute
     * @param toUDFAttribute
     * @param extendsList
     * @param implList
     * @return true if a matching super component or interface is found
     */
    private boolean checkSuperMetadataString(String resolvedToUDFAttribute ,String toUDFAttribute, String extendsList,String implList)
    {
		// The same two-pass search as checkSuperMetadataMap, over comma-separated name lists. Any
		// throwable inside returns false.
		try{
			//1. check for extends
			if(extendsList != null){
				// Splits on bare commas only, so each name is used exactly as it appears between
				// them.
				String[] extendsArray = extendsList.split(",");
				for(String compName:extendsArray){
					if (! "WEB-INF.cftags.component".equalsIgnoreCase(compName)) {
						String compFullName = getCompFullPath(compName);
	                    if (resolvedToUDFAttribute.equalsIgnoreCase(compFullName))
	                    {
	                        return true;
	                    }
                    }
				}
			}
			//2. check for implements
			if(implList != null){
				String[] implArray = implList.split(",");
				for(String compName:implArray){
					String compFullName = getCompFullPath(compName);
					if (resolvedToUDFAttribute.equalsIgnoreCase(compFullName)) {
						return true;
					}
				}
			}
			if (extendsList == null && implList == null)
	        {
	            return false;
	        }
			//Going one level Up
			//3. check for extends
			if(extendsList != null){
				String[] extendsArray = extendsList.split(",");
				for(String compName:extendsArray){
                    if (checkSuperMetadata(resolvedToUDFAttribute, compName, toUDFAttribute))
                    {
                        return true;
                    }
				}
			}
			//4. check for implements
			if(implList != null){
				String[] implArray = implList.split(",");
				for(String compName:implArray){
			    	if (! "WEB-INF.cftags.component".equalsIgnoreCase(compName)) {
                        if (checkSuperMetadata(resolvedToUDFAttribute, compName,toUDFAttribute))
                        {
                            return true;
                        }
			    	}
				}
			}
			return false;
		} catch(Throwable t){
			return false;
		}
    }
    /**
     * Cached on the first getPagePath call.
     */
    private String   pagePath;
    /**
     * Cached by getFunctionNameKey.
     */
    private Key key;
    /**
     * Filled by init from getParamList; used to name positional and named arguments in each
     * invoke.
     */
    protected String[]       paramNames;
    protected FusionFilter   filterChain;
    protected Scope    superScope;
    /**
     * Set only by invokeCFThread. It selects the thread local scope and turns off monitor events
     * for positional calls.
     */
    protected boolean iscfthread;

	/**
	 * Must return an AttributeCollection, because getMethodAttributes casts the result and reads
	 * PARAMETERS from it.
	 */
	public abstract Object getMetadata();

    protected Object _validateArg(String paramName, boolean required,
                                  String type, Object value)
    {
        // A required argument with no value throws an internal MissingArgumentException under the
        // declared name; the invoke overloads replace that with the caller's name. An optional
        // argument with no value skips type validation.
        if (required && value == null)
            throw new MissingArgumentException(paramName, getName(), true);
        if (type != null && value != null)
            try
            {
                validateValueType(type, value, getPagePath(), this);
            }
            catch(CFTypeValidationException ex)
            {
                throw new InvalidArgumentTypeException(paramName, getName(), type);
            }
            catch(CFCTypeValidationException ex)
            {
                throw new InvalidArgumentTypeException(paramName, getName(), type);
            }
        // The value is returned unchanged, so the call can be used inline where the argument is
        // read.
        return value;
    }


    /**
     * Validates the value held in the Variable, treating a null Variable as no value, and returns
     * the original Variable.
     */
    protected Variable _validateArg(String paramName, boolean required, String type, Variable value) {
        _validateArg(paramName, required, type, value == null ? null :value.value);
        return value;
    }

    public String getPagePath() {
        if (pagePath == null) {
            // The subclass must have been loaded by a TemplateClassLoader, which supplies the
            // template path; that path is what the scope and return-type checks switch to.
            pagePath = ((TemplateClassLoader) getClass().getClassLoader()).getPagePath();
        }
        return pagePath;
    }
}
