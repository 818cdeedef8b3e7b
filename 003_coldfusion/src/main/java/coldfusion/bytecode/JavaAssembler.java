/*
 * Builds one JVM class file in memory with BCEL and returns its bytes. startClass creates the
 * ClassGen, its constant pool and instruction factory, and registers a static initializer and a
 * public no-argument constructor. startMethod and implementMethod register per-method state by
 * name, and setMethod picks the method that the opcode methods append to. The opcode methods
 * return InstructionHandles as plain Objects, which serve as jump targets, exception ranges and
 * line-number anchors. getBytes closes the initializer and constructor with RETURN, sizes each
 * method's stack and serializes the class. The static typeCache and the per-instance ITable reuse
 * Type and Instruction objects.
 */
package coldfusion.bytecode;

import coldfusion.util.WeakKeyCache;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.bcel.Constants;
import org.apache.bcel.classfile.ConstantPool;
import org.apache.bcel.classfile.Unknown;
import org.apache.bcel.generic.ANEWARRAY;
import org.apache.bcel.generic.ArrayType;
import org.apache.bcel.generic.BIPUSH;
import org.apache.bcel.generic.BasicType;
import org.apache.bcel.generic.BranchInstruction;
import org.apache.bcel.generic.ClassGen;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.FieldGen;
import org.apache.bcel.generic.FieldGenOrMethodGen;
import org.apache.bcel.generic.GOTO;
import org.apache.bcel.generic.IFEQ;
import org.apache.bcel.generic.IFGE;
import org.apache.bcel.generic.IFGT;
import org.apache.bcel.generic.IFLE;
import org.apache.bcel.generic.IFLT;
import org.apache.bcel.generic.IFNE;
import org.apache.bcel.generic.IF_ACMPEQ;
import org.apache.bcel.generic.IF_ACMPNE;
import org.apache.bcel.generic.IF_ICMPEQ;
import org.apache.bcel.generic.IF_ICMPLT;
import org.apache.bcel.generic.IF_ICMPNE;
import org.apache.bcel.generic.INVOKESPECIAL;
import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.InstructionConstants;
import org.apache.bcel.generic.InstructionFactory;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.InvokeInstruction;
import org.apache.bcel.generic.JSR;
import org.apache.bcel.generic.LDC;
import org.apache.bcel.generic.LDC2_W;
import org.apache.bcel.generic.LOOKUPSWITCH;
import org.apache.bcel.generic.LocalVariableGen;
import org.apache.bcel.generic.LocalVariableInstruction;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.NEWARRAY;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.generic.PUSH;
import org.apache.bcel.generic.RET;
import org.apache.bcel.generic.SIPUSH;
import org.apache.bcel.generic.TABLESWITCH;
import org.apache.bcel.generic.Type;
import org.apache.bcel.generic.Visitor;

public class JavaAssembler {

  // fields and methods that track the common things we need to know about the class
  private ClassGen cg;
  private ConstantPoolGen cp; // the constant pool for cg
  /**
   * Built from cg in startClass, so the instructions it makes refer to entries in this class's
   * constant pool.
   */
  private InstructionFactory factory;
  /**
   * Keyed by method name alone, so registering a second method with the same name replaces the
   * first, and getBytes then emits only the later one.
   */
  private Map/*<String,MethodState>*/ methodGens; // all method gen objects for cg
  private Map/*<String,FieldGen>*/ fieldGens; // all field gen objects for cg
  /**
   * Every opcode method appends to ms.il. It stays null until setMethod or implementMethod selects
   * a method, so emitting code before that throws NullPointerException.
   */
  private MethodState ms; // current method state (generator and locals)
  /**
   * cconst appends Class-field initializers here, and getBytes appends the final RETURN, so this
   * list gets no RETURN until the class is finished.
   */
  private InstructionList clinitIl; // holds the <clinit> instructions in case we need a static field
  /**
   * Starts as aload_0 followed by a call to the superclass no-argument constructor, so any code
   * added through setMethod("<init>") runs after the super call.
   */
  private InstructionList initIl; // the public no-argument constructor, registered as "<init>" so setMethod can add to it

  // useful type constants
  public static final Class voidClass = Void.TYPE;
  public static final Class doubleClass = Double.TYPE;
  public static final Class longClass = Long.TYPE;
  public static final Class booleanClass = Boolean.TYPE;
  public static final Class byteClass = Byte.TYPE;
  public static final Class shortClass = Short.TYPE;
  public static final Class charClass = Character.TYPE;
  public static final Class intClass = Integer.TYPE;
  public static final Class floatClass = Float.TYPE;
  /**
   * Each of these static finals is filled through class$ the first time the class is initialized.
   * The cached fields they test are declared further down without initializers, so static
   * initialization does not reset them afterwards.
   */
  public static final Class ClassClass = JavaAssembler.cachedClassClass == null ? (JavaAssembler.cachedClassClass = class$( "java.lang.Class" ) ) : JavaAssembler.cachedClassClass;
  public static final Class StringClass = JavaAssembler.cachedStringClass == null ? (JavaAssembler.cachedStringClass = class$( "java.lang.String" ) ) : JavaAssembler.cachedStringClass;
  public static final Class ThrowableClass = JavaAssembler.cachedThrowableClass == null ? (JavaAssembler.cachedThrowableClass = class$( "java.lang.Throwable" ) ) : JavaAssembler.cachedThrowableClass;
  
  /**
   * Name of the custom class attribute that setSourceModified adds to the constant pool.
   */
  public static final String SOURCE_MOD_TIME_ATTR = "com.macromedia.SourceModTime";

  // Access flags for generated fields and methods.
  public static final int ACC_PUBLIC = Constants.ACC_PUBLIC;
  public static final int ACC_PRIVATE = Constants.ACC_PRIVATE;
  public static final int ACC_PROTECTED = Constants.ACC_PROTECTED;
  public static final int ACC_STATIC = Constants.ACC_STATIC;
  public static final int ACC_FINAL = Constants.ACC_FINAL;

  public static final Class BigDecimalClass = java.math.BigDecimal.class;

  /**
   * Code generation shares static state (instruction tables, caches), so every assembler runs
   * while holding this lock.
   */
  public static final Object compileLock = new Object();

  // indirection table and preset instructions for the current ClassGen instance
  // Map<Method,InvokeInstruction>
  // Map<FieldGen,GetField>
  // Map<Field,GetField>
  // Map<Constructor,InvokeInstruction>
  // Map<Class,NewInstruction>
  // Map<Integer,BIPUSH>
  // Map<Long,LDC2_W>
  // Map<Double,LDC2_W>
  // Map<String,LDC>
  private ITable iTable = new ITable();

  /**
   * Maps each primitive class to its wrapper's static TYPE field, for example int.class to the
   * Integer TYPE field. cconst uses it so that pushing a primitive class becomes a getstatic of
   * that field.
   */
  private static final HashMap fieldTypeMap = new HashMap();

