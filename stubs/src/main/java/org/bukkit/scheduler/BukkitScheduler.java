// Stand-in for the Bukkit API's BukkitScheduler: runs a plug-in's asynchronous task on a thread of
// its own, which does not hold the server up when it stops.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {
    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        Thread thread = new Thread(task, plugin.getName() + " task");
        thread.setDaemon(true);
        thread.start();
    }
}
