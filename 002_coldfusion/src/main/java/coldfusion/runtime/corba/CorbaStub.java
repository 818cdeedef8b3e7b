/*
 * Turns calls by name on a remote CORBA object into Dynamic Invocation Interface requests, and
 * converts values in both directions. Each stub fetches the server's interface description the
 * first time it is needed and reuses it after that. A name is matched case-insensitively against
 * the interface's attributes (two-argument invoke) or its operations (three-argument invoke).
 * Arguments are packed into Any values by insertArg, or through the interface repository for
 * aliases and structs (convertAlias, convertStruct, structToAny, sequenceToAny, arrayToAny).
 * Results, out parameters and user exceptions are unpacked recursively by extractReturn and
 * extractFromAny with the DynAny factory. Alias definitions are memoized per stub, and every log
 * message first reads a runtime setting.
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

import org.omg.CORBA.ARG_IN;
import org.omg.CORBA.AliasDef;
import org.omg.CORBA.AliasDefHelper;
import org.omg.CORBA.Any;
import org.omg.CORBA.ArrayDef;
import org.omg.CORBA.ArrayDefHelper;
import org.omg.CORBA.AttributeDescription;
import org.omg.CORBA.Bounds;
import org.omg.CORBA.Contained;
import org.omg.CORBA.ContainedPackage.Description;
import org.omg.CORBA.DefinitionKind;
import org.omg.CORBA.ExceptionDescription;
import org.omg.CORBA.IDLType;
import org.omg.CORBA.InterfaceDef;
import org.omg.CORBA.InterfaceDefHelper;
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
import org.omg.CORBA.StructDef;
import org.omg.CORBA.StructDefHelper;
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

/**
 * Holds one server object reference together with the connector's ORB and repository; the
 * interface description and the alias cache start empty, are filled on first use, and are then
 * reused by every later call on this stub.
 */
public class CorbaStub {
   /**
    * Target of every request this stub builds; getObjRef returns it unchanged.
    */
   private org.omg.CORBA.Object _serverHandle = null;   
   private CorbaConnector _connector;
   /**
    * Interface repository used to look up module, alias and struct definitions by name; taken from
    * the connector at construction and fetched again when an invoke finds it null.
    */
   private Repository _rep;

   /**
    * Set by runOperation when the operation's result type is not void, and read afterward by the
    * page-context invoke to decide whether a result should be extracted.
    */
   private boolean _hasReturn = false;

   /**
    * DynAny factory resolved from the ORB's initial references; it is needed to read structs,
    * enums, sequences, arrays and exceptions, and to build outgoing arrays, sequences and structs.
    */
   private DynAnyFactory _factory = null;
   private boolean _logFlag = false;
    
   private Logger _logger;
   /**
    * Full description of the server's interface; findAttr and findMethod search its attributes and
    * operations.
    */
   private FullInterfaceDescription _idesc = null;
   
   
   /**
    * Stores the server reference and repository, then resolves the standard DynAnyFactory initial
    * reference; any exception while resolving or narrowing it is printed and wrapped in a
    * CorbaException, so construction fails instead of leaving a half-built stub.
    */
   public CorbaStub(CorbaConnector conn, org.omg.CORBA.Object server) throws CorbaException {
      _serverHandle = server;
      _connector = conn;
      _rep = _connector.getRepository();  

      _logger = ServiceFactory.getLoggingService().getLogger("coldfusion.server");
              
      try {
         org.omg.CORBA.Object obj = _connector.getOrb().resolve_initial_references("DynAnyFactory");
         _factory = DynAnyFactoryHelper.narrow(obj);

      } catch (Exception e) {
         e.printStackTrace();
         throw new CorbaException(e);
      }   
   }
   
   public org.omg.CORBA.Object getObjRef() {
      return _serverHandle;
   }

   /**
    * Reads or writes an attribute. No arguments sends a _get_ request and returns the converted
    * value, one argument sends a _set_ request carrying that value and returns null, and two or
    * more throw CorbaParamErrorException. For example, invoke("Count", new Object[0]) on an
    * attribute declared as count sends a request named _get_count, because the repository's
    * spelling is used rather than the caller's.
    */
   public Object invoke(String methodname, Object[] args) throws NeoException {
      // A missing repository is fetched again from the connector, but this call still fails with
      // CorbaIRErrorException; only a later call sees the refreshed value.
      if (_rep == null) {
         _rep = _connector.getRepository();
         log("Repository is not set up correctly. Resetting");
         throw new CorbaIRErrorException();  
      }
      // On this path a missing factory is only logged and the call goes on.
      if (_factory == null) {
         log("Factory is not set up correctly. ");
      }
      // The description is fetched from the server once per stub; both invoke methods share the
      // same cached value.
      if (_idesc == null) {
         org.omg.CORBA.Object obj = _serverHandle._get_interface_def();
         InterfaceDef idef = InterfaceDefHelper.narrow(obj);
         _idesc = idef.describe_interface();   
      }   

      Request request = null;
      // Lookup ignores case, so the name passed in may differ in case from the IDL attribute name.
      AttributeDescription attr = findAttr(methodname,_idesc);
      if (attr == null) {
         log("Attribute " + methodname + " was not found");
         throw new CorbaMethodNotFoundException();
      } else {
         log("Actual Attr Name: " +attr.name + " Passed name: " + methodname);
      }   

      boolean hasReturn = false;

      if (args.length == 0) {
         request = _serverHandle._request("_get_" + attr.name);
      }  else if (args.length == 1) {
         request = _serverHandle._request("_set_" + attr.name);
         // An attribute value is always passed as an in argument.
         int argmode = ARG_IN.value; 

         NVList arguments = request.arguments();

         try {
            // Alias and struct types are resolved through the repository by their type name; every
            // other kind goes through the direct conversions in insertArg.
            if (attr.type.kind().value() == TCKind._tk_alias) {             
               arguments.add_value(attr.name,convertAlias(attr.type.name(),args[0]),
                 argmode);

            } else if (attr.type.kind().value() == TCKind._tk_struct) {                
               arguments.add_value(attr.name,convertStruct(attr.type.name(),args[0]),
                  argmode);   

            } else {
               arguments.add_value(attr.name,insertArg(attr.type,args[0]), 
                  argmode);
            }  

         } catch (Exception e) {
            // Any exception from the conversion is printed and wrapped in a new CorbaException, so
            // nothing is sent when the value cannot be converted.
            e.printStackTrace();
            throw new CorbaException(e);
         }

      } else {
         throw new CorbaParamErrorException(); 
      } 

      // Only a get on a non-void attribute expects a result; set requests are sent without a
      // return type.
      if (attr.type.kind().value() != TCKind._tk_void) {
         if (args.length == 0) {
            request.set_return_type(attr.type);
            hasReturn = true;
         }  
      }

      // The call is synchronous, and nothing in this method catches what it throws.
      request.invoke();
      
      Object retobj = null;
      if (hasReturn == true) {
         Any out = request.result().value();  
         // extractReturn turns the Any into a Java value by its type code; a struct attribute
         // becomes a FastHashtable, a sequence a Vector.
         retobj = extractReturn(out,attr.type);
         
      }

      return retobj;

   }

