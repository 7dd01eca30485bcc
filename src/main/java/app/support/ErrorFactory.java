/*
 * Builds the error descriptions handed to screens: an ErrorInfo pairs an ErrorType with a message,
 * and createOtherError produces the generic ERROR_OTHER case with an empty message.
 */
package app.support;

public class ErrorFactory {

    private static final String TAG = ErrorFactory.class.getSimpleName();

    public static ErrorInfo createOtherError() {
        return new ErrorInfo(ErrorType.ERROR_OTHER, "");
    }

    public static class ErrorInfo {
        public ErrorType type;
        public String message;

        public ErrorInfo(ErrorType type, String message) {
            this.type = type;
            this.message = message;
        }

        /**
         * For the generic error this prints ErrorFactory.ErrorInfo(mErrorType=ERROR_OTHER,
         * mErrorMessage=).
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            return sb
                    .append("ErrorFactory.ErrorInfo")
                    .append("(mErrorType=").append(this.type)
                    .append(", mErrorMessage=").append(this.message)
                    .append(")")
                    .toString();
        }
    }

    public enum ErrorType {
        ERROR_NONE,
        ERROR_OTHER,
    }
}
