/*
 * Picks a display colour for each block index from two bit sets, available and verified, with at
 * most one block highlighted by a transfer job. markBlock fills the sets. colorFor checks the
 * highlight first, then verified, then available, and takes every colour from the shared
 * BlockModel.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;

public class BlockStateColorizer {

	private BlockModel file;
	private AbstractTransferJob highlight;
	private BitVector available;
	private BitVector verified;
	private FragmentTupel qualifier;

	public BlockStateColorizer(BlockModel a, FragmentTupel aList, BitVector bvA) {
		this.file = a;
		this.qualifier = aList;
		// When no bit vector is passed, a new one sized to the model's block count is used.
		this.available = bvA == null ? new BitVector(a.getBlockCount()) : bvA;
		this.verified = new BitVector(available.size());
	}

	public void markBlock(int aBlock, boolean knownToBeCorrect) {
		available.set(aBlock);
		if (knownToBeCorrect)
			verified.set(aBlock);
	}

	public Color colorFor(int block) {
		if (highlight != null && highlight.getBlockIndex() == block) {
			// the highlighted block gets its own colour, depending on whether it is available
			return available.isSet(block) ? file.getBorderColor() : file.getHighlightColor();
		}

		// verified bits are set only in markBlock, which sets available first, so a verified block
		// is also available.
		if (verified.isSet(block)) {
			assert available.isSet(block);
			return file.getTextColor();
		}

		return available.isSet(block) ? file.getAvailableColor(qualifier) : file.getBlockColor();
	}

	public void setHighlight(AbstractTransferJob target) {
		this.highlight = target;
	}

}
