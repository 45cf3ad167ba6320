package com.lanladex.obfuscated;

/**
 * A feedback model that is enabled only while the owning IconCreator's scaler field is non-null,
 * checked again on each call.
 */
class IconPresenter extends FeedbackModel
{
  IconPresenter(IconCreator iconCreator)
  {
    this.owner = iconCreator;
  }

  final IconCreator owner;

  @Override
  public boolean isEnabled()
  {
    if (this.owner.scaler != null) {
      return true;
    }
    return false;
  }
}