  static {
    // If any wrapper lacked a TYPE field, class initialization would fail here with
    // NoSuchFieldError.
    try {
      fieldTypeMap.put( voidClass, (JavaAssembler.cachedVoidClass == null ? (JavaAssembler.cachedVoidClass = class$( "java.lang.Void" ) ) : JavaAssembler.cachedVoidClass).getField( "TYPE" ) );
      fieldTypeMap.put( booleanClass, (JavaAssembler.cachedBooleanClass == null ? (JavaAssembler.cachedBooleanClass = class$( "java.lang.Boolean" ) ) : JavaAssembler.cachedBooleanClass).getField( "TYPE" ) );
      fieldTypeMap.put( byteClass, (JavaAssembler.cachedByteClass == null ? (JavaAssembler.cachedByteClass = class$( "java.lang.Byte" ) ) : JavaAssembler.cachedByteClass).getField( "TYPE" ) );
      fieldTypeMap.put( shortClass, (JavaAssembler.cachedShortClass == null ? (JavaAssembler.cachedShortClass = class$( "java.lang.Short" ) ) : JavaAssembler.cachedShortClass).getField( "TYPE" ) );
      fieldTypeMap.put( charClass, (JavaAssembler.cachedCharacterClass == null ? (JavaAssembler.cachedCharacterClass = class$( "java.lang.Character" ) ) : JavaAssembler.cachedCharacterClass).getField( "TYPE" ) );
      fieldTypeMap.put( intClass, (JavaAssembler.cachedIntegerClass == null ? (JavaAssembler.cachedIntegerClass = class$( "java.lang.Integer" ) ) : JavaAssembler.cachedIntegerClass).getField( "TYPE" ) );
      fieldTypeMap.put( longClass, (JavaAssembler.cachedLongClass == null ? (JavaAssembler.cachedLongClass = class$( "java.lang.Long" ) ) : JavaAssembler.cachedLongClass).getField( "TYPE" ) );
      fieldTypeMap.put( floatClass, (JavaAssembler.cachedFloatClass == null ? (JavaAssembler.cachedFloatClass = class$( "java.lang.Float" ) ) : JavaAssembler.cachedFloatClass).getField( "TYPE" ) );
      fieldTypeMap.put( doubleClass, (JavaAssembler.cachedDoubleClass == null ? (JavaAssembler.cachedDoubleClass = class$( "java.lang.Double" ) ) : JavaAssembler.cachedDoubleClass).getField( "TYPE" ) );
    } catch( NoSuchFieldException nsfe ) {
      throw new NoSuchFieldError( nsfe.getMessage() );
    }
  }

  /**
   * A pseudo-instruction with opcode 0 and length 0 whose dump writes nothing. A handle to it
   * marks a position without adding bytes, so branching to it lands on the next real instruction.
   * copy returns the same object because the instance carries no state.
   */
  private static class LabelInstruction extends Instruction {
    LabelInstruction() {
      super( (short)0, (short)0 );
    }

    public void accept( Visitor v ) {
    }

    public void dump( DataOutputStream out ) throws IOException {
    }

    public int consumeStack( ConstantPoolGen cpg ) {
      return 0;
    }

    public int produceStack( ConstantPoolGen cpg ) {
      return 0;
    }

    public String toString( boolean verbose ) {
      return "Label";
    }

    public Instruction copy() {
      return this;
    }
  }

  /**
   * One shared marker. Each label() call appends it again and gets a new handle around it.
   */
  private static final LabelInstruction LABEL = new LabelInstruction();
  /**
   * Static cache, shared by all assemblers, that turns a Class object or a type name into a BCEL
   * Type through convert.
   */
  private static final WeakKeyCache typeCache = new WeakKeyCache() {
    protected Object fetch( Object key ) {
      return convert( key );
    }

    // Primitives are matched first, by Class identity or by keyword name. Then come array classes,
    // runtime array names and source-style "X[]" names, and anything left becomes an ObjectType.
    private Type convert( Object type ) {
      if( type == voidClass || "void".equals( type ) )
        return Type.VOID;
      if( type == byteClass || "byte".equals( type ) )
        return Type.BYTE;
      if( type == shortClass || "short".equals( type ) )
        return Type.SHORT;
      if( type == intClass || "int".equals( type ) )
        return Type.INT;
      if( type == longClass || "long".equals( type ) )
        return Type.LONG;
      if( type == charClass || "char".equals( type ) )
        return Type.CHAR;
      if( type == floatClass || "float".equals( type ) )
        return Type.FLOAT;
      if( type == doubleClass || "double".equals( type ) )
        return Type.DOUBLE;
      if( type == booleanClass || "boolean".equals( type ) )
        return Type.BOOLEAN;
      // An array class adds one dimension around its converted component type, so int[][] becomes
      // an array of (array of int). This branch matters because Class.getName of an array class
      // yields a "[" name, which the startMethod overloads pass through.
      if( type instanceof Class && ((Class)type).isArray() )
        return new ArrayType( convert( ((Class)type).getComponentType() ), 1 );
      // A runtime array name such as "[Ljava.lang.String;" is read as a type signature.
      if( type instanceof String && ((String)type).startsWith( "[" ) )
        return Type.getType( ((String)type).replace( '.', '/' ) );
      // For a source-style name, the text before the first "[]" is converted and wrapped once. For
      // example, "java.lang.String[]" gives a one-dimensional array of ObjectType
      // java.lang.String.
      int index;
      if( type instanceof String && (index = (((String)type).indexOf( "[]" ))) != -1 )
        return new ArrayType( convert( ((String)type).substring( 0, index ) ), 1 );
      // Any remaining key is an object type named by the Class's name or by the string as given.
      return new ObjectType( type instanceof Class ? ((Class)type).getName() : (String)type );
    }
  };

  /**
   * Defaults the generated class to public final.
   */
  public void startClass( String className, Class superClass, Class[] interfaces, String sourceFilename ) {
    startClass( className, superClass, interfaces, sourceFilename, Constants.ACC_PUBLIC | Constants.ACC_FINAL );
  }

  /**
   * Replaces cg, cp, factory and both method and field maps, so it must run before any other
   * instance method, and calling it again starts a fresh class and drops the previous one's state.
   */
  public void startClass( String className, String superClass, String[] interfaces, String sourceFilename, int modifiers ) {
    // ACC_SUPER is added to whatever modifiers are passed. Interfaces are added one by one below,
    // and a null interface array simply adds none.
    cg = new ClassGen( className, superClass, sourceFilename, modifiers | Constants.ACC_SUPER, null );
    if( interfaces != null )
      for( int i=0;  i < interfaces.length;  i++ )
        cg.addInterface( interfaces[ i ] );

    cp = cg.getConstantPool(); // cg creates constant pool

    factory = new InstructionFactory( cg );

    methodGens = new HashMap();
    fieldGens = new HashMap();

    // prepare a static initializer block for possible class$ field initializers
    clinitIl = new InstructionList();
    // The static initializer is registered even if it never receives code. getBytes still closes
    // it with RETURN and emits it.
    MethodGen clinitMg = new MethodGen( Constants.ACC_STATIC, Type.VOID, Type.NO_ARGS, new String[ 0 ], "<clinit>", cg.getClassName(), clinitIl, cp );
    initMethod( clinitMg );
    initIl = new InstructionList();
    // The generated constructor calls superClass's no-argument <init>, so the superclass needs
    // such a constructor.
    initIl.append( InstructionConstants.THIS );
    initIl.append( factory.createInvoke( superClass, "<init>", Type.VOID, Type.NO_ARGS, Constants.INVOKESPECIAL ) );
    initMethod( new MethodGen( Constants.ACC_PUBLIC, Type.VOID, Type.NO_ARGS, new String[ 0 ], "<init>", cg.getClassName(), initIl, cp ) );
  }

  /**
   * Unlike the String overload, interfaces must be non-null here, because its length is read at
   * once.
   */
  public void startClass( String className, Class superClass, Class[] interfaces, String sourceFilename, int modifiers ) {
    String[] names = new String[interfaces.length];
    int len = names.length;
    for (int i = 0; i < len; i++)
    {
      names[i] = interfaces[i].getName();
    }

    startClass( className, superClass.getName(), names, sourceFilename, modifiers );
  }

