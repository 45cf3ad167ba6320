/*
 * Completes the inherited future without a value whenever onChanged is called.
 */
package com.lanladex.obfuscated;

public class RefreshableView2 extends FutureResult
      implements ChangeListener3
{

   public void onChanged()
   {

      super.completeEmpty();
   }

}
