package com.talletia.statistics.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talletia.statistics.core.AppInfo;
import com.talletia.statistics.core.config.AppConstants;

import java.util.Date;
import java.util.List;

/**
 * Utility class used by error statistics, used for gathering data about the app
 * and its environment.
 */
public final class StatisticsUtils {

    public static int countOccurrences(String usingString, String lookFor) {
        int count = 0;
        // The final character is never examined, and lookFor is compared one character at a time,
        // so only single-character needles can match.
        for (int i = 0; i < usingString.length() - 1; i++) {
            if (usingString.subSequence(i, i + 1).equals(lookFor)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Gets the first account of the cloud authenticator type using the Android
     * Account service, or null. A VerifyError thrown by the service is caught.
     */
    private static Account getAccount(AccountManager accountManager) {
        Account account = null;
        try {
            // Only the first account of this type is used.
            Account[] accounts = accountManager.getAccountsByType("org.zx.authenticator.ztecloud");

            if (accounts.length > 0) {
                account = accounts[0];
            }
        } catch (VerifyError e) {
            // ignored; no account is returned
        }
        return account;
    }

    /**
     * Returns the current time in seconds, offset by the start time.
     */
    public static String currentTimeSeconds() {
        // Seconds since the epoch minus AppInfo.startTime, so values are relative to that start.
        return String.valueOf(new Date().getTime() / 1000 - AppInfo.startTime);
    }

    /**
     * Gets the account name if it is not an email address.
     */
    public static String getAccountName(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = getAccount(accountManager);
        // Names containing "@" are treated as email addresses and left to getEmailAddress.
        if (account != null && !account.name.contains("@")) {
            return account.name;
        } else {
            return null;
        }
    }

    /**
     * Converts an id to a hex string.
     */
    public static String toHexId(String id) {
        String result;
        try {
            char firstChar = id.charAt(0);
            // A leading A–F selects hexadecimal parsing; otherwise the id is parsed as decimal.
            if ((firstChar >= 'A' && firstChar <= 'F') || (firstChar >= 'a' && firstChar <= 'f')) {
                if (id.length() >= 15) {
                    // At most 14 hex digits are kept; e.g. "abcdef0123456789" becomes
                    // "abcdef01234567".
                    id = id.substring(0, 14);
                }
                result = Long.toHexString(Long.parseLong(id, 16) + 2000000000000000000L);
            } else {
                if (id.length() >= 16) {
                    // At most 15 decimal digits are kept before adding the offset.
                    id = id.substring(0, 15);
                }
                result = Long.toHexString(Long.parseLong(id) + 1000000000000000000L);
            }
        } catch (Exception e) {
            result = Long.toHexString(Long.parseLong(AppConstants.fallbackId) + 1000000000000000000L);
        }
        return result;
    }

    /**
     * Determine whether the application has the specific permission by app-info.
     */
    public static boolean hasPermission(Context context, String permission) {
        String pkgName = context.getApplicationContext().getPackageName();
        PackageManager pm = context.getPackageManager();
        // Lists every installed package with permissions and scans for this one; returns false if
        // the package has no requested permissions.
        List<PackageInfo> infoList = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);

        for (PackageInfo info : infoList) {
            if (info.packageName.equals(pkgName) && info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {

                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Gets an account's email address.
     */
    public static String getEmailAddress(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = getAccount(accountManager);
        if (account != null && account.name.contains("@")) {
            return account.name;
        } else {
            return null;
        }
    }
}
