/*
 * Reads and writes attributes and calls operations on a remote CORBA object through dynamic
 * requests, using the Interface Repository to learn each member's name, parameter modes and types
 * at call time. Script values such as strings, numbers, Maps, Lists and proxy objects become Anys
 * through insertArg and the struct, alias, sequence and array builders, which call each other
 * recursively. Results go the other way through extractReturn or extractFromAny, which produce
 * Java wrappers, strings, FastHashtables and Vectors. The interface description is fetched by the
 * first invoke and kept in _idesc, and alias definitions are looked up once per name through an
 * AliasCache. runOperation records in _hasReturn whether the operation returns a value, and the
 * page-context invoke reads that field after the call.
 */
package coldfusion.runtime.corba;

import coldfusion.log.Logger;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoException;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.Cache;
import coldfusion.util.FastHashtable;

import java.math.BigDecimal;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.jsp.PageContext;

import org.apache.log4j.Category;
import org.omg.CORBA.AliasDef;
import org.omg.CORBA.AliasDefHelper;
import org.omg.CORBA.AliasDefOperations;
import org.omg.CORBA.Any;
import org.omg.CORBA.ArrayDef;
import org.omg.CORBA.ArrayDefHelper;
import org.omg.CORBA.ArrayDefOperations;
import org.omg.CORBA.AttributeDescription;
import org.omg.CORBA.Bounds;
import org.omg.CORBA.Contained;
import org.omg.CORBA.ContainedPackage.Description;
import org.omg.CORBA.ContainerOperations;
import org.omg.CORBA.DefinitionKind;
import org.omg.CORBA.ExceptionDescription;
import org.omg.CORBA.IDLType;
import org.omg.CORBA.IDLTypeOperations;
import org.omg.CORBA.InterfaceDef;
import org.omg.CORBA.InterfaceDefHelper;
import org.omg.CORBA.InterfaceDefOperations;
import org.omg.CORBA.InterfaceDefPackage.FullInterfaceDescription;
import org.omg.CORBA.ModuleDef;
import org.omg.CORBA.ModuleDefHelper;
import org.omg.CORBA.NVList;
import org.omg.CORBA.NamedValue;
import org.omg.CORBA.OperationDescription;
import org.omg.CORBA.ParameterDescription;
import org.omg.CORBA.ParameterMode;
import org.omg.CORBA.Repository;
import org.omg.CORBA.Request;
import org.omg.CORBA.SequenceDef;
import org.omg.CORBA.SequenceDefHelper;
import org.omg.CORBA.SequenceDefOperations;
import org.omg.CORBA.StructDef;
import org.omg.CORBA.StructDefHelper;
import org.omg.CORBA.StructDefOperations;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.UnknownUserException;
import org.omg.DynamicAny.DynAny;
import org.omg.DynamicAny.DynAnyFactory;
import org.omg.DynamicAny.DynAnyFactoryHelper;
import org.omg.DynamicAny.DynArray;
import org.omg.DynamicAny.DynArrayHelper;
import org.omg.DynamicAny.DynEnum;
import org.omg.DynamicAny.DynEnumHelper;
import org.omg.DynamicAny.DynSequence;
import org.omg.DynamicAny.DynSequenceHelper;
import org.omg.DynamicAny.DynStruct;
import org.omg.DynamicAny.DynStructHelper;
import org.omg.DynamicAny.NameValuePair;

public class  CorbaStub  {
    
    /**
     * Target of every request built in this class; CorbaProxy wraps a stub around such a
     * reference.
     */
    private org.omg.CORBA.Object _serverHandle=null;
    private CorbaConnector _connector ;
    /**
     * Used to resolve struct and alias names by name; both invoke overloads refuse to run while it
     * is null.
     */
    private Repository _rep ;
    /**
     * Set to true by runOperation when the operation's result is not void and read by the
     * page-context invoke to decide whether to extract a result; nothing in this class sets it
     * back to false.
     */
    private boolean  _hasReturn = false ;
    /**
     * Builds the DynAny wrappers needed to take apart or assemble enums, structs, exceptions,
     * sequences and arrays.
     */
    private  DynAnyFactory _factory = null;
    private boolean _logFlag=false;
    private Logger _logger;
    /**
     * Full description of the remote interface, filled on the first call to either invoke overload
     * and reused afterwards, so a change to the remote interface is not seen by a live stub.
     */
    private FullInterfaceDescription     _idesc =null;
    /**
     * Held per stub and created lazily in findAlias, so aliases resolve through this stub's
     * repository.
     */
    private AliasCache _aliasCache = null;

    /**
     * Takes the repository from the connector and resolves the DynAnyFactory from the connector's
     * ORB; if resolving or narrowing throws, a CorbaException is raised and no stub is created.
     */
    public CorbaStub(CorbaConnector conn, org.omg.CORBA.Object server) throws CorbaException
    {
	_serverHandle = server;
	_connector = conn;
	_rep = (Repository)_connector.getRepository();
	_logger=ServiceFactory.getLoggingService().getLogger("coldfusion.server");
	
	try 
	{
		// "DynAnyFactory" is the standard initial-reference name for the DynAny factory.
		org.omg.CORBA.Object obj = _connector.getOrb().resolve_initial_references("DynAnyFactory") ;
		_factory = DynAnyFactoryHelper.narrow(obj) ;	 
	} 
	catch(Exception e) 
	{
		e.printStackTrace() ;
            throw new CorbaException(e);
	}
	
    }
    
    
    public org.omg.CORBA.Object getObjRef() {
	return _serverHandle;
    }
    
