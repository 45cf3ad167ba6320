/*
 * Callback that processes a ViewController2 and reports failure by throwing FeedbackException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public interface ResultProcessor {

   void process(ViewController2 tc) throws FeedbackException;
}
