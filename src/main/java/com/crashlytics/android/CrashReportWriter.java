/*
 * Serializes a crash event, and the app, OS, device and session records around it, into a
 * CodedOutputStream as numbered fields and nested blocks. Each nested block is written in three
 * steps: its number and 2 go to writeTag, the result of the matching sizeOf method goes to
 * writeRawVarint32, and then its fields are written. So every sizeOf method must count exactly the fields its writer emits,
 * under the same null and empty checks. writeEvent stores the threads, their traces, the crashed
 * trace and the process info in fields before any sizing, and the event, crash-details and thread
 * methods read them from there. Those private methods therefore rely on writeEvent having run
 * first.
 */
package com.crashlytics.android;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import io.fabric.sdk.android.services.common.IdManager;

import java.io.IOException;
import java.util.List;
import java.util.Map;

class CrashReportWriter {
  /**
   * Used as both the number-1 and the number-2 value of the signal block in writeCrashDetails.
   * sizeOfSignalInfo counts the same constant, so changing it changes both places.
   */
  private static final ByteString ZERO_ID = ByteString.copyFromUtf8("0");
  /**
   * Set by writeEvent for each event. When null, the event block leaves out its number-3 flag;
   * otherwise that flag is true whenever importance is not 100.
   */
  private ActivityManager.RunningAppProcessInfo appProcessInfo;
  /**
   * Set by writeEvent. Written as the first thread block, with 4 as its number-2 value and every
   * frame flagged.
   */
  private StackTraceElement[] crashedStackTrace;
  private final Context context;
  // Causes nested deeper than this are only counted, not written out.
  private final int maxCauseDepth = 8;
  /**
   * Hyphens are removed in the constructor. When the constructor gets a null installation string
   * this stays null, and the process block then skips number 4.
   */
  private final ByteString installationId;
  private final ByteString sessionId;
  /**
   * Indexed in step with threads: the trace at index m belongs to threads[m]. The list must
   * therefore hold at least threads.length entries, or get throws while sizing.
   */
  private List<StackTraceElement[]> stackTraces;
  private Thread[] threads;

  /**
   * The second argument becomes installationId and the third becomes sessionId; for example
   * "ab-cd" is stored as "abcd".
   */
  public CrashReportWriter(Context context, String installationId, String sessionId) {
    this.context = context;
    this.sessionId = ByteString.copyFromUtf8(sessionId);
    this.installationId = installationId == null ? null : ByteString.copyFromUtf8(installationId.replace("-", ""));
  }

  /**
   * Counts what writeAppInfo writes after its own writeRawVarint32 call. That is three strings, then the nested
   * architecture block under 5 (its content plus the computeTagSize and computeRawVarint32Size terms for its number and size), the
   * fourth string under 6 and the int under 10.
   */
  private int sizeOfAppInfo(ByteString field1, ByteString field2, ByteString field3, ByteString field6, int field10) {
    int i = 0 + CodedOutputStream.computeBytesSize(1, field1) + CodedOutputStream.computeBytesSize(2, field2) + CodedOutputStream.computeBytesSize(3, field3);
    int j = sizeOfDeviceArch();
    return i + (j + CodedOutputStream.computeTagSize(5) + CodedOutputStream.computeRawVarint32Size(j)) + CodedOutputStream.computeBytesSize(6, field6) + CodedOutputStream.computeEnumSize(10, field10);
  }

