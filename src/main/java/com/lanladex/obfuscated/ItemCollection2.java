/*
 * Indexed collection of items with a root node, lookups by item or key, and completion and status
 * queries.
 */
package com.lanladex.obfuscated;

public interface ItemCollection2 {

	JumpInstruction2 getRootNode();

	int getCount();

	ArrivalRecord findItem(DataChunk item);

	ArrivalRecord findItemByKey(ControlMessage key);

	JumpInstruction2 getItemAt(int index);

	boolean isComplete();

	MessageHeader getStatus();
}
