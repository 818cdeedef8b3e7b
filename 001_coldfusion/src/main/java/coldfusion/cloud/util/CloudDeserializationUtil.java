/*
 * Converts between Java beans, JSON text, Jackson trees and Structs through one ObjectMapper,
 * which is configured once in the static block and shared by every call. A bean becomes a Struct
 * by serializing it to JSON and parsing the result with JSONUtils, and a Struct becomes a bean
 * through convertValue. Failures are swallowed: serialization gives "" or an empty Struct, parsing
 * gives null, and array elements that fail are skipped.
 */
package coldfusion.cloud.util;

import coldfusion.runtime.JSONUtils;
import coldfusion.runtime.Struct;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public enum CloudDeserializationUtil {
    INSTANCE;

    private static ObjectMapper mapper = new ObjectMapper();

    static {
        // Java time types are written as ISO strings rather than numbers, and private fields are
        // used without getters. Unknown JSON properties and nulls for primitives are accepted, and
        // null fields are left out of the output.
        mapper.registerModule(new JavaTimeModule());
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    public String toJsonString(Object obj) {
        String json = "";
        try {
            json = mapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
        }
        return json;
    }

    public <T> List<T> getAllNodes(JsonNode jsonNode, String handle, Class type) {
        List<T> list = new ArrayList<>();
        // The loop walks indices until get(i) returns null, so it covers array nodes, and an
        // object node yields an empty list. With a handle, each element's child of that name is
        // converted; for example, [{"msg":{..}},{"msg":{..}}] with "msg" gives two beans.
        for (int i = 0; jsonNode.get(i) != null; i++) {
            try {
                if (handle != null)
                    list.add((T) mapper.treeToValue(jsonNode.get(i).get(handle), type));
                else
                    list.add((T) mapper.treeToValue(jsonNode.get(i), type));
            } catch (JsonProcessingException e) {
                // An element that fails is logged and skipped, so the list can be shorter than the
                // array.
                e.printStackTrace();
            }
        }
        return list;
    }

    public <T> List<T> getAllNodes(String jsonString,  String handle, Class type){
        // This is the same walk as the JsonNode overload, run on the tree that toJsonNode parses
        // from the text.
        JsonNode jsonNode = toJsonNode(jsonString);
        List<T> list = new ArrayList<>();
        for (int i = 0; jsonNode.get(i) != null; i++) {
            try {
                if (handle != null)
                    list.add((T) mapper.treeToValue(jsonNode.get(i).get(handle), type));
                else
                    list.add((T) mapper.treeToValue(jsonNode.get(i), type));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public JsonNode toJsonNode(String json) {
        JsonNode jsonNode = null;
        try {
            jsonNode = mapper.readValue(json, JsonNode.class);
        } catch (JsonParseException | JsonMappingException e) {
        } catch (IOException e) {
        }
        return jsonNode;
    }

    public <T> T structToBean(Struct struct, Class<T> clazz) {
        return mapper.convertValue(struct, clazz);
    }

    public Struct beanToStruct(Object object){
        Struct struct;
        try {
            // The cast expects the bean to serialize to a JSON object; if serialization fails, an
            // empty Struct is returned.
            struct = (Struct) JSONUtils.deserializeJSON(mapper.writeValueAsString(object));
        } catch (JsonProcessingException e) {
            struct = new Struct();
        }
        return struct;
    }

    public Struct beanToStructUsingGson(Object object){
        Struct struct;
        try {
            // This uses the JSON from GsonDeserializationUtil instead of this mapper and passes
            // the Struct to its updateMessageResponse; any exception yields an empty Struct.
            struct =  (Struct) JSONUtils.deserializeJSON(GsonDeserializationUtil.INSTANCE.toJsonString(object),false,true,true);
            GsonDeserializationUtil.INSTANCE.updateMessageResponse(struct);
        } catch (Exception e) {
            struct = new Struct();
        }
        return struct;
    }
}
