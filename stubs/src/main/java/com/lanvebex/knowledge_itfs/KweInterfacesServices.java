// Stand-in for the PLM database server's knowledge dictionary (see README.md): answers from the
// type lines of each context's model.
package com.lanvebex.knowledge_itfs;

import java.util.Map;

public class KweInterfacesServices {

	public static IKweDictionary getKweDictionary() {
		return (context, name) -> context.getTypeParents().containsKey(name)
				? new KweType(name, context.getTypeParents())
				: null;
	}

	private record KweType(String name, Map<String, String> typeParents) implements IKweType {

		@Override
		public boolean isaKindOf(final IKweType other) {
			if (!(other instanceof KweType expected))
				return false;
			for (String type = name; type != null; type = typeParents.get(type)) {
				if (type.equals(expected.name))
					return true;
			}
			return false;
		}
	}
}
