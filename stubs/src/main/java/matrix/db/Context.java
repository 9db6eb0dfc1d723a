// Stand-in for the PLM database server's Java API (see README.md): the session, here holding the
// data of a plain text model file read when it is opened.
package matrix.db;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One entry a line, fields split on white space, '#' starts a comment:
 * <pre>
 * type &lt;name&gt; [&lt;parent type&gt;]
 * bus &lt;objectid&gt; &lt;physicalid&gt; &lt;type&gt;
 * rel &lt;physicalid&gt; &lt;type&gt; &lt;from physicalid&gt; &lt;to physicalid&gt;
 * path &lt;pathType&gt; &lt;owner physicalid&gt; &lt;RoleSemantics&gt; &lt;element physicalid&gt;...
 * </pre>
 */
public class Context {

	record BusLine(String objectId, String physicalId, String type) {
	}

	record RelLine(String physicalId, String type, String from, String to) {
	}

	record PathLine(String type, String owner, String role, List<String> elements) {
	}

	/** Each declared type, with its parent type or null. */
	private final Map<String, String> typeParents = new HashMap<>();
	final List<BusLine> objects = new ArrayList<>();
	final List<RelLine> relationships = new ArrayList<>();
	final List<PathLine> paths = new ArrayList<>();

	public Context(final String modelPath) throws IOException {
		int lineNumber = 0;
		for (final String line : Files.readAllLines(Paths.get(modelPath))) {
			lineNumber++;
			final String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
			switch (f[0]) {
			case "type" -> typeParents.put(f[1], (f.length > 2) ? f[2] : null);
			case "bus" -> objects.add(new BusLine(f[1], f[2], f[3]));
			case "rel" -> relationships.add(new RelLine(f[1], f[2], f[3], f[4]));
			case "path" -> paths.add(new PathLine(f[1], f[2], f[3], Arrays.asList(f).subList(4, f.length)));
			case "" -> {
			}
			default -> throw new IOException(modelPath + ":" + lineNumber + ": unknown entry " + f[0]);
			}
		}
	}

	/** Used by the stand-in knowledge dictionary: each declared type and its parent type or null. */
	public Map<String, String> getTypeParents() {
		return typeParents;
	}
}