   /**
    * Calls an operation by name with positional arguments, where each out or inout argument is the
    * name of a page-context variable. Current values are read with findAttribute, which searches
    * every scope, before the call, and results are written back under the same names afterward.
    * The argument count must equal the operation's parameter count. A declared user exception from
    * the server becomes a CorbaUserException holding its members as a map, and any other reported
    * exception is wrapped in a CorbaException.
    */
   public Object invoke(String methodname, Object[] args, PageContext pagecontext)
   throws NeoException {
      if (_rep == null) {
         _rep = _connector.getRepository();
         log("Repository is not set up correctly. Resetting");
         throw new CorbaIRErrorException();  
      }
      // Unlike the attribute path, a missing factory stops this call, because out values, results
      // and exceptions are read through it.
      if (_factory == null) {
         log("Factory is not set up correctly. ");
         throw new CorbaFactoryException();  
      }

      OperationDescription op = null;   
      try {
         if (_idesc == null) {
            org.omg.CORBA.Object obj = _serverHandle._get_interface_def();
            InterfaceDef idef = InterfaceDefHelper.narrow(obj);
            _idesc = idef.describe_interface();
         }
         // findMethod returns the first operation whose name matches ignoring case.
         op = findMethod(methodname,_idesc);

      } catch (Exception e) {
         throw new CorbaException(e);      
      }  

      if (op == null) {
         log("Operation " + methodname + " was not found in interface" + _idesc.name);
         throw new CorbaMethodNotFoundException();
      } else {
         log("Actual Method Name: " + op.name + " Passed name: " + methodname);
      }   

      ParameterDescription[] params = op.parameters;
      // Example: an operation with parameters (in long a, out string b) needs exactly two
      // arguments, the second being the name of a variable.
      if (params.length != args.length) {
         throw new CorbaParamErrorException();
      }  

      Object[] argscopy = null;

      // For out and inout parameters the argument names a variable;
      // its current value is looked up in the page context.
      try {
         // argscopy holds the values actually sent, while args keeps the variable names needed to
         // write out values back later.
         argscopy = new Object[args.length];
         for (int k = 0; k < params.length; k++) {
            if (params[k].mode.value() ==  ParameterMode._PARAM_OUT || 
                params[k].mode.value() ==  ParameterMode._PARAM_INOUT){
                  
               // CHECK: Make sure this is a string
               Object val = pagecontext.findAttribute(args[k].toString());
               // An out or inout variable must already exist in some scope; otherwise the call
               // fails before anything is sent, and the catch below wraps this exception in a
               // CorbaException.
               if (val == null) {
                  throw new CorbaParamErrorException();
               } else {
                  argscopy[k] = val;
               }   
            } else {
               argscopy[k] = args[k];
            }   
         }
      } catch (Exception e) {
         throw new CorbaException(e);
      }
      
      // runOperation builds, sends and returns the request, and sets _hasReturn when the operation
      // has a result.
      Request request = runOperation(op,argscopy);
      
      request.exceptions();
      // Exceptions raised by the server are read from the request's environment rather than
      // thrown; an UnknownUserException carries a declared user exception as an Any.
      Exception ex = request.env().exception();
      UnknownUserException userException = null;
      if (ex != null) {
          if (ex instanceof UnknownUserException) {
              userException = (UnknownUserException)ex;
          } else {
              throw new CorbaException(ex);
          }
      }

      if (userException != null) {
         // The _tk_except case of extractReturn builds a FastHashtable of member name to value,
         // which is cast here to Map.
         Object obj = extractReturn(userException.except,userException.except.type());
         throw new CorbaUserException((Map)obj); 
      } 
     
      // After the call this argument list holds the values the server sent back for out and inout
      // parameters.
      NVList argsout = request.arguments();
      try {
         NamedValue nv = null;

         for (int i = 0; i < params.length; i++) {
           
            if (params[i].mode.value() == ParameterMode._PARAM_OUT || 
                params[i].mode.value() == ParameterMode._PARAM_INOUT){

               // Items keep the order in which runOperation added them, so index i matches
               // params[i].
               nv = argsout.item(i);
               // Out values use extractFromAny, which wraps a failure to read a struct, enum,
               // sequence or array in a CorbaException instead of returning a partial value.
               Object robj = extractFromAny(nv.value(),params[i].type);
               
               // CHECK: args[i] has to be a string, throw an exception here
               // if it's not a string. 
               log("Out values: " + nv); 
               // setAttribute without a scope stores the value in page scope, under the same name
               // the caller passed.
               pagecontext.setAttribute(args[i].toString(),robj);              
            }   
         }

      } catch (Bounds e) {
         // A Bounds from argsout.item is only printed; out values already written stay written and
         // the method goes on to the result.
         e.printStackTrace();      
      } catch (CorbaException ce) {
         // Rethrown as it is, so conversion errors keep their own type instead of being wrapped a
         // second time.
         throw ce;
      } catch (Exception e) {
         throw new CorbaException(e);
      }   

      Object retobj = null;
      // The flag set by runOperation decides whether a result is read; op.result supplies the type
      // code for its conversion.
      if (_hasReturn == true) {
         Any out = request.result().value();   
         retobj = extractReturn(out,op.result);
      }  

      log("Return value: "+retobj);
      return retobj;
   }

