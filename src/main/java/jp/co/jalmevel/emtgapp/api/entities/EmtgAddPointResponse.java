/*
 * Holds the server's answer to adding points as a result code and its message text.
 */
package jp.co.jalmevel.emtgapp.api.entities;

/**
 * Answer to an add-point request: result "1" when points were added, "0" when they were already
 * added that day.
 */
public class EmtgAddPointResponse {
    public String result, message;

    public String getResult() { return result; }
    public String getMessage() { return message; }
}
