package com.lanladex.obfuscated;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;

/**
 * A file's blocks are coded into n fragments as FragmentFactory does, and rebuilt from any k of
 * them as BlockAssembler does.
 */
public class FragmentCodingTest {

	@Test
	public void geometryOfAOneMegabyteFile() {
		FragmentationParameters p = new FragmentationParameters(1048576);
		assertEquals(100, p.getRedundancy());
		assertEquals(1000, p.getThreshold());
		assertEquals(102400, p.getBlockSize());
		assertEquals(11, p.getBlockCount());

		ByteBuffer buffer = ByteBuffer.allocate(13);
		p.toBytes(buffer);
		buffer.flip();
		assertEquals(p, FragmentationParameters.fromBuffer(buffer));
	}

	@Test
	public void blockIsRebuiltFromAnyThresholdOfItsFragments() {
		FragmentationParameters p = new FragmentationParameters(1048576);
		int k = p.getRedundancy();
		Random random = new Random(7);
		byte[] block = new byte[p.getBlockSize()];
		random.nextBytes(block);

		// k fragment numbers out of n, mostly parity, as they come back from the network
		List<Integer> all = new ArrayList<>();
		for (int i = 0; i < p.getThreshold(); i++) {
			all.add(i);
		}
		Collections.shuffle(all, random);
		int[] ids = new int[k];
		for (int i = 0; i < k; i++) {
			ids[i] = all.get(i);
		}

		FecCodec encoder = new FecCodec(k, p.getThreshold(), p.getUnitSize(), false, true);
		byte[] fragments = encoder.encodeBytes(block, ids);
		ByteBuffer[] received = new ByteBuffer[k];
		for (int i = 0; i < k; i++) {
			received[i] = ByteBuffer.wrap(fragments, i * p.getUnitSize(), p.getUnitSize());
		}
		FecCodec decoder = new FecCodec(k, p.getThreshold(), p.getUnitSize(), false, false);
		assertArrayEquals(block, decoder.decodeBuffers(ids, received));
	}

	@Test
	public void smallCodesUseTheEightBitField() {
		byte[] data = new byte[4 * 16];
		new Random(3).nextBytes(data);
		FecCodec codec = new FecCodec(4, 10, 16, true);
		int[] ids = { 9, 2, 7, 5 };
		byte[] fragments = codec.encodeBytes(data, ids);
		codec.decodeBytes(fragments, ids);
		assertArrayEquals(data, fragments);
	}
}
