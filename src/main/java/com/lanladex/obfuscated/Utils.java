/*
 * Static helpers for null-tolerant equality, bit flags, a short hash, a heap-headroom check, and
 * running an external command to capture its output.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ExecutionIOException;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class Utils
{
	public static final Random RANDOM = new Random();

	public static boolean equals(Object a, Object b)
	{
		if (a == b)
			return true;
		else if (a == null || b == null)
			return false;
		else
			return a.equals(b);
	}

	public static boolean equalsIgnoreEmpty(String a, String b)
	{
		// Empty strings count as null, so ("", null) and ("", "") both compare equal.
		if (a != null && a.length() == 0)
			a = null;
		if (b != null && b.length() == 0)
			b = null;
		return equals(a, b);
	}

	public static boolean hasFlags(byte flags, byte mask)
	{
		if ((flags & mask) == mask)
			return true;
		else
			return false;
	}

	public static byte withFlag(byte flags, byte flag, boolean enabled)
	{
		// Toggles only when the current state differs. For example, flags 0b0101 with flag 0b0100
		// and enabled false gives 0b0001, while enabled true returns 0b0101 unchanged.
		if (Utils.hasFlags(flags, flag) == enabled)
			return flags;
		else
			return (byte) (flags ^ flag);
	}

	public static boolean hasFlagsInt(int flags, int mask)
	{
		if ((flags & mask) == mask)
			return true;
		else
			return false;
	}

	public static int withFlagInt(int flags, int flag, boolean enabled)
	{
		if (Utils.hasFlagsInt(flags, flag) == enabled)
			return flags;
		else
			return flags ^ flag;
	}

	public static short hash(int i, int stamp)
	{
		// Mixes i and stamp by multiplying and xoring, then folds the high 16 bits into the low
		// ones before truncating to a short.
		int h = (i * 0x51d391d1 ^ 0xE76DD87F ^ stamp) * 0x51d391d1 ^ 0xE76DD87F;
		return (short) (h ^ (h >> 16));
	}

	public static boolean hasFreeMemory(long memory)
	{
		long freeMem = Runtime.getRuntime().freeMemory();
		if (freeMem >= memory)
			return true;
		// Adds the heap the JVM can still grow into, maxMemory minus totalMemory, to the free part
		// of the current heap.
		freeMem += Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();
		if (freeMem > memory)
			return true;
		return false;
	}

	public static String execute(String... args) throws IOException, InterruptedException
	{
		return executeIn(null, args);
	}

	public static String executeIn(File baseDir, String... args) throws IOException, InterruptedException
	{
		// A null baseDir runs the command in this process's working directory. A nonzero exit
		// throws ExecutionIOException with the directory, arguments, output and code.
		Process proc = Runtime.getRuntime().exec(args, null, baseDir);
		StreamDrainer drainer = new StreamDrainer(proc.getInputStream(), proc.getErrorStream());
		int returnCode = proc.waitFor();
		String output = drainer.awaitOutput();
		if (returnCode == 0)
			return output;
		else
			throw new ExecutionIOException(baseDir, args, output, returnCode);
	}

}
