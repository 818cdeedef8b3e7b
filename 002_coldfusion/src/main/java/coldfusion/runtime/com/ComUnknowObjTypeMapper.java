/*
 * Converts ColdFusion-side arguments into jintegra Variant arrays for COM calls, and afterwards
 * copies the results of output and by-reference parameters back into page attributes. map decodes
 * each parameter's packed COM type word into a type code and direction flags. For output
 * parameters it looks the argument up as a variable name in the page context, then hands each
 * value to mapObj, which picks the Variant form by type code and puts output values in one-element
 * named arrays; trailing unsupplied parameters get defaults or a fixed optional placeholder.
 * unWrap must run after the call with the same args, types and Variant array, reading element 0 of
 * each output array back into the attribute named by the argument. The two mapUnknownInfoObj
 * methods cover calls without full type words, choosing codes from each argument's Java class or
 * padding to a reflected method's parameter count.
 */
package coldfusion.runtime.com;

import coldfusion.runtime.Array;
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
 * The only state is the static shared instance; the conversion methods otherwise work on locals
 * plus the inherited members they call.
 */
public class ComUnknowObjTypeMapper extends ComObjectTypeMapper {
    /**
     * Shared instance, null until the first getUnknowObjMapper call creates it.
     */
    private static ComUnknowObjTypeMapper mapper = null;
    
    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static ComUnknowObjTypeMapper getUnknowObjMapper() {
        if (mapper == null) {
        	mapper = new ComUnknowObjTypeMapper();
        }
        return mapper;
    }
    
	@Override
	public Variant[] mapUnknownInfoObjDispatch(Object[] args, PageContext pageContext) throws ExpressionException {
        // One Variant per argument in argument order; every entry is named "in", so none of them
        // is an output slot.
        Variant[] ComTypeArgs = new Variant[args.length];
    	try {
            for (int i = 0; i < args.length; ++i) {
                // The class test is exact, so only Integer and String get the scalar codes 3 and
                // 8, and Long, Double, Boolean or any other class falls to code 12 with the
                // wrapped object. A null argument throws from getClass and reaches the caller as
                // FieldAccessException.
                if(args[i].getClass() == Integer.class)
                {
                    ComTypeArgs[i] = new Variant ("in", 3, ((Integer) cu.cast(args[i],Integer.TYPE)).intValue());
                }
                else if(args[i].getClass() == String.class)
                {
                    ComTypeArgs[i] = new Variant ("in", 8, (String) cu.cast(args[i],new String().getClass()));
                }else
                {
                    ComTypeArgs[i] = new Variant ("in", 12, Wrap(args[i],pageContext,false));
                }
            }
            
            return ComTypeArgs;
        }
        catch ( ExpressionException e ) 
        {
        	// Every caught exception, checked or runtime, including the declared
        	// ExpressionException, is rethrown wrapped in FieldAccessException, so callers see one
        	// exception type for any conversion failure.
        	throw new FieldAccessException (e);
        }
        catch ( RuntimeException e ) 
        {
        	throw new FieldAccessException(e);
        }
        catch( Exception e )
        {
        	throw new FieldAccessException(e);
        }
    }    
    
