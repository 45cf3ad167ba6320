package com.lanladex.obfuscated;

public final class ByteArrays {

   private ByteArrays() {
      //unused constructor
   }

   /**
    * Checks if two byte arrays are equal.
    * 
    * @param a
    * @param b
    * @return true, if the arrays are equal and false otherwise
    */
   public static boolean areEqual(byte[] a, byte[] b) {
      if (a == b)
         return true;
      // Two nulls were already accepted as equal by the reference check above, so only one null
      // gives false.
      if (a == null || b == null)
         return false;
      if (a.length != b.length)
         return false;
      for (int i = 0; i != a.length; i++) {
         if (a[i] != b[i])
            return false;
      }
      return true;
   }

   /**
    * Computes a hash code from the contents of a byte array.
    * @param data
    * @return a hashcode
    */
  public static int hashCode(byte[] data) {
      if (data == null) {
          return 0;
      }
      // The length seeds the hash, so an empty array gives 1 while null gives 0. Bytes are mixed
      // from the last to the first.
      int i = data.length;
      int hashCode = i + 1;
      while (--i >= 0) {
          hashCode *= 257;
          hashCode ^= data[i];
      }

      return hashCode;
  }

}
