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
  // Deletes matching files in sorted order until at most maxCount of them remain.
  public static void trimOldFiles(File directory, FilenameFilter filter, int maxCount, Comparator<File> comparator)
  {
    File[] files = directory.listFiles(filter);
    if ((files != null) && (files.length > maxCount))
    {
      Arrays.sort(files, comparator);
      int length = files.length;
      for (File file : files)
      {
        // The count drops after every delete call, even a failed one. So with 5 files and a limit
        // of 3, exactly the first two in sorted order are deleted.
        if (length <= maxCount)
          return;
        file.delete();
        length--;
      }
    }
  }
}
