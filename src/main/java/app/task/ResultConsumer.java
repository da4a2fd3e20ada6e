/*
 * Receives a result, such as the one ResultRunnable's default mode passes.
 */
package app.task;

/** Takes the result of a ResultCallable on the handler's thread. */
public interface ResultConsumer {
    void consume(Object result);
}
