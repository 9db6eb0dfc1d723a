// Stand-in for the PLM database server's knowledge dictionary (see README.md): a type of object or
// of relationship.
package com.lanvebex.knowledge_itfs;

public interface IKweType {

	/** True when this type is the other one or lies below it on its parent chain. */
	boolean isaKindOf(IKweType other);
}
