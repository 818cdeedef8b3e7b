package coldfusion.runtime;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebApp;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Script pages (src/test/resources/script under /script/) run in the web application as
 * mvn jetty:run runs it: closures, member functions, CreateUUID per request, ValueList of a column.
 */
class ScriptPagesTest {

    private static WebApp app;
    private static int port;

    private static boolean pagesRun() {
        return WebApp.inBuild("coldfusion.server.j2ee.CFStartUpServlet", "coldfusion.CfmServlet", "coldfusion.runtime.CFPage",
                "coldfusion.compiler.cfml40", "coldfusion.jsp.JRunTagLibraryInfo", "coldfusion.tagext.GenericTag");
    }

    @BeforeAll
    static void start() throws Exception {
        if (!pagesRun())
            return;
        app = WebApp.start(WebApp.copy("script"));
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    private static HttpURLConnection get(String page) throws IOException {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        HttpURLConnection c = app.open("/script/" + page);
        c.setInstanceFollowRedirects(false);
        return c;
    }

    private static String body(HttpURLConnection c) throws IOException {
        return WebApp.body(c);
    }

    private static String page(String page) throws IOException {
        return WebApp.body(get(page), 200);
    }

    @Test
    void closureAssignedAndPassedToArrayMap() throws Exception {
        String html = page("closure.cfm");
        assertTrue(html.contains("[6]") && html.contains("[11,12,13]"), html);
    }

    @Test
    void memberFunctionsOnStructArrayString() throws Exception {
        String html = page("member.cfm");
        assertTrue(html.contains("[YES]") || html.contains("[true]"), html);
        assertTrue(html.contains("[3][ABC]"), html);
    }

    @Test
    void createUUIDDiffersPerRequest() throws Exception {
        assertNotEquals(page("uuid.cfm"), page("uuid.cfm"));
    }

    @Test
    void valueListOfQueryColumn() throws Exception {
        assertTrue(page("valuelist.cfm").contains("[a,b]"));
    }

    // querySort keeps every row, also rows whose values are equal ignoring case
    @Test
    void querySortKeepsRowsThatCompareEqual() throws Exception {
        String html = page("querysort.cfm");
        assertTrue(html.contains("[a,b,B]"), html);
    }

    // queryAppend of a query with other columns fails and leaves the target query's rows as they were
    @Test
    void queryAppendWithOtherColumnsLeavesTheQuery() throws Exception {
        String html = page("queryappend.cfm");
        assertTrue(html.contains("[mismatch][1]"), html);
    }

    // a case-sensitive struct finds a stored number or array among its values
    @Test
    void caseSensitiveStructContainsItsValues() throws Exception {
        String html = page("casesensitive.cfm");
        assertTrue(html.contains("[YES][YES]"), html);
    }

    @Test
    void builtinCallInTagAttribute() throws Exception {
        String html = page("attrcall.cfm");
        assertTrue(html.contains("[a2]"), html);
    }

    @Test
    void evaluateOfArrayStructAndClosure() throws Exception {
        String html = page("evaluate.cfm");
        assertTrue(html.contains("[[1,[2,3],{\"B\":4}]][1][6][3][[\"1!\",\"2!\"]]"), html);
    }

    @Test
    void memberCallsOnArrayAndStructLiterals() throws Exception {
        String html = page("literalmember.cfm");
        assertTrue(html.contains("[4,5,][3][2]"), html);
    }

    @Test
    void encodeForHtml() throws Exception {
        assertTrue(page("encode.cfm").contains("[&lt;a&gt;]"));
    }

    // IIf evaluates the chosen expression string, DE quotes a string for it; JavaCast gives the Java type
    @Test
    void iifDeAndJavaCastReturnTheirValues() throws Exception {
        String html = page("values.cfm");
        assertTrue(html.contains("[many \"n\"][200][java.lang.Integer:[J:YES]"), html);
    }

    // a filter's bracketed range ([a-c].txt) picks a.txt and c.txt, not l.txt
    @Test
    void directoryAndFileFunctionsCreateListMoveAndDelete() throws Exception {
        String html = page("files.cfm");
        assertTrue(html.contains("[a.txt,c.txt][3][NO][one,two,three:The file mode bogus is not valid.][a.txt,c.txt]"), html);
    }

    // an XML element as a struct of its child elements, through the functions and their member forms
    @Test
    void xmlNodeFunctionsCountListDeleteUpdateAndClearChildren() throws Exception {
        String html = page("xmlnodes.cfm");
        assertTrue(html.contains("[3:a,b,a:YES][3:a,a,c][NO]"), html);
    }

    // a member call on a literal as the operand of an operator and as the expression of #...#
    @Test
    void memberCallsOnLiteralsAsOperands() throws Exception {
        String html = page("literaloperand.cfm");
        assertTrue(html.contains("[4][n=4-5][20]"), html);
    }

    @Test
    void scriptParametersTakeAttributes() throws Exception {
        String html = page("paramattributes.cfm");
        assertTrue(html.contains("[abab][the name:true][query:2]"), html);
    }

    // literals in a cfelseif condition, as the whole if condition and as the sides of a ternary
    @Test
    void literalsInConditionsAndTernaries() throws Exception {
        String html = page("literalcondition.cfm");
        assertTrue(html.replaceAll("\\s", "").contains("[B][D][E][F][H][2]"), html);
    }

    // an implicit accessor called without a prefix inside its component is the accessor, not the page's file name
    @Test
    void accessorCalledWithoutPrefixInsideItsComponent() throws Exception {
        String html = page("comp_accessor.cfm");
        assertTrue(html.contains("[Rex says woof][4][Rex]"), html);
    }

    // with client management on: the list has the client variables, a delete removes one, a missing name is no error
    @Test
    void clientVariablesListedAndDeleted() throws Exception {
        String html = page("comp_client/clientvars.cfm");
        assertTrue(html.contains("[YesYes][YesYes][NoYes]"), html);
    }

    // the decimal a member function is called on is converted to the function's parameter type, as its arguments are
    @Test
    void memberFunctionsOnNumbers() throws Exception {
        String html = page("rt_numbermember.cfm");
        assertTrue(html.contains("[3][3][7.25][-7][3]"), html);
    }

    // each ?. link reads from the value before it: a missing key in the middle gives null, not an error
    @Test
    void safeNavigationPastAMissingKey() throws Exception {
        String html = page("rt_safenav.cfm");
        assertTrue(html.contains("[][2][][YES][YES]"), html);
    }

    @Test
    void missingKeyMessageNamesTheKeyAndTheStruct() throws Exception {
        String html = page("rt_undefinedkey.cfm");
        assertTrue(html.contains("[Element X is undefined in S.][Element ZZ.Y is undefined in S.]"
                + "[Element NAME is undefined in VARIABLES.]"), html);
    }

    // a script switch runs the matching case, its default, a return or continue in a case, in a page and in a script component; no match
    // and no default runs nothing; a statement after a case's break is refused
    @Test
    void scriptSwitchRunsItsCases() throws Exception {
        String html = page("stmt_switch.cfm");
        assertTrue(html.contains("[two][dflt][BD][o1o3][none][oneother]"), html);
        html = WebApp.body(get("stmt_switchstray.cfm"), 500);
        assertTrue(html.contains("may hold only case and default"), html);
    }

    @Test
    void returnedClosureIsCalledAfterwards() throws Exception {
        assertTrue(page("stmt_return.cfm").contains("[8]"));
    }

    // for-in gives an array's values, a query's rows and a struct's keys
    @Test
    void forInOverArrayQueryAndStruct() throws Exception {
        String html = page("stmt_forin.cfm");
        assertTrue(html.contains("[10,20,30,ab][1ann;2bob;][K]"), html);
    }

    // elvis in script and in cfset: the left side when defined, else the right, which runs only then;
    // an error other than an undefined name is not taken for undefined
    @Test
    void elvisGivesTheLeftSideWhenDefinedElseTheRight() throws Exception {
        String html = page("expr_elvis.cfm");
        assertTrue(html.contains("[dflt][A][2][left:0][5-7-d][thrown][tag][A]"), html);
    }

    // member calls on a string and on a parenthesized number, in script, cfset and #...#
    @Test
    void memberCallsOnStringAndNumberLiterals() throws Exception {
        String html = page("expr_literalcall.cfm");
        assertTrue(html.contains("[x][2][5][3][y]"), html);
    }

    // a function expression and an arrow function called at once, also inside a function
    @Test
    void functionExpressionCalledAtOnce() throws Exception {
        String html = page("expr_iife.cfm");
        assertTrue(html.contains("[42][7][50]"), html);
    }

    // default as an attribute name of script param, cfparam(...) and property; a default that is not of the type
    @Test
    void scriptParamAndPropertyTakeDefault() throws Exception {
        String html = page("decl_param.cfm");
        assertTrue(html.contains("[d1][given][d3][d4][woof][meow][The param type is not valid: The value is not of type numeric.]"), html);
    }

    @Test
    void orderedStructWithQuotedKeysKeepsKeyOrder() throws Exception {
        String html = page("decl_ordered.cfm");
        assertTrue(html.contains("[b,a,c][2]"), html);
    }

    // two keys whose upper-cased names share a hash code stay two keys
    @Test
    void structKeysWithTheSameHashStayApart() throws Exception {
        String html = page("keyhash.cfm");
        assertTrue(html.contains("[2][1][2]"), html);
    }

    // abstract component: its child works, new of it fails; extending a final component fails
    @Test
    void abstractAndFinalScriptComponents() throws Exception {
        String html = page("decl_component.cfm").replace("script.", "");
        assertTrue(html.contains("[g:4][f][a shape][The abstract component decl_Shape cannot be instantiated.]"
                + "[The final component extension is not allowed: component name decl_Opened, extended component name decl_Sealed.]"), html);
    }

    // break and continue inside nested blocks leave or continue their loop (for, while, two levels deep),
    // and a break in a block of a script switch leaves the switch; tag cfbreak in nested cfelse
    @Test
    void breakAndContinueInNestedBlocks() throws Exception {
        String html = page("brk_nested.cfm");
        assertTrue(html.contains("[12][12][124][a][1c3][12]"), html);
    }

    // a function held in an array element or a struct key, called through the index or the key
    @Test
    void functionInArrayElementOrStructKeyIsCalled() throws Exception {
        String html = page("destr_fncall.cfm");
        assertTrue(html.contains("[2][30][8][10]"), html);
    }

    // [a, b] = ..., {x, y} = ..., var [p, q] = f() and var {v, w} = ... in a function; a skipped
    // position, nested patterns, a renamed key and rest
    @Test
    void destructuringAssignsEachVariable() throws Exception {
        String html = page("destr_destruct.cfm");
        assertTrue(html.contains("[1,2][10,20][12:NO][5,7,8,9,10][K:2]"), html);
    }

    // a pattern longer than the array, and an array element that is not a function, called
    @Test
    void destructuringPastTheEndAndCallingANonFunctionElementFail() throws Exception {
        String html = page("destr_errors.cfm");
        assertTrue(html.contains("[The index 3 is out of bounds") && html.contains("[Entity has incorrect type for being called as a function: 1.]"), html);
    }

    // <> in page text and in a cfquery body (also next to #expr#) stays text
    @Test
    void lessGreaterInTextStaysText() throws Exception {
        String html = page("ltgt_text.cfm");
        assertTrue(html.contains("[ann][ann][a<>b][x <> y]"), html);
    }

    // a query of queries join gives the joined rows and leaves the order of its source queries alone,
    // also for a later query of queries on a source
    @Test
    void queryOfQueriesJoinLeavesSourceOrder() throws Exception {
        String html = page("qoq_join.cfm");
        assertTrue(html.contains("[bob:Alpha][ann:Beta][cy:Beta][ann,bob,cy][bob][B,A][ann,bob,cy]"), html);
    }

    // duplicate of an untyped array and of a struct holding arrays is a deep copy; a typed array's copy keeps its type
    @Test
    void duplicateCopiesArraysDeeply() throws Exception {
        String html = page("dup_duplicate.cfm");
        assertTrue(html.contains("[AnnBob][29][56][Array invalid type insert error: declared type numeric, object abc"), html);
    }

    // structSort without a path: one, two and three arguments
    @Test
    void structSortWithoutPathSortsTopLevelValues() throws Exception {
        String html = page("dup_structsort.cfm");
        assertTrue(html.contains("[C,B,A][A,B,C][C,B,A]"), html);
    }

    // writeDump and writeLog are cfdump and cflog called like functions: by position or by name, a name as a value is a variable
    @Test
    void writeDumpAndWriteLogTakeArgumentsByPositionOrName() throws Exception {
        String html = page("fns_tagfunctions.cfm");
        assertTrue(html.contains("<table class=\"cfdump_array\"><tr><th colspan=\"2\">array</th></tr><tr><td>1</td><td>7</td>")
                && html.contains("cfdump_label\">named</div><table class=\"cfdump_array\">")
                && html.contains("[\"Warning\"\"fns one\"][\"Information\"\"fns two\"]"), html);
    }

    // serializeJSON's second argument is a query format ("struct", "row", "column") or a boolean; another word fails
    @Test
    void serializeJSONTakesQueryFormatOrBoolean() throws Exception {
        String html = page("fns_json.cfm");
        assertTrue(html.contains("[[{\"ID\":1,\"NAME\":\"a\"}]][{\"ROWCOUNT\":1,\"COLUMNS\":[\"ID\",\"NAME\"],\"DATA\":{\"ID\":[1],\"NAME\":[\"a\"]}}]"
                + "[{\"COLUMNS\":[\"ID\",\"NAME\"],\"DATA\":[[1,\"a\"]]}][not a query format]"), html);
    }

    // a user function's argument of the wrong type: the message names the argument, the function and the type
    @Test
    void argumentTypeErrorNamesArgumentFunctionAndType() throws Exception {
        String html = page("fns_argtype.cfm");
        assertTrue(html.contains("[The argument type is not valid: argument N, function name typed, type numeric.]"), html);
    }

    // cfprocessingdirective pageencoding, with a body (a UTF-8 page) and empty (a Latin-1 page read again in it)
    @Test
    void processingDirectivePageEncodingReadsThePage() throws Exception {
        assertTrue(page("form_encoding.cfm").contains("[\u00e9\u20ac]"), page("form_encoding.cfm"));
        assertTrue(page("form_encoding_latin.cfm").contains("[\u00e9]"), page("form_encoding_latin.cfm"));
    }

    // a form field posted twice is a list, and an array under this.sameFormFieldsAsArray
    @Test
    void repeatedFormFieldIsAListUnlessSameFormFieldsAsArray() throws Exception {
        for (String p : new String[] { "form_multi.cfm", "form_app/form_multi.cfm" }) {
            HttpURLConnection c = get(p);
            c.setDoOutput(true);
            c.getOutputStream().write("multi=a&multi=b".getBytes());
            String html = WebApp.body(c, 200);
            assertTrue(html.contains(p.startsWith("form_app") ? "[a|b][YES]" : "[a,b][NO]"), html);
        }
    }

    // a multipart post: cffile upload saves the file part, the text part is a form field
    @Test
    void fileUploadAndFormFieldOfAMultipartPost() throws Exception {
        HttpURLConnection c = get("upload.cfm");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BB");
        String body = "--BB\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nhi\r\n"
                + "--BB\r\nContent-Disposition: form-data; name=\"doc\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\n"
                + "file text\r\n--BB--\r\n";
        c.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String html = WebApp.body(c, 200);
        assertTrue(html.contains("[a.txt][file text][hi]"), html);
    }

    // FileUpload and FileUploadAll save the posted file part, with or without an extension (the block
    // list is empty); ObjectLoad reads ObjectSave's bytes and file back
    @Test
    void fileUploadFunctionsAndObjectSaveRoundTrip() throws Exception {
        for (String name : new String[] {"a.txt", "notes"}) {
            HttpURLConnection c = get("files_upload.cfm");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BB");
            c.getOutputStream().write(("--BB\r\nContent-Disposition: form-data; name=\"doc\"; filename=\"" + name + "\"\r\n"
                    + "Content-Type: text/plain\r\n\r\nfile text\r\n--BB--\r\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            String html = WebApp.body(c, 200);
            assertTrue(html.contains("[" + name + "][file text][1:" + name + "][x2][x2]"), html);
        }
    }

    // list duplicates, ini sections, numeric date, time zone offset, a query's result, the form decoded again in Latin-1
    @Test
    void listDateSettingsQueryResultAndFormEncodingFunctions() throws Exception {
        HttpURLConnection c = get("files_settings.cfm");
        c.setDoOutput(true);
        c.getOutputStream().write("n=%E9t%E9".getBytes());
        String html = WebApp.body(c, 200);
        assertTrue(html.contains("[a,b][rose,tulip|spade][45293.5][YES][1][3][ISO-8859-1:\u00e9t\u00e9]"), html);
    }

    @Test
    void avroSerializeAndDeserializeRoundTrip() throws Exception {
        assertTrue(page("files_avro.cfm").contains("[YES][rose:40]"), page("files_avro.cfm"));
    }

    // an array or struct literal with a member call inside #...# of a quoted string, in script, a function and cfset
    @Test
    void literalMemberCallInsideQuotedString() throws Exception {
        String html = page("found_strlit.cfm").replaceAll("\\s+", "");
        assertTrue(html.contains("[n=2][2-3,4][m=3]"), html);
    }

    // a position past the end of an array gives the program's array error, not a Java index error
    @Test
    void readPastTheEndOfAnArrayGivesTheArrayError() throws Exception {
        String html = page("found_arraybound.cfm");
        assertTrue(html.contains("[The index 5 is out of bounds for dimension 1 of the array ARR.]"
                + "[The index 2 is out of bounds for the array.][2]"), html);
    }

    // an unsynchronized (typed) array is written, a 2-D array grows a row on write, position 0 gives the array error
    @Test
    void unsynchronizedAndTwoDimensionalArraysAreWritten() throws Exception {
        String html = page("arr2_arrays.cfm");
        assertTrue(html.contains("[5][u][g][The index 0 is out of bounds for the array Z.]"), html);
    }

    // messages name their values: cfzip errors, an unclosed tag of a page, a component missing an interface function
    @Test
    void messagesOfZipParseAndInterfaceErrors() throws Exception {
        String html = page("msgs_errors.cfm");
        assertTrue(html.matches("(?s).*\\[The destination \\S+_none is not an existing folder\\.]\\s*"
                + "\\[No source is specified: give the source attribute or zipparam tags\\.]\\s*"
                + "\\[The source \\S+_none does not exist\\.]\\s*"
                + "\\[Unmatched start tag error: the tag cfoutput on line 4 is not closed\\.]\\s*"
                + "\\[CFC does not implement function error: CFC name script\\.msgs_impl, cfi name script\\.msgs_iface, method name run\\.].*"), html);
    }

    // a query of queries error names the column or table it did not find
    @Test
    void queryOfQueriesErrorsNameTheMissingColumnOrTable() throws Exception {
        String html = page("msgs_qoq.cfm");
        assertTrue(html.contains("The column nosuch is not in any table of the FROM clause."), html);
        assertTrue(html.contains("The table nosuchtable of the FROM clause is not a query that the page holds."), html);
    }

    // a number format mask with characters a mask does not take is named in the error
    @Test
    void badNumberFormatMasksAreNamed() throws Exception {
        String html = page("msgs_numberformat.cfm");
        assertTrue(html.contains("[Invalid number format mask: abc."), html);
        assertTrue(html.contains("[Invalid number format mask: 99z."), html);
    }

    // a centered mask keeps its width when the padding is odd: the extra space goes after the number
    @Test
    void centeredNumberFormatKeepsTheMaskWidth() throws Exception {
        String html = page("numberformat_center.cfm");
        assertTrue(html.contains("[ 1  ][ 1  ][ 12 ]"), html);
    }

    // a lock held by a thread of the page: the timeouts of a named and a scoped lock name the lock
    @Test
    void lockTimeoutsNameTheLock() throws Exception {
        String html = page("msgs_lock.cfm");
        assertTrue(html.contains("[A timeout occurred while attempting to lock msgs_h.]"), html);
        assertTrue(html.contains("[A timeout occurred while attempting to lock the server scope.]"), html);
    }

    // cfdump format="text" writes the value as indented plain text (label, struct keys, array indexes, query rows), html stays the default
    @Test
    void dumpFormatTextIsIndentedPlainText() throws Exception {
        String[] out = page("last_dump.cfm").split("\\|");
        assertTrue(out[0].contains("st\nstruct\n  A: 1\n  B: array\n    1: 2\n    2: <3>\n  C: struct\n    D: e\n")
                && out[0].contains("query\n  1:\n    N: r1\n") && !out[0].contains("<table"), out[0]);
        assertTrue(out[1].contains("<table class=\"cfdump_struct\">"), out[1]);
    }

    // a component that leaves an abstract function of its parent unimplemented is refused on
    // every new, in one request and in the next
    @Test
    void incompleteSubclassOfAnAbstractComponentIsAlwaysRefused() throws Exception {
        String first = page("abs_new.cfm"), second = page("abs_new.cfm");
        assertTrue(first.contains("[refused][refused]") && second.contains("[refused][refused]"), first + second);
    }

    // implicit setters return the component, so they chain
    @Test
    void implicitSettersChain() throws Exception {
        String html = page("set_chain.cfm");
        assertTrue(html.contains("[ochre,3]"), html);
    }

    // named arguments to built-in functions in any order, an overload chosen by the names given; an unknown name is refused
    @Test
    void builtinFunctionsTakeNamedArguments() throws Exception {
        String html = page("named.cfm");
        assertTrue(html.contains("[ab][3][3][2][1][defx]"), html);
        assertTrue(html.contains("[bcd34][2YES][332024-05-06]"), html);
        assertTrue(html.contains("[Function invalid parameter exception varadic error: function name LISTLEN, param list string list, delimiters.]"), html);
    }

    // ORM search hands on to its service, which is not installed; an OAuth token of an unknown provider type
    @Test
    void ormSearchAndOAuthTokenFunctionsEndInTheProgramsErrors() throws Exception {
        String html = page("fns_ormsearchoauth.cfm");
        assertTrue(html.contains("[search:The module is not available: name ormsearch,") && html.contains("[valid:Oauth cannot invalidate token error.]")
                && html.contains("[invalidate:Oauth cannot invalidate token error.]"), html);
    }

    // a call on the result of a call, also three in a row and after a member call
    @Test
    void callOnTheResultOfACall() throws Exception {
        String html = page("callresult.cfm");
        assertTrue(html.contains("[7][123][15]"), html);
    }

    // ?. from an undefined variable and a member call after ?. on a missing value give null, at page level and in functions; a plain . still fails
    @Test
    void safeNavigationFromUndefinedAndBeforeACall() throws Exception {
        String html = page("safenull.cfm");
        assertTrue(html.matches("(?s).*\\[NO]\\[YES]\\[YES]\\[[^\\]]*undefined[^\\]]*]\\[YES]\\[YES]\\[[^\\]]*undefined[^\\]]*].*"), html);
    }

    // quoted keys of a struct literal keep their case, unquoted ones are upper-cased; ordered literals keep their order
    @Test
    void quotedStructLiteralKeysKeepTheirCase() throws Exception {
        String html = page("quotedkeys.cfm");
        assertTrue(html.contains("[Ant,bee,PLAIN][Zed,B,aB]{\"Ant\":1}{\"Zed\":1,\"B\":2,\"aB\":3}"), html);
    }

    // arraySlice with a negative offset and no length gives the last elements, also as a member call
    @Test
    void arraySliceFromTheEnd() throws Exception {
        String html = page("slice.cfm");
        assertTrue(html.contains("[4,5][3][2,3,4,5]"), html);
    }

    // a query of queries reads a query held in a scope or a struct: arguments.src, variables.emp, holder.data
    @Test
    void queryOfQueriesFromAScopedQuery() throws Exception {
        String html = page("qoqscope.cfm");
        assertTrue(html.contains("[Bob][Ann][Bob,Ann]"), html);
    }

    // LIKE, UPPER and LOWER over a query with empty cells: an empty cell does not match and stays empty
    @Test
    void queryOfQueriesOverEmptyCells() throws Exception {
        String html = page("qoqnull.cfm");
        assertTrue(html.contains("[1,3][ANN,,ABE][ann,,abe]"), html);
    }

    // listDeleteAt and listInsertAt past the end of a one-element list name its length 1
    @Test
    void listIndexErrorsOnAOneElementList() throws Exception {
        String html = page("listindex.cfm");
        assertTrue(html.contains("[The index 2 given to function ListDeleteAt is not valid for a list of length 1.]"
                + "[The index 3 given to function ListInsertAt is not valid for a list of length 1.]"), html);
    }

    // for (var k in c) in a function makes k a local of the function, for a struct and an array alike
    @Test
    void forInWithVarIsLocal() throws Exception {
        String html = page("forinvar.cfm");
        assertTrue(html.contains("[A:YES:NO][6:YES][NO]"), html);
    }

    // a chained assignment a = b = c sets every target, also three in a row, struct keys and in a function
    @Test
    void chainedAssignment() throws Exception {
        String html = page("chain.cfm");
        assertTrue(html.contains("[77][qqq][11][33]"), html);
    }

    // a cftry nested in another whose cffinally holds a cfoutput loads (it failed verification) and runs its finally
    @Test
    void tagInFinallyOfNestedTry() throws Exception {
        String html = page("nestedfinally.cfm");
        assertTrue(html.matches("(?s).*\\[fin 2]\\s*\\[inner].*\\[fin2]\\s*\\[end].*"), html);
    }

    // a struct that holds itself reads back after ObjectSave and ObjectLoad
    @Test
    void selfReferencingStructLoadsBack() throws Exception {
        String html = page("structcycle.cfm");
        assertTrue(html.contains("[v]"), html);
    }

    // a string literal on the left of a comparison is compared with the value on the right in that order
    @Test
    void stringLiteralOnTheLeftComparesInOrder() throws Exception {
        String html = page("compare.cfm");
        assertTrue(html.contains("[YES][NO]"), html);
    }

    // a cookie whose value holds a malformed escape is read as sent
    @Test
    void cookieWithAMalformedEscapeIsReadAsSent() throws Exception {
        HttpURLConnection c = get("cookie.cfm");
        c.setRequestProperty("Cookie", "BADESCAPE=a%zzb");
        String html = WebApp.body(c, 200);
        assertTrue(html.contains("[a%zzb]"), html);
    }

    // a password-based algorithm named with its mode and padding encrypts and decrypts
    @Test
    void pbeAlgorithmWithModeAndPadding() throws Exception {
        String html = page("pbe.cfm");
        assertTrue(html.contains("[hello]"), html);
    }

    // encrypt and decrypt take an IV, or a salt and an iteration count, by position or by name
    @Test
    void encryptAndDecryptWithIvOrSaltAndIterations() throws Exception {
        String html = page("ivsalt.cfm");
        assertTrue(html.contains("[fern and moss] [YES] [fern and moss]") || html.contains("[fern and moss] [true] [fern and moss]"), html);
    }

    // a seekable file reads a line in its charset, and opening it to write starts it empty
    @Test
    void seekableFileReadsLinesInItsCharsetAndWriteStartsEmpty() throws Exception {
        String html = page("seekable.cfm");
        assertTrue(html.contains("[4:YES][xy]"), html);
    }

    // UTF-8 text written to the page's output stream a byte at a time comes out whole
    @Test
    void multiByteTextWrittenByteByByteToTheOutputStream() throws Exception {
        String html = page("outbytes.cfm");
        assertTrue(html.contains("[\u00e9\u20ac]"), html);
    }
}
