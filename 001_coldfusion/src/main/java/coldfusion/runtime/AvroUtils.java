/*
 * Converts runtime values to Avro binary and back, using JSON text as the bridge in both
 * directions. Serializing turns the value into JSON, rewrites object keys to the exact case of the
 * record fields, then reads that JSON with the schema and writes Avro binary. Deserializing reads
 * binary with the reader schema, writes Avro JSON and passes it to the JSON deserializer. A schema
 * can be given as inline text or as something SerializationUtil resolves to an existing file; it
 * is parsed once and kept in a shared LRU cache. Both directions first offer the value to a
 * configured custom serializer proxy, and use the built-in path when the proxy declines or fails.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.provider.SerializerProxyWrapper;
import coldfusion.runtime.util.SerializationUtil;
import coldfusion.sql.imq.imqTable;
import coldfusion.util.LruCache;
import coldfusion.util.RB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.io.DatumReader;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.io.Decoder;
import org.apache.avro.io.DecoderFactory;
import org.apache.avro.io.Encoder;
import org.apache.avro.io.EncoderFactory;
import org.apache.avro.io.JsonEncoder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvroUtils {
    private static final Logger logger = CFLogs.SERVER_LOG;
    public static final String AVRO = "AVRO";
    public static final String SCHEMA_KEY = "SCHEMA";


    /**
     * When true, cached schemas are returned as they are and schema files are never checked for
     * changes.
     */
    private static final boolean serializerTrustedCache = Boolean.parseBoolean(System.getProperty("coldfusion.serializer.trustedCache.enable", "false"));
    /**
     * Maximum number of parsed schemas held in the cache; the default is 100.
     */
    private static final int trustedCacheSize = Integer.parseInt(System.getProperty("coldfusion.serializer.trustedCache.size", "100"));

    /**
     * Keyed by the schema string exactly as callers pass it, so the same schema written with
     * different whitespace gets separate entries.
     */
    private static final LruCache cache = new LruCache(trustedCacheSize) {
        @Override
        protected Object fetch(Object key) {
            // Builds an entry by parsing the key; a parse failure surfaces as
            // AvroSerializeException, even on the deserialize path.
            return getSchema((String) key);
        }

        // Rebuilds an entry whose schema file is newer than the entry. Example: an entry parsed at
        // time 1000 whose file now reports lastModified 2000 is dropped and parsed again. Inline
        // schemas never resolve to an existing file, so they are never reloaded.
        public Object get(Object key) {
            AvroSchema schema = (AvroSchema) super.get(key);
            if (serializerTrustedCache) {
                return schema;
            }
            File schemaFile;
            if ((schemaFile = SerializationUtil.getFile((String) key)).exists()) {
                if (schemaFile.lastModified() > schema.getGeneratedTime()) {
                    // Removing the entry first makes the next get build a fresh one through fetch
                    // instead of returning the stale entry.
                    super.remove(key);
                    return super.get(key);
                }
            }
            return schema;
        }
    };


    /**
     * A List is serialized element by element and yields a list of results; any other value yields
     * one result. A null schema is rejected before any work is done.
     */
    public static Object serialize(Object data, String writerSchema, String queryFormat, boolean useCustomSerialization) {
        if (writerSchema == null) {
            throw new AvroSerializeException(RB.getString(AvroUtils.class, "AVRO.NULL_SCHEMA"));
        }
        if (data instanceof List) {
            return ((List) data).stream().map(d -> serializeObject(d, writerSchema, queryFormat, useCustomSerialization)).collect(Collectors.toList());
        }
        return serializeObject(data, writerSchema, queryFormat, useCustomSerialization);
    }

    private static Object serializeObject(Object data, String writerSchema, String queryFormat, boolean useCustomSerialization) {
        if (useCustomSerialization) {
            SerializerProxyWrapper serializerProxy = JSONUtils.getSerializerProxy();
            if (null != serializerProxy) {
                FusionContext context = FusionContext.getCurrent();
                // The context holds the value currently handed to the proxy; it is saved here and
                // restored in finally, so nested calls see their own value.
                Object oldData = context.getCurrentSerializedData();
                try {
                    // Skips the proxy when it is already handling an equal value, so a proxy that
                    // calls back into serialization takes the built-in path instead of recursing.
                    // Proxy errors are only logged, and control falls through to the conversion
                    // below.
                    if ((oldData == null || !oldData.equals(data)) && serializerProxy.canSerialize(AVRO)) {
                        context.setCurrentSerializedData(data);
                        Map<String, Object> additionalArgs = new HashMap<>(1);
                        additionalArgs.put(SCHEMA_KEY, writerSchema);
                        return serializerProxy.serialize(data, AVRO, additionalArgs);
                    }
                } catch (Throwable e) {
                    logger.error(e);
                } finally {
                    context.setCurrentSerializedData(oldData);
                }
            }
        }
        try {
            // A String is taken to be JSON already and is encoded without rewriting key case; any
            // other value is first turned into JSON by JSONUtils.
            boolean fixCase = !(data instanceof String);
            Schema schema = ((AvroSchema) cache.get(writerSchema)).getSchema();
            String json = fixCase ? JSONUtils.serializeJSON(data, queryFormat, false, false) : (String) data;
            // A query in struct format becomes a JSON array of row objects, and each row is
            // encoded as its own record, giving a list of byte arrays.
            if ("struct".equals(queryFormat) && (data instanceof imqTable)) {
                JSONArray array = new JSONArray(json);
                List l = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    l.add(fixCaseAndConvertToByteArray(schema, array.get(i).toString(), fixCase));
                }
                return l;
            } else {
                return fixCaseAndConvertToByteArray(schema, json, fixCase);
            }
        } catch (AvroSerializeException ex) {
            throw ex;
        } catch (Exception e) {
            if (e.getCause() != null) {
                throw new AvroSerializeException(e, e.getCause().getMessage());
            } else {
                throw new AvroSerializeException(e, e.getMessage());
            }
        }
    }

    /**
     * Treats the argument as a file when SerializationUtil resolves it to an existing file,
     * otherwise as schema JSON. The cache compares the stored creation time with the file's
     * lastModified.
     */
    private static AvroSchema getSchema(String schemaOrFile) {
        Schema schema = null;
        File schemaFile = SerializationUtil.getFile(schemaOrFile);
        try {
            if (schemaFile.exists()) {
                schema = new Schema.Parser().parse(schemaFile);
            } else {
                schema = new Schema.Parser().parse(schemaOrFile);
            }
        } catch (Exception e) {
            logger.error(e);
            throw new AvroSerializeException(RB.getString(AvroUtils.class, "AVRO.INVALID_SCHEMA"));
        }
        return new AvroSchema(schema, System.currentTimeMillis());
    }

    /**
     * A JSON parse failure while rewriting keys is ignored, so the unchanged JSON still reaches
     * the Avro decoder, which reports its own error if the text does not fit the schema.
     */
    private static byte[] fixCaseAndConvertToByteArray(Schema schema, String json, boolean fixCase) throws IOException {
        try {
            if (fixCase) {
                json = fixKeyCaseJSON(json, schema);
            }
        } catch (JSONException e) {
            //ignore and proceed with actual json
        }
        return toByteArray(schema, json);
    }

    private static byte[] toByteArray(Schema schema, String json) throws IOException {

        DatumReader<Object> reader = new GenericDatumReader<>(schema);
        GenericDatumWriter<Object> writer = new GenericDatumWriter<>(schema);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Decoder decoder = DecoderFactory.get().jsonDecoder(schema, json);
        Encoder encoder = EncoderFactory.get().binaryEncoder(output, null);
        Object datum = reader.read(null, decoder);
        writer.write(datum, encoder);
        // The binary encoder buffers its output, so without this flush the returned array could be
        // empty or cut short.
        encoder.flush();
        return output.toByteArray();

    }

    /**
     * Needs a JSON object at the top level; a top-level array or scalar raises JSONException,
     * which the caller ignores.
     */
    private static String fixKeyCaseJSON(String json, Schema schema) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        updateKeys(jsonObject, schema);
        return jsonObject.toString();
    }

    /**
     * Renames keys to match record field names regardless of case, then recurses into nested
     * objects with the field's own schema. Example: for field userName, key USERNAME maps through
     * the lowercase username to userName, so the value moves to userName and USERNAME is removed.
     * Keys with no matching field are kept, arrays are not searched, and a nested schema that is
     * not a RECORD (such as a union) stops the recursion.
     */
    private static void updateKeys(JSONObject jsonObject, Schema schema) throws JSONException {

        if (jsonObject == null || schema == null || schema.getType() != Schema.Type.RECORD)
            return;

        Iterator<String> iterator = jsonObject.keys();
        // Keys are copied first because the loop adds and removes keys on the same object.
        List<String> keys = new ArrayList<>();
        iterator.forEachRemaining(keys::add);
        // Two fields whose names differ only in case would collide here and make Collectors.toMap
        // throw.
        Map<String, String> keyMap = schema.getFields().stream().collect(Collectors.toMap(field -> field.name().toLowerCase(), field -> field.name()));
        for (String key : keys) {
            String actualKey = null;
            if ((actualKey = keyMap.get(key.toLowerCase())) != null && !key.equals(actualKey)) {
                jsonObject.put(actualKey, jsonObject.get(key));
                jsonObject.remove(key);
            }
            if (actualKey != null && jsonObject.get(actualKey) instanceof JSONObject) {
                updateKeys((JSONObject) jsonObject.get(actualKey), schema.getField(actualKey).schema());
            }
        }
    }

    /**
     * Lists are handled element by element through this same public method, so each element gets
     * its own proxy attempt.
     */
    public static Object deserialize(Object data, String readerSchema, boolean strictMapping, boolean useCustomSerialization) {
        if (readerSchema == null) {
            throw new AvroDeserializeException(RB.getString(AvroUtils.class, "AVRO.NULL_SCHEMA"));
        }
        if (data instanceof List) {
            return ((List) data).stream().map(d -> (AvroUtils.deserialize(d, readerSchema, strictMapping, useCustomSerialization))).collect(Collectors.toList());
        }
        if (useCustomSerialization) {
            SerializerProxyWrapper serializerProxy = JSONUtils.getSerializerProxy();
            if (null != serializerProxy) {
                FusionContext context = FusionContext.getCurrent();
                Object oldData = context.getCurrentSerializedData();
                try {
                    // Same re-entry guard as in serializeObject: an equal value already in the
                    // context bypasses the proxy, and proxy failures are logged before the
                    // fallback.
                    if ((null == oldData || !oldData.equals(data)) && serializerProxy.canDeSerialize(AVRO)) {
                        context.setCurrentSerializedData(data);
                        Map<String, Object> additionalArgs = new HashMap<>(1);
                        additionalArgs.put(SCHEMA_KEY, readerSchema);
                        return serializerProxy.deserialize(data, AVRO, "", additionalArgs);
                    }
                } catch (Throwable e) {
                    logger.error(e);
                } finally {
                    context.setCurrentSerializedData(oldData);
                }
            }
        }
        return deserialize(data, readerSchema, strictMapping);
    }


    /**
     * Only byte arrays are accepted. Every failure, including this type check, is thrown again as
     * AvroDeserializeException.
     */
    private static Object deserialize(Object data, String readerSchema, boolean strictMapping) {
        try {
            if (data instanceof byte[])
                return JSONUtils.deserializeJSON(deserializeToJSON((byte[]) data, readerSchema), strictMapping, false);
            else
                throw new AvroDeserializeException(RB.getString(AvroUtils.class, "AVRO.INCORRECT_DATA_TYPE"));
        } catch (Exception e) {
            if (e.getCause() != null) {
                throw new AvroDeserializeException(e, e.getCause().getMessage());
            } else {
                throw new AvroDeserializeException(e, e.getMessage());
            }
        }
    }


    /**
     * The bytes are decoded as if written with readerSchema itself, because it serves as both
     * writer and reader schema. The result is compact Avro JSON, decoded as UTF-8.
     */
    public static String deserializeToJSON(byte[] data, String readerSchema) throws IOException {
        boolean pretty = false;
        Schema schema = ((AvroSchema) cache.get(readerSchema)).getSchema();
        GenericDatumReader<Object> reader = new GenericDatumReader<>(schema);
        DatumWriter<Object> writer = new GenericDatumWriter<>(schema);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        JsonEncoder encoder = EncoderFactory.get().jsonEncoder(schema, output, pretty);
        Decoder decoder = DecoderFactory.get().binaryDecoder(data, null);
        Object datum = reader.read(null, decoder);
        writer.write(datum, encoder);
        // The JSON encoder holds output until flushed, so the buffer is read only after both
        // flushes.
        encoder.flush();
        output.flush();
        return new String(output.toByteArray(), "UTF-8");
    }


    /**
     * Keeps its text in the public message field; the two-argument form also keeps the underlying
     * cause.
     */
    public static class AvroSerializeException extends ApplicationException {
        public final String message;

        public AvroSerializeException(String message) {
            super();
            this.message = message;
        }

        public AvroSerializeException(Throwable e, String message) {
            super(e);
            this.message = message;
        }
    }

    public static class AvroDeserializeException extends ApplicationException {
        public final String message;

        public AvroDeserializeException(String message) {
            super();
            this.message = message;
        }

        public AvroDeserializeException(Throwable e, String message) {
            super(e);
            this.message = message;
        }
    }

    /**
     * Pairs a parsed schema with the time it was parsed, in epoch milliseconds.
     */
    static class AvroSchema {
        private Schema schema;
        private long generatedTime;

        public AvroSchema(final Schema schema, final long generatedTime) {
            this.schema = schema;
            this.generatedTime = generatedTime;
        }

        public Schema getSchema() {
            return schema;
        }

        public long getGeneratedTime() {
            return generatedTime;
        }
    }

}