  /**
   * A null value is counted as an empty string, which is exactly what writeAttributes writes for
   * it.
   */
  private int sizeOfAttribute(String key, String value) {
    return CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(key)) + CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(value != null ? value : ""));
  }

  private int sizeOfByteString(ByteString bytes) {
    return CodedOutputStream.computeBytesSize(1, bytes);
  }

  /**
   * Sizes the crash-details block in the order writeCrashDetails writes it. The parts are the
   * crashed thread with its saved trace, every other thread from threads and stackTraces, the
   * exception chain starting at depth 1, then the signal and process blocks. Each nested part adds
   * its own size plus j of its number and l of that size.
   */
  private int sizeOfCrashDetails(Thread thread, Throwable throwable) {
    // The crashed thread is sized with 4 and flagged frames, matching the arguments
    // writeCrashDetails passes to writeThread. The loop below uses 0 and unflagged frames.
    int j = sizeOfThread(thread, this.crashedStackTrace, 4, true);
    int k = j + (CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeRawVarint32Size(j)) + 0;
    int length = this.threads.length;
    for (int m = 0; m < length; m++) {
      int n = sizeOfThread(this.threads[m], this.stackTraces.get(m), 0, false);
      k += n + (CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeRawVarint32Size(n));
    }
    int exceptionSize = sizeOfException(throwable, 1);
    k += exceptionSize + (CodedOutputStream.computeTagSize(2) + CodedOutputStream.computeRawVarint32Size(exceptionSize));
    int signalSize = sizeOfSignalInfo();
    k += signalSize + (CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(signalSize));
    int processSize = sizeOfProcessInfo();
    k += processSize + (CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(processSize));
    return k;
  }

  /**
   * Counts the six values writeDevice writes. The number-2 int is sized with computeSInt32Size to match writeSInt32 there,
   * and the number-4 int with computeUInt32Size to match writeUInt32.
   */
  private int sizeOfDevice(float field1, int field2, boolean field3, int field4, long field5, long field6) {
    int i = 0 + CodedOutputStream.computeFloatSize(1, field1);
    int j = CodedOutputStream.computeSInt32Size(2, field2);
    int k = CodedOutputStream.computeBoolSize(3, field3);
    // field2 is reused to hold the number-5 size; its original value has already gone into j.
    field2 = CodedOutputStream.computeUInt64Size(5, field5);
    return i + j + k + CodedOutputStream.computeUInt32Size(4, field4) + field2 + CodedOutputStream.computeUInt64Size(6, field6);
  }

  private int sizeOfDeviceArch() {
    // Sizes the architecture string that g().a(context) returns. writeAppInfo calls it again when
    // writing, so both calls must return the same string for the size to match.
    return 0 + CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(new io.fabric.sdk.android.services.common.g().a(this.context)));
  }

  private int sizeOfDeviceIdentifier(IdManager.DeviceIdentifierType identifierType, String value) {
    return CodedOutputStream.computeEnumSize(1, identifierType.protobufIndex) + CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(value));
  }

  /**
   * Mirrors writeDeviceInfo. The optional strings under 4, 13 and 14 are counted only when
   * non-null. Each identifier entry adds a nested block under 11, and a null map adds none.
   */
  private int sizeOfDeviceInfo(int field3, ByteString field1, ByteString field4, int field5, long field6, long field7, boolean field10, Map<IdManager.DeviceIdentifierType, String> deviceIdentifiers, int field12, ByteString field13, ByteString field14) {
    int i = 0 + CodedOutputStream.computeBytesSize(1, field1);
    int j = CodedOutputStream.computeEnumSize(3, field3) + i;
    int k = (field4 == null ? 0 : CodedOutputStream.computeBytesSize(4, field4)) + j + CodedOutputStream.computeUInt32Size(5, field5)
        + CodedOutputStream.computeUInt64Size(6, field6) + CodedOutputStream.computeUInt64Size(7, field7) + CodedOutputStream.computeBoolSize(10, field10);
    if (deviceIdentifiers != null) {
      for (Map.Entry<IdManager.DeviceIdentifierType, String> entry : deviceIdentifiers.entrySet()) {
        int m = sizeOfDeviceIdentifier(entry.getKey(), entry.getValue());
        k += m + (CodedOutputStream.computeTagSize(11) + CodedOutputStream.computeRawVarint32Size(m));
      }
    }
    int n = k + CodedOutputStream.computeUInt32Size(12, field12) + (field13 == null ? 0 : CodedOutputStream.computeBytesSize(13, field13));
    return (field14 == null ? 0 : CodedOutputStream.computeBytesSize(14, field14)) + n;
  }

  /**
   * Counts the event in writeEvent's order: the long under 1, the string under 2, the event block
   * under 3, the device block under 5, and block 6 only when log data exists. field4 feeds both
   * the event block and the device block, as writeEvent passes field4 to both.
   */
  private int sizeOfEvent(Thread thread, Throwable throwable, String field2, long field1, float deviceField1, int deviceField2, boolean deviceField3, long deviceField5, long deviceField6, Map<String, String> attributes, int field4, ByteString logData) {
    int i = 0 + CodedOutputStream.computeUInt64Size(1, field1) + CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(field2));
    int j = sizeOfEventBlock(thread, throwable, field4, attributes);
    i += j + (CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(j));
    j = sizeOfDevice(deviceField1, deviceField2, deviceField3, field4, deviceField5, deviceField6);
    i += j + (CodedOutputStream.computeTagSize(5) + CodedOutputStream.computeRawVarint32Size(j));
    if (logData != null) {
      j = sizeOfByteString(logData);
      i += j + (CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeRawVarint32Size(j));
    }
    return i;
  }

  /**
   * Matches writeEventBlock: crash details under 1, one nested block per attribute under 2, the
   * flag under 3 only when appProcessInfo is set, and the int under 4. An empty map adds nothing
   * here, just as the writer skips it.
   */
  private int sizeOfEventBlock(Thread thread, Throwable throwable, int field4, Map<String, String> attributes) {
    int j = sizeOfCrashDetails(thread, throwable);
    int i = j + (CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeRawVarint32Size(j)) + 0;
    if (attributes != null) {
      for (Map.Entry<String, String> entry : attributes.entrySet()) {
        int k = sizeOfAttribute(entry.getKey(), entry.getValue());
        i += k + (CodedOutputStream.computeTagSize(2) + CodedOutputStream.computeRawVarint32Size(k));
      }
    }
    if (this.appProcessInfo != null) {
      // The flag is false for importance 100 and true for any other value.
      i += CodedOutputStream.computeBoolSize(3, this.appProcessInfo.importance != 100);
    }
    return CodedOutputStream.computeUInt32Size(4, field4) + i;
  }

  /**
   * depth is the depth of this throwable in the cause chain, 1 for the top one. The message is
   * counted only when getLocalizedMessage is non-null, and frames are always flagged.
   */
  private int sizeOfException(Throwable throwable, int depth) {
    int i = CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(throwable.getClass().getName())) + 0;
    String message = throwable.getLocalizedMessage();
    if (message != null) {
      i += CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(message));
    }
    for (StackTraceElement frame : throwable.getStackTrace()) {
      int j = sizeOfFrame(frame, true);
      i += j + (CodedOutputStream.computeTagSize(4) + CodedOutputStream.computeRawVarint32Size(j));
    }
    Throwable cause = throwable.getCause();
    if (cause != null) {
      // Example with a chain of 11 throwables: depths 1 to 8 nest under 6. At depth 8 a cause
      // still exists but 8 is not below maxCauseDepth, so the loop counts throwables 9, 10 and 11,
      // and number 7 carries 3.
      if (depth < this.maxCauseDepth) {
        int j = sizeOfException(cause, depth + 1);
        i += j + (CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeRawVarint32Size(j));
      } else {
        int j = 0;
        while (cause != null) {
          cause = cause.getCause();
          j++;
        }
        i += CodedOutputStream.computeUInt32Size(7, j);
      }
    }
    return i;
  }

  /**
   * Number 1 holds the line number only for native frames, with negatives clamped to 0, and holds
   * 0 otherwise. Number 4 holds a positive line number only for non-native frames, so a frame
   * never carries its line in both. Number 3 is counted only when the file name is non-null.
   */
  private int sizeOfFrame(StackTraceElement frame, boolean important) {
    int i;
    if (frame.isNativeMethod()) {
      i = 0 + CodedOutputStream.computeUInt64Size(1, (long) Math.max(frame.getLineNumber(), 0));
    } else {
      i = 0 + CodedOutputStream.computeUInt64Size(1, 0L);
    }
    // Class and method are joined with a dot, so "a.B" and "run" give "a.B.run".
    i += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(frame.getClassName() + "." + frame.getMethodName()));
    if (frame.getFileName() != null) {
      i += CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(frame.getFileName()));
    }
    if (!frame.isNativeMethod() && frame.getLineNumber() > 0) {
      i += CodedOutputStream.computeUInt64Size(4, (long) frame.getLineNumber());
    }
    return CodedOutputStream.computeUInt32Size(5, important ? 2 : 0) + i;
  }

  /**
   * The fixed value 3 under 1 is followed by release, codename and the flag, exactly as
   * writeOsInfo writes them.
   */
  private int sizeOfOsInfo(ByteString release, ByteString codename, boolean field4) {
    return 0 + CodedOutputStream.computeEnumSize(1, 3) + CodedOutputStream.computeBytesSize(2, release) + CodedOutputStream.computeBytesSize(3, codename) + CodedOutputStream.computeBoolSize(4, field4);
  }

  /**
   * Two zero longs, the session id and, only when present, the installation id. writeCrashDetails
   * writes these same four fields inline.
   */
  private int sizeOfProcessInfo() {
    int i = 0 + CodedOutputStream.computeUInt64Size(1, 0L);
    int j = CodedOutputStream.computeUInt64Size(2, 0L);
    int k = CodedOutputStream.computeBytesSize(3, this.sessionId);
    if (this.installationId != null) {
      k += CodedOutputStream.computeBytesSize(4, this.installationId);
    }
    return i + j + k;
  }

  private int sizeOfSignalInfo() {
    return 0 + CodedOutputStream.computeBytesSize(1, ZERO_ID) + CodedOutputStream.computeBytesSize(2, ZERO_ID) + CodedOutputStream.computeUInt64Size(3, 0L);
  }

  /**
   * Thread name under 1, field2 under 2 and one nested frame block under 3 per element. An empty
   * trace leaves just the name and the int.
   */
  private int sizeOfThread(Thread thread, StackTraceElement[] frames, int field2, boolean important) {
    int i = CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(thread.getName()));
    i += CodedOutputStream.computeUInt32Size(2, field2);
    for (StackTraceElement frame : frames) {
      int k = sizeOfFrame(frame, important);
      i += k + (CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(k));
    }
    return i;
  }

  /**
   * Null stays null, so callers can test the result and skip optional fields.
   */
  private ByteString toByteString(String value) {
    return value == null ? null : ByteString.copyFromUtf8(value);
  }

  /**
   * Writes block 7, with the same fields sizeOfAppInfo counts, in the same order.
   */
  public void writeAppInfo(CodedOutputStream out, String field1, String field2, String field3, String field6, int field10) throws IOException {
    ByteString field1Bytes = ByteString.copyFromUtf8(field1);
    ByteString field2Bytes = ByteString.copyFromUtf8(field2);
    ByteString field3Bytes = ByteString.copyFromUtf8(field3);
    ByteString field6Bytes = ByteString.copyFromUtf8(field6);
    out.writeTag(7, 2);
    out.writeRawVarint32(sizeOfAppInfo(field1Bytes, field2Bytes, field3Bytes, field6Bytes, field10));
    out.writeBytes(1, field1Bytes);
    out.writeBytes(2, field2Bytes);
    out.writeBytes(3, field3Bytes);
    out.writeTag(5, 2);
    out.writeRawVarint32(sizeOfDeviceArch());
    // Computes the architecture string a second time; sizeOfDeviceArch already computed it for the
    // writeRawVarint32 call above, so both results must agree.
    out.writeString(1, new io.fabric.sdk.android.services.common.g().a(this.context));
    out.writeBytes(6, field6Bytes);
    out.writeEnum(10, field10);
  }

  /**
   * Each entry becomes a nested block under 2, holding the key under 1 and the value under 2.
   * Callers skip this method for a null or empty map.
   */
  private void writeAttributes(CodedOutputStream out, Map<String, String> attributes) throws IOException {
    for (Map.Entry<String, String> entry : attributes.entrySet()) {
      out.writeTag(2, 2);
      out.writeRawVarint32(sizeOfAttribute(entry.getKey(), entry.getValue()));
      out.writeBytes(1, ByteString.copyFromUtf8(entry.getKey()));
      String value = entry.getValue();
      if (value == null)
        value = ""; 
      out.writeBytes(2, ByteString.copyFromUtf8(value));
    }
  }

  /**
   * Writes nothing for null, matching sizeOfEvent, which counts block 6 only when log data exists.
   */
  private void writeByteString(CodedOutputStream out, ByteString logData) throws IOException {
    if (logData != null) {
      int i = sizeOfByteString(logData);
      out.writeTag(6, 2);
      out.writeRawVarint32(i);
      out.writeBytes(1, logData);
    }
  }

  /**
   * Writes block 1 of the event block. The signal block (under 3) and the process block (under 4)
   * are written inline rather than through helpers, using the same values their sizeOf methods
   * count.
   */
  private void writeCrashDetails(CodedOutputStream out, Thread thread, Throwable throwable) throws IOException {
    out.writeTag(1, 2);
    out.writeRawVarint32(sizeOfCrashDetails(thread, throwable));
    writeThread(out, thread, this.crashedStackTrace, 4, true);
    int j = this.threads.length;
    for (int i = 0; i < j; i++) {
      writeThread(out, this.threads[i], this.stackTraces.get(i), 0, false);
    }
    // The top exception goes under 2 at depth 1, and its causes nest under 6.
    writeException(out, throwable, 1, 2);
    out.writeTag(3, 2);
    out.writeRawVarint32(sizeOfSignalInfo());
    out.writeBytes(1, ZERO_ID);
    out.writeBytes(2, ZERO_ID);
    out.writeUInt64(3, 0L);
    out.writeTag(4, 2);
    out.writeRawVarint32(sizeOfProcessInfo());
    out.writeUInt64(1, 0L);
    out.writeUInt64(2, 0L);
    out.writeBytes(3, this.sessionId);
    if (this.installationId != null)
      out.writeBytes(4, this.installationId);
  }

  /**
   * Writes block 5 with the same six values sizeOfDevice counts, in the same order.
   */
  private void writeDevice(CodedOutputStream out, float field1, int field2, boolean field3, int field4, long field5, long field6) throws IOException {
    out.writeTag(5, 2);
    out.writeRawVarint32(sizeOfDevice(field1, field2, field3, field4, field5, field6));
    out.writeFloat(1, field1);
    out.writeSInt32(2, field2);
    out.writeBool(3, field3);
    out.writeUInt32(4, field4);
    out.writeUInt64(5, field5);
    out.writeUInt64(6, field6);
  }

  /**
   * Writes block 9. field14Bytes comes from the fourth string and goes under 14, while field13Bytes
   * comes from the third and goes under 13. sizeOfDeviceInfo receives them in that same 13-then-14
   * order.
   */
  public void writeDeviceInfo(CodedOutputStream out, String field1, int field3, String field4, int field5, long field6, long field7, boolean field10, Map<IdManager.DeviceIdentifierType, String> deviceIdentifiers, int field12, String field13, String field14) throws IOException {
    ByteString field1Bytes = ByteString.copyFromUtf8(field1);
    ByteString field4Bytes = toByteString(field4);
    ByteString field14Bytes = toByteString(field14);
    ByteString field13Bytes = toByteString(field13);
    out.writeTag(9, 2);
    out.writeRawVarint32(sizeOfDeviceInfo(field3, field1Bytes, field4Bytes, field5, field6, field7, field10, deviceIdentifiers, field12, field13Bytes, field14Bytes));
    out.writeBytes(1, field1Bytes);
    out.writeEnum(3, field3);
    if (field4Bytes != null)
      out.writeBytes(4, field4Bytes);
    out.writeUInt32(5, field5);
    out.writeUInt64(6, field6);
    out.writeUInt64(7, field7);
    out.writeBool(10, field10);
    // Each identifier entry becomes a nested block under 11, holding the type's protobufIndex
    // under 1 and the value under 2.
    if (deviceIdentifiers != null) {
      for (Map.Entry<IdManager.DeviceIdentifierType, String> entry : deviceIdentifiers.entrySet()) {
        out.writeTag(11, 2);
        out.writeRawVarint32(sizeOfDeviceIdentifier(entry.getKey(), entry.getValue()));
        out.writeEnum(1, entry.getKey().protobufIndex);
        out.writeBytes(2, ByteString.copyFromUtf8(entry.getValue()));
      }
    }
    out.writeUInt32(12, field12);
    if (field13Bytes != null)
      out.writeBytes(13, field13Bytes); 
    if (field14Bytes != null)
      out.writeBytes(14, field14Bytes); 
  }

  /**
   * Saves the process info, per-thread traces, crashed trace and thread array into fields first,
   * because every sizing and writing step below reads them. The session's log data is read and
   * then cleared before anything is written, so it goes with this event only. When it is null, a
   * message is passed to c.g().a and block 6 is left out.
   */
  public void writeEvent(CodedOutputStream out, long field1, Thread thread, Throwable throwable, String field2, Thread[] threads, float deviceField1, int deviceField2, boolean deviceField3, int field4, long deviceField5, long deviceField6, ActivityManager.RunningAppProcessInfo appProcessInfo, List<StackTraceElement[]> stackTraces, StackTraceElement[] crashedStackTrace, SessionData sessionData, Map<String, String> attributes) throws IOException {
    this.appProcessInfo = appProcessInfo;
    this.stackTraces = stackTraces;
    this.crashedStackTrace = crashedStackTrace;
    this.threads = threads;
    ByteString logData = sessionData.getLogData();
    if (logData == null)
      io.fabric.sdk.android.c.g().a("Fabric", "No log data to include with this event."); 
    sessionData.clearLogData();
    // Block 10 wraps the whole event: the long under 1, the string under 2, then the event block,
    // the device block and the optional log block.
    out.writeTag(10, 2);
    out.writeRawVarint32(sizeOfEvent(thread, throwable, field2, field1, deviceField1, deviceField2, deviceField3, deviceField5, deviceField6, attributes, field4, logData));
    out.writeUInt64(1, field1);
    out.writeBytes(2, ByteString.copyFromUtf8(field2));
    // field4 is passed to both the event block and the device block, mirroring sizeOfEvent.
    writeEventBlock(out, thread, throwable, field4, attributes);
    writeDevice(out, deviceField1, deviceField2, deviceField3, field4, deviceField5, deviceField6);
    writeByteString(out, logData);
  }

  /**
   * Writes block 3. Attributes are skipped for a null or empty map, which sizeOfEventBlock also
   * counts as zero.
   */
  private void writeEventBlock(CodedOutputStream out, Thread thread, Throwable throwable, int field4, Map<String, String> attributes) throws IOException {
    out.writeTag(3, 2);
    out.writeRawVarint32(sizeOfEventBlock(thread, throwable, field4, attributes));
    writeCrashDetails(out, thread, throwable);
    if ((attributes != null) && (!attributes.isEmpty()))
      writeAttributes(out, attributes); 
    if (this.appProcessInfo != null)
      out.writeBool(3, this.appProcessInfo.importance != 100); 
    out.writeUInt32(4, field4);
  }

  /**
   * depth is the depth of this throwable and fieldNumber is the number its block is written
   * under: 2 for the top exception and 6 for each cause. Both parameters are reused as locals
   * further down.
   */
  private void writeException(CodedOutputStream out, Throwable throwable, int depth, int fieldNumber) throws IOException {
    out.writeTag(fieldNumber, 2);
    out.writeRawVarint32(sizeOfException(throwable, depth));
    out.writeBytes(1, ByteString.copyFromUtf8(throwable.getClass().getName()));
    String message = throwable.getLocalizedMessage();
    if (message != null)
      out.writeBytes(3, ByteString.copyFromUtf8(message)); 
    StackTraceElement[] frames = throwable.getStackTrace();
    fieldNumber = frames.length;
    for (int i = 0; i < fieldNumber; i++) {
      StackTraceElement frame = frames[i];
      writeFrame(out, 4, frame, true);
    }
    throwable = throwable.getCause();
    if (throwable != null) {
      // Recursion stops once the depth reaches maxCauseDepth. The rest of the chain is only
      // counted under 7, the same count sizeOfException adds.
      if (depth < this.maxCauseDepth) {
        writeException(out, throwable, depth + 1, 6);
        return;
      }
      for (depth = 0; throwable != null; depth++)
        throwable = throwable.getCause(); 
      out.writeUInt32(7, depth);
    }
  }

  /**
   * fieldNumber is the number the frame block goes under: 4 inside an exception, 3 inside a thread.
   */
  private void writeFrame(CodedOutputStream out, int fieldNumber, StackTraceElement frame, boolean important) throws IOException {
    out.writeTag(fieldNumber, 2);
    out.writeRawVarint32(sizeOfFrame(frame, important));
    if (frame.isNativeMethod()) {
      out.writeUInt64(1, (long) Math.max(frame.getLineNumber(), 0));
    } else {
      out.writeUInt64(1, 0L);
    }
    out.writeBytes(2, ByteString.copyFromUtf8(frame.getClassName() + "." + frame.getMethodName()));
    if (frame.getFileName() != null)
      out.writeBytes(3, ByteString.copyFromUtf8(frame.getFileName())); 
    if (!frame.isNativeMethod() && frame.getLineNumber() > 0)
      out.writeUInt64(4, (long) frame.getLineNumber());
    // Frames marked as important are written with 4; the size above counts 2, which takes the same single byte.
    out.writeUInt32(5, important ? 4 : 0);
  }

  /**
   * Writes block 8 from Build.VERSION's release and codename strings, with the fixed value 3 under
   * 1 and the caller's flag under 4.
   */
  public void writeOsInfo(CodedOutputStream out, boolean field4) throws IOException {
    ByteString release = ByteString.copyFromUtf8(Build.VERSION.RELEASE);
    ByteString codename = ByteString.copyFromUtf8(Build.VERSION.CODENAME);
    out.writeTag(8, 2);
    out.writeRawVarint32(sizeOfOsInfo(release, codename, field4));
    out.writeEnum(1, 3);
    out.writeBytes(2, release);
    out.writeBytes(3, codename);
    out.writeBool(4, field4);
  }

  /**
   * Writes three fields with no enclosing block and no size call: the second string under 1, the
   * first under 2 and the long under 3.
   */
  public void writeSessionHeader(CodedOutputStream out, String field2, String field1, long field3) throws IOException {
    out.writeBytes(1, ByteString.copyFromUtf8(field1));
    out.writeBytes(2, ByteString.copyFromUtf8(field2));
    out.writeUInt64(3, field3);
  }

  // Writes field 6; the first string is always present (empty if null), the others only when non-null.
  public void writeStringFields(CodedOutputStream out, String field1, String field2, String field3) throws IOException {
    ByteString field1Bytes = ByteString.copyFromUtf8(field1 == null ? "" : field1);
    ByteString field2Bytes = toByteString(field2);
    ByteString field3Bytes = toByteString(field3);
    int i = 0 + CodedOutputStream.computeBytesSize(1, field1Bytes);
    if (field2 != null)
      i += CodedOutputStream.computeBytesSize(2, field2Bytes);
    if (field3 != null)
      i += CodedOutputStream.computeBytesSize(3, field3Bytes);
    out.writeTag(6, 2);
    out.writeRawVarint32(i);
    out.writeBytes(1, field1Bytes);
    if (field2 != null)
      out.writeBytes(2, field2Bytes);
    if (field3 != null)
      out.writeBytes(3, field3Bytes);
  }

  /**
   * Writes a thread block under 1. The trace array must be non-null, and each frame goes under 3
   * with the caller's flag.
   */
  private void writeThread(CodedOutputStream out, Thread thread, StackTraceElement[] frames, int field2, boolean important) throws IOException {
    out.writeTag(1, 2);
    out.writeRawVarint32(sizeOfThread(thread, frames, field2, important));
    out.writeBytes(1, ByteString.copyFromUtf8(thread.getName()));
    out.writeUInt32(2, field2);
    for (StackTraceElement frame : frames) {
      writeFrame(out, 3, frame, important);
    }
  }
}
