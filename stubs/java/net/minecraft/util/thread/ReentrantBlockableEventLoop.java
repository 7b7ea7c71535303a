// Stand-in for Minecraft's ReentrantBlockableEventLoop (net.minecraft.util.thread.ReentrantBlockableEventLoop): written from the mod's call sites.
package net.minecraft.util.thread;

public abstract class ReentrantBlockableEventLoop<R extends Runnable> extends BlockableEventLoop<R> {
    private int reentrantCount;

    public ReentrantBlockableEventLoop(String name) {
        super(name);
    }

    @Override
    protected boolean scheduleExecutables() {
        return reentrantCount != 0 || super.scheduleExecutables();
    }

    @Override
    protected void doRunTask(R task) {
        reentrantCount++;
        try {
            super.doRunTask(task);
        } finally {
            reentrantCount--;
        }
    }
}
