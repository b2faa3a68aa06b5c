package app.task;

/**
 * Given to a task's background work (for its progress type Pr).
 */
public class TaskHandle<Pr> {
}
