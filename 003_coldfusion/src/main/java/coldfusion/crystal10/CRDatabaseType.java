/*
 * Two int database type codes, which start at 1 rather than 0.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRDatabaseType extends Serializable
{

        public static final int crStandardDatabase = 1;

        public static final int crSQLDatabase = 2;
}
