/*
 * Keeps a struct's keys in insertion order by putting a synchronized LinkedHashMap in place of the
 * map the superclass constructor set up. The factory methods hand back more ordered structs and
 * maps, so copies keep insertion order, and the metadata reports the ordering as insertion.
 */
package coldfusion.runtime;

import coldfusion.util.CaseInsensitiveMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class StructOrdered extends Struct {

  public StructOrdered() {
    super();
    // Runs after super(), so this map replaces the one the parent installed, and later puts
    // iterate in the order they were made.
    this.map = Collections.synchronizedMap(new LinkedHashMap());

  }

  public StructOrdered(int capacity) {
    super(capacity);
    this.map = Collections.synchronizedMap(new LinkedHashMap(capacity));
  }

  public StructOrdered(StructWrapper structWrapper) {
    this();
    // The initialized flag is cleared before initFromWrapper fills the empty ordered map from the
    // wrapper.
    this.initialized = false;
    this.initFromWrapper(structWrapper);
  }

  public Struct getNewStructObject() {
    return new StructOrdered();
  }

  public Struct getNewStructObject(int capacity) {
    return new StructOrdered(capacity);
  }

  public Map getAdditionalMetadata() {
    Map metadata = new CaseInsensitiveMap();
    metadata.put("ordered", INSERTION);
    metadata.put("casesensistive", false);
    return metadata;
  }

  public Map getNewMapObject() {
    return Collections.synchronizedMap(new LinkedHashMap());
  }

  private static final String INSERTION = "insertion";
}
