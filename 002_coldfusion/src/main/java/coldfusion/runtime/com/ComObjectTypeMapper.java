/*
 * Converts values between the ColdFusion runtime and COM calls made through J-Integra's Dispatch
 * and Variant types, and decodes packed COM type words. Argument mapping and unwrapping go to two
 * shared static helpers, one for the unknown-object calls and one for the known-object calls,
 * reached through a lazily created instance. Wrap turns runtime values into COM-ready forms:
 * ColdFusion arrays become plain Object arrays of converted elements, proxies are unwrapped or
 * rewrapped, and other objects become ComProxy wrappers. The static bit helpers read a type word
 * whose upper 16 bits hold the type and whose low byte holds parameter flags.
 */
package coldfusion.runtime.com;

import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.java.ClassUtility;
import coldfusion.runtime.java.JavaProxy;

import com.linar.jintegra.Dispatch;
import com.linar.jintegra.Variant;
import com.linar.jintegra.VariantEnumeration;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.jsp.PageContext;

public class ComObjectTypeMapper implements ComObjectTypeMapperConstants {
	/**
	 * Static, so every caller of Wrap shares this one ClassUtility for the element casts.
	 */
	protected static  ClassUtility cu = new ClassUtility() ;
	/**
	 * Both delegates are fetched once, at class load, and used by all instances.
	 */
	private static ComUnknowObjTypeMapper unknowMapper=ComUnknowObjTypeMapper.getUnknowObjMapper();
	private static ComKnowObjTypeMapper   knowMapper  =ComKnowObjTypeMapper.geKnowObjMapper();
  private static ComObjectTypeMapper 	 mapper=null;

	/**
	 * Created on the first call and returned on every later call; the instance has no fields of
	 * its own, so all its work runs through the static delegates.
	 */
	public static ComObjectTypeMapper getMapper()
	{
		if(mapper == null)
		    mapper = new ComObjectTypeMapper();
		return mapper;
	}


	/**
	 * Shifts the upper 16 bits down and tests mask 4; e.g. flag 0x00040000 gives type 4 and
	 * returns true, while 0x00000004 gives type 0 and returns false because the low half is
	 * shifted out.
	 */
	public static boolean isPutProperty(int flag) {
		int type = ((flag >> 16) & 0xffff);

		if(((type & 4) == 4))
		  return true;
		else
		  return false;
	}
			

	/**
	 * Same decoding as isPutProperty but tests mask 2; the bits are independent, so a type of 6
	 * answers true here and in isPutProperty.
	 */
	public static boolean isGetProperty(int flag) {

		int type = ((flag >> 16) & 0xffff);

		if(((type & 2) == 2))
		{
			return true;
		}
		return false;
	}
			

	/**
	 * Tests mask 8 of the upper half; flag 0x000C0000 satisfies both this check and isPutProperty.
	 */
	public static boolean isPutRefProperty(int flag) {
		int type = ((flag >> 16) & 0xffff);

		if(((type & 8) == 8))
			return true;
		else
			return false;
	}


	/**
	 * Pure pass-through: results and ExpressionExceptions come from the unknown-object delegate
	 * unchanged.
	 */
	public Variant[] mapUnknownInfoObjDispatch(Object[] args,PageContext pageContext)throws ExpressionException
	{
	  return unknowMapper.mapUnknownInfoObjDispatch(args,pageContext);
	}


	public Object[] mapUnknownInfoObjJavaProxy(Object[] args,JavaProxy jp,String methodName)throws ExpressionException
  {
	   return unknowMapper.mapUnknownInfoObjJavaProxy(args,jp,methodName);
	} 


	/**
	 * Type words, jparams and default values all go to the unknown-object delegate as given.
	 */
	public Variant[] map(Object[] args,int[] types,PageContext pageContext,int[] jparams,Object[] defaultvalues)throws ExpressionException
	{
	  return unknowMapper.map(args,types ,pageContext,jparams,defaultvalues);
	}


	public void unWrap(Object[] args,Object[] ComTypeArgs,int[] types,PageContext pageContext)throws ExpressionException
	{
	  unknowMapper.unWrap(args,ComTypeArgs,types,pageContext);
	}