	@Override
	public Object[] mapUnknownInfoObjJavaProxy(Object[] args, JavaProxy jp, String methodName)throws ExpressionException{
        // Stays null when no declared method matches, and that null is what gets returned.
        Object [] ComTypeArgs = null;
        int size = 0;
        try {         
        	// getDeclaredMethods lists only methods declared on the object's own class, so
        	// inherited methods are never matched.
        	Method[] methods = jp.getObject().getClass().getDeclaredMethods();
        	
        	for (int i = 0; i < methods.length; i++) {
        		// The name comparison ignores case and the first match wins; once one is found, no
        		// other overload is looked at.
        		if(methods[i].getName().compareToIgnoreCase(methodName) == 0){
        			size = methods[i].getParameterTypes().length;
        			// The array length follows the matched method's parameter count, not the
        			// number of supplied arguments. If more arguments than parameters are
        			// supplied, the copy below throws and the failure is rethrown as
        			// FieldAccessException.
        			ComTypeArgs = new Object[size];
        			for(int k = 0; k < args.length; k++)            		
                		ComTypeArgs[k] = args[k];
                    // Example: two arguments for a four-parameter method give slots 0 and 1 the
                    // arguments themselves and slots 2 and 3 the code-10 Variant named "optional",
                    // the same placeholder map uses for parameters left out.
                    if(args.length < size)
	            	{
	            		for(int j = args.length; j < size; j++)
	            			ComTypeArgs[j] = new Variant("optional",10,new Long(0x80020004L).longValue());   
	            	}
	            	break;
        		}	        	
	        }
	        
	        return ComTypeArgs;
        }
        catch ( ExpressionException e ) 
        {
        	throw new FieldAccessException (e);
        }
        catch ( RuntimeException e ) 
        {
        	throw new FieldAccessException(e);
        }
        catch( Exception e )
        {
        	throw new FieldAccessException(e);
        }
    }

    
    @Override
    public Variant[] map(Object[] args, int[] types, PageContext pageContext, int[] jparams, Object[] defaultvalues) throws ExpressionException{
        // Sized to the full parameter list, so slots for retVal parameters, which are skipped
        // below, stay null, and slots past the supplied arguments are filled by the second loop.
        Variant[] ComTypeArgs = new Variant[types.length];
        try {
        	// Iterates the supplied arguments but reads types and jparams at the same position, so
        	// both arrays must be at least as long as args.
        	for (int i = 0; i < args.length; ++i) {
        	
        	    int comType = types[i] ;
        	    int jType = jparams[i]; 
                // The COM type word holds the type code in its upper 16 bits and direction flags
                // in its low byte. Example: 0x40030003 gives type 0x4003, with the byRef bit
                // 0x4000 set, and low 3, with both the in and out flags set.
                int type = (comType >> 16) & 0x0000FFFF;
                int low = comType & 0x000000FF;  
        	    boolean byRef = ((type & 0x4000) != 0);
        	    boolean out = (low & 2) != 0;
        	    boolean retVal = (low & 8) != 0;
        	    boolean in = (low & 1) != 0;
        	    boolean optional = (low & 16) != 0;
        	    boolean lcid = (low & 4) != 0;
        	        	   		
        	   	Object curArg = null;
        	   	boolean bNeedArray = false;
        	   	String sName = "";
        	   	
        	   	// An output or by-reference parameter carries a variable name rather than a value.
        	   	// The value found under that name by findAttribute is sent if there is one,
        	   	// otherwise the argument itself. bNeedArray makes mapObj build a one-element array
        	   	// named after the variable, which lets unWrap read the result back.
        	   	if((out && !retVal) || byRef)
    			{
    		    	Object x = null;
    		    	try
    		    	{
    		    		// Any failure while converting the name or looking it up is ignored and
    		    		// leaves x null, so the raw argument is used.
    		    		sName = Cast._String(args[i]);
    	        		x = pageContext.findAttribute(sName);		    			
    		    	}
    		    	catch(Exception e){}
    		    	
    		    	if (x != null)
    		    	{
    		    		curArg = x;
    		    	}else		    		
    		    	{
    		    		curArg = args[i];
    		    	}

    		    	bNeedArray = true;
    			}
        	   	else
        		if((in || optional) && !out)
        		{
	        		// Pure input or optional parameters send the argument value directly as a
	        		// scalar Variant.
	        		curArg = args[i];
	        		bNeedArray = false;
        		}
        		else
    			if(retVal)
    			{
    				// Return-value parameters get no Variant, and their slot stays null.
    				continue;
    			}
    			else
	    		{
	    			// Remaining flag combinations, such as no direction flag set, still send the
	    			// raw argument, but as a scalar.
	    			curArg = args[i];
	    		}
        	   	
        	    // jparams holds the Java-side type word for this position; it is split here and
        	    // added back together inside mapObj.
        	    int jHighBit = getHighBits(jType);
        	    int jLowBit = getLowBits(jType);
        	    
        	    // type still carries the byRef bit, so for a by-reference parameter such as 0x4003
        	    // mapObj matches no case and its default branch picks the code from the Java-side
        	    // type.
        	    ComTypeArgs[i] = mapObj(type, bNeedArray, curArg, jLowBit, jHighBit, sName, pageContext);
        	}   
            
        	if(args.length < types.length)
        	{	        		
        		int index = 0;
        		int offset = defaultvalues == null ? 0 : defaultvalues.length;	        		
        		// Chooses where reading of defaultvalues starts: at 0, unless args plus defaults
        		// exceed the parameter count, then at args.length. Example: 4 parameters, 2 args
        		// and 3 defaults give 5 > 4, so reading starts at defaultvalues[2]; with 2
        		// defaults, 4 is not greater than 4 and reading starts at 0.
        		if(args.length + offset > types.length)
        			index = args.length;
        			
        		for(int j = args.length; j < types.length; j++){
        			int comType = types[j] ;        		
	        	   	int low = comType & 0x000000FF;
	        	   	// Flag 32 in the low byte marks a parameter that has a default value.
	        	   	boolean hasDefaultValue = ((low & 32) != 0);
	        	   	if(!hasDefaultValue)
	        	   		ComTypeArgs[j] = new Variant("optional",10,new Long(0x80020004L).longValue());   
        	   		else
	        		{
	        			// index advances only when a default is consumed, so parameters without
	        			// the flag use up no entries. Reading past the end of defaultvalues
	        			// throws, and the failure is rethrown as FieldAccessException.
	        			if(defaultvalues != null && defaultvalues[index] != null)
	        			{
				    		ComTypeArgs[j] = new Variant("optional",12, defaultvalues[index]);
				    		index++;
	        			}
	        			else
	        			{
	                			// A flagged parameter whose default entry is null is sent as the
	                			// placeholder instead.
	                			ComTypeArgs[j] = new Variant("optional",10,new Long(0x80020004L).longValue());
	                	}
	        		}       
        		}
        	}
        	        
	        return ComTypeArgs;
        }
        catch ( ExpressionException e ) 
        {
        	throw new FieldAccessException (e);
        }
        catch ( RuntimeException e ) 
        {
        	throw new FieldAccessException(e);
        }
        catch( Exception e )
        {
        	throw new FieldAccessException(e);
        }
    }

