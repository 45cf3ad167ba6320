package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ModelException;

/**
 * Provides the news page.
 */
public class NewsPageProvider extends NamedNode implements Runnable {
    private NotificationContainer newsModel;
    
    
    /**
     * Creates a new notification page.
     * @param name Name of the notification page.
     * @param newsModel NewsModel to be pulled from.
     */
    public NewsPageProvider(String name, NotificationContainer newsModel) {
        // The model is dropped ten minutes after creation; later pages are built without it.
        super(name);
        this.newsModel = newsModel;
        // drop the given model after ten minutes
        TaskScheduler.instance.scheduleTask(10*60*1000L, this);
    }
    
    @Override
    public FileContext createNode() {
        try {
            // Read once into a local so a concurrent drop between the check and the use is not
            // seen.
            NotificationContainer work = newsModel;
            if (work == null) {
                return new NotificationPage();
            } else {
                return new NotificationPage(work);
            }
        } catch (ModelException e) {
            // A model failure yields no page rather than an exception.
            return null;
        }
    }
    
    @Override
    public EPerspective getPerspective() {
        return EPerspective.NEWS;
    }
    
    public void run() {
        newsModel = null;
    }
}