   /**
    * Resolves an alias name to its AliasDef on a cache miss. It searches from the first module in
    * the repository when one exists, otherwise from the repository root, and yields null when
    * nothing matches.
    */
   private class AliasCache extends Cache {       
      @Override
      protected Object fetch(Object key) {
         String aname = (String) key;

         AliasDef adef = null;                      
         Contained[] scont = null;
         // contents(dk_Module, true) lists module definitions; only the first one returned is
         // searched.
         Contained[] fcont = _rep.contents(DefinitionKind.dk_Module,true);

         Description desc = null;   

         if (fcont == null || fcont.length == 0) {
            log("No Module definition: " + aname);        
            // Depth -1 searches every nesting level below the starting container, and true
            // excludes inherited definitions.
            scont = _rep.lookup_name(aname,-1,DefinitionKind.dk_Alias,true); 

         } else {      
            ModuleDef mdef = ModuleDefHelper.narrow(fcont[0]);    
            scont = mdef.lookup_name(aname,-1,DefinitionKind.dk_Alias,true);           
         } 

         if (scont != null && scont.length > 0) {
            // When several definitions share the name, the first one returned is used.
            adef = AliasDefHelper.narrow(scont[0]);
         }

         return adef;
      }
   }

   
   /**
    * Returns the first operation whose name equals upcname ignoring case, or null when none does.
    * It searches the stored _idesc field, which both invoke methods set before calling it; calling
    * it while _idesc is still null throws NullPointerException.
    */
   public OperationDescription findMethod(String upcname, FullInterfaceDescription idesc) {

      OperationDescription retop = null;  

      for (int i = 0; i < _idesc.operations.length; i++) {
         if (upcname.equalsIgnoreCase(_idesc.operations[i].name)) {
            retop = _idesc.operations[i];
            break;
         }
      }

      return retop;
   }
   
   /**
    * Case-insensitive first-match search over the given description's attributes; for example
    * "Count" finds an attribute declared as count. A null result is turned by invoke into
    * CorbaMethodNotFoundException.
    */
   public AttributeDescription findAttr(String upcname, FullInterfaceDescription idesc) {
      AttributeDescription retattr = null;

      for (int i = 0; i < idesc.attributes.length; i++) {
         if (upcname.equalsIgnoreCase(idesc.attributes[i].name)) {
            retattr = idesc.attributes[i];
            break;
         }
      }
      return retattr;
   } 
   
   /**
    * The cache is created on first use and held per stub, so aliases resolve through this stub's
    * repository.
    */
   private AliasDef findAlias(String aname) {                                   
      if (_aliasCache == null) {
         _aliasCache = new AliasCache();
      }                               
      return (AliasDef)_aliasCache.get(aname);                             
   }

   private AliasCache _aliasCache = null;

   /**
    * Builds a request for op, adds each argument converted to its declared parameter type with the
    * matching in, out or inout flag, registers the operation's declared user exception types, and
    * sends it. Conversion and send failures are printed and wrapped in CorbaException. Exceptions
    * the server reports stay in the returned request for the caller to examine. args must have at
    * least as many entries as op has parameters.
    */
   public Request runOperation(OperationDescription op, Object[] args) {
            
      NVList arguments = null;
      
      ParameterDescription[] params = op.parameters;
      boolean hasReturn = false;

      Request request = null;
      // The request carries the operation name as the repository spells it, not as the caller
      // typed it.
      request = _serverHandle._request(op.name);

      if (op.result.kind().value() != TCKind._tk_void) {
         request.set_return_type(op.result);
         // Read by invoke to extract the return value.
         _hasReturn = true;   
      }   
           

      arguments = request.arguments();
      for (int j = 0; j < params.length; j++) {
         // Parameter modes are 0-based, argument flags start at ARG_IN (1).
         int argmode = params[j].mode.value() + 1;
             
         try {
            // Out and inout parameters are converted and sent in the same way, from the value that
            // invoke read from the page context.
            if(params[j].type.kind().value() == TCKind._tk_alias) {
                  
               arguments.add_value(params[j].name,
                  convertAlias(params[j].type.name(),args[j]),argmode);
            
            } else if (params[j].type.kind().value() == TCKind._tk_struct) {
                                        
               arguments.add_value(params[j].name,
                  convertStruct(params[j].type.name(),args[j]),argmode);
                  
            } else {
               arguments.add_value(params[j].name, insertArg(params[j].type,args[j]),
               argmode);   
            }  
         
         } catch (Exception e) {
            e.printStackTrace();
            throw new CorbaException(e);
         }   

      }

      // Registering the declared exception type codes lets the ORB decode a matching user
      // exception into the UnknownUserException that invoke reads from the environment.
      ExceptionDescription[] exceptions = op.exceptions;
      for (int i = 0; i < exceptions.length; i++) { 
         request.exceptions().add(exceptions[i].type);
      }

      try {
         // Only exceptions thrown by invoke itself are caught here; reported user exceptions stay
         // in the request.
         request.invoke();
      } catch (Exception e) {
         e.printStackTrace();
         throw new CorbaException(e);
      }
      
      return request;         
   }

