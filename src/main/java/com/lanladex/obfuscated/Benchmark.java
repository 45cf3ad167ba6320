package com.lanladex.obfuscated;

import com.onionnetworks.util.Util;

import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.Random;

// The crypto part of the console's "benchmark" command (BenchmarkCommand): times the symmetric encryption and decryption of data blocks, as DataBlock uses them, and prints the results like ErasureCodingBenchmark.
public class Benchmark {

	/** The size of a data block: the plain length of a DataBlock must fit in a short. */
	private static final int BLOCK_SIZE = 32767;

	private static final int REPETITIONS = 100;

	private final PrintStream out;

	public Benchmark(PrintStream out) {
		this.out = out;
	}

	public void runAll() {
		byte[] data = new byte[BLOCK_SIZE];
		new Random(0).nextBytes(data);
		CipherKey key = CipherKey.createNew();

		long start = System.nanoTime();
		ByteBuffer encrypted = null;
		for (int i = 0; i < REPETITIONS; i++) {
			encrypted = key.encrypt(ByteBuffer.wrap(data), new int[] {13});
		}
		print("encryption", System.nanoTime() - start);

		byte[] cipherText = new byte[encrypted.remaining()];
		encrypted.get(cipherText);
		start = System.nanoTime();
		for (int i = 0; i < REPETITIONS; i++) {
			key.decrypt(ByteBuffer.wrap(cipherText), new int[] {13});
		}
		print("decryption", System.nanoTime() - start);
	}

	/**
	 * One line per test: the average time of a block and the throughput.
	 */
	private void print(String test, long nanos) {
		long average = Math.max(1, nanos / REPETITIONS);
		out.println("Symmetric " + test + " of " + BLOCK_SIZE + " bytes took " + Util.getDurationNanos2(average)
				+ " at average over " + REPETITIONS + " tries, rate: " + (BLOCK_SIZE * 1000L / average) + "MB/s");
	}
}
