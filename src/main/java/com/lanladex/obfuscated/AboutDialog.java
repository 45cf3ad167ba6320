package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class AboutDialog implements Runnable, DisposeListener
{
  /**
   * Loaded in the constructor and disposed only in widgetDisposed, so its lifetime is tied to the
   * shell.
   */
  private final CountedImage bannerImage;
  protected Shell shell;
  protected Label versionLabel;
  protected Label copyrightLabel;
  protected int margin;
  private final IApplicationInfo info;
  
  public AboutDialog(final Shell parent, final IApplicationInfo info) {
    super();
    // AppFlags.verbose picks between two banner resources; the same flag switches titles, texts
    // and the version format throughout the class.
    this.bannerImage = new ImageLoader3(AppFlags.verbose ? "cloudbox/banner_small.png" : "dialog/about.png").load();
    this.margin = 10;
    this.info = info;
    // createShell must run before createContent, which adds every widget to this.shell and reads
    // its client area and layout.
    this.createShell(parent);
    this.createContent();
    this.shell.layout();
  }
  
  private void createShell(final Shell parent) {
    int style;
    // The shell style bits depend on whether the flags provider reports a locked state.
    if (FacadeApplication.getService(ItemFlagsProvider.class).isLocked()) {
      style = 84064;
    }
    else {
      style = 67680;
    }
    this.shell = new Shell(parent, style);
    // Registering the dialog itself means that closing the shell by any route frees the banner
    // image.
    this.shell.addDisposeListener(this);
    this.shell.setText(AppFlags.verbose ? LocalizedMessages.getString("CloudBox.About.About") : LocalizedMessages.getString("AboutDialog.0"));
    ShellIconLoader.applyShellIcons(this.shell);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 16;
    // The large top margin keeps the labels below the upper part of the banner, which is drawn as
    // the background.
    layout.marginTop = 80;
    layout.marginBottom = 7;
    this.shell.setLayout(layout);
    this.shell.setBackgroundImage(this.bannerImage.getImage());
    this.shell.setBackgroundMode(2);
    // Adds the difference between the banner and the current client area to the outer size, so the
    // client area ends up the size of the banner; e.g. shell 300x200 with client area 290x170 and
    // banner 400x250 gives 300-(290-400)=410 by 200+(250-170)=280.
    final Point size = this.shell.getSize();
    final Rectangle clientArea = this.shell.getClientArea();
    size.x -= clientArea.width - this.bannerImage.getImage().getBounds().width;
    size.y += this.bannerImage.getImage().getBounds().height - clientArea.height;
    this.shell.setSize(size);
  }
  
  private void createContent() {
    // Starts as the local version plus a localized suffix; run later replaces this text with the
    // result of checkVersion.
    this.versionLabel = WidgetFactory.createFormLabelAligned(this.shell, String.valueOf(this.getVersionString()) + " " + LocalizedMessages.getString("AboutDialog.6"), 64);
    // Hands this dialog to the scheduler as a Runnable, so run and its version lookup happen there
    // rather than in the constructor.
    TaskScheduler.instance.scheduleJittered(0L, 2000, this);
    final String lang = SettingsHolder.getInstance().getConfig().getLanguageSettings().getLanguageCode();
    // The translation credit is shown only for languages other than English and German, and never
    // in verbose mode.
    if (!Locales.englishLocale.getLanguage().equals(lang) && !Locales.germanLocale.getLanguage().equals(lang) && !AppFlags.verbose) {
      // The width hint set below is the client width minus the left and right layout margins, so
      // the link text wraps inside the banner width instead of widening the shell.
      final Link translationLink = WidgetFactory.createLinkAligned(this.shell, LocalizedMessages.formatMessage("AboutDialog.translation.thanks.individual.per.lang", null, false, new Object[0]), 64);
      ((GridData)translationLink.getLayoutData()).widthHint = this.shell.getClientArea().width - 2 * ((GridLayout)this.shell.getLayout()).marginWidth;
      translationLink.addSelectionListener(new MailtoLinkListener(this));
    }
    WidgetFactory.createFillLabel(this.shell, true);
    this.copyrightLabel = WidgetFactory.createPlainLabel(this.shell, 0);
    this.copyrightLabel.setText(AppFlags.verbose ? LocalizedMessages.getString("CloudBox.About.Copyright") : LocalizedMessages.getString("AboutDialog.3"));
    final Composite buttonComposite = WidgetFactory.createPaddedComposite(this.shell, 2, false, 0);
    WidgetFactory.createFillLabel(buttonComposite, true);
    WidgetFactory.createEmptyLabel(buttonComposite);
    buttonComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    ((GridData)buttonComposite.getLayoutData()).heightHint = 50;
    final Button okButton = WidgetFactory.createNamedButton(buttonComposite, LocalizedMessages.getString("AboutDialog.4"), 8);
    ((GridData)okButton.getLayoutData()).horizontalAlignment = 16777224;
    ((GridData)okButton.getLayoutData()).verticalAlignment = 16777224;
    okButton.addSelectionListener(new CloseSelectionListener(this));
    // As the default button, it is selected when Enter is pressed in the shell, firing the same
    // listener as a click.
    this.shell.setDefaultButton(okButton);
  }
  
  public void open() {
    WidgetFactory.centerShell(this.shell);
    this.shell.open();
  }
  
  public void widgetDisposed(final DisposeEvent e) {
    this.bannerImage.dispose();
  }
  
  @Override
  public void run() {
    // checkVersion runs on the calling thread; only the label update is moved to the UI thread,
    // since SWT widgets may be touched only there.
    final String versionString = this.checkVersion();
    // The dialog may have been closed while the check ran; no update is posted for a disposed
    // shell.
    if (!this.shell.isDisposed()) {
      this.shell.getDisplay().asyncExec(new LabelUpdateTask(this, versionString));
    }
  }
  
  private String checkVersion() {
    try {
      // getVersionString throws IOException undeclared; this lets it be caught
      if (false) {
          throw (IOException) null;
      }
      final int remoteVersion = this.info.getRemoteVersionStamp();
      final int localVersion = this.info.getVersion();
      if (AppFlags.verbose) {
        return this.getVersionString();
      }
      // Example: local 120 and remote 125 give the update message naming 125; equal stamps give
      // the same-version message; a local stamp above the remote one falls through to the plain
      // version string.
      if (remoteVersion == localVersion) {
        return LocalizedMessages.getString("AboutDialogCheck.version.same", new Object[] { this.getVersionString() });
      }
      if (remoteVersion > localVersion) {
        return LocalizedMessages.getString("AboutDialogCheck.1", new Object[] { this.getVersionString(), remoteVersion });
      }
      return this.getVersionString();
    }
    catch (IOException e) {
      // On IOException the label shows the version string with a localized suffix instead of a
      // comparison result.
      return String.valueOf(this.getVersionString()) + " " + LocalizedMessages.getString("AboutDialogCheck.5");
    }
  }
  
  /**
   * In verbose mode the text is the app name, a fixed version, the local version stamp and, when
   * available, a contract block; otherwise it is a localized prefix, a quoted fixed string and the
   * info object's string form on a new line.
   */
  private String getVersionString() {
    if (AppFlags.verbose) {
      String contractString = "";
      final ClientSession info = AppContext.getIdentity();
   
      // Stays null when no user is logged in, which skips the contract block and leaves
      // contractString empty.
      UserVersion userVersion = null;
      try {
        userVersion = info.getUserVersion();
      } catch (NotLoggedInException e) {
        // no user, no contract
      }
      if (userVersion != null) {
    	    
    	  try
    	  {
    		  if (false) {
    			  throw (ItemEmptyException) null;
    		  }
    		  // The contract name is the display name of the item loaded by the user's full key;
    		  // an ItemEmptyException anywhere in this block drops the whole contract block.
    		  Element3 element =(Element3)new WrappedItem(null, userVersion.getFullKey()).loadItem();
    		  String contractId = element.getDisplayName(); 
    		  long expirationTs = userVersion.getHolder().maxExpiry();
    		  String extInfo = null;
    		  // An expiry of 0 leaves extInfo null, and the check below then omits the contract
    		  // block even if a contract name was found.
    		  if(expirationTs != 0)
    		  {
    			  // The expiry is compared in milliseconds with the current time; a past expiry
    			  // produces the expired text with a renewal link, a future one the expires-on
    			  // text.
    			  String tsString = ByteFormat.formatDateOrTimeDefault(expirationTs);
    			  //already expired?
    			  if ((new Date()).getTime() > expirationTs) {
    				  String renewUrl = "";
    				  try{
    					  if (false) {
    						  throw (ItemEmptyException) null;
    					  }
    					  // If the access-control item is empty, the renew message is still built,
    					  // with an empty URL.
    					  renewUrl = ButtonImages.toUrl(element.getElement().getAccessControl().value);
    				  }catch (ItemEmptyException e) {
						// OK
					}
    				  extInfo =  LocalizedMessages.getString("CloudBox.Quota.ExpiredSince") +
    						  " " +
    						  LocalizedMessages.getString("CloudBox.Quota.Renew", tsString, renewUrl);
    						  
    			  }
    			  else{
    		            extInfo = LocalizedMessages.getString("CloudBox.Quota.ExpiresOn")  + " " + tsString;
    			  }
    		  }
    		  // Both parts must be present; the block is set off from the version line by a blank
    		  // line.
    		  if(extInfo != null && contractId != null)
    			  contractString = "\n\n" + LocalizedMessages.getString("CloudBox.Login.ContractId") + " " +  contractId  + "\n" + extInfo;
    		  
    	  }
    	  catch (ItemEmptyException e) {
			// OK
    	  }
      }
      return String.valueOf(LocalizedMessages.getString("CloudBox.About.AppName")) + " " + "0.9" + " - " + this.info.getVersion() + contractString;
    }
    return String.valueOf(LocalizedMessages.getString("AboutDialog.1")) + "'" + "Oberstrass" + "'" + "\n" + this.info;
  }
}
