/*
 * A builder used in order: with(user) fixes the user, work(...) sets the background step and
 * retypes the runner, onResult(...) sets the callback, and execute(params) runs it. The work runs
 * on BackgroundExecutor and its result is posted to MainExecutor. Each step calls user.get()
 * separately, so the user can be present for the work and null by the callback.
 */
package app.task;

import app.util.MainExecutor;
import executor.BackgroundExecutor;

import java.lang.ref.WeakReference;

/**
 * Runs a TaskWork on the background executor and hands its result to a TaskCallback on the main
 * thread. The user is held weakly, so a task does not keep a screen alive.
 */
public class TaskRunner<U, P, Pr, R> {
    private final WeakReference<U> user;
    private final TaskHandle<Pr> handle = new TaskHandle<>();
    private TaskWork<U, P, Pr, R> work;
    private TaskCallback<U, R> callback;

    private TaskRunner(U user) {
        this.user = new WeakReference<>(user);
    }

    public static <U> TaskRunner<U, Object, Object, Object> with(U user) {
        return new TaskRunner<>(user);
    }

    @SuppressWarnings("unchecked")
    public <P2, Pr2, R2> TaskRunner<U, P2, Pr2, R2> work(TaskWork<U, P2, Pr2, R2> work) {
        // The cast only relabels the type parameters of this same object; no new runner is made,
        // so the user and handle set earlier stay.
        TaskRunner<U, P2, Pr2, R2> runner = (TaskRunner<U, P2, Pr2, R2>) this;
        runner.work = work;
        return runner;
    }

    public TaskRunner<U, P, Pr, R> onResult(TaskCallback<U, R> callback) {
        this.callback = callback;
        return this;
    }

    @SafeVarargs
    public final void execute(final P... params) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // work(...) must have been called before execute; otherwise work is null here and
                // the background run throws.
                final R result = work.doInBackground(user.get(), handle, params);
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onPostExecute(user.get(), result);
                        }
                    }
                });
            }
        });
    }
}
