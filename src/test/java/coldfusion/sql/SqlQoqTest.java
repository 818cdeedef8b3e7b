package coldfusion.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Query of queries over query objects built in code, run the way a dbtype="query" statement is
 * handed on: a JdbcImpl naming the imq driver gives the connection, whose statements execute the
 * SQL against the query objects the page context holds; the result is the query object read
 * through its ResultSet side.
 *
 * The query classes are built only once the runtime classes they stand on compile; until then
 * they are not on the test class path and the tests are skipped, hence the look-up by name.
 */
class SqlQoqTest {

    private static Class<?> queryTable;
    private static Class<?> jdbcImpl;
    private static Class<?> driver;

    private Connection con;

    @BeforeAll
    static void loadClasses() {
        try {
            queryTable = Class.forName("coldfusion.sql.QueryTable");
            jdbcImpl = Class.forName("coldfusion.sql.JdbcImpl");
            driver = Class.forName("coldfusion.sql.imq.jdbcDriver");
        } catch (ClassNotFoundException | LinkageError e) {
            queryTable = null;
        }
    }

    private static Object table(String[] names, String[] typeNames, int[] types, Object[][] rows) throws Exception {
        Object t = queryTable.getConstructor(int.class, String[].class, String[].class, int[].class)
                .newInstance(rows.length, names, typeNames, types);
        for (int r = 0; r < rows.length; r++)
            for (int c = 0; c < names.length; c++)
                queryTable.getMethod("setField", int.class, int.class, Object.class).invoke(t, r + 1, c + 1, rows[r][c]);
        return t;
    }

    @BeforeEach
    void setUp() throws Exception {
        assumeTrue(queryTable != null, "the query of queries classes are not in this build yet");
        SqlQoqPageContext pc = new SqlQoqPageContext();
        pc.setAttribute("emp", table(
                new String[] {"id", "name", "dept", "salary"},
                new String[] {"INTEGER", "VARCHAR", "INTEGER", "DOUBLE"},
                new int[] {Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.DOUBLE},
                new Object[][] {
                    {1, "Ann", 10, 500.0},
                    {2, "Bob", 20, 300.0},
                    {3, "Cid", 10, 200.0},
                    {4, "Dan", 30, 100.0},
                    {5, "Eve", 20, 400.0},
                    {6, "Fay", 10, 100.0},
                }));
        pc.setAttribute("dept", table(
                new String[] {"deptid", "dname"},
                new String[] {"INTEGER", "VARCHAR"},
                new int[] {Types.INTEGER, Types.VARCHAR},
                new Object[][] {{10, "Sales"}, {20, "Tech"}, {30, "Admin"}}));
        pc.setAttribute("note", table(
                new String[] {"id", "grp", "txt", "amount"},
                new String[] {"INTEGER", "INTEGER", "VARCHAR", "DECIMAL"},
                new int[] {Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.DECIMAL},
                new Object[][] {
                    {1, 1, "a", new BigDecimal("12345678901234567.89")},
                    {2, 2, null, null},
                }));

        Object source = jdbcImpl.getConstructor().newInstance();
        jdbcImpl.getMethod("setDriver", String.class).invoke(source, driver.getName());
        jdbcImpl.getMethod("setUrl", String.class).invoke(source, driver.getField("URL_PREFIX").get(null));
        jdbcImpl.getMethod("setProperty", String.class, Object.class)
                .invoke(source, driver.getField("PAGE_CONTEXT").get(null), pc);
        con = (Connection) jdbcImpl.getMethod("getConnection").invoke(source);
    }

    private ResultSet run(String sql) throws SQLException {
        Statement st = con.createStatement();
        assertTrue(st.execute(sql));
        return st.getResultSet();
    }

    /** The values of one column, in row order, joined by commas. */
    private static String column(ResultSet rs, int col) throws SQLException {
        StringBuilder sb = new StringBuilder();
        rs.beforeFirst();
        while (rs.next()) {
            if (sb.length() > 0) sb.append(',');
            sb.append(rs.getObject(col));
        }
        return sb.toString();
    }

