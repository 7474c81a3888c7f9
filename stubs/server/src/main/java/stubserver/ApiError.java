// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver;

/** A failure answered as {"success":false,"error":true,"error_code":code,"message":message} (HTTP 200). */
public class ApiError extends RuntimeException {
	public final int code;

	public ApiError(int code, String message) {
		super(message);
		this.code = code;
	}
}
