/*
 * A file filter whose accept method returns true for every path; it keeps a reference to its
 * owning PathProvider.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.FileFilter;

class AcceptAllFileFilter implements FileFilter {

  final PathProvider owner;

    AcceptAllFileFilter(PathProvider pathProvider) {
      this.owner = pathProvider;
    }

    @Override
    public boolean accept(File pathname) {
      return true;
    }

  }
