package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.Arrays;

/**
 * 权限请求兼容类
 */
public class PermissionRequester extends ContextCompat {

    /**
     * 权限结果接口
     */
    public interface PermissionResultListener {
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Activity请求权限时的请求码申请接口
     */
    public interface RequestCodeListener {
        void onPermissionRequestStart(int requestCode);
    }

    /**
     * 拦截检查权限的接口
     */
    public interface PermissionInterceptor {
        boolean interceptRequest(Activity activity, String[] permissions, int requestCode);
    }

    private static PermissionInterceptor interceptor;

    /**
     * 请求权限，兼容低于Android 6.0的系统
     * @param activity Activity
     * @param permissions permissions
     * @param requestCode requestCode
     */
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        if (interceptor != null && interceptor.interceptRequest(activity, permissions, requestCode)) {
            return;
        }

        // Every name is checked before anything is requested, so one null or empty entry rejects
        // the whole array. A null array fails here with NullPointerException.
        for (String permission : permissions) {
            if (TextUtils.isEmpty(permission)) {
                throw new IllegalArgumentException("Permission request for permissions "
                        + Arrays.toString(permissions) + " must not contain null or empty values");
            }
        }

        // From API 23 the activity's own callback gets the result. The listener hook runs first so
        // the activity can note the request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity instanceof RequestCodeListener) {
                ((RequestCodeListener) activity).onPermissionRequestStart(requestCode);
            }
            activity.requestPermissions(permissions, requestCode);
        } else if (activity instanceof PermissionResultListener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final int[] grantResults = new int[permissions.length];

                    PackageManager packageManager = activity.getPackageManager();
                    String packageName = activity.getPackageName();

                    final int permissionCount = permissions.length;
                    for (int i = 0; i < permissionCount; i++) {
                        // Each result keeps the same index as its permission.
                        grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
                    }

                    ((PermissionResultListener) activity).onPermissionResult(requestCode, permissions, grantResults);
                }
            });
        }
    }
}
