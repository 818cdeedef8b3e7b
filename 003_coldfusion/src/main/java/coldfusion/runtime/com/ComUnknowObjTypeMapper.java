/*
 * Builds jintegra Variant argument arrays for COM calls made from CFML, and copies out-parameter
 * results back into page variables. map turns each argument into a Variant through mapObj. It
 * reads flags and the COM type code from a packed type word, then pads missing trailing parameters
 * with an optional placeholder or a supplied default. unWrap runs after the call with the same
 * args and types: it reads each out or by-reference Variant and stores its value under the
 * variable name the caller passed. mapUnknownInfoObjDispatch and mapUnknownInfoObjJavaProxy are
 * shorter paths that choose a Variant from the Java class alone, or pad to the arity of a proxied
 * method.
 */
package coldfusion.runtime.com;

import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.java.ClassUtility;
import coldfusion.runtime.java.JavaProxy;

import com.linar.jintegra.Variant;

import java.lang.reflect.Method;
import java.util.Date;

import javax.servlet.jsp.PageContext;

/**
 * Class to map unknown Info COM object
 *	For each call of Unknown Info Dispatch Object(COM Object)
 * 	generate corresponding Arguements for invoking methods
 *
 * */
public class ComUnknowObjTypeMapper extends ComObjectTypeMapper{

	/**
	 * Created by getUnknowObjMapper on its first call and returned by each later call.
	 */
	private static ComUnknowObjTypeMapper mapper=null;
	/**
	 * Set on first use inside mapUnknownInfoObjDispatch and compared by identity with each
	 * argument's class, so only exact Integer instances take the int branch.
	 */
	private static Class integerClass;
	/**
	 * Cached the same way as integerClass, for the String branch.
	 */
	private static Class stringClass;
	public static ComUnknowObjTypeMapper getUnknowObjMapper()
	{
		if(mapper == null)
			mapper = new ComUnknowObjTypeMapper();

		return mapper;
	}


	/**
	   *Method to map arguments passed and wrap them into their corresponding
  	   		* COM Equivalent types
	   * @param args Array contain arguments ( passed in CFM file)
	   * @param pageContext
	   * @return ComTypeArgs - arguments in the Com format
	   */
	public Variant[] mapUnknownInfoObjDispatch(Object args[], PageContext pageContext) throws ExpressionException
	{
		// One Variant per argument, each labelled in; an empty args array gives an empty result.
		Variant []ComTypeArgs = new Variant[args.length];

	    try
	    {
	    	for ( int i = 0 ; i < args.length ; i++ )
			{
	 			// Integers become a code 3 Variant holding the int and Strings a code 8 Variant;
	 			// anything else goes through Wrap under code 12. A null element fails at getClass
	 			// and comes back as FieldAccessException.
	 			if(args[i].getClass() == ( integerClass != null ? integerClass : ( integerClass = classForName("java.lang.Integer"))))
	 			{
	 				ComTypeArgs[i] = new Variant("in" , 3 , ((Integer)ClassUtility.cast(args[i], Integer.TYPE)).intValue());
	 			}
	 			else if(args[i].getClass() == (stringClass != null ? stringClass : ( stringClass = classForName("java.lang.String"))))
	 			{
	 				ComTypeArgs[i] = new Variant("in" , 8 , (String)ClassUtility.cast(args[i], new String().getClass()));
	 			}
	 			else
	 				ComTypeArgs[i] = new Variant("in" , 12 , Wrap(args[i], pageContext, false));
			}

	    	return ComTypeArgs;
	    }catch(ExpressionException e){
	    	// Checked and runtime failures are rethrown as FieldAccessException; a
	    	// NoClassDefFoundError from classForName is an Error and passes through these catches.
	    	throw new FieldAccessException(e);
	    }catch (RuntimeException e) {
	    	throw new FieldAccessException(e);
			 }catch(Exception e){
				 throw new FieldAccessException(e);
			 }
	}