    /**
     * Attribute access by name, matched case-insensitively: with no arguments it sends the _get_
     * request and converts the result, with exactly one argument it sends the _set_ request and
     * returns null. For example, invoke("color", {}) on an attribute declared as Color sends
     * "_get_Color", while invoke("color", {"red"}) sends "_set_Color" with one IN value.
     */
    public Object invoke(String methodname, Object args[]) throws NeoException {

	AttributeDescription attr;
	// The repository is fetched again before throwing, so a later call can find it set.
	if (_rep == null) {
	    _rep = _connector.getRepository() ;
		log("Repository is not set up correctly. Resetting");
           throw new CorbaIRErrorException();
	}
	// Here a missing factory is only logged, while the page-context overload throws
	// CorbaFactoryException.
	if (_factory == null) {
	    log("Factory is not set up correctly. ");	    
	}
	// Fetches the interface definition from the server object and describes it once; the
	// page-context overload shares the same cached field.
	if(_idesc==null){
		org.omg.CORBA.Object obj = _serverHandle._get_interface_def();
		InterfaceDef idef = InterfaceDefHelper.narrow(obj);
		_idesc = ((InterfaceDefOperations)idef).describe_interface();
	}
	attr = findAttr(methodname,_idesc);
	
	if (attr == null) {
	    log("Attribute "+methodname+" was not found"); //throw error
            throw new CorbaMethodNotFoundException();
	    }
	log("Actual Attr Name: "+attr.name+" Passed name: "+methodname);
	
	//Check for return values.
	boolean  hasReturn=false;
	//Determine parameters, or lack of
	Request request = null;
	if(args.length==0){
	    // The request name is built from the attribute name as declared in the repository, not
	    // from the caller's spelling.
	    request=_serverHandle._request("_get_"+attr.name);
	}else{
	    // Any count other than zero or one is rejected before a request is sent.
	    if(args.length !=1) throw new CorbaParamErrorException();
	     request=_serverHandle._request("_set_"+attr.name);
	     // 1 is the CORBA ARG_IN flag; a setter's value is only sent to the server.
	     int argmode=1;
	     NVList arguments = request.arguments();
		
		// A conversion failure on the setter is raised, so the request is not invoked.
		try{
			// Aliases and structs are resolved by their type name through the repository; other
			// kinds go straight to insertArg.
			if(attr.type.kind().value() == TCKind._tk_alias) {
				arguments.add_value(attr.name, convertAlias(attr.type.name(),args[0]), argmode);

			} else if(attr.type.kind().value() == TCKind._tk_struct) {			
				arguments.add_value(attr.name, convertStruct(attr.type.name(),args[0]), argmode);

			} else {
				arguments.add_value(attr.name, insertArg(attr.type,args[0]), argmode);
			}
           } catch(Exception e){
                e.printStackTrace();
                throw new CorbaException(e);
            }
	}
	// Only the getter has a result type to register; a setter leaves hasReturn false and the
	// method returns null.
	if(attr.type.kind().value() != TCKind._tk_void && args.length== 0){
	    request.set_return_type(attr.type);
	    hasReturn=true;
	}	
	//invoke
	request.invoke();
	
	//get the response
	Object	retobj=null;
	if(hasReturn){
	    retobj=extractReturn(request.result().value(),attr.type);
	}
	
	return retobj;
    }
   /**
    * Calls an operation by name, matched case-insensitively. For OUT and INOUT parameters the
    * argument is the name of a page attribute: its current value is sent, and after the call the
    * returned value is stored under that same name. For example, with an INOUT long parameter and
    * args[1] = "total", a page value 5 is sent, and if the server returns 7 an Integer 7 is stored
    * as "total" in page scope.
    */
   public Object invoke(String methodname, Object args[],PageContext pagecontext) throws NeoException{
	if (_rep == null) {
	    _rep = (Repository)_connector.getRepository() ;
		log("Repository is not set up correctly. Resetting");
          throw new CorbaIRErrorException();
	}
	if (_factory == null) {
	    log("Factory is not set up correctly. ");	    
           // Without a factory, enums, structs, sequences and arrays cannot be converted, so the
           // call is refused.
           throw new CorbaFactoryException();            
		
	}
	OperationDescription op=null;
    try
    {
        if(_idesc==null){
    		org.omg.CORBA.Object obj = _serverHandle._get_interface_def();
    		InterfaceDef idef = InterfaceDefHelper.narrow(obj);
    		_idesc = ((InterfaceDefOperations)idef).describe_interface();
    	}
    // findMethod scans the _idesc field, so it must be filled first, as the lines above do.
    op = (OperationDescription)findMethod(methodname,_idesc);
    }catch(Exception e){
		throw new CorbaException(e);
	}
	if (op == null) {
	    log("Operation "+methodname+" was not found in interface"+_idesc.name);	    //throw error
        throw new CorbaMethodNotFoundException();
	    }
	log("Actual Method Name: "+op.name+" Passed name: "+methodname);
	
	//Get parameters, if available.
	ParameterDescription[] params=op.parameters;
	// Every declared parameter, OUT ones included, needs exactly one argument.
	if(params.length!=args.length) throw new CorbaParamErrorException();
	
	// argscopy holds the values actually sent, while args keeps the attribute names needed to
	// write OUT values back.
	Object retobj=null, argscopy[] = null;
	try{
		argscopy = new Object[args.length];
  		for(int k =0; k<params.length;k++){
			// An OUT parameter still needs an existing page attribute, because its value is read
			// here and passed on to the request.
			if(params[k].mode.value() == ParameterMode._PARAM_OUT ||
				params[k].mode.value() == ParameterMode._PARAM_INOUT){	
                            //get expected value from page context		
                            Object val = pagecontext.findAttribute(args[k].toString());
                            // A missing page attribute stops the call before any request is built.
                            if(val == null)
                                throw new CorbaParamErrorException();
                            argscopy[k] = val;
			} else argscopy[k]=args[k];
		}
		
	}catch(Exception e){
		throw new CorbaException(e);
	}
		
	// Builds, fills and invokes the request; the request is returned so the environment, arguments
	// and result can be read here.
	Request request = runOperation(op,argscopy);
	//See if user exception is thrown
	request.exceptions();
	// A declared user exception is not thrown by the invoke call; it is left in the request
	// environment as an UnknownUserException.
	Exception ex = request.env().exception();
	if(ex!=null){
		UnknownUserException userException=null;
		if(ex instanceof UnknownUserException){
			userException=(UnknownUserException)ex;
			// The exception body has kind tk_except, so extractReturn turns it into a table of
			// member names to values, carried by CorbaUserException.
			retobj=extractReturn(userException.except,userException.except.type());
                        throw new CorbaUserException((Map)retobj);
		}else{
			// Any other exception left in the environment is wrapped without extracting a body.
			throw new CorbaException(ex);
		}
	}
	
	//extract and  set the out values
	NVList argsout = request.arguments();	
	try{
		// Every declared parameter was added to the request, so the i-th NVList item belongs
		// to the i-th parameter.
		for(int i=0;i<params.length;i++){
			if(params[i].mode.value() == ParameterMode._PARAM_OUT ||
				params[i].mode.value() == ParameterMode._PARAM_INOUT){
				   NamedValue nv=argsout.item(i);
				   // OUT values go through extractFromAny, so a boolean comes back as "YES" or
				   // "FALSE" here, not "YES" or "NO" as from extractReturn.
				   Object robj=extractFromAny(nv.value(), params[i].type);
				   log("Out values: "+nv);
				   // The two-argument setAttribute stores the value in page scope, whatever scope
				   // findAttribute found the original in.
				   pagecontext.setAttribute(args[i].toString(), robj);
			}
		}
	}catch(Bounds e){
		e.printStackTrace();
	}catch(CorbaException e){		
		throw e;
	}catch(Exception e){
		throw new CorbaException(e);
	}
	if(_hasReturn){//if return type not void.
		retobj=extractReturn(request.result().value(),op.result);
	}
	log("Return value: "+retobj);
	
	return retobj;
    }
    
