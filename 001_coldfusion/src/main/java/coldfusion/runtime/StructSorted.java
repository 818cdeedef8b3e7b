/*
 * Keeps struct keys sorted with a synchronized SortedStructMap. The comparator comes from a UDF,
 * from sort type, order and locale options, or from the map's own default. Copies made through
 * getNewStructObject reuse the same comparator. ComparatorWrapper turns key comparators into entry
 * comparators for the map.
 */
package coldfusion.runtime;

import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.SortedStructMap;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class StructSorted extends StructOrdered {

  private static final String STRUCT_COMPARATOR = "STRUCT_COMPARATOR";

  private final Comparator comparator;

  private String sortType = null;
  
  private String sortOrder = null;
  
  private Boolean localeSensitive = null;

  public StructSorted() {
    // With no comparator, SortedStructMap uses its own default ordering, and copies made later
    // fall back to this constructor.
    super();
    this.map = Collections.synchronizedMap(new SortedStructMap());

    this.comparator = null;
  }

  public StructSorted(UDFMethod method) {
    // The comparator must exist before the map, because the map is built around it and it is
    // final.
    this.comparator = new ArrayUtil.FunctionBasedComparator(method, STRUCT_COMPARATOR);
    this.map = Collections.synchronizedMap(new SortedStructMap(this.comparator));
  }

  /**
   * Example: (null, "desc", false) becomes sortType "text" and sortOrder "desc", which selects
   * MyReverseStringCompare. The switches match exact lowercase strings, so "Numeric" sorts as text
   * and "DESC" sorts ascending, while the fields keep whatever string was passed.
   */
  public StructSorted(String sortType, String sortOrder, boolean localeSensitive) {
    boolean isNumericCompare = false;
    boolean isDescendingCompare = false;
    
    if (sortType == null || sortType.length() == 0) {
      sortType = "text";
    }
    switch (sortType) {
      case "numeric":
        isNumericCompare = true;
    }
    
    if(sortOrder ==  null || sortOrder.length() == 0) {
      sortOrder = "asc";
    }
    switch (sortOrder) {
      case "desc":
          isDescendingCompare = true;
          break;
      case "asc":
          isDescendingCompare = false;
          break;
    }
    
    this.sortOrder = sortOrder;
    this.sortType = sortType;
    this.localeSensitive = localeSensitive;
    
    if (isDescendingCompare) {
      if (isNumericCompare) {
        comparator = new ComparatorWrapper(new ArrayUtil.ReverseNumberCompare());
      } else {
        if (localeSensitive) {
          // IDENTICAL strength makes every difference count, and canonical decomposition makes
          // canonically equivalent strings compare equal. The collator uses the default locale.
          java.text.Collator collator = java.text.Collator.getInstance();
          collator.setStrength(java.text.Collator.IDENTICAL);
          collator.setDecomposition(java.text.Collator.CANONICAL_DECOMPOSITION);

          comparator = new ComparatorWrapper(new CollatorComparator(collator, true));
        } else {
          comparator = new ComparatorWrapper(new ArrayUtil.MyReverseStringCompare(false));
        }
      }
    } else {
      if (isNumericCompare) {
        comparator = new ComparatorWrapper(new ArrayUtil.NumberCompare());
      } else {
        if (localeSensitive) {
          java.text.Collator collator = java.text.Collator.getInstance();
          collator.setStrength(java.text.Collator.IDENTICAL);
          collator.setDecomposition(java.text.Collator.CANONICAL_DECOMPOSITION);

          comparator = new ComparatorWrapper(new CollatorComparator(collator, false));
        } else {
          comparator = new ComparatorWrapper(new ArrayUtil.MyStringCompare(false));
        }
      }
    }
    
    // The map is built only once one of the four comparators has been picked.
    map = Collections.synchronizedMap(new SortedStructMap(comparator));
  }

  /**
   * Used for copies: it takes a ready comparator and leaves the sort option fields null.
   */
  private StructSorted(Comparator comparator) {
    this.comparator = comparator;
    map = Collections.synchronizedMap(new SortedStructMap(comparator));
  }

  public Struct getNewStructObject() {
    // The copy shares this comparator instance, so it sorts the same way, but its sort type, order
    // and locale getters return null.
    if (comparator != null) {
      return new StructSorted(this.comparator);
    }
    return new StructSorted();
  }

  public Struct getNewStructObject(int capacity) {
    // Capacity is not used for sorted structs.
    return getNewStructObject();
  }

  public String getSortType() {
    return this.sortType;
  }

  /**
   * The setters change only the reported values; the final comparator, and so the key order, stays
   * the same.
   */
  public void setSortType(String sortType) {
    this.sortType = sortType;
  }

  public String getSortOrder() {
    return this.sortOrder;
  }

  public void setSortOrder(String sortOrder) {
    this.sortOrder = sortOrder;
  }
  
  public Boolean getLocaleSensitive() {
    return this.localeSensitive;
  }
  
  public void setLocaleSensitive(Boolean localeSensitive) {
    this.localeSensitive = localeSensitive;
  }

  public Map getAdditionalMetadata() {
    Map metadata = new CaseInsensitiveMap();
    metadata.put("ordered", SORTED);
    metadata.put("casesensistive", false);
    return metadata;
  }

  public Map getNewMapObject() {
    // Returns the SortedStructMap without the synchronized wrapper that the constructors add.
    if (comparator != null) {
      return new SortedStructMap(comparator);
    }
    return new SortedStructMap();
  }

  public StructSorted(StructWrapper structWrapper) {
    // The cast needs the wrapper's map to be a SortedStructMap; any other map type throws
    // ClassCastException.
    this(((SortedStructMap) structWrapper.getMap()).getComparator());
    this.initialized = false;
    this.initFromWrapper(structWrapper);
  }

  private static final String SORTED = "sorted";

  /**
   * SortedStructMap compares entries, so this adapter hands each entry's key to the underlying key
   * comparator.
   */
  private class ComparatorWrapper implements Comparator<SortedStructMap.Entry> {
    Comparator c;

    public ComparatorWrapper(Comparator c) {
      this.c = c;
    }

    public int compare(SortedStructMap.Entry o1, SortedStructMap.Entry o2) {
      return c.compare(o1.getKey(), o2.getKey());
    }
  }
  
  private class CollatorComparator implements Comparator {
    private java.text.Collator collator;
    private boolean reverse;
    
    public CollatorComparator(java.text.Collator collator, boolean reverse) {
      this.collator = collator;
      this.reverse = reverse;
    }
    
    /**
     * Equal keys return 0 at once; other keys are compared by their upper-cased strings, which
     * makes the order case-insensitive. For "b" and "A", ascending compares "B" with "A" and gives
     * a positive value, so A sorts first. Operands that are not Keys count as equal.
     */
    public int compare(Object o1, Object o2) {
      if (o1 instanceof coldfusion.util.Key && o2 instanceof coldfusion.util.Key) {
        if (((coldfusion.util.Key) o1).equals((coldfusion.util.Key) o2)) {
          return 0;
        }

        String o1Str = ((coldfusion.util.Key) o1).getUCasedString();
        String o2Str = ((coldfusion.util.Key) o2).getUCasedString();
        if (reverse) {
          return collator.compare(o2Str, o1Str);
        }

        return collator.compare(o1Str, o2Str);
      }
      return 0;
    }
  }

  public static class InvalidReturnTypeForSortedStructComparatorException extends ApplicationException {
  }
}
