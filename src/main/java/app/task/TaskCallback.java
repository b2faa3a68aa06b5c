/*
 * One-method callback receiving a task's user and its result together.
 */
package app.task;

/**
 * The result of a task, delivered on the main thread with the task's user (null once the user is gone).
 */
public interface TaskCallback<U, R> {
    void onPostExecute(U user, R result);
}
