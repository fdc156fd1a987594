// Stand-in for easypermissions 0.1.x (pub.devrel.easypermissions.EasyPermissions), the members MainFragment
// calls, working on Android's own permission calls. A host is an Activity or a support Fragment.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private EasyPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * Asks for the permissions. When the system says a rationale should be shown first, a dialog shows it:
     * its positive button asks, its negative button reports all perms as denied to the host's callbacks.
     */
    public static void requestPermissions(final Object host, String rationale, int positiveButton,
                                          int negativeButton, final int requestCode, final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale = showRationale || shouldShowRationale(host, perm);
        }
        if (!showRationale) {
            executeRequest(host, requestCode, perms);
            return;
        }
        Activity activity = getActivity(host);
        if (activity == null)
            return;
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executeRequest(host, requestCode, perms);
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (host instanceof PermissionCallbacks)
                            ((PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
                    }
                })
                .show();
    }

    /** Sorts the result into granted and denied permissions and reports each non-empty list to the receivers. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                granted.add(permissions[i]);
            else
                denied.add(permissions[i]);
        }
        // Only the two callbacks are called here, unlike the library, whose version also runs each
        // receiver's methods annotated with @AfterPermissionGranted for this request code once no
        // permission in the result was denied; this stub never runs such methods.
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks))
                continue;
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            if (!granted.isEmpty())
                callbacks.onPermissionsGranted(requestCode, granted);
            if (!denied.isEmpty())
                callbacks.onPermissionsDenied(requestCode, denied);
        }
    }

    /**
     * When any denied permission may no longer be asked for (the system shows no rationale for it), shows a
     * dialog whose positive button opens the app's settings page, and returns true; otherwise returns false.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(final Object host, String rationale,
                                                              int positiveButton, int negativeButton,
                                                              List<String> deniedPerms) {
        boolean neverAskAgain = false;
        for (String perm : deniedPerms) {
            neverAskAgain = neverAskAgain || !shouldShowRationale(host, perm);
        }
        if (!neverAskAgain)
            return false;
        final Activity activity = getActivity(host);
        if (activity == null)
            return false;
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        if (host instanceof Fragment)
                            ((Fragment) host).startActivity(intent);
                        else
                            activity.startActivity(intent);
                    }
                })
                .setNegativeButton(negativeButton, null)
                .show();
        return true;
    }

    private static boolean shouldShowRationale(Object host, String perm) {
        if (host instanceof Fragment)
            return ((Fragment) host).shouldShowRequestPermissionRationale(perm);
        if (host instanceof Activity)
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, perm);
        throw new IllegalArgumentException("host must be an Activity or a support Fragment");
    }

    private static void executeRequest(Object host, int requestCode, String[] perms) {
        if (host instanceof Fragment)
            ((Fragment) host).requestPermissions(perms, requestCode);
        else if (host instanceof Activity)
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        else
            throw new IllegalArgumentException("host must be an Activity or a support Fragment");
    }

    private static Activity getActivity(Object host) {
        if (host instanceof Fragment)
            return ((Fragment) host).getActivity();
        if (host instanceof Activity)
            return (Activity) host;
        throw new IllegalArgumentException("host must be an Activity or a support Fragment");
    }
}
