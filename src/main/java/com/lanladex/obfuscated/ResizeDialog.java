/*
 * Dialog for choosing the target size of an image. It shows a preview, a pair of width and height
 * text fields, a scale over ResizeDialogFacade.STANDARD_SIZES and option checkboxes, and reads and
 * writes its state through a ResizeDialogFacade controller. Whichever incoming dimension is larger
 * decides which field leads, and the other field is derived from the controller's aspect ratio.
 * Listeners keep the fields and the controller in sync, refreshContent raises the leading field to
 * at least MIN_SIZE, and the preview image is released when the widget is disposed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.CannotReadImageException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * the resize dialog.
 */
public class ResizeDialog extends ShellWindow {
    /** optional checkbox, only shown when the controller asks for it. */
    Button optionOneButton;
    
    /** second checkbox. */
    Button optionTwoButton;

    /** text field for the width. */
    Text widthText;
    
    /** text field for the height. */
    Text heightText;
    
    /** the slider for the dest size. */
    Scale sizeScale;
    
    /** true if the width is at least the height; the width then leads. */
    boolean keepAspect;
    
    /** the preview image. */
    private Image previewImage;
    
    /**
     * ctor.
     * @param parent parent.
     * @param resizeDialogFacade the controller.
     */
    public ResizeDialog(Shell parent, ResizeDialogFacade resizeDialogFacade) {
            super(parent, resizeDialogFacade);
    }

    protected Shell createShell(Shell parent, ResizeDialogFacade resizeDialogFacade, int flags) {
        final Shell shell = super.createShell(parent, resizeDialogFacade, flags);
        // The minimum shell size keeps the 360 by 270 preview and the size row visible.
        shell.setMinimumSize(400, 420);
        return shell;
    }    

