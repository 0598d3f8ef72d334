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

	public final TranslateGroup getGroup(String type) {
		for (TranslateGroup lgtd : this.groups) {
			if (type.equalsIgnoreCase(lgtd.getGroup())) {
				return lgtd;
			}
		}
		return null;
	}

	public static ArrayList<TranslatePlugin> fetchPlugins(String pluginName) {
		ArrayList<TranslatePlugin> plugins = new ArrayList<TranslatePlugin>();

		String jsonString = downloadText("http://" + System.getProperty("beltaren.market.host", "203.0.113.10") + "/TranslatePluginList/" + pluginName + ".txt");
		if ((jsonString == null) || (jsonString.equals(""))) {
			return null;
		}
		JsonParser jsonRootParser = new JsonParser();
		JsonObject jsonRootJsonObject = (JsonObject) jsonRootParser.parse(jsonString);
		JsonObject jsonRootObject = jsonRootJsonObject.getAsJsonObject();

		for (Map.Entry<String, JsonElement> jsonRootNode : jsonRootObject.entrySet()) {

			TranslatePlugin plugin = new TranslatePlugin();

			String explain = null;
			String translator = null;

			String translateVersion = jsonRootNode.getKey();

			JsonElement jsonRootTranslateNode = jsonRootNode.getValue();
			JsonObject jsonRootTranslateObject = jsonRootTranslateNode.getAsJsonObject();
			JsonObject jsonTranslateDetailObject = jsonRootTranslateObject;
			for (Map.Entry<String, JsonElement> jsonTranslateDetailNode : jsonTranslateDetailObject.entrySet()) {
				if (jsonTranslateDetailNode.getKey().equalsIgnoreCase("Explain")) {
					explain = jsonTranslateDetailNode.getValue().getAsString();
					continue;
				}
				if (jsonTranslateDetailNode.getKey().equalsIgnoreCase("Translator")) {
					translator = jsonTranslateDetailNode.getValue().getAsString();
					continue;
				}
				if (jsonTranslateDetailNode.getKey().equalsIgnoreCase("LanguageGroupType")) {
					JsonElement jsonLanguageGroupTypeListNode = jsonTranslateDetailNode.getValue();
					JsonObject jsonLanguageGroupTypeListObject = jsonLanguageGroupTypeListNode.getAsJsonObject();
					JsonObject jsonLanguageGroupTypeListDetailObject = jsonLanguageGroupTypeListObject;
					// shared across groups: a group without one of these keys keeps the previous group's value
					String remotePath = null;
					String remoteFileName = null;
					for (Map.Entry<String, JsonElement> jsonGroupTypeNode : jsonLanguageGroupTypeListDetailObject
							.entrySet()) {
						JsonElement jsonGroupTypeDetailNode = jsonGroupTypeNode.getValue();
						JsonObject jsonGroupTypeObject = jsonGroupTypeDetailNode.getAsJsonObject();
						TranslateGroup translateGroup = null;
						String group = jsonGroupTypeNode.getKey();
						JsonObject jsonGroupTypeDetailObject = jsonGroupTypeObject;
						for (Map.Entry<String, JsonElement> jsonGroupTypeDetailNode1 : jsonGroupTypeDetailObject
								.entrySet()) {
							if (jsonGroupTypeDetailNode1.getKey().equalsIgnoreCase("Remote-Path")) {
								remotePath = jsonGroupTypeDetailNode1.getValue().getAsString();
							}
							if (jsonGroupTypeDetailNode1.getKey().equalsIgnoreCase("Remote-FileName")) {
								remoteFileName = jsonGroupTypeDetailNode1.getValue().getAsString();
							}
						}
						translateGroup = new TranslateGroup(group, remotePath, remoteFileName);
						TranslatePlugin tmpTranslatePlugin2 = plugin;
						plugin.groups.add(translateGroup);
					}
				}

			}

			String version = translateVersion;
			TranslatePlugin tmpPlugin3 = plugin;
			plugin.version = version;

			String explain2 = explain;
			TranslatePlugin tmpPlugin4 = plugin;
			plugin.explain = explain2;

			String translator2 = translator;
			TranslatePlugin tmpPlugin5 = plugin;
			plugin.translator = translator2;
			plugins.add(plugin);
		}
		return plugins;
	}

	private static String downloadText(String u) {
		StringBuilder json = new StringBuilder();
		try {
			URL oracle = new URL(u);
			URLConnection uc = oracle.openConnection();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(uc.getInputStream()))) {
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

	public final Set<String> getGroupTypes() {
		Set<String> set = new HashSet<String>();
		for (TranslateGroup group : this.groups) {
			set.add(group.getGroup());
		}
		return set;
	}
}