    /**
     * Runs after the COM call on the same args, Variant array and types that were given to map.
     * For each output or by-reference parameter it reads the Variant's value and stores it as a
     * page attribute named by the argument string.
     */
    @Override
    public void unWrap ( Object[] args, Object[] ComTypeArgs, int[] types, PageContext pageContext ) throws ExpressionException {
        for ( int i = 0; i < args.length; ++i ) {
        	int comType = types[i] ;
    	    int type = (comType >> 16) & 0x0000FFFF;
            int low = comType & 0x000000FF;  
    	    boolean byRef = ((type & 0x4000) != 0);
    	    boolean out = (low & 2) != 0;
    	    boolean retVal = (low & 8) != 0;
    	    boolean in = (low & 1) != 0;
        	// An argument that is not a valid variable name is skipped without error and the loop
        	// moves to the next parameter; other exceptions, such as a non-String argument failing
        	// the cast, propagate.
        	try
        	{    
	        	// The byRef bit is cleared before the switch, so a by-reference code such as
	        	// 0x4003 lands in case 3 here.
	        	switch( type & ~0x4000 )
	            {
	                
	                case 0:
	                case 24:
	                case 1:
	                {
	                	// This is the same condition map uses to choose the named array form, so
	                	// write-back covers the same parameters.
	                	if((out && !retVal) || byRef)
	        			{
	 		                // Unlike the neighbouring cases, this reads a scalar rather than
	 		                // element 0 of an array.
	 		                int voidType = ((Variant)ComTypeArgs[i]).getINT();
	 	            		pageContext.setAttribute((String)args[i], new Integer(voidType));        	                		
	        			}
	                    break;
	                }      
	                case 2:
	                case 18:
	                {
	                	if((out && !retVal) || byRef)
	        			{
	 		                short[] shortArray = ((Variant)ComTypeArgs[i]).getI2Array();
	 	            		pageContext.setAttribute((String)args[i], new Short(shortArray[0]));        	                		
	        			}
	                    break;
	                }
	                case 3:
	                case 19:
	                {
	                	if((out && !retVal) || byRef)
	        			{
	 		                int[] intLongArray = ((Variant)ComTypeArgs[i]).getI4Array();
	 	            		pageContext.setAttribute((String)args[i], new Integer(intLongArray[0]));        	                		
	        			}
		            	break;
	                }
	                case 4:
	                {
	                	if((out && !retVal) || byRef)
	        			{
	 		                float[] floatArray = ((Variant)ComTypeArgs[i]).getR4Array();
	 	                    pageContext.setAttribute((String)args[i], new Float(floatArray[0]));
	        			}
	                    break;
	                }
	                case 5:
	                {
	                	if((out && !retVal) || byRef)
	        			{
	                		double[] doubleArray = ((Variant)ComTypeArgs[i]).getR8Array();
	 	                	pageContext.setAttribute((String)args[i], new Double(doubleArray[0]));
	        			}
	                    break;
	                }
	                case 6:
	                case 20:
	                case 21:
	                case 25:
	                {
	                	if((out && !retVal) || byRef)
	        			{
	                		long[] cyArray = ((Variant)ComTypeArgs[i]).getCYArray();
	 	                	pageContext.setAttribute((String)args[i], new Long(cyArray[0]));
	        			}
	                    break;
	                }
	                case 7:
	                {
	                	if((out && !retVal) || byRef)
	        			{
	                		Date[] dateArray = ((Variant)ComTypeArgs[i]).getDATEArray();
	 	                	pageContext.setAttribute((String)args[i], dateArray[0]);
	        			}
	                    break;
	                }
	                case 8:
	                case 30:
	                case 31:
	                {
	                	if((out && !retVal) || byRef)
	        			{
	 	            		String[] strArray = ((Variant)ComTypeArgs[i]).getBSTRArray();
	 		                pageContext.setAttribute((String)args[i], strArray[0]);        	                		
	        			}
	                    break;
	                }
	                case 9:
	                {
	                	if((out && !retVal) || byRef)
	        			{
	 	            		Object[] dispatchArray = ((Variant)ComTypeArgs[i]).getDISPATCHArray();
	 		                // Object results pass through Wrap before being stored, as do variant
	 		                // and unknown results below.
	 		                pageContext.setAttribute((String)args[i], 
	 				            		(Object) Wrap(dispatchArray[0],pageContext,false));
	        			}
	                    break;
	                }                    
	                case 10:
	                {
	                	if((out && !retVal) || byRef)
	        			{
	                		long l = ((Variant)ComTypeArgs[i]).getERROR();
	                		pageContext.setAttribute((String)args[i], new Long(l));
	        			}
	            		break;
	                }
	                case 11:
	                {
	                	if((out && !retVal) || byRef)
	        			{
	                		boolean[] boolArray = ((Variant)ComTypeArgs[i]).getBOOLArray();
	                		pageContext.setAttribute((String)args[i], new Boolean(boolArray[0]));
	        			}
	            		break;
	                }
	                case 12:
	                case 27:
	                {
	                	if((out && !retVal) || byRef)
	        			{
	 	            		Object[] variantArray = ((Variant)ComTypeArgs[i]).getVARIANTArray();
	 		                pageContext.setAttribute((String)args[i], 
	 				            		(Object) Wrap(variantArray[0],pageContext,false));
	        			}
	                    break;
	                }
	                case 13:
	                {
	                	if((out && !retVal) || byRef)
	        			{
	 	            		Object[] unknownArray = ((Variant)ComTypeArgs[i]).getUNKNOWNArray();
	 		                pageContext.setAttribute((String)args[i], 
	 				            		(Object) Wrap(unknownArray[0], pageContext,false));
	        			} 
	                    break;
	                }                        
	                case 16:
	                {
	                	
	                	if((out && !retVal) || byRef)
	        			{
	 	            		byte[] i1byteArray = ((Variant)ComTypeArgs[i]).getI1Array();
	 		                pageContext.setAttribute((String)args[i], new Byte(i1byteArray[0]));
	        			}                   
	                    break;
	                }
	                case 17:
	                {
	                	if((out && !retVal) || byRef)
	        			{
	 	            		byte[] byteArray = ((Variant)ComTypeArgs[i]).getUI1Array();
	 		                pageContext.setAttribute((String)args[i], new Byte(byteArray[0]));
	        			}                        
	            		break;
	                }
	                case 22:
	                case 23:
		    		{
	                	if((out && !retVal) || byRef)
	        			{
		    				int[] intArray = ((Variant)ComTypeArgs[i]).getINTArray();
		    				//value of the object is copied into CF attributes
		    				pageContext.setAttribute((String)args[i], new Integer(intArray[0])); 
	        			}
		    			break;
		    		}                 
	                default:
	    			{
            			// Any other code reads the Variant as an unknown array and stores its
            			// first element after wrapping it.
            			if((out && !retVal) || byRef)
	        			{
		    				Variant v = (Variant)ComTypeArgs[i];
	                		Object[] obj = v.getUNKNOWNArray();
	    	            	pageContext.setAttribute((String)args[i], (Object) Wrap(obj[0], pageContext,false));
	    	            	break;
	        			} 	

	        			break;    		
	    			}
	            }        	
        	}
        	catch(NeoPageContext.InvalidVariableNameException ex){}
        }
    }
    