	/**
	 * Known-object calls use the other delegate; unWrapKnownObj below is its unwrap counterpart.
	 */
	public Object[] mapKnownObj(Object[] args,int[] types,PageContext pageContext,Object[] defaultvalues)throws ExpressionException
	{
	  return knowMapper.mapKnownObj( args, types, pageContext,defaultvalues);
	}

	public void unWrapKnownObj(Object[] args,Object[] ComTypeArgs,int[] types,PageContext pageContext)throws ExpressionException
	{
	   knowMapper.unWrapKnownObj(args,ComTypeArgs,types,pageContext);
	}


	/**
	 * Returns val unchanged when no branch matches, e.g. a CF-native value that is neither a
	 * runtime Array, a ComProxy nor a JavaProxy; bKnownObj only changes the result for ComProxy
	 * input.
	 */
	public static Object Wrap(Object val, PageContext pageContext,boolean bKnownObj)
	{
		Object retval = val;
		
						
		if(!ClassUtility.IsCFNativeType(val))
		{
			if(val.getClass().isArray())
			{
				int i;
				int size = ((Object[])val).length;
				boolean bNative = false;
				ComProxy [] ArrayObj = (ComProxy [])Array.newInstance(ComProxy.class, size);
				
				for(i = 0;i < size; i++)
					try {
						
						if(((Object[])val)[i] instanceof JavaProxy)
							ArrayObj[i]= new ComProxy(((JavaProxy)((Object[])val)[i]).getObject(), pageContext);
						else	
						{
							// One CF-native element stops the loop and the whole array is returned
							// as given, discarding any elements already wrapped.
							if(ClassUtility.IsCFNativeType(((Object[])val)[i]))
							{
								bNative = true;
								break;
							}
							// Other elements are wrapped through Dispatch; any failure inside the
							// loop becomes a MethodExecutionException.
							ArrayObj[i]= new ComProxy(new Dispatch(((Object[])val)[i]), pageContext);
						}
					}
					catch(Exception e) {
						 throw new MethodExecutionException(e);
					}

				if(bNative)
					retval = val;
				else
					retval = ArrayObj;
				return retval;
			}
			try {
				// A non-array, non-native object is first tried as a Dispatch.
				retval = new ComProxy(new Dispatch(val), pageContext);
		    	}
	    		catch(Exception e) {
				// When Dispatch rejects val, it is read as a variant enumeration and each element
				// wrapped, so the result is an Enumeration over a Vector rather than a ComProxy;
				// if this also fails, the thrown exception carries the first Dispatch failure e.
				try {
						VariantEnumeration en = new VariantEnumeration(val);
						Enumeration variantEnum = en;
						Vector v = new Vector();
						while(variantEnum.hasMoreElements()){
						 	ComProxy comProxy = new ComProxy(new Dispatch(variantEnum.nextElement()), pageContext);
						 	v.add(comProxy);
						}
						retval=v.elements();
					}
				catch(Exception ex){
					throw new MethodExecutionException(e);
				}
			}
		}
		else if(val instanceof coldfusion.runtime.Array)
                {
			// The empty array is replaced on the next line; only the toArray result is used.
			Object[] array = new Object[0];
			array = ((coldfusion.runtime.Array)val).toArray();
			Object[] retArray = new Object[array.length];
			// each element takes the first conversion that succeeds: numbers, boolean, date, string, then COM objects
			for(int i=0;i<array.length;i++)
			{

			        try
                                {
                                        // Long is tried first, so any value ClassUtility can cast
                                        // to long becomes a Long, and each later type is tried
                                        // only after every earlier cast threw ExpressionException.
                                        retArray[i]=(Long)cu.cast(array[i],long.class);
				}
				catch(ExpressionException e1)
                                {
                                	try
	                                {
	                                	retArray[i]=(Double)cu.cast(array[i],double.class);
	                                }
	                                catch(ExpressionException e2)			
        	                        {
        	                                try
                	                        { 
                        	                        retArray[i]=(Float)cu.cast(array[i],float.class);
                                	        }
                                        	catch(ExpressionException e3)                   
	                                        {
        	                                        try
                	                                { 
                        	                                retArray[i]=(Short)cu.cast(array[i],short.class);
                                	                }
                                        	        catch(ExpressionException e4)                   
	                                        	{
	        	                                        try
        	                                	        {
                	                                               retArray[i]=(Integer)cu.cast(array[i],int.class);
                        	                	        }
                                	                	catch(ExpressionException e5)                   
 	                                                  	{
        	                                	                try
                	                                        	{                                                                                             
                        	                        	                retArray[i]=(Boolean)cu.cast(array[i],boolean.class);
                                	                        	}
                                                               		catch(ExpressionException e6)
		                                                        {
		                                                                try
                		                                                {
                                		                               	        // The Date step catches any Exception while the
                                		                               	        // other casts catch only ExpressionException, so a
                                		                               	        // different exception from a numeric, boolean or
                                		                               	        // string cast escapes Wrap.
                                		                               	        retArray[i]=(Date)cu.cast(array[i],(new Date()).getClass());
                                        		                        }
                                                		                catch(Exception e7)
		                                                	        {
                                                                                        try
	                                                	                {
		                                                                                retArray[i]=(String)cu.cast(array[i],(new String()).getClass());
			                                                                }
                                		                                catch(ExpressionException e8)
	                                        		                {
		                                                                        try
                		                                                        {
                                		                                                // After all casts fail the element goes through
                                		                                                // Dispatch, then straight into ComProxy; if both
                                		                                                // fail, the Dispatch exception ex is the one
                                		                                                // reported.
                                		                                                retArray[i] = new ComProxy(new Dispatch(array[i]), pageContext);
			                                                                }    				               
		                                                                	catch(Exception ex)
				                                                        {
                                				                                try
                                                				                {
                        	                                        		        retArray[i] = new ComProxy(array[i], pageContext);
                                		                        		}
		                                                        		catch(Exception exc)
				                                                        {
                                        		                		    throw new MethodExecutionException(ex);
				                                                        }
		                                                        	}
		                                                        }
	                                                        }
	                                                }
	                                        	}
						}
					}

				}


				}
			}
		// The caller receives an Object[], not a runtime Array.
		retval=retArray;	
		}
		else if(val instanceof ComProxy)
		{
			// With bKnownObj the proxy's class object is passed on, otherwise its Dispatch.
			if(bKnownObj)
			   retval = ((ComProxy)val).getClassObj();
			else
			{
			   Dispatch dispather=((ComProxy)val).getDispatch();
			   retval=dispather;
			}
		}
		else if(val instanceof JavaProxy)
		{
		  try {
			val = ((JavaProxy)val).getObject();
			// Matched by class name string; such references are wrapped through Dispatch, while
			// every other unwrapped object goes straight into ComProxy.
			if(val.getClass().getName().equals("com.linar.jintegra.NativeObjRef"))
				retval = new ComProxy(new Dispatch(val), pageContext);
			else
                        	retval = new ComProxy(val, pageContext);
		  }
		  catch(Exception e)
		  {
			throw new MethodExecutionException(e);
		  }
		}
		return retval;
	}

