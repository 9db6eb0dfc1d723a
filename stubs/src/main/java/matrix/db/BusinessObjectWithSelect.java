// Stand-in for the PLM database server's Java API (see README.md): the selected values of a business object.
package matrix.db;

public class BusinessObjectWithSelect extends SelectData {
}
