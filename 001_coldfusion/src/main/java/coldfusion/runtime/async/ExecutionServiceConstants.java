/*
 * Defaults for executor shutdown waits, standard-edition pool sizes and keep-alive time. The
 * fields are public, static and not final.
 */
package coldfusion.runtime.async;

public class ExecutionServiceConstants {

	public static long EXECUTOR_JVM_SHUTDOWN_TIME = 1000l;
	public static long EXECUTOR_CONFIG_CHANGE_SHUTDOWN_TIME = 5000l;
	public static int DEFAULT_CORE_POOL_SIZE_STD_EDITION = 5;
	public static int DEFAULT_MAX_POOL_SIZE_STD_EDITION = 10;
	public static int DEFAULT_KEEP_ALIVE_TIME = 6000;

}
