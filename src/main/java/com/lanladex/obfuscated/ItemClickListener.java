/*
 * Opens a message window for the controller's model when a mouse press lands inside column 5 of
 * the first row of the add-friend dialog's user table.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ItemClickListener extends MouseAdapter {

                final AddFriendDialog owner;

                ItemClickListener(AddFriendDialog dialog) {
                    super();
                    owner = dialog;
                }

                @Override
                public void mouseDown(MouseEvent event) {
                    // The row count is checked first, so getItems()[0] is never read on an empty
                    // table, and only the first row's cell is hit-tested.
                    if (owner.userTable.getItemCount() > 0
                            && owner.userTable.getItems()[0].getBounds(5).contains(event.x, event.y)) {
                        try {
                            // show throws InterruptedException undeclared; this lets it be caught
                            if (false) {
                                throw (InterruptedException) null;
                            }
                            // If show is interrupted, the exception is swallowed and the click
                            // simply does nothing more.
                            new MessageWindow(owner.getController().getModel()).show(true);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
