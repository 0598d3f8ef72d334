/*
 * Writes the default config.yml with the message translation switch on and the scoreboard switch
 * off. Any existing file is loaded first, so its other keys survive the save. A failed save is
 * logged and printed, not thrown.
 */
package beltaren.files;

import java.io.File;
import java.io.IOException;

import beltaren.BeltaRenPlugin;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class ConfigFile extends ManagedFile {
	ConfigFile() {
		super("plugins/BeltaRen/", "config.yml");
	}

	public static void writeConfigFile() {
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

	@Override
	public final void update() {

	}
}