   /**
    * Wraps one Java value into a new Any according to the kind of the type code, mostly by parsing
    * arg.toString(). Struct and alias kinds go through the repository. Null, void, any, TypeCode,
    * union, sequence and array kinds leave the Any empty, and any kind not listed logs and throws
    * CorbaParamErrorException.
    */
   private Any insertArg(TypeCode type, Object arg) throws CorbaException {
      Any any = _connector.getOrb().create_any();         
      char ch;
      double dd;
      float ff;
      int ii;
      short ss;
      boolean bool;   

      switch(type.kind().value())    {
          case TCKind._tk_null:
              break;
          case TCKind._tk_void:
              break;
          case TCKind._tk_short:
              // The int is cast to short, keeping its low 16 bits: 70000 becomes 4464.
              ss = (short)Cast._int(arg);
              any.insert_short(ss);
              break;
          case TCKind._tk_long:
              ii = Cast._int(arg.toString()); 
              any.insert_long(ii); 
              break;
          case TCKind._tk_ushort:
              // Parsed as a signed int and cast to short, so 40000 travels as the bit pattern of
              // -25536, which an unsigned short reads back as 40000.
              ss = (short)Integer.parseInt(arg.toString());
              any.insert_ushort(ss);
              break;
          case TCKind._tk_ulong:
              // parseInt accepts only the signed int range, so text above 2147483647 throws
              // NumberFormatException.
              ii = Integer.parseInt(arg.toString());
              any.insert_ulong(ii); 
              break;
          case TCKind._tk_float:
              // Only this case turns a parse failure into CorbaParamErrorException; the other
              // parse calls in this switch are not wrapped.
              try {
                 ff = Float.parseFloat(arg.toString());
                 any.insert_float(ff);
                 break;
              } catch (Exception e) {
                 e.printStackTrace();
                 throw new CorbaParamErrorException();
              }   
          case TCKind._tk_double:
              dd = Double.parseDouble(arg.toString());
              any.insert_double(dd);
              break;
          case TCKind._tk_boolean: 
              bool = Cast._boolean(arg.toString());
              any.insert_boolean(bool);
              break;
          case TCKind._tk_char:
              // Only the first character is sent; an empty string throws
              // StringIndexOutOfBoundsException.
              ch = arg.toString().charAt(0);
              any.insert_char(ch);
              break;
          case TCKind._tk_octet:
              any.insert_octet((byte)Cast._int(arg));
              break;
          case TCKind._tk_any:
              break;
          case TCKind._tk_TypeCode:
              break;
          case TCKind._tk_objref:
              // An object reference argument must be a CorbaProxy, whose underlying reference is
              // inserted; any other object fails with ClassCastException.
              any.insert_Object(((CorbaProxy)arg).getObjRef());
              
              break;
          case TCKind._tk_struct:
             try {
                 // The new Any is replaced by the one convertStruct builds, which is null when no
                 // struct of that name is found in the repository.
                 any = convertStruct(type.name(),arg);
                 
             } catch (Exception e) {
                 e.printStackTrace();
                 throw new CorbaException(e);
             }
             break;
          case TCKind._tk_union:
              break;
          case TCKind._tk_enum:
              // An enum argument is given as its ordinal number and inserted with long as its type
              // code.
              ii = Integer.parseInt(arg.toString());
              any.insert_long(ii);
              
              break;
          case TCKind._tk_string:
              any.insert_string(arg.toString());
              
              break;
          case TCKind._tk_sequence:
              break;
          case TCKind._tk_array:
              break;
          case TCKind._tk_alias:
             try {
                any = convertAlias(type.name(),arg);                   
             } catch (Exception e) {
                throw new CorbaParamErrorException();
             }   
             break;
          case TCKind._tk_longlong:
              // BigDecimal accepts decimal text such as 12.9, and longValue drops the fraction,
              // giving 12.
              any.insert_longlong(new BigDecimal(arg.toString()).longValue());
              break;
          case TCKind._tk_ulonglong:
              // Same conversion as longlong; the signed 64-bit result is sent as the unsigned bit
              // pattern.
              any.insert_ulonglong(new BigDecimal(arg.toString()).longValue());

              break;
          case TCKind._tk_wchar:
              ch = arg.toString().charAt(0);
              any.insert_wchar(ch);
              break;
          case TCKind._tk_wstring:
              any.insert_wstring(arg.toString());
              break;
          default:
              log("Invalid type");
              throw new CorbaParamErrorException();
        } 
        return any;



   }

