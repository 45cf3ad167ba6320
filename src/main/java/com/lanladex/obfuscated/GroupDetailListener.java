/*
 * Adjusts event.detail for table item events. Group rows, whose item data "isGroup" is
 * Boolean.TRUE, lose the bits 16 and 8. Other rows lose only bit 16, and only in the NAME, UPLOAD
 * and DOWNLOAD columns.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class GroupDetailListener
    implements Listener
{

    final DetailsView columns;

    GroupDetailListener(DetailsView detailsView)
    {
        columns = detailsView;
    }

    public void handleEvent(Event event)
    {
        if(Boolean.TRUE.equals(event.item.getData("isGroup")))
        {
            // -17 is ~16 and -9 is ~8, so each line clears one bit and keeps the others.
            event.detail &= -17;
            event.detail &= -9;
        } else
        {
            // event.index is the column; propertyAt gives the EProperty shown in it.
            EProperty column = columns.propertyAt(event.index);
            if(column == EProperty.NAME || column == EProperty.UPLOAD || column == EProperty.DOWNLOAD)
                event.detail &= -17;
        }
    }
}
