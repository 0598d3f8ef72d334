// Stand-in for the Bukkit API's PluginManager: disabling, as the server does it.
package org.bukkit.plugin;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            Bukkit.getLogger().info("Disabling " + plugin.getName());
            ((JavaPlugin) plugin).setEnabled(false);
        }
    }
}
