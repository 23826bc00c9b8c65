/*
 * Robolectric tests for DeviceDiagnostics and TombstoneParser: device facts, rounded display
 * corners, location requests, and process exit records with their traces. Helpers pb, varint, rep,
 * thread and frame build protobuf tombstones by hand; addExit feeds them to the ActivityManager
 * shadow as exit trace streams. Tests then check the map keys and values, and the exact report
 * text the parser formats, including its fallbacks and limits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.DisplayManagerGlobal;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.RoundedCorner;
import android.view.RoundedCorners;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class DeviceDiagnosticsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Protobuf bytes from field/value pairs: a number is a varint, a String or byte[] is length-delimited. */
    private static byte[] pb(Object... pairs) {
        // Each pair becomes a tag plus its value: pb(5, 77) writes tag 5 << 3 = 0x28, then 77 =
        // 0x4D.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            boolean number = value instanceof Number;
            // Field numbers must be Integer; wire type 0 marks a number and 2 marks text or nested
            // bytes.
            varint(out, ((Integer) pairs[i] << 3) | (number ? 0 : 2));
            if (number) {
                // A negative number becomes a ten-byte varint, since longValue sign-extends it.
                varint(out, ((Number) value).longValue());
            } else {
                byte[] bytes = value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8) : (byte[]) value;
                // A nested message is passed as byte[], so pb calls nest to build submessages.
                varint(out, bytes.length);
                out.writeBytes(bytes);
            }
        }
        return out.toByteArray();
    }

    private static void varint(ByteArrayOutputStream out, long v) {
        // Emits the low seven bits with the continuation bit while more than seven bits remain:
        // 300 gives 0xAC, then 0x02.
        for (; (v & ~0x7fL) != 0; v >>>= 7) {
            out.write((int) (v & 0x7f) | 0x80);
        }
        out.write((int) v);
    }

    /** n field/value pairs for one repeated field. */
    private static Object[] rep(int field, int n, IntFunction<Object> value) {
        Object[] pairs = new Object[2 * n];
        for (int i = 0; i < n; i++) {
            pairs[2 * i] = field;
            pairs[2 * i + 1] = value.apply(i);
        }
        return pairs;
    }

    /** A thread-map entry keyed by tid whose thread has the tid, the name and further fields. */
    private static byte[] thread(long tid, String name, Object... more) {
        // The outer field 1 is the tid key; field 2 is the thread message with tid in field 1,
        // name in field 2, then the extra pairs.
        return pb(1, tid, 2, pb(Stream.concat(Stream.of(1, tid, 2, name), Arrays.stream(more)).toArray()));
    }

    private static byte[] frame(long pc, String map) {
        // Field 1 is the program counter and field 6 the mapping name, as the backtrace lines in
        // the report show.
        return pb(1, pc, 6, map);
    }

    private void addExit(int reason, int importance, long timestamp, byte[] trace) {
        // Description d plus the reason, status equal to the reason, and fixed pss 10 and rss 20
        // give values that tests check by position.
        ApplicationExitInfoBuilder builder = ApplicationExitInfoBuilder.newBuilder().setReason(reason)
                .setImportance(importance).setTimestamp(timestamp).setDescription("d" + reason).setStatus(reason)
                .setPss(10).setRss(20);
        // Without a trace the record has no stream, so any trace must come from another source
        // such as the crash file.
        if (trace != null) {
            builder.setTraceInputStream(new ByteArrayInputStream(trace));
        }
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).addApplicationExitInfo(builder.build());
    }

    @Test
    public void collectDeviceInfoListsFactsInOrderWithJoinedAbisAndMemoryInMb() {
        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a", "armeabi-v7a"});
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // One byte less than 4097 MiB yields 4096 and 3 MiB minus one byte yields 2, proving the
        // byte counts are divided by 1048576 and rounded down.
        memory.totalMem = 4294967296L + 1048575L;
        memory.availMem = 3 * 1048576L - 1;
        memory.lowMemory = true;
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        Map info = DeviceDiagnostics.collectDeviceInfo(app);
        // The key order matters: the map keeps facts in insertion order.
        assertEquals(Arrays.asList("manufacturer", "model", "brand", "device", "hardware", "board", "soc", "sdk",
                "release", "abis", "glEs", "totalMemoryMb", "availableMemoryMb", "lowMemory", "lowRamDevice",
                "memoryClassMb", "largeMemoryClassMb", "screenPixels", "densityDpi"), new ArrayList<>(info.keySet()));
        assertEquals("arm64-v8a,armeabi-v7a", info.get("abis"));
        assertEquals(4096L, info.get("totalMemoryMb"));
        assertEquals(2L, info.get("availableMemoryMb"));
        assertEquals(true, info.get("lowMemory"));
        assertEquals(35, info.get("sdk"));
        assertNotNull(info.get("soc"));
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // Screen size is width x height in pixels from the application's display metrics.
        assertEquals(metrics.widthPixels + "x" + metrics.heightPixels, info.get("screenPixels"));
        assertEquals(metrics.densityDpi, info.get("densityDpi"));
    }

    @Test
    public void roundedCornerInfoGivesTheCornerOrNullAndFailsOnInvalidPosition() {
        Display display = app.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        // The default display has no rounded corners, so any position gives null.
        assertNull(DeviceDiagnostics.getRoundedCornerInfo(display, RoundedCorner.POSITION_TOP_LEFT));
        RoundedCorner bottomRight = new RoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT, 40, 280, 440);
        // A corner stored at index 0 that reports position 7 reaches the position check.
        setRoundedCorners(new RoundedCorner[] {new RoundedCorner(7, 1, 1, 1), new RoundedCorner(1),
                bottomRight, new RoundedCorner(3)});
        CornerInfo corner = DeviceDiagnostics.getRoundedCornerInfo(display, RoundedCorner.POSITION_BOTTOM_RIGHT);
        // The corner reports position 2, its radius and its center as a Point.
        assertEquals(2, corner.position);
        assertEquals(40, corner.radius);
        assertEquals(new Point(280, 440), corner.center);
        assertNull(DeviceDiagnostics.getRoundedCornerInfo(display, RoundedCorner.POSITION_TOP_RIGHT));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> DeviceDiagnostics.getRoundedCornerInfo(display, RoundedCorner.POSITION_TOP_LEFT));
        assertEquals("Invalid position: 7", e.getMessage());
    }

    private static void setRoundedCorners(RoundedCorner[] corners) {
        DisplayInfo info = DisplayManagerGlobal.getInstance().getDisplayInfo(Display.DEFAULT_DISPLAY);
        // The changed DisplayInfo must go through the DisplayManagerGlobal shadow's changeDisplay
        // before the Display sees the new corners.
        info.roundedCorners = new RoundedCorners(corners);
        ReflectionHelpers.callInstanceMethod(Shadow.extract(DisplayManagerGlobal.getInstance()), "changeDisplay",
                ClassParameter.from(int.class, Display.DEFAULT_DISPLAY), ClassParameter.from(DisplayInfo.class, info));
    }

    @Test
    public void isMockLocationReportsTheMockFlag() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        assertFalse(DeviceDiagnostics.isMockLocation(location));
        location.setMock(true);
        assertTrue(DeviceDiagnostics.isMockLocation(location));
    }

    @Test
    public void locationRequestIsBuiltAndPassedOnAndAuthenticationDisabled() {
        LocationManager manager = app.getSystemService(LocationManager.class);
        // Interval 1000, a minimum interval of -1 and 5 metres.
        LocationRequest built = DeviceDiagnostics.buildLocationRequest(
                new LocationSettings(1000L, LocationRequest.QUALITY_HIGH_ACCURACY, -1L, 5f));
        DeviceDiagnostics.requestLocationUpdates(manager, LocationManager.GPS_PROVIDER, built, Runnable::run, l -> { });
        LocationRequest passed = Shadows.shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).get(0);
        // A negative minimum interval falls back to the interval; duration, update count and delay
        // are set to their widest values.
        assertEquals(new LocationRequest.Builder(1000L).setQuality(LocationRequest.QUALITY_HIGH_ACCURACY)
                .setMinUpdateIntervalMillis(1000L).setDurationMillis(Long.MAX_VALUE).setMaxUpdates(Integer.MAX_VALUE)
                .setMinUpdateDistanceMeters(5f).setMaxUpdateDelayMillis(0L).build(), passed);
        // A positive minimum interval, here 400, is used as given.
        assertEquals(400L, DeviceDiagnostics.buildLocationRequest(
                new LocationSettings(1000L, LocationRequest.QUALITY_LOW_POWER, 400L, 0f)).getMinUpdateIntervalMillis());
        Notification.Action.Builder action = new Notification.Action.Builder(null, "open", null)
                .setAuthenticationRequired(true);
        DeviceDiagnostics.disableAuthenticationRequired(action);
        assertFalse(action.build().isAuthenticationRequired());
    }

    @Test
    public void processExitReasonsMapRecordsWithTextAndTombstoneTraces() {
        // Pid 77 with no tid field makes thread 77 the crashing thread, and its name marks the
        // WebView GPU crash.
        byte[] tombstone = pb(5, 77, 10, pb(1, 11, 2, "SIGSEGV"), 16, thread(77, "Chrome_InProcGpuThread"));
        // Reason 6 carries plain text, which is passed through as the trace unparsed.
        addExit(6, 100, 2000L, "ANR in app".getBytes(StandardCharsets.UTF_8));
        addExit(5, 100, 3000L, tombstone);
        // Both records are newer than 1000; the most recently added one comes first.
        List<Map> exits = DeviceDiagnostics.getProcessExitReasons(app, 1000L);
        assertEquals(2, exits.size());
        Map nativeCrash = exits.get(0);
        // Values run timestamp, reason name, description, status, importance, pss and rss; pss and
        // rss come back as Long.
        assertEquals(Arrays.asList(3000L, "crash-native", "d5", 5, 100, 10L, 20L),
                new ArrayList<>(nativeCrash.values()).subList(0, 7));
        // A native crash trace is the text TombstoneParser makes from the stream.
        assertEquals(TombstoneParser.parseTombstone(tombstone).text, nativeCrash.get("trace"));
        assertEquals(true, nativeCrash.get("webViewGpuCrash"));
        assertEquals("anr", exits.get(1).get("reason"));
        assertEquals("ANR in app", exits.get(1).get("trace"));
        assertEquals(false, exits.get(1).get("webViewGpuCrash"));
    }

    @Test
    public void processExitReasonsKeepOnlyListedReasonsVisibleKillsAndNewerRecords() {
        // Reasons 1 and 10 are never kept; reasons 2 and 3 are each added at two importances and
        // appear once below, so importance decides which of those records stay.
        int[][] records = {{2, 100}, {2, 300}, {3, 200}, {3, 400}, {4, 400}, {5, 400}, {6, 400}, {7, 400},
            {9, 400}, {1, 100}, {10, 100}};
        for (int[] record : records) {
            addExit(record[0], record[1], 5000L + record[0], null);
        }
        // Timestamps equal to or older than 1000 are dropped: neither of these extra anr records
        // is in the result.
        addExit(6, 100, 1000L, null);
        addExit(6, 100, 999L, null);
        List<String> reasons = new ArrayList<>();
        for (Object exit : DeviceDiagnostics.getProcessExitReasons(app, 1000L)) {
            reasons.add(((Map) exit).get("reason") + "/" + ((Map) exit).get("status"));
        }
        // The system lists the most recently added record first; the status carries the raw reason.
        assertEquals(Arrays.asList("excessive-resources/9", "init-failure/7", "anr/6", "crash-native/5",
                "crash-java/4", "low-memory/3", "signaled/2"), reasons);
    }

    @Test
    public void javaCrashTraceIsReadOnlyWithin60SecondsOfTheExit() throws Exception {
        // A Java crash trace comes from this file, holding one character more than the 60000 it
        // will be cut to.
        File crashFile = new File(app.getFilesDir(), "last_java_crash.txt");
        Files.writeString(crashFile.toPath(), "x".repeat(60001));
        long modified = 1_700_000_000_000L;
        assertTrue(crashFile.setLastModified(modified));
        // Ended 60000 ms before the file's fixed modification time, so the trace is read.
        addExit(4, 100, modified - 60000L, null);
        // Ended 61000 ms after it, outside the window, so it has no trace; listed first as the
        // newer record.
        addExit(4, 100, modified + 61000L, null);
        List<Map> exits = DeviceDiagnostics.getProcessExitReasons(app, 0L);
        assertNull(exits.get(0).get("trace"));
        assertEquals("x".repeat(60000), exits.get(1).get("trace"));
    }

    @Test
    public void nativeCrashFallsBackToPrintableRunsWhenTombstoneGivesNoReport() {
        // Wire type 7 makes the data unreadable as protobuf.
        byte[] malformed = {7, 'a', 'b', 0, 'a', 'b', 'c', 'd', (byte) 0xff, 'w', 'x', 'y', 'z'};
        // Printable runs are kept one per line: ab before the zero byte is too short and is
        // dropped, abcd and wxyz are kept.
        addExit(5, 100, 2000L, malformed);
        // This parses but has no pid, so no report comes out, and the fallback keeps only the
        // printable fingerprint text.
        addExit(5, 100, 3000L, pb(2, "fingerprint-only"));
        List<Map> exits = DeviceDiagnostics.getProcessExitReasons(app, 0L);
        assertEquals("fingerprint-only\n", exits.get(0).get("trace"));
        assertEquals("abcd\nwxyz\n", exits.get(1).get("trace"));
    }

    @Test
    public void parseTombstoneFormatsTheCrashReport() {
        // The expected text shows the fields: 2 fingerprint, 4 timestamp, 5 pid, 6 tid, 9
        // command-line parts, 10 signal, 15 cause, 16 threads, 18 log buffers, 20 uptime in
        // seconds. Signal fields give number, name, code and code name, and 8 and 9 give the fault
        // address. Frame fields give function name and offset, file offset and build id. Log
        // entries give time, pid, tid, priority, tag and message.
        byte[] tombstone = pb(2, "brand/product:15/ID/1:user/release-keys", 4, "2024-05-01 10:00:00+0000",
                5, 1234, 6, 1240, 9, "app_process", 9, "--flag",
                10, pb(1, 11, 2, "SIGSEGV", 3, 1, 4, "SEGV_MAPERR", 8, 1, 9, 0x10),
                14, "", 15, pb(1, "null pointer dereference"),
                16, thread(1234, "main", 4, frame(0xabc, "/system/lib64/libc.so")),
                16, thread(1240, "RenderThread", 7, "note one",
                        4, pb(1, 0x1a2b, 4, "draw", 5, 12, 6, "/system/lib64/libhwui.so", 7, 0, 8, "abc"),
                        4, pb(1, 0x3c, 6, "/data/app/lib.so", 7, 4096, 4, "")),
                18, pb(1, "main", 2, pb(1, "05-01 10:00:01.000", 2, 1234, 3, 1240, 4, 6, 5, "crash", 6, "boom \n"),
                        2, pb(1, "05-01 10:00:00.000", 2, 1234, 3, 1234, 4, 4, 5, "app", 6, "started")),
                20, 42);
        TraceText report = TombstoneParser.parseTombstone(tombstone);
        assertEquals("Build fingerprint: 'brand/product:15/ID/1:user/release-keys'\n"
                + "Timestamp: 2024-05-01 10:00:00+0000\n"
                + "Process uptime: 42s\n"
                + "pid: 1234, tid: 1240, name: RenderThread  >>> app_process --flag <<<\n"
                + "signal 11 (SIGSEGV), code 1 (SEGV_MAPERR), fault addr 0x0000000000000010\n"
                + "Cause: null pointer dereference\n"
                + "\n  NOTE: note one\n"
                + "backtrace:\n"
                + "      #00 pc 0000000000001a2b  /system/lib64/libhwui.so (draw+12) (BuildId: abc)\n"
                + "      #01 pc 000000000000003c  /data/app/lib.so (offset 0x1000)\n"
                + "\nlogcat:\n"
                + "05-01 10:00:00.000 1234 1234 I app: started\n"
                + "05-01 10:00:01.000 1234 1240 E crash: boom\n"
                + "\n--- main (tid 1234)\n"
                + "      #00 pc 0000000000000abc  /system/lib64/libc.so\n", report.text);
        assertFalse(report.webViewGpuCrash);
    }

    @Test
    public void parseTombstoneIsNullWithoutPidOrWithoutSignalAndFingerprint() {
        // Without a pid the parser gives null.
        assertNull(TombstoneParser.parseTombstone(pb(2, "fp", 10, pb(1, 6))));
        // A pid alone, without a signal or a fingerprint, also gives null.
        assertNull(TombstoneParser.parseTombstone(pb(5, 1, 4, "time")));
        // Missing values fall back: tid to pid, names to ?, code to 0, fault address to dashes,
        // and the crashing thread absent from the threads is noted.
        assertEquals("pid: 1, tid: 1, name: ?  >>>  <<<\nsignal 6 (?), code 0 (?), fault addr --------\n\n"
                + "backtrace: crashing thread 1 not in tombstone\n", TombstoneParser.parseTombstone(pb(5, 1, 10, pb(1, 6))).text);
    }

    @Test
    public void parseTombstoneLimitsFramesAndKeepsNewest200LogEntriesSorted() {
        // 250 log entries in reverse time order, split over two buffers.
        IntFunction<Object> entry = i -> pb(1, String.format("%03d", 249 - i), 2, 1, 3, 1, 4, 4, 5, "t", 6, "m");
        // Thread 1 matches pid 1 and is the crashing thread; thread 2 is another thread.
        String text = TombstoneParser.parseTombstone(pb(5, 1, 2, "fp",
                16, thread(1, "main", rep(4, 70, i -> frame(i, "lib.so"))),
                16, thread(2, "worker", rep(4, 8, i -> frame(i, "other.so"))),
                18, pb(rep(2, 125, i -> entry.apply(2 * i))), 18, pb(rep(2, 125, i -> entry.apply(2 * i + 1))))).text;
        // The crashing thread shows 64 frames, #00 to #63, then counts the other 6.
        assertTrue(text.contains("      #63 pc 000000000000003f  lib.so\n      ... 6 more frames\n"));
        assertFalse(text.contains("#64 pc"));
        String[] logLines = text.substring(text.indexOf("logcat:\n") + 8, text.indexOf("\n\n--- worker")).split("\n");
        // Of 250 entries only the newest 200 remain, merged from both buffers and sorted oldest
        // first.
        assertEquals(200, logLines.length);
        assertEquals("050 1 1 I t: m", logLines[0]);
        assertEquals("249 1 1 I t: m", logLines[199]);
        // A non-crashing thread shows 6 frames and counts the remaining 2.
        assertTrue(text.endsWith("      #05 pc 0000000000000005  other.so\n      ... 2 more frames\n"));
    }

    @Test
    public void parseTombstoneFlagsWebViewGpuCrashFromTheCrashingThreadOnly() {
        // The crashing thread's name alone is enough to set the flag.
        assertTrue(gpuFlag(thread(1, "Chrome_InProcGpuThread")));
        // libGLESv2 and the WebView library both in the crashing thread's frames set the flag;
        // either missing leaves it false.
        assertTrue(gpuFlag(thread(1, "main", 4, frame(1, "/system/lib64/libGLESv2.so"),
                4, frame(2, "/data/app/webview/libwebviewchromium.so"))));
        assertFalse(gpuFlag(thread(1, "main", 4, frame(2, "/data/app/webview/libwebviewchromium.so"))));
        assertFalse(gpuFlag(thread(1, "main", 4, frame(1, "/vendor/lib64/egl/libGLES_mali.so"))));
        // The GPU thread name on thread 2, which is not the crashing thread, does not count.
        assertFalse(gpuFlag(thread(2, "Chrome_InProcGpuThread")));
    }

    private static boolean gpuFlag(byte[] threadEntry) {
        // A fingerprint with pid 1 makes the parser produce a report, and thread 1 is the crashing
        // thread.
        return TombstoneParser.parseTombstone(pb(5, 1, 2, "fp", 16, threadEntry)).webViewGpuCrash;
    }
}