  /**
   * Records the source modification time as a class attribute. The long value goes into the
   * constant pool, and the attribute body is that entry's two-byte index, high byte first. For
   * example, index 300 gives bytes 1 and 44.
   */
  public void setSourceModified( long modTime ) {
    int attrNameIndex = cp.addUtf8( SOURCE_MOD_TIME_ATTR );
    int modTimeIndex = cp.addLong(modTime); //add extra constant pool entry
    byte[] indexVals = new byte[2];
    indexVals[0] = (byte) (modTimeIndex >> 8);
    indexVals[1] = (byte) (modTimeIndex & 0xff);
    
    ConstantPool tempcp = cp.getConstantPool();
    // The attribute length is 2, matching indexVals.
    Unknown sourceMod = new Unknown( attrNameIndex, indexVals.length, indexVals, tempcp );

    cg.addAttribute( sourceMod );
  }

  /**
   * Delegates with no declared exceptions.
   */
  public Object startMethod( String methodName, Class[] argTypes, String[] argNames, Class returnType, int modifiers ) {                   
     return startMethod( methodName, argTypes, argNames, returnType, modifiers, new Class[ 0 ] );
  }

  /**
   * Creates the method with an empty instruction list and registers it, but does not make it
   * current; call setMethod with its name before emitting code. A null exceptionTypes is tolerated
   * by the loop condition. The returned MethodGen can be passed to invokespecial(Object).
   */
  public Object startMethod( String methodName, String[] argTypes, String[] argNames, String returnType, int modifiers, String[] exceptionTypes ) {
    MethodGen methodGen = new MethodGen( modifiers, getType( returnType ), getTypes( argTypes ), argNames, methodName, cg.getClassName(), new InstructionList(), cp );
    for( int i=0;  exceptionTypes != null && (i < exceptionTypes.length);  i++ )
      methodGen.addException( exceptionTypes[ i ] );
    initMethod( methodGen );
    return methodGen;
  }

  /**
   * argTypes and exceptionTypes must be non-null here. Each Class is converted to its name, and
   * typeCache turns the names back into Types; array names such as "[Ljava.lang.String;" go
   * through convert's "[" branch.
   */
  public Object startMethod( String methodName, Class[] argTypes, String[] argNames, Class returnType, int modifiers, Class[] exceptionTypes )
  {
    String[] argTypeNames = new String[argTypes.length];
    int len = argTypes.length;
    for (int i = 0; i < len; i++)
    {
      argTypeNames[i] = argTypes[i].getName();
    }

    String[] exTypeNames = new String[exceptionTypes.length];
    len = exTypeNames.length;
    for (int i = 0; i < len; i++)
    {
      exTypeNames[i] = exceptionTypes[i].getName();
    }

    return startMethod( methodName, argTypeNames, argNames, returnType.getName(), modifiers, exTypeNames );
  }

  /**
   * Returns the registered MethodGen. An unknown name makes the map lookup null, and reading .mg
   * then throws NullPointerException.
   */
  public Object findMethod( String methodName ) {
    return ((MethodState)methodGens.get( methodName )).mg;
  }

  /**
   * Defaults to final and not synchronized.
   */
  public void implementMethod( Method method, String[] argNames ) {
    implementMethod( method, argNames, true, false );
  }

  public void implementMethod( Method method, String[] argNames, boolean isFinal ) {
    implementMethod( method, argNames, isFinal, false );
  }

  /**
   * Like implementMethod(Method, String[]), but the generated method is final only when isFinal
   * is set (a component method that a subclass may override is not), and synchronized when
   * isSynchronized is set.
   */
  public void implementMethod( Method method, String[] argNames, boolean isFinal, boolean isSynchronized ) {
    // Overrides an existing method signature: the name, return type and parameter types come from
    // the reflected method, and argNames must match the parameter count one for one.
    String methodName = method.getName();
    Class returnType = method.getReturnType();
    Class[] argTypes = method.getParameterTypes();
    if( argTypes.length != argNames.length )
      throw new IllegalArgumentException( "argument name / type mismatch" );
    InstructionList il = new InstructionList();
    // Keeps the reflected modifiers except abstract. For example, a public abstract method with
    // the default flags becomes public final.
    int flags = (method.getModifiers() & ~Constants.ACC_ABSTRACT);
    if( isFinal )
      flags |= Constants.ACC_FINAL;
    if( isSynchronized )
      flags |= Constants.ACC_SYNCHRONIZED;
    MethodGen mg = new MethodGen( flags, getType( returnType ), getTypes( argTypes ), argNames, methodName, cg.getClassName(), il, cp );
    // Registers the method and makes it current at once; the previously current method name, which
    // setMethod returns, is discarded.
    initMethod( mg );
    setMethod( mg.getName() );
  }

  /**
   * Seeds the local map from the MethodGen's own locals, that is the receiver for instance methods
   * plus the named arguments, so findLocal can find an argument by the name it was declared with.
   */
  private void initMethod( MethodGen mg ) {
    String methodName = mg.getName();
    HashMap locals = new HashMap();
    LocalVariableGen[] lvs = mg.getLocalVariables();
    for( int i=0;  i < lvs.length;  i++ ) {
      LocalVariableGen local = lvs[ i ];
      locals.put( local.getName(), local );
    }
    MethodState ms = new MethodState( mg, locals );
    methodGens.put( methodName, ms );
  }

  /**
   * Status methods.
   */

  public String setMethod( String name ) {
    // Returns the previous method name so a caller can switch away and back, for example old =
    // setMethod("<clinit>") and later setMethod(old). An unknown name leaves ms null.
    String oldMethod = (this.ms != null ? this.ms.mg.getName() : null);
    this.ms = (MethodState)methodGens.get( name );
    return oldMethod;
  }

  public Object findLocal( String name ) {
    // Looks up the current method's locals only; returns null for a name not registered there.
    return ms.locals.get( name );
  }

  public Object createLocal( Class type ) {
    // Names the local after the current max-locals count. For an instance method with one int
    // argument, slot 0 holds the receiver and slot 1 the argument, so the new local is named "t2"
    // and takes slot 2. Long and double locals take two slots, so generated names can skip
    // numbers.
    return createLocal( type, "t" + ms.mg.getMaxLocals() );
  }

  public Object createLocal( Class ctype, String name ) {
    Type type = getType( ctype );
    // The new local gets the next free slot, and registering the same name twice points the map at
    // the newer one.
    LocalVariableGen local = ms.mg.addLocalVariable( name, type, null, null );
    ms.locals.put( name, local );
    return local;
  }

  /**
   * A null name becomes "t" plus the number of fields made here, for example "t2" after two
   * earlier fields. The Class fields made by cconst are not counted.
   */
  public Object createField( Class type, String name, int modifiers ) {
    if( name == null )
      name = "t" + fieldGens.size();
    FieldGen fg = new FieldGen( modifiers, getType( type ), name, cp );
    fieldGens.put( name, fg );
    // The field is added to the class at once, while the FieldGen is kept for later getstatic,
    // getfield, putfield and putstatic calls.
    cg.addField( fg.getField() );
    return fg;
  }

  /**
   * Finds only fields made by createField, not the Class fields made by cconst.
   */
  public Object findField( String name ) {
    return fieldGens.get( name );
  }

  /**
   * Closes the static initializer and constructor with RETURN here, so all of their code must
   * already be emitted. Each method then has its max stack computed and is added to the class.
   * Methods are added in HashMap order, not in registration order.
   */
  public byte[] getBytes() throws IOException {
    clinitIl.append( InstructionConstants.RETURN );
    initIl.append( InstructionConstants.RETURN );
    for( Iterator it = methodGens.values().iterator();  it.hasNext();  )
      try {
        MethodState ms = (MethodState)it.next();
        ms.mg.setMaxStack();
        cg.addMethod( ms.mg.getMethod() );
      } catch( ClassCastException ex ) {
      }
    return cg.getJavaClass().getBytes();
  }

