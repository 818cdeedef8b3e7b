/*
 * Converts between JSON text, Jackson trees and monitoring beans through one static ObjectMapper
 * that the static block configures once. Most readers parse a search-store response and map either
 * its "_source" object or the first entry of hits.hits to a bean, logging parse errors and
 * returning null. getJsonNode walks a mixed path of String keys and Integer indexes, and
 * getAllNodes then turns each element of the array it reaches into a bean. Every conversion, and
 * any caller of getMapper, uses the same mapper, so a change to its settings affects them all.
 */
package coldfusion.monitor.datastore;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.GenericSettings;
import coldfusion.monitor.MonitorSettings;
import coldfusion.monitor.alert.AlertConfig;
import coldfusion.monitor.beans.Cluster;
import coldfusion.monitor.beans.Group;
import coldfusion.monitor.beans.InstanceHeartbeat;
import coldfusion.runtime.Struct;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public enum JSONConverter {

	INSTANCE;
	
	private static ObjectMapper mapper = new ObjectMapper();

	static {
		// Fields of any visibility are read and written without getters. camelCase Java names map
		// to lower snake_case JSON keys, so instanceId pairs with instance_id. Unknown JSON keys
		// are ignored, beans with no properties serialize as {}, and null fields are left out of
		// the output.
		mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
		mapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
	}
	
	private static Logger logger = CFLogs.MONITOR_LOG;

	/**
	 * Collects array elements until get(i) returns null, so a non-array or null-ending node stops
	 * early. A null jsonNode gives an empty list. Elements that fail to convert are skipped, so the
	 * result can be shorter than the array.
	 */
	public static <T> List<T> getAllNodes(JsonNode jsonNode, String handle, Class type) {

		List<T> list = new ArrayList<>();
		for (int i = 0; jsonNode != null && jsonNode.get(i) != null; i++) {

			try {
				if (handle != null) {
					// With a handle, only that field of each element is converted: handle
					// "_source" on {"_source":{...}} maps the inner object. The raw Class
					// parameter makes this cast unchecked, so a type mismatch only shows up where
					// the caller reads the list.
					list.add((T) mapper.treeToValue((jsonNode.get(i).get(handle)), type));
				} else {
					list.add((T) mapper.treeToValue(jsonNode.get(i), type));
				}
			} catch (JsonProcessingException e) {
				// A failed element goes to standard error as a stack trace, not to the monitor
				// log, and the loop moves on to the next index.
				e.printStackTrace();
			}

		}
		return list;
	}

	public List<AlertConfig> toAlertSettings(String json) {

		JsonNode jsonConfig;
		List<AlertConfig> alertSettings = null;
		try {
			jsonConfig = mapper.readValue(json, JsonNode.class);
			// Expects {"_source":{"alert_config":[...]}}. The subtree is written back to text and
			// parsed with a TypeReference so the list holds AlertConfig objects rather than maps.
			// If either key is absent, get returns null and the toString call throws a
			// NullPointerException, which reaches the caller.
			alertSettings = mapper.readValue(jsonConfig.get("_source").get("alert_config").toString(),
			        new TypeReference<List<AlertConfig>>() {
			        });

		} catch (JsonParseException | JsonMappingException e) {
			logger.error(e);
		} catch (IOException ioEx) {
			logger.error(ioEx);
		}

		return alertSettings;
	}

	/**
	 * Maps the "_source" object of a single stored document to type. Returns null if the JSON
	 * can't be parsed.
	 */
	public <T> T getNode(String json, Class<T> type) {
		JsonNode jsonConfig;
		T object = null;

		try {
			jsonConfig = mapper.readValue(json, JsonNode.class);
			object = mapper.treeToValue(jsonConfig.get("_source"), type);
		} catch (JsonParseException | JsonMappingException e) {
			logger.error(e);
		} catch (IOException ioEx) {
			logger.error(ioEx);
		}

		return object;
	}

	/**
	 * Struct entries are matched against snake_case property names, so a key such as alert_name
	 * fills the field alertName.
	 */
	public <T> T structToBean(Struct struct, Class<T> clazz) {
		return mapper.convertValue(struct, clazz);
	}

	
	/**
	 * For example, path ["hits","hits"] with handle "_source" gives one heartbeat per search hit.
	 */
	public List<InstanceHeartbeat> toInstanceHeartBeatList(String response, List<Object> path, String handle){
		JsonNode jsonNode = getJsonNode(response, path);
		return getAllNodes(jsonNode, handle, InstanceHeartbeat.class);
	}
	
	public JsonNode getJsonNode(String json, List<Object> path) {
		JsonNode jsonNode = null;
		try {
			
			jsonNode = mapper.readValue(json, JsonNode.class);
		} catch (Exception e) {
			// A parse failure is logged only at debug level. jsonNode stays null, so the path walk
			// below is skipped and null is returned.
			logger.debug(e.getStackTrace());
		}
		
		// String steps look up object fields and Integer steps index arrays. Steps of any other
		// type leave the node unchanged. A missing step gives null and ends the loop. For example,
		// ["hits","hits",0] on {"hits":{"hits":[h]}} returns h.
		if (path != null) 
		for (int i = 0; i<path.size() && jsonNode!=null; i++) {
				if (path.get(i) instanceof String)
					jsonNode = jsonNode.get((String) path.get(i));
				else if (path.get(i) instanceof Integer)	
					jsonNode = jsonNode.get(((Integer) path.get(i)).intValue());
		}
		return jsonNode;
	}

	
	/**
	 * Same contract as getNode, fixed to MonitorSettings.
	 */
	public MonitorSettings toMonitorSettings(String json) {

		JsonNode jsonConfig = null;
		MonitorSettings mntrSettings = null;
		try {
			jsonConfig = mapper.readValue(json, JsonNode.class);
			mntrSettings = mapper.treeToValue(jsonConfig.get("_source"), MonitorSettings.class);
		} catch (JsonParseException | JsonMappingException e) {
			logger.error(e);
		} catch (IOException ioEx) {
			logger.error(ioEx);
		}

		return mntrSettings;
	}

	public GenericSettings toGenericObject(String json) {

		JsonNode jsonConfig = null;
		GenericSettings genSettings = null;
		try {
			jsonConfig = mapper.readValue(json, JsonNode.class);
			genSettings = mapper.treeToValue(jsonConfig.get("_source"), GenericSettings.class);
		} catch (JsonParseException | JsonMappingException e) {
			logger.error(e);
		} catch (IOException ioEx) {
			logger.error(ioEx);
		}

		return genSettings;
	}

	/**
	 * Produces
	 * {"query":{"nested":{"path":"instances","query":{"match":{"instances.instance_id":id}}}}},
	 * which matches documents that have an entry in the nested instances array with this instance
	 * id.
	 */
	public String getClusterQuery(String instnaceId) {

		ObjectNode returnQuery = INSTANCE.getMapper().createObjectNode();
		ObjectNode topQuery = INSTANCE.getMapper().createObjectNode();
		ObjectNode nested = INSTANCE.getMapper().createObjectNode();
		ObjectNode term = INSTANCE.getMapper().createObjectNode();
		nested.put("path", "instances");
		ObjectNode instnace = INSTANCE.getMapper().createObjectNode();
		instnace.put("instances.instance_id", instnaceId);
		ObjectNode match = INSTANCE.getMapper().createObjectNode();
		match.put("match", instnace);
		nested.put("query", match);
		topQuery.put("nested", nested);
		returnQuery.put("query", topQuery);

		return returnQuery.toString();
	}

	public JsonNode toJsonNode(String json) {

		JsonNode jsonNode = null;

		try {
			jsonNode = mapper.readValue(json, JsonNode.class);
		}
		catch (JsonParseException | JsonMappingException e) {
			logger.error(e);
		}
		catch (IOException e) {
			logger.error(e);
		}
		return jsonNode;
	}

	/**
	 * Reads hits.hits[0]._source of a search response. Later hits are ignored.
	 */
	public Group toGroupObject(String json) {

		JsonNode jsonNode;
		Group groupObj = null;
		try {
			jsonNode = mapper.readValue(json, JsonNode.class);
			List<String> path = new ArrayList<>();
			path.add("hits");
			path.add("hits");
			if (path != null && jsonNode != null) {
				for (String key : path) {
					jsonNode = jsonNode == null ? null : jsonNode.get(key);
				}
			}
			// An empty hits array or a missing hits key leaves the result null.
			if (jsonNode != null && jsonNode.get(0) != null) {
				groupObj = mapper.treeToValue(jsonNode.get(0).get("_source"), Group.class);
			}
		}
		catch (JsonParseException | JsonMappingException e) {
			logger.error(e);
		}
		catch (IOException e) {
			logger.error(e);
		}
		return groupObj;
	}

	/**
	 * Same lookup as toGroupObject, mapped to Cluster.
	 */
	public Cluster toClusterObject(String json) {

		JsonNode jsonNode;
		Cluster clusterObj = null;
		try {
			jsonNode = mapper.readValue(json, JsonNode.class);
			List<String> path = new ArrayList<>();
			path.add("hits");
			path.add("hits");
			if (path != null && jsonNode != null) {
				for (String key : path) {
					jsonNode = jsonNode == null ? null : jsonNode.get(key);
				}
			}
			if (jsonNode != null && jsonNode.get(0) != null) {
				clusterObj = mapper.treeToValue(jsonNode.get(0).get("_source"), Cluster.class);
			}
		}
		catch (JsonParseException | JsonMappingException e) {
			logger.error(e);
		}
		catch (IOException e) {
			logger.error(e);
		}
		return clusterObj;
	}
	
	/**
	 * On a serialization failure this returns an empty string, not null.
	 */
	public static String toJson(Object obj) {
		String json = "";
		try {
			json = mapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
			logger.error(e);
		}
		return json;
	}

	/**
	 * Throwable is caught because convertValue reports problems as unchecked exceptions. The
	 * result has snake_case keys, or is null on failure.
	 */
	public static Map toMap(Object obj) {
		Map data = null;
		try {
			data = mapper.convertValue(obj, Map.class);
        } catch (Throwable e) {
			logger.error(e);
		}
        return data;
    }

	/**
	 * Returns the shared instance itself, so any reconfiguration changes every conversion in this
	 * class.
	 */
	public static ObjectMapper getMapper() {
		return mapper;
	}
}