   /**
    * Converts an Any to a Java value by kind, used for out and inout parameters. It recurses into
    * struct members (as a FastHashtable keyed by member name), sequence and array elements (as a
    * Vector), and aliases (read as the alias's original type from the repository). Kinds it does
    * not convert yield null, and kinds not listed log and throw CorbaParamErrorException.
    */
   private Object extractFromAny(Any any, TypeCode type) throws CorbaException {
        char ch;
        Object retobj = null;

        switch (type.kind().value()) {
          case TCKind._tk_null:
                  break;
          case TCKind._tk_void:
                  break;
          case TCKind._tk_short:
              retobj = new Short(any.extract_short());
              break;
          case TCKind._tk_long:
              retobj = new Integer(any.extract_long());
              break;

          case TCKind._tk_ushort:
              // Unsigned values keep their bit pattern in the signed Java type of the same width:
              // an unsigned short of 40000 comes back as Short -25536.
              retobj = new Short(any.extract_ushort());
              break;
          case TCKind._tk_ulong:
              retobj = new Integer(any.extract_ulong());
              break;
          case TCKind._tk_float:
              retobj = new Float(any.extract_float());
              break;

          case TCKind._tk_double:
              retobj = new Double(any.extract_double());
              break;
          case TCKind._tk_boolean: 
              // Booleans come back as the strings YES and FALSE, not as a Boolean.
              boolean bool = any.extract_boolean();
              String retstr = null;
              if (bool) {
                  retstr = "YES";
              } else {
                  retstr = "FALSE";
              }   
              retobj = retstr;
              break;
          case TCKind._tk_char:
              ch = any.extract_char();
              retobj = new Character(ch);
              break;
          case TCKind._tk_octet:
              retobj = new Byte(any.extract_octet());
              break;
          case TCKind._tk_any:
              break;
          case TCKind._tk_TypeCode:
              break;
          case TCKind._tk_objref:
              org.omg.CORBA.Object objref = any.extract_Object();
              // A returned object reference is wrapped in a new CorbaProxy on the same connector,
              // so it can be called in turn.
              retobj = new CorbaProxy(_connector,objref);
              
              break;
          case TCKind._tk_struct:
              FastHashtable h = new FastHashtable();            
              try {
                  // The Any's own type code is used rather than the type argument, so members are
                  // read with their actual types.
                  TypeCode tc = any.type();                  
                  DynAny dynany = _factory.create_dyn_any_from_type_code(tc);   
                  dynany.from_any(any);
                  DynStruct dynstruct = DynStructHelper.narrow(dynany);
                  NameValuePair NVPair[] = dynstruct.get_members();                  
                  for(int i = 0; i < NVPair.length; i++) {
                      // Each member recurses with its own type code, so nested structs become
                      // nested tables.
                      h.put(NVPair[i].id,extractFromAny(NVPair[i].value, NVPair[i].value.type()));
                  }
                  
              } catch (Exception e) {
                  e.printStackTrace();
                  throw new CorbaException(e);
              }
              retobj = h;

              break;
          case TCKind._tk_union:
              break;
          case TCKind._tk_enum:
              DynEnum de = null;
              int l = 0;
              try {
                  TypeCode tc = any.type();
                  DynAny dynany = _factory.create_dyn_any_from_type_code(tc);   
                  dynany.from_any(any);
                  // An enum comes back as its ordinal.
                  l = DynEnumHelper.narrow(dynany).get_as_ulong(); 
                  
              } catch (Exception e) {
                  e.printStackTrace();
                  throw new CorbaException(e);
              }   
              retobj = new Integer(l);
              break;
          case TCKind._tk_string:
              retobj = new String(any.extract_string());
              break;
          case TCKind._tk_sequence:
              Vector v = new Vector();    
              try {
                  TypeCode tc = any.type();
                  DynAny dynany = _factory.create_dyn_any_from_type_code(tc);        
                  dynany.from_any(any);
                  DynSequence dynseq =DynSequenceHelper.narrow(dynany); 
                  Any anylist[] = dynseq.get_elements();
                  for (int i = 0; i < anylist.length; i++) {
                     // Elements recurse with their own type codes; an empty sequence yields an
                     // empty Vector.
                     v.addElement(extractFromAny(anylist[i], anylist[i].type()));
                  }                     
                     
              } catch (Exception e) {
                  e.printStackTrace();
                  throw new CorbaException(e);
              } 

              retobj = v;
              break;
          case TCKind._tk_array:
              // Arrays also come back as a Vector, the same shape as sequences.
              Vector v2 = new Vector();
              try {
                  TypeCode tc = any.type();
                  DynAny dynany = _factory.create_dyn_any_from_type_code(tc);   
                  dynany.from_any(any);

                  DynArray dynarray =DynArrayHelper.narrow(dynany);   
                  Any anylist[] = dynarray.get_elements();   
                  
                  for (int i = 0; i < anylist.length; i++) {
                     v2.addElement(extractFromAny(anylist[i], anylist[i].type())); 
                  }

              } catch (Exception e) {
                  e.printStackTrace();
                  throw new CorbaException(e);
              }   

              retobj = v2;
              log("Return: "+retobj);
              break;
          case TCKind._tk_alias:
              try {
                  TypeCode al_type = any.type();

                  // The alias is resolved by name in the repository and the same Any is read again
                  // as the original type; if that fails, the error is printed and null is
                  // returned.
                  AliasDef adef = findAlias(type.name());
                  IDLType idlType = adef.original_type_def();
      
                  retobj = extractFromAny(any,idlType.type());      
                  
              } catch (Exception e) {
                  e.printStackTrace();
              }
              break;
          case TCKind._tk_longlong:
              retobj = new Long(any.extract_longlong());  
              break;
          case TCKind._tk_ulonglong:
              retobj = new Long(any.extract_ulonglong()); 
              break;
          case TCKind._tk_wchar:
              ch = any.extract_wchar();
              retobj = new Character(ch);
              break;
          case TCKind._tk_wstring:
              retobj = new String(any.extract_wstring());
              break;

          default:
              log("Invalid type");
              throw new CorbaParamErrorException();

        }

      return retobj;

   } 

