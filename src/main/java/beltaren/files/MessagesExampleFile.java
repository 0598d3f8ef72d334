/*
 * Writes a sample Messages language unit named anExample. It targets Essentials, is enabled, and
 * pairs an English OldText with a Chinese NewText, each wrapped in <fixed> tags. Any existing file
 * is loaded first so that other units survive. The constructor passes this file's directory and
 * name to ManagedFile, and update does nothing.
 */
package beltaren.files;

import java.io.File;
import java.io.IOException;

import beltaren.BeltaRenPlugin;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class MessagesExampleFile extends ManagedFile {
	MessagesExampleFile() {
		super("plugins/BeltaRen/LanguageGroups/Messages/", "anExampleText.yml");
	}

	/**
	 * A failed save is logged and printed rather than thrown, so startup goes on without the
	 * example.
	 */
	public static void writeExampleFile() {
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

	@Override
	public final void update() {

	}
}
