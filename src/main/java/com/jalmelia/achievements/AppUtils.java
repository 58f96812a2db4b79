package com.jalmelia.achievements;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.Gravity;
import android.widget.TextView;

import com.jalmelia.juggleforfree.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Small helpers shared by the platform code. Those that need a Context use the running activity.
 * Days are calendar days in the device's time zone.
 */
public class AppUtils {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** True when the device takes its time from the network ("Automatic date and time"). */
    @SuppressWarnings("deprecation")
    public static boolean isAutoTimeEnabled() {
        try {
            // The setting lives in Settings.Global from API 17 and in Settings.System before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return Settings.Global.getInt(iXActivity.m_Activity.getContentResolver(), Settings.Global.AUTO_TIME, 1) != 0;
            }
            return Settings.System.getInt(iXActivity.m_Activity.getContentResolver(), Settings.System.AUTO_TIME, 1) != 0;
        } catch (Exception e) {
            // A setting that cannot be read counts as automatic, as does an absent one (default
            // 1).
            return true;
        }
    }

    /** URL-safe Base64 text, used for the deep-link blob. */
    public static String encodeBytes(byte[] data) {
        // URL_SAFE writes '-' and '_' instead of '+' and '/', and NO_WRAP adds no line breaks, so
        // the text can sit in a link. The '=' padding is kept.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** Inverse of encodeBytes; throws IllegalArgumentException on bad text. */
    public static byte[] decodeBytes(String text) {
        // The flags must match encodeBytes, or '-' and '_' fail to decode.
        return Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static byte[] gzipCompress(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // close() writes the gzip trailer, so the bytes must be taken after it.
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            // Both streams are in memory, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /** Throws IllegalArgumentException when data is not gzip. */
    public static byte[] gzipDecompress(byte[] data) {
        try {
            // A bad header throws here and truncated data throws while reading; both become
            // IllegalArgumentException.
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
            byte[] out = readAll(gzip);
            gzip.close();
            return out;
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Centres the message and title of a dialog; call after show(). */
    public static void centerDialogText(AlertDialog dialog) {
        try {
            // If the message view is missing this throws and is swallowed, so the title is left as
            // it is too.
            TextView tv = (TextView) dialog.findViewById(android.R.id.message);
            tv.setGravity(Gravity.CENTER);

            // The title view is found by its name in the android package. getIdentifier gives 0
            // when it is absent, which the null check covers.
            TextView title = (TextView) dialog.findViewById(dialog.getContext().getResources().getIdentifier(
                    "alertTitle", "id", "android"));
            if (title != null)
                title.setGravity(Gravity.CENTER);
        } catch (Exception e) {
        }
    }

    /** True when now falls on a later calendar day than then. */
    public static boolean isNewerDay(long then, long now) {
        // This compares local day numbers, not 24-hour spans: 23:59 and 00:01 the next day give
        // true.
        return dayNumber(now) > dayNumber(then);
    }

    /** Calendar days from then to now (0 on the same day, negative if now is earlier). */
    public static int daysBetween(long then, long now) {
        return (int) (dayNumber(now) - dayNumber(then));
    }

    /**
     * Works out when the day after now begins and returns the time left until then in ms.
     * Nothing else can be armed here: the daily check belongs to PlayGamesManager.
     */
    public static long scheduleDayChange(long now) {
        // For example, 22:30 local gives 1.5 h, which is 5,400,000 ms.
        return nextDayStart(now) - now;
    }

    /** Start (local midnight) of the day after the one now falls on. */
    public static long nextDayStart(long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Calendar rolls the month and year over. On a daylight-saving change the day is 23 or 25
        // hours long, so this is not now + DAY_MS.
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /** For example "1 Days 2 Hours 5 Minutes", as BoostManager.formatAmount writes minutes. */
    public static String formatDuration(long millis) {
        // Only whole minutes count, so 59,999 ms gives "0 Minutes". 93,900,000 ms is 1565 minutes,
        // which gives "1 Days 2 Hours 5 Minutes".
        long minutes = millis / DateUtils.MINUTE_IN_MILLIS;
        NumberFormat nf = NumberFormat.getIntegerInstance();
        String text = "";
        if (minutes >= 24 * 60) {
            text += nf.format(minutes / (24 * 60)) + " Days ";
            minutes %= 24 * 60;
        }
        if (minutes >= 60) {
            text += nf.format(minutes / 60) + " Hours ";
            minutes %= 60;
        }
        // Zero minutes are written only when nothing else was, so 120 minutes gives "2 Hours".
        if (minutes > 0 || text.length() == 0) {
            text += nf.format(minutes) + " Minutes";
        }
        // This drops the space left after "Days" or "Hours".
        return text.trim();
    }

    public static String getAppName(Context context) {
        try {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return context.getPackageName();
        }
    }

    /** "Dev" for a debuggable (developer) build, else null. */
    public static String getDeveloperName(Context context) {
        try {
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return "Dev";
            }
        } catch (Exception e) {
        }
        return null;
    }

    /** Wall-clock time at which the device booted. */
    public static long getBootTimeMillis() {
        // This shifts when the wall clock is set, since only elapsedRealtime runs steadily from
        // boot.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /** The whole asset as text, or null if it is missing. */
    public static String readAssetText(String assetName) {
        try {
            InputStream in = iXActivity.m_Activity.getAssets().open(assetName);
            try {
                // The asset is read as UTF-8. Any failure, not only a missing asset, gives null.
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Posts a status-bar notification that opens intent when tapped. */
    @SuppressWarnings("deprecation")
    public static void showNotification(String title, String text, String ticker, Intent intent) {
        try {
            Context context = iXActivity.m_Activity;
            // This is a copy, so the flag below does not change the caller's Intent.
            Intent open = new Intent(intent);
            // The notification starts the activity from outside any task, which needs NEW_TASK.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With request code 0 and FLAG_UPDATE_CURRENT, a later notification with an equal
            // Intent updates the extras of the earlier PendingIntent.
            PendingIntent pending = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.nicon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setTicker(ticker)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(pending);
            // build() exists from API 16; getNotification() is the older name.
            Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? builder.build() : builder.getNotification();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A later reminder for the same app replaces the earlier one.
            nm.notify(ticker, 0, notification);
        } catch (Exception e) {
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            iXActivity.m_Activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Deletes a file or a whole directory tree; errors are ignored. */
    public static void deleteRecursively(File file) {
        try {
            if (file == null || !file.exists()) {
                return;
            }
            // listFiles() gives null for an unreadable directory. Children go first because a
            // non-empty directory cannot be deleted.
            File[] children = file.isDirectory() ? file.listFiles() : null;
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        } catch (Exception e) {
        }
    }

    /**
     * Milliseconds since timestamp, an elapsedRealtime value. 0 means "never" and gives
     * Integer.MAX_VALUE; longer spans are clamped to it, so cooldown checks keep working.
     */
    public static int elapsedSince(long timestamp) {
        if (timestamp == 0) {
            return Integer.MAX_VALUE;
        }
        long elapsed = SystemClock.elapsedRealtime() - timestamp;
        // elapsedRealtime restarts at boot, so a timestamp from before a reboot can lie ahead; it
        // counts as just now.
        if (elapsed < 0) {
            return 0;
        }
        return elapsed > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) elapsed;
    }

    // Days since the epoch in local time, so that day numbers change at local midnight.
    private static long dayNumber(long millis) {
        // getOffset at that instant includes daylight saving.
        long local = millis + TimeZone.getDefault().getOffset(millis);
        // This is floor division for times before the epoch: local -1 ms is day -1, not day 0.
        return local >= 0 ? local / DAY_MS : (local - DAY_MS + 1) / DAY_MS;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