  /**
   * Opcode methods.
   */

  public Object vreturn() {
    return ms.il.append( InstructionConstants.RETURN );
  }

  public Object areturn() {
    return ms.il.append( InstructionConstants.ARETURN );
  }

  public Object ireturn() {
    return ms.il.append( InstructionConstants.IRETURN );
  }

  /**
   * Picks the return opcode from the type, for example LRETURN for long, ARETURN for a reference
   * and RETURN for void.
   */
  public Object mreturn( Class type ) {
    return ms.il.append( InstructionFactory.createReturn( getType( type ) ) );
  }

  public Object mreturn( String type ) {
    return ms.il.append( InstructionFactory.createReturn( getType( type ) ) );
  }

  /**
   * Reuses a cached invoke instruction; ITable.invoke chooses the opcode.
   */
  public Object invoke( Method method ) {
      return ms.il.append(iTable.invoke(method));
  }

  /**
   * Builds the reference with signature ()V, so only a no-argument void method is matched.
   */
  public Object invokespecial( String className, String methodName ) {
    // only works for methods without arguments returning void
    String signature = Type.getMethodSignature( Type.VOID, new Type[ 0 ] );
    int index = cp.addMethodref( className, methodName, signature );
    Instruction i = new INVOKESPECIAL( index );
    return ms.il.append( i );
  }

  /**
   * Always emits INVOKESPECIAL, with the reference naming the method's declaring class.
   */
  public Object invokespecial( Method method ) {
    return ms.il.append( factory.createInvoke( method.getDeclaringClass().getName(), method.getName(), getType( method.getReturnType() ), getTypes( method.getParameterTypes() ), Constants.INVOKESPECIAL ) );
  }

  /**
   * Emits the call, then passes the return type to cast with void as target. For a void method the
   * two types are equal, so nothing more is appended. Returns the handle of the call.
   */
  public Object invokeVoid( Method method ) {
    Object label = invoke( method );
    cast( method.getReturnType(), voidClass );
    return label;
  }

  /**
   * Accepts a Constructor, a Method or a MethodGen from startMethod or findMethod; any other
   * object fails the MethodGen cast.
   */
  public Object invokespecial( Object method ) {
    if( method instanceof Constructor )
      return invokespecial( (Constructor)method );
    if( method instanceof Method )
      return invokespecial( (Method)method );
    MethodGen methodGen = (MethodGen)method;
    return ms.il.append( factory.createInvoke( methodGen.getClassName(), methodGen.getName(), methodGen.getReturnType(), methodGen.getArgumentTypes(), Constants.INVOKESPECIAL ) );
  }

  /**
   * Allocate an instance of the given class and duplicate the reference.
   * Returns the handle of the first appended instruction.
   */

  public Object newinstance( String className ) {
    // NEW followed by DUP leaves two references: the constructor call consumes one and the other
    // remains as the result.
    Object label = ms.il.append( factory.createNew( new ObjectType( className ) ) );
    ms.il.append( InstructionConstants.DUP );
    return label;
  }

  public Object newinstance( Class c ) {
    // Same as the String overload, but the NEW instruction is cached per class in iTable.
    Object label = ms.il.append( iTable.newinstance( c ) );
    ms.il.append( InstructionConstants.DUP );
    return label;
  }

  /**
   * Registers a handler for exType (null: any Throwable) over the code from tryStart to tryEnd,
   * whose code starts at handler (the store of the caught exception that the caller has already
   * emitted). afterLabel is the label after the whole construct: a range whose end is that label
   * is cut back to the instruction before it, so the handler never covers the code that follows
   * the construct.
   */
  public void addExceptionHandlers( Object tryStart, Object tryEnd, Class exType, Object handler, Object afterLabel ) {
    InstructionHandle start = (InstructionHandle)tryStart;
    InstructionHandle end = (InstructionHandle)tryEnd;
    // Example: if tryEnd is the after-construct label, the range ends at the instruction just
    // before it instead.
    if( afterLabel != null && end == afterLabel && end.getPrev() != null )
      end = end.getPrev();
    // A null exType gives a null catch type, which catches any throwable.
    ObjectType type = exType == null ? null : (ObjectType)getType( exType );
    ms.mg.addExceptionHandler( start, end, (InstructionHandle)handler, type );
  }

  /**
   * Creates a local of exType, or Throwable when exType is null. The store into that local is
   * appended now and becomes the handler entry point, so call this exactly where the handler code
   * begins. getType(null) yields null, which registers a catch-all handler.
   */
  public Object startCatch( Object tryStart, Object tryEnd, Class exType ) {
    Object exVar = createLocal( exType == null ? ThrowableClass : exType );
    ms.mg.addExceptionHandler( (InstructionHandle)tryStart, (InstructionHandle)tryEnd, (InstructionHandle)store( exVar ), (ObjectType)getType( exType ) );
    return exVar;
  }

  /**
   * Call a constructor.
   */

  public Object invokespecial( Constructor ctor ) {
      return ms.il.append(iTable.invoke(ctor));
  }

  /**
   * Duplicate the value on top of the stack.
   */
  public Object dup( Class type ) {
    // long and double occupy two stack slots, so they need DUP2.
    if( is2( type ) )
      return ms.il.append( InstructionConstants.DUP2 );
    else
      return ms.il.append( InstructionConstants.DUP );
  }

  public Object dup() {
    return ms.il.append( InstructionConstants.DUP );
  }

  public Object dup2() {
    return ms.il.append( InstructionConstants.DUP2 );
  }

  private boolean is2( Class type ) {
    return type == doubleClass || type == longClass;
  }

  /**
   * Push the specified constant operand (automatically selects
   * the correct opcode based on the type of the constant value).
   */

  public Object aconst( Object value ) {
    // The checks run in order. A Class goes to cconst. A String or null becomes LDC or
    // ACONST_NULL. Double, Long and Float use their own push overloads. Any other Number, such as
    // Integer or Short, is narrowed through intValue. A Character widens to the int overload, so
    // 'A' becomes BIPUSH 65.
    if( value instanceof Class )
      return cconst( (Class)value );
    if( value instanceof String || value == null )
      return ms.il.append( iTable.push( (String)value ) );
    if( value instanceof Double )
      return dconst( ((Double)value).doubleValue() );
    if( value instanceof Long )
      return ms.il.append( iTable.push( ((Long)value).longValue() ) );
    if( value instanceof Float )
      return ms.il.append( iTable.push( ((Float)value).floatValue() ) );
    if( value instanceof Number )
      return iconst( ((Number)value).intValue() );
    if( value instanceof Boolean )
      return zconst( ((Boolean)value).booleanValue() );
    if( value instanceof Character )
      return ms.il.append( iTable.push( ((Character)value).charValue() ) );
    // A local pushes its current value instead of a constant.
    if( value instanceof LocalVariableGen ) // a local (createLocal/findLocal) pushes its value
      return load( value );

    throw new UnsupportedOperationException( "cannot push a " + value );
  }

  /**
   * A primitive class is pushed as the wrapper's TYPE field through fieldTypeMap.
   */
  private Object cconst( Class value ) {
    if( value.isPrimitive() ) {
      Field field = (Field)fieldTypeMap.get( value );
      return ms.il.append( factory.createGetStatic( field.getDeclaringClass().getName(), field.getName(), getType( ClassClass ) ) );
    }
    // A reference class gets a static final Class field named after it, with dots replaced, for
    // example class$java$lang$String. The first request adds the field and appends
    // Class.forName(name) plus a putstatic to the static initializer; later requests reuse the
    // field. Every request emits a getstatic of that field.
    String name = "class$" + value.getName().replace( '.', '$' );
    org.apache.bcel.classfile.Field field = cg.containsField( name );
    if( field == null) {
      FieldGen fg = new FieldGen( Constants.ACC_STATIC | Constants.ACC_FINAL, getType( ClassClass ), name, cp );
      field = fg.getField();
      cg.addField( field );
      clinitIl.append( new PUSH( cp, value.getName() ) );
      clinitIl.append( factory.createInvoke( ClassClass.getName(), "forName", getType( ClassClass ), getTypes( new Class[] { StringClass } ), Constants.INVOKESTATIC ) );
      clinitIl.append( factory.createPutStatic( cg.getClassName(), fg.getName(), fg.getType() ) );
    }
    return ms.il.append( factory.createGetStatic( cg.getClassName(), name, getType( ClassClass ) ) );
  }

