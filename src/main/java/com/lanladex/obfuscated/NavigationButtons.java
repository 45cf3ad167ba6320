/*
 * Wizard footer that lays out a help link, a stretching spacer, a back/next button pair and a
 * cancel button. It keeps the pair's text and enabled state in step with a WizardNavigator model.
 * layoutButtons must run before updateButtons, because it creates the buttons that updateButtons
 * changes.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class NavigationButtons extends FooterPane {

	private Button backButton;
	Button nextButton;

	public NavigationButtons( final Composite parent, final WizardNavigator model) {
		super(parent, model);
	}

	@Override
	public WizardNavigator getModel()   {
		return ( WizardNavigator ) super.getModel();
	}

	@Override
	protected void layoutButtons(Composite main, FeedbackModel model) {
		GridLayout gl = (GridLayout) main.getLayout() ;
		// Adds a column to the parent grid, which must use a GridLayout or the cast fails.
		gl.numColumns++ ;
		final WizardNavigator wizardmodel = (WizardNavigator) model   ;
		addHelpLink(main, wizardmodel);
		
		final Label spacer = WidgetFactory.createPlainLabel(main, SWT.NONE);
		// The spacer takes the spare width, which pushes the later controls to the right end.
		spacer.setLayoutData( new GridData( GridData.FILL, GridData.CENTER, true, false) ); 
		
		final Composite buttonArea = createButtons(main, wizardmodel);

		addCancelButton(main, wizardmodel);
	}

	private Composite createButtons(Composite parent, final WizardNavigator wizardmodel) {
		Composite dest = new Composite(parent, SWT.NONE ) ;
		dest.setLayoutData( new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		// Two equal-width columns with no margins or spacing keep back and next the same size and
		// flush together.
		GridLayout gl = new GridLayout(2, true ) ;
		gl.marginWidth = 0 ;
		gl.marginHeight = 0 ;
		gl.horizontalSpacing = 0 ;
		gl.verticalSpacing = 0 ;
		dest.setLayout(gl);

		backButton = WidgetFactory.createActionButton(dest, wizardmodel.getBackText(),  new ActionSelectionListener5(this, dest, wizardmodel));
		nextButton = WidgetFactory.createActionButton(dest,  wizardmodel.getNextText(),  new NextStepListener(this, dest, wizardmodel ));
		
		Shell shell = parent.getShell() ;
		// Making next the shell's default button lets Enter advance the wizard.
		shell.setDefaultButton(nextButton) ;
		
		dest.layout() ;
		dest.pack() ;
		return dest;
	}

	@Override
	public void updateButtons() {
		super.updateButtons() ;
		backButton.setEnabled( getModel().isBackEnabled() ) ;
		backButton.setText( getModel().getBackText() ) ;
		nextButton.setEnabled( getModel().isNextEnabled() ) ;
		nextButton.setText( getModel().getNextText() ) ;
	}

}