    /**
     * Resolves an alias name to its AliasDef. If the repository holds any modules, only the first
     * module returned by contents is searched; otherwise the repository itself is searched. The -1
     * level count searches nested scopes at every depth, and a name with no match gives null.
     */
    private class AliasCache extends Cache{       
        protected Object fetch(Object key){
            String aname = (String)key;
            AliasDef adef = null;
        	Contained[] scont=null ;
        	// The true flag excludes inherited definitions from the list of modules.
        	Contained[] fcont=((ContainerOperations)_rep).contents(DefinitionKind.dk_Module, true);
        	Description desc=null;
    		if(fcont==null || fcont.length==0){
    			log("No Module definition: "+aname);
    			//Search in the current scope
    			scont=((ContainerOperations)_rep).lookup_name (aname, -1, DefinitionKind.dk_Alias, true);
    		}
    		else { //Search with the Module scope in the first element
    				// Names defined only in a module other than this first one are not found.
    				ModuleDef mdef = ModuleDefHelper.narrow((org.omg.CORBA.Object)fcont[0]);
    				scont=(((ContainerOperations)mdef).lookup_name (aname, -1,  DefinitionKind.dk_Alias, true));
    		}
    	
    		// When several definitions match, the first one returned is used.
    		if(scont!=null && scont.length>0)	adef = AliasDefHelper.narrow((org.omg.CORBA.Object)scont[0]);
    			return adef;
            }
    }
    /**
     * Linear, case-insensitive scan that returns the first matching operation or null; it reads
     * the _idesc field, not the idesc argument.
     */
    public  OperationDescription findMethod(String upcname, FullInterfaceDescription idesc){
		OperationDescription retop=null;
		for(int i=0;i<_idesc.operations.length;i++){			
			if(upcname.equalsIgnoreCase(_idesc.operations[i].name)){
			    retop=_idesc.operations[i];
			    break;
			}
		}
		return retop;
	}
    /**
     * Linear, case-insensitive scan of the given description's attributes that returns the first
     * match or null.
     */
    public  AttributeDescription findAttr(String upcname, FullInterfaceDescription idesc){	
	AttributeDescription retattr=null;
		for(int i=0;i<idesc.attributes.length;i++){			
			if(upcname.equalsIgnoreCase(idesc.attributes[i].name)){
			    retattr=idesc.attributes[i];
			    break;
			}
		}
		return retattr;
    }
    /**
     * The cache is created on first use, so a stub that never meets an alias never builds one.
     */
    private AliasDef findAlias(String aname){
        if(_aliasCache ==null) _aliasCache = new AliasCache();
        return (AliasDef)_aliasCache.get(aname);
    }

