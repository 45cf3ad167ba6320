/*
 * Base for dialog views. It lazily builds and caches its feedback model and its error and warning
 * icons, and frees those images again in disposeImages. Messages are posted to the parent widget's
 * display thread rather than shown in the call. Subclasses supply the title and header. Every
 * listener registration goes through setLifecycle, which passes null to the base setter before the
 * new holder.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;

public abstract class AbstractDialog extends BaseView {

    protected CountedImage cachedImage;

    protected CountedImage errorIcon;
    
    protected CountedImage warningIcon;
    
    private FeedbackModel dialogInfo;

    public AbstractDialog() {
        this(null);
    }
    
    public AbstractDialog(FeedbackModel dialogInfo) {
    	this.dialogInfo = dialogInfo;
    }
    
    public void setLifecycle(ViewLifecycle holder) {
        super.setListener(null);
        super.setListener(holder);
    }

    /**
     * Disposes each image that is loaded and clears its field, so the icon getters below load
     * fresh images on their next call and a second call here does nothing.
     */
    public void disposeImages() {
        if (cachedImage != null) {
            cachedImage.dispose();
            cachedImage = null;
        }
        if (errorIcon != null) {
        	errorIcon.dispose();
        	errorIcon = null;
        }
        if (warningIcon != null) {
        	warningIcon.dispose();
        	warningIcon = null;
        }
    }
    
    public abstract String getTitle();
    
    public abstract DialogDescription getHeader();
    
	/**
	 * When the constructor got null, the overridable createDialogInfo builds the model on the
	 * first call; later calls return that same model.
	 */
	public final FeedbackModel getDialogInfo() {
		if (dialogInfo == null) {
			dialogInfo = createDialogInfo();
			assert dialogInfo != null;
		}
		return dialogInfo;
	}

	public FeedbackModel createDialogInfo() {
		return new FeedbackModel();
	}
	

    /**
     * The holder must be a ViewLifecycle, or the cast throws ClassCastException.
     */
    @Override
    public void setListener(ControlHolder holder) {
        setLifecycle((ViewLifecycle) holder);
    }
    
    protected void showSuccess(Control parent, String message) {
    	showMessage(parent, LocalizedMessages.getString("Dialog.success"), message);
    }

    /**
     * Shows the message asynchronously.
     */
    public void showMessage(Control parent, final String title,
            final String message) {
    	assert title != null;
    	assert message != null;
		// Returns at once; the runnable opens the message later on the widget's display thread.
		FacadeApplication.asyncExecWidget(parent, new OpenLinkRunnable(this, parent, title, message));
    }
    
	public CountedImage getErrorIcon() {
	    if (errorIcon == null) {
	    	errorIcon = new ImageLoader3("misc/error.png").load(); //$NON-NLS-1$
	    }
	    return errorIcon;
	}
	
	public CountedImage getWarningIcon() {
	    if (warningIcon == null) {
	    	warningIcon = new ImageLoader3("misc/warning.png").load(); //$NON-NLS-1$
	    }
	    return warningIcon;
	}


}
