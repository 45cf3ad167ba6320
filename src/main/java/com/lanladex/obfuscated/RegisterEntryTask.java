/*
 * Runnable that appends a ResultProcessor to the dialog holder's shared array, creating a
 * one-element array when none exists. It then applies the controller to the active window, if
 * there is one. Duplicates are not filtered, so running it twice adds the processor twice.
 */
package com.lanladex.obfuscated;

class RegisterEntryTask implements Runnable {
final DialogHolder dialogHolder;
private final ResultProcessor processor;
RegisterEntryTask(DialogHolder dialogHolder, ResultProcessor processor) {
super();
this.dialogHolder = dialogHolder;
this.processor = processor;
}
public void run() {
if (this.dialogHolder.resultProcessors == null) {
this.dialogHolder.resultProcessors = new ResultProcessor[] { this.processor };
} else {
this.dialogHolder.resultProcessors = ArrayUtils.append(this.dialogHolder.resultProcessors, this.processor, new ResultProcessor[this.dialogHolder.resultProcessors.length + 1]);
}
BrowserWindow desktopWindow = this.dialogHolder.findActiveWindow();
if (desktopWindow != null) {
this.dialogHolder.applyController(desktopWindow);
}
}
}
