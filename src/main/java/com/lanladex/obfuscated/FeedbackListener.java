/*
 * Listener tied to a control that receives feedback exceptions through onFeedback.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public interface FeedbackListener
    extends ControlHolder {

    void onFeedback( FeedbackException fe );
}
