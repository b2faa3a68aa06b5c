/*
 * Interface for the background step that computes a task's result.
 */
package app.task;

/**
 * The background part of a task: runs off the main thread with the task's user (null once the user is
 * gone).
 */
public interface TaskWork<U, P, Pr, R> {
    R doInBackground(U user, TaskHandle<Pr> handle, P... params);
}