   /**
    * Converts a result or a user exception the same way extractFromAny does, except that a failure
    * while reading a struct, enum, sequence, array, alias or exception is printed and the partly
    * filled or default value is returned. _tk_except is also handled, as a member table. False
    * booleans come back as the string NO.
    */
   private Object extractReturn(Any any, TypeCode type) throws CorbaException {

        char ch;
        Object retobj = null;

        switch (type.kind().value()) {
          case TCKind._tk_null:
                  break;
          case TCKind._tk_void:
                  break;
          case TCKind._tk_short:
              retobj = new Short(any.extract_short());
              break;
          case TCKind._tk_long:
              retobj = new Integer(any.extract_long());
              break;

          case TCKind._tk_ushort:
              retobj = new Short(any.extract_ushort());
              break;
          case TCKind._tk_ulong:
              retobj = new Integer(any.extract_ulong());
              break;
          case TCKind._tk_float:
              retobj = new Float(any.extract_float());
              break;

          case TCKind._tk_double:
              retobj = new Double(any.extract_double());
              break;
          case TCKind._tk_boolean: 
              boolean bool = any.extract_boolean();
              String retstr = null;
              if (bool) {
                  retstr = "YES";
              } else {
                  retstr = "NO";
              }   
              retobj = retstr;
              break;
          case TCKind._tk_char:
              ch = any.extract_char();
              retobj = new Character(ch);
              break;
          case TCKind._tk_octet:
              retobj = new Byte(any.extract_octet());
              break;
          case TCKind._tk_any:
              break;
          case TCKind._tk_TypeCode:
              break;
          case TCKind._tk_objref:
              org.omg.CORBA.Object objref = any.extract_Object();

              retobj = new CorbaProxy(_connector,objref);
              
              break;
          case TCKind._tk_struct:
              FastHashtable h = new FastHashtable();            
              try {               
                  TypeCode tc = any.type();                  
                  DynAny dynany = _factory.create_dyn_any_from_type_code(tc);   
                  dynany.from_any(any);
                  DynStruct dynstruct = DynStructHelper.narrow(dynany);
                  NameValuePair NVPair[] = dynstruct.get_members();                  
                  for(int i = 0; i < NVPair.length; i++) {
                      // Members recurse through extractReturn, so nested failures are printed and
                      // do not stop the outer struct.
                      h.put(NVPair[i].id,extractReturn(NVPair[i].value, NVPair[i].value.type()));
                  }
                  
              } catch (Exception e) {
                  e.printStackTrace();
              }
              retobj = h;

              break;
          case TCKind._tk_union:
              break;
          case TCKind._tk_enum:
              DynEnum de = null;
              int l = 0;
              try {
                  TypeCode tc = any.type();
                  DynAny dynany = _factory.create_dyn_any_from_type_code(tc);   
                  dynany.from_any(any);
                  de = DynEnumHelper.narrow(dynany);
                  l = de.get_as_ulong();
                  
              } catch (Exception e) {
                  e.printStackTrace();
              }   
              // If the enum cannot be read, l stays 0, so the result is Integer 0, the same value
              // as the first enumerator.
              retobj = new Integer(l);
              break;
          case TCKind._tk_string:
              retobj = new String(any.extract_string());
              break;
          case TCKind._tk_sequence:
              Vector v = new Vector();    
              try {
                  TypeCode tc = any.type();
                  DynAny dynany = _factory.create_dyn_any_from_type_code(tc);        
                  dynany.from_any(any);
                  DynSequence dynseq =DynSequenceHelper.narrow(dynany); 
                  Any anylist[] = dynseq.get_elements();
                  for (int i = 0; i < anylist.length; i++) {
                     v.addElement(extractReturn(anylist[i], anylist[i].type()));
                  }                     
                     
              } catch (Exception e) {
                  e.printStackTrace();
              } 

              retobj = v;
              
              break;
          case TCKind._tk_array:
              Vector v2 = new Vector();
              try {
                  TypeCode tc = any.type();
                  DynAny dynany = _factory.create_dyn_any_from_type_code(tc);   
                  dynany.from_any(any);

                  DynArray dynarray =DynArrayHelper.narrow(dynany);   
                  Any anylist[] = dynarray.get_elements();   
                  
                  for (int i = 0; i < anylist.length; i++) {
                     v2.addElement(extractReturn(anylist[i], anylist[i].type())); 
                  }

              } catch (Exception e) {
                  e.printStackTrace();
              }   

              retobj = v2;
              break;
          case TCKind._tk_alias:
              try {
                  TypeCode al_type = any.type();

                  AliasDef adef = findAlias(type.name());
                  IDLType idlType = adef.original_type_def();
      
                  retobj = extractReturn(any,idlType.type());      
                  
              } catch (Exception e) {
                  e.printStackTrace();
              }
              break;
          case TCKind._tk_except:
              // User exceptions are read member by member like a struct
              FastHashtable h2 = new FastHashtable();            
              try {                
                  TypeCode tc = any.type();                  
                  // DynStruct also covers exception values, so members are read the same way as
                  // for structs.
                  DynAny dynany = _factory.create_dyn_any_from_type_code(tc);   
                  dynany.from_any(any);
                  DynStruct dynstruct = DynStructHelper.narrow(dynany);
                  NameValuePair NVPair[] = dynstruct.get_members();
                  for(int i = 0; i < NVPair.length; i++) {
                      h2.put(NVPair[i].id,extractReturn(NVPair[i].value, NVPair[i].value.type()));
                  }
                  
              } catch (Exception e) {
                  e.printStackTrace();
              }

              retobj = h2; 
              break;
          case TCKind._tk_longlong:
              retobj = new Long(any.extract_longlong());  
              break;
          case TCKind._tk_ulonglong:
              retobj = new Long(any.extract_ulonglong());
              break;
          case TCKind._tk_wchar:
              ch = any.extract_wchar();
              retobj = new Character(ch);
              break;
          case TCKind._tk_wstring:
              retobj = new String(any.extract_wstring());
              break;

          default:
              log("Invalid type");
              throw new CorbaParamErrorException();

        }

      return retobj;
   
   }

