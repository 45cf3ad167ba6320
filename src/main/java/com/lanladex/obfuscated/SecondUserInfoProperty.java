/*
 * A text field in the user info editor that shows the user's creation time, formatted by
 * ByteFormat as a date or time.
 */
package com.lanladex.obfuscated;

class SecondUserInfoProperty
  extends TextValueEditor
{
  SecondUserInfoProperty(UserInfoEditorDialog dialog, String label, int index)
  {
    super(dialog, label, index);
  }
  
  @Override
  protected String extractValue(UserContainer userContainer) {
    return ByteFormat.formatDateOrTimeDefault(userContainer.getCreationTime());
  }
}
