/*
 * Holds a MethodHandle together with whether its target is static and the method name used in
 * argument error messages.
 */
package coldfusion.runtime.java;

import java.lang.invoke.MethodHandle;

public class MethodHandleData
{
    MethodHandle mh;
    boolean isStatic = false;
    String methodName;

    public MethodHandleData(MethodHandle mh , boolean isStatic,String methodName){
        this.mh = mh;
        this.isStatic = isStatic;
        this.methodName = methodName;
    }

    public MethodHandle getMethodHandle(){
        return mh;
    }

    public boolean isStatic(){
        return isStatic;
    }

    public String getMethodName()
    {
        return methodName;
    }
}