   /**
    * Finds the struct definition named aname in the repository, searching the first module if
    * there is one and the repository root otherwise, and converts a Map argument into an Any
    * through structToAny. Returns null when no struct with that name is found.
    */
   private Any convertStruct(String aname, Object arg) throws CorbaException {
      Any retany = null;
      Any any = _connector.getOrb().create_any();         
      StructDef sdef = null;

      Contained[] scont = null;

      // Look for the struct inside the first module definition
      Contained[] fcont = _rep.contents(DefinitionKind.dk_Module,true);
      Description desc = null;

      if (fcont == null || fcont.length == 0) {
         log("No Module definition: " + aname);        
         // Depth -1 searches every nesting level, and true excludes inherited definitions.
         scont = _rep.lookup_name(aname,-1,DefinitionKind.dk_Struct,true); 

      } else {      
         ModuleDef mdef = ModuleDefHelper.narrow(fcont[0]);    
         scont = mdef.lookup_name(aname,-1,DefinitionKind.dk_Struct,true);           
      } 
          
      retany = null;
      if (scont != null && scont.length > 0) {
         // When several structs share the name, only the first is used.
         retany = structToAny(StructDefHelper.narrow(scont[0]),arg);         
      }
      
      return retany;

   }

   
   /**
    * Converts arg for an alias; aliases of other than a struct, sequence or array go through
    * insertArg. When a struct, sequence or array conversion fails, a message is logged and null
    * is returned.
    */
   private Any convertAlias(String aname, Object arg) throws CorbaException {
      Any any = _connector.getOrb().create_any();         
      Any retany = null;

      // The alias is resolved through the per-stub cache, and its original type then decides how
      // arg is converted.
      AliasDef adef = findAlias(aname);

      IDLType idlType = adef.original_type_def();
      Description desc = null;
      // Example: for typedef sequence<long> Longs the original kind is sequence, so a List
      // argument is built by sequenceToAny.
      switch (idlType.type().kind().value()) { 
         case TCKind._tk_struct:
             try {
                retany = structToAny(idlType,arg);
             } catch (Exception e) {
                e.printStackTrace();
                log("ConverAlias: Error while converting Struct");
             }   

             break;
         case TCKind._tk_sequence:
            try {               
               retany = sequenceToAny(idlType, arg);
               
            } catch (Exception e) {
               e.printStackTrace();
               log("ConvertAlias: Error while converting Sequence");
            }              
            break;
         case TCKind._tk_array:
            try {               
               retany = arrayToAny(idlType, arg);
               
            } catch (Exception e) {
               e.printStackTrace();
               log("ConvertAlias: Error while converting Array");
            }              
          
            break;
         default:
             // Aliases of simple types reuse insertArg with the original type code, so the Any
             // carries that type rather than the alias.
             retany = insertArg(idlType.type(), arg);
      }

      return retany;
   }

   /**
    * Builds a fixed-length array Any from a List. The list size must equal the IDL array length,
    * and each element becomes an Any through insertArg, or through a recursive call for nested
    * arrays. The DynArray is destroyed once its value has been taken. Any failure, including a
    * wrong length or a non-List argument, is logged and rethrown as CorbaException.
    */
   private Any arrayToAny(IDLType idlType, Object arg) throws CorbaException {
      int len = 0;
      int ii = 0;

      ArrayDef arrayDef = null;

      IDLType itype = idlType;

      try {
         List list = (List)arg;
         DynArray dyn = null;
         Any[] aa = null;
         if (itype.type().kind().value() == TCKind._tk_array) {
            arrayDef = ArrayDefHelper.narrow(itype);
            len = arrayDef.length();

            // Example: for long[3], a list of 2 or 4 elements is rejected.
            if (len != list.size()) {
               throw new CorbaParamErrorException();
            }    

            aa = new Any[len];
            ListIterator liter = list.listIterator();
            Object obj = null;     

            // Created from the array definition's own type code, so the DynArray already has
            // exactly len elements.
            DynAny dany = _factory.create_dyn_any_from_type_code(arrayDef.type());
            dyn = DynArrayHelper.narrow(dany);
            
            // The element type decides for each element whether to recurse, so a multi-dimensional
            // array is handled as an array of arrays.
            IDLType itype1 = arrayDef.element_type_def();                           

            for (int i = 0; i < len; i++) {
               aa[i] = _connector.getOrb().create_any();
               obj = liter.next();               

               if (itype1.type().kind().value() == TCKind._tk_array) {
                  aa[i] = arrayToAny(itype1,obj);              
               } else {
                  aa[i] = insertArg(itype1.type(),obj);                  
               }   
            }
         }
         dyn.set_elements(aa);              
         Any retany = dyn.to_any();
         // destroy frees the DynAny after to_any has copied its value out.
         dyn.destroy();
         return retany;

      } catch (Exception e) {
         log("Exception while processing array");      
         e.printStackTrace();   
         throw new CorbaException(e);   
      }   
   
   }

