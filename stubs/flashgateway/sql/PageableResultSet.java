// Stand-in for flashgateway.sql.PageableResultSet of the maker's Flash Remoting gateway, served by no registry.
// A result that the Flash client fetches page by page; it is kept in the session under its ID.
package flashgateway.sql;

public interface PageableResultSet {

    String getID();
}
