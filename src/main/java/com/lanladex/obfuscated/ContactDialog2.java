/*
 * A dialog for entering or editing a contact identity, with two modes chosen by the controller's
 * isPrimary(). In primary mode it shows the current value's description, image and an ID field
 * seeded with its prefix. Otherwise a read-only combo lists known identities plus a final "Others"
 * entry, and choosing "Others" swaps the ID field for name and link fields. The constructor body
 * touches indirectMessagesButton and contactCombo right after super(...), so the widgets built by
 * populateContent must already exist by then. On completion, waitForCompletion checks the entered
 * text, writes it into the controller, stores the favorite flag for email identities and commits
 * with the chosen visibility.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.identity.users.contact.InvalidEmailAddressException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ContactDialog2 extends ShellWindow {

   /**
    * Holds the name and link fields; it is shown only while the "Others" combo entry is selected
    * in non-primary mode.
    */
   private Composite nameLinkGroup;
   private Label thumbnailLabel;
   /**
    * Created only in non-primary mode and null in primary mode, so loadContacts, selectContact and
    * the combo branch of refreshPreview must run only in non-primary mode.
    */
   private Combo contactCombo;
   Button indirectMessagesButton;
   private Button anyoneButton;
   private Button anyFriend;
   private Text idText;
   private Text nameText;
   private Text linkText;
   /**
    * Combo index i below size() maps to knownContacts.get(i); index size() is the trailing
    * "Others" entry.
    */
   private ArrayList knownContacts;
   
   
    /**
     * Reached through the AbstractDialog overload below, and keeps the shell from shrinking below
     * 400 by 280.
     */
    protected Shell createShell(Shell parent, ContactDialog control, int modal) {
        Shell shell = super.createShell(parent, control, modal);
        shell.setMinimumSize(400, 280);
        return shell;
    }

         /**
          * In primary mode, the indirect-messages checkbox is shown or hidden for the current
          * value, and for an EmailIdentity its selection is loaded from the account's favorite
          * flag; an ItemEmptyException is wrapped so callers see only FeedbackException. In
          * non-primary mode, loadContacts fills the combo and selects an entry, then visibility
          * and preview are updated for the resulting value.
          */
         public ContactDialog2(Shell parent, ContactDialog contact) throws FeedbackException {
            super(parent, contact);        
            
            if (contact.isPrimary()) {               
               updateIndirectVisibility(contact.getValue());
               if (contact.getValue() instanceof EmailIdentity) {
                  try {
                     indirectMessagesButton.setSelection(ElementFacade.getAccountSettings().isFavorite());
                  } catch (ItemEmptyException e)  {
                     throw new FeedbackException(e);
                  }
               }
            } else {
               loadContacts();
               
               updateIndirectVisibility(contact.getValue());
               refreshPreview();      
            }
         }

   
         /**
          * Does nothing in primary mode. For a known contact it shows the thumbnail with the
          * controller's image and the ID field and hides the name and link group; for "Others" it
          * does the reverse. Example: with three known contacts, combo index 3 is "Others".
          */
         private void refreshPreview() {
            if (!getController().isPrimary()) {
               if (contactCombo.getSelectionIndex() < knownContacts.size()) {
                  thumbnailLabel.setVisible(true);
                  thumbnailLabel.setImage(getController().getImage((Identity)knownContacts.get(contactCombo.getSelectionIndex())));
                  idText.setVisible(true);
                  nameLinkGroup.setVisible(false);
               } else {
                  thumbnailLabel.setVisible(false);
                  idText.setVisible(false);
                  nameLinkGroup.setVisible(true);
               }
            }
         }


         /**
          * Fixes the content area at a preferred size of 560 by 225 and stacks three groups top to
          * bottom: contact, name and link, then visibility.
          */
         protected void buildLayout(Composite parent, ContactDialog contact) {
            parent.setLayout(new GridLayout());
            parent.setLayoutData(new GridData( SWT.FILL, SWT.FILL, true, true));
            
            ((GridData)parent.getLayoutData()).heightHint = 225;
            ((GridData)parent.getLayoutData()).widthHint = 560;
            
            buildContactGroup( parent, contact);
            
            nameLinkGroup = buildNameLinkGroup(parent);

            buildVisibilityGroup(parent);
            
         }

         /**
          * Two columns: the Name and Link labels fill the first row and the text fields the
          * second. The name field has a fixed width of 115, and the link field takes the remaining
          * width. The group starts hidden until refreshPreview reveals it.
          */
         private Composite buildNameLinkGroup(Composite parent) {
            Composite group = new Composite(parent, SWT.NONE);
            group.setLayout(new GridLayout(2, false));
            group.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
            group.setVisible(false);
            
            WidgetFactory.createFormLabel(group,  LocalizedMessages.getString("ContactDialog.Name") + ": ");
            ((GridData)WidgetFactory.createFormLabel(group, LocalizedMessages.getString("ContactDialog.Link") + ": ").getLayoutData()).horizontalIndent = 5;

            nameText = WidgetFactory.createText( group, SWT.BORDER);
            nameText.setLayoutData(new GridData( SWT.BEGINNING, SWT.CENTER, false, true));
            ((GridData)nameText.getLayoutData()).widthHint = 115;
            
            linkText = WidgetFactory.createText( group, SWT.BORDER);
            linkText.setLayoutData(new GridData( SWT.FILL, SWT.CENTER, true, false));
            ((GridData)linkText.getLayoutData()).horizontalIndent = 5;

            return group;
         }
   
        /**
         * Skips every loaded identity whose type the controller already has, and remembers the
         * index of the last kept identity with getType() == 3. Example: loadAll returns A, B, C
         * and the controller has B's type, so the items are A, C, Others; if C has type 3, index 1
         * is selected, otherwise index 2 ("Others"). selectContact then pushes that choice into
         * the controller.
         */
        public void loadContacts() {
           ArrayList knownContactsIds = Identity.loadAll();
           knownContacts = new ArrayList(knownContactsIds.size());
           int reference = -1;
           for (Iterator it = knownContactsIds.iterator(); it.hasNext();) {
              Identity identity = (Identity)it.next();
              if (!getController().hasType(identity)) {
                 knownContacts.add(identity);
                 if (identity.getType() == 3) {
                    reference = knownContacts.indexOf(identity);
                 }
              }
           }
           String contacts[] = new String[knownContacts.size()+1];
           for (int i = 0; i < knownContacts.size(); i++) {
              contacts[i] = ((Identity)knownContacts.get(i)).getDescription();
           }
           contacts[knownContacts.size()] = LocalizedMessages.getString("ContactDialog.Others");
           contactCombo.setItems(contacts);
           contactCombo.select(reference==-1?knownContacts.size():reference);
           selectContact();
        }
   
   
         /**
          * Lays out four columns. Primary mode shows the escaped description as a bold label, a
          * thumbnail of the current value with a MouseDownHandler, and an ID field seeded with the
          * value's prefix. Non-primary mode shows a combo 100 wide listing 11 items at a time with
          * an ActionSelectionListener, a 16 by 16 thumbnail with an ImageClickListener, and an
          * empty ID field.
          */
         private Composite buildContactGroup(Composite parent, ContactDialog contact) {
      Composite group = new Composite(parent, SWT.NONE);
       group.setLayout(new GridLayout(4, false));
         group.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
         
         if (getController().isPrimary()) {
            WidgetFactory.createEmphasisLabel(group, WidgetFactory.escapeMnemonic(getController().getValue().getDescription()) + ": ", true);
            
            thumbnailLabel = WidgetFactory.createPlainLabel(group, SWT.NONE);
            thumbnailLabel.setImage(contact.getImage(contact.getValue()));
            thumbnailLabel.addMouseListener((new MouseDownHandler(this, contact)));
            
            idText = WidgetFactory.createText( group, SWT.BORDER);
            idText.setLayoutData(new GridData( SWT.FILL, SWT.CENTER, true, false));
            idText.setText(getController().getValue().getPrefix());
            
         } else {

            contactCombo = WidgetFactory.createCombo(group, SWT.READ_ONLY);
            contactCombo.setLayoutData(new GridData( SWT.BEGINNING, SWT.CENTER, false, false));
            ((GridData)contactCombo.getLayoutData()).widthHint = 100;
            contactCombo.setVisibleItemCount(11);
            contactCombo.addSelectionListener(new ActionSelectionListener(this));
            
            thumbnailLabel = WidgetFactory.createPlainLabel(group, SWT.NONE);
            thumbnailLabel.addMouseListener(new ImageClickListener(this, contact));
            thumbnailLabel.setLayoutData(new GridData(16, 16));
            
            idText = WidgetFactory.createText( group, SWT.BORDER);
            idText.setLayoutData(new GridData( SWT.FILL, SWT.CENTER, true, false));
         }
         
         // Both branches assign thumbnailLabel, so the hand cursor is set in either mode.
         thumbnailLabel.setCursor(thumbnailLabel.getDisplay().getSystemCursor(SWT.CURSOR_HAND));

         return group;
      
      }
       
   

         /**
          * The two radio buttons share one parent, so SWT lets only one be selected. Primary mode
          * mirrors the controller's isPublic(), while a new contact defaults to Anyone. The
          * checkbox gets its own selection listener.
          */
         private Composite buildVisibilityGroup(Composite parent) {
      Composite group = new Composite(parent, SWT.NONE);
         group.setLayout(new GridLayout());
            group.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
            
         WidgetFactory.createEmphasisLabel( group,  LocalizedMessages.getString("ContactDialog.Visibility") + ":",true);
          anyoneButton = WidgetFactory.createNamedButton(group, LocalizedMessages.getString("ContactDialog.Anyone"), SWT.RADIO);
          anyFriend = WidgetFactory.createNamedButton(group, LocalizedMessages.getString("ContactDialog.FriendsOnly"), SWT.RADIO);
          indirectMessagesButton = WidgetFactory.createNamedButton(group, LocalizedMessages.getString("ContactDialog.AllowedIndirectMessages"), SWT.CHECK);
         indirectMessagesButton.addSelectionListener(new ContactDialogSelectionListener(this));
          
         if (getController().isPrimary() ) {
        anyoneButton.setSelection(getController().isPublic());
            anyFriend.setSelection(!getController().isPublic());
          } else {
             anyoneButton.setSelection(true);
             anyFriend.setSelection(false);
          }
         return group;
      }
   
   /**
    * Must be called after loadContacts has filled knownContacts. A known contact becomes the
    * controller's value and seeds the ID field with its suffix. "Others" gets a fresh
    * NamedUrlIdentity with empty strings, built from the controller's current values. The link
    * field is seeded with the suffix in both cases, which is why waitForCompletion treats an
    * unchanged suffix as empty.
    */
   void selectContact() {
      int index = contactCombo.getSelectionIndex();
      
      Identity value;
      if (index < knownContacts.size()) {
         value = (Identity)knownContacts.get(index);
         idText.setText(value.getSuffix());
      } else {
         value = new NamedUrlIdentity("", "", Identity.fromValues(getController().getValues()));
      }
      

      getController().setValue(value);
      linkText.setText(value.getSuffix());
      
      refreshPreview();
      
      updateIndirectVisibility(value);
      // Needed because refreshPreview and updateIndirectVisibility change which widgets are
      // visible.
      getContentComposite().layout();
   }
   
   /**
    * Shows the prefix in the ID field, or the suffix when the prefix is empty. Example: prefix ""
    * and suffix "abc" gives "abc".
    */
   @Override
   public void refreshContent() {
      
      Identity value = getController().getValue();
      idText.setText(value.getPrefix().length() == 0?value.getSuffix():value.getPrefix());
      refreshPreview();
   }
   @Override
   public ContactDialog getController() {
      return (ContactDialog) super.getController();
   }
   
   private void updateIndirectVisibility(Identity value) {
      if (value.supportsIndirectMessages()) {
         indirectMessagesButton.setVisible(true);
      } else {
         indirectMessagesButton.setVisible(false);
      }
   }
   
   /**
    * Releases the controller after the superclass has handled the dispose.
    */
   public void widgetDisposed(DisposeEvent event) {
      super.widgetDisposed(event);
      getController().dispose();
   }
   
   /**
    * Validates first and commits last, and reports every rejection as a FeedbackException.
    * isPublic is taken from the Anyone radio button before any checks run.
    */
   @Override
   protected void waitForCompletion() throws FeedbackException {
      ContactDialog control = getController();
        
      
      boolean isPublic = anyoneButton.getSelection();
      String text = idText.getText();
      
            //check the entered text against the scheme format
            Identity id = control.getValue();
            
            String scheme = id.getSuffix();
            String address = id.getExtra();
            
            // The entered text must keep whatever surrounds the address inside the scheme. For
            // example, with scheme "x:ADDR/" and address "ADDR", the text must start with "x:" and
            // end with "/". If the address does not occur in the scheme, the check is skipped.
            if(scheme.length() > 0 && address.length() > 0 && scheme.indexOf(address) >= 0) {
                int idx = scheme.indexOf(address);
                String prefix = scheme.substring(0, idx);
                String suffix = scheme.substring(idx + address.length(), scheme.length());
                
                if(!text.startsWith(prefix) || !text.endsWith(suffix)) {
                   throw new FeedbackException(LocalizedMessages.getString("Error.ContactDialog.EnterIDorLinkFormat", scheme, address));
                }
            }
        
            // Writes the fields into the controller before the emptiness checks below, and wraps
            // an InvalidEmailAddressException from setAddress. In primary mode the address always
            // comes from the ID field; a NamedUrlIdentity also gets its own description as its
            // name.
            try {
               if (control.isPrimary()) {
                  if (control.getValue() instanceof NamedUrlIdentity) {
                     control.setName(control.getValue().getDescription());
                     control.setAddress(idText.getText());
                  }
                  control.setAddress(idText.getText());
               } else {
                     if (control.getValue() instanceof NamedUrlIdentity) {
                        control.setName(nameText.getText());
                        control.setAddress(linkText.getText());
                     } else {      
                        control.setAddress(idText.getText());
                     }
               }
            } catch (InvalidEmailAddressException e) {
               throw new FeedbackException(e);
            }
       
      // A field still equal to value.getSuffix(), the text selectContact seeds it with, is
      // rejected like an empty one. Example: with suffix "abc", a link field left as "abc" fails.
      // In primary mode the ID field is always checked, and the suffix comparison applies only to
      // a NamedUrlIdentity.
      Identity value = control.getValue();
         if (control.isPrimary()) {
             if (value instanceof NamedUrlIdentity) {
                if (idText.getText().compareTo("") == 0 || idText.getText().compareTo(value.getSuffix()) == 0)
                   throw new FeedbackException(LocalizedMessages.getString("Error.ContactDialog.EnterIDorLink"));
             } else if (idText.getText().compareTo("") == 0) {
                throw new FeedbackException(LocalizedMessages.getString("Error.ContactDialog.EnterIDorLink"));
             }
         } else {
            if (value instanceof NamedUrlIdentity) {
               if (nameText.getText().compareTo("") == 0)
                  throw new FeedbackException(LocalizedMessages.getString("Error.ContactDialog.EnterName"), false);
               if (linkText.getText().compareTo(value.getSuffix()) == 0 || linkText.getText().compareTo("") == 0)
                  throw new FeedbackException(LocalizedMessages.getString("Error.ContactDialog.EnterIDorLink"), false);
            } else if (idText.getText().compareTo(value.getSuffix()) == 0) {
               throw new FeedbackException(LocalizedMessages.getString("Error.ContactDialog.EnterIDorLink"), false);
            }
         }
      
      // Stores the checkbox into the account's favorite flag, mirroring the read in the
      // constructor, and only for email identities.
      if (value instanceof EmailIdentity) {
         try {
            ElementFacade.getAccountSettings().setFavorite(indirectMessagesButton.getSelection());
         } catch (ItemEmptyException e) {
            throw new FeedbackException(e);
         }
      }
      control.update(value, isPublic);
      
   }

/**
 * Narrows the generic controller with a cast, which throws ClassCastException for anything that is
 * not a ContactDialog.
 */
@Override
protected Shell createShell(Shell parent, AbstractDialog control, int modal) {
   return createShell(parent, (ContactDialog)control, modal);   
}

/**
 * Same cast as above before building the widgets.
 */
@Override
protected void populateContent(Composite parent, AbstractDialog control) {
   buildLayout( parent, (ContactDialog)control);
}
   }
