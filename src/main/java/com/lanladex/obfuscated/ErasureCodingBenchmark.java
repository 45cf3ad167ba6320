/*
 * Console benchmarks for FecCodec. Some measure how long codec construction takes; others measure
 * encoding throughput in pure Java and in the accelerated mode. Every timed loop is preceded by
 * warmup runs equal to a tenth of the repetitions. Results are printed as averages or rates to the
 * given stream.
 */
package com.lanladex.obfuscated;

import java.io.PrintStream;
import java.util.Random;

public class ErasureCodingBenchmark {

    private final PrintStream out;
    private final Random rand;

    public ErasureCodingBenchmark(PrintStream out) {
        this.out = out;
        // The fixed seed makes the random input data identical across runs, so results stay
        // comparable.
        rand = new Random(7);
    }

    /**
     * Times codec construction only. With 10 repetitions there is one warmup, and below 10 there
     * is none.
     */
    public void benchmark16BitErasureCoding(int repetitions) {

        int m = 100;
        int n = 1000;
        int dataSize = 1024;

        int warmups = repetitions / 10;
        for (int i = 0; i < warmups; i++) {
            new FecCodec(m, n, dataSize);
        }

        BenchmarkTimer timer = new BenchmarkTimer(this);
        for (int i = 0; i < repetitions; i++) {
            new FecCodec(m, n, dataSize);
        }
        out.println(timer.formatAverage(
                "Generating 16 Bit erasure code (m=" + m + ", n=" + n + ")",
                repetitions));

    }

    public void benchmark8BitErasureCoding(int repetitions) {

        int m = 64;
        int n = 256;
        int dataSize = 1024;

        int warmups = repetitions / 10;
        for (int i = 0; i < warmups; i++) {
            // The 8-bit paths pass true here, and the 16-bit encoding path passes false in the
            // same position.
            new FecCodec(m, n, dataSize, true);
        }

        BenchmarkTimer timer = new BenchmarkTimer(this);
        for (int i = 0; i < repetitions; i++) {
            new FecCodec(m, n, dataSize, true);
        }
        out.println(timer.formatAverage(
                "Generating 8 Bit erasure code (m=" + m + ", n=" + n + ")",
                repetitions));

    }

    public void benchmark8Bit(int m, int repetitions) {
        // Runs the pure Java variant first and then the accelerated one, so each m gets two result
        // lines.
        runBenchmark8Bit(m, repetitions, false);
        runBenchmark8Bit(m, repetitions, true);
    }

    public void runBenchmark8Bit(int m, int repetitions, boolean accel) {
        int n = 256;
        int dataSize = 100 * 1024;

        FecCodec codec = new FecCodec(m, n, dataSize, true, accel);

        // The pure Java run always proceeds; the accelerated run proceeds only if the codec
        // reports it loaded native code.
        if (codec.isNative() || !accel) {

            // Holds m blocks of dataSize bytes; for m=32 that is 32 * 102400 = 3,276,800 random
            // bytes.
            byte[] data = new byte[m * dataSize];
            rand.nextBytes(data);
            int[] dataIndexes = new int[m];
            for (int i = 0; i < dataIndexes.length; i++) {
                // Indexes run upward from three quarters of m. For m=32 this gives 24 through 55,
                // since 3*32/4 = 24.
                dataIndexes[i] = i + 3 * dataIndexes.length / 4;
            }

            // warmup
            for (int i = 0; i < repetitions / 10; i++) {
                codec.encodeBytes(data, dataIndexes);
            }

            BenchmarkTimer timer = new BenchmarkTimer(this);
            for (int i = 0; i < repetitions; i++) {
                codec.encodeBytes(data, dataIndexes);
            }

            // The rate counts m * dataSize bytes per repetition.
            out.println(timer.formatRate((accel ? "native " : "pure Java ")
                    + "8-Bit Erasure coding " + dataIndexes.length
                    + "kB with (m=" + m + ", n=" + n + ")", repetitions,
                    dataIndexes.length * dataSize));
        } else {
            out.println("Could not load native lib");
        }
    }

    public void benchmark16Bit(int m, int repetitions) {

        runBenchmark16Bit(m, repetitions, false);
        runBenchmark16Bit(m, repetitions, true);

    }

    public void runBenchmark16Bit(int m, int repetitions, boolean accel) {
        int n = 1024;
        int dataSize = 1024;

        FecCodec codec = new FecCodec(m, n, dataSize, false, accel);

        if (codec.isNative() || !accel) {

            byte[] data = new byte[m * dataSize];
            rand.nextBytes(data);
            int[] dataIndexes = new int[m];
            for (int i = 0; i < dataIndexes.length; i++) {
                // The division happens before the multiplication here. For m=30 this starts at
                // 30/4*3 = 21, whereas the 8-bit form gives 3*30/4 = 22; for m=32, 64 and 100 both
                // forms agree.
                dataIndexes[i] = i + dataIndexes.length / 4 * 3;
            }

            // warmup
            for (int i = 0; i < repetitions / 10; i++) {
                codec.encodeBytes(data, dataIndexes);
            }

            BenchmarkTimer timer = new BenchmarkTimer(this);
            for (int i = 0; i < repetitions; i++) {
                codec.encodeBytes(data, dataIndexes);
            }

            out.println(timer.formatRate((accel ? "native " : "pure Java ")
                    + "16-Bit Erasure coding " + dataIndexes.length
                    + "kB with (m=" + m + ", n=" + n + ")", repetitions,
                    dataIndexes.length * dataSize));
        } else {
            out.println("Could not load native lib");
        }
    }

    /**
     * Encoding is benchmarked at m=32 and 64 for both widths and at m=100 for 16-bit only.
     * Construction benchmarks always use 10 repetitions, whatever value is passed.
     */
    public void runAllBenchmarks(int repetitions) {
        benchmark8Bit(32, repetitions);
        benchmark16Bit(32, repetitions);
        benchmark8Bit(64, repetitions);
        benchmark16Bit(64, repetitions);
        benchmark16Bit(100, repetitions);
        benchmark8BitErasureCoding(10);
        benchmark16BitErasureCoding(10);
    }

}
