/*
 * Checked exception with no fields or constructors of its own.
 */
package com.lanladex.domain.content.remote.upload.production;

public class NoFragmentReadyException extends Exception {
}
