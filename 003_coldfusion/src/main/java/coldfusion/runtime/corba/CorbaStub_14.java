/*
 * Calls operations and reads or writes attributes on a remote CORBA object through the Dynamic
 * Invocation Interface, converting between runtime values and CORBA Any values. Both invoke
 * methods first fetch and cache the server's interface description, match the requested name
 * case-insensitively against its operations or attributes, and build a Request. Its arguments come
 * from insertArg, or from convertAlias and convertStruct for typedefs and structs. Those
 * converters look up type definitions in the Interface Repository and build structs, sequences and
 * arrays with DynAny objects from the factory obtained in the constructor. Results and OUT values
 * come back through extractReturn and extractFromAny, which turn structs into maps, sequences and
 * arrays into vectors, and object references into CorbaProxy instances.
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
import org.omg.CORBA.Repository;
import org.omg.CORBA.Request;
import org.omg.CORBA.SequenceDef;
import org.omg.CORBA.SequenceDefHelper;
import org.omg.CORBA.SequenceDefOperations;
import org.omg.CORBA.StructDef;
import org.omg.CORBA.StructDefHelper;
import org.omg.CORBA.StructDefOperations;
import org.omg.CORBA.StructMember;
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

public class CorbaStub_14
{
  /**
   * Remote object that every request is sent to; getObjRef also returns it.
   */
  private org.omg.CORBA.Object _serverHandle = null;
  private CorbaConnector _connector;
  /**
   * Interface Repository used to resolve struct and typedef names, taken from the connector.
   */
  private Repository _rep;
  /**
   * Set by runOperation when the operation has a non-void result, and read afterwards by the
   * page-context invoke to decide whether to extract a return value.
   */
  private boolean _hasReturn = false;
  /**
   * Builds the DynAny objects used to compose and take apart structs, sequences, arrays and enums.
   */
  private DynAnyFactory _factory = null;
  private boolean _logFlag = false;
  private Logger _logger;
  /**
   * Interface description fetched lazily on the first invoke and reused by every later call on
   * this stub, whichever invoke is used.
   */
  private FullInterfaceDescription _idesc = null;
  /**
   * Held per stub, so alias lookups are resolved through this stub's repository.
   */
  private AliasCache _aliasCache = null;

  /**
   * Resolves the ORB's DynAnyFactory initial reference up front. If that fails, the stub is not
   * created and the cause is wrapped in a CorbaException.
   */
  public CorbaStub_14(CorbaConnector conn, org.omg.CORBA.Object server)
    throws CorbaException
  {
    this._serverHandle = server;
    this._connector = conn;
    this._rep = this._connector.getRepository();
    this._logger = ServiceFactory.getLoggingService().getLogger("coldfusion.server");
    try
    {
      org.omg.CORBA.Object obj = this._connector.getOrb().resolve_initial_references("DynAnyFactory");
      this._factory = DynAnyFactoryHelper.narrow(obj);
    } catch (Exception e) {
      e.printStackTrace();
      throw new CorbaException(e);
    }
  }

  public org.omg.CORBA.Object getObjRef()
  {
    return this._serverHandle;
  }

  /**
   * Reads or writes the attribute whose name matches methodname, ignoring case. No arguments
   * issues the attribute's getter and returns its converted value, and one argument issues the
   * setter and returns null. For example, invoke("count", new Object[0]) on a long attribute Count
   * sends _get_Count and returns an Integer, while two or more arguments raise
   * CorbaParamErrorException.
   */
  public Object invoke(String methodname, Object[] args)
    throws NeoException
  {
    // A missing repository is fetched again from the connector, but this call still fails, so only
    // a later call can use it.
    if (this._rep == null) {
      this._rep = this._connector.getRepository();
      log("Repository is not set up correctly. Resetting");
      throw new CorbaIRErrorException();
    }

    if (this._factory == null) {
      log("Factory is not set up correctly. ");
    }
    if (this._idesc == null)
    {
      // The description is fetched once and cached in _idesc, where the operation invoke finds it
      // too.
      org.omg.CORBA.Object obj = this._serverHandle._get_interface_def();
      InterfaceDef idef = InterfaceDefHelper.narrow(obj);
      this._idesc = ((InterfaceDefOperations)idef).describe_interface();
    }

    AttributeDescription attr = findAttr(methodname, this._idesc);

    if (attr == null) {
      log("Attribute " + methodname + " was not found");
      throw new CorbaMethodNotFoundException();
    }
    log("Actual Attr Name: " + attr.name + " Passed name: " + methodname);

    boolean hasReturn = false;

    Request request = null;

    // No argument reads the attribute, one argument writes it
    if (args.length == 0) {
      // The _get_ and _set_ prefixes are the operation names CORBA uses for attribute accessors.
      request = this._serverHandle._request("_get_" + attr.name);
    } else if (args.length == 1) {
      request = this._serverHandle._request("_set_" + attr.name);
      // 1 is ARG_IN, the flag for a value sent to the server.
      int argmode = 1;
      NVList arguments = request.arguments();
      try {
        // Typedefs (kind 21) and structs (kind 15) are resolved through the repository by type
        // name, and everything else is converted directly. If conversion throws, the error is
        // raised and the setter is not sent.
        if (attr.type.kind().value() == 21) {
          arguments.add_value(attr.name, convertAlias(attr.type.name(), args[0]), argmode);
        }
        else if (attr.type.kind().value() == 15) {
          arguments.add_value(attr.name, convertStruct(attr.type.name(), args[0]), argmode);
        }
        else
          arguments.add_value(attr.name, insertArg(attr.type, args[0]), argmode);
      }
      catch (Exception e) {
        e.printStackTrace();
        throw new CorbaException(e);
      }
    } else {
      throw new CorbaParamErrorException();
    }
    // Only getters of non-void attributes expect a result; setters leave hasReturn false and
    // return null.
    if ((attr.type.kind().value() != 1) && (args.length == 0)) {
      request.set_return_type(attr.type);
      hasReturn = true;
    }

    request.invoke();
    Object retobj = null;
    if (hasReturn) {
      retobj = extractReturn(request.result().value(), attr.type);
    }

    return retobj;
  }

  /**
   * Calls the operation matching methodname, ignoring case. IN arguments are passed as given,
   * while an OUT or INOUT argument is the name of a page-context attribute: its current value is
   * sent and, after the call, the returned value is stored back under that name. The argument
   * count must equal the operation's parameter count, else CorbaParamErrorException is raised.
   */
  public Object invoke(String methodname, Object[] args, PageContext pagecontext)
    throws NeoException
  {
    if (this._rep == null) {
      this._rep = this._connector.getRepository();
      log("Repository is not set up correctly. Resetting");
      throw new CorbaIRErrorException();
    }

    // Unlike the attribute invoke, a missing factory fails here, because struct, sequence and
    // array conversion need it.
    if (this._factory == null) {
      log("Factory is not set up correctly. ");
      throw new CorbaFactoryException();
    }

    OperationDescription op = null;
    try {
      if (this._idesc == null)
      {
        org.omg.CORBA.Object obj = this._serverHandle._get_interface_def();
        InterfaceDef idef = InterfaceDefHelper.narrow(obj);
        this._idesc = ((InterfaceDefOperations)idef).describe_interface();
      }

      op = findMethod(methodname, this._idesc);
    } catch (Exception e) {
      throw new CorbaException(e);
    }
    if (op == null) {
      log("Operation " + methodname + " was not found in interface" + this._idesc.name);
      throw new CorbaMethodNotFoundException();
    }
    log("Actual Method Name: " + op.name + " Passed name: " + methodname);

    ParameterDescription[] params = op.parameters;
    if (params.length != args.length) {
      throw new CorbaParamErrorException();
    }
    Object[] argscopy = null;
    try {
      argscopy = new Object[args.length];
      // OUT and INOUT arguments are passed by name of a page attribute
      for (int k = 0; k < params.length; k++)
        if ((params[k].mode.value() == 1) || (params[k].mode.value() == 2))
        {
          // ParameterMode 1 is PARAM_OUT and 2 is PARAM_INOUT. findAttribute searches the page,
          // request, session and application scopes in turn, so an INOUT argument "total" sends
          // whatever "total" holds in the nearest scope; even a pure OUT parameter needs the
          // attribute to exist.
          Object val = pagecontext.findAttribute(args[k].toString());
          if (val == null) {
            throw new CorbaParamErrorException();
          }
          argscopy[k] = val;
        } else {
          argscopy[k] = args[k];
        }
    }
    catch (Exception e)
    {
      throw new CorbaException(e);
    }
    // argscopy holds the values actually sent, while args keeps the attribute names used below to
    // write OUT values back.
    Request request = runOperation(op, argscopy);

    request.exceptions();
    // With the DII, a server exception is recorded in the request's environment rather than thrown
    // from invoke, so it is checked here.
    Exception ex = request.env().exception();
    if (ex != null)
    {
      UnknownUserException userException = null;
      // A user exception arrives as an UnknownUserException whose Any holds the exception body;
      // extractReturn turns it into a map of its fields for CorbaUserException.
      if ((ex instanceof UnknownUserException)) {
        userException = (UnknownUserException)ex;
        Object obj = extractReturn(userException.except, userException.except.type());
        throw new CorbaUserException((Map)obj);
      }
      throw new CorbaException(ex);
    }

    NVList argsout = request.arguments();
    try
    {
      // Every parameter was added to the request, so the i-th NVList entry belongs to the i-th
      // parameter.
      for (int i = 0; i < params.length; i++) {
        if ((params[i].mode.value() == 1) || (params[i].mode.value() == 2)) {
          NamedValue nv = argsout.item(i);
          Object robj = extractFromAny(nv.value(), params[i].type);
          log("Out values: " + nv);
          // setAttribute without a scope writes page scope, so a value found earlier in another
          // scope is shadowed rather than replaced.
          pagecontext.setAttribute(args[i].toString(), robj);
        }
      }
    } catch (Bounds e) {
      e.printStackTrace();
    } catch (CorbaException e) {
      throw e;
    } catch (Exception e) {
      throw new CorbaException(e);
    }
    Object retobj = null;
    // runOperation sets _hasReturn when the operation's result is not void.
    if (this._hasReturn) {
      retobj = extractReturn(request.result().value(), op.result);
    }
    log("Return value: " + retobj);
    return retobj;
  }

  /**
   * Returns the first operation whose name equals upcname ignoring case, or null. It reads the
   * cached _idesc field, which must be set before the call, as invoke does.
   */
  public OperationDescription findMethod(String upcname, FullInterfaceDescription idesc)
  {
    OperationDescription retop = null;
    for (int i = 0; i < this._idesc.operations.length; i++)
      if (upcname.equalsIgnoreCase(this._idesc.operations[i].name)) {
        retop = this._idesc.operations[i];
        break;
      }
    return retop;
  }

  /**
   * Returns the first attribute in idesc whose name equals upcname ignoring case, or null if none
   * does; for example, "balance" matches an attribute named Balance.
   */
  public AttributeDescription findAttr(String upcname, FullInterfaceDescription idesc)
  {
    AttributeDescription retattr = null;

    for (int i = 0; i < idesc.attributes.length; i++)
      if (upcname.equalsIgnoreCase(idesc.attributes[i].name)) {
        retattr = idesc.attributes[i];
        break;
      }
    return retattr;
  }

  /**
   * Creates the cache on first use. Lookups are keyed by typedef name; AliasCache.fetch searches
   * the repository for that name and yields null when none matches.
   */
  private AliasDef findAlias(String aname)
  {
    if (_aliasCache == null) {
      _aliasCache = new AliasCache();
    }
    return (AliasDef)_aliasCache.get(aname);
  }

  /**
   * Builds and sends a DII request for op with one NVList entry per parameter, in declaration
   * order, and returns the request so the caller can read its environment, OUT values and result.
   * Any conversion or transport failure is printed and wrapped in a CorbaException.
   */
  public Request runOperation(OperationDescription op, Object[] args)
  {
    ParameterDescription[] params = op.parameters;
    boolean hasReturn = false;

    Request request = null;
    request = this._serverHandle._request(op.name);

    // tk_void (kind 1) has no result, so only other kinds get a return type and set the _hasReturn
    // flag.
    if (op.result.kind().value() != 1) {
      request.set_return_type(op.result);
      this._hasReturn = true;
    }

    NVList arguments = request.arguments();
    for (int j = 0; j < params.length; j++) {
      // ParameterMode value + 1 gives the ARG_IN / ARG_OUT / ARG_INOUT flag
      int argmode = params[j].mode.value() + 1;
      try {
        if (params[j].type.kind().value() == 21) {
          arguments.add_value(params[j].name, convertAlias(params[j].type.name(), args[j]), argmode);
        }
        else if (params[j].type.kind().value() == 15) {
          arguments.add_value(params[j].name, convertStruct(params[j].type.name(), args[j]), argmode);
        }
        else
          arguments.add_value(params[j].name, insertArg(params[j].type, args[j]), argmode);
      }
      catch (Exception e) {
        e.printStackTrace();
        throw new CorbaException(e);
      }
    }
    // Registers the operation's declared user exception types, so the ORB knows which ones the
    // call may raise.
    ExceptionDescription[] exceptions = op.exceptions;
    for (int i = 0; i < exceptions.length; i++) {
      request.exceptions().add(exceptions[i].type);
    }
    try
    {
      request.invoke();
    } catch (Exception e) {
      e.printStackTrace();
      throw new CorbaException(e);
    }

    return request;
  }

  /**
   * Wraps one runtime value in an Any for a TypeCode, parsing most values from their string form.
   * tk_null, tk_void, tk_any, tk_TypeCode, tk_union, tk_sequence and tk_array return the Any with
   * nothing inserted. tk_Principal, tk_longdouble and unlisted kinds raise
   * CorbaParamErrorException.
   */
  private Any insertArg(TypeCode type, Object arg) throws CorbaException
  {
    Any any = this._connector.getOrb().create_any();
    // Cases are TCKind values
    switch (type.kind().value()) {
    case 0:
    case 1:
    case 11:
    case 12:
    case 16:
    case 19:
    case 20:
      break;
    case 13:
    case 25:
    default:
      log("Invalid type");
      throw new CorbaParamErrorException();
    case 14:
      // tk_objref needs a CorbaProxy argument; any other type fails the cast.
      any.insert_Object(((CorbaProxy)arg).getObjRef());
      break;
    case 18:
      any.insert_string(arg.toString());
      break;
    case 2:
      short ss = (short)Cast._int(arg);
      any.insert_short(ss);
      break;
    case 3:
      int ii = Cast._int(arg.toString());
      any.insert_long(ii);
      break;
    case 6:
      try {
        float ff = Float.parseFloat(arg.toString());
        any.insert_float(ff);
      }
      catch (Exception e) {
        e.printStackTrace();
        throw new CorbaParamErrorException();
      }
      break;
    case 7:
      double dd = Double.parseDouble(arg.toString());
      any.insert_double(dd);
      break;
    case 8:
      boolean bool = Cast._boolean(arg.toString());
      any.insert_boolean(bool);
      break;
    case 9:
      // tk_char takes the first character of the string form, so "yes" sends 'y' and an empty
      // string throws StringIndexOutOfBoundsException.
      char ch = arg.toString().charAt(0);
      any.insert_char(ch);
      break;
    case 10:
      any.insert_octet((byte)Cast._int(arg));
      break;
    case 24:
      // BigDecimal accepts decimal text and longValue drops the fraction, so "12.9" sends 12.
      any.insert_ulonglong(new BigDecimal(arg.toString()).longValue());
      break;
    case 23:
      any.insert_longlong(new BigDecimal(arg.toString()).longValue());
      break;
    case 21:
      try {
        any = convertAlias(type.name(), arg);
      }
      catch (Exception e) {
        throw new CorbaParamErrorException();
      }
      break;
    case 27:
      any.insert_wstring(arg.toString());
      break;
    case 4:
      // tk_ushort is carried in a signed short with the same bits: "40000" parses to 40000 and
      // casts to -25536, which the receiver reads as 40000.
      ss = (short)Integer.parseInt(arg.toString());
      any.insert_ushort(ss);
      break;
    case 15:
      try {
        any = convertStruct(type.name(), arg);
      } catch (Exception e) {
        e.printStackTrace();
        throw new CorbaException(e);
      }
      break;
    case 26:
      ch = arg.toString().charAt(0);
      any.insert_wchar(ch);
      break;
    case 17:
      // tk_enum takes the argument as an integer ordinal and inserts it as a long.
      ii = Integer.parseInt(arg.toString());
      any.insert_long(ii);
      break;
    case 5:
      // tk_ulong goes through Integer.parseInt, so text above 2147483647 throws
      // NumberFormatException.
      ii = Integer.parseInt(arg.toString());
      any.insert_ulong(ii);
    }

    return any;
  }

  /**
   * Converts an OUT or INOUT value back to a runtime value for its TypeCode. Numbers and
   * characters become boxed wrappers, a boolean becomes "YES" or "FALSE", structs become
   * FastHashtable maps of member name to value, sequences and arrays become Vectors, and enums
   * become their ordinal as an Integer. Nested values recurse using each element Any's own
   * TypeCode. Kinds with no conversion return null.
   */
  private Object extractFromAny(Any any, TypeCode type)
    throws CorbaException
  {
    Object retobj = null;
    switch (type.kind().value()) {
    case 0: case 1: case 11: case 12: case 16:
      break;
    default:
      log("Invalid type");
      throw new CorbaParamErrorException();
    case 14:
      org.omg.CORBA.Object objref = any.extract_Object();
      retobj = new CorbaProxy(this._connector, objref);
      break;
    case 18:
      retobj = new String(any.extract_string());
      break;
    case 2:
      retobj = new Short(any.extract_short());
      break;
    case 3:
      retobj = new Integer(any.extract_long());
      break;
    case 6:
      retobj = new Float(any.extract_float());
      break;
    case 7:
      retobj = new Double(any.extract_double());
      break;
    case 8:
      boolean bool = any.extract_boolean();
      String retstr = null;
      if (bool)
        retstr = "YES";
      else {
        retstr = "FALSE";
      }
      retobj = retstr;
      break;
    case 9:
      retobj = new Character(any.extract_char());
      break;
    case 10:
      retobj = new Byte(any.extract_octet());
      break;
    case 23:
      retobj = new Long(any.extract_longlong());
      break;
    case 24:
      retobj = new Long(any.extract_ulonglong());
      break;
    case 27:
      retobj = new String(any.extract_wstring());
      break;
    case 4:
      retobj = new Short(any.extract_ushort());
      break;
    case 26:
      retobj = new Character(any.extract_wchar());
      break;
    case 5:
      retobj = new Integer(any.extract_ulong());
      break;
    case 15:
      FastHashtable h = new FastHashtable();
      try {
        DynStruct dynstruct;
        TypeCode tc = any.type();
        DynAny dynany = this._factory.create_dyn_any_from_type_code(tc);
        dynany.from_any(any);

        dynstruct = DynStructHelper.narrow(dynany);
        NameValuePair[] NVPair = dynstruct.get_members();
        for (int i = 0; i < NVPair.length; i++) {
          // Each member is converted by the TypeCode carried in its own Any, so an aliased member
          // reaches the tk_alias case below.
          h.put(NVPair[i].id, extractFromAny(NVPair[i].value, NVPair[i].value.type()));
        }
      }
      catch (Exception e) {
        e.printStackTrace();
        throw new CorbaException(e);
      }
      retobj = h;
      break;
    case 17:
      DynEnum de = null;
      int l = 0;
      try {
        TypeCode tc = any.type();
        DynAny dynany = this._factory.create_dyn_any_from_type_code(tc);
        dynany.from_any(any);
        de = DynEnumHelper.narrow(dynany);
        // get_as_ulong yields the enumerator's position; if decoding fails, the error is printed
        // and 0 is returned.
        l = de.get_as_ulong();
      } catch (Exception e) {
        e.printStackTrace();
      }
      retobj = new Integer(l);
      break;
    case 19:
      Vector v = new Vector();
      try {
        TypeCode tc = any.type();
        DynAny dynany = this._factory.create_dyn_any_from_type_code(tc);
        dynany.from_any(any);

        DynSequence dynseq = DynSequenceHelper.narrow(dynany);
        Any[] anylist = dynseq.get_elements();
        for (int i = 0; i < anylist.length; i++)
          v.addElement(extractFromAny(anylist[i], anylist[i].type()));
      }
      catch (Exception e) {
        e.printStackTrace();
        throw new CorbaException(e);
      }
      retobj = v;
      break;
    case 20:
      v = new Vector();
      try {
        TypeCode tc = any.type();
        DynAny dynany = this._factory.create_dyn_any_from_type_code(tc);
        dynany.from_any(any);

        DynArray dynarray = DynArrayHelper.narrow(dynany);
        Any[] anylist = dynarray.get_elements();
        for (int i = 0; i < anylist.length; i++)
          v.addElement(extractFromAny(anylist[i], anylist[i].type()));
      }
      catch (Exception e) {
        e.printStackTrace();
        throw new CorbaException(e);
      }
      retobj = v;
      log("Return: " + retobj);
      break;

    case 21:
      try {
        any.type();

        // A typedef is resolved to its original type in the repository and the same Any is
        // converted as that type. If resolution fails, the error is printed and null is returned.
        IDLType idlType = ((AliasDefOperations)findAlias(type.name())).original_type_def();
        retobj = extractFromAny(any, idlType.type());
      } catch (Exception e) {
        e.printStackTrace();
      }

    }

    return retobj;
  }

  /**
   * Converts a result or user-exception body like extractFromAny, but a boolean becomes "YES" or
   * "NO", and tk_except (kind 22) is taken apart into a map of its fields, which the
   * user-exception path in invoke relies on. Failures inside struct, exception, sequence, array
   * and alias conversion are printed, and the partly filled or null value is returned instead of
   * thrown.
   */
  private Object extractReturn(Any any, TypeCode type) throws CorbaException
  {
    Object retobj = null;
    switch (type.kind().value()) {
    case 0: case 1: case 11: case 12: case 16:
      break;
    default:
      log("Invalid type");
      throw new CorbaParamErrorException();
    case 14:
      org.omg.CORBA.Object objref = any.extract_Object();
      retobj = new CorbaProxy(this._connector, objref);
      break;
    case 18:
      retobj = new String(any.extract_string());
      break;
    case 2:
      retobj = new Short(any.extract_short());
      break;
    case 3:
      retobj = new Integer(any.extract_long());
      break;
    case 6:
      retobj = new Float(any.extract_float());
      break;
    case 7:
      retobj = new Double(any.extract_double());
      break;
    case 8:
      boolean bool = any.extract_boolean();
      String retstr = null;
      if (bool)
        retstr = "YES";
      else {
        retstr = "NO";
      }
      retobj = retstr;
      break;
    case 9:
      retobj = new Character(any.extract_char());
      break;
    case 10:
      retobj = new Byte(any.extract_octet());
      break;
    case 23:
      retobj = new Long(any.extract_longlong());
      break;
    case 24:
      retobj = new Long(any.extract_ulonglong());
      break;
    case 27:
      retobj = new String(any.extract_wstring());
      break;
    case 4:
      retobj = new Short(any.extract_ushort());
      break;
    case 26:
      retobj = new Character(any.extract_wchar());
      break;
    case 5:
      retobj = new Integer(any.extract_ulong());
      break;
    case 15:
      FastHashtable h = new FastHashtable();
      try {
        DynStruct dynstruct;
        TypeCode tc = any.type();
        DynAny dynany = this._factory.create_dyn_any_from_type_code(tc);
        dynany.from_any(any);

        dynstruct = DynStructHelper.narrow(dynany);
        NameValuePair[] NVPair = dynstruct.get_members();
        for (int i = 0; i < NVPair.length; i++) {
          h.put(NVPair[i].id, extractReturn(NVPair[i].value, NVPair[i].value.type()));
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      retobj = h;
      break;
    case 17:
      DynEnum de = null;
      int l = 0;
      try {
        TypeCode tc = any.type();
        DynAny dynany = this._factory.create_dyn_any_from_type_code(tc);
        dynany.from_any(any);
        de = DynEnumHelper.narrow(dynany);
        l = de.get_as_ulong();
      } catch (Exception e) {
        e.printStackTrace();
      }
      retobj = new Integer(l);
      break;
    case 22:
      // tk_except members are read through DynStruct the same way as a struct's.
      h = new FastHashtable();
      try {
        DynStruct dynstruct;
        TypeCode tc = any.type();
        DynAny dynany = this._factory.create_dyn_any_from_type_code(tc);
        dynany.from_any(any);

        dynstruct = DynStructHelper.narrow(dynany);
        NameValuePair[] NVPair = dynstruct.get_members();
        for (int i = 0; i < NVPair.length; i++) {
          h.put(NVPair[i].id, extractReturn(NVPair[i].value, NVPair[i].value.type()));
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      retobj = h;
      break;
    case 19:
      Vector v = new Vector();
      try {
        TypeCode tc = any.type();
        DynAny dynany = this._factory.create_dyn_any_from_type_code(tc);
        dynany.from_any(any);

        DynSequence dynseq = DynSequenceHelper.narrow(dynany);
        Any[] anylist = dynseq.get_elements();
        for (int i = 0; i < anylist.length; i++)
          v.addElement(extractReturn(anylist[i], anylist[i].type()));
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      retobj = v;
      break;
    case 20:
      v = new Vector();
      try {
        TypeCode tc = any.type();
        DynAny dynany = this._factory.create_dyn_any_from_type_code(tc);
        dynany.from_any(any);

        DynArray dynarray = DynArrayHelper.narrow(dynany);
        Any[] anylist = dynarray.get_elements();
        for (int i = 0; i < anylist.length; i++)
          v.addElement(extractReturn(anylist[i], anylist[i].type()));
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      retobj = v;
      break;

    case 21:
      try {
        any.type();

        IDLType idlType = ((AliasDefOperations)findAlias(type.name())).original_type_def();
        retobj = extractReturn(any, idlType.type());
      } catch (Exception e) {
        e.printStackTrace();
      }

    }

    return retobj;
  }

  /**
   * Finds the struct definition named aname and converts arg, a Map of member names to values,
   * through structToAny. Returns null when no such struct exists. Only the first module returned
   * by the repository is searched, or the repository itself when it has no modules.
   */
  private Any convertStruct(String aname, Object arg)
    throws CorbaException
  {
    this._connector.getOrb().create_any();
    StructDef sdef = null;
    Any retany = null;
    Contained[] fcont = null;
    Contained[] scont = null;

    fcont = ((ContainerOperations)this._rep).contents(DefinitionKind.dk_Module, true);
    Description desc = null;
    if (fcont == null || fcont.length == 0) {
      log("No Module definition: " + aname);
      // A levels value of -1 searches every nesting level below the container.
      scont = ((ContainerOperations)this._rep).lookup_name(aname, -1, DefinitionKind.dk_Struct, true);
    } else {
      ModuleDef mdef = ModuleDefHelper.narrow(fcont[0]);
      scont = ((ContainerOperations)mdef).lookup_name(aname, -1, DefinitionKind.dk_Struct, true);
    }
    retany = null;
    if (scont != null && scont.length > 0) {
      retany = structToAny(StructDefHelper.narrow(scont[0]), arg);
    }

    return retany;
  }

  /**
   * Typedefs of other than structs, sequences and arrays go through insertArg. On a struct,
   * sequence or array conversion failure, null is returned.
   */
  private Any convertAlias(String aname, Object arg) throws CorbaException {
    this._connector.getOrb().create_any();
    Any retany = null;
    // Resolves the typedef through the alias cache and dispatches on the kind of the type it
    // names; for example, a typedef of sequence<long> goes to sequenceToAny.
    AliasDef adef = findAlias(aname);
    IDLType idlType = ((AliasDefOperations)adef).original_type_def();
    Description desc = null;
    switch (idlType.type().kind().value()) {
    case 15:
      try {
        retany = structToAny(idlType, arg);
      } catch (Exception e) {
        e.printStackTrace();
        log("ConverAlias: Error while converting Struct");
      }
      break;
    case 19:
      try {
        retany = sequenceToAny(idlType, arg);
      } catch (Exception e) {
        e.printStackTrace();
        log("ConvertAlias: Error while converting Sequence");
      }
      break;
    case 20:
      try {
        retany = arrayToAny(idlType, arg);
      } catch (Exception e) {
        e.printStackTrace();
        log("ConvertAlias: Error while converting Array");
      }
      break;
    default:
      retany = insertArg(idlType.type(), arg);
    }

    return retany;
  }

  /**
   * Builds an array Any from a List whose size must equal the array's declared length exactly: a
   * long[3] typedef accepts a 3-element list and rejects 2. Nested arrays recurse, and other
   * element types go through insertArg. Every failure, including a non-List argument, is wrapped
   * in a CorbaException.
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
      if (itype.type().kind().value() == 20) {
        arrayDef = ArrayDefHelper.narrow(itype);
        len = ((ArrayDefOperations)arrayDef).length();
        if (len != list.size()) {
          throw new CorbaParamErrorException();
        }
        aa = new Any[len];
        ListIterator liter = list.listIterator();
        Object obj = null;
        DynAny dany = this._factory.create_dyn_any_from_type_code(((IDLTypeOperations)arrayDef).type());

        dyn = DynArrayHelper.narrow(dany);

        IDLType itype1 = ((ArrayDefOperations)arrayDef).element_type_def();

        for (int i = 0; i < len; i++) {
          aa[i] = this._connector.getOrb().create_any();

          obj = liter.next();
          if (itype1.type().kind().value() == 20)
            aa[i] = arrayToAny(itype1, obj);
          else {
            aa[i] = insertArg(itype1.type(), obj);
          }
        }
      }
      dyn.set_elements(aa);
      Any retany = dyn.to_any();

      // destroy releases the DynAny once to_any has copied its value out.
      dyn.destroy();
      return retany;
    }
    catch (Exception e) {
      log("Exception while processing array");
      e.printStackTrace();
      throw new CorbaException(e);
    }
  }

  /**
   * Narrows a typedef's original type to a struct definition, so the alias path can share
   * structToAny.
   */
  private Any structToAny(IDLType idlType, Object arg)
    throws CorbaException
  {
    StructDef sdef = StructDefHelper.narrow(idlType);
    return structToAny(sdef, arg);
  }

  /**
   * Fills a DynStruct from arg, a Map looked up by exact member name, converting each member by
   * its declared kind: typedefs through convertAlias, nested structs through convertStruct, others
   * through insertArg. A missing key passes null to the converter. On any failure the error is
   * printed and null is returned.
   */
  private Any structToAny(StructDef sdef, Object arg)
    throws CorbaException
  {
    Any retany = null;
    StructDef structDef = sdef;
    StructMember[] memlist = ((StructDefOperations)structDef).members();
    NameValuePair[] NVPair = new NameValuePair[memlist.length];
    try {
      Any any = null;
      Map map = (Map)arg;
      DynAny dynany = this._factory.create_dyn_any_from_type_code(((IDLTypeOperations)structDef).type());

      DynStruct dynstruct = DynStructHelper.narrow(dynany);
      for (int i = 0; i < memlist.length; i++) {
        if (memlist[i].type.kind().value() == 21)
          NVPair[i] = new NameValuePair(memlist[i].name, convertAlias(memlist[i].type.name(), map.get(memlist[i].name)));
        else if (memlist[i].type.kind().value() == 15)
          NVPair[i] = new NameValuePair(memlist[i].name, convertStruct(memlist[i].type.name(), map.get(memlist[i].name)));
        else {
          NVPair[i] = new NameValuePair(memlist[i].name, insertArg(memlist[i].type, map.get(memlist[i].name)));
        }
      }

      // set_members expects the pairs in declaration order, which the loop keeps by indexing
      // memlist.
      dynstruct.set_members(NVPair);
      retany = dynstruct.to_any();
      dynstruct.destroy();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return retany;
  }

  /**
   * Builds a sequence Any from a List. Nested sequences recurse, typedef elements go through
   * convertAlias, and others go through insertArg. Errors, including a non-List argument, are
   * wrapped in a CorbaException.
   */
  private Any sequenceToAny(IDLType idlType, Object arg)
    throws CorbaException
  {
    int len = 0;
    int ii = 0;

    SequenceDef seqDef = null;
    IDLType itype = idlType;
    try {
      List list = (List)arg;
      DynSequence dyn = null;
      Any[] aa = null;
      if (itype.type().kind().value() == 19) {
        seqDef = SequenceDefHelper.narrow(itype);

        // A bound of 0 means an unbounded sequence
        int bound = ((SequenceDefOperations)seqDef).bound();
        if (bound == 0) {
          len = list.size();
        } else {
          // A bounded sequence accepts up to its bound: with bound 5, a 3-element list sends 3
          // elements and a 6-element list is rejected.
          if (list.size() > bound)
            throw new CorbaParamErrorException();
          len = list.size();
        }
        aa = new Any[len];
        ListIterator liter = list.listIterator();
        Object obj = null;

        DynAny dany = this._factory.create_dyn_any_from_type_code(((IDLTypeOperations)seqDef).type());

        dyn = DynSequenceHelper.narrow(dany);

        IDLType itype1 = ((SequenceDefOperations)seqDef).element_type_def();
        for (int i = 0; i < len; i++) {
          obj = liter.next();

          if (itype1.type().kind().value() == 19)
            aa[i] = sequenceToAny(itype1, obj);
          else if (itype1.type().kind().value() == 21)
            aa[i] = convertAlias(itype1.type().name(), obj);
          else
            aa[i] = insertArg(itype1.type(), obj);
        }
      }
      dyn.set_length(len);

      dyn.set_elements(aa);
      Any retany = dyn.to_any();

      dyn.destroy();
      return retany;
    }
    catch (Exception e) {
      log("Exception while processing sequence");
      e.printStackTrace();
      throw new CorbaException(e);
    }
  }

  /**
   * Reads the CORBA logging setting on every call, so switching it takes effect for existing
   * stubs. Messages go to the coldfusion.server logger at info level.
   */
  private void log(String message)
  {
    boolean flag = false;

    RuntimeService runtimeService = ServiceFactory.getRuntimeService();

    Map corbaSettings = runtimeService.getCorba();

    flag = ((Boolean)corbaSettings.get("logging")).booleanValue();
    if (flag)
      this._logger.info(message);
  }

  /**
   * Cache of AliasDef lookups for this stub's repository, keyed by typedef name.
   */
  private class AliasCache extends Cache
  {
    private AliasCache()
    {
    }

    /**
     * Looks up a typedef named key the same way convertStruct looks up structs: in the first
     * module when there is one, otherwise in the repository, across all levels. Returns null when
     * nothing matches.
     */
    protected Object fetch(Object key)
    {
      String aname = (String)key;
      AliasDef adef = null;
      Contained[] scont = null;
      Contained[] fcont = ((ContainerOperations)CorbaStub_14.this._rep).contents(DefinitionKind.dk_Module, true);
      Description desc = null;
      if (fcont == null || fcont.length == 0) {
        CorbaStub_14.this.log("No Module definition: " + aname);
        scont = ((ContainerOperations)CorbaStub_14.this._rep).lookup_name(aname, -1, DefinitionKind.dk_Alias, true);
      } else {
        ModuleDef mdef = ModuleDefHelper.narrow(fcont[0]);
        scont = ((ContainerOperations)mdef).lookup_name(aname, -1, DefinitionKind.dk_Alias, true);
      }
      if (scont != null && scont.length > 0)
        adef = AliasDefHelper.narrow(scont[0]);
      return adef;
    }
  }
}