    /**
     * Builds the dynamic request for one operation, registers the result type and the declared
     * exception types, adds one argument for each parameter in order, and invokes it. Because
     * arguments are added in parameter order, the caller can later read OUT values back by the
     * same index.
     */
    public Request  runOperation(OperationDescription op, Object args[]){
	ParameterDescription[] params=op.parameters;
		
	//Check for return value
	boolean  hasReturn=false;
	//Determine parameters if any.
	Request request = null;	
	request=_serverHandle._request(op.name);
			
	if(op.result.kind().value() != TCKind._tk_void){
	    request.set_return_type(op.result);
	    // The field rather than the local is set, because the page-context invoke reads it after
	    // this method returns.
	    _hasReturn=true;
	}
	
	
	//Add the parameters
	NVList arguments = request.arguments();
	
	for (int j=0; j<params.length;j++){
	    // ParameterMode values (IN 0, OUT 1, INOUT 2) are one below the ARG_IN, ARG_OUT and
	    // ARG_INOUT flags (1, 2, 3); for example an INOUT parameter of value 2 is added with flag
	    // 3.
	    int argmode =(params[j].mode.value()+1);
            try{
				// OUT values are also converted, so a page attribute of the wrong form fails here
				// even though the server ignores its value.
				if(params[j].type.kind().value() == TCKind._tk_alias) {
					arguments.add_value(params[j].name, convertAlias(params[j].type.name(),args[j]), argmode);

				} else if(params[j].type.kind().value() == TCKind._tk_struct) {			
					arguments.add_value(params[j].name, convertStruct(params[j].type.name(),args[j]), argmode);

				} else {
					arguments.add_value(params[j].name, insertArg(params[j].type,args[j]), argmode);
				}
            } catch(Exception e){
                e.printStackTrace();
                throw new CorbaException(e);
            }
	}
	
	//Need to set the exception list
	
	ExceptionDescription[] exceptions=op.exceptions;
	// Registering the declared exception TypeCodes lets the ORB decode a raised user exception
	// into an Any that can be read afterwards.
	for(int i=0;i<exceptions.length;i++)
		request.exceptions().add(exceptions[i].type);
	// A failed invoke is wrapped in CorbaException after its stack trace is printed.
	try{
		//invoke
		request.invoke();
	}catch(Exception e){
		e.printStackTrace();
                throw new CorbaException(e);
	}

        return request;
    }   
  /**
   * Builds an Any from a script value according to the TypeCode kind, converting mostly from the
   * value's string form. Structs and aliases are delegated to their builders by type name, and an
   * object reference must already be a CorbaProxy. Null, void, any, TypeCode, union, sequence and
   * array kinds return the new Any with nothing inserted, and unknown kinds raise
   * CorbaParamErrorException.
   */
  private Any insertArg(TypeCode type, Object arg) throws CorbaException{
	    Any any =  _connector.getOrb().create_any();
	    switch (type.kind().value()) {
		case TCKind._tk_long: {
                        // The value is turned into a string first and then passed to Cast._int.
                        int ii=Cast._int(arg.toString());
			any.insert_long(ii);
			break;
		}
		case TCKind._tk_short: {
                        short ss=(short)Cast._int(arg);
                        any.insert_short(ss);
                        break;
                }
		case TCKind._tk_ushort: {
                        // The signed short carries the unsigned bits: "40000" parses to 40000, and
                        // the cast gives -25536, which CORBA reads back as 40000.
                        short ss=(short)Integer.parseInt(arg.toString());
                        any.insert_ushort(ss);
                        break;
                }
		case TCKind._tk_ulong: {
                        // Integer.parseInt only accepts up to 2147483647, so larger unsigned long
                        // values fail with NumberFormatException.
                        int ii=Integer.parseInt(arg.toString());
                        any.insert_ulong(ii);
                        break;
                }
		case TCKind._tk_octet: {
                        // The cast keeps the low 8 bits, so 200 becomes byte -56, which is sent as
                        // octet 200.
                        byte bt=(byte)Cast._int(arg);
                        any.insert_octet(bt);
                        break;
                }
		case TCKind._tk_float: {
                    try{
                        // A value that is not a float becomes a parameter error instead of a
                        // NumberFormatException.
                        float ff=Float.parseFloat(arg.toString());
                        any.insert_float(ff);
                        break;
                    }catch(Exception e){
                        e.printStackTrace();
                        throw new CorbaParamErrorException();
                    }
                }
		case TCKind._tk_double: {
                        double dd=Double.parseDouble(arg.toString());
                        any.insert_double(dd);
                        break;
                }		
		case TCKind._tk_boolean: {
                        boolean bool=Cast._boolean(arg.toString());
                        any.insert_boolean(bool);
                        break;
                }
                case TCKind._tk_char: {
                            // Only the first character is sent; an empty string throws
                            // StringIndexOutOfBoundsException.
                            char ch=arg.toString().charAt(0);
                            any.insert_char(ch);
                            break;
                }
                case TCKind._tk_wchar: {
                            char ch=arg.toString().charAt(0);
                            any.insert_wchar(ch);
                            break;
                }
                case TCKind._tk_string: {
                        any.insert_string(arg.toString());
                        break;
                }
            case TCKind._tk_wstring: {
                        any.insert_wstring(arg.toString());
                        break;
                }
                case TCKind._tk_null:
                case TCKind._tk_void:
                case TCKind._tk_any:
                case TCKind._tk_TypeCode:
                case TCKind._tk_union:
                case TCKind._tk_sequence:
                case TCKind._tk_array: {
                    //Ignore this
                    break;
                }
                case TCKind._tk_struct: {
                        try{
                            any = convertStruct(type.name(), arg);
                        }catch(Exception e){
                            e.printStackTrace();
                            throw new CorbaException(e);
                        }
                    break;
                }
                case TCKind._tk_objref:  {
                        // Must be a CorbaProxy object passed as param
                        any.insert_Object(((CorbaProxy)arg).getObjRef());
			break;
                }
                case TCKind._tk_enum: {
                        // The enum is sent as its ordinal parsed from the argument, the same
                        // number extractFromAny and extractReturn return for enums.
                        int ii=Integer.parseInt(arg.toString());
                        any.insert_long(ii);
                        break;
                }
                case TCKind._tk_longlong: {
                            // BigDecimal accepts decimals and exponents, and longValue drops the
                            // fraction, so "12.9" is sent as 12.
                            any.insert_longlong(new BigDecimal(arg.toString()).longValue());
                            break;
		}
                case TCKind._tk_ulonglong: {
                            any.insert_ulonglong(new BigDecimal(arg.toString()).longValue());
                            break;
                }
                // Any error while resolving or converting the alias becomes a parameter error.
                case TCKind._tk_alias: {
                            try{
                                any = convertAlias(type.name(),arg);
                            }catch(Exception e){
                                throw new CorbaParamErrorException();
                            }
                        break;
                }
		default: {
                    //Invalid type found
                    log("Invalid type");
                    throw new CorbaParamErrorException();
		}
	    }
	    return any;
	}
  /**
   * Turns an Any into a script value according to the given TypeCode; used for OUT parameters and
   * for its own recursion into members and elements. Structs become FastHashtables keyed by member
   * name, sequences and arrays become Vectors, enums their ordinal, and object references new
   * CorbaProxy objects. Conversion errors inside enums, structs, sequences and arrays are wrapped
   * in CorbaException.
   */
  private Object extractFromAny(Any any, TypeCode type) throws CorbaException{
	    Object retobj=null;
		
            switch (type.kind().value()) {
		case TCKind._tk_long: {
			retobj=new Integer(any.extract_long());
                        break;
		}
                case TCKind._tk_short:  {
                        retobj=new Short(any.extract_short());
                        break;
                }
                case TCKind._tk_ushort: {
                        // Unsigned kinds come back in signed Java types: ushort 40000 gives Short
                        // -25536.
                        retobj=new Short(any.extract_ushort());
                        break;
                }
		case TCKind._tk_ulong: {
                        // An unsigned long above 2147483647 comes back negative: 3000000000 gives
                        // -1294967296.
                        retobj=new Integer(any.extract_ulong());
                        break;
                }
		case TCKind._tk_octet:  {
                        retobj=new Byte(any.extract_octet());
                        break;
                }
		
		case TCKind._tk_float: {
                        retobj=new Float(any.extract_float());
                        break;
                }
		case TCKind._tk_double: {
                        retobj=new Double(any.extract_double());
                        break;
                }		
		case TCKind._tk_boolean:  {
                        // A boolean comes back as the string "YES" or "FALSE", not as a Boolean.
                        boolean bool=any.extract_boolean();
                        String retstr=null;
                        if(bool) retstr="YES";
                        else retstr="FALSE";
                        retobj=retstr;
                        break;
                }
		case TCKind._tk_char: {
                        retobj=new Character(any.extract_char());
                        break;
                }
                case TCKind._tk_string: {
                        retobj=new String(any.extract_string());
                        break;
                }
                case TCKind._tk_wstring: {
                        retobj=new String(any.extract_wstring());
                        break;
                }
                case TCKind._tk_wchar: {
                        retobj=new Character(any.extract_wchar());
                        break;
                }
                case TCKind._tk_objref: {
                    org.omg.CORBA.Object objref = any.extract_Object();
                    retobj=new CorbaProxy(_connector, objref);
		   	break;
                }
                // An enum comes back as its ordinal.
                case TCKind._tk_enum: {
                        DynEnum de=null;
                        int value=0;
                        try{
                            // The DynAny is built from the Any's own TypeCode, so an enum seen
                            // through an alias still resolves.
                            TypeCode tc=any.type();
                            DynAny dynany = _factory.create_dyn_any_from_type_code(tc);
                            dynany.from_any(any);
                            value=DynEnumHelper.narrow(dynany).get_as_ulong();

                        }catch(Exception e){
                            e.printStackTrace();
                            throw new CorbaException(e);
                        }
                        retobj=new Integer(value);
                        break;
                }
                case TCKind._tk_struct: {                    
                        FastHashtable table = new FastHashtable();
                        DynStruct dynstruct;
			NameValuePair[] NVPair;
			try{
				TypeCode tc=any.type();
				DynAny dynany = _factory.create_dyn_any_from_type_code(tc);
				dynany.from_any(any);
				dynstruct = DynStructHelper.narrow(dynany);
				NVPair=dynstruct.get_members ();
				for(int i =0; i < NVPair.length; i++){
					// Each member is converted by the TypeCode carried in its own Any, so nested
					// structs, sequences and arrays recurse with the right kind.
					table.put(NVPair[i].id, extractFromAny(NVPair[i].value, NVPair[i].value.type()));
				}
			}catch(Exception e){
				e.printStackTrace();
                                throw new CorbaException(e);
			}
                        retobj=table;
		   	break;
                }
		case TCKind._tk_sequence: {
			Vector values = new Vector();
			try{
				TypeCode tc=any.type();
				DynAny dynany = _factory.create_dyn_any_from_type_code(tc);
				dynany.from_any(any);
				DynSequence dynseq = DynSequenceHelper.narrow(dynany);	
				Any anylist[]=dynseq.get_elements();
				
				for(int i =0; i < anylist.length; i++){
					// Elements are converted one by one and kept in sequence order.
					values.addElement(extractFromAny(anylist[i],anylist[i].type()));					
				}
			}catch(Exception e){
				e.printStackTrace();
                                throw new CorbaException(e);
                        }
			retobj=values;
			break;
                }
                case TCKind._tk_null:
                case TCKind._tk_void:
                case TCKind._tk_any:
                case TCKind._tk_TypeCode:
                case TCKind._tk_union: {
                    //Ignore this
                    break;
                }
                case TCKind._tk_array: {
                        Vector values = new Vector();
                        try{
                                TypeCode tc=any.type();
                                DynAny dynany = _factory.create_dyn_any_from_type_code(tc);
                                dynany.from_any(any);
                                DynArray dynarray = DynArrayHelper.narrow(dynany);
                                Any anylist[]=dynarray.get_elements();
                                
                                for(int i =0; i < anylist.length; i++){
                                        values.addElement(extractFromAny(anylist[i], anylist[i].type()));
                                }
                        }catch(Exception e){
                                e.printStackTrace();
                                throw new CorbaException(e);
                        }
                        retobj=values;
                        log("Return: "+retobj);
                        break;
                }
                case TCKind._tk_longlong:  {
                        retobj=new Long(any.extract_longlong());
                        break;
                }
                case TCKind._tk_ulonglong:  {
                        // An unsigned long long above Long.MAX_VALUE comes back as a negative
                        // Long.
                        retobj=new Long(any.extract_ulonglong());
                        break;
                }
                 // Looks up the alias by name, then converts the same Any by the type the alias
                 // stands for. An unknown name or a failure is only printed, so the result is
                 // null.
                 case TCKind._tk_alias : {
                        AliasDef alias ;
                        try{
                            TypeCode tc=any.type() ;
                            alias= findAlias(type.name());
                            IDLType idlType =((AliasDefOperations)alias).original_type_def ();
                            retobj=extractFromAny(any, idlType.type());
                        }catch(Exception e){ e.printStackTrace();}
                        
                }break;
  	default: {
	    //Invalid type found
                        log("Invalid type");
			throw new CorbaParamErrorException();            
            }
	}
	return retobj;
   }
 
