/*
 * Work that may throw and returns a result for a ResultConsumer.
 */
package app.task;

/** Work whose result PageTitleTask hands to a ResultConsumer. */
public interface ResultCallable {
    Object call() throws Exception;
}
