// Stand-in for the PLM database server's Java API (see README.md): the rows of a
// RelationshipQueryParams query.
package matrix.db;

import java.util.Iterator;
import java.util.List;

public class RelationshipQueryIterator implements AutoCloseable {

	private final List<RelationshipWithSelect> rows;

	RelationshipQueryIterator(final List<RelationshipWithSelect> rows) {
		this.rows = rows;
	}

	public Iterator<RelationshipWithSelect> iterator() {
		return rows.iterator();
	}

	@Override
	public void close() {
	}
}
