/*
 * Database exception subtype with no fields, built with or without a wrapped cause.
 */
package coldfusion.tagext.sql;

import coldfusion.runtime.DatabaseException;

public class DatabaseMetaDataException extends DatabaseException
{
	DatabaseMetaDataException() { }
	DatabaseMetaDataException( Throwable ex ) { super( ex ); }
}
