/*
 * Bootstraps the plugin and holds its shared state. onEnable stores the singleton, binds the
 * BeltaRen command to a CommandHandler, constructs FileInitializer, loads the language groups,
 * then registers listeners according to config.yml. load empties the static unit lists and the
 * translation map, then refills them from every .yml file in the Messages and ScoreBoards group
 * folders, wrapping each enabled unit as a MessageTranslator or a ScoreboardTranslation. These
 * public static lists and debug flags are the state other classes read and DebugCommand changes.
 */
package beltaren;

import beltaren.command.CommandHandler;
import beltaren.files.FileInitializer;
import beltaren.listener.MessageTranslator;
import beltaren.listener.ScoreboardTranslation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class BeltaRenPlugin extends JavaPlugin {
    /**
     * Set in onEnable, so it is null until the server enables the plugin.
     */
    private static BeltaRenPlugin instance;//唯一实例
    @Override
    public final void onEnable() {
        getLogger().info("插件已加载");  // 启动时在控制台输出信息
        // Assigned before the later steps run, so getInstance returns this plugin to anything
        // those steps call.
        instance = this;
        //Command部分
        CommandHandler commandHandler = new CommandHandler();
        // getCommand returns null when the command is not declared in plugin.yml, so this name
        // must match that declaration.
        getCommand("BeltaRen").setExecutor(commandHandler);
        //初始化配置文件部分
        new FileInitializer();//初始化加载文件
        //加载翻译部分
        load();
        //根据配置文件注册监听器
        registerListeners();
    }
    /**
     * Reads two booleans from FileInitializer's config, and a missing key reads as false, which
     * leaves that feature off. It runs once from onEnable after load, and reload does not call it.
     */
    private void registerListeners() {
        getLogger().info("-------------config.yml-------------");
        if (FileInitializer.configFile.getConfig().getBoolean("CAUC.TranslateControl.Message.Enable")) {
            MessageTranslator.registerChatListener();
            getLogger().info("汉化Message类型的语言信息：已开启");
        } else {
            getLogger().info("汉化Message类型的语言信息：已关闭");
        }

        if (FileInitializer.configFile.getConfig().getBoolean("CAUC.TranslateControl.ScoreBoard.Enable")) {
            // One switch turns on both the objective listener and the team listener.
            ScoreboardTranslation.registerObjectiveListener();
            ScoreboardTranslation.registerTeamListener();
            getLogger().info("汉化ScoreBoard类型的语言信息：已开启");
        } else {
            getLogger().info("汉化ScoreBoard类型的语言信息：已关闭");
        }
    }

    /**
     * Only re-reads the group files; the config.yml switches and the listeners registered at
     * startup are left as they were.
     */
    public final void reload() {
        load();
    } // 重新加载，调用load

    /**
     * Clearing first means units from a deleted or disabled entry disappear on reload instead of
     * piling up as duplicates.
     */
    private void load() {
        // 清空数据
        messageUnits.clear();
        scoreBoardUnits.clear();
        // translations is only emptied here; nothing in this method fills it.
        translations.clear();
        // 加载数据
        //加载配置文件
        getLogger().info("-------------加载配置文件-------------");
        //加载聊天组文件
        getLogger().info("-------------加载Messages目录下的语言组文件-------------");
        File folder = new File("plugins/BeltaRen/LanguageGroups/Messages/");
        // File.listFiles returns null when the folder does not exist, so the loop needs the
        // directory to be present. It also lists files in no guaranteed order, so the order of
        // units across files is not fixed.
        for (File file : folder.listFiles()) {
            // Subfolders and non-.yml files are skipped; only the name is passed on, and
            // loadMessageGroup rebuilds the full path.
            if (file.isFile() && file.getName().endsWith(".yml")) {
                getLogger().info("加载聊天语言组文件：" + file.getName());
                loadMessageGroup(file.getName());
            }
        }
        //加载计分板组文件
        loadScoreBoardGroups();

    }

    @Override
    public final void onDisable() {
        getLogger().info("插件已卸载");  // 插件禁用时输出信息
    }
    public static BeltaRenPlugin getInstance() {
        return instance;
    }
    //控制台异常代码栏目
    public final void logException(String exceptionReason) {
        // Prints a red header block to the console and then the reason; logWarning prints the same
        // header with a warning prefix instead.
        ConsoleCommandSender console = getServer().getConsoleSender(); // 获取控制台命令发送者对象

        // 向控制台发送带有颜色和样式的分隔线和信息
        console.sendMessage(ChatColor.RED + "------------------------");
        console.sendMessage(ChatColor.RED + "插件名称：BeltaRen");
        console.sendMessage(ChatColor.RED + "版本号：" + version);
        console.sendMessage(ChatColor.RED + "联系作者：QQ100000000");
        console.sendMessage(ChatColor.RED + "------------------------");
        console.sendMessage(ChatColor.RED + "异常原因：" + exceptionReason);
    }
    //控制台警告代码栏目
    public final void logWarning(String warnReason) {
        ConsoleCommandSender console = getServer().getConsoleSender(); // 获取控制台命令发送者对象

        // 向控制台发送带有颜色和样式的分隔线和信息
        console.sendMessage(ChatColor.RED + "------------------------");
        console.sendMessage(ChatColor.RED + "插件名称：BeltaRen");
        console.sendMessage(ChatColor.RED + "版本号：" + version);
        console.sendMessage(ChatColor.RED + "联系作者：QQ100000000");
        console.sendMessage(ChatColor.RED + "------------------------");
        console.sendMessage(ChatColor.RED + "警告：" + warnReason);
    }

    /**
     * Performs the same directory scan as the loop inside load.
     */
    private void loadMessageGroups() {
        getLogger().info("-------------加载Messages目录下的语言组文件-------------");
        File folder = new File("plugins/BeltaRen/LanguageGroups/Messages/");
        for (File file : folder.listFiles()) {
            if (file.isFile() && file.getName().endsWith(".yml")) {
                getLogger().info("加载聊天语言组文件：" + file.getName());
                BeltaRenPlugin.loadMessageGroup(file.getName());
            }
        }
    }
    private static void loadMessageGroup(String fileName) {
        final File file = new File("plugins/BeltaRen/LanguageGroups/Messages/" + fileName);
        final FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        // Each group file needs a LanguageUnitList section, because getConfigurationSection
        // returns null otherwise and the getKeys call would throw; getKeys(false) yields only the
        // unit names directly under it.
        final Set<String> unitKeys = config.getConfigurationSection("LanguageUnitList").getKeys(false);
        for (String unitKey: unitKeys) {
            // getBoolean gives false for a missing Enable key, so only units with Enable: true are
            // kept; e.g. keys A (Enable: true) and B (no Enable) add one MessageTranslator, built
            // from the LanguageUnitList.A section.
            if (config.getBoolean("LanguageUnitList." + unitKey + ".Enable")) {
                final MessageTranslator unit = new MessageTranslator(config.getConfigurationSection("LanguageUnitList." + unitKey));
                messageUnits.add(unit);
            }
        }
    }
    private void loadScoreBoardGroups() {
        getLogger().info("-------------加载ScoreBoards目录下的语言组文件-------------");
        File folder = new File("plugins/BeltaRen/LanguageGroups/ScoreBoards/");
        for (File file : folder.listFiles()) {
            if (file.isFile() && file.getName().endsWith(".yml")) {
                getLogger().info("加载计分板语言组文件：" + file.getName());
                BeltaRenPlugin.loadScoreBoardGroup(file.getName());
            }
        }
    }
    /**
     * Follows the same rules as loadMessageGroup, but the units go into scoreBoardUnits as
     * ScoreboardTranslation objects.
     */
    private static void loadScoreBoardGroup(String fileName) {
        final File file = new File("plugins/BeltaRen/LanguageGroups/ScoreBoards/" + fileName);
        final FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        final Set<String> unitKeys = config.getConfigurationSection("LanguageUnitList").getKeys(false);
        for (String unitKey: unitKeys) {
            if (config.getBoolean("LanguageUnitList." + unitKey + ".Enable")) {
                final ScoreboardTranslation unit = new ScoreboardTranslation(config.getConfigurationSection("LanguageUnitList." + unitKey));
                scoreBoardUnits.add(unit);
            }
        }
    }
    /**
     * Flipped by DebugCommand; both flags are kept only in memory and start off on each server
     * start.
     */
    public static boolean debugMessage = false;
    public static boolean debugScoreBoard = false;
    public static HashMap<String, HashMap<String,String>> translations = new HashMap<>();
    /**
     * Filled by load in the order the files and their unit keys are read.
     */
    public static ArrayList<MessageTranslator> messageUnits = new ArrayList<>();
    public static ArrayList<ScoreboardTranslation> scoreBoardUnits = new ArrayList<>();
    public static String version = "v1.2";
}