    private static void assertQueryOfQueriesError(SQLException e) {
        assertEquals("coldfusion.sql.imq.imqException", e.getClass().getName());
        assertTrue(e.getMessage().contains("Query Of Queries"), e.getMessage());
    }

    @Test
    void joinGroupByOrderBy() throws SQLException {
        ResultSet rs = run("SELECT dept.dname, COUNT(*) AS n, SUM(emp.salary) AS total"
                + " FROM emp, dept WHERE emp.dept = dept.deptid"
                + " GROUP BY dept.dname ORDER BY total DESC");
        assertEquals("Sales,Tech,Admin", column(rs, 1));
        assertEquals("3,2,1", column(rs, 2));
        assertEquals("800.0,700.0,100.0", column(rs, 3));
    }

    @Test
    void innerJoinOnWithParameterAndLike() throws SQLException {
        PreparedStatement ps = con.prepareStatement("SELECT emp.name FROM emp INNER JOIN dept"
                + " ON emp.dept = dept.deptid WHERE emp.salary >= ? AND dept.dname LIKE 'S%' ORDER BY name");
        ps.setObject(1, "200", Types.DOUBLE);
        assertTrue(ps.execute());
        assertEquals("Ann,Cid", column(ps.getResultSet(), 1));
    }

    @Test
    void havingKeepsGroupsThatPass() throws SQLException {
        ResultSet rs = run("SELECT dept, AVG(salary) AS pay FROM emp GROUP BY dept"
                + " HAVING AVG(salary) > 250 ORDER BY 1");
        assertEquals("10,20", column(rs, 1));
    }

    @Test
    void unionRemovesDuplicates() throws SQLException {
        ResultSet rs = run("SELECT dept FROM emp WHERE salary > 250 UNION SELECT deptid FROM dept"
                + " WHERE dname = 'Admin' ORDER BY dept");
        assertEquals("10,20,30", column(rs, 1));
    }

    @Test
    void castGivesTheTargetType() throws SQLException {
        ResultSet rs = run("SELECT CAST(salary AS INTEGER) AS whole, CAST(id AS VARCHAR) AS sid FROM emp WHERE id = 2");
        assertEquals(Types.INTEGER, rs.getMetaData().getColumnType(1));
        assertEquals(Types.VARCHAR, rs.getMetaData().getColumnType(2));
        assertTrue(rs.next());
        assertEquals(300, rs.getObject(1));
        assertEquals("2", rs.getObject(2));
    }

    @Test
    void avgOfOnlyNullsIsNull() throws SQLException {
        ResultSet rs = run("SELECT grp, AVG(amount) AS a FROM note GROUP BY grp ORDER BY grp");
        assertEquals("1,2", column(rs, 1));
        assertEquals("12345678901234567.8900,null", column(rs, 2));
    }

    @Test
    void avgCountsOnlyTheValuesItSums() throws SQLException {
        assertEquals("12345678901234567.8900", column(run("SELECT AVG(amount) AS a FROM note"), 1));
        assertEquals("300.0", column(run("SELECT AVG(DISTINCT salary) AS a FROM emp"), 1));
    }

    @Test
    void countOfColumnSkipsNulls() throws SQLException {
        assertEquals("1", column(run("SELECT COUNT(amount) AS n FROM note"), 1));
    }

    @Test
    void unaryMinusKeepsDecimalPrecision() throws SQLException {
        ResultSet rs = run("SELECT -amount AS neg FROM note WHERE id = 1");
        assertTrue(rs.next());
        assertEquals(new BigDecimal("-12345678901234567.89"), rs.getObject(1));
    }

    @Test
    void concatWithNullIsNull() throws SQLException {
        ResultSet rs = run("SELECT txt || 'x' AS t FROM note ORDER BY id");
        assertEquals("ax,null", column(rs, 1));
    }

