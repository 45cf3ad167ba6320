package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Controller of the add-friend dialog: holds the user the request goes to, hands the dialog its
 * images and sends the request with the message the user typed.
 */
public class AddFriendController extends AbstractDialog {

	private final MainWindow mainFacade;

	private final UserContainer user;

	/** Images loaded for the dialog; released in disposeImages. */
	private final ArrayList<CountedImage> images = new ArrayList<CountedImage>();

	/** Shows a failed request; created with the dialog's shell when the request is sent. */
	Account errorHandler;

	public AddFriendController(MainWindow mainFacade, UserContainer user) {
		this.mainFacade = mainFacade;
		this.user = user;
	}

	public MainWindow getMainFacade() {
		return mainFacade;
	}

	public UserContainer getUser() {
		return user;
	}

	/** The user whose page the info column opens. */
	public ContextItem getModel() {
		return user;
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("AddFriendDialogFacade.Title"); //$NON-NLS-1$
	}

	@Override
	public DialogDescription getHeader() {
		return new DialogDescription(LocalizedMessages.getString("AddFriendDialogFacade.Header", user.getDisplayName())); //$NON-NLS-1$
	}

	public String getInitialMessage() {
		return LocalizedMessages.getString("AddFriendDialogFacade.InitialMessage"); //$NON-NLS-1$
	}

	public Image getUserIcon() {
		return load(IconProvider.getIcon(user));
	}

	public Image getSmileyImage() {
		return load(IconProvider.getElementIcon(user, true));
	}

	public Image getCountryImage(String countryCode) {
		return countryCode == null ? null : load(IconProvider.getCountryFlag(countryCode));
	}

	public Image getGenderImage(int gender) {
		return load(IconProvider.getUserInfoIcon(gender));
	}

	public Image getUserInfoImage() {
		return load(IconProvider.getInformationIcon());
	}

	private Image load(Sprite sprite) {
		if (sprite == null) {
			return null;
		}
		CountedImage image = sprite.load();
		images.add(image);
		return image.getImage();
	}

	@Override
	public void disposeImages() {
		super.disposeImages();
		for (CountedImage image : images) {
			image.dispose();
		}
		images.clear();
	}

	/**
	 * Sends the friend request with the given message; the outcome is shown on the dialog's shell
	 * once the request has been answered.
	 */
	public void submitRequest(String message) throws FeedbackException {
		Shell shell = getListener().getControl().getShell();
		errorHandler = new FeedbackReporter(shell);
		try {
			user.postComment(new AddFriendCallback(this, shell, user.getDisplayName(), user.getDisplayName(true)), message);
		} catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		}
	}
}