  /**
   * ITable.push chooses the shortest form of the int constant.
   */
  public Object iconst( int value ) {
    return ms.il.append( iTable.push( value ) );
  }

  public Object dconst( double value ) {
    return ms.il.append( iTable.push( value ) );
  }

  public Object zconst( boolean value ) {
    // true pushes 1 and false pushes 0.
    Instruction i = (value ? InstructionConstants.ICONST_1 : InstructionConstants.ICONST_0);
    return ms.il.append( i );
  }

  /**
   * Pop the contents of the stack and discard them.
   */

  public Object pop( Class type ) {
    if( is2( type ) )
      return ms.il.append( InstructionConstants.POP2 );
    else
      return ms.il.append( InstructionConstants.POP );
  }

  /**
   * Push the contents of a static variable onto the stack.
   */

  public Object getstatic( Object var ) {
    // A reflected Field is referenced through its declaring class, and a FieldGen through the
    // generated class.
    if( var instanceof Field ) {
      Field f = (Field)var;
      return ms.il.append( factory.createGetStatic( f.getDeclaringClass().getName(), f.getName(), getType( f.getType() ) ) );
    }
    if( var instanceof FieldGen ) {
      FieldGen f = (FieldGen)var;
      return ms.il.append( factory.createGetStatic( cg.getClassName(), f.getName(), f.getType() ) );
    }
    throw new UnsupportedOperationException( "can't load a " + (var == null ? null : var.getClass()) );
  }

  /**
   * Push the contents of a variable onto the stack.
   */

  public Object load( Object var ) {
    if( var instanceof LocalVariableGen ) {
      LocalVariableGen local = (LocalVariableGen)var;
      // The load opcode comes from the local's type, for example ILOAD for int and ALOAD for a
      // reference, using the local's slot index.
      return ms.il.append( InstructionFactory.createLoad( local.getType(), local.getIndex() ) );
    }
    throw new UnsupportedOperationException( "can't load a " + (var == null ? null : var.getClass()) );
  }

  /**
   * Push the contents of a static variable onto the stack.
   */

  public Object getstatic( String className, String fieldName, Class type ) {
    return ms.il.append( factory.createGetStatic( className, fieldName, getType( type ) ) );
  }

  /**
   * Push the contents of an instance field onto the stack.
   */

  public Object getfield( String fieldName, Class type ) {
    // The field reference names the generated class; the object reference must already be on the
    // stack.
    return ms.il.append( factory.createGetField( cg.getClassName(), fieldName, getType( type ) ) );
  }

  /**
   * Uses the cached GETFIELD from iTable for reflected fields or fields created here.
   */
  public Object getfield( Object var ) {
    if( var instanceof Field )
      return ms.il.append(  ( iTable.getfield( (Field)var ) ) );
    if( var instanceof FieldGen )
      return ms.il.append(  ( iTable.getfield( (FieldGen)var ) ) );
    throw new UnsupportedOperationException( "can't load a " + (var == null ? null : var.getClass()) );
  }

  /**
   * Pop the contents of the stack into a variable.
   */

  public Object store( Object var ) {
    if( var instanceof LocalVariableGen ) {
      LocalVariableGen local = (LocalVariableGen)var;
      // The handle returned here is what startCatch registers as the handler start.
      return ms.il.append( InstructionFactory.createStore( local.getType(), local.getIndex() ) );
    }
    if( var == null )
      throw new UnsupportedOperationException( "null var passed to store()" );
    throw new UnsupportedOperationException( "cant store a " + var.getClass() );
  }

  /**
   * Pop the stack into an instance field.
   */

  public Object putfield( Object var ) {
    // As with getstatic, a reflected Field uses its declaring class and a FieldGen uses the
    // generated class; the stack must hold the object reference and then the value.
    if( var instanceof Field ) {
      Field f = (Field)var;
      return ms.il.append( factory.createPutField( f.getDeclaringClass().getName(), f.getName(), getType( f.getType() ) ) );
    }
    if( var instanceof FieldGen ) {
      FieldGen f = (FieldGen)var;
      return ms.il.append( factory.createPutField( cg.getClassName(), f.getName(), f.getType() ) );
    }
    if( var == null )
      throw new UnsupportedOperationException( "null var passed to putfield()" );
    throw new UnsupportedOperationException( "cant use putfield with a " + var.getClass() );
  }

  /**
   * Pop the stack into a static field.
   */
  public Object putstatic( Object var ) {
    // Same dispatch as putfield, but for static fields, so no object reference is needed on the
    // stack.
    if( var instanceof Field ) {
      Field f = (Field)var;
      return ms.il.append( factory.createPutStatic( f.getDeclaringClass().getName(), f.getName(), getType( f.getType() ) ) );
    }
    if( var instanceof FieldGen ) {
      FieldGen f = (FieldGen)var;
      return ms.il.append( factory.createPutStatic( cg.getClassName(), f.getName(), f.getType() ) );
    }
    if( var == null )
      throw new UnsupportedOperationException( "null var passed to putstatic()" );
    throw new UnsupportedOperationException( "cant use putstatic with a " + var.getClass() );
  }

  /**
   * XOR operator. Pops the top two stack values and pushes
   * (a ^ b) back on the stack, as long for long/double types, else as int.
   */

  public Object xor( Class type ) {
    if( is2( type ) )
      return ms.il.append( InstructionConstants.LXOR );
    else
      return ms.il.append( InstructionConstants.IXOR );
  }

  /**
   * Utility method - generates (a ^ 1)!
   */

  public Object ixor1() {
    // Pushes 1 and XORs it with the value, which flips a 0/1 flag: 1 ^ 1 = 0 and 0 ^ 1 = 1.
    // Returns the handle of the pushed constant.
    Object label = ms.il.append( InstructionConstants.ICONST_1 );
    ms.il.append( InstructionConstants.IXOR );
    return label;
  }

  public Object ior() {
    return ms.il.append( InstructionConstants.IOR );
  }

  /**
   * Keeps only the lowest bit. For example, -1 & 1 = 1 and 0 & 1 = 0, which is how cast turns a
   * comparison result into a boolean.
   */
  public Object iand1() {
    Object label = ms.il.append( InstructionConstants.ICONST_1 );
    ms.il.append( InstructionConstants.IAND );
    return label;
  }

  /**
   * Pushes the shift count, then IUSHR. For example, -8 >>> 31 = 1.
   */
  public Object iushr( int nbits ) {
    Object label = iconst( nbits );
    ms.il.append( InstructionConstants.IUSHR );
    return label;
  }

  /**
   * Compares the top double with 0.0 and leaves -1, 0 or 1. DCMPL yields -1 for NaN while DCMPG
   * yields 1, which is the only difference between the l and g variants here.
   */
  public Object dcmpl0() {
    Object label = ms.il.append( InstructionConstants.DCONST_0 );
    ms.il.append( InstructionConstants.DCMPL );
    return label;
  }

  public Object dcmpl() {
    return ms.il.append( InstructionConstants.DCMPL );
  }

