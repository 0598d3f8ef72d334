package beltaren.files;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Base of the plugin's own files: folder and file name, read as YAML when created.
 */
public abstract class ManagedFile {
	private final FileConfiguration config;

	protected ManagedFile(String folder, String fileName) {
		this.config = YamlConfiguration.loadConfiguration(new File(folder, fileName));
	}

	public abstract void update();

	public final FileConfiguration getConfig() {
		return config;
	}
}
