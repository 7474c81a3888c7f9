/*
 * Keeps a directory down to a maximum number of matching files by sorting them and deleting from
 * the front.
 */
package com.crashlytics.android;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

final class FileTrimmer
{
  // Deletes matching files in sorted order until at most paramInt of them remain.
  public static void trimOldFiles(File paramFile, FilenameFilter paramFilenameFilter, int paramInt, Comparator<File> paramComparator)
  {
    File[] files = paramFile.listFiles(paramFilenameFilter);
    if ((files != null) && (files.length > paramInt))
    {
      Arrays.sort(files, paramComparator);
      int length = files.length;
      for (File localFile : files)
      {
        // The count drops after every delete call, even a failed one. So with 5 files and a limit
        // of 3, exactly the first two in sorted order are deleted.
        if (length <= paramInt)
          return;
        localFile.delete();
        length--;
      }
    }
  }
}
