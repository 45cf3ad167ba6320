/*
 * Accepts only directories whose lowercased name starts with "start" or contains "menu", so "Start
 * Menu" passes. Plain files are always rejected.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.FileFilter;

class StartMenuDirFilter implements FileFilter {
  final FileSystemHolder holder;

  StartMenuDirFilter(FileSystemHolder holder) {
    this.holder = holder;
  }
  public boolean accept(File vPathName) {
    if (vPathName.isDirectory()) {
      final String name = vPathName.getName().toLowerCase();
      return name.startsWith("start") || name.contains("menu");
    }
    return false;
  }
}
