// Stand-in game server: loads plugins/*.jar as the server does, then takes console lines until
// "stop". Not the real server: it holds only what BeltaRen calls, one player and a console.
//   BeltaRen Help        runs a command as the console
//   /BeltaRen Help       runs it as the player, who holds no permissions
//   chat <json>          sends the player a CHAT packet holding that chat component
//   team a|b|c           sends the player a SCOREBOARD_TEAM packet with those strings
//   objective a|b        sends the player a SCOREBOARD_OBJECTIVE packet with those strings
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

public final class GameServer {
    private static final Map<String, PluginCommand> COMMANDS = new HashMap<>();

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        Server server = new Server();
        Bukkit.setServer(server);
        List<JavaPlugin> plugins = new ArrayList<>();
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            plugins.add(load(server, jar));
        }
        Player player = new Player();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && !line.equals("stop"); ) {
            System.out.println("> " + line);
            String[] words = line.split(" ", 2);
            if (line.startsWith("/")) {
                dispatch(player, line.substring(1));
            } else if (words[0].equals("chat")) {
                send(player, PacketType.Play.Server.CHAT, List.of(WrappedChatComponent.fromJson(words[1])), List.of());
            } else if (words[0].equals("team")) {
                send(player, PacketType.Play.Server.SCOREBOARD_TEAM, List.of(), Arrays.asList(words[1].split("\\|", -1)));
            } else if (words[0].equals("objective")) {
                send(player, PacketType.Play.Server.SCOREBOARD_OBJECTIVE, List.of(), Arrays.asList(words[1].split("\\|", -1)));
            } else {
                dispatch(server.getConsoleSender(), line);
            }
        }
        server.getLogger().info("Stopping the server");
        for (JavaPlugin plugin : plugins) {
            server.getPluginManager().disablePlugin(plugin);
        }
    }

    // Reads the jar's plugin.yml, creates its main class and enables it.
    private static JavaPlugin load(Server server, File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, GameServer.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<String, PluginCommand> commands = new HashMap<>();
        for (Object label : ((Map<?, ?>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put(label.toString().toLowerCase(), new PluginCommand(label.toString(), plugin));
        }
        COMMANDS.putAll(commands);
        // As on the server, each command is also typed with the plug-in's name before it.
        commands.forEach((label, command) -> COMMANDS.put(name.toLowerCase() + ":" + label, command));
        plugin.init(server, name, loader, commands);
        server.getLogger().info("Enabling " + name);
        plugin.setEnabled(true);
        return plugin;
    }

    private static void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = COMMANDS.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (!command.getPlugin().isEnabled()) {
            sender.sendMessage("Cannot execute command '" + words[0] + "' in plugin " + command.getPlugin().getName() + " - plugin is disabled.");
        } else {
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private static void send(Player player, PacketType type, List<WrappedChatComponent> components, List<String> strings) {
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, new PacketContainer(type, components, strings));
    }
}
