/*
 * Concrete skeleton with no members; all behavior is inherited from CFComponentSkeleton.
 */
package coldfusion.xml.rpc;

public class QuerySkeleton extends CFComponentSkeleton {

}
