package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;

import org.eclipse.swt.dnd.TextTransfer;

// The edit menu's copy-link-details entry (MainActionProvider): copies each selected item's name and location URL as text, as CopyAction copies the links.
public class CopyLinkDetailsAction extends CopyAction {

    public ActionItem initFacade( final MainWindow facade, final ActionContext f ) {
        return super.initWithName( facade, LocalizedMessages.getString( "EditCopyLinkDetailsAction.0" ), f );
    }

    protected void collectTransfers( ViewFileItem[] items, ArrayList transferTypes,
            ArrayList transferData ) throws ItemEmptyException {
        // One line with the name and one with the URL per item, CRLF separated like buildCopyText.
        String transfer = "";
        for ( int i = 0; i < items.length; ++i ) {
            transfer += ( transfer.length() == 0 ? "" : "\r\n" );
            transfer += items[ i ].getEntry().getNameOrDefault() + "\r\n" + items[ i ].getEntry().getLocationUrl( true );
        }
        transferTypes.add( TextTransfer.getInstance() );
        transferData.add( transfer );
    }
}
