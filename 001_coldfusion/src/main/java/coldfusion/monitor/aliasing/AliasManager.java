/*
 * Keeps the template aliases in a single enum instance, as a map from the upper-cased template
 * path to its AliasDetail, so lookups ignore the case of the path. The synchronized writers do
 * four things: load a list, replace the whole set, add or merge one entry built from a map with
 * upper-case keys, or delete one entry. isAliased and getAliasDetail read that map. getAliasList
 * turns each entry back into a Struct with the same TEMPLATEPATH, ALIASNAME and PARAMETERS keys
 * that editAlias reads.
 */
package coldfusion.monitor.aliasing;

import coldfusion.monitor.Settings;
import coldfusion.runtime.Struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings
		({
				"rawtypes",
				"unchecked"
		})
public enum AliasManager {
	INSTANCE;

	Map<String, AliasDetail> aliasMap = new HashMap<String, AliasDetail>();

	public static AliasManager getinstance() {
		return INSTANCE;
	}

	// Loads only into an empty map, so a call made after entries exist does nothing. Two details
	// whose paths differ only in case share one key, and the later one in the list wins.
	public synchronized void setAliasMap(List<AliasDetail> settings) {
		if (aliasMap.size() == 0) {
			for (int i = 0; i < settings.size(); i++) {
				AliasDetail newDetail = settings.get(i);
				aliasMap.put(newDetail.getTemplatePath().toUpperCase(), newDetail);
			}
		}
	}

	public List getAliasList() {
		ArrayList<Struct> result = new ArrayList<Struct>();
		for (Iterator<Map.Entry<String, AliasDetail>> iterator = aliasMap.entrySet()
				.iterator(); iterator.hasNext();) {
			Map.Entry<String, AliasDetail> entry = iterator.next();
			AliasDetail detail = entry.getValue();
			Struct tempStruct = new Struct();
			tempStruct.put("TEMPLATEPATH", detail.getTemplatePath());
			tempStruct.put("ALIASNAME", detail.getAliasName());
			tempStruct.put("PARAMETERS", Settings.toStringList(detail.getParameters()));
			result.add(tempStruct);
		}
		return result;
	}

	private AliasDetail populateDetail(Map map) {
		AliasDetail newDetail = new AliasDetail();
		newDetail.setTemplatePath((String)map.get("TEMPLATEPATH"));
		newDetail.setAliasName((String)map.get("ALIASNAME"));
		// PARAMETERS is read through Settings.toUniqueStrings with an empty default, and the
		// result is the array that getAliasList later turns back into a list.
		newDetail.setParameters(Settings.toUniqueStrings(map, "PARAMETERS", ""));
		return newDetail;
	}

	public synchronized void deleteAlias(String templatePath) {
		AliasDetail detail = aliasMap.get(templatePath.toUpperCase());
		if (detail != null) {
			aliasMap.remove(templatePath.toUpperCase());
		}
	}

	public synchronized void editAlias(Map map) {
		AliasDetail newDetail = populateDetail(map);
		boolean toAdd = true;
		// A path already present, in any case, is updated in place. The stored detail keeps its
		// first path spelling and takes the new name and parameters.
		AliasDetail detail = aliasMap.get(newDetail.getTemplatePath().toUpperCase());
		if (detail != null) {
			detail.setParameters(newDetail.getParameters());
			detail.setAliasName(newDetail.getAliasName());
			toAdd = false;
		}
		if (toAdd) {
			aliasMap.put(newDetail.getTemplatePath().toUpperCase(), newDetail);
		}
	}

	public synchronized void updateAlias(List<AliasDetail> lst) {
		// The fresh map comes first because setAliasMap ignores its list whenever the map is
		// non-empty.
		aliasMap = new HashMap<String, AliasDetail>();
		setAliasMap(lst);
	}

	public boolean isAliased(String templatePath) {
		if (aliasMap.get(templatePath.toUpperCase()) != null) {
			return true;
		}
		return false;
	}

	public AliasDetail getAliasDetail(String templatePath) {
		if (aliasMap.get(templatePath.toUpperCase()) != null) {
			return aliasMap.get(templatePath.toUpperCase());
		}
		return null;
	}
}
