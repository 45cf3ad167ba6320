/*
 * Accepts only directories whose lower-cased name contains "prog", so "Program Files" passes;
 * plain files are rejected without looking at the name.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.FileFilter;

class ProgramDirectoryFilter implements FileFilter {

   final FileSystemHolder owner;


   ProgramDirectoryFilter(FileSystemHolder holder) {
      this.owner = holder;
   }

   public boolean accept(File pathname) {
      return pathname.isDirectory()?pathname.getName().toLowerCase().contains("prog"):false;
   }
}
