/*
 * A base type that holds one public thumbnail URL field.
 */
package app.viewmodel;

/**
 * What every list row shares: its thumbnail URL.
 */
public class BaseInfo {
    public String thumbnail;
}
