package common.util.text.helper;

public class StringHelper {
    /**
     * A builder holding text followed by separator, for appending the next item.
     */
    public static StringBuilder startBuilder(String text, String separator) {
        return new StringBuilder(text).append(separator);
    }
}
