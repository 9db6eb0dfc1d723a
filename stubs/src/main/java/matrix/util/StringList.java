// Stand-in for the PLM database server's Java API (see README.md): a list of strings.
package matrix.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringList extends ArrayList<String> {

	private static final long serialVersionUID = 1L;

	public static StringList create(final String... values) {
		return create(Arrays.asList(values));
	}

	public static StringList create(final List<String> values) {
		final StringList list = new StringList();
		list.addAll(values);
		return list;
	}
}