    /**
     * Builds one Variant for one argument from a type code. With bNeedArray the value goes into a
     * one-element array inside a Variant named sName, which is the form unWrap reads element 0
     * from; otherwise it is a scalar Variant named "in".
     */
    private Variant mapObj(int type, boolean bNeedArray, Object curArg, int jType, int highBits, String sName, PageContext pageContext) throws Exception{
    	Variant ComTypeArgs = null; 
 	    // The Java-side code is rebuilt from its two parts, and this combined value is the code
 	    // each Variant gets, except where case 29 replaces the low part.
 	    jType = highBits + jType;
 	    // A null argument always gives an empty code-0 "in" Variant, whatever the type or
 	    // direction.
 	    if(curArg == null){
 	    	ComTypeArgs = new Variant ("in", 0);
 	    	return ComTypeArgs;
 	    }
	    	
        switch( type )
        {
            
            case 0:
            case 24:
            case 1:
            {
            	if(bNeedArray){
            		int vt_void = (Integer) cu.cast(curArg,Integer.TYPE);
            		ComTypeArgs = new Variant(sName, jType, vt_void); 
            	}else{
            		ComTypeArgs = new Variant ("in", jType, (Void) cu.cast(curArg,Void.TYPE));
            	}
                break;
            }      
            case 2:
            case 18:
            {
            	if(bNeedArray){                			
            		short[] vt_short = new short[1];
            		vt_short[0] = ((Short) cu.cast(curArg,Short.TYPE)).shortValue();
 	            	ComTypeArgs = new Variant (sName, jType, vt_short);
            	}else{
            		ComTypeArgs = new Variant ("in", jType, ((Short) cu.cast(curArg,Short.TYPE)).shortValue());
            	}
                break;
            }
            case 3:
            case 19:
            {
            	if(bNeedArray){                			
            		int[] vt_int = new int[1];
            		vt_int[0] = ((Integer) cu.cast(curArg, Integer.TYPE)).intValue();
 	            	ComTypeArgs = new Variant (sName, jType, vt_int);
            	}else{
            		ComTypeArgs = new Variant ("in", jType, ((Integer) cu.cast(curArg, Integer.TYPE)).intValue());
            	}
            	break;
            }
            case 4:
            {
            	if(bNeedArray){                			
			 		float[] vt_float = new float[1];
			 		vt_float[0] = ((Float) cu.cast(curArg,Float.TYPE)).floatValue();;
	            	ComTypeArgs = new Variant(sName, jType, vt_float);
            	}else{
            		ComTypeArgs = new Variant ("in", jType, ((Float) cu.cast(curArg,Float.TYPE)).floatValue());
            	}
                break;
            }
            case 5:
            {
            	if(bNeedArray){                			
            		double[] vt_double = new double[1];
            		vt_double[0] = ((Double) cu.cast(curArg,Double.TYPE)).doubleValue();
            		ComTypeArgs = new Variant(sName, jType,  vt_double);
            	}else{  
            		ComTypeArgs = new Variant ("in", jType, ((Double) cu.cast(curArg,Double.TYPE)).doubleValue());            		
            	}
                break;
            }
            // Codes 6, 10, 20, 21 and 25 all travel as a long value.
            case 6:
            case 10:
            case 20:
            case 21:
            case 25:
            {
            	if(bNeedArray){                			
            		long[] vt_long = new long[1];
            		vt_long[0] = ((Long) cu.cast(curArg,Long.TYPE)).longValue();           		
            		ComTypeArgs = new Variant(sName, jType, vt_long);
            	}else{
            		ComTypeArgs = new Variant ("in", jType, ((Long) cu.cast(curArg,Long.TYPE)).longValue());
            	}
                break;
            }
            case 7:
            {
            	if(bNeedArray){                			
            		Date[] vt_date = new Date[1];
            		vt_date[0] = (Date)cu.cast(curArg,new Date().getClass());
 	            	ComTypeArgs = new Variant (sName, jType, vt_date);
            	}else{   
            		ComTypeArgs = new Variant ("in", jType, (Date)cu.cast(curArg,new Date().getClass()));
            	}
                break;
            }
            case 8:
            case 30:
            case 31:
            {
            	if(bNeedArray){                			
            		String[] vt_str = new String[1];
            		vt_str[0] = (String)cu.cast(curArg,new String().getClass());
 	            	ComTypeArgs = new Variant (sName, jType, vt_str);
            	}else{   
	                ComTypeArgs = new Variant("in", jType, (String) cu.cast(curArg,new String().getClass()));
            	}
                break;
            }
            case 9:
            case 13:
            case 27:
            {
            	if(bNeedArray){
            		Object[] vt_obj = {Wrap(curArg, pageContext,false)};
 	            	ComTypeArgs = new Variant (sName, jType, vt_obj);
            	}else{     
            		ComTypeArgs = new Variant ("in", jType, Wrap(curArg, pageContext,false));
            	}        	                                                   
                break;
            }
            case 11:
            {
            	if(bNeedArray){
            		boolean[] vt_bool = new boolean[1];
            		vt_bool[0] = ((Boolean) cu.cast(curArg,Boolean.TYPE)).booleanValue();         		 		                		
 	            	ComTypeArgs = new Variant (sName, jType, vt_bool);
            	}else{
            		ComTypeArgs = new Variant ("in", jType, ((Boolean) cu.cast(curArg,Boolean.TYPE)).booleanValue());
            	}
		            	
            	break;
            }
            case 12:
            {
                Object useArg;
                // A ColdFusion Array becomes an Object array of per-element "in" Variants, each
                // element wrapped and given the same jType; the whole array is then passed through
                // Wrap again below.
                if(curArg instanceof coldfusion.runtime.Array)
                {
                    coldfusion.runtime.Array cfArray = (coldfusion.runtime.Array)curArg;
                    Object[] variantArray = new Object[cfArray.size()];
                    for(int i=0;i<cfArray.size();i++)
                    {
                        variantArray[i] =  new Variant ("in", jType, Wrap(cfArray.elementAt(i),pageContext,false));
                    }
                    useArg = variantArray;
                }
                else
                {
                    useArg = curArg;
                }
            	if(bNeedArray){
            		Object[] vt_obj = {Wrap(useArg, pageContext,false)};
 	            	ComTypeArgs = new Variant (sName, jType, vt_obj);
            	}else{            		
            		ComTypeArgs = new Variant ("in", jType, Wrap(useArg, pageContext,false));
            	}	            	                                                    
                break;
            }                        
            case 16:
            case 17:
            {
            		if(bNeedArray){
            			byte[] vt_byte = new byte[1];
                		vt_byte[0] = ((Byte) cu.cast(curArg,Byte.TYPE)).byteValue();  		 		                		
     	            	ComTypeArgs = new Variant (sName, jType, vt_byte);
                	}else{
                		ComTypeArgs = new Variant ("in", jType, ((Byte) cu.cast(curArg,Byte.TYPE)).byteValue());
                	}
            	break;
             }
            // Code 29 tries conversions in a fixed order: int, then boolean, then String, then the
            // wrapped object. It replaces the low part of jType with 3, 11, 8 or 12 to match and
            // keeps highBits. Only each step's specific conversion exception moves on to the next
            // step; other exceptions from the int or boolean casts propagate.
            case 29:
            {
            	if(bNeedArray){
            		try{
            			// Example: an argument that converts to int produces a named one-element
            			// int array with code highBits + 3.
            			int value = Cast._int(curArg);
            			int vt_int[] = {value};
            			jType = highBits + 3; 
            			ComTypeArgs = new Variant (sName, jType, vt_int);            			
            		}catch(Cast.NumberConversionException ne){
                		try{
                			boolean value = Cast._boolean(curArg);
                			boolean vt_bool[] = {value};
                			jType = highBits + 11; 
                			ComTypeArgs = new Variant (sName, jType, vt_bool);
                		}catch(Cast.BooleanConversionException be){
                    		try{
                    			String value = Cast._String(curArg);
                    			String vt_str[] = {value};
                    			jType = highBits + 8; 
                    			ComTypeArgs = new Variant (sName, jType, vt_str);
                    		}catch(Exception e){
                    			jType = highBits + 12;
                    			Object[] vt_obj = {Wrap(curArg, pageContext,false)};
                    			ComTypeArgs = new Variant (sName, jType, vt_obj);
                    		}                			
                		}                		
            		}   
            	}else{
            		// Scalar form of the same cascade, with the same order and codes.
            		try{
            			int value = Cast._int(curArg);
            			jType = highBits + 3; 
            			ComTypeArgs = new Variant ("in", jType, value);            			
            		}catch(Cast.NumberConversionException ne){
                		try{
                			boolean value = Cast._boolean(curArg);
                			jType = highBits + 11; 
                			ComTypeArgs = new Variant ("in", jType, value);
                		}catch(Cast.BooleanConversionException be){
                    		try{
                    			String value = Cast._String(curArg);
                    			jType = highBits + 8; 
                    			ComTypeArgs = new Variant ("in", jType, value);
                    		}catch(Exception e){
                    			jType = highBits + 12;
                    			ComTypeArgs = new Variant ("in", jType, Wrap(curArg, pageContext,false));
                    		}                			
                		}
            			
            		}            		
            		
                }            		
                break;
            }
            case 22:
            case 23:
    		{
    			if(bNeedArray)
    			{
    				int[] vt_int = new int[1];    				    				
    				vt_int[0] = ((Integer) cu.cast(curArg,Integer.TYPE)).intValue();     
    				ComTypeArgs = new Variant (sName, jType, vt_int);
    			}else{
    				ComTypeArgs = new Variant ("in", jType, ((Integer) cu.cast(curArg,Integer.TYPE)).intValue());
    			}
    			break;
    		}                 
            default:
			{
    			// Reached for codes not listed above, including any type that still carries the
    			// byRef bit from map; here the Java-side type decides.
    			int jHighBit = getHighBits(jType);
        	    int jLowBit = getLowBits(jType);
        	    // A byRef bit on the Java side forces the array form even when the caller did not
        	    // ask for it.
        	    boolean byRef = (jHighBit & 0x4000) != 0;
        	    if(byRef)
        	    	bNeedArray = true;
        	    
            	// If the Java-side low code differs from type and is one of the listed codes,
            	// mapping restarts with that code as both type and Java code. Otherwise the
            	// argument is wrapped with Wrap's third argument true, unlike every other Wrap
            	// call in this class.
            	if(jLowBit != type && ((jLowBit >= 0 && jLowBit <= 31) || jLowBit == 36 || (jLowBit >= 64 && jLowBit <= 72) || jLowBit == 75))
            	{
            		ComTypeArgs = mapObj(jLowBit, bNeedArray, curArg, jLowBit, jHighBit, sName, pageContext);
            	}else
            	{
            		if(bNeedArray){
	        			Object[] vt_obj = {Wrap(curArg, pageContext,true)};
	 	            	ComTypeArgs = new Variant (sName, jType, vt_obj);
	            	}else{     
	            		ComTypeArgs = new Variant ("in", jType, Wrap(curArg, pageContext,true));
	            	}      
    	    				
            	}
    			break;    		
			}
            
    	}
        
        return ComTypeArgs;
    }

    
}
