/*
 * Turns an encoded tombstone message into a readable crash report and flags crashes that look like
 * WebView GPU crashes. parseTombstone decodes the outer message with
 * SharedFunctions.decodeMessage. It also decodes the nested signal and thread messages from byte[]
 * field values. It then writes these into one StringBuilder in this order: the header, the signal
 * line, the causes, the abort message, the crashing thread's backtrace, the recent logcat lines
 * and short stacks of the other threads. appendFrames formats a limited number of a thread's
 * frames into that same builder and serves both the crashing thread and the others.
 * GRAPHICS_LIBRARIES is read only by the WebView GPU check at the end.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import kotlin.text.CharsKt;

public abstract class TombstoneParser {
  // Library name fragments that point to graphics driver code
  public static final List GRAPHICS_LIBRARIES = ListFactory.listOf(new String[]{"/egl/", "libGLES", "libvulkan", "vulkan."});

  /**
   * Appends one line per frame from the thread's repeated field 4, numbered from 0. When the
   * thread has more than maxFrames frames, it then appends a count of the rest: with maxFrames 64
   * and 70 frames, the trailer reads '... 6 more frames'.
   */
  public static void appendFrames(StringBuilder sb, ProtoMessage thread, int maxFrames) {
    ArrayList frames = thread.getMessages(4);
    int index = 0;
    for (Object obj : Lists.take(maxFrames, frames)) {
      int nextIndex = index + 1;
      if (index < 0) {
        throw new ArithmeticException("Index overflow has happened.");
      }
      ProtoMessage frame = (ProtoMessage) obj;
      // Each line starts with six spaces and '#', followed by the index and the pc in hex. A
      // missing pc prints as 0.
      StringBuilder line = new StringBuilder("      #");
      line.append(Strings.padStart(2, String.valueOf(index)));
      line.append(" pc ");
      Long pc = frame.getLong(1);
      String hexString = Long.toHexString(pc != null ? pc.longValue() : 0L);
      line.append(Strings.padStart(16, hexString));
      line.append("  ");
      String mapName = frame.getString(6);
      // A frame without a map name still gets a line, naming <unknown> instead.
      if (mapName == null) {
        mapName = "<unknown>";
      }
      line.append(mapName);
      Number offset = frame.getLong(7);
      if (offset != null) {
        // An offset of 0 is treated like a missing one, so ' (offset 0x...)' appears only for
        // non-zero offsets. The offset is written in lowercase hex without padding, e.g. 4096
        // gives ' (offset 0x1000)'.
        if (offset.longValue() == 0) {
          offset = null;
        }
        if (offset != null) {
          long offsetValue = offset.longValue();
          line.append(" (offset 0x");
          CharsKt.checkRadix(16);
          String string = Long.toString(offsetValue, 16);
          line.append(string);
          line.append(")");
        }
      }
      String functionName = frame.getString(4);
      if (functionName != null) {
        // An empty function name is dropped like a null one. When it is kept, the function offset
        // is appended in decimal, and a missing offset prints as 0, e.g. ' (main+12)'.
        if (functionName.length() <= 0) {
          functionName = null;
        }
        if (functionName != null) {
          line.append(" (");
          line.append(functionName);
          line.append("+");
          Long functionOffset = frame.getLong(5);
          line.append(functionOffset != null ? functionOffset.longValue() : 0L);
          line.append(")");
        }
      }
      String buildIdValue = frame.getString(8);
      if (buildIdValue != null) {
        // Empty build ids are skipped the same way as missing ones.
        String buildId = buildIdValue.length() > 0 ? buildIdValue : null;
        if (buildId != null) {
          line.append(" (BuildId: ");
          line.append(buildId);
          line.append(")");
        }
      }
      sb.append(line.toString());
      sb.append('\n');
      index = nextIndex;
    }
    if (frames.size() > maxFrames) {
      sb.append("      ... " + (frames.size() - maxFrames) + " more frames");
      sb.append('\n');
    }
  }

  /**
   * Returns null when the pid is missing, or when there is neither signal info nor the string read
   * as the fingerprint. Otherwise it returns a TraceText holding the report text and the WebView
   * GPU flag.
   */
  public static TraceText parseTombstone(byte[] data) {
    ProtoMessage tombstone = SharedFunctions.decodeMessage(data);
    // Only the last value of repeated field 10 is used, and only when it is a byte[]. That value
    // is decoded as a nested message holding the signal details.
    List signalFields = (List) tombstone.fields.get(10);
    Object lastSignalField;
    if (signalFields == null || signalFields.isEmpty()) {
      lastSignalField = null;
    } else {
      lastSignalField = signalFields.get(signalFields.size() - 1);
    }
    byte[] signalBytes = lastSignalField instanceof byte[] ? (byte[]) lastSignalField : null;
    ProtoMessage signalInfo = signalBytes != null ? SharedFunctions.decodeMessage(signalBytes) : null;
    Long pidValue = tombstone.getLong(5);
    if (pidValue == null || (signalInfo == null && tombstone.getString(2) == null)) {
      return null;
    }
    long pid = pidValue.longValue();
    Long tidValue = tombstone.getLong(6);
    // Without a tid, crashingTid defaults to the pid.
    long crashingTid = tidValue != null ? tidValue.longValue() : pid;
    ArrayList threadEntries = tombstone.getMessages(16);
    ArrayList threads = new ArrayList();
    Iterator it = threadEntries.iterator();
    while (it.hasNext()) {
      // Each thread entry holds its thread as bytes in field 2. The last value is decoded, and
      // entries without bytes are skipped.
      List threadFields = (List) ((ProtoMessage) it.next()).fields.get(2);
      Object lastThreadField = null;
      if (threadFields != null && !threadFields.isEmpty()) {
        lastThreadField = threadFields.get(threadFields.size() - 1);
      }
      byte[] threadBytes = lastThreadField instanceof byte[] ? (byte[]) lastThreadField : null;
      ProtoMessage decodedThread = threadBytes != null ? SharedFunctions.decodeMessage(threadBytes) : null;
      if (decodedThread != null) {
        threads.add(decodedThread);
      }
    }
    Object crashingThreadEntry = null;
    Iterator it2 = threads.iterator();
    // The first decoded thread whose id equals crashingTid is taken. If none matches,
    // crashingThread stays null and the backtrace section reports that.
    while (it2.hasNext()) {
      Object candidate = it2.next();
      Long threadId = ((ProtoMessage) candidate).getLong(1);
      if (threadId != null && threadId.longValue() == crashingTid) {
        crashingThreadEntry = candidate;
        break;
      }
    }
    ProtoMessage crashingThread = (ProtoMessage) crashingThreadEntry;
    StringBuilder sb = new StringBuilder();
    String fingerprint = tombstone.getString(2);
    if (fingerprint != null) {
      sb.append("Build fingerprint: '" + fingerprint + "'");
      sb.append('\n');
    }
    String timestamp = tombstone.getString(4);
    if (timestamp != null) {
      sb.append("Timestamp: ".concat(timestamp));
      sb.append('\n');
    }
    Number uptime = tombstone.getLong(20);
    if (uptime != null) {
      sb.append("Process uptime: " + uptime.longValue() + "s");
      sb.append('\n');
    }
    String commandLine = Lists.joinToString(tombstone.getStrings(9), " ", null, null, null, 62);
    String threadName;
    // The name falls back to '?' when there is no crashing thread or when that thread has no name.
    if (crashingThread == null || (threadName = crashingThread.getString(2)) == null) {
      threadName = "?";
    }
    // With pid 1234, tid 1240, thread name RenderThread and command line app, this gives 'pid:
    // 1234, tid: 1240, name: RenderThread  >>> app <<<'.
    sb.append("pid: " + pid + ", tid: " + crashingTid + ", name: " + threadName + "  >>> " + commandLine + " <<<");
    sb.append('\n');
    if (signalInfo != null) {
      Long signalNumberValue = signalInfo.getLong(1);
      long signalNumber = signalNumberValue != null ? signalNumberValue.longValue() : 0L;
      Long codeValue = signalInfo.getLong(3);
      long code;
      if (codeValue != null) {
        code = codeValue.longValue();
      } else {
        code = 0;
      }
      String signalName = signalInfo.getString(2);
      if (signalName == null) {
        signalName = "?";
      }
      String codeName = signalInfo.getString(4);
      if (codeName == null) {
        codeName = "?";
      }
      String signalLine = StringBuilders.appendAndBuild(new StringBuilder("signal ").append(signalNumber).append(" (").append(signalName).append("), code ").append(code).append(" ("), codeName, ")");
      Long hasFaultAddress = signalInfo.getLong(8);
      String signalDescription;
      // The fault address is printed only when field 8 is exactly 1; it goes out in hex through
      // Strings.padStart(16, ...). Any other value, or no value, prints '--------' instead.
      if (hasFaultAddress != null && hasFaultAddress.longValue() == 1) {
        Long faultAddressValue = signalInfo.getLong(9);
        long faultAddress;
        if (faultAddressValue != null) {
          faultAddress = faultAddressValue.longValue();
        } else {
          faultAddress = 0;
        }
        String hexString = Long.toHexString(faultAddress);
        signalDescription = signalLine + ", fault addr 0x" + Strings.padStart(16, hexString);
      } else {
        signalDescription = signalLine.concat(", fault addr --------");
      }
      sb.append(signalDescription);
      sb.append('\n');
    }
    ArrayList causeEntries = tombstone.getMessages(15);
    ArrayList causes = new ArrayList();
    Iterator it3 = causeEntries.iterator();
    while (it3.hasNext()) {
      // Cause entries without a string are dropped, so each printed Cause line has text.
      String cause = ((ProtoMessage) it3.next()).getString(1);
      if (cause != null) {
        causes.add(cause);
      }
    }
    Iterator it4 = causes.iterator();
    while (it4.hasNext()) {
      sb.append("Cause: " + it4.next());
      sb.append('\n');
    }
    String abortMessage = tombstone.getString(14);
    if (abortMessage != null) {
      // An empty abort message is skipped like a missing one.
      if (abortMessage.length() <= 0) {
        abortMessage = null;
      }
      if (abortMessage != null) {
        sb.append("Abort message: '" + abortMessage + "'");
        sb.append('\n');
      }
    }
    // A blank line separates the header block from the backtrace section.
    sb.append('\n');
    if (crashingThread == null) {
      sb.append("backtrace: crashing thread " + crashingTid + " not in tombstone");
      sb.append('\n');
    } else {
      // The crashing thread's notes come before its backtrace, which lists up to 64 frames.
      Iterator it5 = crashingThread.getStrings(7).iterator();
      while (it5.hasNext()) {
        sb.append("  NOTE: " + ((String) it5.next()));
        sb.append('\n');
      }
      sb.append("backtrace:\n");
      appendFrames(sb, crashingThread, 64);
    }
    ArrayList logBuffers = tombstone.getMessages(18);
    ArrayList logEntries = new ArrayList();
    Iterator it6 = logBuffers.iterator();
    while (it6.hasNext()) {
      // Entries from all log buffers are flattened into one list before sorting, so the 200-entry
      // limit applies across buffers rather than per buffer.
      logEntries.addAll(((ProtoMessage) it6.next()).getMessages(2));
    }
    EntryComparator comparator = new EntryComparator(1);
    List sortedEntries;
    if (logEntries.size() <= 1) {
      sortedEntries = Lists.toList(logEntries);
    } else {
      Object[] entryArray = logEntries.toArray(new Object[0]);
      if (entryArray.length > 1) {
        // Arrays.sort on objects is stable, so entries the comparator ranks as equal keep their
        // buffer order.
        Arrays.sort(entryArray, comparator);
      }
      sortedEntries = Arrays.asList(entryArray);
    }
    // Keep only the last 200 log entries
    int entryCount = sortedEntries.size();
    Iterable recentEntries;
    // With 250 sorted entries, indices 50 to 249 are kept. With 200 or fewer, every entry is kept.
    if (200 >= entryCount) {
      recentEntries = Lists.toList(sortedEntries);
    } else {
      ArrayList lastEntries = new ArrayList(200);
      if (sortedEntries instanceof RandomAccess) {
        for (int i = entryCount - 200; i < entryCount; i++) {
          lastEntries.add(sortedEntries.get(i));
        }
      } else {
        Iterator it7 = sortedEntries.listIterator(entryCount - 200);
        while (it7.hasNext()) {
          lastEntries.add(it7.next());
        }
      }
      recentEntries = lastEntries;
    }
    ArrayList logLines = new ArrayList(SizeHints.sizeOrDefault(recentEntries));
    Iterator it8 = recentEntries.iterator();
    while (it8.hasNext()) {
      ProtoMessage entry = (ProtoMessage) it8.next();
      Long priorityValue = entry.getLong(4);
      long priorityLong;
      if (priorityValue != null) {
        priorityLong = priorityValue.longValue();
      } else {
        priorityLong = 0;
      }
      int priority = (int) priorityLong;
      // The priority indexes into '??VDIWEFS', so 4 gives 'I' and 6 gives 'E'. Values outside 0 to
      // 8 give '?', and a missing priority reads as 0, which also gives '?'.
      char priorityChar = priority >= 0 && priority < 9 ? "??VDIWEFS".charAt(priority) : '?';
      String entryTimestamp = entry.getString(1);
      if (entryTimestamp == null) {
        entryTimestamp = "";
      }
      // A missing pid or tid is concatenated into the line as the text null.
      Long entryPid = entry.getLong(2);
      Long entryTid = entry.getLong(3);
      String tag = entry.getString(5);
      if (tag == null) {
        tag = "";
      }
      String message = entry.getString(6);
      if (message == null) {
        message = "";
      }
      // Strip trailing whitespace from the message
      CharSequence trimmed = "";
      // Scans back from the last char to the first one that is neither whitespace nor a space
      // char, so 'done \n' becomes 'done'. An empty or all-blank message leaves trimmed as ''.
      int end = message.length() - 1;
      if (end >= 0) {
        while (true) {
          int previous = end - 1;
          char ch = message.charAt(end);
          if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
            trimmed = message.subSequence(0, end + 1);
            break;
          }
          if (previous < 0) {
            break;
          }
          end = previous;
        }
      }
      logLines.add(entryTimestamp + " " + entryPid + " " + entryTid + " " + priorityChar + " " + tag + ": " + trimmed.toString());
    }
    // The logcat section, with its blank line and heading, appears only when at least one entry
    // exists.
    if (!logLines.isEmpty()) {
      sb.append('\n');
      sb.append("logcat:");
      sb.append('\n');
      Iterator it9 = logLines.iterator();
      while (it9.hasNext()) {
        sb.append((String) it9.next());
        sb.append('\n');
      }
    }
    ArrayList otherThreads = new ArrayList();
    Iterator it10 = threads.iterator();
    while (it10.hasNext()) {
      Object next = it10.next();
      // Threads are compared by identity, so only the object chosen as crashingThread is left out
      // of this list.
      if (next != crashingThread) {
        otherThreads.add(next);
      }
    }
    Iterator it11 = otherThreads.iterator();
    while (it11.hasNext()) {
      ProtoMessage otherThread = (ProtoMessage) it11.next();
      sb.append('\n');
      String otherName = otherThread.getString(2);
      if (otherName == null) {
        otherName = "?";
      }
      // Each other thread gets a blank line, a '--- name (tid N)' heading and at most 6 frames. A
      // missing tid prints as null.
      sb.append("--- " + otherName + " (tid " + otherThread.getLong(1) + ")");
      sb.append('\n');
      appendFrames(sb, otherThread, 6);
    }
    // The report text is final at this point; the checks below only compute the flag.
    String report = sb.toString();
    boolean webViewGpuCrash = false;
    if (crashingThread != null) {
      // The check scans every frame of the crashing thread, not just the 64 printed, but only
      // frames that have a map name.
      ArrayList crashFrames = crashingThread.getMessages(4);
      ArrayList mapNames = new ArrayList();
      Iterator it12 = crashFrames.iterator();
      while (it12.hasNext()) {
        String mapName = ((ProtoMessage) it12.next()).getString(6);
        if (mapName != null) {
          mapNames.add(mapName);
        }
      }
      boolean hasWebView = false;
      if (!mapNames.isEmpty()) {
        Iterator it13 = mapNames.iterator();
        while (true) {
          if (!it13.hasNext()) {
            break;
          }
          // This is a substring match, so any map path containing libwebviewchromium.so counts.
          if (Strings.contains((String) it13.next(), "libwebviewchromium.so")) {
            hasWebView = true;
            break;
          }
        }
      }
      boolean hasGraphicsLibrary = false;
      if (!mapNames.isEmpty()) {
        Iterator it14 = mapNames.iterator();
        while (true) {
          if (it14.hasNext()) {
            String mapName = (String) it14.next();
            List libraries = GRAPHICS_LIBRARIES;
            if (libraries == null || !libraries.isEmpty()) {
              Iterator it15 = libraries.iterator();
              while (true) {
                if (it15.hasNext()) {
                  // One fragment matching one map name is enough, and both loops stop on the first
                  // hit.
                  if (Strings.contains(mapName, (String) it15.next())) {
                    hasGraphicsLibrary = true;
                    break;
                  }
                } else {
                  break;
                }
              }
              if (hasGraphicsLibrary) {
                break;
              }
            }
          } else {
            hasGraphicsLibrary = false;
            break;
          }
        }
      }
      String crashThreadName = crashingThread.getString(2);
      if (crashThreadName == null) {
        crashThreadName = "";
      }
      // Set when the crashing thread name starts with "Chrome_InProcGp", or when its frames match
      // both libwebviewchromium.so and a graphics fragment under Strings.contains.
      if (crashThreadName.startsWith("Chrome_InProcGp") || (hasWebView && hasGraphicsLibrary)) {
        webViewGpuCrash = true;
      }
    }
    return new TraceText(report, webViewGpuCrash);
  }
}
