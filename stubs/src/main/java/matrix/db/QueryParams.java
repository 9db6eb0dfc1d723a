// Stand-in for the PLM database server's Java API (see README.md): a query of business objects by id,
// answered from the model that the Context holds.
package matrix.db;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.util.StringList;

public class QueryParams {

	/** paths[&lt;pathType&gt;].path.element[0].physicalid or paths[&lt;pathType&gt;].path.attribute[RoleSemantics] */
	private static final Pattern PATH_SELECT = Pattern
			.compile("paths\\[(.+)\\]\\.path\\.(element\\[0\\]\\.physicalid|attribute\\[RoleSemantics\\])");

	private StringList ids = new StringList();
	private StringList selects = new StringList();

	public static QueryParams getParams() {
		return new QueryParams();
	}

	public QueryParams setIds(final StringList ids) {
		this.ids = ids;
		return this;
	}

	public QueryParams setSelectStatements(final StringList selects) {
		this.selects = selects;
		return this;
	}

	/** One row a given id, in the given order: a null row for an id that matches no object. */
	public QueryIterator exec(final Context context) {
		final List<BusinessObjectWithSelect> rows = new ArrayList<>();
		for (final String id : ids) {
			BusinessObjectWithSelect row = null;
			for (final Context.BusLine object : context.objects) {
				if (object.objectId().equals(id) || object.physicalId().equals(id)) {
					row = select(context, object);
					break;
				}
			}
			rows.add(row);
		}
		return new QueryIterator(rows);
	}

	private BusinessObjectWithSelect select(final Context context, final Context.BusLine object) {
		final BusinessObjectWithSelect row = new BusinessObjectWithSelect();
		for (final String select : selects) {
			final Matcher pathSelect = PATH_SELECT.matcher(select);
			if (select.equals("type")) {
				row.add(select, object.type());
			}
			else if (select.equals("physicalid")) {
				row.add(select, object.physicalId());
			}
			else if (select.equals("from.physicalid")) {
				for (final Context.RelLine rel : context.relationships) {
					if (rel.from().equals(object.physicalId()))
						row.add("from[" + rel.type() + "].physicalid", rel.physicalId());
				}
			}
			else if (pathSelect.matches()) {
				for (final Context.PathLine path : context.paths) {
					if (path.type().equals(pathSelect.group(1)) && path.owner().equals(object.physicalId()))
						row.add(select, pathSelect.group(2).startsWith("element") ? path.elements().get(0) : path.role());
				}
			}
		}
		return row;
	}
}
