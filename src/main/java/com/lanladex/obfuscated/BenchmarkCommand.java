/*
 * Reads console arguments for the benchmark command and runs the erasure-coding benchmark, the
 * crypto benchmark or both, printing results to the given stream. printTo is the only entry point.
 * A single keyword picks a suite. Three arguments run one erasure-coding variant. Any other
 * argument shape prints usage text instead.
 */
package com.lanladex.obfuscated;

import java.io.PrintStream;

/**
 * Console benchmark command: "all", "crypto" or "erasure", or three arguments where the second is
 * the redundancy and the third the 8-bit flag.
 */
class BenchmarkCommand extends PrintingCommand {
    final CommandLineHandler parent;

    BenchmarkCommand(CommandLineHandler handler) {
        this.parent = handler;
    }

    @Override // com.lanladex.obfuscated.PrintingCommand
    public void printTo(PrintStream out, String[] arguments) {
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("all")) {
            // For "all", the erasure-coding benchmarks run before the crypto benchmarks.
            new ErasureCodingBenchmark(out).runAllBenchmarks(100);
            new Benchmark(out).runAll();
        } else if (arguments.length == 1 && arguments[0].equalsIgnoreCase("crypto")) {
            new Benchmark(out).runAll();
        } else if (arguments.length == 1 && arguments[0].equalsIgnoreCase("erasure")) {
            new ErasureCodingBenchmark(out).runAllBenchmarks(100);
        } else if (arguments.length == 3) {
            // The first of the three arguments is never checked; only the second and third are
            // parsed.
            ErasureCodingBenchmark ecbm = new ErasureCodingBenchmark(out);
            // Integer.parseInt throws NumberFormatException for non-numeric text, and it
            // propagates out of printTo.
            int redundancy = Integer.parseInt(arguments[1]);
            // Boolean.parseBoolean yields true only for "true" in any letter case, so a value such
            // as "yes" selects the 16-bit path.
            boolean use8Bit = Boolean.parseBoolean(arguments[2]);
            // Each variant runs twice, once with the flag true and once false.
            if (use8Bit) {
                ecbm.runBenchmark8Bit(redundancy, 10, true);
                ecbm.runBenchmark8Bit(redundancy, 10, false);
                // Returning here keeps the 16-bit runs below from also executing.
                return;
            }
            ecbm.runBenchmark16Bit(redundancy, 10, true);
            ecbm.runBenchmark16Bit(redundancy, 10, false);
        } else {
            // Reached for any other shape, such as two arguments or an unknown single word.
            out.println("Usage 1: benchmark all | crypto | erasure");
            out.println("Runs all available tests, can take a while (up to a minutes)");
            out.println("Usage 2: benchmark erasure K 8BIT");
            out.println("Benchmarks erasure coding throughput using an erasure code with K base packets.");
            out.println("Set 8BIT to true or false. The 8BIT algorithm is faster but limited to a redundancy of 256/K.");
        }
    }
}