	/**
	 * Returns true at the first entry with 0x10 set in its low byte, the same bit
	 * getParamTypeInString labels optional; an empty array returns false.
	 */
	public static boolean hasOptionalArgs(int[] types )
	{
		for(int i = 0; i < types.length; i++)
		{		
			int comType = types[i];
			int low = ((comType) & 0xff);
			boolean optional = ((low & 0x10) != 0);
			if(optional)
			    return true;
		}
		return false;
	}


	/**
	 * Keeps only bits 8-15, whatever the variable name says; e.g. 0x4003 gives 0x4000.
	 */
	public static int getHighBits(int value)
	{
	  int bits=value;
	  int lowBitsmask=0xff00;
	  return bits&lowBitsmask;
	}

	
	/**
	 * Keeps bits 0-7; e.g. 0x4003 gives 3.
	 */
	public static int getLowBits(int value)
	{
	  int bits=value;
	  int lowBitsmask=0xff;
	  return bits&lowBitsmask;
	}

	/**
	 * Builds a bracketed flag list followed by the base type name; e.g. comType 0x40030011 gives
	 * type 0x4003 and low 0x11, so byref, in and optional are collected, and the default branch
	 * resolves 0x4003 to I4, giving "[byref,in,optional]I4".
	 */
	public static String getParamTypeInString(int comType)
	{
		StringBuffer paramType=new StringBuffer();
		int type = ((comType >> 16) & 0xffff);
		int low = ((comType) & 0xff);
                
                int count=0;

		// Byref comes from bit 0x4000 of the type half; every other flag comes from the low byte.
		boolean byRef = ((type & 0x4000)!=0 );
                if(byRef)
		   paramType.append("byref,");
		
		boolean out =((low & 2) != 0);
		if(out)
		   paramType.append("out,");

		boolean retVal = ((low & 8) != 0);
                if(retVal)
		   paramType.append("retval,");

		boolean in = ((low & 1) != 0);
                if(in)
		   paramType.append("in,");
		
		boolean optional = ((low & 0x10) != 0);
                if(optional)
		   paramType.append("optional,");	


		boolean lcid = ((low & 4) != 0);
                if(lcid)
		   paramType.append("lcid,");
	
		// Flags appear in a fixed order; the trailing comma is dropped and brackets added, and
		// with no flags nothing is prepended.
		if(paramType.length()> 0 )
		   paramType.deleteCharAt(paramType.length()-1).append("]").insert(0,'[');			

			// The switch sees the full 16-bit type, so a type carrying byref or other high bits
			// never matches a plain case and always falls to default.
			switch (type)
                        {
                         case 0 : paramType.append("EMPTY");
				  break;
			 case 1 :
                                 paramType.append("NULL");
				  break;

                         case 2 :
                                 paramType.append("I2");
				  break;
                         
			case 3 :
                                 paramType.append("I4");
				  break;

                         case 4 : paramType.append("R4");
				  break;
                          
			case 5 :
                                 paramType.append("R8");
				  break;

                         case 6 : paramType.append("CY");
				  break;
                          
			case 7 :
                                 paramType.append("DATE");
				  break;

                         case 8 :
                                 paramType.append("BSTR");
				  break;
                         
			case 9 :
                                 paramType.append("DISPATCH");
				  break;
                        
			case 10 :
                                 paramType.append("ERROR");
				  break;

                         case 11 :
                                 paramType.append("BOOL");
				  break;
                           
			case  12 : 
                                 paramType.append("VARIANT");
				  break;

                         case 13 : paramType.append("UNKNOWN");
				  break;

                         case 16 :                       
                                 paramType.append("I1");
				  break;


                         case 17 :
                                 paramType.append("UI1");
				  break;


                         case 18 :
                                 paramType.append("UI2");
				  break;


                         case 19 :
                                 paramType.append("UI4");
                                  break;


                         case 20 :
                                 paramType.append("I8");
				  break;

			case 21 :
                                 paramType.append("UI8");
                                  break;


                         case 22 :
                                 paramType.append("INT");
				  break;


                         case 23 :
                                 paramType.append("UINT");
				  break;


                         case 24 :
                                 paramType.append("VOID");
				  break;


			 case 25 :
                                 paramType.append("HRESULT");
                                  break;


			case 27 :
                                 paramType.append("SAFEARRAY");
				  break;


			 case 29 : paramType.append("USERDEFINED");
				  break;


			 case 30 :
                                 paramType.append("LPSTR");
                                  break;


                         case 31 :
                                 paramType.append("LPWSTR");
                                  break;


                        default :

			        // combined type flags: describe the base type held in the low byte
			        int jHighBit=getHighBits(type);
				int jLowBit=getLowBits(type);

			        // The recursive call puts the low byte in the upper half with no flags, so it
			        // returns only the base name; a listed low byte without a case there, e.g.
			        // 0x2024, yields "Unknown Type 36".
			        if(jHighBit != 0 && ((jLowBit >= 0 && jLowBit <=31)||(jLowBit == 36)||(jLowBit >= 64 && jLowBit <=72)||(jLowBit == 75)))  
			        {
				   paramType.append(getParamTypeInString(jLowBit << 16));
				}
				else
				{
                                   // Reached for unmatched types with no bits 8-15 set, e.g. type
                                   // 14 gives "Unknown Type 14".
                                   paramType.append("Unknown Type "+jLowBit);
				}

			}
			return paramType.toString();
	}
}