	/**
	 * Sizes the result to the parameter count of the first declared method, on the proxied
	 * object's own class, whose name equals methodName ignoring case. Overloads are settled by
	 * getDeclaredMethods order and inherited methods are not searched; if nothing matches, the
	 * result is null.
	 */
	public Object[] mapUnknownInfoObjJavaProxy(Object args[], JavaProxy jp, String methodName) throws ExpressionException
	{
	    	Object []ComTypeArgs=null;
	    	int size = 0;

	    	try{
			    	Method []methods = jp.getObject().getClass().getDeclaredMethods();
			    	for (int i=0; i < methods.length; i++)
			    	{
			    		if (methods[i].getName().compareToIgnoreCase(methodName)==0)
			    		{
			    			// Example: a matching method with three parameters called with one
			    			// argument gives [args[0], placeholder, placeholder]; passing more
			    			// arguments than parameters overruns the array and surfaces as
			    			// FieldAccessException.
			    			size = methods[i].getParameterTypes().length;
			    			ComTypeArgs = new Object[size];
			    			for(int k=0; k < args.length ; k++)
			    				ComTypeArgs[k] = args[k];

			    			if(args.length<size)
			    			{
				    			for(int j=args.length; j < size; j++)
				    			{
				    				// The placeholder is an optional Variant of code 10 holding a
				    				// fixed long, the same value map uses for parameters without a
				    				// default.
				    				ComTypeArgs[j] = new Variant("optional" , 10 ,  new Long(2147614724L).longValue());
				    			}
				    			return ComTypeArgs;
			    			}
			    			else return ComTypeArgs;
			    		}
			    	}

			    return ComTypeArgs;
	    	}catch(ExpressionException e){
	    		throw new FieldAccessException(e);
	    	}catch (RuntimeException e) {
		    	throw new FieldAccessException(e);
				 }catch(Exception e){
					 throw new FieldAccessException(e);
				 }
	}

	/**
	 *Method to map the passed arguements in the COM format using the TYPES
	 *	passed as input parameter type
	 *
	 * @param args Array contain arguments ( passed in CFM file)
	 * @param types array for the method call
	 * @param pageContext
	 * @param jparams JAVA parameter types
	 * @param defaultvalues
	 * @return ComTypeArgs - arguments in the Com format
	 */

	public Variant[] map(Object args[], int[] types, PageContext pageContext, int jparams[], Object defaultvalues[]) throws ExpressionException {
		// Sized to the parameter list, not the arguments: slots past args.length are filled by the
		// padding loop, and types and jparams need at least args.length entries.
		Variant []ComTypeArgs = new Variant[types.length];
		try
		{
			for ( int i = 0 ; i < args.length ; i++ )
			{
				int comType = types[i];
				int jType = jparams[i];
				// The upper 16 bits carry the COM type code, with 0x4000 marking by-reference. The
				// low byte carries flags: 1 in, 2 out, 4 lcid, 8 retval, 0x10 optional, and 0x20
				// has-default, read later. Example: 0x40030003 gives type 0x4003, so byRef is set,
				// and low 3, so in and out are both set.
				int type = ((comType >> 16) & 0xFFFF);
				int low = (comType & 0xFF);
				boolean byRef = ( (type & 0x4000)  != 0   );
				boolean out = ( (low & 2)  != 0);
				boolean retVal = ( (low & 8)  !=0 );
				boolean in = ( (low & 1)  != 0);
				boolean optional = ( (low & 0x10)  !=0 );
				boolean lcid = ( (low & 4)  != 0);

				Object curArg = null;
				boolean bNeedArray = false;
				String sName = "";

				// Here the argument is a variable name. The variable's current value from
				// findAttribute is sent if it exists, otherwise the argument itself. The Variant
				// is given that name and a one-element array so unWrap can read the result back. A
				// name Cast._String rejects leaves sName empty.
				if (( out && !retVal ) || byRef)
				{
					Object x = null;
					try
					{
						sName = Cast._String( args[i] );
						x = pageContext.findAttribute(sName);
					}catch(Exception e){}
					if(x != null)
						curArg = x;
					else
						curArg = args[i];
					bNeedArray = true;
				} else if (( !optional && !in ) || out) {
					// A retval parameter that is not by reference is skipped, leaving its slot
					// null.
					if ( retVal ) {
						continue;
					}
					curArg = args[i];
				} else {
					// Plain input: the value is sent as given, as a scalar.
					curArg = args[i];
					bNeedArray = false;
				}

				// The Java type code is split here and rejoined inside mapObj as high part plus
				// low part.
				int jHighBit = getHighBits( jType );
				int jLowBit = getLowBits(jType);

				ComTypeArgs[i] = mapObj( type, bNeedArray, curArg, jLowBit, jHighBit, sName, pageContext );
			}

			if(args.length<types.length)
			{
				int index=0;
				// index picks the defaultvalues entry for the first padded parameter. It starts at
				// args.length only when arguments plus defaults outnumber the parameters;
				// otherwise it starts at 0. Example: 4 parameters, 2 arguments and 3 defaults give
				// 2+3>4, so the first padded slot reads defaultvalues[2]; with 2 defaults it reads
				// defaultvalues[0].
				int offset = defaultvalues==null? 0 : defaultvalues.length;
				if(args.length+offset > types.length)
				{
					index=args.length;
				}

				for(int j=args.length; j < types.length; j++)
				{
					int comType = types[j];
					int low = (comType & 0xFF);
					boolean hasDefaultValue = ( (low & 0x20)  != 0);

					// Only parameters flagged 0x20 consume a default, and index moves only when a
					// non-null default is used, so a null entry is seen again by the next flagged
					// parameter.
					if(!hasDefaultValue)// default value not present for this parameter
					{
						ComTypeArgs[j] = new Variant("optional" , 10 ,  new Long(2147614724L).longValue());
					}
					else if(defaultvalues!=null && defaultvalues[index] != null) // default value passed is not null
					{
						// A non-null default is passed as the object itself under code 12.
						ComTypeArgs[j] = new Variant("optional" , 12 ,  defaultvalues[index]);
						index++;
					}
					else// default value passed is null
					{
						ComTypeArgs[j] = new Variant("optional" , 10 ,  new Long(2147614724L).longValue());
					}
				}

				return ComTypeArgs;
			}
			else return ComTypeArgs;

		}catch(ExpressionException e){
			throw new FieldAccessException(e);
		}catch (RuntimeException e) {
			throw new FieldAccessException(e);
				 }catch(Exception e){
					 throw new FieldAccessException(e);
				 }
	}

