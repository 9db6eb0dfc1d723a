// Stand-in for the PLM database server's Java API (see README.md): a query of the paths that end
// with given objects, answered from the model that the Context holds.
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import matrix.util.StringList;

public class PathQuery {

	public enum QueryKind {
		ENDS_WITH_ANY
	}

	private String pathType = "";
	private StringList endIds = new StringList();

	/** The model has one vault: every pattern finds it. */
	public void setVaultPattern(final String vaultPattern) {
	}

	public void setPathType(final String pathType) {
		this.pathType = pathType;
	}

	public void setCriterion(final QueryKind kind, final StringList ids) {
		endIds = ids;
	}

	/**
	 * Every path of the set type whose last element is one of the ids, in model order, with the
	 * selects attribute[RoleSemantics] and owner.physicalid. The page size only splits the answer on
	 * the server, and the filter and flag restrict nothing here: every matching path comes back.
	 */
	public PathQueryIterator getIterator(final Context context, final StringList selects, final short pageSize,
			final String filter, final boolean flag) {
		final List<PathWithSelect> rows = new ArrayList<>();
		for (final Context.PathLine path : context.paths) {
			if (!path.type().equals(pathType) || !endIds.contains(path.elements().get(path.elements().size() - 1)))
				continue;
			final PathWithSelect row = new PathWithSelect();
			for (final String select : selects) {
				switch (select) {
				case "attribute[RoleSemantics]" -> row.add(select, path.role());
				case "owner.physicalid" -> row.add(select, path.owner());
				default -> {
				}
				}
			}
			rows.add(row);
		}
		return new PathQueryIterator(rows);
	}
}
