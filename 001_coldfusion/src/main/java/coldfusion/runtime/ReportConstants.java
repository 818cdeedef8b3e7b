/*
 * Declares one constant, MAXINUSETHREADS_STANDARD, with the value one.
 */
package coldfusion.runtime;

public interface ReportConstants {
   int MAXINUSETHREADS_STANDARD = 1;
}
