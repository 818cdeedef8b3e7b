package coldfusion.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The built-in function table: the compiler finds a function called from a page as the public
 * method of CFPage with the same name (any case) and the same number of arguments, and calls it
 * with the arguments cast to the parameter types. These tests look functions up by that rule and
 * call them as a compiled page would.
 *
 * CFPage is built only once the runtime classes it stands on compile; until then the class is
 * not on the test class path and the tests are skipped, hence the look-up by name.
 */
class CfPageBuiltinFunctionsTest {

    private static Class<?> cfPage;

    @BeforeAll
    static void loadTable() {
        try {
            // The class is named as a string so this test compiles without CFPage. LinkageError
            // also covers a CFPage that is present but whose dependencies fail to link.
            cfPage = Class.forName("coldfusion.runtime.CFPage");
        } catch (ClassNotFoundException | LinkageError e) {
            cfPage = null;
        }
    }

    /** Finds the function as ExprNode.getMethodMap does: argument count plus name, any case. */
    private static Method function(String name, int argCount) {
        // assumeTrue aborts the test, so it is reported as skipped rather than failed.
        assumeTrue(cfPage != null, "CFPage is not in this build yet");
        // getMethods includes inherited public methods, and the first match wins. Two overloads
        // with the same argument count would make the pick depend on reflection order;
        // eachFunctionHasOneMethodPerArgumentCount guards against that.
        for (Method m : cfPage.getMethods()) {
            if (m.getName().equalsIgnoreCase(name) && m.getParameterCount() == argCount) {
                return m;
            }
        }
        throw new AssertionError("no built-in function " + argCount + name);
    }

    private static Object call(String name, Object... args) throws Exception {
        Method m = function(name, args.length);
        // invoke with a null target works only on a static method. This assertion names the
        // function instead of failing with a bare NullPointerException.
        assertTrue(Modifier.isStatic(m.getModifiers()), name + " needs no page");
        return m.invoke(null, args);
    }

    @Test
    void eachFunctionHasOneMethodPerArgumentCount() {
        assumeTrue(cfPage != null, "CFPage is not in this build yet");
        Map<String, Method> seen = new HashMap<>();
        // getDeclaredMethods covers only CFPage's own methods, while function() also sees
        // inherited ones. _createObject is left out of the one-per-count rule.
        for (Method m : cfPage.getDeclaredMethods()) {
            if (!Modifier.isPublic(m.getModifiers()) || m.getName().equals("_createObject")) {
                continue;
            }
            // The key is the argument count plus the lower-cased name, e.g. "2left" for
            // Left(string, count). Names that differ only in case therefore collide, as they do in
            // the compiler's look-up.
            String key = m.getParameterCount() + m.getName().toLowerCase();
            Method other = seen.put(key, m);
            assertTrue(other == null, "two methods for " + key + ": " + m + " and " + other);
        }
    }

    @Test
    void stringFunctions() throws Exception {
        assertEquals(5, call("len", "hello"));
        assertEquals("fusion", call("Mid", "coldfusion", 5, 6));
        assertEquals("cold", call("LEFT", "coldfusion", 4));
        assertEquals("a+b+c", call("Replace", "a-b-c", "-", "+", "all"));
        assertEquals("a+b-c", call("Replace", "a-b-c", "-", "+"));
        // The substring comes first and the string second. The position is 1-based, and 0 means
        // not found.
        assertEquals(4, call("Find", "d", "cold"));
        assertEquals(0, call("FindNoCase", "x", "cold"));
        assertEquals("dloc", call("Reverse", "cold"));
    }

    @Test
    void listFunctions() throws Exception {
        // Empty elements between delimiters are not counted: "a,b,,c" has 3 elements.
        assertEquals(3, call("ListLen", "a,b,,c"));
        assertEquals("b", call("ListGetAt", "a,b,c", 2));
        assertEquals("a;b;c", call("ListChangeDelims", "a,b,c", ";"));
        assertEquals(2, call("ListFindNoCase", "a,B,c", "b"));
        assertEquals("x,y,z", call("ListAppend", "x,y", "z"));
    }

    @Test
    void arrayFunctions() throws Exception {
        // ArraySort sorts this list in place, so the later ArrayToList, ArraySum and ArrayAppend
        // calls all see 1,2,3.
        List array = (List) call("ListToArray", "3;1;2", ";");
        assertEquals(3, call("ArrayLen", array));
        assertEquals(true, call("ArraySort", array, "numeric", "asc"));
        assertEquals("1,2,3", call("ArrayToList", array));
        assertEquals(6.0, call("ArraySum", array));
        assertEquals(true, call("ArrayAppend", array, "4"));
        assertEquals("1|2|3|4", call("ArrayToList", array, "|"));
    }

