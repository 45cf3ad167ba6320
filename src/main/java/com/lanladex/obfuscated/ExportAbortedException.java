package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;

/**
 * Checked exception that ends a backup pass before it is done; the next pass starts over.
 */
public class ExportAbortedException extends TaskAbortedException {
}
