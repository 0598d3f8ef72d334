package beltaren.files;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Base of the plugin's own files: folder and file name, read as YAML.
 */
public abstract class ManagedFile {
	private final File file;

	protected ManagedFile(String folder, String fileName) {
		this.file = new File(folder, fileName);
	}

	public abstract void update();

	public final FileConfiguration getConfig() {
		return YamlConfiguration.loadConfiguration(file);
	}
}
