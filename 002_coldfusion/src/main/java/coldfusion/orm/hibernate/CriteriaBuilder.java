/*
 * Builds a Hibernate Criteria query for one entity from property-value filters, an order-by string
 * and paging and cache options. The criteria is created on the current Hibernate session when the
 * builder is made, so a session must already be open. Field names are turned into property names
 * through the entity metadata, and unknown names raise PropertyNotFoundException.
 */
package coldfusion.orm.hibernate;

import coldfusion.orm.ORMUtils;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;

import java.util.Iterator;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Utility class which adds the entries from pass-in struct to Hibernate Criteria
 * 
 */
public class CriteriaBuilder {
	private CFCMetadataImpl cfcMetadata;
	private Criteria criteria;

	public CriteriaBuilder(CFCMetadataImpl cfcMetadata) {
		this.cfcMetadata = cfcMetadata;
		String entityName = cfcMetadata.getEntityName();
		Session session = HibernateSessionManager.getInstance()
				.getCurrentSession();
		criteria = session.createCriteria(entityName);
	}

	
	/* If there are more than one properties then we are ANDING them internally */
	public void addFields(Map fieldNameVsValues){
		Iterator iter = fieldNameVsValues.keySet().iterator();
		while (iter.hasNext()) {
			String fieldName = (String) iter.next();
			Object fieldValue = fieldNameVsValues.get(fieldName);
			addField(fieldName, fieldValue); 
		}
	}
	
	public void addField(String fieldName, Object fieldValue) {
		// The value is converted to the property's type before comparison. A value that is null
		// after conversion becomes an IS NULL restriction instead of an equality.
		String propertyName = cfcMetadata.getPropertyName(fieldName);
		if (propertyName == null) {
			throw new PropertyNotFoundException(fieldName);
		} else {
			Class typeClass = cfcMetadata.getPropertyType(fieldName);
			fieldValue = ORMUtils.getTypedValue(fieldValue, typeClass);
			if (fieldValue == null) {
				this.criteria.add(Restrictions.isNull(propertyName));
			} else {
				this.criteria.add(Restrictions.eq(propertyName, fieldValue));
			}
		}
	}
	
	public void addOrderBy(String orderBy, boolean ignoreCase){
		// Comma-separated entries, each a column with an optional direction after the first space.
		// For example, "name desc, age" sorts by name descending, then by age ascending.
		String[] orderByEntries = orderBy.split(",");
		String sortOrder;
		for(String orderByEntry: orderByEntries){
			orderByEntry = orderByEntry.trim();
			int index = orderByEntry.indexOf(' ');
			String col;
			if (index != -1){
				col = orderByEntry.substring(0, index).trim();
				sortOrder = orderByEntry.substring(index +1).trim();
			}else{
				col = orderByEntry;
				sortOrder = "asc";
			}
			addSortOption(col,sortOrder,ignoreCase);
		}
	}
	
	public void addSortOption(String sortColumn, String sortOrder, boolean ignoreCase){
		String sortCol = cfcMetadata.getPropertyName(sortColumn);
		Order order;
		if (sortCol == null) {
			throw new PropertyNotFoundException(sortColumn);
		} else {
			// Only "desc" in any case gives descending; any other word, such as "descending",
			// gives ascending.
			if (sortOrder.equalsIgnoreCase("desc")) {
				order = Order.desc(sortCol);
			} else {
				order = Order.asc(sortCol);
			}
			if (ignoreCase) {
				order.ignoreCase();
			}
			this.criteria.addOrder(order);
		}
	}
	
	public void addOptions(Map options) {

		Object max = options.get("maxResults");
		if (max != null) {
			int maxVal = Cast._int(max);
			// A negative value such as -1 leaves the result count unlimited; offset below follows
			// the same rule.
			if (maxVal > -1)
				this.criteria.setMaxResults(maxVal);
		}
		Object offset = options.get("offset");
		if (offset != null) {
			int offsetVal = Cast._int(offset);
			if (offsetVal > -1)
				this.criteria.setFirstResult(offsetVal);
		}
		Object timeout = options.get("timeout");
		if (timeout != null) {
			// Timeout is passed on as given, with no range check.
			this.criteria.setTimeout(Cast._int(timeout));
		}

		Object cacheable = options.get("cacheable");
		if (cacheable != null) {
			this.criteria.setCacheable(Cast._boolean(cacheable));
			// The cache region is read only when "cacheable" is present, and an empty name is
			// ignored.
			String cacheRegion = (String) options.get("cachename");
			if (cacheRegion != null && cacheRegion.length() != 0)
				this.criteria.setCacheRegion(cacheRegion);
		}

	}

	public Criteria getCriteria() {
		return criteria;
	}

	public static class PropertyNotFoundException extends ApplicationException {

		public String name;

		public PropertyNotFoundException(String name) {
			super();
			this.name = name;
		}
	}


}
