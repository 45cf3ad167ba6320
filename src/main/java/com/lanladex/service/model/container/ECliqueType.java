/*
 * Two kinds of clique content, FILES and REQUESTS.
 */
package com.lanladex.service.model.container;

public enum ECliqueType{
	FILES,  REQUESTS
}
