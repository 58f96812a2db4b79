/*
 * Runs a licence check from the IntentService worker thread and blocks that thread until a
 * callback wakes it or 60 seconds pass, using a static lock and woken flag shared with the
 * callbacks. licenseChecked ends the wait false after a valid or retry result, a missing user id,
 * a command other than "nc", or a timeout. In those cases the iXLauncherAlias component is
 * enabled. Then, unless unlocked is set, the process is killed.
 */
package com.jalmelia.juggleforfree;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.e;
import com.android.vending.licensing.l;

public class iXToolsService extends IntentService
{
    // Replace with the app's own obfuscation salt
    public static final byte[] licenseSalt = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static Object lock = new Object();

    private static boolean licenseChecked = false;
    private static boolean woken = false;
    public static boolean unlocked = false;

    public iXToolsService()
    {
        super("iXToolsService");
    }

    /**
     * When unlocked is set, enables the alias directly. Otherwise a check runs only with a
     * non-empty JUID in the "iX" preferences. Each branch and each callback ends by waking the
     * waiter.
     */
    private void checkLicense()
    {
        if (unlocked == true)
        {
            enableLauncherAlias();
            wakeWaiter();
        }
        else
        {
            SharedPreferences settings = getSharedPreferences("iX", 0);

            String userId = settings.getString("JUID", "");
            // JRI defaults to 1024 when absent and is passed to the checker unchanged.
            int retryFlags = settings.getInt("JRI", 1024);

            if (TextUtils.isEmpty(userId) == true)
            {
                wakeWaiter();
            }
            else
            {
                // The device's ANDROID_ID is joined with the stored user id to form a single
                // identifier string for the checker.
                String androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

                LicenseChecker checker = new LicenseChecker(this, new l(this, new com.android.vending.licensing.a(licenseSalt, getPackageName(), androidId + userId, retryFlags)), "YOUR_BASE64_LICENSE_PUBLIC_KEY");
                checker.checkAccess(new e()
                {
                    @Override
                    public void a()
                    {
                        licenseChecked = true;
                        wakeWaiter();
                    }

                    @Override
                    public void a(e.a errorCode)
                    {
                        licenseChecked = true;
                        wakeWaiter();
                    }

                    @Override
                    public void a(boolean isValid, boolean needsRetry)
                    {
                        // A valid or retry-needed result leaves licenseChecked false, which leads
                        // to the alias being enabled. Only a result that is neither sets it true.
                        if (isValid || needsRetry)
                        {
                            licenseChecked = false;
                        }
                        else
                        {
                            licenseChecked = true;
                        }

                        wakeWaiter();
                    }
                });
            }
        }
    }

    private void enableLauncherAlias()
    {
        ComponentName componentName = new ComponentName(this, "com.jalmelia.juggleforfree.iXLauncherAlias");

        // DONT_KILL_APP keeps the running process alive while the component's enabled state
        // changes.
        getPackageManager().setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    private void wakeWaiter()
    {
        synchronized (lock)
        {
            woken = true;
            lock.notifyAll();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        String command = intent.getExtras().getString("command");

        // Skipped entirely when licenseChecked is already true. Every run that gets past this
        // check resets the flag to false at the end.
        if (licenseChecked != true)
        {
            licenseChecked = false;

            if (command.equals("nc") == true)
            {
                checkLicense();
            }
            else
            {
                wakeWaiter();
            }

            synchronized (lock)
            {
                try
                {
                    // Wakes on a callback's notifyAll or after 60 seconds, whichever comes first;
                    // a wake-up that came before the wait is not waited for.
                    if (!woken)
                        lock.wait(60 * 1000);
                    woken = false;
                }
                catch (InterruptedException ie)
                {
                }
            }

            // This is also false when unlocked is set, so the alias is enabled a second time in
            // that case.
            if (licenseChecked == false)
            {
                enableLauncherAlias();
            }

            licenseChecked = false;

            if (unlocked == false)
            {
                // Killing the process drops any callback still pending, and static fields start at
                // their defaults on the next launch.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }
}
