package coldfusion.filter;

import coldfusion.sql.DataSrcImpl;

/**
 * Filter that clears the SQL proxy at the end of the request.
 */
public class DatasourceFilter extends FusionFilter{

    public DatasourceFilter(FusionFilter next) {
        super(next);
    }
    /* (non-Javadoc)
     * @see coldfusion.filter.FusionFilter#invoke(coldfusion.filter.FusionContext)
     */
    public void invoke(FusionContext context) throws Throwable {
        try{
            this.next.invoke(context);
        }
        finally {
        	// In finally, so the SQL proxy is cleared even when the request fails.
        	DataSrcImpl.clearSqlProxy();
        }
    }

}
