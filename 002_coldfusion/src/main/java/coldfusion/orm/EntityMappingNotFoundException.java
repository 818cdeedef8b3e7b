package coldfusion.orm;

import coldfusion.runtime.ApplicationException;

/**
 * The component is not mapped as an entity in the current application's ORM configuration.
 */
public class EntityMappingNotFoundException extends ApplicationException {
    /**
     * The component name as given; no message is set here.
     */
    public String cfcName;

    public EntityMappingNotFoundException(String cfcName) {
        this.cfcName = cfcName;
    }
}
