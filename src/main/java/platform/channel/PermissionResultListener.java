/*
 * Receives the outcome of a permission request, given as a request code with arrays of permission
 * names and grant results, and returns a boolean.
 */
package platform.channel;

public interface PermissionResultListener {
    boolean onResult(int requestCode, String[] permissions, int[] grantResults);
}
