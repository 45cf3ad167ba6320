/*
 * Exports the given items through the inherited export thread and asks the user a yes/no question
 * before a target file is used. resolveOutputFile returns the file or null depending on the
 * answer, which is kept in overwriteAnswer across calls. onComplete joins the item names and shows
 * an open-file notice with the display and destination when MessageInfo reports logged out, then
 * passes the file to the owner's local file handler.
 */
package com.lanladex.obfuscated;

import com.lanladex.facade.common.EAgainQuestionAnswer;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Display;

/**
 * Export download task that asks before overwriting a file and opens the result after it finishes.
 */
class ExportDownloadTask extends ExportThread {
    final ExportToAction owner;
    private final SessionContext sessionContext;
    private final Display display;
    private final File destination;
    /**
     * Stays null until the first question is answered.
     */
    private EAgainQuestionAnswer overwriteAnswer;

    ExportDownloadTask(ExportToAction action, DialogParams params, List items, File target, long size, SessionContext context, Display display, File destination) {
        super(params, items, target, size);
        this.owner = action;
        this.sessionContext = context;
        this.display = display;
        this.destination = destination;
    }

    @Override
    protected File resolveOutputFile(File file)  {
        // An "always" answer is kept and reused, so the question is not asked again.
        if(this.overwriteAnswer == null || !this.overwriteAnswer.isAlways()) {
            Question question = new Question(LocalizedMessages.getString("Exporter.AgainQuestion.Title"), LocalizedMessages.getString("Exporter.questionoverride", file.getName()), false);
            // The answer is read right after showQuestion returns, so it must be set by then.
            FacadeApplication.getMainWindow().showQuestion(this.sessionContext.getListener().getControl(), question);
            this.overwriteAnswer = question.getAnswer();
        }

        // Returning null skips the file.
        return this.overwriteAnswer.isYes()?file:null;
    }

    @Override
    protected void onComplete(List items, File file) {
        if(file != null) {
            String names = "";

            AbstractItem2 item;
            // The body casts the next item and the update appends its name plus ", ", so items A
            // and B give "A, B, ".
            for(Iterator iterator = items.iterator(); iterator.hasNext(); names = names + item.getNameString() + ", ") {
                item = (AbstractItem2)iterator.next();
            }

            // Cuts off the trailing ", ". This assumes items is not empty.
            String nameList = names.substring(0, names.length() - 2);
            if(MessageInfo.isLoggedOut()) {
                OpenLocalFileAction action = new OpenLocalFileAction(this, LocalizedMessages.getString("FileDownloadAction.Download.Title"), nameList, this.display, this.destination);
                FacadeApplication.getMainWindow().showMessageInfo(action);
            }

            // Runs for every non-null file, whether or not the notice was shown.
            this.owner.getMainFacade().getLocalFileHandler().handle(file);
        }
    }
}
