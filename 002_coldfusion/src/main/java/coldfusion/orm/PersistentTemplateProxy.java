package coldfusion.orm;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.TemplateProxy;

/**
 * The proxy of a persistent or embedded component; TemplateProxyFactory makes one in place of a
 * plain TemplateProxy when the component's metadata says persistent or embedded.
 */
public class PersistentTemplateProxy extends TemplateProxy {

    public PersistentTemplateProxy() {
        super();
    }

    /** Reading or writing a property of a persistent component through its accessor failed. */
    public static class PropertyGetterSetterException extends ApplicationException {
        public String accessType;
        public String propertyName;

        public PropertyGetterSetterException(String accessType, String propertyName, Throwable cause) {
            super(cause);
            this.accessType = accessType;
            this.propertyName = propertyName;
        }
    }
}
