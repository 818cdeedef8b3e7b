package coldfusion.compiler;

import java.io.File;

/**
 * Maintains a list of file-modification-time combinations.
 */
public class PageDependencyInfo {

  /**
   * The files this page depends on.
   */
  File[] dependencies;

  /**
   * The modification times corresponding to 
   * entries in the dependencies array
   */
  long[] times;

  /**
   * Holds file dependency information.
   * @param dependencies
   * @param times
   */
  PageDependencyInfo(File[] dependencies, long[] times) {
    // The two arrays are matched by index: times[i] is the modification time recorded for
    // dependencies[i].
    this.dependencies = dependencies;
    this.times = times;
  }
}