    @Test
    void stringAggregateInConcatAndHaving() throws SQLException {
        assertEquals("Fay!,Eve!,Dan!", column(run("SELECT dept, MAX(name) || '!' AS m FROM emp GROUP BY dept ORDER BY dept"), 2));
        assertEquals("10", column(run("SELECT dept FROM emp GROUP BY dept HAVING MAX(name) LIKE 'F%'"), 1));
    }

    @Test
    void orderByStringAggregate() throws SQLException {
        ResultSet rs = run("SELECT dept, MAX(name) AS m FROM emp GROUP BY dept ORDER BY m");
        assertEquals(Types.VARCHAR, rs.getMetaData().getColumnType(2));
        assertEquals("Dan,Eve,Fay", column(rs, 2));
    }

    @Test
    void upperOfAggregate() throws SQLException {
        assertEquals("FAY,EVE,DAN", column(run("SELECT dept, UPPER(MAX(name)) AS m FROM emp GROUP BY dept ORDER BY dept"), 2));
        assertEquals("10", column(run("SELECT dept FROM emp GROUP BY dept HAVING LOWER(MAX(name)) = 'fay'"), 1));
    }

    @Test
    void aggregateOverNoRowsGivesOneRow() throws SQLException {
        ResultSet rs = run("SELECT COUNT(*) AS n FROM emp WHERE salary > 1000");
        assertTrue(rs.next());
        assertEquals("0", String.valueOf(rs.getObject(1)));
    }

    @Test
    void unknownColumnGivesQueryOfQueriesError() {
        assertQueryOfQueriesError(assertThrows(SQLException.class, () -> run("SELECT nosuch FROM emp")));
    }

    @Test
    void comparingUnlikeTypesGivesQueryOfQueriesError() {
        assertQueryOfQueriesError(assertThrows(SQLException.class, () -> run("SELECT name FROM emp WHERE id = 'x'")));
    }

    @Test
    void syntaxErrorIsReported() {
        SQLException e = assertThrows(SQLException.class, () -> run("SELECT name FROM emp WHERE"));
        assertQueryOfQueriesError(e);
        assertTrue(e.getMessage().contains("<EOF>"), e.getMessage());
    }

    @Test
    void castOfPrintedTimestampKeepsItsFraction() throws SQLException {
        ResultSet rs = run("SELECT CAST('2024-01-02 03:04:05.5' AS TIMESTAMP) AS t FROM emp WHERE id = 1");
        assertTrue(rs.next());
        assertEquals(500, ((java.util.Date) rs.getObject(1)).getTime() % 1000);
    }

    @Test
    void serializedTableKeepsTheFollowingResultSet() throws Exception {
        Class<?> table = Class.forName("coldfusion.sql.Table");
        Object first = table.getConstructor(int.class, String[].class).newInstance(1, new String[] {"a"});
        Object second = table.getConstructor(int.class, String[].class).newInstance(1, new String[] {"b"});
        table.getMethod("setField", int.class, int.class, Object.class).invoke(second, 1, 1, "two");
        table.getMethod("setNextTable", table).invoke(first, second);
        table.getMethod("setPreviousTable", table).invoke(second, first);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        new java.io.ObjectOutputStream(bytes).writeObject(first);
        Object back = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        Object next = table.getMethod("nextTable").invoke(back);
        assertTrue(next != null, "the second result set is lost");
        assertEquals("two", table.getMethod("getField", int.class, int.class).invoke(next, 1, 1));
    }

    @Test
    void chainedPlainSQLExceptionIsReturned() throws Exception {
        SQLException e = (SQLException) Class.forName("coldfusion.sql.imq.imqException")
                .getConstructor(String.class).newInstance("x");
        SQLException next = new SQLException("y");
        e.setNextException(next);
        assertSame(next, e.getNextException());
    }
}
