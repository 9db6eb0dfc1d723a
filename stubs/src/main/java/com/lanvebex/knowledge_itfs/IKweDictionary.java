// Stand-in for the PLM database server's knowledge dictionary (see README.md).
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;

public interface IKweDictionary {

	/** The type that the context's model declares under this name, or null. */
	IKweType findType(Context context, String name);
}
