// Stand-in for Bmob's BmobException: a failed cloud call.
package cn.bmob.v3.exception;

/**
 * Carries only a message, unlike Bmob's BmobException, which also has an error code.
 */
public class BmobException extends Exception {
    public BmobException(String message) {
        super(message);
    }
}
