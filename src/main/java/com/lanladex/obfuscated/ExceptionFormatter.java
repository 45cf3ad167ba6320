/*
 * Builds plain-text diagnostic reports. buildReport joins the stack traces of the given
 * throwables, each expanded through its causes by stackTraceOf. buildThreadsReport snapshots all
 * live threads, groups them by a StackTraceKey built from their frames, and prints each group into
 * one of three in-memory sections: other, waiting or parked. Flags can leave out the waiting and
 * parked sections, and the thread report ends with the scheduler's description. All text passes
 * through PrintStreams over byte arrays and is decoded with the platform default charset.
 */
package com.lanladex.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * An utility dump stack traces of threads.
 *
 */
public class ExceptionFormatter {
	/**
	 * build a report of the calling thread
	 *
	 * @return the errors.
	 */
	public static String buildReport(Throwable... throwables) {
		// The header names the calling thread even when every throwable passed is null.
		String message = "Reporting thread: " + Thread.currentThread().toString();
		// The first trace follows a single newline; each later one is preceded by blank lines and
		// a row of X characters.
		String delim = "\n";
		for (Throwable next : throwables) {
			if (next != null) {
				message += delim + stackTraceOf(next);

				delim = "\r\n\r\n\r\n" //$NON-NLS-1$
						+ "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX\r\n"; //$NON-NLS-1$

				// Stops once the text passes 100000 characters; the trace that crossed the limit
				// is kept whole, so the result can be longer than that.
				if (message.length() > 100000) {
					return message;
				}
			}
		}
		return message;
	}

	/**
	 * assembles all exception causes regarding a stack trace.
	 */
	public static String stackTraceOf(Throwable next) {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		PrintStream pos = new PrintStream(bs);
		next.printStackTrace(pos);
		// Walks the cause chain; the first check stops on a throwable that is its own cause, which
		// would otherwise loop forever. Since printStackTrace already prints cause sections, each
		// cause's frames appear again after a dashed separator.
		while (next != next.getCause() && next.getCause() != null) {
			pos.println("\n--------------------------------------------\n");
			next = next.getCause();
			next.printStackTrace(pos);
		}
		pos.flush();
		// Decoded with the platform default charset, the same one the PrintStream used to encode.
		return new String(bs.toByteArray());
	}

	/**
	 * get all threads with stack traces
	 */
	public static String buildAllThreadsReport() {
		return buildThreadsReport(true, true);
	}

	/**
	 * get all threads with stack traces
	 */
	public static String buildThreadsReport(boolean includeWaitingThreads, boolean includeParkedThreads) {
		// Snapshot of each live thread's frames at this moment; threads started later are not
		// included.
		Map map = Thread.getAllStackTraces();

		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		PrintStream pos = new PrintStream(bs);

		ByteArrayOutputStream waitingOutputBytesStream = new ByteArrayOutputStream();
		PrintStream waitingOut = new PrintStream(waitingOutputBytesStream);

		ByteArrayOutputStream parkedOutputBytesStream = new ByteArrayOutputStream();
		PrintStream parkedOut = new PrintStream(parkedOutputBytesStream);

		//group Thread according to the StackTraceElement
		//in a HashMap in which the StackTraceElement is the key and the value is a collection of Thread
		//to avoid repeatedly print of StackTraceElement
		Map groupedmap = new HashMap();
		for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
			Map.Entry element = (Map.Entry) iter.next();

			Thread key = (Thread)element.getKey();
			StackTraceElement[] stackTraceElements = (StackTraceElement[]) element.getValue();
			//only add if both not null
			if (key != null && stackTraceElements != null) {
				// Threads whose stacks map to the same key share one set, so a stack common to
				// many threads is printed once under all their names.
				StackTraceKey stackTraceKey = new StackTraceKey(stackTraceElements);

				Set threadSet = (Set)groupedmap.get(stackTraceKey);
				if (threadSet == null) {
					threadSet = new HashSet();
					groupedmap.put(stackTraceKey, threadSet);
				}

				threadSet.add(key);
			}
		}

		//print the stack trace of thread
		for (Iterator iter = groupedmap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			try {
	            StackTraceElement[] stackTraceElements = ((StackTraceKey)entry.getKey()).frames;
	            Collection threads = (Collection)entry.getValue();

	            if (stackTraceElements == null || threads == null) {
	            	continue;
	            }

	            // Only the top frame's method name picks the section; an empty stack gives the
	            // empty name, which matches no suffix and falls into the main section.
	            String el = stackTraceElements.length > 0 ? stackTraceElements[0].getMethodName() : ""; //$NON-NLS-1$
	            // Parked is tested before waiting; e.g. a top frame named park goes to parkedOut
	            // and is dropped entirely when includeParkedThreads is false.
	            if (isParkedThread(el)) {
	            	if (includeParkedThreads) {
		                printThreads(threads, stackTraceElements, parkedOut);
	            	}
	            } else if (isWaitingThread(el)) {
	            	if (includeWaitingThreads) {
		                printThreads(threads, stackTraceElements, waitingOut);
	            	}
	            } else {
	                printThreads(threads, stackTraceElements, pos);
	            }
            } catch (NullPointerException e) {
	            // A NullPointerException in one group is printed to standard error and the loop
	            // moves on to the next group.
	            e.printStackTrace();
            }
		}

		// Sections are joined in fixed order (other, waiting, parked), but groups within a section
		// follow HashMap iteration order, which is not stable.
		String s = ""; //$NON-NLS-1$
		s += new String(bs.toByteArray());
		s += new String(waitingOutputBytesStream.toByteArray());
		s += new String(parkedOutputBytesStream.toByteArray());

		// Requires TaskScheduler.instance to be set, since its description is appended last.
		s += TaskScheduler.instance.describe();
		return s;
	}

	private static boolean isParkedThread(String el) {
		// Matches by suffix: e.g. park matches, while parkNanos does not.
		if (    el.endsWith("park") //$NON-NLS-1$
				|| el.endsWith("epollWait") //$NON-NLS-1$
				|| el.endsWith("accept0") //$NON-NLS-1$
				|| el.endsWith("socketAccept") //$NON-NLS-1$
				) {
			return true;
		}
	    return false;
    }

	private static boolean isWaitingThread(String el) {
		// Also suffix-based: wait and sleep match, but wait0 would not.
		if (    el.endsWith("wait") //$NON-NLS-1$
				|| el.endsWith("sleep") //$NON-NLS-1$

				) {
			return true;
		}
	    return false;
    }


	/**
	 * Prints every thread name of the group first, then the shared frames once, then a separator
	 * line.
	 */
	private static void printThreads(Collection threads, StackTraceElement[] stackTraceElements, PrintStream out) {
		for (Iterator iter = threads.iterator(); iter.hasNext();) {
			Thread th = (Thread)iter.next();
			out.println("Thread: " + th.toString()); //$NON-NLS-1$
		}

		for (int i = 0; i < stackTraceElements.length; i++) {
			StackTraceElement se = stackTraceElements[i];
			out.print("\tat " + se + "\r\n"); //$NON-NLS-1$  //$NON-NLS-2$
		}

		out.println("\r\n--\r\n"); //$NON-NLS-1$
	}

}
