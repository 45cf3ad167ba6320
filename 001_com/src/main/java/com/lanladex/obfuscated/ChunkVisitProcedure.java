package com.lanladex.obfuscated;

import gnu.trove.TIntProcedure;

class ChunkVisitProcedure implements TIntProcedure {

	final ChunkCache cache;
	private final BlockVisitor visitor;
	
	private final BlockSet[] sets;

	ChunkVisitProcedure(ChunkCache cache,BlockVisitor visitor, BlockSet[] sets){
		this.cache=cache;
		this.visitor=visitor;
		this.sets=sets;
	}
	
	public boolean execute(int packed) {
		int blockId = Block.unpackId(packed);
		visitor.visit(blockId);
		sets[Block.unpackSetIndex(packed)].clearBit(blockId);
		return true;
	}

	
	
}