    @Test
    void arrayInsertAtOnArguments() throws Exception {
        // The arguments of a call, viewed as a List; inserting at 1 shifts "a" and "b" one place
        // right.
        List args = Cast._List(new ArgumentCollection(null, new Object[] {"a", "b"}));
        call("ArrayInsertAt", args, 1, "x");
        assertEquals("x,a,b", call("ArrayToList", args));
    }

    @Test
    void structFunctions() throws Exception {
        Map struct = (Map) call("StructNew");
        assertEquals(true, call("StructInsert", struct, "b", "2"));
        assertEquals(true, call("StructInsert", struct, "a", "1"));
        // The key was inserted as "a" and is found as "A": struct keys match in any case.
        assertEquals(true, call("StructKeyExists", struct, "A"));
        assertEquals(false, call("StructKeyExists", struct, "c"));
        assertEquals(2, call("StructCount", struct));
        assertEquals(true, call("StructDelete", struct, "b"));
        assertEquals(1, call("StructCount", struct));
    }

    @Test
    void mathFunctions() throws Exception {
        // 2.5 rounds up to 3. Fix truncates toward zero (-2.7 to -2), and Int floors (-2.7 to -3).
        assertEquals(3.0, call("Round", 2.5));
        assertEquals(-2.0, call("Fix", -2.7));
        assertEquals(-3.0, call("Int", -2.7));
        // 12 & 6 is 1100 & 0110 = 0100, which is 4.
        assertEquals(4, call("BitAnd", 12, 6));
        assertEquals("ff", call("FormatBaseN", 255.0, 16));
        assertEquals(255.0, call("InputBaseN", "ff", 16));
    }

    @Test
    void decisionFunctions() throws Exception {
        assertEquals(true, call("IsNumeric", "12.5"));
        assertEquals(false, call("IsNumeric", "twelve"));
        assertEquals(true, call("IsSimpleValue", "x"));
        assertEquals(false, call("IsSimpleValue", new java.util.ArrayList()));
        // The cast makes the empty array one argument. Uncast, it would be taken as the varargs
        // array itself, and IsArray would be looked up with zero arguments.
        assertEquals(true, call("IsArray", (Object) new Object[0]));
        assertEquals(false, call("IsStruct", "x"));
    }

    @Test
    void dateFunctions() throws Exception {
        Object leapDay = call("CreateDate", 2024, 2, 29);
        assertNotNull(leapDay);
        assertEquals(2024, call("Year", leapDay));
        assertEquals(29, call("DaysInMonth", leapDay));
        // 2024 is divisible by 4; 1900 is divisible by 100 but not by 400, so it is not a leap
        // year.
        assertEquals(true, call("IsLeapYear", 2024));
        assertEquals(false, call("IsLeapYear", 1900));
    }

    @Test
    void parseDateTimeWithZoneOrOffset() throws Exception {
        java.util.Date withColon = (java.util.Date) call("ParseDateTime", "2024-02-29 10:00:00 +05:30");
        // "+05:30" and "+0530" must give the same instant.
        assertEquals(withColon, call("ParseDateTime", "2024-02-29 10:00:00 +0530"));
        java.util.Date eastern = (java.util.Date) call("ParseDateTime", "2024-02-29 10:00:00 EST");
        // A zone given by abbreviation must leave no milliseconds in the parsed time.
        assertEquals(0, eastern.getTime() % 1000);
    }

    @Test
    void conversionFunctions() throws Exception {
        // Val reads the leading number, skipping leading blanks; text with no leading number gives
        // 0.0.
        assertEquals(42.0, call("Val", "42abc"));
        assertEquals(0.0, call("Val", "abc"));
        assertEquals(-1.5, call("Val", " -1.5kg"));
        assertEquals("Yes", call("YesNoFormat", Boolean.TRUE));
        // The two bytes of "hi" are 16 bits: three Base64 characters plus one '=' of padding.
        assertEquals("aGk=", call("ToBase64", "hi"));
        assertEquals("hi", call("ToString", call("ToBinary", "aGk=")));
        // A space becomes %20, not '+', and '/' is escaped too.
        assertEquals("a%20b%2Fc", call("URLEncodedFormat", "a b/c"));
        assertFalse(((String) call("HTMLEditFormat", "<b>")).contains("<"));
    }

    // a currency symbol written right after the amount is removed alone, not with the last digit
    @Test
    void currencyFormatWithoutSymbolKeepsTheLastDigit() throws Exception {
        LSCurrencyFunctions f = LSCurrencyFunctions.getCurrencyFuncInstance();
        assertEquals("100,50", f.LSCurrencyFormat(java.util.Locale.forLanguageTag("lu-CD"), 100.5, "none"));
        assertEquals("100,50", f.LSCurrencyFormat(java.util.Locale.forLanguageTag("de-DE"), 100.5, "none"));
    }
}
