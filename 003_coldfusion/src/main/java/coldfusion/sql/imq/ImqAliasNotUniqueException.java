/*
 * Database runtime exception that records an alias string and returns it from getAlias.
 */
package coldfusion.sql.imq;

public class ImqAliasNotUniqueException extends ImqRuntimeException {
    private String alias;

    public ImqAliasNotUniqueException (String Alias) {
        super ();

        alias = Alias;
    }

    public String getAlias () {
        return alias;
    }
}