    /**
     * Converts operation and attribute results and user-exception bodies. The mapping follows
     * extractFromAny, but a boolean becomes "YES" or "NO", tk_except is read as a struct-like
     * table, and errors inside enums, structs, sequences, arrays and exceptions are printed while
     * the partial result is still returned.
     */
    private Object extractReturn(Any any, TypeCode type) throws CorbaException{
	Object retobj=null;
	
	switch (type.kind().value()) {
	case TCKind._tk_long   :retobj=new Integer(any.extract_long());
				break;
	case TCKind._tk_short : retobj=new Short(any.extract_short());
				break;
	case TCKind._tk_ushort        : retobj=new Short(any.extract_ushort());
	
				break;
	case TCKind._tk_ulong	: retobj=new Integer(any.extract_ulong());
				break;
	case TCKind._tk_octet: retobj=new Byte(any.extract_octet());
				break;
	
	case TCKind._tk_float: retobj=new Float(any.extract_float());
				break;
	case TCKind._tk_double		: retobj=new Double(any.extract_double());
				break;		
	// A boolean result comes back as the string "YES" or "NO".
	case TCKind._tk_boolean: {boolean bool=any.extract_boolean();
								String retstr=null;
								if(bool) retstr="YES";
								else retstr="NO";
								retobj=retstr;
				break;
			}
		case TCKind._tk_char : retobj=new Character(any.extract_char());
				break;
                case TCKind._tk_string  : retobj=new String(any.extract_string());
				break;
                case TCKind._tk_objref : {//objref  -> Return CorbaProxy object
				org.omg.CORBA.Object objref = any.extract_Object();
				// The returned reference is wrapped so it can be called through the same
				// connector.
				retobj=new CorbaProxy(_connector, objref);
					break;
			}
		case TCKind._tk_enum : {DynEnum de=null;
							int value=0;
				try{
					TypeCode tc=any.type();
					DynAny dynany = _factory.create_dyn_any_from_type_code(tc);
					dynany.from_any(any);
					de = DynEnumHelper.narrow(dynany);
					value=de.get_as_ulong();
						
				}catch(Exception e){
				e.printStackTrace();
			}
								// If the enum cannot be read, value stays at 0, so a failure looks
								// like the first ordinal.
								retobj=new Integer(value);
				break;
			}
		case TCKind._tk_struct:{
								FastHashtable table = new FastHashtable();
								DynStruct dynstruct;
								NameValuePair[] NVPair;
			try{
				TypeCode tc=any.type();
				DynAny dynany = _factory.create_dyn_any_from_type_code(tc);
				dynany.from_any(any);
				dynstruct = DynStructHelper.narrow(dynany);
				NVPair=dynstruct.get_members ();
				for(int i =0; i < NVPair.length; i++){
					table.put(NVPair[i].id, extractReturn(NVPair[i].value, NVPair[i].value.type()));
				}
			}catch(Exception e){
				e.printStackTrace();
			}						
								// After an error the table holds only the members read before it.
								retobj=table;
								break;
			}
		case TCKind._tk_sequence:{
			Vector values = new Vector();
			try{
				TypeCode tc=any.type();
				DynAny dynany = _factory.create_dyn_any_from_type_code(tc);
				dynany.from_any(any);
				DynSequence dynseq = DynSequenceHelper.narrow(dynany);	
				Any anylist[]=dynseq.get_elements();
				
				for(int i =0; i < anylist.length; i++){
					values.addElement(extractReturn(anylist[i], anylist[i].type()));
				}
			}catch(Exception e){
				e.printStackTrace();
			}						
			// After an error the Vector holds only the elements read before it.
			retobj=values;
			break;
                }case TCKind._tk_array: {
			Vector values = new Vector();
			try{
			  TypeCode tc=any.type();
			  DynAny dynany = _factory.create_dyn_any_from_type_code(tc);
			  dynany.from_any(any);
			  DynArray dynarray = DynArrayHelper.narrow(dynany);	
			  Any anylist[]=dynarray.get_elements();
			
			  for(int i =0; i < anylist.length; i++){
				values.addElement(extractReturn(anylist[i], anylist[i].type()));
			  }
			}catch(Exception e){
				e.printStackTrace();
			}						
			retobj=values;
			break;
                }
                case TCKind._tk_wstring  : retobj=new String(any.extract_wstring());
				break;
                case TCKind._tk_wchar : retobj=new Character(any.extract_wchar());
				break;
                case TCKind._tk_longlong  : retobj=new Long(any.extract_longlong());
				break;
		case TCKind._tk_ulonglong  : retobj=new Long(any.extract_ulonglong());
				break;
		// A DynAny built from an exception TypeCode can be narrowed to DynStruct, because
		// exceptions and structs share the same member layout.
		case TCKind._tk_except:{
					FastHashtable table = new FastHashtable();
								DynStruct dynstruct;
								NameValuePair[] NVPair;
			try{				
				TypeCode tc=any.type();
				DynAny dynany = _factory.create_dyn_any_from_type_code(tc);
				dynany.from_any(any);
				dynstruct = DynStructHelper.narrow(dynany);
				NVPair=dynstruct.get_members ();
				for(int i =0; i < NVPair.length; i++){
					table.put(NVPair[i].id, extractReturn(NVPair[i].value, NVPair[i].value.type()));
				}
		
			}catch(Exception e){
				e.printStackTrace();
			}		
								retobj=table;
			
								break;
			}
		// These kinds give a null result, as does a void return.
		case TCKind._tk_any:
		case TCKind._tk_TypeCode:
		case TCKind._tk_union:
		case TCKind._tk_void:   
		case TCKind._tk_null	: break;
                // Same alias handling as extractFromAny, but recursing into extractReturn so
                // nested booleans give "YES" or "NO".
                case TCKind._tk_alias : {
                        AliasDef alias ;
                        try{
                            TypeCode tc=any.type() ;
                            alias= findAlias(type.name());
                            IDLType idlType =((AliasDefOperations)alias).original_type_def ();
                            retobj=extractReturn(any, idlType.type());
                        }catch(Exception e){ e.printStackTrace();}
                        
                }break;
		default: {
			    //Invalid type found
			    log("Invalid type");
				throw new CorbaParamErrorException();
			}
	}
	return retobj;
    }
     /**
      * Finds a struct definition by name under the same scope rule as the alias lookup (the first
      * module, or the repository when no module exists) and builds its Any from a Map. It returns
      * null when no struct of that name is found.
      */
     private Any convertStruct(String aname, Object arg) throws CorbaException{
	_connector.getOrb().create_any();
	StructDef sdef ;
	Any retany=null;
	Contained[] scont=null ;
	Contained[] fcont=((ContainerOperations)_rep).contents(DefinitionKind.dk_Module, true);
	Description desc=null;
        if(fcont==null || fcont.length==0){
            log("No Module definition: "+aname);
        //Search in the current scope
        scont= ((ContainerOperations)_rep).lookup_name (aname, -1, DefinitionKind.dk_Struct, true);
    }else{
	//Search with the Module scope in the first element
        ModuleDef mdef = ModuleDefHelper.narrow((org.omg.CORBA.Object)fcont[0]);
        scont=((ContainerOperations)mdef).lookup_name (aname, -1,DefinitionKind.dk_Struct, true);
    }
        retany = null;
    // The first struct found with that name is used.
    if(scont!=null && scont.length>0)	retany = structToAny(StructDefHelper.narrow((org.omg.CORBA.Object)scont[0]),arg);
        return retany;
    }
    /**
     * Aliases of other than a struct, sequence or array go through insertArg. A struct, sequence
     * or array conversion error gives a null Any. adef is null when the name is unknown, which
     * ends in a NullPointerException.
     */
    private Any convertAlias(String aname, Object arg) throws CorbaException{
        Any retany;
        Description desc=null;
        _connector.getOrb().create_any();
        
        retany = null;
        AliasDef adef = findAlias(aname);
        // The alias's original type decides the conversion: for example, a typedef of
        // sequence<long> takes the sequence branch and expects a List.
        IDLType idlType =((AliasDefOperations)adef).original_type_def ();
        switch( idlType.type().kind().value()) {
             case TCKind._tk_struct: {
                 try{
                    retany=structToAny(idlType,arg);
                    break;
                 }catch(Exception e){e.printStackTrace();log("ConverAlias: Error while converting Struct");break;}
             }
            case TCKind._tk_sequence: {
                 try{
                    retany=sequenceToAny(idlType,arg);
                    break;
                 }catch(Exception e){e.printStackTrace();log("ConvertAlias: Error while converting Sequence");break;}
            }
	     case TCKind._tk_array: {
                 try{
                    retany=arrayToAny(idlType,arg);
                    break;
                 }catch(Exception e){e.printStackTrace();log("ConvertAlias: Error while converting Array");break;}
            }
             // Enums, primitives and object references named through an alias land here, and an
             // alias of another alias reaches insertArg's alias case, which calls back into this
             // method.
             default:
                 retany=insertArg(idlType.type(),arg);
        }
        return retany;
     }
     /**
      * Builds an Any for a fixed-length array from a List whose size must equal the declared
      * length. For example, long[3] with [1, 2, 3] gives three long Anys inside one array Any,
      * while a List of two items is a parameter error. Nested arrays recurse, other element kinds
      * go through insertArg, and any failure is wrapped in CorbaException.
      */
     private Any arrayToAny(IDLType idlType, Object arg) throws CorbaException{
        DynArray dyn = null;
        int len = 0,ii=0;
        Any[] anys = null;
        ArrayDef arrayDef= null;
        IDLType itype = idlType;
        try{
            List list = (List)arg;
            if(itype.type().kind().value() == TCKind._tk_array){
            arrayDef = (ArrayDef)ArrayDefHelper.narrow((org.omg.CORBA.Object)itype);
            len = ((ArrayDefOperations)arrayDef).length();
	    if(len != list.size()){
                throw new CorbaParamErrorException();
            }	
            anys = new Any[len];
            ListIterator liter = list.listIterator();
	    Object obj = null;
	        
            // The DynArray is created from the array's own TypeCode, so its length matches the
            // declared one that set_elements expects.
            DynAny dany = _factory.create_dyn_any_from_type_code(((IDLTypeOperations)arrayDef).type());
            dyn = DynArrayHelper.narrow(dany);
	    IDLType itype1=((ArrayDefOperations)arrayDef).element_type_def();
            
	    for(int i=0;i<len;i++){
                    anys[i] = _connector.getOrb().create_any();
                    obj = liter.next() ;
                    // Element kinds other than array, aliases included, go through insertArg.
                    if(itype1.type().kind().value() == TCKind._tk_array){
                        anys[i] = arrayToAny(itype1, obj);	
                    }
                    else {
                    anys[i]=insertArg(itype1.type(), obj);
                    }						
            }		
            }//end if
            dyn.set_elements(anys);
            Any retany = dyn.to_any();
            // to_any returns a separate Any, so the DynArray can be destroyed before that Any is
            // returned.
            dyn.destroy();
            return retany;
        }catch(Exception e){
            log("Exception while processing array");
            e.printStackTrace();
            throw new CorbaException(e);            
        }//end catch 
    }  
    /**
     * Used on the alias path, where the original type arrives as an IDLType that must be narrowed
     * to a StructDef.
     */
    private Any structToAny(IDLType idlType, Object arg) throws CorbaException{
    	StructDef sdef = (StructDef)StructDefHelper.narrow((org.omg.CORBA.Object)idlType);
    	return structToAny(sdef,arg);
    }
    
