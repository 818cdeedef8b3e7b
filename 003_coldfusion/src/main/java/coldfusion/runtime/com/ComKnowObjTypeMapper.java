/*
 * Converts caller arguments into the values a COM call expects, and copies by-reference results
 * back afterwards. mapKnownObj splits each packed parameter type into a type code and in, out,
 * retval, optional and by-reference flags, then passes each argument to mapObj. It fills
 * unsupplied trailing parameters from defaults or an optional Variant. By-reference arguments name
 * page attributes whose values travel in one-element arrays, and unWrapKnownObj later writes
 * element 0 of each array back to that attribute.
 */
package coldfusion.runtime.com;

import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.java.ClassUtility;

import com.linar.jintegra.Variant;

import java.util.Date;

import javax.servlet.jsp.PageContext;

public class ComKnowObjTypeMapper extends ComObjectTypeMapper
{
	/**
	 * Created on the first geKnowObjMapper call and shared by every later caller.
	 */
	private static ComKnowObjTypeMapper mapper = null;
	public static ComKnowObjTypeMapper geKnowObjMapper()
	{
		if(mapper == null)
		mapper = new ComKnowObjTypeMapper();
		return mapper;
	}

	public Object[] mapKnownObj(Object args[], int types[], PageContext pageContext, Object defaultvalues[]) throws ExpressionException
	{
		// The result has one slot per parameter type. Supplied arguments are converted by mapObj,
		// and retval slots stay null.
		Object ComTypeArgs[] = new Object[types.length];
		try
		{
			for(int i = 0; i < args.length; i++)
			{
				int comType = types[i];
				// The type code is the upper 16 bits, and its 0x4000 bit sets byRef. The low byte
				// holds flags: 1 in, 2 out, 4 lcid, 8 retval, 16 optional. Example: 0x00030002
				// gives type 3 with only out set, so the argument goes by reference.
				int type = comType >> 16 & 0xffff;
				int low = comType & 0xff;
				boolean byRef = (type & 0x4000) != 0;
				boolean out = (low & 2) != 0;
				boolean retVal = (low & 8) != 0;
				boolean in = (low & 1) != 0;
				boolean optional = (low & 16) != 0;
				boolean lcid = (low & 4) != 0;
				Object curArg = null;
				boolean bNeedArray = false;

				// Here the argument is a page attribute name. That attribute's value is sent if it
				// exists, else the name itself. The value is boxed in a one-element array so the
				// callee can write into it and unWrapKnownObj can read element 0.
				if((out && !retVal)  || byRef)
				{
					Object x = pageContext.findAttribute((String)args[i]);
					if (x != null)
						curArg = x;
					else
						curArg = args[i];
					bNeedArray = true;
				}
				else {
					// At this point out can only be set together with retval, so retval slots are
					// skipped. A parameter that is neither in nor optional is passed as is.
					if(optional == false && in == false || out == true)
					{
						if(!retVal)
						{
							curArg = args[i];
						}
						else
							continue;

					}
					else
					{
						curArg = args[i];
						bNeedArray = false;
					}
				}
				ComTypeArgs[i] = mapObj(type, bNeedArray, curArg, pageContext);
			}
			// Each missing parameter gets a default when its low byte has flag 32 and a non-null
			// default is available; otherwise it gets an optional Variant.
			if(args.length < types.length)
			{
				int index = 0;
				// Defaults that would overrun the parameter list are read from the first missing
				// position, else from 0. Example: 5 parameters and 2 arguments with 5 defaults
				// start at defaultvalues[2], but with 3 defaults they start at defaultvalues[0].
				int offset = defaultvalues == null ? 0 : defaultvalues.length;
				if(args.length + offset > types.length)
				{
					index = args.length;
				}
				for(int j = args.length; j < types.length; j++)
				{
					int comType = types[j];
					int low = comType & 0xff;
					boolean hasDefaultValue = (low & 32) != 0;
					if(hasDefaultValue == false)
						ComTypeArgs[j] = (Object) new Variant("optional", 10, new Long(2147614724L).longValue());
					else if(defaultvalues == null || defaultvalues[index] == null)
					{
						ComTypeArgs[j] = (Object) new Variant("optional", 10, new Long(2147614724L).longValue());
					}
					else
					{
						 ComTypeArgs[j] = defaultvalues[index];
						 // index advances only when a default is consumed, so parameters without
						 // flag 32 use none.
						 index++;
					}
				}
				return ComTypeArgs;
			}
			else
				return ComTypeArgs;
		}
		catch(ExpressionException e)
		{
			// Every failure, checked or unchecked, is rethrown wrapped in FieldAccessException.
			throw new FieldAccessException(e);
		}
		catch(RuntimeException e)
		{
			throw new FieldAccessException(e);
		}
		catch(Exception e){throw new FieldAccessException(e);}
	}

