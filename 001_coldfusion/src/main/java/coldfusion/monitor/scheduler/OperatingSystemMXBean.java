/*
 * Singleton that looks up the vendor-specific OperatingSystemMXBean interface by reflection and
 * calls its CPU load getters on the platform operating system bean. initializeBeans must run
 * before the getters: it chooses the interface from the java.vendor property, records the JVM kind
 * with TaskScheduler, and then resolves getProcessCpuLoad and getSystemCpuLoad. Until that
 * happens, or when the vendor matches neither branch, the getters return -1.
 */
package coldfusion.monitor.scheduler;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads process and system CPU load through the vendor specific OperatingSystemMXBean,
 * looked up by reflection.
 * jvmMethod --> getProcessCpuLoad
 * cpuMethod --> getSystemCpuLoad
 */
public enum OperatingSystemMXBean {
    INSTANCE;

    enum JVMTypes {

        sun, ibm, other
    }

    Class<?> osMxBean = null;
    Method jvmMethod = null;
    Method cpuMethod = null;
    JVMTypes jvmType;
    private Logger logger = CFLogs.MONITOR_LOG;
    java.lang.management.OperatingSystemMXBean osBean;

    OperatingSystemMXBean() {

        osBean = ManagementFactory.getOperatingSystemMXBean();
    }
    
    public void initializeBeans() {
        // initialize the mx bean
        jvmType = JVMTypes.other;
        // The vendor string is lowercased and checked for "oracle" before "ibm"; a vendor
        // containing neither stays other with no interface class.
        if (System.getProperty("java.vendor").toLowerCase().contains("oracle")) {
            jvmType = JVMTypes.sun;
            osMxBean = getMBeanClass("com.sun.management.OperatingSystemMXBean");
            TaskScheduler.INSTANCE.setJvm("oracle");
            
        } else if(System.getProperty("java.vendor").toLowerCase().contains("ibm")) {
            jvmType = JVMTypes.ibm;
            osMxBean = getMBeanClass("com.ibm.lang.management.OperatingSystemMXBean");
            TaskScheduler.INSTANCE.setJvm("ibm");
        }

        jvmMethod = getMethod("getProcessCpuLoad");
        cpuMethod = getMethod("getSystemCpuLoad");
    }

    public double getSystemCPUUsage() {
        double cpuusage = -1;
        if (osMxBean == null) {
            return -1;
        }
        cpuusage = invokeMethodOnBean(cpuMethod);
        return cpuusage;
    }

    public double getJVMCPUUsage() {
        double cpuusage = -1;
        if (osMxBean == null) {
            return -1;
        }
        cpuusage = invokeMethodOnBean(jvmMethod);

        return cpuusage;
    }

    private double invokeMethodOnBean(Method method) {
        double output = -1;
        try {

            if (method != null && osBean != null) {
                // The reflective call runs against the platform bean and its Object result is
                // unboxed to double; any reflection error is logged and -1 is returned.
                output = (double) method.invoke(osBean);
            }
        } catch (IllegalAccessException ex) {
            logger.error(ex);
        } catch (IllegalArgumentException ex) {
            logger.error(ex);
        } catch (InvocationTargetException ex) {
            logger.error(ex);
        }
        return output;
    }

    private Method getMethod(String methodName) {
        Method method = null;

        try {
            if (osMxBean != null) {
                // getDeclaredMethod only finds methods declared on that interface itself; on
                // failure the method stays null, which makes invokeMethodOnBean return -1.
                method = osMxBean.getDeclaredMethod(methodName);
            }
        } catch (NoSuchMethodException ex) {
            logger.error(ex);
        } catch (SecurityException ex) {
            logger.error("Exception in getMethod", ex);
        }

        return method;
    }

    private Class<?> getMBeanClass(String osClass) {
        try {
            // Besides returning the class, this assigns the osMxBean field directly, and on
            // ClassNotFoundException it returns the field's current value.
            osMxBean = Class.forName(osClass);
        } catch (ClassNotFoundException ex) {
            logger.error("Exception in getMbeanClass", ex);
        }

        return osMxBean;
    }
}
