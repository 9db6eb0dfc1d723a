// Stand-in for the PLM database server's Java API (see README.md): the rows of a PathQuery.
package matrix.db;

import java.util.Iterator;
import java.util.List;

public class PathQueryIterator implements AutoCloseable {

	private final Iterator<PathWithSelect> rows;

	PathQueryIterator(final List<PathWithSelect> rows) {
		this.rows = rows.iterator();
	}

	public boolean hasNext() {
		return rows.hasNext();
	}

	public PathWithSelect next() {
		return rows.next();
	}

	@Override
	public void close() {
	}
}
