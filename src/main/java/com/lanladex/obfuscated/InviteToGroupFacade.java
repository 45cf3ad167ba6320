/*
 * Dialog model for sending a group action to a list of contacts. The constructor joins the
 * invitees' display names for the header and the feedback text. invite() first asks for an age
 * confirmation when the group is owned by the current user, then calls removeMember on the group
 * for each invitee with one shared countdown. It waits on that countdown and shows a singular or
 * plural success message.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class InviteToGroupFacade extends AbstractDialog {
	/**
	 * Replaced in the constructor by the group's name or default, so this localized default is
	 * only seen before construction finishes.
	 */
	private String groupName = LocalizedMessages.getString("InviteToGroupDialogFacade.0"); //$NON-NLS-1$

	/**
	 * Set only by createImage, so createImage must run before disposeImages.
	 */
	private CountedImage imageHandle;

	private ArrayList invitees;

	private GroupItem group = null;
	
	private String displayNames;
		// true when exactly one invitee was given
	private boolean singular;

	public InviteToGroupFacade(GroupItem group, ArrayList invitees) {
		super(new FeedbackModel(LocalizedMessages.getString("InviteToGroupDialogFacade.2"), LocalizedMessages.getString("InviteToGroupDialogFacade.3"))); //$NON-NLS-1$	//$NON-NLS-2$
		this.groupName = group.getNameOrDefault();
		this.group = group;
		this.invitees = invitees;
		// Names are joined with ", ". For two invitees Ann and Bo, this gives "Ann, Bo" and
		// singular false. An empty list leaves displayNames null and singular false.
		for (Iterator i = invitees.iterator(); i.hasNext();)
	      {
	         UserContainer friendItem = (UserContainer) i.next();
	         if (this.displayNames == null){
	        	 this.displayNames = friendItem.getDisplayName();
	        	 singular = true;
	         }
	         else{
	        	 this.displayNames += ", " + friendItem.getDisplayName(); //$NON-NLS-1$
	        	 singular = false;
	         }
	      }
	}
	
	public void disposeImages() {
		super.disposeImages();
		imageHandle.dispose(); 
	}

	public DialogDescription getHeader() {
		return new DialogDescription(getGroupName(), LocalizedMessages.getString("InviteToGroupDialogFacade.addusers", this.displayNames)+"\n"+LocalizedMessages.getString("InviteToGroupDialogFacade.TextLimitation")); 
	}
	
	public String getTitle() {
		return LocalizedMessages.getString("InviteToGroupDialogFacade.title", getGroupName()); //$NON-NLS-1$
	}

	public String getGroupName() {
		return this.groupName;
	}
	
	public String getDisplayNames() {
		return this.displayNames;
	}
	
	public boolean isSingular() {
		return this.singular;
	}

	public String getSubtitle() {
		return ""; //$NON-NLS-1$
	}

	public Image createImage() {
		imageHandle = IconProvider.getIconSafe(group).createHandle();
		return imageHandle.getImage();
	}


	public void invite(Shell parent, String message) throws FeedbackException, InterruptedException  {
	   
      try {
         // isElementOwnedByMe throws ItemEmptyException undeclared; this lets it be caught
         if (false) {
         	throw (ItemEmptyException) null;
         }
        
         // The confirmation is shown only for a group owned by the current user, parented on the
         // listener's control when a listener exists. Declining throws TaskAbortedException, which
         // this method does not catch.
         if ((group.isElementOwnedByMe()) && (! FacadeApplication.getMainWindow().confirm(getListener()!=null?((ViewLifecycle)getListener()).getControl():null, 
               LocalizedMessages.getString("Group.agecheck.title"), LocalizedMessages.getString("Group.agecheck.msg2"))))
            throw new TaskAbortedException();
      
      } catch (ItemEmptyException e) {throw new FeedbackException(e);}
	  	   
		// One countdown, sized to the invitee count, is passed to every removeMember call. A
		// failure throws a FeedbackException naming that invitee, so later invitees are skipped
		// and await is never reached.
		FeedbackCountDown cd = new FeedbackCountDown(invitees.size());
		for (Iterator i = invitees.iterator(); i.hasNext();) {
			UserContainer friendItem = (UserContainer) i.next();
			try {
				group.removeMember(cd, friendItem.getKey(), message);
			} catch (ItemEmptyException e) {
				throw new FeedbackException(LocalizedMessages.getString("Error.InviteToGroupDialogFacade.16", friendItem.getNameOrDefault()), e);			//$NON-NLS-1$
			}
		}
		cd.await();
		String invitationMsg;
		if(isSingular()){
			invitationMsg = LocalizedMessages.getString("InviteToGroupDialog.InvitationFeedback.singular", getDisplayNames(), getGroupName());
		}
		else{
			invitationMsg = LocalizedMessages.getString("InviteToGroupDialog.InvitationFeedback.plural", getDisplayNames(), getGroupName());
		}
		// Feedback is shown on the parent of the given shell, not on the shell itself.
		showSuccess(parent.getParent(), invitationMsg); 
	}

}