   /**
    * Narrows an alias's original type to a StructDef and delegates to the StructDef overload.
    */
   private Any structToAny(IDLType idlType, Object arg) throws CorbaException {
      StructDef sdef = StructDefHelper.narrow(idlType);          
      return structToAny(sdef,arg);   
   }
   
   /**
    * Fills each member from the Map entry that has the member's name, converting by the member's
    * kind, and returns the struct as an Any. Any exception, including a non-Map argument, is
    * printed and null is returned.
    */
   private Any structToAny(StructDef sdef, Object arg) throws CorbaException {
      
      Any retany = null;
      StructDef structDef = sdef;
      StructMember[] memlist = structDef.members();

      NameValuePair[] NVPair = new NameValuePair[memlist.length];
     
      try {
         Any any = null;
         Map map = (Map) arg;

         // Created from the definition's own type code, so its members match memlist in number and
         // order.
         DynAny dynany = _factory.create_dyn_any_from_type_code(structDef.type());
         DynStruct dynstruct = DynStructHelper.narrow(dynany);

         for (int i = 0; i < memlist.length; i++) {
            if (memlist[i].type.kind().value() == TCKind._tk_alias) {
               // A key missing from the map gives null here; for kinds that insertArg parses from
               // arg.toString(), such as string or double, the resulting exception makes this
               // method return null.
               NVPair[i] = new NameValuePair(memlist[i].name,
                  convertAlias(memlist[i].type.name(),map.get(memlist[i].name)));

            } else if (memlist[i].type.kind().value() == TCKind._tk_struct) {
               NVPair[i] = new NameValuePair(memlist[i].name,
                  convertStruct(memlist[i].type.name(),map.get(memlist[i].name)));

            } else {
               NVPair[i] = new NameValuePair(memlist[i].name,
                  insertArg(memlist[i].type,map.get(memlist[i].name)));
            }   

           
         }

         // set_members expects the pairs in the definition's member order, which the loop keeps by
         // filling NVPair at the same index as memlist.
         dynstruct.set_members(NVPair);
         retany = dynstruct.to_any();
         dynstruct.destroy();

      } catch (Exception e) {
         e.printStackTrace();
      }   

      return retany;   
   }

   /**
    * Builds a sequence Any from a List. It recurses into nested sequences, resolves aliased
    * element types through convertAlias, and passes other elements to insertArg.
    */
   private Any sequenceToAny(IDLType idlType, Object arg) throws CorbaException {
      int len = 0;
      int ii = 0;

      SequenceDef seqDef = null;

      IDLType itype = idlType;

      try {
         List list = (List)arg;
         DynSequence dyn = null;
         Any[] aa = null;
         if (itype.type().kind().value() == TCKind._tk_sequence) {
            seqDef = SequenceDefHelper.narrow(itype);
            int bound = seqDef.bound();

            // A bound of 0 means unbounded; otherwise up to bound elements are accepted. Example:
            // sequence<long,5> takes lists of 0 to 5 elements and rejects 6.
            if (bound == 0) {
               len = list.size();

            } else if (list.size() > bound) {
               throw new CorbaParamErrorException();

            } else {
               len = list.size();
            }    


            aa = new Any[len];
            ListIterator liter = list.listIterator();
            Object obj = null;     

            DynAny dany = _factory.create_dyn_any_from_type_code(seqDef.type());
            dyn = DynSequenceHelper.narrow(dany);
            
            IDLType itype1 = seqDef.element_type_def();                           

            for (int i = 0; i < len; i++) {
               obj = liter.next();               

               if (itype1.type().kind().value() == TCKind._tk_sequence) {
                  aa[i] = sequenceToAny(itype1,obj);    
          
               } else if (itype1.type().kind().value() == TCKind._tk_alias) {
                  // An aliased element is resolved by its alias name, so a sequence of a typedef'd
                  // struct is built through convertAlias.
                  aa[i] = convertAlias(itype1.type().name(),obj);
                  
               } else {
                  aa[i] = insertArg(itype1.type(),obj);                  
               }   
            }
         }
         dyn.set_length(len);
         dyn.set_elements(aa);                      
         Any retany = dyn.to_any();
         dyn.destroy();
         return retany;

      } catch (Exception e) {
         // Any failure, including a list longer than the bound or a non-List argument, is logged
         // and wrapped in CorbaException.
         log("Exception while processing sequence");      
         e.printStackTrace();   
         throw new CorbaException(e);   
      }  
   }

   /**
    * Writes to the server logger only when the runtime service's CORBA settings map has logging
    * set to true. The setting is read on every call, so a change takes effect at once. If the key
    * is absent, unboxing the null value throws NullPointerException.
    */
   private void log(String message) {
      boolean flag = false;
      RuntimeService rs = ServiceFactory.getRuntimeService();             
      Map m = rs.getCorba();
                  
      flag = (Boolean)m.get("logging");
      if (flag) _logger.info(message);
   }
}