    /**
     * Builds a struct Any from a Map keyed by exact member names, converting each member by its
     * kind: aliases and nested structs by type name, others through insertArg. A missing key or
     * any conversion error is printed and the method returns null instead of throwing.
     */
    private Any structToAny(StructDef sdef, Object arg) throws CorbaException{
    	Any retany = null;
    	StructDef structDef = (StructDef)sdef;
        StructMember[] memlist= ((StructDefOperations)structDef).members();
        NameValuePair[] NVPair= new NameValuePair[memlist.length];
        try{
            Any any1=null;
            
            Map map = (Map)arg;
            
            DynAny dynany = _factory.create_dyn_any_from_type_code(((IDLTypeOperations)structDef).type());
            DynStruct dynstruct = DynStructHelper.narrow(dynany);
		
            for(int i=0;i<memlist.length;i++){
                if(memlist[i].type.kind().value() == TCKind._tk_alias) {
                    // The member name is used as the Map key, so key case must match the IDL
                    // declaration.
                    NVPair[i] = new NameValuePair(memlist[i].name, convertAlias(memlist[i].type.name(),map.get(memlist[i].name)));
                } else if(memlist[i].type.kind().value() == TCKind._tk_struct) {
                    NVPair[i] = new NameValuePair(memlist[i].name, convertStruct(memlist[i].type.name(),map.get(memlist[i].name)));
                } else {
                    NVPair[i] = new NameValuePair(memlist[i].name,insertArg(memlist[i].type,map.get(memlist[i].name)));
                }
            }   
            // set_members needs every member, in declaration order, which the loop provides.
            dynstruct.set_members(NVPair);
            retany = dynstruct.to_any() ;
            dynstruct.destroy();
        }catch(Exception e) { e.printStackTrace();}
        return retany;
    }
    /**
     * Builds a sequence Any from a List. A bound of 0 means unbounded; otherwise the List may not
     * be longer than the bound, so a sequence<long,5> given six items is a parameter error. Nested
     * sequences recurse, aliased elements go through convertAlias and other kinds through
     * insertArg, and any failure is wrapped in CorbaException.
     */
    private Any sequenceToAny(IDLType idlType, Object arg) throws CorbaException{
        DynSequence dyn = null;
        int len = 0,ii=0;
        Any[] anys = null;
        SequenceDef seqDef = null;
        IDLType itype = idlType;
        try{
            List list = (List)arg;
            if(itype.type().kind().value() == TCKind._tk_sequence){
                seqDef = (SequenceDef)SequenceDefHelper.narrow((org.omg.CORBA.Object)itype);
                int bound = ((SequenceDefOperations)seqDef).bound();
                if(bound == 0){
                    len =  list.size();
                }
                else{
                    if((list.size()) > bound) throw new CorbaParamErrorException();
                    else len =  list.size();
                }		
                anys = new Any[len];
                ListIterator liter = list.listIterator();
                Object obj = null;
	        
                DynAny dany = _factory.create_dyn_any_from_type_code(((IDLTypeOperations)seqDef).type());
                dyn = DynSequenceHelper.narrow(dany);
                IDLType itype1=((SequenceDefOperations)seqDef).element_type_def();
                for(int i=0;i<len;i++){
                    
                    obj = liter.next() ;
                    if(itype1.type().kind().value() == TCKind._tk_sequence){
                        anys[i] = sequenceToAny(itype1, obj);
	
                    }
                    else{
                        if(itype1.type().kind().value() == TCKind._tk_alias) {
                            anys[i] = convertAlias(itype1.type().name(), obj);
                        } else { 
                            anys[i]=insertArg(itype1.type(), obj);
                        }
                    }						
                }		
            }//end of if
            // The length is set to the List size so it agrees with the array passed to
            // set_elements.
            dyn.set_length(len);
            dyn.set_elements(anys);
            Any retany = dyn.to_any();
            dyn.destroy();
            return retany;
        }catch(Exception e){
            log("Exception while processing sequence");
            e.printStackTrace();
            throw new CorbaException(e);            
        }//end catch 
    }
    /**
     * Reads the "logging" entry of the runtime CORBA settings on every call, so switching logging
     * on or off takes effect at once; a missing entry throws NullPointerException.
     */
    private void log(String message){
	 boolean    flag=false;
	 RuntimeService runtime=(RuntimeService)ServiceFactory.getRuntimeService();
	    Map settings=runtime.getCorba();
	    flag = ((Boolean)settings.get("logging")).booleanValue();
	 // Assumes the logger obtained in the constructor is a log4j Category at runtime.
	 if(flag) ((Category)_logger).info(message);
    }
    
}
