package coldfusion.monitor.util;

/**
 * This enum type represents type of Thread
 *
 */
public enum ThreadType
{

  /**
   * Kinds of threads the monitor tells apart.
   */
  CFTHREAD, CALLABLE
}
