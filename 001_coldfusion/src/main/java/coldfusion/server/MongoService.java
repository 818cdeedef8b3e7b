package coldfusion.server;

import coldfusion.nosql.NoSQLFactory;

import java.util.Map;

/**
 * Utility interface used for instantiating mongo java driver objects.
 */
public interface MongoService extends NoSQLFactory {

    /**
     * Factory methods that return driver objects typed as Object, so callers cast them to the
     * driver types.
     */
    Object newMongoObjectID(Object obj);

    Object newBsonJS(String code, Map scope);

    Object newBsonMaxKey();

    Object newBsonMinKey();

    Object newBsonRegExp(String pattern, String options);

    Object newMongoDbRef(String ref, Object oid, String tag);
}