	/**
	 * Writes results back after the call. ComTypeArgs must be what mapKnownObj returned for the
	 * same args and types, because each case casts the slot to the array mapObj built for that
	 * code.
	 */
	public void unWrapKnownObj(Object args[], Object ComTypeArgs[], int types[], PageContext pageContext) throws ExpressionException
	{
		for(int i = 0; i < args.length; i++)
		{
			int comType = types[i];
			int type = comType >> 16 & 0xffff;
			int low = comType & 0xff;
			boolean byRef = (type & 0x4000) != 0;
			boolean out = (low & 2) != 0;
			boolean retVal = (low & 8) != 0;
			boolean in = (low & 1) != 0;

			// The try covers one argument, so an invalid attribute name skips only that argument
			// and the loop moves on.
			try{
			// Each case stores element 0 of the one-element array. Codes 9, 12, 13, 27 and
			// unlisted codes are first passed through ComObjectTypeMapper.Wrap.
			switch(type)
			{
				case 0:
				case 1:
				case 24:
					if((out && !retVal)  || byRef){
						// These codes store the slot itself converted to int, not an array
						// element.
						Integer voidType = (Integer)ClassUtility.cast(ComTypeArgs[i], java.lang.Integer.TYPE);
						pageContext.setAttribute((String)args[i], voidType);
					}
					break;

				case 2:
				case 18:
					if((out && !retVal) || byRef){
						Short[] shortArray = (Short[])ComTypeArgs[i];
						pageContext.setAttribute((String)args[i], shortArray[0]);
					}
					break;

				case 22:
				case 23:
				case 3:
				case 19:
					if((out && !retVal) || byRef){
						Integer[] intLongArray = (Integer[])ComTypeArgs[i];
						pageContext.setAttribute((String)args[i], intLongArray[0]);
					}
					break;

				case 4:
					if((out && !retVal) || byRef){
						Float[] floatArray = (Float[])ComTypeArgs[i];
						pageContext.setAttribute((String)args[i], floatArray[0]);
					}
					break;

				case 5:
					if((out && !retVal) || byRef){
						Double[] doubleArray = (Double[])ComTypeArgs[i];
						pageContext.setAttribute((String)args[i], doubleArray[0]);
					}
                    break;

				case 6:
				case 10:
				case 20:
				case 21:
				case 25:
					if((out && !retVal) || byRef){
						Long[] cyArray = (Long[])ComTypeArgs[i];
						pageContext.setAttribute((String)args[i], cyArray[0]);
					}
					break;

				case 7:
					if((out && !retVal) || byRef){
						Date[] dateArray = (Date[])ComTypeArgs[i];
						pageContext.setAttribute((String)args[i], dateArray[0]); 
					}
					break;

				case 30:
				case 31:
				case 8:
					if((out && !retVal) || byRef){
						String[] strArray = (String[])ComTypeArgs[i];
						pageContext.setAttribute((String)args[i], strArray[0]);
					}
					break;

				case 9:
					if((out && !retVal) || byRef){
						Object[] dispatchArray = (Object[])ComTypeArgs[i];
						pageContext.setAttribute((String)args[i], ComObjectTypeMapper.Wrap(dispatchArray[0], pageContext, true));
					}
					break;

				case 11:
					if((out && !retVal) || byRef){
						Boolean[] boolArray = (Boolean[])ComTypeArgs[i];
						pageContext.setAttribute((String)args[i], boolArray[0]);
					}
					break;
				
				case 27:
				case 12:
					if((out && !retVal) || byRef){
						Object[] variantArray = (Object[])ComTypeArgs[i];
						pageContext.setAttribute((String)args[i], ComObjectTypeMapper.Wrap(variantArray[0], pageContext, true));
					}
					break;

				case 13:
					if((out && !retVal) || byRef){
						Object[] unknownArray = (Object[])ComTypeArgs[i];
						pageContext.setAttribute((String)args[i], ComObjectTypeMapper.Wrap(unknownArray[0], pageContext, true));
					}
					break;

				case 16:
					if((out && !retVal) || byRef){
						Byte[] i1byteArray = (Byte[])ComTypeArgs[i];
						pageContext.setAttribute((String)args[i], i1byteArray[0]);
					}
					break;

				case 17:
					if((out && !retVal) || byRef){
						Byte[] byteArray = (Byte[])ComTypeArgs[i];
						pageContext.setAttribute((String)args[i], byteArray[0]);
					}
					break;

				// Codes that carry the 0x4000 bit, such as 0x4003, land here. An Integer[] or
				// other boxed array is still an Object[] by array covariance, so element 0 can be
				// read.
				default:
					if((out && !retVal) || byRef){
						Object obj[] = (Object[])ComTypeArgs[i];
						pageContext.setAttribute((String)args[i], ComObjectTypeMapper.Wrap(obj[0], pageContext, true));
					}
					break;
			}}
			catch(NeoPageContext.InvalidVariableNameException ex)
			{}
				// invalid variable names are ignored
		}
	}

