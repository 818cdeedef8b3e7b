package coldfusion.sql.imq;

import coldfusion.runtime.QueryFunction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The query of queries SQL parser: reads one statement and builds its rtt tree, rooted in an
 * rttSelectStmt.
 *
 * <pre>
 * statement    ::= selectExpr [ORDER BY orderItem {, orderItem}] [;]
 * selectExpr   ::= selectTerm {UNION [ALL] selectTerm}
 * selectTerm   ::= ( selectExpr ) | selectSpec
 * selectSpec   ::= SELECT [DISTINCT | ALL] selectItem {, selectItem}
 *                  FROM table {(, | [INNER] JOIN) table [ON cond]}
 *                  [WHERE cond] [GROUP BY column {, column}] [HAVING cond]
 * table        ::= name {. name}
 * selectItem   ::= * | table.* | expr [[AS] alias]
 * cond         ::= andCond {OR andCond}
 * andCond      ::= notCond {AND notCond}
 * notCond      ::= NOT notCond | predicate [IS [NOT] (TRUE | FALSE)]
 * predicate    ::= ( cond ) | expr compOp expr | expr [NOT] BETWEEN expr AND expr
 *                | expr [NOT] IN ( expr {, expr} ) | expr [NOT] LIKE expr [ESCAPE string]
 *                | expr IS [NOT] NULL
 * expr         ::= term {(+ | - | ||) term}
 * term         ::= factor {(* | /) factor}
 * factor       ::= - factor | primary
 * primary      ::= number | string | ? | {d|t|ts string} | ( expr ) | CAST ( expr AS type )
 *                | (SUM|AVG|MIN|MAX|COUNT) ( [DISTINCT|ALL] expr ) | COUNT ( * )
 *                | (UPPER|LOWER) ( expr ) | [table .] column
 * </pre>
 *
 * A JOIN's ON condition is added to the WHERE condition; the evaluator joins two tables at most.
 * A ? takes the next parameter value as a literal of that value's type.
 */
class imqParser {

    /**
     * Token kinds. Keywords are T_IDENT tokens matched by text, not kinds of their own.
     */
    private static final int T_EOF = 0;
    private static final int T_IDENT = 1;
    private static final int T_QIDENT = 2;   // quoted identifier
    private static final int T_INT = 3;
    private static final int T_DEC = 4;
    private static final int T_STRING = 5;
    private static final int T_OP = 6;
    private static final int T_PARAM = 7;

    /**
     * These may not be used as unquoted names; a quoted identifier can still use them. TRUE, FALSE
     * and function names such as COUNT or UPPER are not listed, so they can name columns.
     */
    private static final String[] RESERVED = {
        "SELECT", "FROM", "WHERE", "GROUP", "BY", "HAVING", "ORDER", "UNION", "ALL", "DISTINCT",
        "AS", "AND", "OR", "NOT", "IN", "LIKE", "BETWEEN", "IS", "NULL", "ON", "JOIN", "INNER",
        "ASC", "DESC", "ESCAPE", "CAST"
    };

    private static final class Token {
        int kind;
        String text;
        /**
         * 0-based offset into sql; messages show it 1-based.
         */
        int pos;

        Token(int kind, String text, int pos) {
            this.kind = kind;
            this.text = text;
            this.pos = pos;
        }
    }

    private final String sql;
    private final Object[] params;
    /**
     * Counts the ? markers already bound. predicate() restores it when it backtracks, so values
     * stay in marker order.
     */
    private int paramIndex = 0;
    private final List tokens = new ArrayList();
    private int cur = 0;

    imqParser(String sql, Object[] params) {
        // A null statement parses as empty and fails at the expected SELECT.
        this.sql = sql == null ? "" : sql;
        this.params = params;
    }

    // ------------------------------------------------------------------
    // tokens
    // ------------------------------------------------------------------

