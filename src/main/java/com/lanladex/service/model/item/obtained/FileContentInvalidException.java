/*
 * A marker IOException with no fields and only the default constructor.
 */
package com.lanladex.service.model.item.obtained;

import java.io.IOException;

@SuppressWarnings("serial")
public class FileContentInvalidException extends IOException{

}
