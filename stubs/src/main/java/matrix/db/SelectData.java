// Stand-in for the PLM database server's Java API (see README.md): the selected values of one row,
// shared by BusinessObjectWithSelect, RelationshipWithSelect and PathWithSelect.
package matrix.db;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import matrix.util.StringList;

abstract class SelectData {

	private final Map<String, StringList> values = new LinkedHashMap<>();

	void add(final String key, final String value) {
		values.computeIfAbsent(key, k -> new StringList()).add(value);
	}

	public Vector<String> getSelectKeys() {
		return new Vector<>(values.keySet());
	}

	/** The first value of the key, or null when it has none. */
	public String getSelectData(final String key) {
		final StringList list = values.get(key);
		return (list == null) ? null : list.get(0);
	}

	public StringList getSelectDataList(final String key) {
		return values.get(key);
	}
}
