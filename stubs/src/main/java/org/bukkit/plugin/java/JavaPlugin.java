// Stand-in for the Bukkit API's JavaPlugin: the base of a plug-in's main class, set up by the
// stand-in server when it loads the jar.
package org.bukkit.plugin.java;

import java.io.InputStream;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private URLClassLoader loader;
    private Map<String, PluginCommand> commands;
    private Logger logger;
    private boolean enabled;

    public final void init(Server server, String name, URLClassLoader loader, Map<String, PluginCommand> commands) {
        this.server = server;
        this.name = name;
        this.loader = loader;
        this.commands = commands;
        this.logger = Server.printingLogger(name, "[" + name + "] ");
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** Enabling calls onEnable, disabling calls onDisable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final String getName() {
        return name;
    }

    public final Server getServer() {
        return server;
    }

    public final Logger getLogger() {
        return logger;
    }

    public final PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** A file inside the plug-in's jar, or null. */
    public final InputStream getResource(String path) {
        return loader.getResourceAsStream(path);
    }
}