	/**
	 *Method to map the unwrapping of the selected output parameter for the call
	 * this method needs to fetch the output parameter and set it in pageContext with arguments name
	 *
	 * @param args Object Array contain arguments ( passed in CFM file)
	 *  @param ComTypeArgs Object Array contain arguments in COM format ( used for making call)
	 * @param types array for the method call
	 * @param pageContext
	 */

	public void unWrap(Object args[], Object ComTypeArgs[], int types[], PageContext pageContext) throws ExpressionException
	{
		// Expects the Variants that map built for the same args and types, after the COM call has
		// filled them. Only out non-retval and by-reference positions are read, and args[i] must
		// then be the String variable name.
		for ( int i = 0 ; i < args.length ; i++ )
		{
			int comType = types[i];
			int type = ((comType >> 16) & 0xFFFF);
			int low = (comType & 0xFF);
			boolean byRef = ( (type & 0x4000)  != 0   );
			boolean out = ( (low & 2)  != 0);
			boolean retVal = ( (low & 8)  !=0 );
			boolean in  =  ((low & 1) !=0 );

			// The switch clears the by-reference bit so by-reference and plain out parameters
			// share a case. Most cases take element 0 because map stored those values as
			// one-element arrays. A rejected variable name skips only that parameter; other
			// exceptions reach the caller.
			try
			{
				// case labels are COM VARTYPE codes
				switch(type & ~0x4000)
				{
					case 0:
					case 1:
					case 24:
						if ( ( out && !retVal )  || byRef ) {
							// Codes 0, 1 and 24 are read with the scalar getINT rather than an
							// array accessor, as code 10 is with getERROR.
							int x = ((Variant)ComTypeArgs[i]).getINT();
							pageContext.setAttribute((String)args[i], new Integer(x));
						}
						break;

					case 11:
						if ( ( out && !retVal ) || byRef ) {
							boolean [] y = ((Variant)ComTypeArgs[i]).getBOOLArray();
							pageContext.setAttribute((String)args[i], new Boolean( y[0] ));
						}
						break;

					case 16:
						if ( ( out && !retVal ) || byRef ) {
							byte [] x = ((Variant)ComTypeArgs[i]).getI1Array();
							pageContext.setAttribute((String)args[i], new Byte(x[0]));
						}
						break;

					case 2:
					case 18:
						if ( ( out && !retVal ) || byRef ) {
							short [] x = ((Variant)ComTypeArgs[i]).getI2Array();
							pageContext.setAttribute((String)args[i], new Short(x[0]));
						}
						break;

					case 17:
						if ( ( out && !retVal ) || byRef ) {
							byte [] x = ((Variant)ComTypeArgs[i]).getUI1Array();
							pageContext.setAttribute((String)args[i], new Byte(x[0]));
						}
						break;

					case 4:
						if ( ( out && !retVal ) || byRef ) {
							float [] x = ((Variant)ComTypeArgs[i]).getR4Array();
							pageContext.setAttribute((String)args[i], new Float(x[0]));
						}
						break;

					case 5:
						if ( ( out && !retVal ) || byRef ) {
							double [] x = ((Variant)ComTypeArgs[i]).getR8Array();
							pageContext.setAttribute((String)args[i], new Double(x[0]));
						}
						break;

					case 6:
					case 20:
					case 21:
					case 25:
						if ( ( out && !retVal ) || byRef ) {
							long [] x = ((Variant)ComTypeArgs[i]).getCYArray();
							pageContext.setAttribute((String)args[i], new Long(x[0]));
						}
						break;

					case 7:
						if ( ( out && !retVal ) || byRef ) {
							Date [] x = ((Variant)ComTypeArgs[i]).getDATEArray();
							pageContext.setAttribute((String)args[i], x[0]);
						}
						break;

					case 8:
					case 30:
					case 31:
						if ( ( out && !retVal ) || byRef ) {
							String [] x = ((Variant)ComTypeArgs[i]).getBSTRArray();
							pageContext.setAttribute((String)args[i], x[0]);
						}
						break;

					case 9:
						if ( ( out && !retVal ) || byRef ) {
							Object [] x =((Variant)ComTypeArgs[i]).getDISPATCHArray();
							// Object results go back through Wrap before being stored, as on the
							// way in.
							pageContext.setAttribute((String)args[i],  Wrap(x[0], pageContext, false));
						}
						break;


					case 12:
					case 27:
						if ( ( out && !retVal ) || byRef ) {
							Object [] x = ((Variant)ComTypeArgs[i]).getVARIANTArray();
							pageContext.setAttribute((String)args[i], Wrap(x[0], pageContext, false));
						}
						break;

					case 13:
						if ( ( out && !retVal ) || byRef ) {
							Object [] x = ((Variant)ComTypeArgs[i]).getUNKNOWNArray();
							pageContext.setAttribute((String)args[i], Wrap(x[0], pageContext, false));
						}
						break;

					case 10:
						if ( ( out && !retVal ) || byRef ) {
							long x = ((Variant)ComTypeArgs[i]).getERROR();
							pageContext.setAttribute((String)args[i], new Long(x));
						}
						break;

					case 22:
					case 23:
						if ( ( out && !retVal ) || byRef ) {
							int[] x = ((Variant)ComTypeArgs[i]).getINTArray();
							pageContext.setAttribute((String)args[i], new Integer(x[0]));
						}
						break;

					case 3:
					case 19:
						if ( ( out && !retVal ) || byRef ) {
							int [] x = ((Variant)ComTypeArgs[i]).getI4Array();
							pageContext.setAttribute((String)args[i], new Integer( x[0] ));
						}
						break;

					default:
						// Any code without a case is read as an UNKNOWN array and wrapped.
						if ( ( out && !retVal ) || byRef ) {
							Variant v=(Variant)ComTypeArgs[i];
							Object obj[]=v.getUNKNOWNArray();
							pageContext.setAttribute((String)args[i], Wrap(obj[0], pageContext, false));
						}
				}
			}
			catch(NeoPageContext.InvalidVariableNameException ex)
			{
				// ignored
			}
		}

	}


