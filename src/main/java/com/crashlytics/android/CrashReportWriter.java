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
  public CrashReportWriter(Context paramContext, String paramString1, String paramString2) {
    this.context = paramContext;
    this.sessionId = ByteString.copyFromUtf8(paramString2);
    this.installationId = paramString1 == null ? null : ByteString.copyFromUtf8(paramString1.replace("-", ""));
  }

  /**
   * Counts what writeAppInfo writes after its own writeRawVarint32 call. That is three strings, then the nested
   * architecture block under 5 (its content plus the computeTagSize and computeRawVarint32Size terms for its number and size), the
   * fourth string under 6 and the int under 10.
   */
  private int sizeOfAppInfo(ByteString paramByteString1, ByteString paramByteString2, ByteString paramByteString3, ByteString paramByteString4, int paramInt) {
    int i = 0 + CodedOutputStream.computeBytesSize(1, paramByteString1) + CodedOutputStream.computeBytesSize(2, paramByteString2) + CodedOutputStream.computeBytesSize(3, paramByteString3);
    int j = sizeOfDeviceArch();
    return i + (j + CodedOutputStream.computeTagSize(5) + CodedOutputStream.computeRawVarint32Size(j)) + CodedOutputStream.computeBytesSize(6, paramByteString4) + CodedOutputStream.computeEnumSize(10, paramInt);
  }

  /**
   * A null value is counted as an empty string, which is exactly what writeAttributes writes for
   * it.
   */
  private int sizeOfAttribute(String paramString1, String paramString2) {
    return CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(paramString1)) + CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(paramString2 != null ? paramString2 : ""));
  }

  private int sizeOfByteString(ByteString paramByteString) {
    return CodedOutputStream.computeBytesSize(1, paramByteString);
  }

  /**
   * Sizes the crash-details block in the order writeCrashDetails writes it. The parts are the
   * crashed thread with its saved trace, every other thread from threads and stackTraces, the
   * exception chain starting at depth 1, then the signal and process blocks. Each nested part adds
   * its own size plus j of its number and l of that size.
   */
  private int sizeOfCrashDetails(Thread paramThread, Throwable paramThrowable) {
    // The crashed thread is sized with 4 and flagged frames, matching the arguments
    // writeCrashDetails passes to writeThread. The loop below uses 0 and unflagged frames.
    int j = sizeOfThread(paramThread, this.crashedStackTrace, 4, true);
    int k = j + (CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeRawVarint32Size(j)) + 0;
    int length = this.threads.length;
    for (int m = 0; m < length; m++) {
      int n = sizeOfThread(this.threads[m], this.stackTraces.get(m), 0, false);
      k += n + (CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeRawVarint32Size(n));
    }
    int exceptionSize = sizeOfException(paramThrowable, 1);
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
  private int sizeOfDevice(float paramFloat, int paramInt, boolean paramBoolean, int paramInt2, long paramLong1, long paramLong2) {
    int i = 0 + CodedOutputStream.computeFloatSize(1, paramFloat);
    int j = CodedOutputStream.computeSInt32Size(2, paramInt);
    int k = CodedOutputStream.computeBoolSize(3, paramBoolean);
    // paramInt is reused to hold the number-5 size; its original value has already gone into j.
    paramInt = CodedOutputStream.computeUInt64Size(5, paramLong1);
    return i + j + k + CodedOutputStream.computeUInt32Size(4, paramInt2) + paramInt + CodedOutputStream.computeUInt64Size(6, paramLong2);
  }

  private int sizeOfDeviceArch() {
    // Sizes the architecture string that g().a(context) returns. writeAppInfo calls it again when
    // writing, so both calls must return the same string for the size to match.
    return 0 + CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(new io.fabric.sdk.android.services.common.g().a(this.context)));
  }

  private int sizeOfDeviceIdentifier(IdManager.DeviceIdentifierType paramDeviceIdentifierType, String paramString) {
    return CodedOutputStream.computeEnumSize(1, paramDeviceIdentifierType.protobufIndex) + CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(paramString));
  }

  /**
   * Mirrors writeDeviceInfo. The optional strings under 4, 13 and 14 are counted only when
   * non-null. Each identifier entry adds a nested block under 11, and a null map adds none.
   */
  private int sizeOfDeviceInfo(int paramInt1, ByteString paramByteString1, ByteString paramByteString2, int paramInt2, long paramLong1, long paramLong2, boolean paramBoolean, Map<IdManager.DeviceIdentifierType, String> paramMap, int paramInt3, ByteString paramByteString3, ByteString paramByteString4) {
    int i = 0 + CodedOutputStream.computeBytesSize(1, paramByteString1);
    int j = CodedOutputStream.computeEnumSize(3, paramInt1) + i;
    int k = (paramByteString2 == null ? 0 : CodedOutputStream.computeBytesSize(4, paramByteString2)) + j + CodedOutputStream.computeUInt32Size(5, paramInt2)
        + CodedOutputStream.computeUInt64Size(6, paramLong1) + CodedOutputStream.computeUInt64Size(7, paramLong2) + CodedOutputStream.computeBoolSize(10, paramBoolean);
    if (paramMap != null) {
      for (Map.Entry<IdManager.DeviceIdentifierType, String> entry : paramMap.entrySet()) {
        int m = sizeOfDeviceIdentifier(entry.getKey(), entry.getValue());
        k += m + (CodedOutputStream.computeTagSize(11) + CodedOutputStream.computeRawVarint32Size(m));
      }
    }
    int n = k + CodedOutputStream.computeUInt32Size(12, paramInt3) + (paramByteString3 == null ? 0 : CodedOutputStream.computeBytesSize(13, paramByteString3));
    return (paramByteString4 == null ? 0 : CodedOutputStream.computeBytesSize(14, paramByteString4)) + n;
  }

  /**
   * Counts the event in writeEvent's order: the long under 1, the string under 2, the event block
   * under 3, the device block under 5, and block 6 only when log data exists. paramInt1 feeds both
   * the event block and the device block, as writeEvent passes paramInt2 to both.
   */
  private int sizeOfEvent(Thread paramThread, Throwable paramThrowable, String paramString, long paramLong1, float paramFloat, int paramInt, boolean paramBoolean, long paramLong2, long paramLong3, Map<String, String> paramMap, int paramInt1, ByteString paramByteString) {
    int i = 0 + CodedOutputStream.computeUInt64Size(1, paramLong1) + CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(paramString));
    int j = sizeOfEventBlock(paramThread, paramThrowable, paramInt1, paramMap);
    i += j + (CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(j));
    j = sizeOfDevice(paramFloat, paramInt, paramBoolean, paramInt1, paramLong2, paramLong3);
    i += j + (CodedOutputStream.computeTagSize(5) + CodedOutputStream.computeRawVarint32Size(j));
    if (paramByteString != null) {
      j = sizeOfByteString(paramByteString);
      i += j + (CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeRawVarint32Size(j));
    }
    return i;
  }

  /**
   * Matches writeEventBlock: crash details under 1, one nested block per attribute under 2, the
   * flag under 3 only when appProcessInfo is set, and the int under 4. An empty map adds nothing
   * here, just as the writer skips it.
   */
  private int sizeOfEventBlock(Thread paramThread, Throwable paramThrowable, int paramInt, Map<String, String> paramMap) {
    int j = sizeOfCrashDetails(paramThread, paramThrowable);
    int i = j + (CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeRawVarint32Size(j)) + 0;
    if (paramMap != null) {
      for (Map.Entry<String, String> entry : paramMap.entrySet()) {
        int k = sizeOfAttribute(entry.getKey(), entry.getValue());
        i += k + (CodedOutputStream.computeTagSize(2) + CodedOutputStream.computeRawVarint32Size(k));
      }
    }
    if (this.appProcessInfo != null) {
      // The flag is false for importance 100 and true for any other value.
      i += CodedOutputStream.computeBoolSize(3, this.appProcessInfo.importance != 100);
    }
    return CodedOutputStream.computeUInt32Size(4, paramInt) + i;
  }

  /**
   * paramInt is the depth of this throwable in the cause chain, 1 for the top one. The message is
   * counted only when getLocalizedMessage is non-null, and frames are always flagged.
   */
  private int sizeOfException(Throwable paramThrowable, int paramInt) {
    int i = CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(paramThrowable.getClass().getName())) + 0;
    String str = paramThrowable.getLocalizedMessage();
    if (str != null) {
      i += CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(str));
    }
    for (StackTraceElement localStackTraceElement : paramThrowable.getStackTrace()) {
      int j = sizeOfFrame(localStackTraceElement, true);
      i += j + (CodedOutputStream.computeTagSize(4) + CodedOutputStream.computeRawVarint32Size(j));
    }
    Throwable cause = paramThrowable.getCause();
    if (cause != null) {
      // Example with a chain of 11 throwables: depths 1 to 8 nest under 6. At depth 8 a cause
      // still exists but 8 is not below maxCauseDepth, so the loop counts throwables 9, 10 and 11,
      // and number 7 carries 3.
      if (paramInt < this.maxCauseDepth) {
        int j = sizeOfException(cause, paramInt + 1);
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
  private int sizeOfFrame(StackTraceElement paramStackTraceElement, boolean paramBoolean) {
    int i;
    if (paramStackTraceElement.isNativeMethod()) {
      i = 0 + CodedOutputStream.computeUInt64Size(1, (long) Math.max(paramStackTraceElement.getLineNumber(), 0));
    } else {
      i = 0 + CodedOutputStream.computeUInt64Size(1, 0L);
    }
    // Class and method are joined with a dot, so "a.B" and "run" give "a.B.run".
    i += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(paramStackTraceElement.getClassName() + "." + paramStackTraceElement.getMethodName()));
    if (paramStackTraceElement.getFileName() != null) {
      i += CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(paramStackTraceElement.getFileName()));
    }
    if (!paramStackTraceElement.isNativeMethod() && paramStackTraceElement.getLineNumber() > 0) {
      i += CodedOutputStream.computeUInt64Size(4, (long) paramStackTraceElement.getLineNumber());
    }
    return CodedOutputStream.computeUInt32Size(5, paramBoolean ? 2 : 0) + i;
  }

  /**
   * The fixed value 3 under 1 is followed by release, codename and the flag, exactly as
   * writeOsInfo writes them.
   */
  private int sizeOfOsInfo(ByteString paramByteString1, ByteString paramByteString2, boolean paramBoolean) {
    return 0 + CodedOutputStream.computeEnumSize(1, 3) + CodedOutputStream.computeBytesSize(2, paramByteString1) + CodedOutputStream.computeBytesSize(3, paramByteString2) + CodedOutputStream.computeBoolSize(4, paramBoolean);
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
   * Thread name under 1, paramInt under 2 and one nested frame block under 3 per element. An empty
   * trace leaves just the name and the int.
   */
  private int sizeOfThread(Thread paramThread, StackTraceElement[] paramArrayOfStackTraceElement, int paramInt, boolean paramBoolean) {
    int i = CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(paramThread.getName()));
    i += CodedOutputStream.computeUInt32Size(2, paramInt);
    for (StackTraceElement localStackTraceElement : paramArrayOfStackTraceElement) {
      int k = sizeOfFrame(localStackTraceElement, paramBoolean);
      i += k + (CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(k));
    }
    return i;
  }

  /**
   * Null stays null, so callers can test the result and skip optional fields.
   */
  private ByteString toByteString(String paramString) {
    return paramString == null ? null : ByteString.copyFromUtf8(paramString);
  }

  /**
   * Writes block 7, with the same fields sizeOfAppInfo counts, in the same order.
   */
  public void writeAppInfo(CodedOutputStream paramCodedOutputStream, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt) throws IOException {
    ByteString byteString1 = ByteString.copyFromUtf8(paramString1);
    ByteString byteString2 = ByteString.copyFromUtf8(paramString2);
    ByteString byteString3 = ByteString.copyFromUtf8(paramString3);
    ByteString byteString4 = ByteString.copyFromUtf8(paramString4);
    paramCodedOutputStream.writeTag(7, 2);
    paramCodedOutputStream.writeRawVarint32(sizeOfAppInfo(byteString1, byteString2, byteString3, byteString4, paramInt));
    paramCodedOutputStream.writeBytes(1, byteString1);
    paramCodedOutputStream.writeBytes(2, byteString2);
    paramCodedOutputStream.writeBytes(3, byteString3);
    paramCodedOutputStream.writeTag(5, 2);
    paramCodedOutputStream.writeRawVarint32(sizeOfDeviceArch());
    // Computes the architecture string a second time; sizeOfDeviceArch already computed it for the
    // writeRawVarint32 call above, so both results must agree.
    paramCodedOutputStream.writeString(1, new io.fabric.sdk.android.services.common.g().a(this.context));
    paramCodedOutputStream.writeBytes(6, byteString4);
    paramCodedOutputStream.writeEnum(10, paramInt);
  }

  /**
   * Each entry becomes a nested block under 2, holding the key under 1 and the value under 2.
   * Callers skip this method for a null or empty map.
   */
  private void writeAttributes(CodedOutputStream paramCodedOutputStream, Map<String, String> paramMap) throws IOException {
    for (Map.Entry<String, String> entry : paramMap.entrySet()) {
      paramCodedOutputStream.writeTag(2, 2);
      paramCodedOutputStream.writeRawVarint32(sizeOfAttribute(entry.getKey(), entry.getValue()));
      paramCodedOutputStream.writeBytes(1, ByteString.copyFromUtf8(entry.getKey()));
      String str = entry.getValue();
      if (str == null)
        str = ""; 
      paramCodedOutputStream.writeBytes(2, ByteString.copyFromUtf8(str));
    }
  }

  /**
   * Writes nothing for null, matching sizeOfEvent, which counts block 6 only when log data exists.
   */
  private void writeByteString(CodedOutputStream paramCodedOutputStream, ByteString paramByteString) throws IOException {
    if (paramByteString != null) {
      int i = sizeOfByteString(paramByteString);
      paramCodedOutputStream.writeTag(6, 2);
      paramCodedOutputStream.writeRawVarint32(i);
      paramCodedOutputStream.writeBytes(1, paramByteString);
    }
  }

  /**
   * Writes block 1 of the event block. The signal block (under 3) and the process block (under 4)
   * are written inline rather than through helpers, using the same values their sizeOf methods
   * count.
   */
  private void writeCrashDetails(CodedOutputStream paramCodedOutputStream, Thread paramThread, Throwable paramThrowable) throws IOException {
    paramCodedOutputStream.writeTag(1, 2);
    paramCodedOutputStream.writeRawVarint32(sizeOfCrashDetails(paramThread, paramThrowable));
    writeThread(paramCodedOutputStream, paramThread, this.crashedStackTrace, 4, true);
    int j = this.threads.length;
    for (int i = 0; i < j; i++) {
      writeThread(paramCodedOutputStream, this.threads[i], this.stackTraces.get(i), 0, false);
    }
    // The top exception goes under 2 at depth 1, and its causes nest under 6.
    writeException(paramCodedOutputStream, paramThrowable, 1, 2);
    paramCodedOutputStream.writeTag(3, 2);
    paramCodedOutputStream.writeRawVarint32(sizeOfSignalInfo());
    paramCodedOutputStream.writeBytes(1, ZERO_ID);
    paramCodedOutputStream.writeBytes(2, ZERO_ID);
    paramCodedOutputStream.writeUInt64(3, 0L);
    paramCodedOutputStream.writeTag(4, 2);
    paramCodedOutputStream.writeRawVarint32(sizeOfProcessInfo());
    paramCodedOutputStream.writeUInt64(1, 0L);
    paramCodedOutputStream.writeUInt64(2, 0L);
    paramCodedOutputStream.writeBytes(3, this.sessionId);
    if (this.installationId != null)
      paramCodedOutputStream.writeBytes(4, this.installationId);
  }

  /**
   * Writes block 5 with the same six values sizeOfDevice counts, in the same order.
   */
  private void writeDevice(CodedOutputStream paramCodedOutputStream, float paramFloat, int paramInt, boolean paramBoolean, int paramInt2, long paramLong1, long paramLong2) throws IOException {
    paramCodedOutputStream.writeTag(5, 2);
    paramCodedOutputStream.writeRawVarint32(sizeOfDevice(paramFloat, paramInt, paramBoolean, paramInt2, paramLong1, paramLong2));
    paramCodedOutputStream.writeFloat(1, paramFloat);
    paramCodedOutputStream.writeSInt32(2, paramInt);
    paramCodedOutputStream.writeBool(3, paramBoolean);
    paramCodedOutputStream.writeUInt32(4, paramInt2);
    paramCodedOutputStream.writeUInt64(5, paramLong1);
    paramCodedOutputStream.writeUInt64(6, paramLong2);
  }

  /**
   * Writes block 9. byteString3 comes from the fourth string and goes under 14, while byteString4
   * comes from the third and goes under 13. sizeOfDeviceInfo receives them in that same 13-then-14
   * order.
   */
  public void writeDeviceInfo(CodedOutputStream paramCodedOutputStream, String paramString1, int paramInt1, String paramString2, int paramInt2, long paramLong1, long paramLong2, boolean paramBoolean, Map<IdManager.DeviceIdentifierType, String> paramMap, int paramInt3, String paramString3, String paramString4) throws IOException {
    ByteString byteString1 = ByteString.copyFromUtf8(paramString1);
    ByteString byteString2 = toByteString(paramString2);
    ByteString byteString3 = toByteString(paramString4);
    ByteString byteString4 = toByteString(paramString3);
    paramCodedOutputStream.writeTag(9, 2);
    paramCodedOutputStream.writeRawVarint32(sizeOfDeviceInfo(paramInt1, byteString1, byteString2, paramInt2, paramLong1, paramLong2, paramBoolean, paramMap, paramInt3, byteString4, byteString3));
    paramCodedOutputStream.writeBytes(1, byteString1);
    paramCodedOutputStream.writeEnum(3, paramInt1);
    if (byteString2 != null)
      paramCodedOutputStream.writeBytes(4, byteString2);
    paramCodedOutputStream.writeUInt32(5, paramInt2);
    paramCodedOutputStream.writeUInt64(6, paramLong1);
    paramCodedOutputStream.writeUInt64(7, paramLong2);
    paramCodedOutputStream.writeBool(10, paramBoolean);
    // Each identifier entry becomes a nested block under 11, holding the type's protobufIndex
    // under 1 and the value under 2.
    if (paramMap != null) {
      for (Map.Entry<IdManager.DeviceIdentifierType, String> entry : paramMap.entrySet()) {
        paramCodedOutputStream.writeTag(11, 2);
        paramCodedOutputStream.writeRawVarint32(sizeOfDeviceIdentifier(entry.getKey(), entry.getValue()));
        paramCodedOutputStream.writeEnum(1, entry.getKey().protobufIndex);
        paramCodedOutputStream.writeBytes(2, ByteString.copyFromUtf8(entry.getValue()));
      }
    }
    paramCodedOutputStream.writeUInt32(12, paramInt3);
    if (byteString4 != null)
      paramCodedOutputStream.writeBytes(13, byteString4); 
    if (byteString3 != null)
      paramCodedOutputStream.writeBytes(14, byteString3); 
  }

  /**
   * Saves the process info, per-thread traces, crashed trace and thread array into fields first,
   * because every sizing and writing step below reads them. The session's log data is read and
   * then cleared before anything is written, so it goes with this event only. When it is null, a
   * message is passed to c.g().a and block 6 is left out.
   */
  public void writeEvent(CodedOutputStream paramCodedOutputStream, long paramLong, Thread paramThread, Throwable paramThrowable, String paramString, Thread[] paramArrayOfThread, float paramFloat, int paramInt1, boolean paramBoolean, int paramInt2, long paramLong1, long paramLong2, ActivityManager.RunningAppProcessInfo paramRunningAppProcessInfo, List<StackTraceElement[]> paramList, StackTraceElement[] paramArrayOfStackTraceElement, SessionData paramSessionData, Map<String, String> paramMap) throws IOException {
    this.appProcessInfo = paramRunningAppProcessInfo;
    this.stackTraces = paramList;
    this.crashedStackTrace = paramArrayOfStackTraceElement;
    this.threads = paramArrayOfThread;
    ByteString byteString = paramSessionData.getLogData();
    if (byteString == null)
      io.fabric.sdk.android.c.g().a("Fabric", "No log data to include with this event."); 
    paramSessionData.clearLogData();
    // Block 10 wraps the whole event: the long under 1, the string under 2, then the event block,
    // the device block and the optional log block.
    paramCodedOutputStream.writeTag(10, 2);
    paramCodedOutputStream.writeRawVarint32(sizeOfEvent(paramThread, paramThrowable, paramString, paramLong, paramFloat, paramInt1, paramBoolean, paramLong1, paramLong2, paramMap, paramInt2, byteString));
    paramCodedOutputStream.writeUInt64(1, paramLong);
    paramCodedOutputStream.writeBytes(2, ByteString.copyFromUtf8(paramString));
    // paramInt2 is passed to both the event block and the device block, mirroring sizeOfEvent.
    writeEventBlock(paramCodedOutputStream, paramThread, paramThrowable, paramInt2, paramMap);
    writeDevice(paramCodedOutputStream, paramFloat, paramInt1, paramBoolean, paramInt2, paramLong1, paramLong2);
    writeByteString(paramCodedOutputStream, byteString);
  }

  /**
   * Writes block 3. Attributes are skipped for a null or empty map, which sizeOfEventBlock also
   * counts as zero.
   */
  private void writeEventBlock(CodedOutputStream paramCodedOutputStream, Thread paramThread, Throwable paramThrowable, int paramInt, Map<String, String> paramMap) throws IOException {
    paramCodedOutputStream.writeTag(3, 2);
    paramCodedOutputStream.writeRawVarint32(sizeOfEventBlock(paramThread, paramThrowable, paramInt, paramMap));
    writeCrashDetails(paramCodedOutputStream, paramThread, paramThrowable);
    if ((paramMap != null) && (!paramMap.isEmpty()))
      writeAttributes(paramCodedOutputStream, paramMap); 
    if (this.appProcessInfo != null)
      paramCodedOutputStream.writeBool(3, this.appProcessInfo.importance != 100); 
    paramCodedOutputStream.writeUInt32(4, paramInt);
  }

  /**
   * paramInt1 is the depth of this throwable and paramInt2 is the number its block is written
   * under: 2 for the top exception and 6 for each cause. Both parameters are reused as locals
   * further down.
   */
  private void writeException(CodedOutputStream paramCodedOutputStream, Throwable paramThrowable, int paramInt1, int paramInt2) throws IOException {
    paramCodedOutputStream.writeTag(paramInt2, 2);
    paramCodedOutputStream.writeRawVarint32(sizeOfException(paramThrowable, paramInt1));
    paramCodedOutputStream.writeBytes(1, ByteString.copyFromUtf8(paramThrowable.getClass().getName()));
    String str = paramThrowable.getLocalizedMessage();
    if (str != null)
      paramCodedOutputStream.writeBytes(3, ByteString.copyFromUtf8(str)); 
    StackTraceElement[] arrayOfStackTraceElement = paramThrowable.getStackTrace();
    paramInt2 = arrayOfStackTraceElement.length;
    for (int i = 0; i < paramInt2; i++) {
      StackTraceElement localStackTraceElement = arrayOfStackTraceElement[i];
      writeFrame(paramCodedOutputStream, 4, localStackTraceElement, true);
    }
    paramThrowable = paramThrowable.getCause();
    if (paramThrowable != null) {
      // Recursion stops once the depth reaches maxCauseDepth. The rest of the chain is only
      // counted under 7, the same count sizeOfException adds.
      if (paramInt1 < this.maxCauseDepth) {
        writeException(paramCodedOutputStream, paramThrowable, paramInt1 + 1, 6);
        return;
      }
      for (paramInt1 = 0; paramThrowable != null; paramInt1++)
        paramThrowable = paramThrowable.getCause(); 
      paramCodedOutputStream.writeUInt32(7, paramInt1);
    }
  }

  /**
   * paramInt is the number the frame block goes under: 4 inside an exception, 3 inside a thread.
   */
  private void writeFrame(CodedOutputStream paramCodedOutputStream, int paramInt, StackTraceElement paramStackTraceElement, boolean paramBoolean) throws IOException {
    paramCodedOutputStream.writeTag(paramInt, 2);
    paramCodedOutputStream.writeRawVarint32(sizeOfFrame(paramStackTraceElement, paramBoolean));
    if (paramStackTraceElement.isNativeMethod()) {
      paramCodedOutputStream.writeUInt64(1, (long) Math.max(paramStackTraceElement.getLineNumber(), 0));
    } else {
      paramCodedOutputStream.writeUInt64(1, 0L);
    }
    paramCodedOutputStream.writeBytes(2, ByteString.copyFromUtf8(paramStackTraceElement.getClassName() + "." + paramStackTraceElement.getMethodName()));
    if (paramStackTraceElement.getFileName() != null)
      paramCodedOutputStream.writeBytes(3, ByteString.copyFromUtf8(paramStackTraceElement.getFileName())); 
    if (!paramStackTraceElement.isNativeMethod() && paramStackTraceElement.getLineNumber() > 0)
      paramCodedOutputStream.writeUInt64(4, (long) paramStackTraceElement.getLineNumber());
    // Frames marked as important are written with 4; the size above counts 2, which takes the same single byte.
    paramCodedOutputStream.writeUInt32(5, paramBoolean ? 4 : 0);
  }

  /**
   * Writes block 8 from Build.VERSION's release and codename strings, with the fixed value 3 under
   * 1 and the caller's flag under 4.
   */
  public void writeOsInfo(CodedOutputStream paramCodedOutputStream, boolean paramBoolean) throws IOException {
    ByteString byteString1 = ByteString.copyFromUtf8(Build.VERSION.RELEASE);
    ByteString byteString2 = ByteString.copyFromUtf8(Build.VERSION.CODENAME);
    paramCodedOutputStream.writeTag(8, 2);
    paramCodedOutputStream.writeRawVarint32(sizeOfOsInfo(byteString1, byteString2, paramBoolean));
    paramCodedOutputStream.writeEnum(1, 3);
    paramCodedOutputStream.writeBytes(2, byteString1);
    paramCodedOutputStream.writeBytes(3, byteString2);
    paramCodedOutputStream.writeBool(4, paramBoolean);
  }

  /**
   * Writes three fields with no enclosing block and no size call: the second string under 1, the
   * first under 2 and the long under 3.
   */
  public void writeSessionHeader(CodedOutputStream paramCodedOutputStream, String paramString1, String paramString2, long paramLong) throws IOException {
    paramCodedOutputStream.writeBytes(1, ByteString.copyFromUtf8(paramString2));
    paramCodedOutputStream.writeBytes(2, ByteString.copyFromUtf8(paramString1));
    paramCodedOutputStream.writeUInt64(3, paramLong);
  }

  // Writes field 6; the first string is always present (empty if null), the others only when non-null.
  public void writeStringFields(CodedOutputStream paramCodedOutputStream, String paramString1, String paramString2, String paramString3) throws IOException {
    ByteString byteString1 = ByteString.copyFromUtf8(paramString1 == null ? "" : paramString1);
    ByteString byteString2 = toByteString(paramString2);
    ByteString byteString3 = toByteString(paramString3);
    int i = 0 + CodedOutputStream.computeBytesSize(1, byteString1);
    if (paramString2 != null)
      i += CodedOutputStream.computeBytesSize(2, byteString2);
    if (paramString3 != null)
      i += CodedOutputStream.computeBytesSize(3, byteString3);
    paramCodedOutputStream.writeTag(6, 2);
    paramCodedOutputStream.writeRawVarint32(i);
    paramCodedOutputStream.writeBytes(1, byteString1);
    if (paramString2 != null)
      paramCodedOutputStream.writeBytes(2, byteString2);
    if (paramString3 != null)
      paramCodedOutputStream.writeBytes(3, byteString3);
  }

  /**
   * Writes a thread block under 1. The trace array must be non-null, and each frame goes under 3
   * with the caller's flag.
   */
  private void writeThread(CodedOutputStream paramCodedOutputStream, Thread paramThread, StackTraceElement[] paramArrayOfStackTraceElement, int paramInt, boolean paramBoolean) throws IOException {
    paramCodedOutputStream.writeTag(1, 2);
    paramCodedOutputStream.writeRawVarint32(sizeOfThread(paramThread, paramArrayOfStackTraceElement, paramInt, paramBoolean));
    paramCodedOutputStream.writeBytes(1, ByteString.copyFromUtf8(paramThread.getName()));
    paramCodedOutputStream.writeUInt32(2, paramInt);
    for (StackTraceElement localStackTraceElement : paramArrayOfStackTraceElement) {
      writeFrame(paramCodedOutputStream, 3, localStackTraceElement, paramBoolean);
    }
  }
}
