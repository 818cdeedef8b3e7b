package coldfusion.runtime;

import coldfusion.bootstrap.BootstrapClassLoader;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Serializable placeholder for coldfusion.runtime.Array. It holds the
 * dimension and the values of the array; on deserialization readResolve
 * rebuilds the real Array through the bootstrap classloader.
 */
public class ArrayWrapper  implements Serializable
{

    /**
     * These are the only state carried across serialization; readResolve passes dimension to the
     * Array constructor and valueList to addAll.
     */
    private int dimension;
    private Collection valueList;
    private String typeName;

    
    /**
     * Reconstructs an Array object on deserialization.  This uses reflection to load
     * the classes from the BootStrapClassLoader and instantiate them to avoid
     * cast exceptions from occurring due to the classes living in multiple class loaders.
     */
    public Object readResolve()
    {
        Class arrayClass = null;
        Class[] methodArgs;
        Object arrayInstance = null;
        Constructor ct = null;
        Object[] args;
        Method addAll = null;
        
        BootstrapClassLoader bootStrapClassLoader = BootstrapClassLoader.instance();

        try
        {
            // The class is looked up by name in the bootstrap loader so the returned Array is the
            // one other bootstrap-loaded code expects, avoiding a ClassCastException when the same
            // class exists in two loaders.
            arrayClass = Class.forName("coldfusion.runtime.Array", true, bootStrapClassLoader);
            if (typeName == null) {
                Class[] constArgs = {int.class};

                ct = arrayClass.getConstructor(constArgs);
                args = new Object[] { new Integer(dimension) };
            } else {
                // A typed array is rebuilt with its element type.
                ct = arrayClass.getConstructor(new Class[] {int.class, String.class});
                args = new Object[] { new Integer(dimension), typeName };
            }

            arrayInstance = ct.newInstance(args);

            // A null valueList is passed through to addAll unchanged, so how a missing list is
            // handled depends entirely on Array.addAll.
            args = new Object[] { valueList };
            methodArgs = new Class[]{ Collection.class };
            addAll = arrayClass.getMethod("addAll", methodArgs);
            addAll.invoke(arrayInstance, args);

        }
        catch (Throwable e)
        {
            // Every failure, including errors thrown from the constructor or from addAll, becomes
            // a RuntimeException, so deserialization of the enclosing graph stops at this point.
            throw new RuntimeException(e);
        }

        return arrayInstance;

    }
    

    /**
     * Returns the dimension associated with this Array object
     * 
     * @return The dimension.
     */
    public int getDimension() {
        return dimension;
    }
    

    /**
     * Sets the dimension associated with this Array object
     * 
     * @param dimension The dimension to set.
     */
    public void setDimension(int dimension) {
        this.dimension = dimension;
    }
    

    /**
     * Returns the Collection of values for the Array object.
     * 
     * @return The value list.
     */
    public Collection getValueList() {
        return valueList;
    }
    

    /**
     * Sets the Collection of values for the Array object.
     * 
     * @param valueList The Collection of values to set
     */
    public void setValueList(Collection valueList) {
        this.valueList = valueList;
    }
    
    

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
