/*
 * Dialog that emails a share link for the selection held in a DialogModel. populateContent lays
 * out the recipients field (filled with the last used addresses), a custom message, a read-only
 * preview and an info panel. It then schedules refreshPreview to run after 300 ms, and key presses
 * in the message field go to a DelayedKeyListener holding the same refresher. waitForCompletion
 * shares the selection if needed, sends the email and saves the recipients. Any FeedbackException
 * is shown in a FeedbackDialog, and the shell is closed in every case.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.identity.users.contact.InvalidEmailAddressException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SendEmailDialog extends ShellWindow {
  private Text recipients;
  private DialogModel share;
  private Text preview;
  /**
   * Package-visible and read by buildMessage each time the preview or the email text is built.
   */
  Text message;
  /**
   * Keeps the folder-key decision and the default message text to the first successful refresh
   * only.
   */
  boolean firstRun=true;
  /**
   * Decided in refreshPreview or waitForCompletion, and passed to buildText so the link matches
   * the key that is applied.
   */
  private Password folderKey;
  private Composite infoPanel;
  /**
   * The parent shell, kept so the error dialog has an owner.
   */
  private Shell shell;

  public SendEmailDialog(Shell sh, DialogModel share){
    // The dialog's own controller is a new SendMailAction; the share model is kept separately in
    // share.
    super(sh,new SendMailAction());
    this.share=share;
    shell=sh;
  }

  @Override
  protected void populateContent(Composite tabContent,AbstractDialog model) {
    GridLayout layout=new GridLayout();
    layout.marginWidth=0;
    layout.marginHeight=0;
    tabContent.setLayout(layout);
   
    // recipients
    Label lbl=WidgetFactory.createPlainLabel(tabContent,SWT.NONE);
    lbl.setText(LocalizedMessages.getString("SendEmailDialog.to"));
    lbl.setLayoutData(new GridData(SWT.LEFT,SWT.FILL,false,false));
    recipients=WidgetFactory.createText(tabContent,SWT.BORDER|SWT.WRAP|SWT.MULTI);
    GridData gripData=new GridData(SWT.FILL,SWT.FILL,true,false);
    // Three text lines tall.
    gripData.heightHint=recipients.getLineHeight()*3;
    recipients.setLayoutData(gripData);
    recipients.setText(ClientSession2.getSearchResultsRoot().getDialogSettings().getLastRecipients());
    
    lbl=WidgetFactory.createPlainLabel(tabContent,SWT.NONE);
    lbl.setText(LocalizedMessages.getString("SendEmailDialog.CustomMessage"));
    lbl.setLayoutData(new GridData(SWT.LEFT,SWT.FILL,false,false));
    // A bordered composite with 3-pixel margins around the message text, painted in the text's
    // background colour so the two look like one field.
    Composite margin=new Composite(tabContent,SWT.BORDER);
    GridLayout gridLayout=new GridLayout();
    gridLayout.marginWidth=3;
    gridLayout.marginHeight=3;
    margin.setLayout(gridLayout);
    message=WidgetFactory.createText(margin,SWT.V_SCROLL|SWT.WRAP|SWT.MULTI);
    gripData=new GridData(SWT.FILL,SWT.FILL,true,true);
    gripData.heightHint=message.getLineHeight()*6;
    margin.setLayoutData(gripData);
    margin.setBackground(message.getBackground());
    message.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
    
    final DelegatingRunnable3 refresher=new DelegatingRunnable3(this);
    // The same refresher object serves both the key listener and the first timed run.
    message.addKeyListener(new DelayedKeyListener(this,refresher));
    
    lbl=WidgetFactory.createPlainLabel(tabContent,SWT.NONE);
    lbl.setText(LocalizedMessages.getString("SendEmailDialog.Preview"));
    lbl.setLayoutData(new GridData(SWT.LEFT,SWT.FILL,false,false));
    margin=new Composite(tabContent,SWT.BORDER);
    gridLayout=new GridLayout();
    gridLayout.marginWidth=3;
    gridLayout.marginHeight=3;
    margin.setLayout(gridLayout);
    preview=WidgetFactory.createText(margin,SWT.WRAP|SWT.READ_ONLY|SWT.V_SCROLL);
    // Uses the label's background so the preview does not look editable.
    preview.setBackground(lbl.getBackground());
    gripData=new GridData(SWT.FILL,SWT.FILL,true,true);
    gripData.heightHint=preview.getLineHeight()*10;
    margin.setLayoutData(gripData);
    preview.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
    
    infoPanel=new Composite(tabContent,SWT.BORDER);
    Color bgColor=infoPanel.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
    Color fgColor=infoPanel.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
    infoPanel.setBackground(bgColor);
    infoPanel.setForeground(fgColor);
    // INHERIT_FORCE makes the hint label added later take on the info background.
    infoPanel.setBackgroundMode(SWT.INHERIT_FORCE);
    GridLayout infoLayout=new GridLayout();
    infoLayout.marginWidth=3;
    infoLayout.marginHeight=3;
    infoPanel.setLayout(infoLayout);
    infoPanel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
    // Five-pixel spacer below the info panel.
    lbl=WidgetFactory.createPlainLabel(tabContent,SWT.NONE);
    gripData=new GridData(SWT.FILL,SWT.FILL,false,false);
    gripData.heightHint=5;
    lbl.setLayoutData(gripData);
    
    // The first refresh runs 300 ms later, after the widgets exist.
    getDisplay().timerExec(300,refresher);
  }
  
  void refreshPreview() {
    try {
      if (firstRun) {
        // A null folder leaves folderKey null and removes the info panel.
        ContextItem getted=share.getModel().getSelection().getFolder();
        if (getted !=null) folderKey=((FolderNode)getted.getElement()).getContext().getPasswordKey();
        // A non-public folder without a password key gets a new Password, and a hint says the
        // folder becomes visible by key; every other case disposes the panel and lays out its
        // parent again.
        if (getted!=null && folderKey==null && !share.getModel().getSelection().getFolder().isPublic()) {
          folderKey=new Password();
          // display hint
          Label lbl=WidgetFactory.createPlainLabel(infoPanel,SWT.WRAP);
          lbl.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
          lbl.setForeground(infoPanel.getForeground());
          lbl.setText(LocalizedMessages.getString("ShareDialog.FolderBecomesVisibleByKey",
              WidgetFactory.escapeMnemonic(share.getModel().getSelection().getDisplayName(true))));
          infoPanel.getParent().layout(new Control[] { lbl });
        } else {
          Composite p= infoPanel.getParent();
          infoPanel.dispose();
          p.layout();
        }
        // Default text: the greeting, a comma, an empty line, then the body for the share type.
        message.setText(LocalizedMessages.getString("ShareDialog.Hey")+','+"\r\n\r\n"+
            share.getModel().getSelection().getShareType().getEmailMessageBody(share.getModel().getSelection().isFolderShared()));
        // Only reached without an exception, so a failed first run is repeated on the next
        // refresh.
        firstRun=false;
      }
      // Runs on every refresh, so the preview follows edits to the message field.
      preview.setText(buildMessage(ElementFacade.getAccountSettings().getDisplayName(),share.getModel().getSelection().buildText(folderKey)));
      preview.getParent().layout(new Control[] { preview });
    } catch (ItemEmptyException e) {
      e.printStackTrace();
    } catch (FeedbackException e) {
      e.printStackTrace();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void waitForCompletion() {
    // Parsed before the status dialog opens; an empty result is turned into an error further down.
    Identity[] emails=Identity.parseAll(recipients.getText());
    try {
      StatusDialog uploadDialog= WidgetFactory.createStatusDialog(getShell(),new ImageLoader3("statusbar/lock.png"),LocalizedMessages.getString("SendEmailPane.sharing"));
      try {
        UserInfo fs=ElementFacade.getAccountSettings().getUserInfo();
        fs.waitUntilReady(0);
        String userId=fs.getEmailIdentity().getIdentifier();
        EmailIdentity emailId=new EmailIdentity(userId,true);
        // Throws inside the inner try, so the status dialog still closes and the outer catch opens
        // a FeedbackDialog.
        if (emails.length == 0) 
          throw new FeedbackException(LocalizedMessages.getString("SendEmailFacade.NoValidEmailAddress"));
        boolean valid=share.getModel().getSelection().isShared();
        boolean needHashShare= !valid;
        // A selection that is not yet shared gets sharing applied, then settings with a key, taken
        // from the remote path when no key was set earlier.
        if (needHashShare) share.getModel().applySharing(getShell());
        if (needHashShare) {
          if (folderKey == null) folderKey=share.getModel().getSelection().getRemotePath();
          share.getModel().applySettings(folderKey);
        }
        String msg=buildMessage(ElementFacade.getAccountSettings().getDisplayName(),share.getModel().getSelection().buildText(folderKey));
        String subject;
        try {
          // getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
          if (false) {
              throw (ItemEmptyException) null;
          }
          subject="["+LocalizedMessages.getString("ShareDialog.Lanladex")+']'+' '+ElementFacade.getAccountSettings().getDisplayName() + ": " + share.getModel().getSelection().getDisplayName(false); 
        } catch (ItemEmptyException iee) {
          // Same subject without the account display name.
          subject="["+LocalizedMessages.getString("ShareDialog.Lanladex")+']'+' '+share.getModel().getSelection().getDisplayName(false); 
        }
        AppContext.getIdentity().sendEmail(emailId,emails,subject,msg);
        // Recipients are only saved after the email has been sent.
        ClientSession2.getSearchResultsRoot().getDialogSettings().setLastRecipients(recipients.getText());
        ClientSession2.getSearchResultsRoot().saveChanges();
        // signal result
        FacadeApplication.getMainWindow().showMessage(LocalizedMessages.getString("SendEmailPane.Email"),LocalizedMessages.getString("SendEmailPane.Email.Msg",new Object[] {Integer.valueOf(emails.length)})); 
      } catch (ConnectionException e) {
        // Connection, empty-item, bad-address and serialization errors all become the same
        // feedback message naming the recipients.
        throw new FeedbackException(LocalizedMessages.getString("SendEmailPane.Error",recipients.getText()),e);
      } catch (ItemEmptyException e) {
        throw new FeedbackException(LocalizedMessages.getString("SendEmailPane.Error",recipients.getText()),e);
      } catch (InvalidEmailAddressException e) {
        throw new FeedbackException(LocalizedMessages.getString("SendEmailPane.Error",recipients.getText()),e);
      } catch (SerializableException e) {
        throw new FeedbackException(LocalizedMessages.getString("SendEmailPane.Error",recipients.getText()),e);
      } finally {
        // The status dialog closes whether the send worked or failed.
        uploadDialog.close();
      }
    } catch (InterruptedException ie) {
      // Sets the thread's interrupt flag again instead of swallowing it.
      Thread.currentThread().interrupt();
    } catch (TaskAbortedException e) {
      // do nothing
    } catch (FeedbackException e) {
      new FeedbackDialog(shell,e).open();
    } finally {
    	// The dialog closes after success, abort or error alike.
    	getShell().close();
    }
  }

  /**
   * Both callers pass the account display name as email. With message "Hi", the result is "Hi",
   * CRLF, the link, CRLF, an empty line, the name, CRLF, an empty line, the "-- " signature line,
   * then the advertising text followed by a colon and the fixed site link.
   */
  public String buildMessage(String email, String link) {
    String ret="";
    String msg=message.getText();
    ret+=msg;
    ret+="\r\n";
    ret+=link;
    ret+="\r\n";
    ret+="\r\n";
    ret+=email;
    ret+="\r\n";
    ret+="\r\n-- \r\n";
    ret+=LocalizedMessages.getString("ShareDialog.LanladexAd");
    ret+=": ";
    ret+="http://cloudname.example";
    return ret;
  }
}
