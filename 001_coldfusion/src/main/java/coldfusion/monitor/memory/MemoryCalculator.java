/*
 * Estimates the memory footprint of an object in bytes from fixed sizes and simple formulas rather
 * than by measuring it. Boxed numbers, primitives and date types take their sizes from a static
 * table filled when the class loads. Strings and big numbers use length-based formulas, and arrays
 * add a header to the sum of their elements. Objects that are MemoryTrackable report the estimate
 * of their own tracker, and any other class counts as 0.
 */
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
  /**
   * Declared before the static block, so the map already exists when initialize fills it during
   * class loading.
   */
  private static Map unitSizes = new HashMap();

  /**
   * Holds an identity map of the trackable objects being reloaded on the current thread; it is
   * null when no reload is in progress.
   */
  private static final ThreadLocal threadLocal = new ThreadLocal();

  public static final long calculateMemory(Object o)
  {
    return calculateMemory(o, false);
  }

  public static final long calculateMemory(Object o, boolean remove) {
    long memory = 0L;

    if (o == null) {
      memory = 0L;
    } else {
      Class clazz = o.getClass();
      if (clazz.isArray())
      {
        // Counts 8 bytes for the array itself. Primitive arrays add length times element size, so
        // int[10] gives 8 + 10 * 4 = 48. Arrays of strings or unmapped types add each element's
        // own estimate, with null elements counting 0.
        memory = 8L;
        Class componentClazz = clazz.getComponentType();
        long componentMemory = getUnitMemory(componentClazz);

        if ((componentClazz == String.class) || (componentMemory == 0L))
        {
          for (int i = 0; i < Array.getLength(o); i++)
          {
            try
            {
              memory += calculateMemory(Array.get(o, i));
            }
            catch (NullPointerException e)
            {
            }
          }
        }
        else {
          memory += Array.getLength(o) * componentMemory;
        }
      }
      else if (clazz == String.class) {
        memory = calculateStringMemory((String)o);
      }
      else if ((memory = getUnitMemory(clazz)) == 0L)
      {
        if (clazz == BigInteger.class) {
          memory = calculateBigIntegerMemory((BigInteger)o);
        }
        else if (clazz == BigDecimal.class) {
          // A BigDecimal is sized by its unscaled value alone; the scale adds nothing.
          memory = calculateBigIntegerMemory(((BigDecimal)o).unscaledValue());
        }
        else if ((o instanceof MemoryTrackable))
        {
          MemoryTrackerProxy mtp = ((MemoryTrackable)o).getMemoryTrackerProxy();
          if (mtp != null) {
            memory = mtp.getBuiltInMemoryTracker().getEstimatedMemory();

            // A zero estimate triggers one reload of the tracker, unless remove is set, in which
            // case the current estimate is returned as it is.
            if ((memory == 0L) && (!remove)) {
              // objects already being reloaded on this thread are skipped to avoid cycles
              Map map = (Map)threadLocal.get();

              if ((map != null) && (map.containsKey(o)))
              {
                return 0L;
              }

              // Only the call that creates the map clears it, so nested calls made during a reload
              // still see the objects in progress.
              boolean mapCreated = false;

              if (map == null) {
                map = new IdentityHashMap();
                threadLocal.set(map);
                mapCreated = true;
              }

              map.put(o, o);

              mtp.reload();

              memory = mtp.getBuiltInMemoryTracker().getEstimatedMemory();

              if (mapCreated)
              {
                threadLocal.set(null);
              }
            }
          }
        }
      }
    }
    return memory;
  }

  private static long calculateStringMemory(String string)
  {
    // Counts 40 bytes base plus 8 for each started group of 4 characters after the first 2; for
    // example, length 10 gives 40 + ceil(8 / 4) * 8 = 56.
    long memory = 40L;
    int length = string.length();
    if (length > 2) {
      memory += (long) Math.ceil((length - 2) / 4.0D) * 8L;
    }
    return memory;
  }

  private static long calculateBigIntegerMemory(BigInteger number) {
    long memory = 0L;
    int bitlen = number.bitLength();
    // Values under 31 bits cost 51 bytes; otherwise the cost is 64 plus 8 per whole 62 bits past
    // 32. For example, 100 bits gives 64 + 68 / 62 * 8 = 72, and 31 bits gives 64 because -1 / 62
    // truncates to 0.
    if (bitlen < 31)
      memory = 51L;
    else {
      memory = 64 + (bitlen - 32) / 62 * 8;
    }
    return memory;
  }

  /**
   * Returns 0 for any class not in the table, and also for String, which is mapped to 0 so that it
   * falls through to its own calculation.
   */
  private static final long getUnitMemory(Class clazz)
  {
    long unitMemory = 0L;

    Long memoryObj = (Long)unitSizes.get(clazz);

    if (memoryObj != null)
      unitMemory = memoryObj.longValue();
    return unitMemory;
  }

  private static final void initialize() {
    setSizeData(Double.class, 16L);
    setSizeData(Long.class, 16L);
    setSizeData(Integer.class, 16L);
    setSizeData(Float.class, 16L);
    setSizeData(Short.class, 16L);
    setSizeData(Boolean.class, 16L);
    setSizeData(Character.class, 16L);
    setSizeData(Byte.class, 16L);
    setSizeData(String.class, 0L);

    setSizeData(Double.TYPE, 8L);
    setSizeData(Long.TYPE, 8L);
    setSizeData(Integer.TYPE, 4L);
    setSizeData(Float.TYPE, 4L);
    setSizeData(Short.TYPE, 2L);
    setSizeData(Boolean.TYPE, 1L);
    setSizeData(Character.TYPE, 2L);
    setSizeData(Byte.TYPE, 1L);

    setSizeData(Date.class, 24L);
    setSizeData(java.sql.Date.class, 24L);
    setSizeData(Time.class, 24L);
    setSizeData(Timestamp.class, 24L);
  }

  private static void setSizeData(Class clazz, long unitSize) {
    unitSizes.put(clazz, new Long(unitSize));
  }

  static
  {
    initialize();
  }
}
