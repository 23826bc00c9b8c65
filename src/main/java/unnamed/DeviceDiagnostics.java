/*
 * Gathers device and process diagnostics from Android system services into plain maps and lists,
 * and wraps a few newer platform calls behind version checks. collectDeviceInfo reads build
 * constants, memory figures and display metrics into one keyed map built by MapFactory.mapOf.
 * getProcessExitReasons asks ActivityManager for recent exit records and keeps the crash-like ones
 * after a given time. It attaches trace text to each, taken from a crash file, a parsed tombstone
 * or the raw trace stream, and returns one map per exit. The location helpers build a
 * LocationRequest from LocationSettings and register a listener with it.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.Notification;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.RoundedCorner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class DeviceDiagnostics {
    public static Map collectDeviceInfo(Context context) {
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the MemoryInfo object in place, so totalMem, availMem and lowMemory
        // are read only after this call.
        activityManager.getMemoryInfo(memoryInfo);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // SoC fields exist from API 31 (S) on; on older releases the soc entry is null.
        String soc = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Build.SOC_MANUFACTURER + " " + Build.SOC_MODEL : null;
        // Comma-separated list of the supported ABIs
        StringBuilder abis = new StringBuilder();
        int count = 0;
        // Every ABI after the first is preceded by a comma before TextAppend.appendElement adds
        // it; an empty ABI array leaves the string empty.
        for (String abi : Build.SUPPORTED_ABIS) {
            count++;
            if (count > 1) {
                abis.append(",");
            }
            TextAppend.appendElement(abis, abi, null);
        }
        // Memory byte counts are divided by 1048576 with integer division, so 3221225472 total
        // bytes becomes 3072; screenPixels joins width and height as, for example, 1080x2400.
        return MapFactory.mapOf(new KeyValue[] {
                new KeyValue("manufacturer", Build.MANUFACTURER),
                new KeyValue("model", Build.MODEL),
                new KeyValue("brand", Build.BRAND),
                new KeyValue("device", Build.DEVICE),
                new KeyValue("hardware", Build.HARDWARE),
                new KeyValue("board", Build.BOARD),
                new KeyValue("soc", soc),
                new KeyValue("sdk", Integer.valueOf(Build.VERSION.SDK_INT)),
                new KeyValue("release", Build.VERSION.RELEASE),
                new KeyValue("abis", abis.toString()),
                new KeyValue("glEs", activityManager.getDeviceConfigurationInfo().getGlEsVersion()),
                new KeyValue("totalMemoryMb", Long.valueOf(memoryInfo.totalMem / 1048576L)),
                new KeyValue("availableMemoryMb", Long.valueOf(memoryInfo.availMem / 1048576L)),
                new KeyValue("lowMemory", Boolean.valueOf(memoryInfo.lowMemory)),
                new KeyValue("lowRamDevice", Boolean.valueOf(activityManager.isLowRamDevice())),
                new KeyValue("memoryClassMb", Integer.valueOf(activityManager.getMemoryClass())),
                new KeyValue("largeMemoryClassMb", Integer.valueOf(activityManager.getLargeMemoryClass())),
                new KeyValue("screenPixels", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels),
                new KeyValue("densityDpi", Integer.valueOf(displayMetrics.densityDpi))
        });
    }

    /**
     * Returns null below API 31 or when the display reports no rounded corner for cornerPosition;
     * otherwise copies position, radius and center into a CornerInfo.
     */
    public static CornerInfo getRoundedCornerInfo(Display display, int cornerPosition) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RoundedCorner roundedCorner = display.getRoundedCorner(cornerPosition);
            if (roundedCorner != null) {
                int position = roundedCorner.getPosition();
                // Only the four corner positions are accepted; anything else goes to Failures.fail.
                if (position != RoundedCorner.POSITION_TOP_LEFT
                        && position != RoundedCorner.POSITION_TOP_RIGHT
                        && position != RoundedCorner.POSITION_BOTTOM_RIGHT
                        && position != RoundedCorner.POSITION_BOTTOM_LEFT) {
                    // If Failures.fail returns instead of throwing, the method still yields null
                    // for an unknown position.
                    Failures.fail(Concat.withInt(position, "Invalid position: "));
                    return null;
                }
                int radius = roundedCorner.getRadius();
                Point center = roundedCorner.getCenter();
                return new CornerInfo(position, radius, center);
            }
        }
        return null;
    }

    /**
     * Passes through Location.isMock, a call the platform provides from API 31 on.
     */
    public static boolean isMockLocation(Location location) {
        return location.isMock();
    }

    /**
     * Returns exit records newer than since, in milliseconds compared with ApplicationExitInfo
     * timestamps, or the shared EmptyItems list below API 30 (R). The first pass decides which
     * exits qualify; the second builds one map per kept exit in the order ActivityManager returned
     * them.
     */
    public static List getProcessExitReasons(Context context, long since) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return EmptyItems.instance;
        }
        // The package name with pid 0 and a limit of 16 asks for at most 16 records from any
        // process of this package.
        List<ApplicationExitInfo> historicalProcessExitReasons = context.getSystemService(ActivityManager.class)
                .getHistoricalProcessExitReasons(context.getPackageName(), 0, 16);
        ArrayList<ApplicationExitInfo> recentExits = new ArrayList<>();
        for (ApplicationExitInfo exitInfo : historicalProcessExitReasons) {
            // The comparison is strict, so an exit stamped exactly at since is skipped.
            if (exitInfo.getTimestamp() > since) {
                switch (exitInfo.getReason()) {
                    case ApplicationExitInfo.REASON_SIGNALED:
                    case ApplicationExitInfo.REASON_LOW_MEMORY:
                        // Signaled and low-memory exits only count while the app was at least visible
                        if (exitInfo.getImportance() <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                            break;
                        }
                        continue;
                    case ApplicationExitInfo.REASON_CRASH:
                    case ApplicationExitInfo.REASON_CRASH_NATIVE:
                    case ApplicationExitInfo.REASON_ANR:
                    case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
                    case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
                        break;
                    // Any reason not listed above is dropped.
                    default:
                        continue;
                }
                // Reached only through a break, so every kept exit has one of the seven reasons
                // named in the switch.
                recentExits.add(exitInfo);
            }
        }
        ArrayList records = new ArrayList<>(SizeHints.sizeOrDefault(recentExits));
        int size = recentExits.size();
        for (int index = 0; index < size; index++) {
            ApplicationExitInfo exitInfo = recentExits.get(index);
            TraceText trace;
            if (exitInfo.getReason() == ApplicationExitInfo.REASON_CRASH) {
                // Java crashes are read from the file written by the app's own crash handler
                File filesDir = context.getFilesDir();
                long timestamp = exitInfo.getTimestamp();
                File file = new File(filesDir, "last_java_crash.txt");
                String text;
                // The file counts only if it was modified within one minute of the exit, for
                // example 45 seconds before it; a file 90 seconds off, a missing file or a read
                // error all leave the trace null.
                if (file.isFile() && Math.abs(file.lastModified() - timestamp) <= DateUtils.MINUTE_IN_MILLIS) {
                    try {
                        text = FileText.readText(file);
                    } catch (Exception e) {
                        text = null;
                    }
                } else {
                    text = null;
                }
                if (text != null) {
                    // The text goes through Texts.limit with 60000, and the WebView GPU flag is
                    // always false for Java crashes.
                    trace = new TraceText(Texts.limit(60000, text), false);
                } else {
                    trace = null;
                }
            } else {
                // For every other reason the raw trace stream is read; any Exception while
                // opening, reading or closing it leaves bytes null, so that exit gets no trace.
                byte[] bytes;
                try {
                    InputStream traceInputStream = exitInfo.getTraceInputStream();
                    if (traceInputStream != null) {
                        try {
                            // Reads at most 8 MiB of the trace
                            byte[] buffer = new byte[8388608];
                            int length;
                            int read;
                            // read may return fewer bytes than asked, so the loop advances length
                            // by each chunk until end of stream or a full buffer; a longer trace
                            // is cut at 8 MiB.
                            for (length = 0; length < 8388608; length += read) {
                                read = traceInputStream.read(buffer, length, 8388608 - length);
                                if (read < 0) {
                                    break;
                                }
                            }
                            // Trims the buffer to the bytes actually read, so a 12000-byte trace
                            // gives a 12000-byte array.
                            bytes = Arrays.copyOf(buffer, length);
                        } catch (Throwable t) {
                            // On failure the stream is closed through CloseSupport.closeFinally
                            // and the throwable rethrown; an Exception lands in the outer catch,
                            // while an Error leaves the method.
                            CloseSupport.closeFinally(traceInputStream, t);
                            throw t;
                        }
                        // Closing on the success path happens after the bytes are copied, so a
                        // close failure still discards them through the outer catch.
                        traceInputStream.close();
                    } else {
                        bytes = null;
                    }
                } catch (Exception e) {
                    bytes = null;
                }
                if (bytes != null) {
                    TraceText parsed;
                    if (exitInfo.getReason() == ApplicationExitInfo.REASON_CRASH_NATIVE) {
                        Object result;
                        try {
                            // Any Throwable from parsing is wrapped in a Failure and then turned
                            // into null, which triggers the printable-text fallback below.
                            result = TombstoneParser.parseTombstone(bytes);
                        } catch (Throwable e) {
                            result = new Failure(e);
                        }
                        if (result instanceof Failure) {
                            result = null;
                        }
                        parsed = (TraceText) result;
                        if (parsed == null) {
                            // Falls back to the printable ASCII runs of at least four characters
                            StringBuilder printable = new StringBuilder();
                            StringBuilder run = new StringBuilder();
                            for (byte value : bytes) {
                                // Bytes 32 to 126 extend the current run; any other byte ends it
                                // and keeps it only at four or more characters, so a, b, 0x00, w,
                                // x, y, z, 0x00 yields wxyz and a newline.
                                int b = value & 0xff;
                                if (32 <= b && b < 127) {
                                    run.append((char) b);
                                } else {
                                    if (run.length() >= 4) {
                                        printable.append(run);
                                        printable.append('\n');
                                    }
                                    run.setLength(0);
                                }
                            }
                            // Flushes a qualifying run that reaches the end of the array without a
                            // terminating byte.
                            if (run.length() >= 4) {
                                printable.append(run);
                                printable.append('\n');
                            }
                            run.setLength(0);
                            parsed = new TraceText(printable.toString(), false);
                        }
                    } else {
                        // Non-native traces are decoded with TextEncoding.charset and never set
                        // the WebView GPU flag.
                        Charset charset = TextEncoding.charset;
                        parsed = new TraceText(new String(bytes, charset), false);
                    }
                    // Only a successfully parsed tombstone can supply a true webViewGpuCrash; the
                    // text from every branch goes through Texts.limit with 60000.
                    trace = new TraceText(Texts.limit(60000, parsed.text), parsed.webViewGpuCrash);
                } else {
                    trace = null;
                }
            }
            int reason = exitInfo.getReason();
            String reasonName;
            // Maps each kept reason to a fixed label; the default builds a label from the numeric
            // reason with Concat.withInt.
            switch (reason) {
                case ApplicationExitInfo.REASON_SIGNALED:
                    reasonName = "signaled";
                    break;
                case ApplicationExitInfo.REASON_LOW_MEMORY:
                    reasonName = "low-memory";
                    break;
                case ApplicationExitInfo.REASON_CRASH:
                    reasonName = "crash-java";
                    break;
                case ApplicationExitInfo.REASON_CRASH_NATIVE:
                    reasonName = "crash-native";
                    break;
                case ApplicationExitInfo.REASON_ANR:
                    reasonName = "anr";
                    break;
                case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
                    reasonName = "init-failure";
                    break;
                case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
                    reasonName = "excessive-resources";
                    break;
                default:
                    reasonName = Concat.withInt(reason, "exit-");
                    break;
            }
            // A null trace yields a null trace entry and webViewGpuCrash false; pssKb and rssKb
            // carry the kilobyte figures ApplicationExitInfo reports.
            records.add(MapFactory.mapOf(new KeyValue[] {
                    new KeyValue("timestamp", Long.valueOf(exitInfo.getTimestamp())),
                    new KeyValue("reason", reasonName),
                    new KeyValue("description", exitInfo.getDescription()),
                    new KeyValue("status", Integer.valueOf(exitInfo.getStatus())),
                    new KeyValue("importance", Integer.valueOf(exitInfo.getImportance())),
                    new KeyValue("pssKb", Long.valueOf(exitInfo.getPss())),
                    new KeyValue("rssKb", Long.valueOf(exitInfo.getRss())),
                    new KeyValue("trace", trace != null ? trace.text : null),
                    new KeyValue("webViewGpuCrash", Boolean.valueOf(trace != null ? trace.webViewGpuCrash : false))
            }));
        }
        return records;
    }

    /**
     * Registers listener for provider with the given request, with callbacks delivered through
     * executor.
     */
    public static void requestLocationUpdates(LocationManager locationManager, String provider, LocationRequest locationRequest, UpdateExecutor executor, LocationUpdateListener listener) {
        locationManager.requestLocationUpdates(provider, locationRequest, executor, listener);
    }

    /**
     * Clearing the flag lets the notification action run without the device being unlocked.
     */
    public static void disableAuthenticationRequired(Notification.Action.Builder builder) {
        builder.setAuthenticationRequired(false);
    }

    /**
     * Builds a request that does not stop on its own: unlimited duration and update count, and a
     * zero max update delay so locations are not batched. For example, interval 5000 with
     * minUpdateIntervalMillis -1 gives a minimum interval of 5000.
     */
    public static LocationRequest buildLocationRequest(LocationSettings settings) {
        long interval = settings.intervalMillis;
        LocationRequest.Builder builder = new LocationRequest.Builder(interval).setQuality(settings.quality);
        long minUpdateIntervalMillis = settings.minUpdateIntervalMillis;
        // -1 means the minimum update interval follows the regular interval
        return builder.setMinUpdateIntervalMillis(minUpdateIntervalMillis != -1L ? minUpdateIntervalMillis : interval)
                .setDurationMillis(Long.MAX_VALUE).setMaxUpdates(Integer.MAX_VALUE)
                .setMinUpdateDistanceMeters(settings.minUpdateDistanceMeters).setMaxUpdateDelayMillis(0L).build();
    }
}
