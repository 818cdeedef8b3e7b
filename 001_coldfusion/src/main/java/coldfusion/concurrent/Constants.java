/*
 * Non-final public static defaults for shutdown waits, standard-edition pool sizes and keep-alive
 * time.
 */
package coldfusion.concurrent;

public class Constants {

	public static long EXECUTOR_JVM_SHUTDOWN_TIME = 1000L;	
	public static long EXECUTOR_CONFIG_CHANGE_SHUTDOWN_TIME = 5000L;
	
	public static int DEFAULT_CORE_POOL_SIZE_STD_EDITION = 5;
	public static int DEFAULT_MAX_POOL_SIZE_STD_EDITION = 10;
	
	public static int DEFAULT_KEEP_ALIVE_TIME = 6000;
}
