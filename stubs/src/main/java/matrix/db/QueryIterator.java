// Stand-in for the PLM database server's Java API (see README.md): the rows of a QueryParams query.
package matrix.db;

import java.util.Iterator;
import java.util.List;

public class QueryIterator implements Iterator<BusinessObjectWithSelect>, AutoCloseable {

	private final Iterator<BusinessObjectWithSelect> rows;

	QueryIterator(final List<BusinessObjectWithSelect> rows) {
		this.rows = rows.iterator();
	}

	public Iterator<BusinessObjectWithSelect> iterator() {
		return this;
	}

	@Override
	public boolean hasNext() {
		return rows.hasNext();
	}

	@Override
	public BusinessObjectWithSelect next() {
		return rows.next();
	}

	@Override
	public void close() {
	}
}
