package coldfusion.compiler;

/**
 * This class is just a holder for the different parts of a SQL statement that
 * CFQUERY tag may have.
 */
class SQLInfo {
    /**
     * Each part stays null until assigned; this class does no parsing.
     */
    String select = null;
    String from = null;
    String where = null;
    String action = null;
}
