package rm.com.android.sdk.utils.exceptions;

import rm.com.android.sdk.data.utils.ServerError;

/**
 * Custom {@link Exception} class thrown when Ads are not delivered from the server
 *
 * @see rm.com.android.sdk.data.utils.ServerError
 */
public class AdNotReceivedException extends Exception {

    private String errorMessage;

    public AdNotReceivedException() {
        super();
    }

    public AdNotReceivedException(int errorCode) {
        super(ServerError.getErrorFromCode(errorCode).toString());
        this.errorMessage = ServerError.getErrorFromCode(errorCode).toString();
    }

    /**
     * toString() returns this text, and getMessage() does too.
     */
    public AdNotReceivedException(String error) {
        super(error);
        this.errorMessage = error;
    }

    /**
     * After the no-argument constructor errorMessage is unset, so this returns null.
     */
    @Override
    public String toString() {
        return errorMessage;
    }
}