    private void tokenize() throws imqException {
        int i = 0;
        int n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
                while (i < n && sql.charAt(i) != '\n') i++;
            } else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
                int end = sql.indexOf("*/", i + 2);
                if (end < 0) throw syntaxError("Unterminated comment", i);
                i = end + 2;
            } else if (Character.isLetter(c) || c == '_') {
                int start = i;
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '$')) i++;
                // Identifiers start with a letter or "_", then may also hold digits and "$".
                tokens.add(new Token(T_IDENT, sql.substring(start, i), start));
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
                // ".5" starts a number; "5." is read as a decimal as well.
                int start = i;
                boolean dec = false;
                while (i < n && Character.isDigit(sql.charAt(i))) i++;
                if (i < n && sql.charAt(i) == '.') {
                    dec = true;
                    i++;
                    while (i < n && Character.isDigit(sql.charAt(i))) i++;
                }
                // An exponent needs a digit: "1e5" and "2E+3" are decimal, while "1e" stays the
                // integer 1 followed by the identifier "e".
                if (i < n && (sql.charAt(i) == 'e' || sql.charAt(i) == 'E')) {
                    int save = i;
                    i++;
                    if (i < n && (sql.charAt(i) == '+' || sql.charAt(i) == '-')) i++;
                    if (i < n && Character.isDigit(sql.charAt(i))) {
                        dec = true;
                        while (i < n && Character.isDigit(sql.charAt(i))) i++;
                    } else {
                        i = save;
                    }
                }
                tokens.add(new Token(dec ? T_DEC : T_INT, sql.substring(start, i), start));
            } else if (c == '\'') {
                // the text keeps doubled quotes; the literal nodes collapse them
                int start = i;
                i++;
                StringBuilder sb = new StringBuilder();
                while (true) {
                    if (i >= n) throw syntaxError("Unterminated string", start);
                    char ch = sql.charAt(i);
                    if (ch == '\'') {
                        if (i + 1 < n && sql.charAt(i + 1) == '\'') {
                            // The doubled quote is kept, so 'it''s' gives the text it''s.
                            sb.append("''");
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    sb.append(ch);
                    i++;
                }
                tokens.add(new Token(T_STRING, sb.toString(), start));
            } else if (c == '"' || c == '[' || c == '`') {
                // A name may be quoted with "...", [...] or `...`. There is no escape for the
                // closing character, and "" gives an empty name.
                char close = (c == '[') ? ']' : c;
                int end = sql.indexOf(close, i + 1);
                if (end < 0) throw syntaxError("Unterminated identifier", i);
                tokens.add(new Token(T_QIDENT, sql.substring(i + 1, end), i));
                i = end + 1;
            } else if (c == '?') {
                tokens.add(new Token(T_PARAM, "?", i));
                i++;
            } else {
                // Two-character operators are matched first, so "<=" is not read as "<" then "=".
                // A lone "!" or "|" is rejected.
                String two = (i + 1 < n) ? sql.substring(i, i + 2) : "";
                if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") || two.equals("||")) {
                    tokens.add(new Token(T_OP, two, i));
                    i += 2;
                } else if ("=<>+-*/(),.;{}".indexOf(c) >= 0) {
                    tokens.add(new Token(T_OP, String.valueOf(c), i));
                    i++;
                } else {
                    throw syntaxError("Unexpected character \"" + c + "\"", i);
                }
            }
        }
        // The end token sits at position n, so an error at the end reports n + 1.
        tokens.add(new Token(T_EOF, "<EOF>", n));
    }

    private imqException syntaxError(String msg, int pos) {
        // The message holds HTML (<br>) and quotes the whole statement.
        return new imqException("Query Of Queries syntax error.<br> " + msg + " at character "
                + (pos + 1) + " of: " + sql);
    }

    private Token peek() {
        return (Token) tokens.get(cur);
    }

    private Token peek(int ahead) {
        // Lookahead past the end returns the end token instead of failing.
        int i = Math.min(cur + ahead, tokens.size() - 1);
        return (Token) tokens.get(i);
    }

    private Token next() {
        Token t = peek();
        // Never steps past the end token, so calling next at the end keeps returning it.
        if (t.kind != T_EOF) cur++;
        return t;
    }

    private imqException unexpected() {
        Token t = peek();
        return syntaxError("Encountered \"" + t.text + "\"", t.pos);
    }

    private static boolean isKeyword(Token t, String kw) {
        // Only unquoted words match, so a quoted "FROM" is never a keyword.
        return t.kind == T_IDENT && t.text.equalsIgnoreCase(kw);
    }

    private boolean atKeyword(String kw) {
        return isKeyword(peek(), kw);
    }

    private boolean acceptKeyword(String kw) {
        if (atKeyword(kw)) {
            cur++;
            return true;
        }
        return false;
    }

    private void expectKeyword(String kw) throws imqException {
        if (!acceptKeyword(kw)) throw unexpected();
    }

    private boolean atOp(String op) {
        Token t = peek();
        return t.kind == T_OP && t.text.equals(op);
    }

    private boolean acceptOp(String op) {
        if (atOp(op)) {
            cur++;
            return true;
        }
        return false;
    }

    private void expectOp(String op) throws imqException {
        if (!acceptOp(op)) throw unexpected();
    }

    private static boolean isReserved(Token t) {
        if (t.kind != T_IDENT) return false;
        for (int i = 0; i < RESERVED.length; i++)
            if (RESERVED[i].equalsIgnoreCase(t.text)) return true;
        return false;
    }

    private boolean atName() {
        Token t = peek();
        return t.kind == T_QIDENT || (t.kind == T_IDENT && !isReserved(t));
    }

    private String name() throws imqException {
        if (!atName()) throw unexpected();
        return next().text;
    }

    // a query held in a scope or a struct: arguments.src, variables.q, holder.data
    private String tableName() throws imqException {
        // Every dotted part is joined, e.g. variables.q or holder.data.
        String table = name();
        while (acceptOp(".")) table += "." + name();
        return table;
    }

    // ------------------------------------------------------------------
    // statement
    // ------------------------------------------------------------------

    rttSelectStmt parseStatement() throws imqException {
        tokenize();
        rttSelectExpr expr = selectExpr();
        OrderByColumnList orderBy = null;
        if (acceptKeyword("ORDER")) {
            expectKeyword("BY");
            orderBy = new OrderByColumnList();
            do {
                orderBy.addColumn(orderItem());
            } while (acceptOp(","));
        }
        acceptOp(";");
        // One statement only, with at most one trailing ";".
        if (peek().kind != T_EOF) throw unexpected();
        // More values than markers is an error here; fewer is caught at the marker in parameter().
        if (params != null && paramIndex < params.length)
            throw new imqException("The statement has " + paramIndex + " parameter markers, but "
                    + params.length + " parameters were given");
        return new rttSelectStmt(expr, orderBy);
    }

    private rttExprOrderedcolumnref orderItem() throws imqException {
        rttExprOrderedcolumnref item;
        Token t = peek();
        // A bare integer orders by column position, e.g. ORDER BY 2 DESC.
        if (t.kind == T_INT) {
            next();
            item = new rttExprOrderedcolumnref(Integer.parseInt(t.text));
        } else {
            item = new rttExprOrderedcolumnref(columnRef());
        }
        if (acceptKeyword("DESC")) {
            item.setDescendingOrder();
        } else {
            acceptKeyword("ASC");
        }
        return item;
    }

    private rttSelectExpr selectExpr() throws imqException {
        rttSelectExpr left = selectTerm();
        while (acceptKeyword("UNION")) {
            boolean all = acceptKeyword("ALL");
            // UNION DISTINCT is the same as UNION.
            if (!all) acceptKeyword("DISTINCT");
            rttSelectExpr right = selectTerm();
            // Left-associative: a UNION b UNION ALL c is (a UNION b) UNION ALL c.
            left = new rttSelectExprUnion(left, right, all);
        }
        return left;
    }

    private rttSelectExpr selectTerm() throws imqException {
        if (acceptOp("(")) {
            rttSelectExpr e = selectExpr();
            expectOp(")");
            return e;
        }
        return selectSpec();
    }

    private rttSelectExprSpec selectSpec() throws imqException {
        expectKeyword("SELECT");
        rttSelectExprSpec spec = new rttSelectExprSpec();
        if (acceptKeyword("DISTINCT")) {
            spec.setDistinctFlag();
        } else {
            acceptKeyword("ALL");
        }

        SelectColumnList selectList = new SelectColumnList();
        do {
            selectList.addColumn(selectItem());
        } while (acceptOp(","));
        spec.setSelectList(selectList);

        expectKeyword("FROM");
        TableList tables = new TableList();
        rttExprCond joinCond = null;
        addTable(tables, tableName());
        while (true) {
            if (acceptOp(",")) {
                addTable(tables, tableName());
            } else if (atKeyword("JOIN") || atKeyword("INNER")) {
                if (acceptKeyword("INNER")) {
                    expectKeyword("JOIN");
                } else {
                    next();
                }
                addTable(tables, tableName());
                if (acceptKeyword("ON")) {
                    rttExprCond on = condition();
                    // Several ON conditions are joined with AND in the order written.
                    joinCond = (joinCond == null) ? on : new rttExprCondAnd(joinCond, on);
                }
            } else {
                break;
            }
        }
        spec.setTableList(tables);

        rttExprCond where = null;
        if (acceptKeyword("WHERE")) {
            where = condition();
        }
        if (joinCond != null) {
            where = (where == null) ? joinCond : new rttExprCondAnd(joinCond, where);
        }
        if (where != null) {
            spec.setWhereCondition(where);
        }

        if (acceptKeyword("GROUP")) {
            expectKeyword("BY");
            GroupByColumnList groupBy = new GroupByColumnList();
            do {
                // Only column references, with no expressions or positions.
                rttExprColumnref col = columnRef();
                groupBy.addColumn(new rttResultcolumnref(col));
            } while (acceptOp(","));
            spec.setGroupByList(groupBy);
        }

        if (acceptKeyword("HAVING")) {
            spec.setHavingCondition(condition());
        }
        return spec;
    }

    private void addTable(TableList tables, String tableName) throws imqException {
        // Checked before adding, so the table one past the limit fails.
        if (tables.size() >= TableList.MAX_NUM_TABLES) {
            throw new imqException("Query Of Queries supports joins of " + TableList.MAX_NUM_TABLES
                    + " tables at most");
        }
        tables.addTableName(tableName);
    }

    private SelectColumn selectItem() throws imqException {
        if (acceptOp("*")) {
            return new StarColumn();
        }
        // A three-token lookahead for t.*; anything else is an expression.
        if (atName() && peek(1).kind == T_OP && peek(1).text.equals(".")
                && peek(2).kind == T_OP && peek(2).text.equals("*")) {
            String table = next().text;
            next();
            next();
            return new TableStarColumn(table);
        }
        rttExpr e = expression();
        String alias = null;
        if (acceptKeyword("AS")) {
            alias = name();
        } else if (atName()) {
            alias = name();
        } else if (peek().kind == T_STRING) {
            alias = next().text;
        }
        // A qualified column becomes a TableRefColumn, kept apart from computed columns.
        if (e instanceof rttExprColumnref && ((rttExprColumnref) e).getTableName() != null) {
            rttExprColumnref col = (rttExprColumnref) e;
            return new TableRefColumn(col.getTableName(), col.getColumnName(), alias);
        }
        return (alias == null) ? new ExprColumn(e, ExprColumn.RESULT)
                : new ExprColumn(e, alias, ExprColumn.RESULT);
    }

    // ------------------------------------------------------------------
    // conditions
    // ------------------------------------------------------------------

    private rttExprCond condition() throws imqException {
        rttExprCond left = andCondition();
        // Precedence: OR binds loosest, then AND, then NOT; both binary operators group to the
        // left.
        while (acceptKeyword("OR")) {
            left = new rttExprCondOr(left, andCondition());
        }
        return left;
    }

    private rttExprCond andCondition() throws imqException {
        rttExprCond left = notCondition();
        while (acceptKeyword("AND")) {
            left = new rttExprCondAnd(left, notCondition());
        }
        return left;
    }

    private rttExprCond notCondition() throws imqException {
        if (acceptKeyword("NOT")) {
            return new rttExprCondNot(notCondition());
        }
        rttExprCond c = predicate();
        // Taken only before TRUE or FALSE, so an IS that starts anything else is left alone.
        if (atKeyword("IS") && (isKeyword(peek(1), "TRUE") || isKeyword(peek(1), "FALSE")
                || (isKeyword(peek(1), "NOT") && (isKeyword(peek(2), "TRUE") || isKeyword(peek(2), "FALSE"))))) {
            next();
            boolean not = acceptKeyword("NOT");
            boolean isTrue = next().text.equalsIgnoreCase("TRUE");
            // isTrue != not: IS NOT FALSE tests for true, and IS NOT TRUE tests for false.
            c = new rttExprCondTest(c, isTrue != not);
        }
        return c;
    }

    private rttExprCond predicate() throws imqException {
        // "(a = 1 OR b = 2)" is a condition, but "(a + 1) > 2" is an operand. A condition is tried
        // first, then both the position and the parameter count are rewound, so the ? values are
        // bound again in the same order.
        if (atOp("(")) {
            // a parenthesized condition, unless the parenthesis opens an expression operand
            int save = cur;
            int saveParam = paramIndex;
            try {
                next();
                rttExprCond c = condition();
                expectOp(")");
                if (!startsComparison()) return c;
            } catch (imqException e) {
                // not a condition: read it as an expression below
            }
            cur = save;
            paramIndex = saveParam;
        }

        rttExpr left = expression();
        boolean not = false;
        // NOT is part of the predicate only before BETWEEN, IN or LIKE; otherwise it stays with
        // notCondition.
        if (atKeyword("NOT") && (isKeyword(peek(1), "BETWEEN") || isKeyword(peek(1), "IN") || isKeyword(peek(1), "LIKE"))) {
            next();
            not = true;
        }
        if (acceptKeyword("BETWEEN")) {
            rttExpr from = expression();
            // This AND belongs to BETWEEN, so "a BETWEEN 1 AND 2 AND b = 1" still ends the range
            // at 2.
            expectKeyword("AND");
            rttExpr to = expression();
            return new rttExprCondBetween(left, from, to, not);
        }
        if (acceptKeyword("IN")) {
            expectOp("(");
            List list = new ArrayList();
            do {
                list.add(expression());
            } while (acceptOp(","));
            expectOp(")");
            return new rttExprCondIn(left, list, not);
        }
        if (acceptKeyword("LIKE")) {
            rttExpr pattern = expression();
            // '\0' means no escape character.
            char escape = '\0';
            if (acceptKeyword("ESCAPE")) {
                Token t = next();
                // The escape must be one character once doubled quotes collapse, so '''' gives
                // "'". Stepping back makes the error point at this token.
                if (t.kind != T_STRING || rttExprString.escapeSingleQuotes(t.text).length() != 1) {
                    cur--;
                    throw unexpected();
                }
                escape = rttExprString.escapeSingleQuotes(t.text).charAt(0);
            }
            // Both operands are taken as strings, so numbers and columns can be matched too.
            return new rttExprCondLike(asString(left), asString(pattern), not, escape);
        }
        if (acceptKeyword("IS")) {
            boolean isNot = acceptKeyword("NOT");
            expectKeyword("NULL");
            return new rttExprCondNull(left, isNot);
        }
        int op = comparisonOperator();
        if (op < 0) throw unexpected();
        next();
        rttExpr right = expression();
        return new rttExprCondComp(left, right, op);
    }

    private boolean startsComparison() {
        Token t = peek();
        if (t.kind == T_OP) {
            // After "(cond)" a comparison or arithmetic operator means the parenthesis was an
            // operand, as in "(a) + 1 = 2". The "|" also covers "||".
            return comparisonOperator() >= 0 || "+-*/|".indexOf(t.text.charAt(0)) >= 0;
        }
        return isKeyword(t, "BETWEEN") || isKeyword(t, "IN") || isKeyword(t, "LIKE")
                || (isKeyword(t, "IS") && isKeyword(peek(1), "NULL"))
                || (isKeyword(t, "IS") && isKeyword(peek(1), "NOT") && isKeyword(peek(2), "NULL"))
                || (isKeyword(t, "NOT") && (isKeyword(peek(1), "BETWEEN") || isKeyword(peek(1), "IN") || isKeyword(peek(1), "LIKE")));
    }

    private int comparisonOperator() {
        Token t = peek();
        if (t.kind != T_OP) return -1;
        if (t.text.equals("=")) return rttExprCondComp.EQUAL;
        if (t.text.equals("<>") || t.text.equals("!=")) return rttExprCondComp.NOTEQUAL;
        if (t.text.equals("<")) return rttExprCondComp.LESS;
        if (t.text.equals("<=")) return rttExprCondComp.LESSEQUAL;
        if (t.text.equals(">")) return rttExprCondComp.GREATER;
        if (t.text.equals(">=")) return rttExprCondComp.GREATEREQUAL;
        return -1;
    }

    // ------------------------------------------------------------------
    // expressions
    // ------------------------------------------------------------------

    private rttExpr expression() throws imqException {
        rttExpr left = term();
        while (true) {
            if (acceptOp("+")) {
                rttExpr right = term();
                // "+" concatenates when either side is a string node, as in 'No. ' + 5. A plain
                // column is added as a number.
                if (left instanceof rttExprString || right instanceof rttExprString) {
                    left = new rttExprStringConcat(asString(left), asString(right));
                } else {
                    left = new rttExprNumBinaryAdd(asNum(left), asNum(right));
                }
            } else if (acceptOp("-")) {
                // "-" is always numeric.
                left = new rttExprNumBinarySub(asNum(left), asNum(term()));
            } else if (acceptOp("||")) {
                left = new rttExprStringConcat(asString(left), asString(term()));
            } else {
                return left;
            }
        }
    }

    private rttExpr term() throws imqException {
        rttExpr left = factor();
        while (true) {
            if (acceptOp("*")) {
                left = new rttExprNumBinaryMult(asNum(left), asNum(factor()));
            } else if (acceptOp("/")) {
                left = new rttExprNumBinaryDiv(asNum(left), asNum(factor()));
            } else {
                return left;
            }
        }
    }

    private rttExpr factor() throws imqException {
        // A minus before a number is folded into the literal, so "-2147483648" is an int, whereas
        // 2147483648 alone is a long.
        if (acceptOp("-")) {
            Token t = peek();
            if (t.kind == T_INT || t.kind == T_DEC) {
                next();
                return numberLiteral("-" + t.text, t.kind == T_DEC);
            }
            return new rttExprNumMinus(asNum(factor()));
        }
        if (acceptOp("+")) {
            // A unary plus is dropped.
            return factor();
        }
        return primary();
    }

    private rttExpr primary() throws imqException {
        Token t = peek();
        switch (t.kind) {
            case T_INT:
                next();
                return numberLiteral(t.text, false);
            case T_DEC:
                next();
                return numberLiteral(t.text, true);
            case T_STRING:
                next();
                return new rttExprString(t.text);
            case T_PARAM:
                next();
                return parameter(t);
            case T_OP:
                if (acceptOp("(")) {
                    rttExpr e = expression();
                    expectOp(")");
                    return e;
                }
                if (acceptOp("{")) {
                    return escapedDate();
                }
                throw unexpected();
            default:
                break;
        }
        if (isKeyword(t, "CAST") && peek(1).kind == T_OP && peek(1).text.equals("(")) {
            next();
            next();
            rttExpr e = expression();
            expectKeyword("AS");
            String type = name();
            if (acceptOp("(")) {
                // a length or precision is read and left unused
                do {
                    // Any tokens are skipped, as in VARCHAR(20) or DECIMAL(10,2).
                    next();
                } while (acceptOp(","));
                expectOp(")");
            }
            expectOp(")");
            return cast(e, type);
        }
        // A name followed by "(" is a function call. UCASE and LCASE are the same as UPPER and
        // LOWER, and any other name is an error.
        if (t.kind == T_IDENT && peek(1).kind == T_OP && peek(1).text.equals("(")) {
            String fn = t.text.toUpperCase();
            if (fn.equals("SUM") || fn.equals("AVG") || fn.equals("MIN") || fn.equals("MAX") || fn.equals("COUNT")) {
                next();
                next();
                return aggregate(fn);
            }
            if (fn.equals("UPPER") || fn.equals("LOWER") || fn.equals("UCASE") || fn.equals("LCASE")) {
                next();
                next();
                rttExpr e = expression();
                expectOp(")");
                return caseFunction(e, (fn.equals("UPPER") || fn.equals("UCASE")) ? rttExprString.UPPER : rttExprString.LOWER);
            }
            throw syntaxError("Unsupported function \"" + t.text + "\"", t.pos);
        }
        // NULL is reserved, so this gives a clearer message than the name lookup would.
        if (isKeyword(t, "NULL")) {
            throw syntaxError("NULL is allowed only in IS [NOT] NULL", t.pos);
        }
        return columnRef();
    }

    private rttExprColumnref columnRef() throws imqException {
        String first = name();
        // At most one qualifier; in "a.b.c" the ".c" is left over and fails later.
        if (atOp(".")) {
            next();
            String col = name();
            return new rttExprColumnref(first, col);
        }
        return new rttExprColumnref(null, first);
    }

    private rttExpr numberLiteral(String text, boolean decimal) throws imqException {
        if (decimal) {
            // Decimal and exponent literals become Double, so 0.1 is not exact.
            return new rttExprNum(Double.valueOf(text));
        }
        try {
            long v = Long.parseLong(text);
            // An int when it fits, otherwise a long. Beyond a long, e.g. 10^20, it falls back to
            // BigDecimal.
            if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE)
                return new rttExprNum(Integer.valueOf((int) v));
            return new rttExprNum(Long.valueOf(v));
        } catch (NumberFormatException e) {
            rttExprNum num = new rttExprNum();
            num.resultObj = new BigDecimal(text);
            num.javaType = 5;
            num.sqlType = java.sql.Types.DECIMAL;
            return num;
        }
    }

    /** {d 'yyyy-mm-dd'}, {t 'hh:mm:ss'}, {ts 'yyyy-mm-dd hh:mm:ss'} */
    private rttExpr escapedDate() throws imqException {
        Token kind = next();
        Token value = next();
        if (kind.kind != T_IDENT || value.kind != T_STRING) {
            // Stepping back makes the error point at the value, not at the closing brace.
            cur--;
            throw unexpected();
        }
        expectOp("}");
        try {
            String k = kind.text.toLowerCase();
            if (k.equals("d")) return new rttExprDate(value.text);
            if (k.equals("t")) return new rttExprTime(value.text);
            if (k.equals("ts")) return new rttExprTimestamp(value.text);
        } catch (ImqRuntimeException e) {
            // A date text that does not parse becomes a query error.
            throw new imqException(e);
        }
        // A kind other than d, t or ts is an error at the kind.
        throw syntaxError("Encountered \"" + kind.text + "\"", kind.pos);
    }

    private rttExpr parameter(Token t) throws imqException {
        // The marker number in the message is 1-based.
        if (params == null || paramIndex >= params.length) {
            throw syntaxError("No value for parameter " + (paramIndex + 1), t.pos);
        }
        Object value = params[paramIndex++];
        // The kind of literal node follows the guessed Java type of the value.
        int jt = rttExpr.guesstimateJavaType(value);
        rttExpr lit;
        if (jt == 9) {
            lit = new rttExprString();
            value = rttExpr.castToString(value);
        } else if (jt >= 6 && jt <= 8) {
            lit = new rttExprDate();
        } else {
            lit = new rttExprNum();
            if (jt == 0) jt = -1;
        }
        lit.resultObj = value;
        lit.javaType = jt;
        lit.sqlType = rttExpr.JavaToSqlMapping(jt);
        return lit;
    }

    private rttExpr aggregate(String fn) throws imqException {
        // "*" is accepted only in COUNT(*).
        if (fn.equals("COUNT") && acceptOp("*")) {
            expectOp(")");
            return new rttExprNumAggrCountstar();
        }
        boolean distinct = acceptKeyword("DISTINCT");
        if (!distinct) acceptKeyword("ALL");
        // The argument goes through asNum, so a column of any kind is accepted.
        rttExprNum arg = asNum(expression());
        expectOp(")");
        if (fn.equals("COUNT")) {
            return new rttExprNumAggrCount(arg, distinct);
        }
        rttExprNumAggr aggr;
        if (fn.equals("SUM")) aggr = new rttExprNumAggrSum();
        else if (fn.equals("AVG")) aggr = new rttExprNumAggrAvg();
        else if (fn.equals("MIN")) aggr = new rttExprNumAggrMin();
        else aggr = new rttExprNumAggrMax();
        aggr.setNumExpr(arg);
        if (distinct) aggr.setDistinctFlag();
        return aggr;
    }

    private rttExpr caseFunction(rttExpr e, int mode) throws imqException {
        if (e instanceof rttExprColumnref) {
            return new rttExprString((rttExprColumnref) e, mode);
        }
        if (e instanceof rttExprString && !(e instanceof rttExprStringAggr)) {
            ((rttExprString) e).setMode(mode);
            return e;
        }
        rttExprString s = asString(e);
        s.setMode(mode);
        return s;
    }

    private rttExpr cast(rttExpr e, String type) throws imqException {
        int sqlType;
        try {
            // A type name it does not know throws, and is reported as an unsupported cast.
            sqlType = QueryFunction.isValidColumnType(type);
        } catch (RuntimeException ex) {
            throw new imqException(new ImqUnsupportedCastException(type));
        }
        int jt = rttExpr.SqlToJavaMapping(sqlType);
        if (jt == 9 || jt == 10) return new rttExprStringCast(e, type);
        if (jt >= 6 && jt <= 8) return new rttExprDateCast(e, type);
        return new rttExprNumCast(e, type);
    }

    // ------------------------------------------------------------------
    // operand kinds
    // ------------------------------------------------------------------

    private rttExprNum asNum(rttExpr e) throws imqException {
        if (e instanceof rttExprNum) return (rttExprNum) e;
        if (e instanceof rttExprColumnref) return new rttExprNum((rttExprColumnref) e);
        // Only a plain string literal or parameter (of exactly this class, with no column) can be
        // used as a number. Its value stays as it is.
        if (e instanceof rttExprString && e.getClass() == rttExprString.class
                && ((rttExprString) e).getColumnrefExpr() == null) {
            rttExprNum n = new rttExprNum();
            n.resultObj = e.resultObj;
            n.javaType = 9;
            n.sqlType = java.sql.Types.VARCHAR;
            return n;
        }
        throw new imqException("A numeric expression was expected in: " + sql);
    }

    private rttExprString asString(rttExpr e) throws imqException {
        if (e instanceof rttExprString) return (rttExprString) e;
        if (e instanceof rttExprColumnref) return new rttExprString((rttExprColumnref) e, rttExprString.NONE);
        if (e instanceof rttExprNum) {
            rttExprNum n = (rttExprNum) e;
            // Number literals and parameters are converted to text here, once. Computed numbers
            // convert through asRttExprString.
            if (n.getColumnrefExpr() == null && n.getClass() == rttExprNum.class) {
                // a literal or parameter
                rttExprString s = new rttExprString();
                s.resultObj = rttExpr.castToString(n.resultObj);
                s.javaType = 9;
                s.sqlType = java.sql.Types.VARCHAR;
                s.metaDataKnown = n.metaDataKnown;
                return s;
            }
            return n.asRttExprString();
        }
        throw new imqException("A string expression was expected in: " + sql);
    }
}
