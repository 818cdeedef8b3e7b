package coldfusion.runtime.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads back objects saved with ObjectSave (FileUtils.loadInstance): the classes of the stream are
 * looked up through the context class loader of the running request, which also sees the
 * application's own classes, and else as ObjectInputStream does.
 */
public class CustomObjectInputStream extends ObjectInputStream {

    public CustomObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // A thread without a context loader goes straight to the default lookup.
        if (loader != null) {
            try {
                // With false, the class is not initialized here; static initializers run only on
                // first use.
                return Class.forName(desc.getName(), false, loader);
            } catch (ClassNotFoundException e) {
                // not visible there: fall back to the default lookup
            }
        }
        return super.resolveClass(desc);
    }
}