	/**
	 * Converts one argument for a type code. It returns the bare value, or a one-element array of
	 * it when bNeedArray is set. Codes without a case of their own are reduced to their low code
	 * or wrapped.
	 */
	private Object mapObj(int type, boolean bNeedArray, Object curArg, PageContext pageContext) throws Exception
	{
		Object ComTypeArgs = null;
				switch(type)
		    	{
		    		// Code 29 tries int first, then boolean after a failed number conversion, then
		    		// String after a failed boolean conversion. If String conversion throws, it
		    		// wraps the value.
		    		case 29:
		    			if(bNeedArray)
						{
			    			try
			    			{
				    			int value = coldfusion.runtime.Cast._int(curArg);
								Integer vt_int[] = {new Integer(value)};
								ComTypeArgs = vt_int;
								// Every path in this case breaks out of the switch, so control
								// never falls into case 22.
								break;
			    			}
			    			catch(coldfusion.runtime.Cast.NumberConversionException e)
			    			{
			    				try
								{
									boolean value = coldfusion.runtime.Cast._boolean(curArg);
									Boolean vt_bool[] = {new Boolean(value)};
									ComTypeArgs = vt_bool;
									break;
								}
								catch(coldfusion.runtime.Cast.BooleanConversionException ex)
								{
									try
									{
										String value = coldfusion.runtime.Cast._String(curArg);
										String vt_str[] = {value};
										ComTypeArgs = vt_str;
										break;
									}
									catch(Exception exp)	// it means temporary object is a dispatch Type object
									{
										Object vt_obj[] = {ComObjectTypeMapper.Wrap(curArg, pageContext, true)};
										ComTypeArgs = vt_obj;
										break;
									}
								}
			    			}
			    		}
						else
						{
			    			try
			    			{
				    			int value = coldfusion.runtime.Cast._int(curArg);
				    			ComTypeArgs = new Integer(value);
								break;
			    			}
			    			catch(coldfusion.runtime.Cast.NumberConversionException e)
			    			{
			    				try
								{
									boolean value = coldfusion.runtime.Cast._boolean(curArg);
									ComTypeArgs = new Boolean(value);
									break;
								}
								catch(coldfusion.runtime.Cast.BooleanConversionException ex)
								{
									try
									{
										String value = coldfusion.runtime.Cast._String(curArg);
										ComTypeArgs = value;
										break;
									}
									catch(Exception exp)	// it means temporary object is a dispatch Type object
									{
										ComTypeArgs = ComObjectTypeMapper.Wrap(curArg,pageContext, true);
										break;
									}
								}
							}
			    		}

			    	case 22:
			    	case 23:
		    		case 3:
		    		case 19:
		                if(bNeedArray)
						{
							Integer vt_int[] = {(Integer)ClassUtility.cast(curArg,java.lang.Integer.TYPE)};
							ComTypeArgs = vt_int;
						}
						else
						{
							ComTypeArgs = (Integer)ClassUtility.cast(curArg,java.lang.Integer.TYPE);
						}
						break;

		    		case 2:
		    		case 18:
		                if(bNeedArray)
						{
							Short vt_short[] = {(Short)ClassUtility.cast(curArg,java.lang.Short.TYPE)};
							ComTypeArgs = vt_short;
						}
						else
						{
							ComTypeArgs = (Short)ClassUtility.cast(curArg,java.lang.Short.TYPE);
						}
						break;

		    		case 4:
		                if(bNeedArray)
						{
							Float vt_float[] = {(Float)ClassUtility.cast(curArg,java.lang.Float.TYPE)};
							ComTypeArgs = vt_float;
						}
						else
						{
							ComTypeArgs = (Float)ClassUtility.cast(curArg,java.lang.Float.TYPE);
						}
						break;

		    		case 5:
		                if(bNeedArray)
						{
							Double vt_double[] = {(Double)ClassUtility.cast(curArg,java.lang.Double.TYPE)};
							ComTypeArgs = vt_double;
						}
						else
						{
							ComTypeArgs = (Double)ClassUtility.cast(curArg,java.lang.Double.TYPE);
						}
						break;

		    		case 6:
		    		case 20:
		    		case 21:
		    		case 25:
		                if(bNeedArray)
						{
							Long vt_long[] = {(Long)ClassUtility.cast(curArg,java.lang.Long.TYPE)};
							ComTypeArgs = vt_long;
						}
						else
						{
							ComTypeArgs = (Long)ClassUtility.cast(curArg,java.lang.Long.TYPE);
						}
						break;

		    		// Code 10 maps to Long just as codes 6, 20, 21 and 25 do, and unWrapKnownObj
		    		// groups it with them.
		    		case 10:
		                if(bNeedArray)
						{
							Long vt_long[] = {(Long)ClassUtility.cast(curArg,java.lang.Long.TYPE)};
							ComTypeArgs = vt_long;
						}
						else
						{
							ComTypeArgs = (Long)ClassUtility.cast(curArg,java.lang.Long.TYPE);
						}
		            	break;

		    		case 7:
		                if(bNeedArray)
						{
							Date vt_date[] = {(Date)ClassUtility.cast(curArg,(new Date()).getClass())};
							ComTypeArgs = vt_date;
						}
						else
						{
							ComTypeArgs = (Date)ClassUtility.cast(curArg,(new Date()).getClass());
						}
		            	break;

		    		case 30:
		    		case 31:
		    		case 8:
		                if(bNeedArray)
						{
							String vt_str[] = {(String)ClassUtility.cast(curArg,(new String()).getClass())};
							ComTypeArgs = vt_str;
						}
						else
						{
							ComTypeArgs = (String)ClassUtility.cast(curArg,(new String()).getClass());
						}
		            	break;

		    		// These codes are passed through ComObjectTypeMapper.Wrap rather than cast.
		    		case 9:
		    		case 27:
		    		case 12:
		    		case 13:
		                if(bNeedArray)
						{
							Object[] vt_obj = {ComObjectTypeMapper.Wrap(curArg,pageContext, true)};
							ComTypeArgs = vt_obj;
						}
						else
						{
							ComTypeArgs = ComObjectTypeMapper.Wrap(curArg,pageContext, true);
						}
		            	break;

		    		case 11:		// VARIANT BOOL
		                if(bNeedArray)
						{
							Boolean vt_bool[] = {(Boolean)ClassUtility.cast(curArg,java.lang.Boolean.TYPE)};
							ComTypeArgs = vt_bool;
						}
						else
						{
							ComTypeArgs = (Boolean)ClassUtility.cast(curArg,java.lang.Boolean.TYPE);
						}
		            	break;

		    		case 16:		// Int 1 byte
		    		case 17:		// Byte
		                if(bNeedArray)
						{
							Byte vt_byte[] = {(Byte)ClassUtility.cast(curArg,java.lang.Byte.TYPE)};
							ComTypeArgs = vt_byte;
						}
						else
						{
							ComTypeArgs = (Byte)ClassUtility.cast(curArg,java.lang.Byte.TYPE);
						}
		            	break;

		    		default:
		    				int jHighBit = ComObjectTypeMapper.getHighBits(type);
		    				int jLowBit  = ComObjectTypeMapper.getLowBits(type);
							// A set 0x4000 bit in the high part forces the array form even if the
							// caller did not request it.
							boolean byRef = (jHighBit & 0x4000) != 0;
							if(byRef)
								bNeedArray = true;
			    			// The low code is used only when it differs from type and falls in the
			    			// listed set; any other code is wrapped.
			    			if(jLowBit != type && ((jLowBit >= 0x00 && jLowBit <= 0x1F) ||
			    			    (jLowBit ==    36) ||
			    			    (jLowBit >= 0x40 && jLowBit <= 0x48) ||
								(jLowBit ==    75)))
			    			{
			    				// Recursion ends because the low code has no high bits, so the
			    				// next call either matches a case above or wraps.
			    				ComTypeArgs = mapObj(jLowBit, bNeedArray, curArg, pageContext);
				    			break;
		    				}
		                	else
		                	{
								if(bNeedArray)
								{
									Object[] vt_obj = {ComObjectTypeMapper.Wrap(curArg,pageContext, true)};
									ComTypeArgs = vt_obj;
								}
								else
								{
									ComTypeArgs = ComObjectTypeMapper.Wrap(curArg,pageContext, true);
								}
		            			break;
		                	}
		    	}
			return ComTypeArgs;
		}
}
