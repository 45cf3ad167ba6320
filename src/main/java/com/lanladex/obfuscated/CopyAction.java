package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

public class CopyAction extends AbstractCopyAction {

    public ActionItem initFacade( final MainWindow facade, final ActionContext f ) {
        return super.initWithName( facade, ActionFactory2.EDIT_COPY_LINK, f );
    }

    /**
     * <p>
     * Only allow a selection that has selected items.
     * </p>
     * 
     * @return whether the current selection is allowed.
     */
    protected boolean isSelectionAllowed() {
        return getSelection().getSelectedItems() != null;
    }

    /**
     * Copies a single folder as both a link item and, when it can be loaded, its location URL as
     * text.
     */
    protected void onEmptySelection( ContextItem selection )
            throws ItemEmptyException {
        WrappedItem item = new WrappedItem( selection );
        ArrayList transferTypes = new ArrayList();
        ArrayList transferData = new ArrayList();
        addItemToClipboard( item, transferTypes, transferData );
        if ( transferTypes.size() > 0 ) {
            Transfer[] transfer = ( Transfer[] ) transferTypes.toArray( new Transfer[transferTypes.size()] );
            Object[] data = transferData.toArray( new Object[transferData.size()] );
            // The clipboard holds native resources, so it is disposed right after setContents.
            Clipboard board = new Clipboard( getDisplay() );
            board.setContents( data, transfer );
            board.dispose();
        }
    }

    private void addItemToClipboard( AbstractItem2 item, ArrayList transferTypes,
            ArrayList transferData ) throws ItemEmptyException {
        // Both transfer types are added before the data is loaded. If the load is interrupted the
        // data list ends up one entry shorter than the types list.
        transferTypes.add( LanladexLinkTransfer.getInstance() );
        transferTypes.add( TextTransfer.getInstance() );

        transferData.add( new AbstractItem2[] { LanladexLinkTransfer.asLinkItem( item ) } );
        try {
            // loadItem throws InterruptedException undeclared; this lets it be caught
            if (false) {
                throw (InterruptedException) null;
            }
            String path = item.loadItem().getLocationUrl( true );
            transferData.add( path );
        }
        catch ( InterruptedException exc ) {
            // Restore the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    protected void collectTransfers( ViewFileItem[] items, ArrayList transferTypes,
            ArrayList transferData ) throws ItemEmptyException {
        transferTypes.add( LanladexLinkTransfer.getInstance() );
        transferTypes.add( TextTransfer.getInstance() );
        transferData.add( LanladexLinkTransfer.toTransferData( items ) );
        transferData.add( buildCopyText( items ) );
    }

    protected boolean isCopyable( ViewFileItem item ) {
        return item.canUnshare();
    }

    /**
     * <p>
     * Assemble the location URLs of the items into a String,
     * separated by CRLF line breaks.
     * </p>
     * 
     * @param items
     *            the items whose locations to concatenate.
     * @return a String consisting of the locations of the items.
     * @throws ItemEmptyException
     */
    public static String buildCopyText( ViewFileItem[] items )
            throws ItemEmptyException {
        // Repeated string concatenation costs quadratic time in the number of items. Zero items
        // give "".
        String transfer = "";
        for ( int i = 0; i < items.length; ++i ) {
            // The separator goes before every entry except the first: a, b gives "a\r\nb". An
            // empty first URL also suppresses the next separator.
            transfer += ( transfer.length() == 0 ? "" : "\r\n" );
            transfer += items[ i ].getEntry().getLocationUrl( true );
        }
        return transfer;
    }

    /**
     * Hidden both for an empty selection and when the item cannot be resolved.
     */
    protected boolean checkVisible() {
        try {
            // checkEnabled throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            if ( getSelection().isEmpty() ) {
                return false;
            }
            return checkEnabled();
        }
        catch ( ItemEmptyException e ) {
            return false;
        }
    }

    protected boolean isBusy() {
        return false;
    }

}
