package coldfusion.tagext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

import coldfusion.tagext.validation.CFIntegerValidator;
import coldfusion.tagext.validation.CFNumberValidator;
import coldfusion.tagext.validation.CFTypeValidationException;

/**
 * The attribute rules of cfml_data.xml as the program applies them: CFMLTagLibrary loads them
 * from the class path, and CfJspPage._validateTagAttrValue is what compiled pages call for each
 * attribute of a cf tag. Skipped until those classes are in the build.
 */
class TaglibValidationTest {

    static Class<?> loaded(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    static Class<?> library() {
        Class<?> lib = loaded("coldfusion.tagext.validation.CFMLTagLibrary");
        assumeTrue(lib != null, "coldfusion.tagext.validation.CFMLTagLibrary is not in the build");
        return lib;
    }

    @Test
    void theValidationDataIsOnTheClassPath() throws Exception {
        Class<?> lib = library();
        Method isCFTag = lib.getMethod("isCFTag", String.class);
        assertTrue((Boolean) isCFTag.invoke(null, "CFQUERY"));
        assertTrue((Boolean) isCFTag.invoke(null, "cfoutput"));
        assertEquals(Boolean.FALSE, isCFTag.invoke(null, "cf_mytag"));
    }

    @Test
    void anAttributeValueOfTheWrongTypeFailsValidation() throws Exception {
        library();
        Class<?> page = loaded("coldfusion.runtime.CfJspPage");
        assumeTrue(page != null, "coldfusion.runtime.CfJspPage is not in the build");
        Method validate = page.getMethod("_validateTagAttrValue", String.class, String.class, Object.class, String.class);

        assertEquals("10", validate.invoke(null, "cfquery", "maxrows", "10", null));
        // attributes without a typed setter are not constrained
        assertEquals("anything", validate.invoke(null, "cfquery", "name", "anything", null));

        InvocationTargetException bad = assertThrows(InvocationTargetException.class,
                () -> validate.invoke(null, "cfquery", "maxrows", "ten", null));
        assertEquals("IllegalAttributeValueException", bad.getCause().getClass().getSimpleName());
        InvocationTargetException notBoolean = assertThrows(InvocationTargetException.class,
                () -> validate.invoke(null, "CFQUERY", "debug", "maybe", null));
        assertEquals("IllegalAttributeValueException", notBoolean.getCause().getClass().getSimpleName());
    }

    @Test
    void attributeRulesComeFromTheHandlers() throws Exception {
        Class<?> lib = library();
        Object query = lib.getMethod("lookup", String.class).invoke(null, "cfquery");
        assertNotNull(query);
        Method constraint = query.getClass().getMethod("getAttrConstraint", String.class);
        assertNotNull(constraint.invoke(query, "MAXROWS"));
        assertNull(constraint.invoke(query, "datasource"));
        assertNull(lib.getMethod("lookup", String.class).invoke(null, "cfnosuchtag"));
    }

    @Test
    void anOpenUpperBoundKeepsOutTheBoundAndWhatLiesAbove() {
        CFIntegerValidator integer = new CFIntegerValidator();
        integer.setUpperBound(true, 10);
        integer.validate(9);
        assertThrows(CFTypeValidationException.class, () -> integer.validate(10));
        assertThrows(CFTypeValidationException.class, () -> integer.validate("15"));

        CFNumberValidator number = new CFNumberValidator();
        number.setUpperBound(true, 10);
        number.validate(9.5);
        assertThrows(CFTypeValidationException.class, () -> number.validate(10));
        assertThrows(CFTypeValidationException.class, () -> number.validate(15.5));

        // a closed upper bound still takes the bound itself
        CFNumberValidator closed = new CFNumberValidator();
        closed.setUpperBound(false, 10);
        closed.validate(10);
        assertThrows(CFTypeValidationException.class, () -> closed.validate(10.5));
    }
}
