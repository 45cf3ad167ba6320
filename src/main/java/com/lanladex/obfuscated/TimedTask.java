package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.List;

/**
 * Visits all the given elements until the expected time is reached, or there
 * are no more elements.
 */
public abstract class TimedTask extends BaseTask implements Runnable {

    private ItemTreeWalker walker;

    private long startTime;

    private DialogParams task;

    private boolean finished;

    private final Refreshable7 finishListener;

    public TimedTask(List items, DialogParams task) {
        this(items, task, null, null);
    }

    public TimedTask(List items, DialogParams task,
            Refreshable7 finishListener,
            Boolean recursive) {
        this.finishListener = finishListener;
        walker = new ItemTreeWalker(recursive, items);
        this.task = task;
        finished = false;
    }

    public void start(){
        // Runs once after no delay with a jitter of 2000, using this as the runnable.
        TaskScheduler.instance.scheduleJittered(0, 2000, this);
    }
    
    /**
     * Returns the number of milliseconds left.
     * 
     * @see BaseTask#getTimeLeft()
     */
    @Override
    public int getTimeLeft() {
        return remainingMillis();
    }

    /**
     * Visits all nodes.
     * 
     * @see Runnable#run()
     */
    public void run() {
        // The 30-second limit is measured from the start of each run.
        startTime = Clock.now();
        try {
            walker.walk(this);
        }
        catch (final ItemEmptyException e) {
            // ignore
        } catch (final FeedbackException e) {
            // ignore
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Marks completion and notifies the listener even after an ignored error or interruption;
        // the walker is then dropped so a second run would fail.
        finished = true;
        if (finishListener != null) {
            finishListener.requestRefresh();
        }
        walker = null;
    }

    /**
     * Returns true if this visit or the underlying task has finished.
     * 
     * @return whether the current task has been finished.
     */
    public boolean isFinished() {
        if (finished || task.isFinished()) {
            return true;
        }
        return false;
    }

    /**
     * Stops once the task is finished or the time is up, otherwise passes
     * files and parent items on to the matching handler.
     */
    public TraversalResult onEvent(AbstractItem element) {
        if (task.isFinished()) {
            return TraversalResult.STOP;
        }
        // Stops the walk once 30 seconds have passed since startTime, e.g. 31000 ms elapsed gives
        // -1000 left.
        if (getTimeLeft() <= 0) {
            return TraversalResult.STOP;
        }
        if (element instanceof FilePreview) {
            return handleItem((FilePreview) element);
        }
        // Non-file elements whose key is a parent type are handed to handleParent; everything else
        // is skipped.
        if (element.getKey().isParentType()) {
            return handleParent((ContextItem) element);
        }
        return TraversalResult.CONTINUE;
    }

    private int remainingMillis() {
        // a run may take at most 30 seconds
        long timeLeft = 30000L
                - (Clock.now() - startTime);
        // Clamps large values to Integer.MAX_VALUE; this happens only if startTime lies far in the
        // future, as before the first run.
        return timeLeft > Integer.MAX_VALUE ? Integer.MAX_VALUE
                : (int) timeLeft;
    }

    /**
     * Returns the {@link DialogParams} that is currently being processed.
     * 
     * @return The {@link DialogParams}.
     */
    public DialogParams getTask() {
        return task;
    }

    /**
     * Handles the given parent item.
     * 
     * @param parent
     *            The item to be visited.
     * @return The traversal result.
     */
    protected abstract TraversalResult handleParent(
            ContextItem parent);

    /**
     * Handles the given item.
     * 
     * @param item
     *            The item to be handled.
     * @return The result of the traversal operation.
     */
    protected abstract TraversalResult handleItem(
            FilePreview item);

    /**
     * Handles the given object, if its type corresponds to
     * {@link AbstractItem}. If this is not the case, a
     * {@link ClassCastException} is thrown.
     */
    public TraversalResult handle(Object item) {
        return onEvent((AbstractItem) item);
    }
}
