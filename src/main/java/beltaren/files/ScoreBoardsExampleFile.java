/*
 * Writes a disabled sample ScoreBoards language unit named anExample, with PluginName None. Its
 * OldText mixes <fixed> literal pieces with a <put> segment named number. Its NewText places a
 * <get> segment with the same name between its own fixed pieces. Any existing file is loaded first
 * so other units are kept, and update does nothing.
 */
package beltaren.files;

import java.io.File;
import java.io.IOException;

import beltaren.BeltaRenPlugin;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class ScoreBoardsExampleFile extends ManagedFile {
	public static void writeExampleFile() {
		File file = new File("plugins/BeltaRen/LanguageGroups/ScoreBoards/anExampleText.yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);

		config.set("LanguageUnitList.anExample.PluginName", "None");
		config.set("LanguageUnitList.anExample.Enable", Boolean.valueOf(false));

		config.set("LanguageUnitList.anExample.Language.OldText",
				"<fixed>Online: </fixed><put>number</put><fixed>player(s)</fixed>");

		config.set("LanguageUnitList.anExample.Language.NewText",
				"<fixed>&6在线玩家: &a</fixed><get>number</get><fixed>&6人</fixed>");
		// A failed save is logged and printed, not thrown, so the caller carries on.
		try {
			config.save(file);
		} catch (IOException e) {
			BeltaRenPlugin.getInstance().logException("在创建默认的语言文件配置时失败！");
			e.printStackTrace();
		}
	}

	ScoreBoardsExampleFile() {
		super("plugins/BeltaRen/LanguageGroups/ScoreBoards/", "anExampleText.yml");
	}

	@Override
	public final void update() {

	}
}
