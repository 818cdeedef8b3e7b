/*
 * Converts a Struct's metadata into an instance of the type argument using Jackson.
 */
package coldfusion.cloud;

import coldfusion.runtime.Struct;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.ParameterizedType;

public class StructObjectMapper<T> {

    private ObjectMapper mapper;
    private Class<T> persistentClass;

    public StructObjectMapper() {
        mapper = new ObjectMapper();
        // T is read from the generic superclass, so a subclass must fix it. A plain new
        // StructObjectMapper<Foo>() throws ClassCastException here.
        persistentClass = (Class<T>) ((ParameterizedType) this.getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public T getObject(Struct struct) {
        return mapper.convertValue(struct.getMetaData(), persistentClass);
    }
}
