/*
 * Text field editing a container's user name. It reads the current name, checks trimmed input by
 * building a UserName2 from it, and writes the result back, with empty text meaning no name.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;

class FileNameEditor extends TextValueEditor {

  final UserInfoEditorDialog owner;

  FileNameEditor(UserInfoEditorDialog owner, String labelText, int style) {
    super(owner, labelText, style);
    this.owner = owner;
  }

  protected String extractValue(UserContainer source) {
    UserName2 currentFileName = source.getUserName();
    return currentFileName != null ? currentFileName.getName() : null;
  }

  /**
   * fileName must be non-null, because trim is called on it.
   */
  protected String filterValue(String fileName) throws FeedbackException {
    fileName = fileName.trim();
    // Empty input skips the check and passes through as empty. Other text is only validated here,
    // and the built object is discarded.
    if(!"".equals(fileName)) {
      toFileName(fileName);
    }
    return fileName;
  }

  protected void writeValue(String value, UserContainer field) throws FeedbackException {
    UserName2 fileName2 = null;
    // An empty value passes null to createFriendLink.
    if(!"".equals(value)) {
      fileName2 = toFileName(value);
    }
    field.createFriendLink(fileName2);
  }

  private UserName2 toFileName(String fileName) throws FeedbackException {
    try {
      return new UserName2(fileName);
    } catch (InvalidFileNameException e1) {
      // Rewraps the invalid-name error as a FeedbackException whose message carries the rejected
      // text.
      throw new FeedbackException(LocalizedMessages.getString("Error.EditableNameFacade.SaveName", fileName), e1, false);
    }
  }

}
