/*
 * Backs the create-account dialog: it supplies the localized title, header and terms text, passes
 * the terms and privacy URLs to the icon cache's loadImage, and builds and sends the account
 * request. A key pair generator is made with the dialog, and its key pair goes with the request
 * when createAccount submits it to the search engine. The promo code given at construction decides
 * whether the promo field may be edited.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.domain.identity.users.contact.InvalidEmailAddressException;

public class CreateAccountFacade extends AbstractDialog {

    private final String initialPromoCode;

    private DialogDescription header;

	private final KeyPairGeneratorThread identityHolder;

    public CreateAccountFacade(String promoCode) {
        // The confirm button reads Create Account, next to the common cancel label and the account
        // icon.
        super(new FeedbackModel(LocalizedMessages.getString("CreateNewAccountFacade.Button.CreateAccount"),DialogMessages.getCancel(),ButtonImages.getAccountIcon()) ); //$NON-NLS-1$
        // A null promo code becomes the empty string so getInitialPromoCode never returns null.
        this.initialPromoCode = (promoCode == null) ? "": promoCode; //$NON-NLS-1$
        identityHolder = new KeyPairGeneratorThread();
    }

	@Override
	public DialogDescription getHeader() {
		// Built on the first call and cached, so getHeaderSubtitle is read only then and later
		// changes to it are not seen.
		if (header==null){
			String headerText = LocalizedMessages.getString("CreateNewAccountFacade.HeaderTitle"); //$NON-NLS-1$
			String headerSubTitle = getHeaderSubtitle();
			header =new DialogDescription(headerText,headerSubTitle);
		}
		return header;
    }

    public String getHeaderSubtitle () {
        return LocalizedMessages.getString("CreateNewAccountFacade.HeaderSubtitle"); //$NON-NLS-1$
    }

    @Override
    public String getTitle () {
        return LocalizedMessages.getString("CreateNewAccountFacade.Title"); //$NON-NLS-1$
    }

    public void openFirstLink () {
    	// Unlike openSecondLink, this passes an extra false argument to loadImage.
    	FacadeApplication.getService(IconCache.class).loadImage(FacadeApplication.getDisplay(),ButtonImages.getTermsUrl(),false);
    }

    public void openSecondLink () {
    	FacadeApplication.getService(IconCache.class).loadImage(FacadeApplication.getDisplay(),ButtonImages.getPrivacyUrl());
    }

    public String getTermsText () {
    	// The terms URL is wrapped in an external link tag and put into the link phrase, which is
    	// marked as external; the result is then inserted into the full terms sentence.
    	String link = LocalizedMessages.markExternalLinks(
    			LocalizedMessages.getString("NewAccountPageC.terms.link", //$NON-NLS-1$ //$NON-NLS-1$
    			LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL,ButtonImages.getTermsUrl())));
        return LocalizedMessages.getString("NewAccountPageC.terms.text", link ); //$NON-NLS-1$ //$NON-NLS-1$
    }

    

    public String getInitialPromoCode() {
        return this.initialPromoCode;
    }
    
    /**
     * True when the dialog was opened with no promo code or a null one; a given one stays fixed.
     */
    public boolean isPromoCodeEditable() {
    	return getInitialPromoCode().equals("");
    }

    public void createAccount(String password, String clientName, String userName, String email, String firstName, String lastName) throws FeedbackException, InterruptedException {

    	try {
			AccountRequest.nonEmptyArgument(password,clientName);
			
			UserName2 name = new UserName2(userName);
            // The root key is made before the email is checked, so an invalid email fails after a
            // key was already created.
            ElementKey rootkey = AppContext.getSession().getKeyFactory().createKey((byte) 11);
            // The language settings flags go into the request as its location byte.
            byte location = SettingsHolder.getInstance().getConfig().getLanguageSettings().getFlags();
			EmailIdentity email2 = new EmailIdentity(email,true);		
			Message301 request = new Message301(new UserName(name.getName(), true), email2, rootkey, location);		 
			ClientSession2.getSearchEngine().createAccount(this.identityHolder.getKeyPair(), request, null,password,firstName,lastName);
		} catch (InvalidFileNameException e) {
			throw new FeedbackException(e, false);
		} catch (InvalidEmailAddressException e) {
			throw new FeedbackException(LocalizedMessages.getString("Error.Formatter.EmailAddress", email),e, false); //$NON-NLS-1$
		}  
        
    }

}
