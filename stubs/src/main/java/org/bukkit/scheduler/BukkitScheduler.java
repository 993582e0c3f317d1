// Stand-in for Bukkit's BukkitScheduler: a task runs on the tick it falls due, in the order
// scheduled. Host side: runDue, called by the server each tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();

    private BukkitTask schedule(Consumer<BukkitTask> action, long delay, long period) {
        BukkitTask task = new BukkitTask(action, Bukkit.getCurrentTick() + Math.max(0, delay), period);
        tasks.add(task);
        return task;
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        return schedule(t -> task.run(), delay, period);
    }

    public void runTaskTimer(JavaPlugin plugin, Consumer<BukkitTask> task, long delay, long period) {
        schedule(task, delay, period);
    }

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        return schedule(t -> task.run(), delay, -1);
    }

    public void runTaskLater(JavaPlugin plugin, Consumer<BukkitTask> task, long delay) {
        schedule(task, delay, -1);
    }

    /** Host side: runs the tasks due by this tick; tasks scheduled meanwhile wait for the next one. */
    public void runDue(int tick) {
        for (BukkitTask task : List.copyOf(tasks)) {
            if (!task.isCancelled() && task.nextRun <= tick) {
                // A throwing task ends this tick's run here; Bukkit logs it and runs the rest.
                task.action.accept(task);
                task.nextRun = tick + Math.max(1, task.period);
                if (task.period < 0) task.cancel();
            }
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
