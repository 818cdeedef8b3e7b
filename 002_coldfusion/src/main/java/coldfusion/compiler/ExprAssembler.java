/*
 * Compiles parsed CFML expression trees into JVM bytecode through the emit methods inherited from
 * JavaAssembler. assembleExpr dispatches on each node's id and recurses into subexpressions, and
 * cast converts each result to the type its consumer expects. Variable reads, struct and array
 * lookups, calls and assignments become calls to runtime page helpers, which the static
 * initializer resolves once by reflection. Most of those helpers are instance methods, so the
 * generated code loads pageVar as the receiver, then pushes the arguments, then invokes. Every
 * emitter returns the label of its first emitted instruction, which callers use as a branch target
 * and to attach line numbers.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ArgumentCollection;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CFBigDecimal;
import coldfusion.runtime.CFBigInteger;
import coldfusion.runtime.CFBoolean;
import coldfusion.runtime.CFInteger;
import coldfusion.runtime.CFLong;
import coldfusion.runtime.CFNumber;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.FastArray;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.Variable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class ExprAssembler extends JavaAssembler {
   /**
    * Handle of the slot that holds the running page object. It is loaded as the receiver of every
    * page-helper call and as the object whose fields FIELD_REFERENCE reads, so it must be set
    * before any emitter here runs.
    */
   Object pageVar;
   Object valueVar;

   static final Class CfJspPageClass;
   static final Class StaticScopeClass = coldfusion.runtime.StaticScope.class;
   static final Class CfComponentClass = coldfusion.runtime.CFComponent.class;
   static final Class ClosureClass = coldfusion.runtime.Closure.class;
   static final Class CFPageClass;
   static final Class CastClass;
   static final Class StringBufferClass;
   static final Class AttributeCollectionClass;
   static final Class ArgumentCollectionClass;
   static final Class ObjectClass;
   static final Class VariableClass;
   static final Class CFArrayClass;
   static final Class MathClass;
   static final Class MapClass;
   static final Class IteratorClass;
   static final Class MapEntryClass;
   static final Class StringArrayClass;
   static final Class ObjectArrayClass;
   /**
    * Runtime helpers the generated code calls. Each is looked up by name and exact parameter types
    * in the static initializer, so a field's parameter list must match the helper it names and the
    * stack order the emitters build.
    */
   static final Method pow;
   static final Method ddiv;
   static final Method idiv;
   static final Method imod;
   static final Method concat;
   static final Method append;
   static final Method toString;
   static final Method contains;
   static final Method compare;
   static final Method getVarSafe;
   static final Method findAttribute;
   static final Method set_Final;
   static final Method structSetObjectFinal;
   static final Method bindStaticVariable;
   static final Method _declareStaticVariable;
   static final Method _resolveStaticVariable;
   static final Method _resolveStaticAccessorVariable;
   static final Method setPageEncoding;
   static final Method strictCompare;
   static final Method get;
   static final Method getVar;
   static final Method set;
   static final Method setNonLocalScope;
   static final Method setVar;
   static final Method setArrayVar;
   static final Method getScalar;
   static final Method getScalarIncrDecr;
   static final Method getNonLocalScopeVar;
   static final Method getNonLocalScopeVarIncrDecr;
   static final Method getScalarVar;
   static final Method getScalarVarIncrDecr;
   static final Method lhsResolveMap;
   static final Method lhsResolveString;
   static final Method lhsResolveVar;
   static final Method resolveMap;
   static final Method resolveMapScalar;
   static final Method resolveMapScalarIncrDecr;
   static final Method resolveMapSafe;
   static final Method resolveMapScalarSafe;
   static final Method resolveString;
   static final Method resolveVar;
   static final Method resolveStringScalar;
   static final Method resolveStringScalarIncrDecr;
   static final Method resolveVarScalar;
   static final Method resolveVarScalarIncrDecr;
   static final Method invokeMethod;
   static final Method invokeMethodNamed;
   static final Method createObjectMethod;
   static final Method createObjectNamedArgMethod;
   static final Method invokeUdf;
   static final Method invokeUdfNamed;
   static final Method arrayGet1;
   static final Method arrayGet1IncrDecr;
   static final Method arrayGetN;
   static final Method arrayGetNIncrDecr;
   static final Method arrayGetString1;
   static final Method arrayGetString1IncrDecr;
   static final Method arrayGetStringN;
   static final Method arrayGetStringNIncrDecr;
   static final Method arrayGetVar1;
   static final Method arrayGetVar1IncrDecr;
   static final Method arrayGetVarN;
   static final Method arrayGetVarNIncrDecr;
   static final Method cast;
   static final Method arraySetString;
   static final Method arraySetObject;
   static final Method arraySetVar;
   static final Method structSetString;
   static final Method structSetVar;
   static final Method structSetObject;
   static final Method setCurrentLineNo;
   static final Method addBigDecimal;
   static final Method subtractBigDecimal;
   static final Method multiplyBigDecimal;
   static final Method divideBigDecimal;
   static final Method negateBigDecimal;
   static final Method powBigDecimal;
   static final Method bindInternal;
   static final Method isNull;
   static final Method mergeToLocal;
   /**
    * Constructors called with invokespecial after newinstance and the constructor arguments have
    * been pushed.
    */
   static final Constructor newStringBuffer;
   static final Constructor newArgumentCollection;
   static final Constructor newAttributeCollection;

   /**
    * Emits code that leaves the value of node on the operand stack and returns the label of the
    * first instruction emitted for it. The arithmetic cases emit the operation for node.getType()
    * on operands assembled as they are, so each subexpression must already have the type the
    * operator works on.
    */
   Object assembleExpr(coldfusion.compiler.ExprNode node) {
      Class type = node.getType();
      Object label;
      Object firstLabel;
      switch(node.id) {
      case cfml40TreeConstants.JJTLITERAL:
         // Only the first token of the literal is used. A token that is itself an expression is
         // compiled like any other node.
         Object literal = ((ASTliteral)node).tokens.elementAt(0);
         if(literal instanceof ExprNode) {
            label = this.assembleExpr((ExprNode)literal);
         } else if(literal instanceof CFBoolean || literal instanceof CFNumber) {
            // typed literals (ASTliteral.PRESERVE_LITERAL_TYPES) are built as their wrapper, from
            // their value and text
            Class c = literal.getClass();
            // The instance is created before its constructor arguments are pushed, so those
            // arguments sit above it when invokespecial runs.
            label = this.newinstance(c);
            Class[] args;
            if(literal instanceof CFBoolean) {
               this.aconst(((CFBoolean)literal).image);
               this.zconst(((CFBoolean)literal).value);
               args = new Class[]{StringClass, Boolean.TYPE};
            } else if(literal instanceof CFBigDecimal || literal instanceof CFBigInteger) {
               // Big numbers are rebuilt from their text alone, which keeps every digit without
               // narrowing to a primitive.
               this.aconst(literal.toString());
               args = new Class[]{StringClass};
            } else {
               Number n = (Number)literal;
               // For example, a CFInteger literal pushes its int value, then the text toString
               // gives, and calls the (int, String) constructor. A CFLong uses (long, String), and
               // any other CFNumber uses (double, String).
               Class v = literal instanceof CFInteger ? Integer.TYPE : literal instanceof CFLong ? Long.TYPE : Double.TYPE;
               this.aconst(v == Integer.TYPE ? (Object)n.intValue() : v == Long.TYPE ? (Object)n.longValue() : (Object)n.doubleValue());
               this.aconst(literal.toString());
               args = new Class[]{v, StringClass};
            }
            this.invokespecial(getConstructor(c, args));
         } else {
            // Any other literal, such as a string, is pushed as a constant.
            label = this.aconst(literal);
         }
         break;
      // The left operand is emitted first so that it sits below the right one, the order the JVM
      // arithmetic and the two-argument helpers expect. BigDecimal has no JVM instruction, so it
      // goes through a static helper.
      case ASToperator.ADD:
         firstLabel = this.assembleExpr(node.subexpr(0));
         this.assembleExpr(node.subexpr(1));
         if (type == BigDecimalClass) {
            this.invoke(addBigDecimal);
         } else {
            this.add(type);
         }
         label = firstLabel;
         break;
      case ASToperator.SUBTRACT:
         firstLabel = this.assembleExpr(node.subexpr(0));
         this.assembleExpr(node.subexpr(1));
         if (type == BigDecimalClass) {
            this.invoke(subtractBigDecimal);
         } else {
            this.sub(type);
         }

         label = firstLabel;
         break;
      case ASToperator.CONCAT:
         label = this.concat(node);
         break;
      case ASToperator.MOD:
         firstLabel = this.assembleExpr(node.subexpr(0));
         this.assembleExpr(node.subexpr(1));
         // Modulus always calls the int helper _mod, so both operands must already be ints.
         // Integer division below uses _idiv the same way.
         this.invoke(imod);
         label = firstLabel;
         break;
      case ASToperator.MULTIPLY:
         firstLabel = this.assembleExpr(node.subexpr(0));
         this.assembleExpr(node.subexpr(1));
         if (type == BigDecimalClass) {
            this.invoke(multiplyBigDecimal);
         } else {
            this.mul(type);
         }

         label = firstLabel;
         break;
      case ASToperator.DIVIDE:
         firstLabel = this.assembleExpr(node.subexpr(0));
         this.assembleExpr(node.subexpr(1));
         if (type == BigDecimalClass) {
            this.invoke(divideBigDecimal);
         } else {
            // Non-BigDecimal division always calls the double helper _div, whatever the operand
            // type.
            this.invoke(ddiv);
         }

         label = firstLabel;
         break;
      case ASToperator.INTDIV:
         firstLabel = this.assembleExpr(node.subexpr(0));
         this.assembleExpr(node.subexpr(1));
         this.invoke(idiv);
         label = firstLabel;
         break;
      case ASToperator.EXP:
         firstLabel = this.assembleExpr(node.subexpr(0));
         this.assembleExpr(node.subexpr(1));
         if (type == BigDecimalClass) {
            this.invoke(powBigDecimal);
         } else {
            // The non-BigDecimal power uses java.lang.Math.pow, so the operands must be doubles.
            this.invoke(pow);
         }

         label = firstLabel;
         break;
      case ASToperator.EQV:
         firstLabel = this.assembleExpr(node.subexpr(0));
         this.assembleExpr(node.subexpr(1));
         // Booleans are ints 0 or 1 here. XOR and then flipping bit 0 gives equivalence: 1 EQV 1
         // gives 1 ^ 1 = 0, then 0 ^ 1 = 1.
         this.xor(type);
         this.ixor1();
         label = firstLabel;
         break;
      case ASToperator.IMP:
         firstLabel = this.assembleExpr(node.subexpr(0));
         // IMP is (NOT a) OR b. The left value is flipped before the right one is pushed, so a = 1
         // and b = 0 give 0 | 0 = 0, and every other pair gives 1.
         this.ixor1();
         this.assembleExpr(node.subexpr(1));
         this.ior();
         label = firstLabel;
         break;
      case ASToperator.XOR:
         firstLabel = this.assembleExpr(node.subexpr(0));
         this.assembleExpr(node.subexpr(1));
         this.xor(type);
         label = firstLabel;
         break;
      case ASToperator.NOT:
         firstLabel = this.assembleExpr(node.subexpr(0));
         this.ixor1();
         label = firstLabel;
         break;
      case ASToperator.MINUS:
         firstLabel = this.assembleExpr(node.subexpr(0));
         if (type == BigDecimalClass) {
            this.invoke(negateBigDecimal);
         } else {
            this.neg(type);
         }

         label = firstLabel;
         break;
      case ASToperator.AND:
      case ASToperator.OR:
         // short-circuit: keep the left value if it already decides the result
         firstLabel = this.assembleExpr(node.subexpr(0));
         // The copy is consumed by the boolean test, and the original stays as the possible
         // result.
         this.dup(type);
         this.cast(type, Boolean.TYPE);
         // OR jumps past the right side when the left value is true and AND when it is
         // false, so the left value, still on the stack after the dup, becomes the result
         // unchanged.
         Object branch = node.id == ASToperator.OR ? this.ifne(null) : this.ifeq(null);
         // On fall-through the left copy is dropped, so only the right side's value reaches the
         // join label. Both paths therefore leave one value of the node's type.
         this.pop(type);
         this.assembleExpr(node.subexpr(1));
         this.setTarget(branch, this.label());
         label = firstLabel;
         break;
      case ASToperator.LT:
      case ASToperator.LT_OP:
         // compare2l leaves -1, 0 or 1. An unsigned shift by 31 keeps only the sign bit: -1
         // (0xFFFFFFFF) becomes 1, and 0 or 1 become 0, which gives the value of a < b.
         label = this.compare2l(node);
         this.iushr(31);
         break;
      case ASToperator.LTE:
      case ASToperator.LTE_OP:
         label = this.compare2l(node);
         // The result is NOT (a > b). Negating first turns 1 into -1, so the sign bit marks a > b;
         // flipping it gives a <= b. For example, r = 1 gives -1, then 1, then 0. r = 0 gives 0,
         // 0, 1.
         this.ineg();
         this.iushr(31);
         this.ixor1();
         break;
      case ASToperator.GT:
      case ASToperator.GT_OP:
         // compare2g leaves -1, 0 or 1. Negating makes only r = 1 negative, so the sign bit is 1
         // exactly when a > b.
         label = this.compare2g(node);
         this.ineg();
         this.iushr(31);
         break;
      case ASToperator.GTE:
      case ASToperator.GTE_OP:
         label = this.compare2g(node);
         // The sign bit marks a < b, and flipping it gives a >= b. For example, r = -1 gives 1,
         // then 0, and r = 0 gives 0, then 1.
         this.iushr(31);
         this.ixor1();
         break;
      case ASToperator.EQ:
      case ASToperator.EQ_OP:
         label = this.compare2l(node);
         // r & 1 is 1 for both -1 and 1 and 0 only when the values are equal. Flipping it gives 1
         // for equality; NEQ below keeps r & 1 unflipped.
         this.iand1();
         this.ixor1();
         break;
      case ASToperator.NEQ:
      case ASToperator.NEQ_OP:
         label = this.compare2l(node);
         this.iand1();
         break;
      case ASToperator.CONTAINS:
         firstLabel = this.assembleExpr(node.subexpr(0));
         this.assembleExpr(node.subexpr(1));
         // _contains takes two Strings, so both operands must already be strings.
         this.invoke(contains);
         label = firstLabel;
         break;
      case ASToperator.NOTCONTAINS:
         firstLabel = this.assembleExpr(node.subexpr(0));
         this.assembleExpr(node.subexpr(1));
         this.invoke(contains);
         this.ixor1();
         label = firstLabel;
         break;
      case ASToperator.CAST:
         // A function expression under a cast becomes a new closure instance. Anything else is
         // assembled and converted to the cast's type.
         label = node.children[0] instanceof ASTfunctionDefinition ? this.closure((ASTfunctionDefinition)node.children[0]) : this.cast(node.subexpr(0), type);
         break;
      case ASToperator.EQ_STRICT:
      case ASToperator.NEQ_STRICT:
         // === and !==: equal only when the values are equal and of the same kind
         firstLabel = this.cast(node.subexpr(0), ObjectClass);
         this.cast(node.subexpr(1), ObjectClass);
         this.invoke(strictCompare);
         // The helper's result is reduced against zero and masked to 0 or 1, the same way as for
         // EQ and NEQ. Only === flips it, so equality gives 1.
         this.dcmpl0();
         this.iand1();
         if (node.id == ASToperator.EQ_STRICT) {
            this.ixor1();
         }
         label = firstLabel;
         break;
      case ASToperator.PREDECREMENT:
         // Only the operand is emitted here. The reference beneath this operator sees it through
         // isIncrDecrOperand and calls the IncrDecr helper variant with this operator's id, and
         // that helper applies the change.
         label = this.assembleExpr(node.subexpr(0));
         break;
      case ASToperator.POSTDECREMENT:
         label = this.assembleExpr(node.subexpr(0));
         break;
      case ASToperator.PREINCREMENT:
         label = this.assembleExpr(node.subexpr(0));
         break;
      case ASToperator.POSTINCREMENT:
         label = this.assembleExpr(node.subexpr(0));
         break;
      case ASToperator.HOOK:
         // conditional expression: condition ? subexpr(1).subexpr(0) : subexpr(1).subexpr(1)
         firstLabel = this.cast(node.subexpr(0), Boolean.TYPE);
         branch = this.ifne(null);
         this.cast(node.subexpr(1).subexpr(1), ObjectClass);
         Object jump = this.jmp(null);
         Object trueLabel = this.cast(node.subexpr(1).subexpr(0), ObjectClass);
         this.setTarget(branch, trueLabel);
         this.setTarget(jump, this.label());
         label = firstLabel;
         break;
      case VariableReference.ARRAY_REFERENCE:
         label = this.index((ASTarrayReference)node);
         break;
      case VariableReference.RUNTIME_CALL:
         label = this.invoke((ASTruntimeCall)node);
         break;
      case VariableReference.VARIABLE_REFERENCE:
         label = this.get((ASTsimpleVariableReference)node);
         break;
      case VariableReference.STRUCT_REFERENCE:
         label = this.resolve((ASTstructureReference)node);
         break;
      case VariableReference.LOCAL_REFERENCE:
         String localVarName = ((LocalVariableReference)node).name;
         // The name must match a JVM local created earlier, because findLocal resolves it at
         // compile time.
         label = this.load(this.findLocal(localVarName));
         break;
      case VariableReference.STATIC_REFERENCE:
         StaticFieldReference staticRef = (StaticFieldReference)node;
         label = this.getstatic(staticRef.className, staticRef.name, staticRef.getType());
         break;
      case VariableReference.FIELD_REFERENCE:
         InstanceFieldReference fieldRef = (InstanceFieldReference)node;
         // Instance fields are read from the page object.
         label = this.load(this.pageVar);
         this.getfield(fieldRef.name, fieldRef.getType());
         break;
      default:
         throw new CompilerInternalException("unknown node type " + node);
      }

      int line = node.getLine();
      // A line of -1 means the node has no source position. Otherwise the line is attached to the
      // node's first instruction, and nested calls attach their own lines to theirs.
      if(line != -1) {
         this.addLineNumber(label, line);
      }

      return label;
   }

   // Pushes the upper-cased variable name; the string-keyed method is the one used.
   Method simpleref(ASTsimpleVariableReference ref, Method stringMethod, Method varMethod) {
      // Names are upper-cased here just as in get, assignVar and the other name pushes, so reads
      // and writes of one variable use the same key.
      this.aconst(ref.getCodegenVariableName().toUpperCase());
      return stringMethod;
   }

   /**
    * Emits an element read such as a[i] or a[i][j]. A single index on a named variable calls a
    * page helper with the name. A single index on any other expression calls a static helper with
    * the evaluated stem. Several indices are packed into an Object[]. When the reference is the
    * operand of ++ or --, the IncrDecr variant gets the operator id as a trailing int.
    */
   Object index(ASTarrayReference array) {
      coldfusion.compiler.ExprNode stem = array.getStem();
      int incrDecrOp = this.isIncrDecrOperand(array);
      Method stringMethod = null;
      Method varMethod = null;
      Object label;
      if(array.indices.size() == 1) {
         if(stem instanceof ASTsimpleVariableReference) {
            if(incrDecrOp != -1) {
               stringMethod = arrayGetString1IncrDecr;
               varMethod = arrayGetVar1IncrDecr;
            } else {
               stringMethod = arrayGetString1;
               varMethod = arrayGetVar1;
            }

            // The stack order is page, name, index as Object and, when present, the operator id,
            // which matches the (String, Object[, int]) helper signatures.
            label = this.load(this.pageVar);
            Method get1 = this.simpleref((ASTsimpleVariableReference)stem, stringMethod, varMethod);
            this.cast(array.getIndex(0), ObjectClass);
            if(incrDecrOp != -1) {
               this.iconst(incrDecrOp);
            }

            this.invoke(get1);
         } else {
            // arrayGet1 is static, so no page is loaded and the stem's own code is the first
            // instruction.
            label = this.cast(stem, ObjectClass);
            this.cast(array.getIndex(0), ObjectClass);
            if(incrDecrOp != -1) {
               this.iconst(incrDecrOp);
               this.invoke(arrayGet1IncrDecr);
            } else {
               this.invoke(arrayGet1);
            }
         }
      } else if(stem instanceof ASTsimpleVariableReference) {
         if(incrDecrOp != -1) {
            stringMethod = arrayGetStringNIncrDecr;
            varMethod = arrayGetVarNIncrDecr;
         } else {
            stringMethod = arrayGetStringN;
            varMethod = arrayGetVarN;
         }

         label = this.load(this.pageVar);
         Method getN = this.simpleref((ASTsimpleVariableReference)stem, stringMethod, varMethod);
         // For a[i][j] the indices become an Object[] of length 2, each index converted to Object
         // by newarray.
         this.newarray(ObjectClass, array.indices.toArray());
         if(incrDecrOp != -1) {
            this.iconst(incrDecrOp);
         }

         this.invoke(getN);
      } else {
         // The multi-index helpers for an evaluated stem are instance methods, so the page goes
         // below the stem.
         label = this.load(this.pageVar);
         this.cast(stem, ObjectClass);
         this.newarray(ObjectClass, array.indices.toArray());
         if(incrDecrOp != -1) {
            this.iconst(incrDecrOp);
            this.invoke(arrayGetNIncrDecr);
         } else {
            this.invoke(arrayGetN);
         }
      }

      return label;
   }

   /**
    * Emits a new array of elementType filled element by element, and returns the label of the
    * array creation. A null elements array gives a zero-length array. Each store duplicates the
    * array reference, pushes the index and the value, then calls aastore, so elementType must be a
    * reference type. Nodes are compiled and converted to elementType, nested Object[] become
    * nested arrays, and other values are pushed as constants.
    */
   Object newarray(Class elementType, Object[] elements) {
      int count = elements != null?elements.length:0;
      Object label = this.newarray(elementType, count);

      for(int i = 0; i < count; ++i) {
         this.dup(elementType);
         this.iconst(i);
         if(elements[i] instanceof ASTfunctionDefinition) {
            this.closure((ASTfunctionDefinition)elements[i]);
         } else if(elements[i] instanceof coldfusion.compiler.Node) {
            this.cast((coldfusion.compiler.ExprNode)elements[i], elementType);
         } else {
            ArrayList list;
            if(elements[i] instanceof AttributeCollection) {
               // flatten into alternating name/value pairs for the constructor
               list = new ArrayList();
               AttributeCollection coll = (AttributeCollection)elements[i];

               String name;
               Object value;
               // The name is added in the loop body and its value in the update clause, so each
               // pair stays adjacent. For example, keys A and B give [A, valueA, B, valueB] in
               // keySet order.
               for(Iterator it = coll.keySet().iterator(); it.hasNext(); list.add(value)) {
                  name = (String)it.next();
                  value = coll.get(name);
                  list.add(name);
               }

               // The pairs are passed as one Object[] to the AttributeCollection(Object[])
               // constructor.
               this.newinstance(AttributeCollectionClass);
               this.newarray(elementType, list.toArray());
               this.invokespecial(newAttributeCollection);
            } else if(elements[i] instanceof Object[]) {
               this.newarray(elementType, (Object[])elements[i]);
            } else {
               this.aconst(elements[i]);
            }
         }

         this.aastore();
      }

      return label;
   }

   /**
    * Emits a read of a bare variable by its upper-cased name. A leaf reference, one not followed
    * by further keys or indices, reads through _autoscalarize. A non-leaf reference reads through
    * _get, and its value then serves as the stem of the next lookup.
    */
   Object get(ASTsimpleVariableReference var) {
      Object label;
      if(var.isLeafReference) {
         label = this.load(this.pageVar);
         this.aconst(var.getVariableName().toUpperCase());
         int incrDecrOp = this.isIncrDecrOperand(var);
         if(incrDecrOp != -1) {
            this.iconst(incrDecrOp);
            this.invoke(getScalarIncrDecr);
         } else {
            this.invoke(getScalar);
         }

         return label;
      } else {
         int incrDecrOp = this.isIncrDecrOperand(var);
         if(incrDecrOp != -1) {
            // ++ and -- are only supported on a leaf, so this is rejected at compile time at the
            // variable's start token.
            throw new OperationNotSupportedException(var.getStartToken());
         } else {
            label = this.load(this.pageVar);
            // a safe root (nothing?.x) is looked up in the page context, which gives null when undefined
            if(var.isSafePreHook()) {
               // The page on the stack is replaced by its pageContext field, which becomes the
               // receiver of findAttribute(String).
               this.getfield(StmtAssembler.pageContext);
            }
            this.aconst(var.getVariableName().toUpperCase());
            this.invoke(var.isSafePreHook()?findAttribute:get);
            return label;
         }
      }
   }

   /**
    * Same shape as get, but a leaf read calls _autoscalarizeWithoutLocalScope, skipping the
    * function's local scope. A non-leaf read still uses the plain _get, and there is no safe-root
    * case.
    */
   Object getNonLocalScopeVar(ASTsimpleVariableReference var) {
      Object label;
      if(var.isLeafReference) {
         label = this.load(this.pageVar);
         this.aconst(var.getVariableName().toUpperCase());
         int incrDecrOp = this.isIncrDecrOperand(var);
         if(incrDecrOp != -1) {
            this.iconst(incrDecrOp);
            this.invoke(getNonLocalScopeVarIncrDecr);
         } else {
            this.invoke(getNonLocalScopeVar);
         }

         return label;
      } else {
         int incrDecrOp = this.isIncrDecrOperand(var);
         if(incrDecrOp != -1) {
            throw new OperationNotSupportedException(var.getStartToken());
         } else {
            label = this.load(this.pageVar);
            this.aconst(var.getVariableName().toUpperCase());
            this.invoke(get);
            return label;
         }
      }
   }

   /**
    * Emits a dotted access such as a.b.c as the stem followed by its keys in a String[]. A leaf
    * read uses the autoscalarizing helpers, a non-leaf assignment target uses _LhsResolve, and any
    * other read uses _resolve. A named stem passes its name to the String overloads. Any other
    * stem, or any safe access, is evaluated and cast to Map for the Map overloads.
    */
   Object resolve(ASTstructureReference struct) {
      VariableReference stem = struct.getStem();
      int incrDecrOp = this.isIncrDecrOperand(struct);
      Object label;
      Method resolveMethod;
      // a key after ?. is read from the value before it, each link of the chain on its own
      boolean isSafe = struct.isSafePreHook() && !struct.isLHS && incrDecrOp == -1;
      if(stem instanceof ASTsimpleVariableReference && !isSafe) {
         Method stringMethod = null;
         resolveMethod = null;
         if(incrDecrOp != -1) {
            if(!struct.isLeafReference) {
               throw new OperationNotSupportedException(struct.getStartToken());
            }

            stringMethod = resolveStringScalarIncrDecr;
            resolveMethod = resolveVarScalarIncrDecr;
         } else {
            // For example, reading x.y.z as a leaf pushes page, "X" and the keys array, then calls
            // _resolveAndAutoscalarize(String, String[]).
            stringMethod = struct.isLeafReference?resolveStringScalar:(struct.isLHS?lhsResolveString:resolveString);
            resolveMethod = struct.isLeafReference?resolveVarScalar:(struct.isLHS?lhsResolveVar:resolveVar);
         }

         label = this.load(this.pageVar);
         Method m = this.simpleref((ASTsimpleVariableReference)stem, stringMethod, resolveMethod);
         this.newarray(StringClass, struct.getStructureKeys());
         if(incrDecrOp != -1) {
            this.iconst(incrDecrOp);
         }

         this.invoke(m);
      } else {
         resolveMethod = null;
         if(incrDecrOp != -1) {
            if(!struct.isLeafReference) {
               throw new OperationNotSupportedException(struct.getStartToken());
            }

            resolveMethod = resolveMapScalarIncrDecr;
         } else {
            // Safe lookups call the overloads with a trailing boolean. The constant true is pushed
            // for that boolean after the keys.
            resolveMethod = isSafe?(struct.isLeafReference?resolveMapScalarSafe:resolveMapSafe):struct.isLeafReference?resolveMapScalar:(struct.isLHS?lhsResolveMap:resolveMap);
         }

         label = this.load(this.pageVar);
         this.cast(stem, MapClass);
         this.newarray(StringClass, struct.getStructureKeys());
         if(incrDecrOp != -1) {
            this.iconst(incrDecrOp);
         } else if(isSafe) {
            this.zconst(true);
         }

         this.invoke(resolveMethod);
      }

      return label;
   }

   /**
    * Emits a call to the Java method the parser attached to a built-in function. A missing method
    * prints the function name and position, then fails with NullPointerException. Instance methods
    * get the page as receiver. Each argument is converted to its parameter type, and a function
    * expression becomes a closure instance. A variadic call packs all its arguments into one
    * String[] instead.
    */
   Object invoke(ASTfuncparams funcparams) {
      Method method = funcparams.getMethod();
      if(method == null) {
         System.out.println("func method null " + funcparams + " line:col " + funcparams.getStartToken().beginLine + ":" + funcparams.getStartToken().beginColumn + " name " + funcparams.getFunctionName());
         throw new NullPointerException();
      } else {
         if(funcparams.getLine() != -1) {
            // The line is recorded through a separate page call before anything is pushed for the
            // call, so the stack is unchanged.
            this.generateLineNo(funcparams.getLine());
         }

         Object label = null;
         if(!Modifier.isStatic(method.getModifiers())) {
            label = this.load(this.pageVar);
         }

         if(!funcparams.isVaradic) {
            int count = funcparams.jjtGetNumChildren();

            Object castLabel;
            for(int i = 0; i < count; ++i) {
               castLabel = funcparams.children[i] instanceof ASTfunctionDefinition ? this.closure((ASTfunctionDefinition)funcparams.children[i]) : this.cast(funcparams.subexpr(i), funcparams.getParamType(i));
               if(label == null) {
                  label = castLabel;
               }
            }
         } else {
            label = this.newarray(StringClass, funcparams.children);
         }

         Object invokeLabel = this.invoke(method);
         if(label == null) {
            // With no receiver and no arguments, the call itself is the first instruction.
            label = invokeLabel;
         }

         return label;
      }
   }

   /**
    * Emits new X(...) as page._createObject(name, args). The component name is evaluated and
    * converted to String. Whether arguments are named is decided by the first child alone: named
    * arguments build an ArgumentCollection from parallel name and value arrays, and positional
    * ones become an Object[].
    */
   Object invokeNew(ASTfuncparams funcparams, coldfusion.compiler.ExprNode cfcName) {
      boolean namedArgFuncCall = false;
      if(funcparams.children != null && funcparams.children[0] instanceof ASTtagAttribute) {
         namedArgFuncCall = true;
      }

      Object label = null;
      label = this.load(this.pageVar);
      this.cast(cfcName, String.class);
      if(namedArgFuncCall) {
         this.newinstance(ArgumentCollectionClass);
         String[] names = new String[funcparams.children.length];
         coldfusion.compiler.ExprNode[] exprs = new coldfusion.compiler.ExprNode[funcparams.children.length];

         for(int i = 0; i < funcparams.children.length; ++i) {
            names[i] = ((ASTtagAttribute)funcparams.children[i]).getName();
            exprs[i] = (coldfusion.compiler.ExprNode)((ASTtagAttribute)funcparams.children[i]).getValueNode();
         }

         this.newarray(StringClass, names);
         this.newarray(ObjectClass, exprs);
         this.invokespecial(newArgumentCollection);
         this.invoke(createObjectNamedArgMethod);
      } else {
         this.newarray(ObjectClass, funcparams.children);
         this.invoke(createObjectMethod);
      }

      return label;
   }

   /**
    * Emits page._isNull(value, flag) for isNull(x). An argument whose chain contains a call or an
    * index is evaluated and passed with true. Otherwise false is passed along with the name, or
    * with the value of a matching local or page field. Any count of arguments other than one
    * throws IsNullArgumentException.
    */
   Object invokeIsNull(ASTfuncparams funcparams) {
      Object label = null;
      label = this.load(this.pageVar);
      coldfusion.compiler.ExprNode argument = null;
      if(funcparams.jjtGetNumChildren() != 1) {
         throw new IsNullArgumentException();
      } else {
         argument = (coldfusion.compiler.ExprNode)funcparams.children[0];
         String argString;
         Object varRef;
         if(this.findAnyRuntimeOrArrayCall(argument)) {
            this.cast(argument, Object.class);
            this.zconst(true);
         } else {
            // pass the variable itself when it is a local or field, otherwise its name
            argString = argument.getStartToken().image.toUpperCase();
            if(argString.indexOf(".") != -1) {
               this.aconst(argString);
            } else if(this instanceof FunctionAssembler) {
               varRef = this.findLocal(argString);
               if(varRef != null) {
                  this.load(varRef);
               } else {
                  this.aconst(argString);
               }
            } else {
               varRef = this.findField(argString);
               if(varRef != null) {
                  this.load(this.pageVar);
                  this.getfield(varRef);
               } else {
                  this.aconst(argString);
               }
            }

            this.zconst(false);
         }

         this.invoke(isNull);
         return label;
      }
   }

   /**
    * Walks from the outermost reference inward through each stem, so a call or index at any depth,
    * such as f().x or a[1].b, returns true.
    */
   private boolean findAnyRuntimeOrArrayCall(coldfusion.compiler.ExprNode node) {
      if(node instanceof VariableReference) {
         for(VariableReference varRef = (VariableReference)node; varRef != null; varRef = varRef.getStem()) {
            if(varRef instanceof ASTruntimeCall || varRef instanceof ASTarrayReference) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Emits a call node. Built-ins go to invokeNew, invokeIsNull or the direct Java call. User
    * calls first record the line, then use one of two paths. A call on a simple reference goes
    * through the static _invokeUDF(stem, name, page, args). Any other call goes through
    * page._invoke(stem, name or key, args).
    */
   Object invoke(ASTruntimeCall call) {
      Object label;
      ASTfuncparams funcparams;
      if(call.isBuiltin()) {
         if(call.isNew()) {
            label = this.invokeNew(call.arguments, call.getNewArgumentCfc());
            return label;
         }

         if(call.getFunctionName().equalsIgnoreCase("isNull")) {
            label = this.invokeIsNull(call.arguments);
            return label;
         }

         label = this.invoke(call.arguments);
         return label;
      } else {
         this.generateLineNo(call.getLine());
         if(call.hasSimpleReference()) {
            funcparams = call.arguments;
            // a function expression called at once: the function called is a new instance of its closure
            label = call.isIIFE() ? this.closure((ASTfunctionDefinition)call.getNamedAttribute("STEM")) : this.cast(call.getStem(), ObjectClass);
            this.aconst(call.getFunctionName());
            this.load(this.pageVar);
            this.assembleFuncParams(funcparams, invokeUdf, invokeUdfNamed);
            return label;
         } else {
            funcparams = call.arguments;
            label = this.load(this.pageVar);
            // the stem may be a string or a parenthesized value: " x ".trim(), (-2).abs()
            this.cast((coldfusion.compiler.ExprNode)call.getNamedAttribute("STEM"), ObjectClass);
            // a?.f(): null without a call when the value before ?. is null
            Object safe = null;
            if(call.isSafePreHook()) {
               this.dup(ObjectClass);
               // When the stem is not null, control jumps to the normal call. Otherwise the two
               // pops drop the stem and the page receiver, and null is pushed and jumps past the
               // call. Both paths thus leave one value.
               Object notNull = this.ifacmpne(null, null);
               this.pop(ObjectClass);
               this.pop(ObjectClass);
               this.aconst(null);
               safe = this.jmp(null);
               this.setTarget(notNull, this.label());
            }
            if(call.isAssociativeArrayNotation()) {
               this.cast(call.getFuncName(), StringClass); // obj[name](), fns[1](): the name or index, evaluated
            } else {
               this.aconst(call.getFunctionName());
            }
            this.assembleFuncParams(funcparams, invokeMethod, invokeMethodNamed);
            if(safe != null) {
               this.setTarget(safe, this.label());
            }
            return label;
         }
      }
   }

   // a closure in an expression is a new instance of its class (TemplateAssembler assembles it)
   Object closure(ASTfunctionDefinition f) {
      // For example, a function with code-gen name F1 in class P is instantiated as P$funcF1
      // through its no-argument constructor.
      String className = f.getTranslationContext().getClassName() + "$func" + f.getCodeGenName();
      Object label = this.newinstance(className);
      this.invokespecial(className, "<init>");
      return label;
   }

   /**
    * Emits page._setCurrentLineNo(lineNo) as a void call, so the page knows the current source
    * line once execution reaches this point.
    */
   void generateLineNo(int lineNo) {
      this.load(this.pageVar);
      this.iconst(lineNo);
      this.invokeVoid(setCurrentLineNo);
   }

   /**
    * Pushes the arguments of a call whose fixed leading arguments are already on the stack, then
    * invokes one of the two overloads. Named form is chosen when the first child is a tag
    * attribute, and its names and values go to the ArgumentCollection(Object[], Object[])
    * constructor. Otherwise the children become an Object[]. A non-null children array is assumed
    * to be non-empty.
    */
   private void assembleFuncParams(ASTfuncparams args, Method orderedArgsMethod, Method namedArgsMethod) {
      if(args.children != null && args.children[0] instanceof ASTtagAttribute) {
         this.newinstance(ArgumentCollectionClass);
         String[] names = new String[args.children.length];
         coldfusion.compiler.ExprNode[] exprs = new coldfusion.compiler.ExprNode[args.children.length];

         for(int i = 0; i < args.children.length; ++i) {
            names[i] = ((ASTtagAttribute)args.children[i]).getName();
            exprs[i] = (coldfusion.compiler.ExprNode)((ASTtagAttribute)args.children[i]).getValueNode();
         }

         this.newarray(StringClass, names);
         this.newarray(ObjectClass, exprs);
         this.invokespecial(newArgumentCollection);
         this.invoke(namedArgsMethod);
      } else {
         this.newarray(ObjectClass, args.children);
         this.invoke(orderedArgsMethod);
      }

   }

   /**
    * Leaves -1, 0 or 1 for lhs against rhs. Two primitives are widened to double and compared with
    * dcmpl, which gives -1 when either is NaN. Anything else goes through _compare on Objects, and
    * its result is reduced against zero. LT, LTE, EQ and NEQ use this form.
    */
   private Object compare2l(coldfusion.compiler.ExprNode node) {
      coldfusion.compiler.ExprNode lhs = node.subexpr(0);
      coldfusion.compiler.ExprNode rhs = node.subexpr(1);
      Object label;
      if(lhs.getType().isPrimitive() && rhs.getType().isPrimitive()) {
         label = this.cast(lhs, doubleClass);
         this.cast(rhs, doubleClass);
         this.dcmpl();
      } else {
         label = this.cast(node.subexpr(0), ObjectClass);
         this.cast(node.subexpr(1), ObjectClass);
         this.invoke(compare);
         this.dcmpl0();
      }

      return label;
   }

   /**
    * Same as compare2l but uses the g forms, where dcmpg gives 1 for NaN. GT and GTE use this
    * version.
    */
   private Object compare2g(coldfusion.compiler.ExprNode node) {
      coldfusion.compiler.ExprNode lhs = node.subexpr(0);
      coldfusion.compiler.ExprNode rhs = node.subexpr(1);
      Object label;
      if(lhs.getType().isPrimitive() && rhs.getType().isPrimitive()) {
         label = this.cast(lhs, doubleClass);
         this.cast(rhs, doubleClass);
         this.dcmpg();
      } else {
         label = this.cast(node.subexpr(0), ObjectClass);
         this.cast(node.subexpr(1), ObjectClass);
         this.invoke(compare);
         this.dcmpg0();
      }

      return label;
   }

   /**
    * Two operands use String.concat. Three or more build a StringBuffer from the first and append
    * the rest: a & b & c becomes new StringBuffer(a).append(b).append(c).toString(). The
    * String-typed signatures require every operand to already be a String.
    */
   Object concat(coldfusion.compiler.ExprNode op) {
      if(op.children.length == 2) {
         Object firstLabel = this.assembleExpr(op.subexpr(0));
         this.assembleExpr(op.subexpr(1));
         this.invoke(concat);
         return firstLabel;
      } else {
         Object label = this.newinstance(StringBufferClass);
         this.assembleExpr(op.subexpr(0));
         this.invokespecial(newStringBuffer);

         for(int i = 1; i < op.children.length; ++i) {
            this.assembleExpr(op.subexpr(i));
            this.invoke(append);
         }

         this.invoke(toString);
         return label;
      }
   }

   /**
    * Emits a store of rval into lval and returns the first label. Destructuring targets compile
    * themselves. A literal or concatenation target is a name computed at run time. Array, simple
    * and struct targets have their own setters, and any other target is a parse error at its start
    * token.
    */
   Object assignStatement(coldfusion.compiler.ExprNode lval, coldfusion.compiler.ExprNode rval) {
      if(lval instanceof ASTDestructring) {
         return ((ASTDestructring)lval).handle(rval, this);
      }
      switch(lval.id) {
      case cfml40TreeConstants.JJTLITERAL:
      case ASToperator.CONCAT:
         return this.assignDynamic(lval, rval);
      case VariableReference.ARRAY_REFERENCE:
         return this.assignArray((ASTarrayReference)lval, rval);
      case VariableReference.VARIABLE_REFERENCE:
         return this.assignVar((ASTsimpleVariableReference)lval, rval);
      case VariableReference.STRUCT_REFERENCE:
         return this.assignStruct((ASTstructureReference)lval, rval);
      default:
         throw new ParseException(lval.getStartToken());
      }
   }

   Object assignStatement(coldfusion.compiler.ExprNode lval) {
      // Used when the value to store is already in the JVM local named "value", which must exist
      // because it is resolved through findLocal.
      coldfusion.compiler.ExprNode localRef = new LocalVariableReference(lval.jjtGetParent(), "value");
      localRef.setType(ObjectClass);
      return this.assignStatement(lval, localRef);
   }

   private Object assignDynamic(coldfusion.compiler.ExprNode lval, coldfusion.compiler.ExprNode rval) {
      // The target name is evaluated and converted to String, then passed with the value to
      // page._set.
      Object label = this.load(this.pageVar);
      this.cast(lval, StringClass);
      this.assembleExpr(rval);
      this.invoke(set);
      return label;
   }

   /**
    * Emits a.b.c = v as _structSetAt with the keys in a String[]. A named stem is passed by its
    * upper-cased name. Any other stem is evaluated and cast to Map first.
    */
   private Object assignStruct(ASTstructureReference struct, coldfusion.compiler.ExprNode rval) {
      VariableReference stem = struct.getStem();
      Object label;
      if(stem instanceof ASTsimpleVariableReference) {
         label = this.load(this.pageVar);
         Method m = this.simpleref((ASTsimpleVariableReference)stem, structSetString, structSetVar);
         this.newarray(StringClass, struct.getStructureKeys());
         this.assembleExpr(rval);
         this.invokeVoid(m);
         return label;
      } else {
         label = this.load(this.pageVar);
         this.cast(stem, MapClass);
         this.newarray(StringClass, struct.getStructureKeys());
         this.assembleExpr(rval);
         this.invokeVoid(structSetObject);
         return label;
      }
   }

   /**
    * Emits a[i] = v with the indices in an Object[]. A named stem calls the instance helper with
    * its name. Any other stem calls the static arraySetObject, so no page is loaded, and the
    * stem's code comes first.
    */
   private Object assignArray(ASTarrayReference array, coldfusion.compiler.ExprNode rval) {
      Object label;
      if(array.getStem() instanceof ASTsimpleVariableReference) {
         label = this.load(this.pageVar);
         Method m = this.simpleref((ASTsimpleVariableReference)array.getStem(), arraySetString, arraySetVar);
         this.newarray(ObjectClass, array.indices.toArray());
         this.assembleExpr(rval);
         this.invokeVoid(m);
         return label;
      } else {
         label = this.cast(array.getStem(), ObjectClass);
         this.newarray(ObjectClass, array.indices.toArray());
         this.assembleExpr(rval);
         this.invokeVoid(arraySetObject);
         return label;
      }
   }

   /**
    * The value is assembled without conversion and passed as _set's Object argument.
    */
   Object assignVar(ASTsimpleVariableReference var, coldfusion.compiler.ExprNode rval) {
      String varName = var.getVariableName().toUpperCase();
      Object label = this.load(this.pageVar);
      this.aconst(varName);
      this.assembleExpr(rval);
      this.invokeVoid(set);
      return label;
   }

   /**
    * Pushes rval for a set on the Variable already on the stack and gives the Variable method
    * that stores it.
    */
   Method generateSetVarCode(coldfusion.compiler.ExprNode rval) {
      // The caller must already have the target Variable on the stack and emits the call to the
      // returned method after this.
      this.cast(rval, ObjectClass);
      return setVar;
   }

   /** Name of the static field of a component class that holds its static scope. */
   String getStaticScopeVarName() {
      return "_staticScope";
   }

   /**
    * Counterpart of getNonLocalScopeVar for writes, through page._setNonLocalScope(name, value).
    */
   Object assignVarNonLocalScope(ASTsimpleVariableReference var, coldfusion.compiler.ExprNode rval) {
      String varName = var.getVariableName().toUpperCase();
      Object label = this.load(this.pageVar);
      this.aconst(varName);
      this.assembleExpr(rval);
      this.invokeVoid(setNonLocalScope);
      return label;
   }

   /**
    * Only inside a function definition, binds the upper-cased name in the function's local scope
    * through bindInternal on the "__localScope" local. The returned Variable is stored in a new
    * JVM local of that name. Outside a function nothing is emitted and null is returned, so
    * callers must handle a null label.
    */
   Object declareImplicitVar(coldfusion.compiler.Node node, String implicitVarName) {
      String varName = implicitVarName.toUpperCase();
      if(node.getFunctionDef() != null) {
         Object localScopeParam = this.findLocal("__localScope");
         Object implicitVar = this.createLocal(VariableClass, varName);
         Object label = this.load(localScopeParam);
         this.aconst(varName);
         this.invoke(bindInternal);
         this.store(implicitVar);
         return label;
      } else {
         return null;
      }
   }

   Object cast(coldfusion.compiler.ExprNode node, Class to) {
      // Converts from the node's static type, so a node typed Object is handled by the reference
      // rules of cast(Class, Class).
      Object label = this.assembleExpr(node);
      this.cast(node.getType(), to);
      return label;
   }

   /**
    * Emits a conversion between stack types, or nothing when they are equal. Reference to
    * reference does nothing when already assignable. It uses the base cast when narrowing from a
    * supertype other than Object. Otherwise it uses a Cast conversion method, or else the generic
    * Cast._cast(Object, Class). Primitive pairs use the base cast when Cast.assignable allows it,
    * then a Cast method, then the base cast unless a boolean is involved, and booleans fall back
    * to _cast through Object. Mixed pairs use a Cast method or _cast.
    */
   @Override
   public void cast(Class from, Class to) {
      if(from != to) {
         if(to == Void.TYPE) {
            this.pop(from);
         } else if(from == Void.TYPE) {
            throw new IllegalArgumentException("cannot cast void to non-void");
         } else if(!from.isPrimitive() && !to.isPrimitive()) {
            if(!to.isAssignableFrom(from)) {
               // Object is excluded, so a value typed Object is never narrowed by a plain cast.
               // For example, Object to Map takes the Cast-method or _cast path below.
               if(from != ObjectClass && from.isAssignableFrom(to)) {
                  super.cast(from, to);
               } else {
                  Method m = Cast.findCastMethod(to, from);
                  if(m != null) {
                     // The value is first converted to the conversion method's parameter type,
                     // then the method's return type is narrowed to the target.
                     this.cast(from, m.getParameterTypes()[0]);
                     this.invoke(m);
                     super.cast(m.getReturnType(), to);
                  } else {
                     this.cast(from, ObjectClass);
                     // The generic fallback pushes the target Class as _cast's second argument.
                     this.aconst(to);
                     this.invoke(cast);
                     super.cast(cast.getReturnType(), to);
                  }
               }

            }
         } else if(from.isPrimitive() && to.isPrimitive()) {
            if(Cast.assignable(to, from)) {
               super.cast(from, to);
            } else {
               Method m = Cast.findCastMethod(to, from);
               if(m != null) {
                  this.cast(from, m.getParameterTypes()[0]);
                  this.invoke(m);
                  super.cast(m.getReturnType(), to);
               } else if(to != booleanClass && from != booleanClass) {
                  super.cast(from, to);
               } else {
                  this.cast(from, ObjectClass);
                  this.aconst(to);
                  this.invoke(cast);
                  super.cast(cast.getReturnType(), to);
               }
            }
         } else {
            Method m = Cast.findCastMethod(to, from);
            if(m != null) {
               this.cast(from, m.getParameterTypes()[0]);
               this.invoke(m);
               super.cast(m.getReturnType(), to);
            } else {
               this.cast(from, ObjectClass);
               this.aconst(to);
               this.invoke(cast);
               super.cast(cast.getReturnType(), to);
            }
         }
      }
   }

   // Returns the id of the increment/decrement operator two levels up, or -1 if there is none.
   protected int isIncrDecrOperand(VariableReference var) {
      int incrDecrOpId = -1;
      Node opNode = null;
      if(var.jjtGetParent() != null && var.jjtGetParent().jjtGetParent() != null) {
         opNode = var.jjtGetParent().jjtGetParent();
         boolean isIncrDecrOp = opNode.id == ASToperator.PREINCREMENT || opNode.id == ASToperator.POSTINCREMENT || opNode.id == ASToperator.POSTDECREMENT || opNode.id == ASToperator.PREDECREMENT;
         if(isIncrDecrOp) {
            incrDecrOpId = opNode.id;
         }
      }

      return incrDecrOpId;
   }

   static {
      // Runs once when the class loads. Every later emitter uses the handles resolved here.
      CfJspPageClass = CfJspPage.class;
      CFPageClass = CFPage.class;
      CastClass = Cast.class;
      StringBufferClass = StringBuffer.class;
      AttributeCollectionClass = AttributeCollection.class;
      ArgumentCollectionClass = ArgumentCollection.class;
      ObjectClass = Object.class;
      VariableClass = Variable.class;
      CFArrayClass = FastArray.class;
      MathClass = Math.class;
      MapClass = Map.class;
      IteratorClass = Iterator.class;
      MapEntryClass = Map.Entry.class;
      StringArrayClass = String[].class;
      ObjectArrayClass = Object[].class;
      pow = getStaticMethod(MathClass, "pow", new Class[]{doubleClass, doubleClass});
      ddiv = getStaticMethod(CfJspPageClass, "_div", new Class[]{doubleClass, doubleClass});
      idiv = getStaticMethod(CfJspPageClass, "_idiv", new Class[]{intClass, intClass});
      imod = getStaticMethod(CfJspPageClass, "_mod", new Class[]{intClass, intClass});
      concat = getInstanceMethod(StringClass, "concat", new Class[]{StringClass});
      append = getInstanceMethod(StringBufferClass, "append", new Class[]{StringClass});
      toString = getInstanceMethod(ObjectClass, "toString", new Class[0]);
      contains = getStaticMethod(CfJspPageClass, "_contains", new Class[]{StringClass, StringClass});
      compare = getStaticMethod(CfJspPageClass, "_compare", new Class[]{ObjectClass, ObjectClass});
      strictCompare = getStaticMethod(CfJspPageClass, "_strictCompare", new Class[]{ObjectClass, ObjectClass});
      // _get, _autoscalarize, _resolve, _resolveAndAutoscalarize and _LhsResolve are overloaded.
      // The first parameter selects the form keyed by name (String), by Variable, or by evaluated
      // Map, and a trailing int carries the ++ or -- operator id.
      getVarSafe = getInstanceMethod(CfJspPageClass, "_get", new Class[]{VariableClass, Boolean.TYPE});
      findAttribute = getInstanceMethod(coldfusion.runtime.NeoPageContext.class, "findAttribute", new Class[]{StringClass});
      set_Final = getInstanceMethod(CfJspPageClass, "_setFinal", new Class[]{StringClass, ObjectClass});
      structSetObjectFinal = getInstanceMethod(CfJspPageClass, "_structSetAtFinal", new Class[]{ObjectClass, Object[].class, ObjectClass});
      bindStaticVariable = getInstanceMethod(CfJspPageClass, "bindStaticVariable", new Class[]{StringClass, StaticScopeClass, Boolean.TYPE, Integer.TYPE});
      _declareStaticVariable = getInstanceMethod(CfJspPageClass, "_declareStaticVariable", new Class[]{StaticScopeClass, ObjectClass, Integer.TYPE});
      _resolveStaticVariable = getInstanceMethod(CfJspPageClass, "_resolveStaticVariable", new Class[]{StaticScopeClass, ObjectClass, ObjectClass});
      _resolveStaticAccessorVariable = getInstanceMethod(CfJspPageClass, "_resolveStaticAccessorVariable", new Class[]{StringClass, StringClass, ObjectClass});
      setPageEncoding = getInstanceMethod(coldfusion.runtime.NeoPageContext.class, "setPageEncoding", new Class[]{StringClass});
      get = getInstanceMethod(CfJspPageClass, "_get", new Class[]{StringClass});
      getVar = getInstanceMethod(CfJspPageClass, "_get", new Class[]{VariableClass});
      set = getInstanceMethod(CfJspPageClass, "_set", new Class[]{StringClass, ObjectClass});
      setNonLocalScope = getInstanceMethod(CfJspPageClass, "_setNonLocalScope", new Class[]{StringClass, ObjectClass});
      setVar = getInstanceMethod(VariableClass, "set", new Class[]{ObjectClass});
      setArrayVar = getInstanceMethod(VariableClass, "setArray", new Class[]{CFArrayClass});
      getScalar = getInstanceMethod(CfJspPageClass, "_autoscalarize", new Class[]{StringClass});
      getScalarIncrDecr = getInstanceMethod(CfJspPageClass, "_autoscalarize", new Class[]{StringClass, intClass});
      getNonLocalScopeVar = getInstanceMethod(CfJspPageClass, "_autoscalarizeWithoutLocalScope", new Class[]{StringClass});
      getNonLocalScopeVarIncrDecr = getInstanceMethod(CfJspPageClass, "_autoscalarizeWithoutLocalScope", new Class[]{StringClass, intClass});
      getScalarVar = getInstanceMethod(CfJspPageClass, "_autoscalarize", new Class[]{VariableClass});
      getScalarVarIncrDecr = getInstanceMethod(CfJspPageClass, "_autoscalarize", new Class[]{VariableClass, intClass});
      lhsResolveMap = getInstanceMethod(CfJspPageClass, "_LhsResolve", new Class[]{MapClass, StringArrayClass});
      lhsResolveString = getInstanceMethod(CfJspPageClass, "_LhsResolve", new Class[]{StringClass, StringArrayClass});
      lhsResolveVar = getInstanceMethod(CfJspPageClass, "_LhsResolve", new Class[]{VariableClass, StringArrayClass});
      resolveMap = getInstanceMethod(CfJspPageClass, "_resolve", new Class[]{MapClass, StringArrayClass});
      resolveMapScalar = getInstanceMethod(CfJspPageClass, "_resolveAndAutoscalarize", new Class[]{MapClass, StringArrayClass});
      resolveMapScalarIncrDecr = getInstanceMethod(CfJspPageClass, "_resolveAndAutoscalarize", new Class[]{MapClass, StringArrayClass, intClass});
      // The trailing boolean of the safe overloads receives the true that resolve pushes for ?.
      // access.
      resolveMapSafe = getInstanceMethod(CfJspPageClass, "_resolve", new Class[]{MapClass, StringArrayClass, Boolean.TYPE});
      resolveMapScalarSafe = getInstanceMethod(CfJspPageClass, "_resolveAndAutoscalarize", new Class[]{MapClass, StringArrayClass, Boolean.TYPE});
      resolveString = getInstanceMethod(CfJspPageClass, "_resolve", new Class[]{StringClass, StringArrayClass});
      resolveVar = getInstanceMethod(CfJspPageClass, "_resolve", new Class[]{VariableClass, StringArrayClass});
      resolveStringScalar = getInstanceMethod(CfJspPageClass, "_resolveAndAutoscalarize", new Class[]{StringClass, StringArrayClass});
      resolveStringScalarIncrDecr = getInstanceMethod(CfJspPageClass, "_resolveAndAutoscalarize", new Class[]{StringClass, StringArrayClass, intClass});
      resolveVarScalar = getInstanceMethod(CfJspPageClass, "_resolveAndAutoscalarize", new Class[]{VariableClass, StringArrayClass});
      resolveVarScalarIncrDecr = getInstanceMethod(CfJspPageClass, "_resolveAndAutoscalarize", new Class[]{VariableClass, StringArrayClass, intClass});
      // _invoke and _invokeUDF each have an Object[] form for positional arguments and a Map form,
      // which receives the ArgumentCollection built for named arguments.
      invokeMethod = getInstanceMethod(CfJspPageClass, "_invoke", new Class[]{ObjectClass, StringClass, ObjectArrayClass});
      invokeMethodNamed = getInstanceMethod(CfJspPageClass, "_invoke", new Class[]{ObjectClass, StringClass, MapClass});
      createObjectMethod = getInstanceMethod(CFPageClass, "_createObject", new Class[]{StringClass, ObjectArrayClass});
      createObjectNamedArgMethod = getInstanceMethod(CFPageClass, "_createObject", new Class[]{StringClass, MapClass});
      invokeUdf = getStaticMethod(CfJspPageClass, "_invokeUDF", new Class[]{ObjectClass, StringClass, CFPageClass, ObjectArrayClass});
      invokeUdfNamed = getStaticMethod(CfJspPageClass, "_invokeUDF", new Class[]{ObjectClass, StringClass, CFPageClass, MapClass});
      // The single-index read on an evaluated stem is static. The other _arrayGetAt forms are
      // instance methods, which is why index loads the page only for those forms.
      arrayGet1 = getStaticMethod(CfJspPageClass, "_arrayGetAt", new Class[]{ObjectClass, ObjectClass});
      arrayGet1IncrDecr = getStaticMethod(CfJspPageClass, "_arrayGetAt", new Class[]{ObjectClass, ObjectClass, intClass});
      arrayGetN = getInstanceMethod(CfJspPageClass, "_arrayGetAt", new Class[]{ObjectClass, ObjectArrayClass});
      arrayGetNIncrDecr = getInstanceMethod(CfJspPageClass, "_arrayGetAt", new Class[]{ObjectClass, ObjectArrayClass, intClass});
      arrayGetString1 = getInstanceMethod(CfJspPageClass, "_arrayGetAt", new Class[]{StringClass, ObjectClass});
      arrayGetString1IncrDecr = getInstanceMethod(CfJspPageClass, "_arrayGetAt", new Class[]{StringClass, ObjectClass, intClass});
      arrayGetStringN = getInstanceMethod(CfJspPageClass, "_arrayGetAt", new Class[]{StringClass, ObjectArrayClass});
      arrayGetStringNIncrDecr = getInstanceMethod(CfJspPageClass, "_arrayGetAt", new Class[]{StringClass, ObjectArrayClass, intClass});
      arrayGetVar1 = getInstanceMethod(CfJspPageClass, "_arrayGetAt", new Class[]{VariableClass, ObjectClass});
      arrayGetVar1IncrDecr = getInstanceMethod(CfJspPageClass, "_arrayGetAt", new Class[]{VariableClass, ObjectClass, intClass});
      arrayGetVarN = getInstanceMethod(CfJspPageClass, "_arrayGetAt", new Class[]{VariableClass, ObjectArrayClass});
      arrayGetVarNIncrDecr = getInstanceMethod(CfJspPageClass, "_arrayGetAt", new Class[]{VariableClass, ObjectArrayClass, intClass});
      // The generic fallback of cast(Class, Class). Its return type is narrowed to the requested
      // type after the call.
      cast = getStaticMethod(CastClass, "_cast", new Class[]{ObjectClass, ClassClass});
      arraySetString = getInstanceMethod(CfJspPageClass, "_arraySetAt", new Class[]{StringClass, ObjectArrayClass, ObjectClass});
      // Static like arrayGet1, so assignArray pushes no page for an evaluated stem.
      arraySetObject = getStaticMethod(CfJspPageClass, "_arraySetAt", new Class[]{ObjectClass, ObjectArrayClass, ObjectClass});
      arraySetVar = getInstanceMethod(CfJspPageClass, "_arraySetAt", new Class[]{VariableClass, ObjectArrayClass, ObjectClass});
      structSetString = getInstanceMethod(CfJspPageClass, "_structSetAt", new Class[]{StringClass, ObjectArrayClass, ObjectClass});
      structSetVar = getInstanceMethod(CfJspPageClass, "_structSetAt", new Class[]{VariableClass, ObjectArrayClass, ObjectClass});
      structSetObject = getInstanceMethod(CfJspPageClass, "_structSetAt", new Class[]{ObjectClass, ObjectArrayClass, ObjectClass});
      setCurrentLineNo = getInstanceMethod(CfJspPageClass, "_setCurrentLineNo", new Class[]{intClass});
      // BigDecimal arithmetic is done by static helpers because the JVM has no instructions for
      // it.
      addBigDecimal = getStaticMethod(CfJspPageClass, "_addBD", new Class[]{BigDecimalClass, BigDecimalClass});
      subtractBigDecimal = getStaticMethod(CfJspPageClass, "_subtractBD", new Class[]{BigDecimalClass, BigDecimalClass});
      multiplyBigDecimal = getStaticMethod(CfJspPageClass, "_multiplyBD", new Class[]{BigDecimalClass, BigDecimalClass});
      divideBigDecimal = getStaticMethod(CfJspPageClass, "_divideBD", new Class[]{BigDecimalClass, BigDecimalClass});
      negateBigDecimal = getStaticMethod(CfJspPageClass, "_negateBD", new Class[]{BigDecimalClass});
      powBigDecimal = getStaticMethod(CfJspPageClass, "_powBD", new Class[]{BigDecimalClass, BigDecimalClass});
      bindInternal = getInstanceMethod(LocalScope.class, "bindInternal", new Class[]{StringClass});
      isNull = getInstanceMethod(CfJspPageClass, "_isNull", new Class[]{ObjectClass, Boolean.TYPE});
      mergeToLocal = getInstanceMethod(CfJspPageClass, "_mergeToLocal", new Class[]{MapClass, MapClass});
      newStringBuffer = getConstructor(StringBufferClass, new Class[]{StringClass});
      // Takes parallel arrays of names and values. The String[] of names is passed as the first
      // Object[].
      newArgumentCollection = getConstructor(ArgumentCollectionClass, new Class[]{ObjectArrayClass, ObjectArrayClass});
      newAttributeCollection = getConstructor(AttributeCollectionClass, new Class[]{ObjectArrayClass});
   }

   /**
    * Thrown at compile time by invokeIsNull when isNull is given a count of arguments other than
    * one.
    */
   public class IsNullArgumentException extends ApplicationException {
   }
}
