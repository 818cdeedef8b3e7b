package coldfusion.runtime;

import coldfusion.util.CaseSensitiveMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Struct whose keys are case sensitive and kept in insertion order (struct type
 * "ordered-casesensitive"). As with StructOrdered, single operations are thread-safe but
 * iterating needs external locking.
 */
public class OrderedCaseSensitiveStruct extends CaseSensitiveStruct {

	public OrderedCaseSensitiveStruct() {
		super();
		// This replaces the map super() set up. The LinkedHashMap keeps insertion order, and the
		// synchronized wrapper covers single calls only.
		this.map = Collections.synchronizedMap(new LinkedHashMap());
	}

	public OrderedCaseSensitiveStruct(int capacity) {
		super(capacity);
		this.map = Collections.synchronizedMap(new LinkedHashMap(capacity));
	}

	protected Map getAdditionalMetadata() {
		Map metadata = new CaseSensitiveMap();
		// Reports both traits, ordered and case sensitive, in the struct's metadata.
		metadata.put(ORDERED, INSERTION);
		metadata.put(CASESENSITIVE, true);
		return metadata;
	}

	private static final String INSERTION = "insertion";
}
