/*
 * Trove procedure over packed ints: each value is split into a block id and a set index, the block
 * id is visited, and then that id's bit is cleared in the selected set.
 */
package com.lanladex.obfuscated;

import gnu.trove.TIntProcedure;

class ChunkVisitProcedure implements TIntProcedure {

	final BlockBuffer cache;
	private final BlockVisitor visitor;
	
	private final BlockSet[] sets;

	ChunkVisitProcedure(BlockBuffer cache,BlockVisitor visitor, BlockSet[] sets){
		this.cache=cache;
		this.visitor=visitor;
		this.sets=sets;
	}
	
	public boolean execute(int packed) {
		int blockId = Block.getChunkIndex(packed);
		visitor.visit(blockId);
		sets[Block.getPacketIndex(packed)].clearBit(blockId);
		return true;
	}

	
	
}
