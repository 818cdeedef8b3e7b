package coldfusion.tagext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagInfo;

import org.junit.jupiter.api.Test;

/**
 * The cf tag library as the compiler reads it: JRunTagLibraryInfo over the web application's
 * WEB-INF/cftags directory (META-INF/taglib.tld, then the CFML tags beside it).
 * The library classes are reached by name: until the compiler classes they need are in the build,
 * these tests are skipped.
 */
class TaglibDescriptorTest {

    /**
     * Relative to the working directory, which is the project root when Maven runs the tests.
     */
    static final File CFTAGS = new File("src/main/webapp/WEB-INF/cftags");

    static Class<?> loaded(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /** a servlet context that only keeps attributes, as the library caches itself there */
    static ServletContext context() {
        Map<String, Object> attrs = new HashMap<>();
        return (ServletContext) Proxy.newProxyInstance(TaglibDescriptorTest.class.getClassLoader(),
                new Class<?>[] { ServletContext.class }, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getAttribute": return attrs.get(args[0]);
                        case "setAttribute": attrs.put((String) args[0], args[1]); return null;
                        case "removeAttribute": attrs.remove(args[0]); return null;
                        // Every other method returns null; a method with a primitive return type
                        // would then throw NullPointerException, so the library may only use the
                        // attribute methods.
                        default: return null;
                    }
                });
    }

    static Object library() throws Exception {
        Class<?> tli = loaded("coldfusion.jsp.JRunTagLibraryInfo");
        assumeTrue(tli != null, "coldfusion.jsp.JRunTagLibraryInfo is not in the build");
        Method lookup = tli.getMethod("lookupTLI", File.class, ServletContext.class, String.class);
        // lookupTLI is static, hence the null receiver; "cf" is the tag prefix.
        return lookup.invoke(null, CFTAGS, context(), "cf");
    }

    static TagInfo tag(Object library, String name) throws Exception {
        return (TagInfo) library.getClass().getMethod("getTag", String.class).invoke(library, name);
    }

    @Test
    void queryResolvesToItsHandlerClass() throws Exception {
        Object library = library();
        TagInfo query = tag(library, "query");
        assertNotNull(query);
        Class<?> handler = (Class<?>) library.getClass().getMethod("getTagClass", TagInfo.class).invoke(null, query);
        assertEquals("coldfusion.tagext.sql.QueryTag", handler.getName());
        assertEquals(TagInfo.BODY_CONTENT_JSP, query.getBodyContent());
        assertEquals(TagInfo.BODY_CONTENT_EMPTY, tag(library, "param").getBodyContent());
    }

    @Test
    void everyDeclaredAttributeIsAPropertyOfItsHandler() throws Exception {
        // building a tag looks up each TLD attribute as a bean property of the handler class and
        // fails the tag when there is none
        Object library = library();
        TagInfo[] tags = (TagInfo[]) library.getClass().getMethod("getTags").invoke(library);
        // An empty or partly read tag list would let the attribute check below pass with little or
        // nothing checked.
        assertTrue(tags.length > 100);
        for (TagInfo t : tags) {
            for (TagAttributeInfo a : t.getAttributes()) {
                assertNotNull(a.getTypeName(), t.getTagName() + "." + a.getName());
            }
        }
    }

    @Test
    void aTagWithoutEntryIsTheCfmlTagBesideTheDescriptor() throws Exception {
        Object library = library();
        TagInfo dump = tag(library, "dump");
        assertEquals("coldfusion.jsp.JSTTagInfo", dump.getClass().getName());
        // An unknown name gives null rather than an exception.
        assertNull(tag(library, "nosuchtag"));
    }

    @Test
    void aMissingRequiredAttributeFailsTheTagData() throws Exception {
        Class<?> validating = loaded("coldfusion.jsp.ValidatingTagInfo");
        assumeTrue(validating != null, "coldfusion.jsp.ValidatingTagInfo is not in the build");
        TagAttributeInfo[] attrs = {
            new TagAttributeInfo("name", true, "java.lang.String", true),
            new TagAttributeInfo("value", false, "java.lang.String", true) };
        // Takes the first public constructor. Arguments: tag name, handler class, body content,
        // then three nulls, then the attributes.
        TagInfo info = (TagInfo) validating.getConstructors()[0].newInstance("item", "x.ItemTag", TagInfo.BODY_CONTENT_EMPTY,
                null, null, null, attrs);

        Hashtable<String, Object> given = new Hashtable<>();
        // Upper-case NAME satisfies the required name, so attribute names match regardless of
        // case.
        given.put("NAME", "a");
        assertTrue(info.isValid(new TagData(given)));

        given.clear();
        given.put("value", "b");
        // Called reflectively, so the AttributeException arrives wrapped and its cause is checked.
        InvocationTargetException none = assertThrows(InvocationTargetException.class,
                () -> validating.getMethod("isValid", TagData.class).invoke(info, new TagData(given)));
        assertEquals("coldfusion.jsp.AttributeException", none.getCause().getClass().getName());

        // attributes the descriptor does not declare pass, as a CFML tag declares none
        given.put("name", "a");
        given.put("colour", "red");
        assertTrue(info.isValid(new TagData(given)));
    }
}
