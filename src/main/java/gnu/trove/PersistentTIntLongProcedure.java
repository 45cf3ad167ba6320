package gnu.trove;

import java.io.IOException;

/**
 * Interface for procedures with an int and a long parameter.
 */
public interface PersistentTIntLongProcedure {
    /**
     * Executes this procedure. A false return value indicates that
     * the application executing this procedure should not invoke this
     * procedure again.
     *
     * @param a an <code>int</code> value
     * @param b an <code>long</code> value
     * @return true if additional invocations of the procedure are
     *         allowed.
     */
    public boolean execute(int a, long b) throws IOException;
}
