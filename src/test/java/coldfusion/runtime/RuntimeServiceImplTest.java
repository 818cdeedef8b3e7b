package coldfusion.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.servlet.ServletContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The runtime settings service as the start-up builds it: RuntimeServiceImpl over the server
 * root's lib/neo-runtime.xml (src/main/webapp/WEB-INF/cfusion). The class stands in the build once
 * the core cycle compiles; until then these tests are skipped, hence the look-up by name.
 */
class RuntimeServiceImplTest {

    private static final File ROOT = new File("src/main/webapp/WEB-INF/cfusion");

    private static Class<?> impl() {
        try {
            return Class.forName("coldfusion.runtime.RuntimeServiceImpl");
        } catch (ClassNotFoundException | LinkageError e) {
            // assumeTrue(false) throws to abort the test, so the return null below is never
            // reached; it is there only for the compiler.
            assumeTrue(false, "RuntimeServiceImpl is not in this build yet");
            return null;
        }
    }

    private static Object service(File settings) throws Exception {
        Constructor<?> c = impl().getConstructor(File.class, String.class);
        return c.newInstance(settings, ROOT.getAbsolutePath());
    }

    /** A copy of the stored settings: a change to a settings map is written back to its file. */
    private static File settingsCopy(Path dir) throws Exception {
        Path copy = dir.resolve("neo-runtime.xml");
        // Files.copy fails if the target already exists; each test has its own @TempDir, so the
        // copy is always new.
        Files.copy(new File(ROOT, "lib/neo-runtime.xml").toPath(), copy);
        return copy.toFile();
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            // The first method with this name and argument count is taken, so an overload with the
            // same count would make the choice depend on reflection order.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new AssertionError("no method " + name);
    }

    @Test
    void loadsTheStoredSettingsAndDerivesTimeoutsAndLimits(@TempDir Path dir) throws Exception {
        Object rt = service(settingsCopy(dir));
        call(rt, "load");
        // "0,0,20,0" (days, hours, minutes, seconds) and "2,0,0,0"
        assertEquals(1200L, call(rt, "getSessionTimeout"));
        // 2 days are 2 × 86400 = 172800 seconds.
        assertEquals(172800L, call(rt, "getApplicationTimeout"));
        assertEquals(60L, call(rt, "getRequestTimeoutLimit"));
        assertEquals(true, call(rt, "timeoutRequests"));
        // limits the stored settings do not hold come from their defaults
        assertEquals(25, call(rt, "getQueueLimit", "request"));
        assertEquals(15, call(rt, "getQueueLimit", "cfc"));
        assertEquals(new File(ROOT.getAbsolutePath(), "lib").getPath(), call(rt, "getLibDir"));
    }

    @Test
    void aMappingResolvesBeforeTheContainer(@TempDir Path dir) throws Exception {
        Object rt = service(settingsCopy(dir));
        call(rt, "load");
        Path lib = Files.createDirectories(dir.resolve("lib"));
        @SuppressWarnings("unchecked")
        Map<Object, Object> mappings = (Map<Object, Object>) call(rt, "getMappings");
        // The mapping goes into the live map without a reload, and getRealPath is expected to see
        // it at once.
        mappings.put("/lib", lib.toString());
        String real = (String) call(rt, "getRealPath", (ServletContext) null, "/lib/a/b.cfm", false, null);
        // Both sides are made canonical so that links and relative parts in the temporary path do
        // not decide the comparison.
        assertEquals(lib.resolve("a").resolve("b.cfm").toFile().getCanonicalPath(), new File(real).getCanonicalPath());
    }

    @Test
    void aMissingSettingsFileFailsTheLoad(@TempDir Path dir) throws Exception {
        Object rt = service(dir.resolve("neo-runtime.xml").toFile());
        // Reflection wraps what load throws, so the cause is the exception to check. It is matched
        // by the end of its class name so its package need not be named.
        InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> call(rt, "load"));
        assertTrue(e.getCause().getClass().getName().endsWith("ServiceException"), e.getCause().toString());
    }
}
