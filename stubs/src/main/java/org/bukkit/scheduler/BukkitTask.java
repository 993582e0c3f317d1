// Stand-in for Bukkit's BukkitTask: a scheduled task, run when it falls due until cancelled.
package org.bukkit.scheduler;

import java.util.function.Consumer;

public class BukkitTask {
    final Consumer<BukkitTask> action;
    final long period;
    long nextRun;
    private boolean cancelled;

    BukkitTask(Consumer<BukkitTask> action, long nextRun, long period) {
        this.action = action;
        this.nextRun = nextRun;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
