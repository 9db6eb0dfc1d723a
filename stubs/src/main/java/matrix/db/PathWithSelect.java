// Stand-in for the PLM database server's Java API (see README.md): the selected values of a path.
package matrix.db;

public class PathWithSelect extends SelectData {
}
