// Stand-in for the PLM database server's Java API (see README.md): the checked exception of its calls.
package matrix.util;

public class MatrixException extends Exception {

	private static final long serialVersionUID = 1L;
}
