// Stand-in for Minecraft's BlockableEventLoop (net.minecraft.util.thread.BlockableEventLoop): written from the mod's call sites.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

// Tasks from the running thread run at once; others wait in the queue for runAllTasks (the server tick).
public abstract class BlockableEventLoop<R extends Runnable> implements Executor {
    private final String name;
    private final Queue<R> pendingRunnables = new ConcurrentLinkedQueue<>();

    protected BlockableEventLoop(String name) {
        this.name = name;
    }

    protected abstract R wrapRunnable(Runnable runnable);

    protected abstract boolean shouldRun(R task);

    protected abstract Thread getRunningThread();

    public boolean isSameThread() {
        return Thread.currentThread() == getRunningThread();
    }

    protected boolean scheduleExecutables() {
        return !isSameThread();
    }

    public String name() {
        return name;
    }

    public void tell(R task) {
        // Only queues the task; Minecraft's loop also unparks its running thread.
        pendingRunnables.add(task);
    }

    @Override
    public void execute(Runnable task) {
        if (scheduleExecutables()) {
            tell(wrapRunnable(task));
        } else {
            task.run();
        }
    }

    public void executeIfPossible(Runnable task) {
        execute(task);
    }

    public void runAllTasks() {
        while (pollTask()) {
        }
    }

    public boolean pollTask() {
        R task = pendingRunnables.peek();
        if (task == null || !shouldRun(task)) {
            return false;
        }
        pendingRunnables.remove();
        doRunTask(task);
        return true;
    }

    protected void doRunTask(R task) {
        // Exceptions propagate here; Minecraft's loop catches and logs them.
        task.run();
    }
}