	/**
	 * Method to map arguments
	 * 	+ for out parameters
	 * 	+ for retVal parameter use Variant Object (interface attribute as 'out')
	 * 	+ For other parameters just create the out Object
	 *
	 * @param type Jintegra type	(defining input type )
	 * @param bNeedArray boolean value indicating if array is required to hold the parameter
	 * @param curArg Object pointing to the parameter object
	 * @param jType low bits of the jType	( same as type passed in many other signatures)
	 * @param highBits high bits of the jType( used to calculate the PassBy information)
	 * @param sName name of the parameter
	 * @param pageContext
	 * @return ComTypeArgs Variant Object created
	 * @throws Exception
	 */
	private Variant mapObj( int type, boolean bNeedArray, Object curArg, int jType, int highBits, String sName, PageContext pageContext) throws Exception {

		Variant ComTypeArgs = null;

		// Rejoins the split Java type so each Variant below is labelled with high part plus low
		// code, while the switch still keys on the COM type.
		jType = highBits+jType;

		// A null argument becomes a valueless Variant of code 0, whatever the parameter type or
		// direction.
		if(curArg == null)
		{
			ComTypeArgs = new Variant("in" , 0 ) ;
			return ComTypeArgs;
		}

		// case labels are COM VARTYPE codes
		switch(type)
		{
			case 0:
			case 1:
			case 24:
				// Each case builds one of two forms. For out or by-reference parameters, the value
				// goes into a one-element array named after the variable so the callee can write
				// back. For plain input, a scalar labelled in is sent. ClassUtility.cast coerces
				// the value to the Java type the case needs.
				if ( bNeedArray ) {
					int vt_void = (Integer)ClassUtility.cast(curArg, Integer.TYPE);
					ComTypeArgs = new Variant( sName, jType, vt_void );
				} else {
					ComTypeArgs = new Variant("in" , jType , (Void)ClassUtility.cast(curArg, Void.TYPE));
			    }

				break;

			case 11:
				if ( bNeedArray ) {
					boolean vt_bool [] = { (Boolean)ClassUtility.cast(curArg, Boolean.TYPE) };
					ComTypeArgs = new Variant( sName, jType, vt_bool );
				} else {
					ComTypeArgs = new Variant("in" , jType , ((Boolean)ClassUtility.cast(curArg, Boolean.TYPE)).booleanValue());
	  			}
				break;

			case 16:
			case 17:
				if ( bNeedArray ) {
					byte vt_byte [] = { (Byte)ClassUtility.cast(curArg, Byte.TYPE) };
					ComTypeArgs = new Variant( sName, jType, vt_byte );
				} else {
					ComTypeArgs = new Variant("in" , jType , ((Byte)ClassUtility.cast(curArg, Byte.TYPE)).byteValue());
	            }
				break;

			case 2:
			case 18:
				if ( bNeedArray ) {
					short vt_short [] = { (Short)ClassUtility.cast(curArg, Short.TYPE) };
					ComTypeArgs = new Variant( sName, jType, vt_short );
				} else {
					ComTypeArgs = new Variant("in" , jType , ((Short)ClassUtility.cast(curArg, Short.TYPE)).shortValue());
		        }
				break;

			case 3:
			case 19:
			case 22:
			case 23:
				if ( bNeedArray ) {
					int vt_int [] = { (Integer)ClassUtility.cast(curArg, Integer.TYPE) };
					ComTypeArgs = new Variant( sName, jType, vt_int );
				} else {
					ComTypeArgs = new Variant("in" , jType , ((Integer)ClassUtility.cast(curArg, Integer.TYPE)).intValue());
		        }
				break;

			case 4:
				if ( bNeedArray ) {
					float vt_float [] = { (Float)ClassUtility.cast(curArg, Float.TYPE) };
					ComTypeArgs = new Variant( sName, jType, vt_float );
				} else {
					ComTypeArgs = new Variant("in" , jType , ((Float)ClassUtility.cast(curArg, Float.TYPE)).floatValue());
		        }
				break;

			case 5:
				if ( bNeedArray ) {
					double vt_double [] = { (Double)ClassUtility.cast(curArg, Double.TYPE) };
					ComTypeArgs = new Variant( sName, jType, vt_double );
				} else {
					ComTypeArgs = new Variant("in" , jType , ((Double)ClassUtility.cast(curArg, Double.TYPE)).doubleValue());
	  			}
				break;

			case 6:
			case 10:
			case 20:
			case 21:
			case 25:
				if ( bNeedArray ) {
					long vt_long [] = { (Long)ClassUtility.cast(curArg, Long.TYPE) };
					ComTypeArgs = new Variant( sName, jType, vt_long );
				} else {
					ComTypeArgs = new Variant("in" , jType , ((Long)ClassUtility.cast(curArg, Long.TYPE)).longValue());
	            }
				break;

			case 7:
				if ( bNeedArray ) {
					Date vt_date [] = { (Date)ClassUtility.cast(curArg, new Date().getClass()) };
					ComTypeArgs = new Variant( sName , jType, vt_date );
				} else {
					ComTypeArgs = new Variant("in" , jType , (Date)ClassUtility.cast(curArg, new Date().getClass()));
	            }
				break;

			case 8:
			case 30:
			case 31:
				if ( bNeedArray ) {
					String vt_str [] = { (String)ClassUtility.cast(curArg, new String().getClass()) };
					ComTypeArgs = new Variant( sName, jType, vt_str );
				} else {
					ComTypeArgs = new Variant("in" , jType , (String)ClassUtility.cast(curArg, new String().getClass()));
	            }
				break;

			case 9:
			case 12:
			case 13:
			case 27:
				if ( bNeedArray ) {
			    	Object vt_obj [] = { Wrap( curArg, pageContext, false) };
					ComTypeArgs = new Variant( sName, jType, vt_obj );
				} else {
					ComTypeArgs = new Variant("in" , jType ,  Wrap(curArg, pageContext,false));
				}
				break;

			// Code 29 has no fixed Java type, so the value is tried as an int, then a boolean,
			// then a string, and is finally wrapped. The label is the code the switch pairs with
			// that kind (3, 11, 8 or 12) plus the high part. Any value Cast._int accepts is sent
			// as an int, even one that arrived as a string.
			case 29 :
				if ( bNeedArray ) {
					try {
						int x = Cast._int( curArg );
						int y [] = { x };
						int newType = highBits + 3;
						ComTypeArgs = new Variant( sName, newType, y );

					} catch(Cast.NumberConversionException e) {

						try {
							boolean x = Cast._boolean( curArg );
							boolean y [] = { x };
							int newType = highBits + 11;
							ComTypeArgs = new Variant( sName, newType, y );

						} catch(Cast.BooleanConversionException ex) {

							try {
								String x = Cast._String( curArg );
								String y [] = { x };
								int newType = highBits + 8;
								ComTypeArgs = new Variant( sName, newType, y );

							} catch(Exception exp) {
								int newType = highBits+ 12;
								Object z [] = { Wrap( curArg, pageContext, false) };
								ComTypeArgs = new Variant( sName, newType, z );

							}
						}
					}

				} else {
					try {
						int x = Cast._int( curArg );
						int newType = highBits + 3;
						ComTypeArgs = new Variant("in" , newType , x );

					} catch(Cast.NumberConversionException e) {

						try {
							boolean x = Cast._boolean( curArg );
							int newType = highBits + 11;
							ComTypeArgs = new Variant("in" , newType , x );

						} catch(Cast.BooleanConversionException ex) {

							try {
								String x = Cast._String( curArg );
								int newType = highBits + 8;
								ComTypeArgs = new Variant("in" , newType , x );

							} catch(Exception exp) {
								int newType = highBits + 12;
								ComTypeArgs = new Variant("in" , newType , Wrap(curArg, pageContext, false ));

							}
						}
					}
				}

				break;

			default:
				// Types without a case land here and are re-examined through the low part of the
				// Java type. This includes any type still carrying the 0x4000 bit from map.
				// Example: a by-reference parameter typed 0x4003 matches no case, and if the Java
				// low part is 3, the recursion below handles it as case 3 with an array.
				int jHighBit = getHighBits( jType );
				int jLowBit = getLowBits(jType);

				boolean byRef = (jHighBit & 0x4000) != 0;
				// A by-reference bit in the Java high part forces the array form, even for an
				// argument map treated as plain input.
				if ( byRef ) {
					bNeedArray = true;
				}

				if (jLowBit != type && (((jLowBit >=0 ) && (jLowBit <= 31)) || (jLowBit==36) || ((jLowBit >=64) && (jLowBit <= 72))|| (jLowBit==75) )) {
					// A listed low type that has no case here reaches default again with the low
					// type equal to the type, and is wrapped there, so the recursion is shallow.
					ComTypeArgs = mapObj(jLowBit, bNeedArray, curArg, jLowBit, jHighBit, sName, pageContext );
						break;
				} else {
					// Low parts outside the listed set, or equal to the type, are wrapped with
					// Wrap's third argument true, unlike every other Wrap call in this class.
					if ( bNeedArray ) {
						Object obj [] = { Wrap( curArg, pageContext, true ) };
						ComTypeArgs = new Variant( sName, jType, obj );
					} else {
						ComTypeArgs = new Variant("in" , jType ,
								Wrap(curArg, pageContext, true) );
					}
				}

		}// end of switch case

		return ComTypeArgs;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an Error that the Exception catches in the
	 * mapping methods do not intercept.
	 */
	static Class classForName(String className)
	{
	    try
	    {
	        return Class.forName(className);
	    }
	    catch (ClassNotFoundException e)
	    {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}

}