    /**
     * build the widgets.
     * @param parent the parent composite.
     * @param resizeDialogFacade the controller.
     */
    protected void buildContent(Composite parent, ResizeDialogFacade resizeDialogFacade) {
        parent.setLayout(new GridLayout(2, false));
        ((GridData) parent.getLayoutData()).widthHint = 390;
        
        String resultWidth = ((ResizeDialogFacade) getController()).getWidthText();
        String resultHeight = ((ResizeDialogFacade) getController()).getHeightText();
        // Both texts must parse as integers. For example, 1024 and 768 give true, so width leads,
        // while 600 and 800 give false, so height leads. Equal values let width lead.
        keepAspect = Integer.parseInt(resultWidth) >= Integer.parseInt(resultHeight);

        // now set standard size
        ((ResizeDialogFacade) getController()).setResult(ResizeDialogFacade.STANDARD_SIZES[2]);
        
        // Each row spans both grid columns: preview, then size fields, then scale, then
        // checkboxes.
        buildPreview(parent);
        
        buildSizeRow(parent);
        
        buildScale(parent);

        // widthText and heightText exist only after buildSizeRow. The listeners are attached after
        // the fields receive their initial text, so that setup does not trigger them.
        widthText.addModifyListener(new RatioSyncListener(this));
        heightText.addModifyListener(new RatioTextListener(this));
        
        // the buttons
        WidgetFactory.createFillLabel(parent, false);
        // optionOneButton stays null when isKeepRatio is false, so any code that touches it must
        // allow for null.
        if (((ResizeDialogFacade) getController()).isKeepRatio()) {
        	optionOneButton = WidgetFactory.createButton(parent, SWT.CHECK);
        	optionOneButton.setSelection(((ResizeDialogFacade) getController()).isEnabled());
        	optionOneButton.setText(LocalizedMessages.getString("ResizeDialog.2"));
            optionOneButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));
            optionOneButton.addSelectionListener(new CheckboxSelectionListener2(this));
        }
        	// Unlike the first checkbox, this one is always created.
        	optionTwoButton = WidgetFactory.createButton(parent, SWT.CHECK	);
        optionTwoButton.setSelection(((ResizeDialogFacade) getController()).isChanged());
        optionTwoButton.setText(LocalizedMessages.getString("ResizeDialog.6"));
        optionTwoButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));
        optionTwoButton.addSelectionListener(new SelectionSyncListener(this));
    }

    /**
     * build the size widgets.
     * @param parent parent.
     */
    private void buildSizeRow(Composite parent) {
        // the sizes widgets
        Composite sizesComposite = new Composite(parent, SWT.NONE);
        sizesComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));
        // The five columns hold the label, the width field, " x ", the height field and the unit
        // label in one row.
        GridLayout gridLayout = new GridLayout(5, false);
        sizesComposite.setLayout(gridLayout);
        
        Label sizeLabel = WidgetFactory.createPlainLabel(sizesComposite, SWT.NONE);
        sizeLabel.setText(LocalizedMessages.getString("ResizeDialog.3"));
        buildSizeFields(sizesComposite);
    }

    private void buildPreview(Composite parent) {
        // now the preview
        final Label previewLabel = WidgetFactory.createPlainLabel(parent, SWT.CENTER);
        previewLabel.setText(LocalizedMessages.getString("ResizeDialog.4"));
        previewLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 2, 1));
        ((GridData)previewLabel.getLayoutData()).heightHint = 270;
        ((GridData)previewLabel.getLayoutData()).widthHint = 360;
        
        // preview source image
        try {
            // The preview is requested at the same 360 by 270 as the label's size hints. A null
            // result or a CannotReadImageException leaves the label showing only its text.
            ImageData imageData = ((ResizeDialogFacade) getController()).readImage(360, 270);
            if (imageData != null) {
                // The Image is kept in a field because SWT images hold native resources that
                // widgetDisposed must release.
                previewImage = new Image(parent.getDisplay(), imageData);
                previewLabel.setImage(previewImage);
            }
        } catch (CannotReadImageException e1) {
            // ignore- just dont show an image.
        }
    }

    /**
     * build the size fields.
     * @param parent parent.
     */
    private void buildSizeFields(Composite parent) {

        // getDialogKind is an index into STANDARD_SIZES, and the entry it selects fills the
        // leading field.
        String selectedSize = Integer.toString(ResizeDialogFacade.STANDARD_SIZES[((ResizeDialogFacade) getController()).getDialogKind()]);
        if (keepAspect) {
            // Width leads, so the height is the size divided by the aspect ratio, rounded: a size
            // of 800 at ratio 1.5 gives a height of 533.
            String heightSize = Long.toString(Math.round(ResizeDialogFacade.STANDARD_SIZES[((ResizeDialogFacade) getController()).getDialogKind()] / ((ResizeDialogFacade) getController()).getAspectRatio()));
            widthText = WidgetFactory.createTextField(parent, selectedSize, 1, SWT.NONE);
            WidgetFactory.createFormLabel(parent, " x ");
            heightText = WidgetFactory.createTextField(parent, heightSize, 1, SWT.NONE);
        } else {
            // Height leads, so the width is the size times the ratio: 800 at ratio 0.75 gives 600.
            String widthSize = Long.toString(Math.round(ResizeDialogFacade.STANDARD_SIZES[((ResizeDialogFacade) getController()).getDialogKind()] * ((ResizeDialogFacade) getController()).getAspectRatio()));
            widthText = WidgetFactory.createTextField(parent, widthSize, 1, SWT.NONE);
            WidgetFactory.createFormLabel(parent, " x ");
            heightText = WidgetFactory.createTextField(parent, selectedSize, 1, SWT.NONE);
        }

        GridData layoutData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1); 
        // Both fields are about five average characters wide, measured with widthText's font.
        layoutData.widthHint = 5 * measureCharWidth(widthText);
        widthText.setLayoutData(layoutData);
        layoutData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1); 
        layoutData.widthHint = 5 * measureCharWidth(widthText);
        heightText.setLayoutData(layoutData);
        WidgetFactory.createFormLabel(parent, " " + LocalizedMessages.getString("ResizeDialog.1"));
    }

    
	private int measureCharWidth(Control parent) {
	    // A GC holds a native resource, so it is disposed in finally even if measuring throws.
	    GC gc = new GC(parent);
	    int w;
	    try {
	        gc.setFont(parent.getFont());
	        w = gc.getFontMetrics().getAverageCharWidth();
	    } finally {
	        gc.dispose();
	    }
	    return w;
	}

	private void buildScale(Composite parent) {
        sizeScale = new Scale(parent, SWT.HORIZONTAL);
        
        // Scale positions 0 to length-1 are indices into STANDARD_SIZES, and the scale starts at
        // the controller's dialog kind.
        sizeScale.setMaximum(ResizeDialogFacade.STANDARD_SIZES.length - 1);
        sizeScale.setMinimum(0);
        sizeScale.setIncrement(1);
        sizeScale.setPageIncrement(1);
        sizeScale.setSelection(((ResizeDialogFacade) getController()).getDialogKind());
        sizeScale.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));
        sizeScale.addSelectionListener(new SpinnerSelectionListener(this));
    }

    /**
	 * raises the leading dimension to the minimum size and adjusts the other one.
	 */
	@Override
	public void refreshContent() {
	    // Only the leading field is checked. If MIN_SIZE were 100 and the ratio 1.25, a width of
	    // 40 would become 100 and the height round(100 / 1.25) = 80.
	    if (keepAspect && Integer.parseInt(widthText.getText()) < ResizeDialogFacade.MIN_SIZE) {
	        widthText.setText(Integer.toString(ResizeDialogFacade.MIN_SIZE));
	        long resizeHeight = Math.round(ResizeDialogFacade.MIN_SIZE / ((ResizeDialogFacade) getController()).getAspectRatio());
	        heightText.setText(Long.toString(resizeHeight));
	        ((ResizeDialogFacade) getController()).setResult(ResizeDialogFacade.MIN_SIZE);
	        widthText.setFocus();
	    }
	    
	    // This mirrors the case above for a height-led dialog: the height becomes MIN_SIZE and the
	    // width round(MIN_SIZE * ratio).
	    if (! keepAspect && Integer.parseInt(heightText.getText()) < ResizeDialogFacade.MIN_SIZE) {
	        heightText.setText(Integer.toString(ResizeDialogFacade.MIN_SIZE));
	        long resizeWidth = Math.round(ResizeDialogFacade.MIN_SIZE * ((ResizeDialogFacade) getController()).getAspectRatio());
	        widthText.setText(Long.toString(resizeWidth));
	        ((ResizeDialogFacade) getController()).setResult(ResizeDialogFacade.MIN_SIZE);
	        heightText.setFocus();
	    }
	}

    
    /**
     * checks that the input consists of digits only.
     */
    boolean isNumeric(String input) {
        // An empty input returns true because the loop never runs. Character.isDigit also accepts
        // non-ASCII Unicode digits.
        boolean output = true;
        for (int pos = 0; pos < input.length(); pos++) {
            if (! Character.isDigit(input.charAt(pos))) {
                output = false;
                break;
            }
        }
        return output;
    }

    @Override
    public void widgetDisposed(DisposeEvent dispose) {
        super.widgetDisposed(dispose);
        // previewImage is null when no preview could be read.
        if (previewImage != null) {
            previewImage.dispose();
        }
    }

	@Override
	protected Shell createShell(Shell parent, AbstractDialog resizeDialogFacade, int shellStyle) {
		// Bridges the generic AbstractDialog hook to the typed overload by casting; a controller
		// of any other type throws ClassCastException.
		return createShell(parent, (ResizeDialogFacade)resizeDialogFacade, shellStyle);
	}

	@Override
	protected void populateContent(Composite parent, AbstractDialog resizeDialogFacade) {
		// Bridges the generic content hook to buildContent with the same cast.
		buildContent(parent, (ResizeDialogFacade) resizeDialogFacade);
	}
}
