/*
 * Passes the request on and, in a finally, clears the SQL proxy even when later filters throw.
 */
package coldfusion.filter;

import coldfusion.sql.DataSrcImpl;

public class DatasourceFilter
		extends FusionFilter {
	public DatasourceFilter(FusionFilter next) {
		super(next);
	}


	public void invoke(FusionContext ctxt) throws Throwable {
		try {
			this.next.invoke(ctxt);
		} finally {
			DataSrcImpl.clearSqlProxy();
		}
	}
}
