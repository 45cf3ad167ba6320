/*
 * Export thread that asks the user, for each output file, whether that file should be used. It
 * records per-item results in counters on the owning context's panel. resolveOutputFile returns
 * the container for a yes answer and null otherwise. An answer whose isAlways is true is reused
 * for all later files; other answers lead to a new question each time. Each successful write also
 * requests a progress refresh.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.facade.common.EAgainQuestionAnswer;

import java.io.File;
import java.util.List;

class OverwritePromptExporter extends ExportThread {

	private EAgainQuestionAnswer cachedAnswer;
	private Object answerLock = new Object();

	final ExportContext owner;

	OverwritePromptExporter(ExportContext export_context, DialogParams params,
	                        List items, File target, long renamable_id,
	                        boolean rename, boolean selected,
	                        boolean clipboard_flag) {

		super(params, items, target, renamable_id, rename, selected, clipboard_flag);
		owner = export_context;
	}

	@Override
	protected File resolveOutputFile(File container) {
		// The question is asked again for each file unless the user chose an
		// answer that applies to all files.
		synchronized (answerLock) {
			// Holding answerLock means concurrent calls cannot show two dialogs at once or
			// overwrite cachedAnswer while it is being read.
			if (cachedAnswer == null || !cachedAnswer.isAlways()) {
				Question mw = new Question(LocalizedMessages
						.getString("Exporter.AgainQuestion.Title"), LocalizedMessages
						.getString("Exporter.questionoverride", container.getName()),
						false);
				FacadeApplication.getMainWindow()
						.showQuestion(owner.panel.getShell(), mw);
				cachedAnswer = mw.getAnswer();
			}
			return cachedAnswer.isYes() ? container : null;
		}
	}

	@Override
	public void requestRefresh() {
		try {
			if (false) throw new TaskAbortedException();
			owner.panel.progressTracker.scheduleRefresh();
		} catch (TaskAbortedException ex) {
		}
	}

	@Override
	protected void onItemError(FilePreview item, Throwable error) {
		synchronized (owner.panel.errorsByElement) {
			// This is a post-increment, so the count before this error is tested: errors 0 to 10,
			// eleven in all, are stored in errorsByElement. Later errors only add their keys to
			// failedKeys.
			long current_error = owner.panel.failedCount++;
			if (current_error <= 10L) {
				owner.panel.errorsByElement.put(item, error);
			}
			owner.panel.failedKeys.add(item.getKey());
			owner.panel.completedCount++;
		}
	}

	@Override
	protected void onItemWritten(FilePreview source, File target) {
		synchronized (owner.panel) {
			owner.panel.completedCount++;
			owner.panel.successCount++;
		}
		// The refresh is requested after the panel lock is released.
		requestRefresh();
	}
}
