/*
 * Wraps a report file on disk as a Report, exposing its name, an identifier cut from the name,
 * custom headers and deletion. Headers are copied when constructed and handed out read-only.
 */
package com.crashlytics.android;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class FileReport
  implements Report
{
  private final File file;
  private final Map<String, String> headers;

  public FileReport(File file)
  {
    this(file, Collections.emptyMap());
  }

  public FileReport(File file, Map<String, String> headers)
  {
    this.file = file;
    this.headers = new HashMap<>(headers);
    // putAll runs after the copy, so for an empty file a default header replaces a caller's header
    // with the same key.
    if (this.file.length() == 0L)
      this.headers.putAll(ReportDefaults.DEFAULT_HEADERS);
  }

  @Override
  public Map<String, String> getCustomHeaders()
  {
    return Collections.unmodifiableMap(this.headers);
  }

  @Override
  public File getFile()
  {
    return this.file;
  }

  @Override
  public String getFileName()
  {
    return getFile().getName();
  }

  @Override
  public String getIdentifier()
  {
    String fileName = getFileName();
    // Drops only the last extension: "a.b.cls" gives "a.b". The name must contain a dot, since
    // substring fails on -1.
    return fileName.substring(0, fileName.lastIndexOf('.'));
  }

  @Override
  public boolean remove()
  {
    io.fabric.sdk.android.c.g().a("Fabric", "Removing report at " + this.file.getPath());
    return this.file.delete();
  }
}
