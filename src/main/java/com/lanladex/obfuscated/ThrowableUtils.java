package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * The class <code>ThrowableUtils</code> contains utilities regarding exceptions.
 */
public class ThrowableUtils
{
    /**
     * Gets the cause of the given throwable.
     *
     * @param throwable the throwable whose cause shall be returned
     * @return the cause of the throwable
     */
    public static Throwable getCause(Throwable throwable)
    {
        return throwable != null ? throwable.getCause() : null;
    }

    /**
     * Gets the root cause of the given throwable, that is the last throwable of
     * the throwable chain.
     *
     * @param throwable the throwable whose root cause shall be returned
     * @return the root cause of the throwable or <tt>null</tt> if the given
     *         throwable hasn't a cause
     */
    public static Throwable getRootCause(Throwable throwable)
    {
        // Returns null when the chain has fewer than two entries, so a throwable without cause
        // yields null, not itself.
        List throwableList = getThrowableList(throwable);
        return throwableList.size() < 2 ? null : (Throwable) throwableList.get(throwableList.size() - 1);
    }

    /**
     * Returns the list of <code>Throwable</code> objects in the exception
     * chain.
     * <p>
     * A throwable without cause will return a list containing one element of
     * <tt>throwable</tt>. A throwable with one cause will return a list
     * containing two elements. If the throwable's cause itself had a cause it will
     * return a list containing three elements and so on. If it contains loops in
     * the causes, the returning list will contain the first cause only once and
     * will stop.
     *
     * @param throwable the throwable to inspect, may be null
     * @return the list of throwables, empty if the input is <code>null</code>
     */
    public static List getThrowableList(Throwable throwable)
    {
        List list = new ArrayList();
        // The contains check stops on cycles, e.g. A to B to A yields [A, B]; it is linear per
        // step, so long chains cost quadratic time.
        while (throwable != null && list.contains(throwable) == false)
        {
            list.add(throwable);
            throwable = getCause(throwable);
        }
        return list;
    }
}
