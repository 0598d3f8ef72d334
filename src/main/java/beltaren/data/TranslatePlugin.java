/*
 * Downloads a plugin's translation listing as JSON over HTTP and builds one TranslatePlugin per
 * top-level version key, each with its explanation, translator and a list of TranslateGroup
 * entries. fetchPlugins drives the work: downloadText fetches the text, Gson walks the nested
 * objects, and the fields are set directly because the setters are private. The lookup methods
 * then read the groups list, as a joined string, as a set of names, or as the first
 * case-insensitive match.
 */
package beltaren.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class TranslatePlugin {

	private String version = null;
	private String explain = null;
	private String translator = null;
	private ArrayList<TranslateGroup> groups = new ArrayList<TranslateGroup>();

	/**
	 * Names are joined with ", " in list order; a plugin with no groups gives an empty string.
	 */
	public final String joinGroupNames() {
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (TranslateGroup group : this.groups) {
			if (first) {
				sb.append(group.getGroup());
				first = false;
			} else {
				sb.append(", " + group.getGroup());
			}
		}
		return sb.toString();
	}

	private ArrayList<TranslateGroup> getGroups() {
		return this.groups;
	}

	private void setGroups(ArrayList<TranslateGroup> languageGroupTypeList) {
		this.groups = languageGroupTypeList;
	}

	/**
	 * Returns the first group whose name equals type ignoring case, or null. type must not be
	 * null, since the call is made on it.
	 */
	public final TranslateGroup getGroup(String type) {
		for (TranslateGroup group : this.groups) {
			if (type.equalsIgnoreCase(group.getGroup())) {
				return group;
			}
		}
		return null;
	}

	/**
	 * Expects a root object keyed by version. Each value is an object with Explain, Translator and
	 * LanguageGroupType entries, and the last of these is keyed by group name with Remote-Path and
	 * Remote-FileName. A failed or empty download gives null, not an empty list. Text that is not
	 * a JSON object makes Gson throw.
	 */
	public static ArrayList<TranslatePlugin> fetchPlugins(String pluginName) {
		ArrayList<TranslatePlugin> plugins = new ArrayList<TranslatePlugin>();

		// The host comes from the beltaren.market.host system property, with a built-in default,
		// and pluginName goes into the path as is.
		String jsonString = downloadText("http://" + System.getProperty("beltaren.market.host", "203.0.113.10") + "/TranslatePluginList/" + pluginName + ".txt");
		if ((jsonString == null) || (jsonString.equals(""))) {
			return null;
		}
		JsonParser jsonRootParser = new JsonParser();
		JsonObject jsonRootObject = jsonRootParser.parse(jsonString).getAsJsonObject();

		for (Map.Entry<String, JsonElement> jsonRootNode : jsonRootObject.entrySet()) {

			TranslatePlugin plugin = new TranslatePlugin();

			String explain = null;
			String translator = null;

			String translateVersion = jsonRootNode.getKey();

			JsonObject jsonTranslateDetailObject = jsonRootNode.getValue().getAsJsonObject();
			for (Map.Entry<String, JsonElement> jsonTranslateDetailNode : jsonTranslateDetailObject.entrySet()) {
				// Keys are compared ignoring case and unknown keys are skipped. A repeated key
				// overwrites the earlier value.
				if (jsonTranslateDetailNode.getKey().equalsIgnoreCase("Explain")) {
					explain = jsonTranslateDetailNode.getValue().getAsString();
					continue;
				}
				if (jsonTranslateDetailNode.getKey().equalsIgnoreCase("Translator")) {
					translator = jsonTranslateDetailNode.getValue().getAsString();
					continue;
				}
				if (jsonTranslateDetailNode.getKey().equalsIgnoreCase("LanguageGroupType")) {
					JsonObject jsonLanguageGroupTypeListObject = jsonTranslateDetailNode.getValue().getAsJsonObject();
					// shared across groups: a group without one of these keys keeps the previous group's value
					String remotePath = null;
					String remoteFileName = null;
					for (Map.Entry<String, JsonElement> jsonGroupTypeNode : jsonLanguageGroupTypeListObject
							.entrySet()) {
						JsonObject jsonGroupTypeDetailObject = jsonGroupTypeNode.getValue().getAsJsonObject();
						String group = jsonGroupTypeNode.getKey();
						for (Map.Entry<String, JsonElement> jsonGroupTypeDetailNode : jsonGroupTypeDetailObject
								.entrySet()) {
							if (jsonGroupTypeDetailNode.getKey().equalsIgnoreCase("Remote-Path")) {
								remotePath = jsonGroupTypeDetailNode.getValue().getAsString();
							}
							if (jsonGroupTypeDetailNode.getKey().equalsIgnoreCase("Remote-FileName")) {
								remoteFileName = jsonGroupTypeDetailNode.getValue().getAsString();
							}
						}
						// A group is added even when its object had neither key, so the first such
						// group holds nulls.
						plugin.groups.add(new TranslateGroup(group, remotePath, remoteFileName));
					}
				}

			}

			// explain and translator stay null when their keys were absent.
			plugin.version = translateVersion;
			plugin.explain = explain;
			plugin.translator = translator;
			plugins.add(plugin);
		}
		return plugins;
	}

	/**
	 * Joins the response lines with no separator, so line breaks are dropped, and decodes the
	 * bytes with the platform default charset. A bad URL or an I/O error returns null.
	 */
	private static String downloadText(String address) {
		StringBuilder json = new StringBuilder();
		try {
			URL url = new URL(address);
			URLConnection connection = url.openConnection();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
				String inputLine;
				while ((inputLine = in.readLine()) != null) {
					json.append(inputLine);
				}
			}
		} catch (MalformedURLException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		return json.toString();
	}

	public final String getVersion() {
		return this.version;
	}

	private void setVersion(String translateVersion) {
		this.version = translateVersion;
	}

	public final String getExplain() {
		return explain;
	}

	private void setExplain(String explain) {
		this.explain = explain;
	}

	public final String getTranslator() {
		return translator;
	}

	private void setTranslator(String translator) {
		this.translator = translator;
	}

	/**
	 * Distinct group names in no set order. Names that differ only in case stay separate here,
	 * unlike in getGroup.
	 */
	public final Set<String> getGroupTypes() {
		Set<String> set = new HashSet<String>();
		for (TranslateGroup group : this.groups) {
			set.add(group.getGroup());
		}
		return set;
	}
}
