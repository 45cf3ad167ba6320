/*
 * Window showing a header row, an image and a "pro benefits" label, above a read-only styled text
 * that lists three benefits as bulleted lines. buildContent lays out the header and the text, then
 * asks the ProCongratulationsPage controller to set up its close button and default button hint.
 * The styled text is kept in a field so that getLineAt can map a mouse position to a line index.
 * The header image's lifetime is tied to its label through a dispose listener.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Congratulations text with introduction of the pro benefits.
 * 
 *
 */
public class ProCongratulationsPanel extends ShellWindow {

	StyledText styledText;

	public ProCongratulationsPanel(Shell parent, ProCongratulationsPage userInfo) {
		super(parent, userInfo);
	}
	
	protected void buildContent(Composite parent, ProCongratulationsPage userInfo) {
		parent.setLayout(new GridLayout());
		
		Composite composite = new Composite(parent, SWT.NONE);		
		composite.setLayout(new GridLayout(2, false));
		// The header fills the width but does not grab extra height, which goes to the text below
		// because it is created with vertical grab.
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
				
		createHeader(composite);
		
		createText(parent);
				
		((ProCongratulationsPage)this.getController()).configureCloseButton();
		((ProCongratulationsPage)this.getController()).getDialogInfo().setHint(ButtonImages.getDefault());
		
	}
	
	private void createText(Composite parent) {
		styledText = new StyledText(parent, SWT.READ_ONLY | SWT.WRAP);
		styledText.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		// Gives the read-only text the widget background colour, so it blends into the dialog.
		styledText.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		styledText.setFont(FontCache.getInstance().getSystemFont());
		
		styledText.addMouseListener(new HelpLinkMouseListener(this));
		styledText.addMouseMoveListener(new CursorMoveListener(this));
		
		StringBuffer disclaimerTextBuffer = new StringBuffer();
		
		disclaimerTextBuffer.append(LocalizedMessages.getString("ProCongratulationsDialog.AutomaticBackup")+"\n");
		disclaimerTextBuffer.append(LocalizedMessages.getString("ProCongratulationsDialog.Sync")+"\n");
		disclaimerTextBuffer.append(LocalizedMessages.getString("ProCongratulationsDialog.FileVersioning")+"\n");
		disclaimerTextBuffer.append("\n");

		styledText.setText(disclaimerTextBuffer.toString());
		
		 
		StyleRange styleRange = new StyleRange();
		// The third GlyphMetrics argument is the width, so each bulleted line reserves 52 pixels
		// at its start for the bullet.
		styleRange.metrics = new GlyphMetrics(0, 0, 52);
		styleRange.foreground = getDisplay().getSystemColor(SWT.COLOR_BLACK);
		
		
		Bullet bullet = new Bullet(styleRange);
		styledText.setLineBullet(0, 3, bullet);
				
	}
	
	
	/**
	 * Returns the line at a given mouse coordinate, or -1 if there is none.
	 */
	/*package*/ int getLineAt(MouseEvent e) {
		// Stays -1 when getOffsetAtLocation throws IllegalArgumentException because the point is
		// not over a character.
		int lineIndex = -1;
		try {
			int offset = styledText.getOffsetAtLocation(new Point(e.x, e.y));
			lineIndex = styledText.getLineAtOffset(offset);
			return lineIndex;
		} catch (IllegalArgumentException ex) {
			return lineIndex;
		}

	}


	
	/**
	 *  Creates the header of the dialog: an image and the pro benefits text.
	 */
	private void createHeader(Composite parent) {
		CountedImage headerImage = new ImageLoader3("misc/pro2.png").load();
		Label label = WidgetFactory.createImageLabel(parent, headerImage.getImage());
		// Disposing the label hands the loaded image to the dispose listener, so the image lives
		// as long as its label.
		label.addDisposeListener(new DisposeResourceListener(this, headerImage));
		label.addMouseListener(new ProBenefitsListener(this));
		WidgetFactory.createFormLabel(parent, LocalizedMessages.getString("ProCongratulationsDialog.ProBenefits"));
	}

	@Override
	protected void populateContent(Composite parent, AbstractDialog controller) {
		this.buildContent(parent, (ProCongratulationsPage) controller);
	}

}
