package coldfusion.orm;

import java.util.List;

/**
 * The ORM mapping of one persistent component (see hibernate.CFCMetadataImpl): its primary key
 * fields and the Java type each property is mapped to.
 */
public interface CFCMetadata {

    /** The primary key field names, or null when the component has no identifier. */
    List<String> getPKFieldNames();

    /** The Java type the field is mapped to, or null when the field is not mapped. */
    Class getPropertyType(String fieldName);
}
