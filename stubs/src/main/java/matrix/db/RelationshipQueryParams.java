// Stand-in for the PLM database server's Java API (see README.md): a query of relationships by
// physical id, answered from the model that the Context holds.
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import matrix.util.StringList;

public class RelationshipQueryParams {

	private StringList ids = new StringList();
	private StringList selects = new StringList();

	public static RelationshipQueryParams getParams() {
		return new RelationshipQueryParams();
	}

	public RelationshipQueryParams setIds(final StringList ids) {
		this.ids = ids;
		return this;
	}

	public RelationshipQueryParams setSelectStatements(final StringList selects) {
		this.selects = selects;
		return this;
	}

	/** One row a given id, in the given order: a null row for an id that matches no relationship. */
	public RelationshipQueryIterator exec(final Context context) {
		final List<RelationshipWithSelect> rows = new ArrayList<>();
		for (final String id : ids) {
			RelationshipWithSelect row = null;
			for (final Context.RelLine rel : context.relationships) {
				if (rel.physicalId().equals(id)) {
					row = new RelationshipWithSelect();
					for (final String select : selects) {
						switch (select) {
						case "type" -> row.add(select, rel.type());
						case "from.physicalid" -> row.add(select, rel.from());
						case "to.physicalid" -> row.add(select, rel.to());
						default -> {
						}
						}
					}
					break;
				}
			}
			rows.add(row);
		}
		return new RelationshipQueryIterator(rows);
	}
}