  public Object dcmpg() {
    return ms.il.append( InstructionConstants.DCMPG );
  }

  public Object dcmpg0() {
    Object label = ms.il.append( InstructionConstants.DCONST_0 );
    ms.il.append( InstructionConstants.DCMPG );
    return label;
  }

  /**
   * Same as dcmpl0, but for a float compared with 0.0f.
   */
  public Object fcmpl0() {
    Object label = ms.il.append( InstructionConstants.FCONST_0 );
    ms.il.append( InstructionConstants.FCMPL );
    return label;
  }

  /**
   * Treats the value as an Object and emits CHECKCAST to className; java.lang.Object itself needs
   * no check.
   */
  public void cast( String className ) {
    if( "java.lang.Object".equals( className ) )
      return;
    ms.il.append( factory.createCast( getType( "java.lang.Object" ), getType( className ) ) );
  }

  /**
   * Equal types emit nothing. Two primitives get a conversion opcode. Mixing a primitive with a
   * reference throws. A reference widening emits nothing, a narrowing emits CHECKCAST, and
   * unrelated classes throw.
   */
  public void cast( Class from, Class to ) {
    if( from.equals( to ) )
      return;
    if( from.isPrimitive() && to.isPrimitive() ) {
      // A primitive becomes a boolean by comparing it with zero and keeping bit 0 of the -1/0/1
      // result. For example, 2.5 gives 1 and 1 & 1 = 1; -3.0 gives -1 and -1 & 1 = 1; 0.0 gives 0.
      if( to == booleanClass )
        if( from == doubleClass ) {
          dcmpl0();
          iand1();
        }
        else if( from == floatClass ) {
          fcmpl0();
          iand1();
        }
        else if( from == longClass ) {
          // A long is first converted to float and compared with 0.0f; 5L becomes 5.0f, compares
          // as 1 and ends as 1.
          ms.il.append(InstructionConstants.L2F);
          fcmpl0();
          iand1();
        } else {
          // int, short, byte and char values take the same float route through I2F.
          ms.il.append(InstructionConstants.I2F);
          fcmpl0();
          iand1();
        }
      else
        ms.il.append( factory.createCast( getType( from ), getType( to ) ) );
    }
    else if( from.isPrimitive() || to.isPrimitive() )
      throw new UnsupportedOperationException( "cannot convert " + from.getName() + " to " + to.getName() );
    else if( to.isAssignableFrom( from ) ) {}
    else if( from.isAssignableFrom( to ) )
      ms.il.append( factory.createCast( getType( from ), getType( to ) ) );
    else
      throw new UnsupportedOperationException( "cannot convert " + from.getName() + " to " + to.getName() );
  }

  /**
   * If the handle is not a branch, the next instruction's branch is retargeted. This matches
   * handles from ificmpne and ifacmpne, which point at the constant pushed before the branch. Only
   * one instruction ahead is checked.
   */
  public void setTarget( Object label, Object target ) {
    InstructionHandle ih = (InstructionHandle)label;
    Instruction ins = ih.getInstruction();
    if( !(ins instanceof BranchInstruction) )
      ins = ih.getNext().getInstruction();
    ((BranchInstruction)ins).setTarget( (InstructionHandle)target );
  }

  /**
   * Jump to target opcode if the integer operand at stack top is not zero.
   */

  public Object ifne( Object target ) {
    BranchInstruction i = new IFNE( (InstructionHandle)target );
    return ms.il.append( i );
  }

  /**
   * Jump to target opcode if the integer operand at stack top is not equal to value.
   */

  public Object ificmpne( int value, Object target ) {
    // Comparing with 0 needs no push, so IFNE alone is used. Any other value is pushed first:
    // ificmpne(7, t) gives BIPUSH 7 then IF_ICMPNE, and returns the BIPUSH handle.
    if( value != 0 ) {
      Object label = iconst( value );
      BranchInstruction i = new IF_ICMPNE( (InstructionHandle)target );
      ms.il.append( i );
      return label;
    }
    else
      return ifne( target );
  }

  /**
   * Jump to target if the second int on the stack is less than the int at stack top.
   */
  public Object ificmplt( Object target ) {
    BranchInstruction i = new IF_ICMPLT( (InstructionHandle)target );
    return ms.il.append( i );
  }

  /**
   * Append a prepared load or store instruction, such as InstructionFactory.THIS.
   */
  public Object loadInstruction( LocalVariableInstruction instruction ) {
    return ms.il.append( instruction );
  }

  public Object ifacmpne( Object value, Object target ) {
    // Pushes value through aconst and returns that push's handle; aconst(null) pushes ACONST_NULL
    // for a null-reference test.
    Object label = aconst( value );
    BranchInstruction i = new IF_ACMPNE( (InstructionHandle)target );
    ms.il.append( i );
    return label;
  }

  /**
   * Jump to target opcode if the integer operand at stack top is equal to zero.
   */

  public Object ifeq( Object target ) {
    BranchInstruction i = new IFEQ( (InstructionHandle)target );
    return ms.il.append( i );
  }

  public Object iflt( Object target ) {
    BranchInstruction i = new IFLT( (InstructionHandle)target );
    return ms.il.append( i );
  }

  public Object ifle( Object target ) {
    BranchInstruction i = new IFLE( (InstructionHandle)target );
    return ms.il.append( i );
  }

  public Object ifgt( Object target ) {
    BranchInstruction i = new IFGT( (InstructionHandle)target );
    return ms.il.append( i );
  }

  public Object ifge( Object target ) {
    BranchInstruction i = new IFGE( (InstructionHandle)target );
    return ms.il.append( i );
  }

  /**
   * Jump to target opcode if the integer operand at stack top is equal to value.
   */

  public Object ificmpeq( int value, Object target ) {
    // Mirrors ificmpne: 0 uses IFEQ alone, and any other value is pushed before IF_ICMPEQ.
    if( value != 0 ) {
      Object label = iconst( value );
      BranchInstruction i = new IF_ICMPEQ( (InstructionHandle)target );
      ms.il.append( i );
      return label;
    }
    else
      return ifeq( target );
  }

  public Object ifacmpeq( Object value, Object target ) {
    // Unlike ifacmpne, returns the handle of the branch rather than that of the pushed constant.
    aconst( value );
    BranchInstruction i = new IF_ACMPEQ( (InstructionHandle)target );
    return ms.il.append( i );
  }

  public Object jmp( Object target ) {
    BranchInstruction i = new GOTO( (InstructionHandle)target );
    return ms.il.append( i );
  }

  public Object jsr( Object target ) {
    BranchInstruction i = new JSR( (InstructionHandle)target );
    return ms.il.append( i );
  }

  /**
   * The local's slot holds the return address that a JSR pushed and the subroutine stored.
   */
  public Object ret( Object retAddrVar ) {
    LocalVariableGen local = (LocalVariableGen)retAddrVar;
    Instruction i = new RET( local.getIndex() );
    return ms.il.append( i );
  }

  /**
   * Places a zero-length marker; setSwitchTargets later inserts the switch instruction right after
   * it.
   */
  public Object tableswitch()
  {
    return label();
  }

  /**
   * values[i] selects targets[i], and defaultTarget handles the rest. With no targets a
   * LOOKUPSWITCH is built, otherwise a TABLESWITCH. The instruction is inserted after the marker
   * rather than at the end of the list, so code emitted since tableswitch stays after it.
   */
  public void setSwitchTargets( Object label, int[] values, Object[] targets, Object defaultTarget ) {
    InstructionHandle switchHandle = (InstructionHandle)label;
    InstructionHandle endHandle = (InstructionHandle)defaultTarget;
    InstructionHandle[] targetHandles = new InstructionHandle[targets.length];
    for (int i=0; i < targets.length; i++)
      targetHandles[i] = (InstructionHandle) targets[i];

    Instruction o;
    if (targetHandles.length == 0)
      o = new LOOKUPSWITCH( values, targetHandles, endHandle );
    else
      o = new TABLESWITCH( values, targetHandles, endHandle );
    
    ms.il.append(switchHandle, (BranchInstruction)o );
  }

