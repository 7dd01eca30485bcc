package app.contract;

/**
 * Marks a fetcher that reports to a view of type V.
 */
public interface FetchCallback<V> {
}
