/*
 * Named item for the createNewUser call, keeping the TabRegistry it belongs to.
 */
package com.lanladex.obfuscated;

final class CreateNewUserRequest extends NamedItem {

    final TabRegistry service;

    CreateNewUserRequest(TabRegistry service) {
        super("createNewUser");
        this.service = service;
    }

}