  /**
   * Gives a zero-byte position usable as a branch target, an exception range end or a line-number
   * anchor.
   */
  public Object label()
  {
    return ms.il.append( LABEL );
  }

  public Object athrow()
  {
    return ms.il.append( InstructionConstants.ATHROW );
  }

  /**
   * Add two numbers: ..., value1, value2 => ..., (value1 + value2)
   */

  public Object add( Class type ) {
    // Any type other than double, float or long, including null, uses the int opcode.
    if( type == doubleClass )
      return ms.il.append( InstructionConstants.DADD );
    if( type == floatClass )
      return ms.il.append( InstructionConstants.FADD );
    if( type == longClass )
      return ms.il.append( InstructionConstants.LADD );
    return ms.il.append( InstructionConstants.IADD );
  }

  public Object dadd() {
    return ms.il.append( InstructionConstants.DADD );
  }

  /**
   * Subtract two numbers: ..., value1, value2 => ..., (value1 - value2)
   */

  public Object sub( Class type ) {
    if( type == doubleClass )
      return ms.il.append( InstructionConstants.DSUB );
    if( type == floatClass )
      return ms.il.append( InstructionConstants.FSUB );
    if( type == longClass )
      return ms.il.append( InstructionConstants.LSUB );
    return ms.il.append( InstructionConstants.ISUB );
  }

  /**
   * Multiply two numbers: ..., value1, value2 => ..., (value1 * value2)
   */

  public Object mul( Class type ) {
    if( type == doubleClass )
      return ms.il.append( InstructionConstants.DMUL );
    if( type == floatClass )
      return ms.il.append( InstructionConstants.FMUL );
    if( type == longClass )
      return ms.il.append( InstructionConstants.LMUL );
    return ms.il.append( InstructionConstants.IMUL );
  }

  /**
   * Negate the top stack value: ..., value => ..., -value
   */

  public Object neg( Class type ) {
    if( type == doubleClass )
      return ms.il.append( InstructionConstants.DNEG );
    if( type == floatClass )
      return ms.il.append( InstructionConstants.FNEG );
    if( type == longClass )
      return ms.il.append( InstructionConstants.LNEG );
    return ms.il.append( InstructionConstants.INEG );
  }

  public Object ineg() {
    return ms.il.append( InstructionConstants.INEG );
  }

  /**
   * Array operations.
   */

  public Object newarray( Class componentType, int length ) {
    // Pushes the length, then NEWARRAY for a primitive component or ANEWARRAY with a class
    // constant for a reference component. Returns the handle of the length push.
    Object label = iconst( length );
    if( componentType.isPrimitive() ) {
      Instruction i = new NEWARRAY( (BasicType)getType( componentType ) );
      ms.il.append( i );
    } else {
      Instruction i = new ANEWARRAY( cp.addClass( (ObjectType)getType( componentType ) ) );
      ms.il.append( i );
    }
    return label;
  }

  /**
   * Store into array of references.
   */

  public Object aastore() {
    return ms.il.append( InstructionConstants.AASTORE );
  }

  /**
   * Convert a Class or a type name into its corresponding Type.
   */

  private Type getType( Class c ) {
    // A null Class maps to null, which addExceptionHandlers and startCatch turn into a catch-all
    // handler.
    if( c == null )
      return null;
    return (Type)typeCache.get( c );
  }

  private Type getType( String c ) {
    if( c == null )
      return null;
    return (Type)typeCache.get( c );
  }

  private Type[] getTypes( Class[] c ) {
    Type[] types = new Type[ c.length ];
    for( int i=0;  i < c.length;  i++ )
      types[ i ] = getType( c[ i ] );
    return types;
  }

  private Type[] getTypes( String[] c ) {
    Type[] types = new Type[ c.length ];
    for( int i=0;  i < c.length;  i++ )
      types[ i ] = getType( c[ i ] );
    return types;
  }

  /**
   * Reflection lookups that turn checked lookup exceptions into linkage errors.
   */

  public static Constructor getConstructor( Class c, Class[] argTypes ) {
    // Finds only public constructors, turning a missing one into NoSuchMethodError.
    try {
      return c.getConstructor( argTypes );
    } catch( NoSuchMethodException e ) {
      throw new NoSuchMethodError( e.getMessage() );
    }
  }

  /**
   * getMethod finds public methods, including inherited ones; a match that is not static throws
   * IllegalStateException.
   */
  public static Method getStaticMethod( Class c, String name, Class[] argTypes ) {
    try {
      Method m = c.getMethod( name, argTypes );
      if( !Modifier.isStatic( m.getModifiers() ) )
        throw new IllegalStateException( "expected " + m + " to be static" );
      return m;
    } catch( NoSuchMethodException e ) {
      throw new NoSuchMethodError( e.getMessage() );
    }
  }

  /**
   * Also public and inherited lookup, but the match must not be static. The error names only the
   * class and method, not the argument types.
   */
  public static Method getInstanceMethod( Class c, String name, Class[] argTypes ) {
    try {
      Method m = c.getMethod( name, argTypes );
      if( Modifier.isStatic( m.getModifiers() ) )
        throw new IllegalStateException( "did not expect " + m + " to be static" );
      return m;
    } catch( NoSuchMethodException e ) {
      throw new NoSuchMethodError( c.getName() + "." + name + "()" );
    }
  }

  /**
   * getDeclaredMethod finds a method of any access, but only one declared on c itself; a static
   * match is rejected.
   */
  public static Method getDeclaredMethod( Class c, String name, Class[] argTypes ) {
    try {
      Method m = c.getDeclaredMethod( name, argTypes );
      if( Modifier.isStatic( m.getModifiers() ) )
        throw new IllegalStateException( "did not expect " + m + " to be static" );
      return m;
    } catch( NoSuchMethodException e ) {
      throw new NoSuchMethodError( c.getName() + "." + name + "()" );
    }
  }

  /**
   * Searches only c's own fields, of any access, and rejects a static one.
   */
  public static Field getDeclaredField( Class c, String name ) {
    try {
      Field f = c.getDeclaredField( name );
      if( Modifier.isStatic( f.getModifiers() ) )
        throw new IllegalStateException( "did not expect " + f + " to be static" );
      return f;
    } catch( NoSuchFieldException e ) {
      throw new NoSuchFieldError( e.getMessage() );
    }
  }

  /**
   * Searches public fields, including inherited ones, and rejects a static one.
   */
  public static Field getInstanceField( Class c, String name ) {
    try {
      Field f = c.getField( name );
      if( Modifier.isStatic( f.getModifiers() ) )
        throw new IllegalStateException( "did not expect " + f + " to be static" );
      return f;
    } catch( NoSuchFieldException e ) {
      throw new NoSuchFieldError( e.getMessage() );
    }
  }

  /**
   * Searches public fields, including inherited ones, and requires the field to be static.
   */
  public static Field getStaticField( Class c, String name ) {
    try {
      Field f = c.getField( name );
      if( !Modifier.isStatic( f.getModifiers() ) )
        throw new IllegalStateException( "expected " + f + " to be static" );
      return f;
    } catch( NoSuchFieldException e ) {
      throw new NoSuchFieldError( e.getMessage() );
    }
  }

