// Stand-in for the PLM database server's Java API (see README.md): the selected values of a relationship.
package matrix.db;

public class RelationshipWithSelect extends SelectData {
}
