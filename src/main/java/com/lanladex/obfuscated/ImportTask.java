/*
 * Measures bandwidth on a worker and stores 90% of the measured upload and download rates as
 * formatted text in the bandwidth properties, then saves them. Errors go to the callback, and the
 * callback's done runs whether the task succeeds, fails or is aborted.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;

import java.io.IOException;

class ImportTask implements Runnable {
    final BandwidthGuessListener outer;
    private final DialogParams callback;
    private final BandwidthProperties progress;

    ImportTask(BandwidthGuessListener outer, DialogParams callback,
            BandwidthProperties progress) {
        this.outer = outer;
        this.callback = callback;
        this.progress = progress;
    }

    public void run() {
        try {
            BandwidthGuesser guesser = new BandwidthGuesser();
            guesser.measure(callback);
            // Both rates are scaled by this factor before formatting; a measured 2000 becomes
            // 1800.
            double factor = 0.9;
            progress.getUploadProperty().setValue(
                    ByteFormat.formatRate(guesser.getUploadRate() * factor));
            progress.getPingProperty().setValue(
                    ByteFormat.formatRate(guesser.getDownloadRate() * factor));

            progress.save();
        } catch (IOException e) {
            callback.onError(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag cleared by catching the exception, so callers further up
            // can still see the interruption.
            Thread.currentThread().interrupt();
            callback.onError(e);
        } catch (TaskAbortedException e) {
            // Ignore
        } catch (FeedbackException e) {
            callback.onError(e);
        } finally {
            // Runs after success, after a reported error and after an ignored abort, so the
            // callback learns the task ended on each of these paths.
            callback.done();
        }
    }
}