  /**
   * Per-assembler map from reflected members, FieldGens and boxed constants to prepared
   * instructions, so repeated requests reuse one instruction and its constant-pool entry. Keys of
   * different boxed types stay apart because equals compares types: Integer 100 and Long 100 are
   * separate entries.
   */
  private class ITable extends HashMap {
    /**
     * Caches the NEW instruction per class.
     */
    Instruction newinstance( Class c ) {
      Instruction ins = (Instruction)get( c );
      if( ins == null ) {
        ins = factory.createNew( (ObjectType)getType( c ) );
        put( c, ins );
      }
      return ins;
    }

    /**
     * Constructors are invoked as <init> with void return through INVOKESPECIAL.
     */
    Instruction invoke( Constructor ctor ) {
      Instruction ins = (Instruction)get( ctor );
      if( ins == null ) {
        Class[] paramTypes = ctor.getParameterTypes();
        Class declaringClass = ctor.getDeclaringClass();
        ins = factory.createInvoke( declaringClass.getName(), "<init>", Type.VOID, getTypes( paramTypes ), Constants.INVOKESPECIAL );
        put( ctor, ins );
      }
      return ins;
    }

    /**
     * Static methods get INVOKESTATIC, private ones INVOKESPECIAL, interface methods
     * INVOKEINTERFACE, and the rest INVOKEVIRTUAL, each naming the declaring class.
     */
    Instruction invoke( Method method ) {
      InvokeInstruction ins = (InvokeInstruction)get( method );
      if( ins == null ) {
        Class declaringClass = method.getDeclaringClass();
        if( Modifier.isStatic( method.getModifiers() ) )
          ins = factory.createInvoke( declaringClass.getName(), method.getName(), getType( method.getReturnType() ), getTypes( method.getParameterTypes() ), Constants.INVOKESTATIC );
        else if( Modifier.isPrivate( method.getModifiers() ) )
          ins = factory.createInvoke( declaringClass.getName(), method.getName(), getType( method.getReturnType() ), getTypes( method.getParameterTypes() ), Constants.INVOKESPECIAL );
        else if( declaringClass.isInterface() )
          ins = factory.createInvoke( declaringClass.getName(), method.getName(), getType( method.getReturnType() ), getTypes( method.getParameterTypes() ), Constants.INVOKEINTERFACE );
        else
          ins = factory.createInvoke( declaringClass.getName(), method.getName(), getType( method.getReturnType() ), getTypes( method.getParameterTypes() ), Constants.INVOKEVIRTUAL );
        put( method, ins );
      }
      return ins;
    }

    /**
     * Both getfield overloads key the cache by the field object itself.
     */
    Instruction getfield( Field f ) {
      Instruction ins = (Instruction)get( f );
      if( ins == null ) {
        ins = factory.createGetField( f.getDeclaringClass().getName(), f.getName(), getType( f.getType() ) );
        put( f, ins );
      }
      return ins;
    }

    Instruction getfield( FieldGen fg ) {
      Instruction ins = (Instruction)get( fg );
      if( ins == null ) {
        ins = factory.createGetField( cg.getClassName(), fg.getName(), fg.getType() );
        put( fg, ins );
      }
      return ins;
    }

    /**
     * -1 to 5 use the single-byte ICONST forms. Other values from -128 to 127 use BIPUSH, up to
     * plus or minus 32768 SIPUSH, and beyond that LDC. For example, 100 gives BIPUSH, 1000 gives
     * SIPUSH and 70000 gives LDC with an int pool entry.
     */
    Instruction push( int v ) {
      switch( v ) {
        case -1   : return InstructionConstants.ICONST_M1;
        case 0    : return InstructionConstants.ICONST_0;
        case 1    : return InstructionConstants.ICONST_1;
        case 2    : return InstructionConstants.ICONST_2;
        case 3    : return InstructionConstants.ICONST_3;
        case 4    : return InstructionConstants.ICONST_4;
        case 5    : return InstructionConstants.ICONST_5;
      }

      Instruction o;
      Integer value = new Integer( v );
      if( (o = (Instruction)get( value )) == null ) {
        if( v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE )
          o = new BIPUSH( (byte)v );
        else if( v >= Short.MIN_VALUE && v <= Short.MAX_VALUE )
          o = new SIPUSH( (short)v );
        else
          o = new LDC( cp.addInteger( v ) );
        put( value, o );
      }
      return o;
    }

    /**
     * 0 and 1 have dedicated opcodes; any other double is loaded with LDC2_W from a double pool
     * entry.
     */
    Instruction push( double v ) {
      if( v == 0 )
        return InstructionConstants.DCONST_0;
      if( v == 1 )
        return InstructionConstants.DCONST_1;
      Double value = new Double( v );
      Object o = (Instruction)get( value );
      if( o == null ) {
        o = new LDC2_W( cp.addDouble( v ) );
        put( value, o );
      }
      return (Instruction)o;
    }

    /**
     * Same scheme as doubles: LCONST_0 or LCONST_1, else LDC2_W with a long pool entry.
     */
    Instruction push( long v ) {
      if( v == 0 )
        return InstructionConstants.LCONST_0;
      if( v == 1 )
        return InstructionConstants.LCONST_1;
      Long value = new Long( v );
      Object o = (Instruction)get( value );
      if( o == null ) {
        o = new LDC2_W( cp.addLong( v ) );
        put( value, o );
      }
      return (Instruction)o;
    }

    /**
     * FCONST_0 or FCONST_1, else LDC with a float pool entry.
     */
    Instruction push( float v ) {
      if( v == 0 )
        return InstructionConstants.FCONST_0;
      if( v == 1 )
        return InstructionConstants.FCONST_1;
      Float value = new Float( v );
      Object o = (Instruction)get( value );
      if( o == null ) {
        o = new LDC( cp.addFloat( v ) );
        put( value, o );
      }
      return (Instruction)o;
    }

    /**
     * null pushes ACONST_NULL; any other string is loaded with LDC from a string pool entry.
     */
    Instruction push( String value ) {
      if( value == null )
        return InstructionConstants.ACONST_NULL;
      Object o = (Instruction)get( value );
      if( o == null )
        o = new LDC( cp.addString( value ) );
      return (Instruction)o;
    }
  }

  /**
   * A null label throws NullPointerException; a line of zero or less is ignored.
   */
  public void addLineNumber( Object label, int line ) {
    if( label == null )
      throw new NullPointerException();
    if( line > 0 )
      ms.mg.addLineNumber( (InstructionHandle)label, line );
  }

  /**
   * il is the same list the MethodGen holds, so appending through ms.il adds code to that method.
   */
  private static class MethodState {
    MethodGen mg;
    Map locals; // Map<String,LocalVariableGen>
    InstructionList il;

    public MethodState( MethodGen mg, Map locals ) {
      this.mg = mg;
      this.locals = locals;
      this.il = mg.getInstructionList();
    }
  }

  // loads a class by name, turning a missing class into a linkage error
  static Class class$( String className ) {
    try {
      return Class.forName( className );
    } catch( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

  /**
   * These caches have no initializers, so they keep the values that class$ stored while the
   * earlier static finals were being initialized.
   */
  static Class cachedClassClass;
  static Class cachedStringClass;
  static Class cachedThrowableClass;

  static Class cachedVoidClass;
  static Class cachedBooleanClass;
  static Class cachedByteClass;
  static Class cachedShortClass;
  static Class cachedCharacterClass;
  static Class cachedIntegerClass;
  static Class cachedLongClass;
  static Class cachedFloatClass;
  static Class cachedDoubleClass;

  /**
   * Declared last, so ClassClass and StringClass are already set when static initialization
   * reaches it. getStaticMethod confirms that forName is static.
   */
  public static final Method classForName = getStaticMethod( ClassClass, "forName", new Class[] { StringClass } );
}
