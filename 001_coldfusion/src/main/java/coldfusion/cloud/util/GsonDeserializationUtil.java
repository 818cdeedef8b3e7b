/*
 * Builds one shared Gson instance, configured once in a static initializer, that turns objects
 * such as protobuf messages into JSON text through toJsonString. Trailing underscores are stripped
 * from field names, internal fields such as memoizedHashCode are skipped by name, and bytes,
 * durations, query tables and Pub/Sub wrappers get their own serializers. updateMessageResponse
 * separately rewrites a message response struct so that binary-encoded payload data becomes a
 * binary value.
 */
package coldfusion.cloud.util;

import coldfusion.cloud.gcp.model.PubSubMessageWrapper;
import coldfusion.runtime.Cast;
import coldfusion.runtime.JSONUtils;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.protobuf.ByteString;
import com.google.protobuf.Duration;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Single-constant enum used as a singleton; callers go through INSTANCE, while the Gson it uses is
 * a static field shared by all of them.
 */
public enum GsonDeserializationUtil {
    INSTANCE;

    private static Gson gson;
    static {
        // The exclusion strategy is registered for serialization only, and registerTypeAdapter
        // binds each serializer to that exact declared type.
        GsonBuilder gsonBuilder = new GsonBuilder().addSerializationExclusionStrategy(new CustomGSONExclusionStrategy())
                .setFieldNamingStrategy(new CustomGSONFieldNamingStrategy())
                .registerTypeAdapter(ByteString.class, new ByteStringToBase64TypeAdapter())
                .registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter())
                .registerTypeAdapter(Duration.class, new ProtobufDurationToStringTypeAdapter())
                .registerTypeAdapter(QueryTable.class, new CFQueryToJSONObjectTypeAdapter())
                .registerTypeAdapter(PubSubMessageWrapper.class, new PubSubMessageWrapperToJSONObjectTypeAdapter());
        gson = gsonBuilder.create();
    }

    public String toJsonString(Object obj){
        // Output passes through every strategy and adapter set up above; for example, a field
        // named topic_ holding a ByteString of bytes 1, 2, 3 is written as "topic":"AQID".
        return gson.toJson(obj);
    }

    /**
     * Mutates and returns the same struct; a null response, or one lacking attributes or data,
     * comes back unchanged.
     */
    public Struct updateMessageResponse(Struct response) {
        if(null != response && response.containsKey("attributes") && response.containsKey("data")){
            Struct attributesStruct = (Struct) response.get("attributes");

            // Data is converted only when the encoding attribute equals BINARY, ignoring case; any
            // other value, or a missing attribute, leaves the data as it is.
            if(attributesStruct.containsKey("googclient_schemaencoding")){
                String schemaEncoding = (String) attributesStruct.get("googclient_schemaencoding");
                if(null != schemaEncoding && schemaEncoding.equalsIgnoreCase("BINARY")){

                    if(response.get("data") != null){
                        // Cast.ToBinary turns the data value into a binary value; a null data
                        // value is left untouched.
                        response.put("data", Cast.ToBinary(response.get("data")));
                    }
                }
            }
        }
        return response;
    }

    /**
     * Writes a ByteString as a JSON string holding its bytes in standard Base64 with padding.
     */
    private static class ByteStringToBase64TypeAdapter implements JsonSerializer<ByteString> {
        public JsonElement serialize(ByteString src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(Base64.getEncoder().encodeToString(src.toByteArray()));
        }
    }

    /**
     * Drops one trailing underscore from the Java field name: name_ becomes name, and a__ becomes
     * a_ because only the last character is removed.
     */
    private static class CustomGSONFieldNamingStrategy implements FieldNamingStrategy {
        public String translateName(Field field) {
            String fieldName = field.getName();
            if (fieldName != null && fieldName.endsWith("_")) {
                fieldName = fieldName.substring(0, fieldName.length() - 1);
                return fieldName;
            }
            return fieldName;
        }
    }

    /**
     * No class is skipped; only fields whose Java name appears in fieldExclusions are left out.
     */
    private static class CustomGSONExclusionStrategy implements ExclusionStrategy {

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        /**
         * Names are matched exactly in any class, so an ordinary field called state is also
         * dropped; the comparison happens before the underscore stripping, which is why
         * auditConfigs_ keeps its underscore here.
         */
        List<String> fieldExclusions = Arrays.asList("memoizedHashCode", "memoizedIsInitialized", "memoizedSize", "unknownFields", "state", "auditConfigs_");

        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            return fieldExclusions.contains(fieldAttributes.getName());
        }
    }

    /**
     * Byte arrays get the same Base64 string form as ByteString.
     */
    private static class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]> {

        @Override
        public JsonElement serialize(byte[] src, Type type, JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive(Base64.getEncoder().encodeToString(src));
        }
    }

    private static class CFQueryToJSONObjectTypeAdapter implements JsonSerializer<QueryTable> {

        @Override
        public JsonElement serialize(QueryTable queryTable, Type type, JsonSerializationContext jsonSerializationContext) {
            // The query is first serialized with the runtime's own JSON serializer and then parsed
            // back, so it is embedded as a JSON tree rather than as an escaped string.
            return JsonParser.parseString(JSONUtils.serializeJSON(queryTable));
        }
    }

    private static class PubSubMessageWrapperToJSONObjectTypeAdapter implements JsonSerializer<PubSubMessageWrapper> {
        @Override
        public JsonElement serialize(PubSubMessageWrapper pubSubMessageWrapper, Type type, JsonSerializationContext jsonSerializationContext) {
            // The wrapper is written as whatever JSON its getData text parses to, not as its own
            // fields.
            return JsonParser.parseString(pubSubMessageWrapper.getData());
        }
    }

    private static class ProtobufDurationToStringTypeAdapter implements JsonSerializer<Duration> {
        @Override
        public JsonElement serialize(Duration duration, Type type, JsonSerializationContext jsonSerializationContext) {
            // Only the seconds count is passed to toDurationString, and the result is parsed back
            // as JSON before it is embedded.
            return JsonParser.parseString(FieldTypecastUtil.INSTANCE.toDurationString(duration.getSeconds()));
        }
    }
}
