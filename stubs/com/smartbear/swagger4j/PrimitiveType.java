// Stand-in for com.smartbear.swagger4j.PrimitiveType of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j;

import java.util.Map;

/** A Swagger 1.2 primitive: a type name with an optional format. */
public class PrimitiveType implements DataType {

    public enum Type {
        INTEGER("integer"), NUMBER("number"), STRING("string"), BOOLEAN("boolean"), OBJECT("object"), VOID("void");

        final String name;

        Type(String name) {
            this.name = name;
        }
    }

    public enum Format {
        UNDEFINED(null), INT32("int32"), INT64("int64"), FLOAT("float"), DOUBLE("double"), BYTE("byte"),
        DATE("date"), DATE_TIME("date-time");

        final String name;

        Format(String name) {
            this.name = name;
        }
    }

    public static final PrimitiveType STRING = new PrimitiveType(Type.STRING, Format.UNDEFINED);
    public static final PrimitiveType BOOLEAN = new PrimitiveType(Type.BOOLEAN, Format.UNDEFINED);
    public static final PrimitiveType DOUBLE = new PrimitiveType(Type.NUMBER, Format.DOUBLE);
    public static final PrimitiveType DATE = new PrimitiveType(Type.STRING, Format.DATE);
    public static final PrimitiveType DATE_TIME = new PrimitiveType(Type.STRING, Format.DATE_TIME);
    public static final PrimitiveType OBJECT = new PrimitiveType(Type.OBJECT, Format.UNDEFINED);
    public static final PrimitiveType VOID = new PrimitiveType(Type.VOID, Format.UNDEFINED);

    private final Type type;
    private final Format format;

    private PrimitiveType(Type type, Format format) {
        this.type = type;
        this.format = format;
    }

    public static PrimitiveType get(Type type, Format format) {
        return new PrimitiveType(type, format == null ? Format.UNDEFINED : format);
    }

    public void write(Map<String, Object> json) {
        json.put("type", type.name);
        if (format.name != null) {
            json.put("format", format.name);
        }
    }

    /** The type name, e.g. "string". */
    public String toString() {
        return type.name;
    }
}
