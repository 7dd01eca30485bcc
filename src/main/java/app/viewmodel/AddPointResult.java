/*
 * Turns the point-add response into a flag: added is true only when a response exists and its
 * result is exactly "1", so a null response gives false.
 */
package app.viewmodel;

import jp.co.jalmevel.emtgapp.api.entities.EmtgAddPointResponse;

/**
 * Whether points were added by this request.
 */
public class AddPointResult {
    public boolean added;

    public AddPointResult(boolean added) {
        this.added = added;
    }

    public static AddPointResult fromResponse(EmtgAddPointResponse response) {
        return new AddPointResult(response != null && "1".equals(response.getResult()));
    }
}
