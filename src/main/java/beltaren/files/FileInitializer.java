/*
 * Prepares the files the plugin needs at startup: two library jars in plugins/lib copied from the
 * plugin's own resources, the plugins/BeltaRen data directory with a default config, and the
 * Messages and ScoreBoards language-group directories with an example file each. The constructor
 * does all of this and then publishes a ConfigFile in the static configFile field. Adding the lib
 * directory or either jar marks a restart as needed, which prints a console notice and disables
 * the plugin. The private update method repeats these checks with the file contents written
 * inline, and it does not set configFile.
 */
package beltaren.files;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import beltaren.BeltaRenPlugin;
import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class FileInitializer {
	/**
	 * Assigned at the end of the constructor, on the restart path as well, so it is null until a
	 * FileInitializer has been built.
	 */
	public static ConfigFile configFile;

	public FileInitializer() {
		// Only library changes set this flag; new data directories or example files alone never
		// trigger the restart notice.
		boolean needReboot = false;
		File lib = new File("plugins/lib");
		if (!lib.exists()) {
			lib.mkdir();
			needReboot = true;
		}
		File commonsNetJar = new File("plugins/lib/commons-net-1.4.1.jar");
		if (!commonsNetJar.exists()) {
			copyResource("lib/commons-net-1.4.1.jar", "commons-net-1.4.1.jar");
			needReboot = true;
		}
		File jakartaOroJar = new File("plugins/lib/jakarta-oro.jar");
		if (!jakartaOroJar.exists()) {
			copyResource("lib/jakarta-oro.jar", "jakarta-oro.jar");
			needReboot = true;
		}
		// config.yml is written only when the whole data directory is new, so a config.yml deleted
		// from an existing directory is not recreated here.
		File directory = new File("plugins/BeltaRen");
		if (!directory.exists()) {
			directory.mkdir();
			ConfigFile.writeConfigFile();
		}
		// Each example file is written only when its directory is newly created, so files in an
		// existing directory are left as they are.
		File directoryLanguageGroupsMessages = new File("plugins/BeltaRen/LanguageGroups/Messages");
		if (!directoryLanguageGroupsMessages.exists()) {
			directoryLanguageGroupsMessages.mkdir();
			MessagesExampleFile.writeExampleFile();
		}
		File directoryLanguageGroupsScoreBoards = new File("plugins/BeltaRen/LanguageGroups/ScoreBoards");
		if (!directoryLanguageGroupsScoreBoards.exists()) {
			directoryLanguageGroupsScoreBoards.mkdir();
			ScoreBoardsExampleFile.writeExampleFile();
		}
		// The notice is printed before the plugin is disabled, and construction then goes on to
		// assign configFile.
		if (needReboot) {
			String rebootMsg = "检测到CAUC第一次使用, 请重启服务器来完成CAUC的全部准备工作！";
			ConsoleCommandSender console = BeltaRenPlugin.getInstance().getServer().getConsoleSender();
			console.sendMessage("§c------------------------");
			console.sendMessage("§c插件名称：BeltaRen");
			console.sendMessage("§c版本号：" + BeltaRenPlugin.version);
			console.sendMessage("§c联系作者：QQ123456789");
			console.sendMessage("§c------------------------");
			console.sendMessage("§c警告：" + rebootMsg);
			Bukkit.getPluginManager().disablePlugin(BeltaRenPlugin.getInstance());
		}
		configFile = new ConfigFile();
	}

	/**
	 * Copies a resource from the plugin jar into plugins/lib one byte at a time through a buffer.
	 * If the target cannot be opened, the method logs and returns at once. A failed copy is
	 * logged, and the partial file is marked for deletion. Both streams are closed at the end.
	 */
	private static void copyResource(String resourcePath, String fileName) {
		InputStream is = BeltaRenPlugin.getInstance().getResource(resourcePath);
		BufferedInputStream bis = new BufferedInputStream(is);
		OutputStream os = null;
		try {
			// mkdirs also creates any missing parent directories, so the copy does not rely on the
			// caller having made plugins/lib.
			new File("plugins/lib").mkdirs();
			os = new FileOutputStream(new File("plugins/lib/" + fileName));
		} catch (FileNotFoundException e) {
			BeltaRenPlugin.getInstance().logException("在生成插件需要使用的支持库时出错");
			e.printStackTrace();
			return;
		}
		try {
			int ch;
			while ((ch = bis.read()) != -1) {
				os.write(ch);
			}
		} catch (IOException e) {
			BeltaRenPlugin.getInstance().logException("在生成插件需要使用的支持库时出错");
			e.printStackTrace();
			// Removed once closed, at exit, so that the next start copies it again.
			new File("plugins/lib/" + fileName).deleteOnExit();
		}
		try {
			os.close();
			bis.close();
		} catch (IOException e) {
			BeltaRenPlugin.getInstance().logException("在生成插件需要使用的支持库时出错");
			e.printStackTrace();
		}
	}

	/**
	 * Runs the same steps and messages as the constructor, but builds config.yml and both example
	 * files inline instead of through their classes. If the defaults change in one place and not
	 * the other, the two paths write different files.
	 */
	private void update() {
		boolean needReboot = false;
		File lib = new File("plugins/lib");
		if (!lib.exists()) {
			lib.mkdir();
			needReboot = true;
		}
		File commonsNetJar = new File("plugins/lib/commons-net-1.4.1.jar");
		if (!commonsNetJar.exists()) {
			copyResource("lib/commons-net-1.4.1.jar", "commons-net-1.4.1.jar");
			needReboot = true;
		}
		File jakartaOroJar = new File("plugins/lib/jakarta-oro.jar");
		if (!jakartaOroJar.exists()) {
			copyResource("lib/jakarta-oro.jar", "jakarta-oro.jar");
			needReboot = true;
		}
		File directory = new File("plugins/BeltaRen");
		if (!directory.exists()) {
			directory.mkdir();
			File file = new File("plugins/BeltaRen/config.yml");
			FileConfiguration config = YamlConfiguration.loadConfiguration(file);

			config.set("CAUC.TranslateControl.Message.Enable", Boolean.valueOf(true));

			config.set("CAUC.TranslateControl.ScoreBoard.Enable", Boolean.valueOf(false));
			try {
				config.save(file);
			} catch (IOException e) {
				BeltaRenPlugin.getInstance().logException("在创建默认的config.yml文件配置时失败！");
				e.printStackTrace();
			}
		}
		File directoryLanguageGroupsMessages = new File("plugins/BeltaRen/LanguageGroups/Messages");
		if (!directoryLanguageGroupsMessages.exists()) {
			directoryLanguageGroupsMessages.mkdir();
			File file = new File("plugins/BeltaRen/LanguageGroups/Messages/anExampleText.yml");
			FileConfiguration config = YamlConfiguration.loadConfiguration(file);

			config.set("LanguageUnitList.anExample.PluginName", "Essentials");
			config.set("LanguageUnitList.anExample.Enable", Boolean.valueOf(true));

			config.set("LanguageUnitList.anExample.Language.OldText",
					"<fixed>Unknown command. Type \"/help\" for help.</fixed>");

			config.set("LanguageUnitList.anExample.Language.NewText",
					"<fixed>&c未知指令,请输入 /help 来查看帮助    (PS:由CAUC插件汉化)</fixed>");
			try {
				config.save(file);
			} catch (IOException e) {
				BeltaRenPlugin.getInstance().logException("在创建默认的语言文件配置时失败！");
				e.printStackTrace();
			}
		}
		File directoryLanguageGroupsScoreBoards = new File("plugins/BeltaRen/LanguageGroups/ScoreBoards");
		if (!directoryLanguageGroupsScoreBoards.exists()) {
			directoryLanguageGroupsScoreBoards.mkdir();
			File file = new File("plugins/BeltaRen/LanguageGroups/ScoreBoards/anExampleText.yml");
			FileConfiguration config = YamlConfiguration.loadConfiguration(file);

			config.set("LanguageUnitList.anExample.PluginName", "None");
			config.set("LanguageUnitList.anExample.Enable", Boolean.valueOf(false));

			config.set("LanguageUnitList.anExample.Language.OldText",
					"<fixed>Online: </fixed><put>number</put><fixed>player(s)</fixed>");

			config.set("LanguageUnitList.anExample.Language.NewText",
					"<fixed>&6在线玩家: &a</fixed><get>number</get><fixed>&6人</fixed>");
			try {
				config.save(file);
			} catch (IOException e) {
				BeltaRenPlugin.getInstance().logException("在创建默认的语言文件配置时失败！");
				e.printStackTrace();
			}
		}
		if (needReboot) {
			String rebootMsg = "检测到CAUC第一次使用, 请重启服务器来完成CAUC的全部准备工作！";
			ConsoleCommandSender console = BeltaRenPlugin.getInstance().getServer().getConsoleSender();
			console.sendMessage("§c------------------------");
			console.sendMessage("§c插件名称：BeltaRen");
			console.sendMessage("§c版本号：" + BeltaRenPlugin.version);
			console.sendMessage("§c联系作者：QQ123456789");
			console.sendMessage("§c------------------------");
			console.sendMessage("§c警告：" + rebootMsg);
			Bukkit.getPluginManager().disablePlugin(BeltaRenPlugin.getInstance());
		}
	}
}
