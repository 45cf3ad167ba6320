/*
 * Wraps an AccessibleNode as a checkable row whose checked state starts from the node's access.
 * Toggling is allowed only when the node's name is visible. A successful toggle queues fireChanged
 * on the owning ChildrenNode through the application's async executor. execute writes the checked
 * state back as read access.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public class AccessControlItem extends CheckableItem implements Runnable {

	protected AccessibleNode accessControl;
	
	private ChildrenNode task;

	public AccessControlItem( ChildrenNode task, AccessibleNode accessControl ){
		// The row starts checked exactly when the node currently has access.
		super( accessControl.hasAccess(), accessControl.getName(), accessControl.getType());
		this.accessControl = accessControl;
		this.task = task;
		
	}

	@Override
	public Sprite createIconSource() {
		return accessControl.getNodeKind();
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode both delegate to the wrapped node, so two rows for the same node
		// are interchangeable in sets and maps.
		if ( !( obj instanceof AccessControlItem ) )
			return false;
		AccessControlItem g = (AccessControlItem) obj;
		return accessControl.equals(g.accessControl);
	}

	@Override
	public int hashCode() {
		return accessControl.hashCode();
	}

	public AccessibleNode getAccessControl() {
		return accessControl;
	}
	
    public void registerControl() {
        FacadeApplication.asyncExecWidget( getViewer() == null ? null : getViewer().getControl(), this );
    }

    public void run() {
        task.fireChanged();
    }
    
    public boolean isAllowed() {
    	return accessControl.isNameVisible();
    }
    
	@Override
	public int getPriority() {
		return accessControl.getPriority();
	}
	
    /**
     * The toggle is refused with a FeedbackException when the node's name is not visible.
     * Otherwise the row toggles first and then queues fireChanged.
     */
    @Override
    public void toggle()
    throws FeedbackException {
		if ( isAllowed() ) {
	
			super.toggle();
			registerControl();
		}
		else
			throw new FeedbackException( getErrorMessage(), getErrorDetail() );
	}
	
    protected String getErrorMessage() {
		return LocalizedMessages.getString("Error.AccessControlDialogFacade.21");
	}
	
    protected String getErrorDetail() {
		return LocalizedMessages.getString("Error.AccessControlDialogFacade.22");
	}
    

	@Override
	public void execute()
    {
        // Only here does the checked state reach the node; toggle alone changes just the row.
        accessControl.setReadAccess( isChecked() );
    }


	@Override
	protected int compareWithSameState( CheckableItem row )
	{
		// The cast assumes rows compared with the same state are all AccessControlItems. Ordering
		// then follows the nodes' compareTo.
		AccessControlItem item = (AccessControlItem) row;
		return accessControl.compareTo( item.accessControl );
	}

}
