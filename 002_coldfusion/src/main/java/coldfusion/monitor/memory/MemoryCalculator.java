package coldfusion.monitor.memory;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class MemoryCalculator
{
	//Contains memory occupied by each object directly.
	private static Map unitSizes = new HashMap();
	
	/**
	 * This thread local used to track objects during memory calculation to avoid self reference of object to cause a infinite loop.
	 */
	private static final ThreadLocal threadLocal = new ThreadLocal();
	
	static
	{
		initialize();
	}
	
	/**
	 * Computes memory occupied by an object. Array elements and memory trackable objects are computed
	 * to calculate total memory occupied.
	 * @param o Object whose memory to be computed.
	 * @return Memory occupied by @o
	 */
	public static final long calculateMemory(Object o)
	{
		return calculateMemory(o, false);
	}
	
	/**
	 * Computes memory occupied by an object. Array elements and memory trackable objects are computed
	 * to calculate total memory occupied.
	 * @param o Object whose memory to be computed.
	 * @param remove true when the memory occupied by @o is to excluded from parent's memory. otherwise false
	 * @return Memory occupied by @o
	 */
	public static final long calculateMemory(Object o, boolean remove)
	{
		long memory=0L;
		if(o == null)
			memory=0L;
		else
		{
			Class clazz = o.getClass();
			if(clazz.isArray())
			{
				// Fixed overhead counted once per array, before any element. Elements are added on
				// top of it.
				memory = 8L;
				Class componentClazz = clazz.getComponentType();
				long componentMemory = getUnitMemory(componentClazz);
				// String elements and element types missing from unitSizes (unit size 0) are
				// measured one by one, recursively. Known primitive and boxed types use length
				// times unit size, e.g. an int[10] gives 8 + 10*4 = 48.
				if(componentClazz == String.class || componentMemory == 0L)
				{
					for(int i=0;i<Array.getLength(o);i++)
					{
						try {
							memory += calculateMemory(Array.get(o, i));
						}catch(NullPointerException e){
							//Elements that cannot be measured are skipped.
						}
					}
				}
				else
					memory = memory + (Array.getLength(o) * componentMemory);
			}
			else if(clazz == String.class)
				memory = calculateStringMemory((String)o);
			else if((memory = getUnitMemory(clazz)) == 0L)
			{
				if(clazz == BigInteger.class)
					memory = calculateBigIntegerMemory((BigInteger)o);
				else if(clazz == BigDecimal.class)
					memory = calculateBigIntegerMemory(((BigDecimal)o).unscaledValue());
				else if(o instanceof MemoryTrackable)
				{
					MemoryTrackerProxy mtp = ((MemoryTrackable) o).getMemoryTrackerProxy();
					if(mtp != null)
					{
						memory = mtp.getBuiltInMemoryTracker().getEstimatedMemory();
						// A stored estimate of 0 triggers a reload, but only when the object is
						// still counted in its parent's memory.
						if(memory == 0L && !remove)
						{
							Map map = (Map) threadLocal.get();
							//Object already being computed on this thread.
							if(map != null && map.containsKey(o))
								return 0L;
							
							// Only the outermost call on this thread owns the identity map and
							// clears it. Nested calls share it, so an object reached again during
							// reload counts as 0 and the recursion stops.
							boolean mapCreated = false;
							if(map == null)
							{
								map = new IdentityHashMap();
								threadLocal.set(map);
								mapCreated = true;
							}
							map.put(o, o);
							mtp.reload();
							memory = mtp.getBuiltInMemoryTracker().getEstimatedMemory();
							// This cleanup is not in a finally block, so an exception from reload
							// leaves the map set for this thread.
							if(mapCreated)
								threadLocal.set(null);
						}
					}	
				}
			}
			
		}
		return memory;
	}

	/**
	 * Returns memory occupied by string
	 * @param string String whose memory to be calculated
	 * @return Size of @string in bytes
	 */
	private static long calculateStringMemory(String string)
	{
		// Example: a 10-character string gives 40 + ceil(8/4)*8 = 56 bytes. Strings of up to 2
		// characters stay at 40.
		long memory = 40L;
		int length = string.length();
		if(length > 2)
			memory += (long)Math.ceil((length-2)/4.0) * 8L;
		return memory; 
	}
	
	private static long calculateBigIntegerMemory(BigInteger number)
	{
		long memory = 0L;
		int bitlen = number.bitLength();
		// Values under 31 bits get one flat size. Example for larger values: 100 bits gives 64 +
		// ((100-32)/62)*8 = 72, using integer division.
		if(bitlen < 31)
		{
			memory = 51L;
		}
		else
		{
	        memory = 64 + ((bitlen-32)/62) * 8;
		}
		return memory;
	}
	
	/**
	 * Gets unit memory size of an object associated with objects
	 * @param clazz Class reference
	 * @return Returns memory occupied by a unit of object referred by @clazz
	 */
	private static final long getUnitMemory(Class clazz)
	{
		long unitMemory = 0;
		Long memoryObj = (Long)unitSizes.get(clazz);
		if(memoryObj != null)
			unitMemory = memoryObj.longValue();
		return unitMemory;
	}
	
	/**
	 * Initializes rules for computing memory of all objects
	 */
	private static final void initialize()
	{
		setSizeData(Double.class,16L);
		setSizeData(Long.class,16L);
		setSizeData(Integer.class,16L);
		setSizeData(Float.class,16L);
		setSizeData(Short.class,16L);
		setSizeData(Boolean.class,16L);
		setSizeData(Character.class, 16L);
		setSizeData(Byte.class,16L);
		// String is registered with size 0, so String[] always takes the per-element path.
		setSizeData(String.class,0L); 
		setSizeData(double.class,8L);
		setSizeData(long.class,8L);
		setSizeData(int.class,4L);
		setSizeData(float.class,4L);
		setSizeData(short.class,2L);
		setSizeData(boolean.class,1L);
		setSizeData(char.class,2L);
		setSizeData(byte.class,1L);
		setSizeData(Date.class,24L);
		setSizeData(java.sql.Date.class,24L);
		setSizeData(Time.class,24L);
		setSizeData(Timestamp.class,24L);
	}
	
	/**
	 * Sets the size of unit object
	 * @param clazz Class type to be considered to stored in HashMap
	 * @param unitSize Size of one object
	 */
	private static void setSizeData(Class clazz,long unitSize)
	{
		unitSizes.put(clazz,new Long(unitSize));
	}

}
