// Stand-in for Minecraft's TickTask (net.minecraft.server.TickTask): a task queued on the server.
package net.minecraft.server;

public class TickTask implements Runnable {
    private final Runnable runnable;

    /**
     * The tick is dropped here; Minecraft keeps it for getTick.
     */
    public TickTask(int tick, Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
