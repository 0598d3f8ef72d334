/*
 * Serves two market actions on an async scheduler task: "List <plugin>" fetches the shared
 * translation entries for a plugin and prints each entry's version, translator, note and group
 * names; "Download <plugin> <version> <type>" checks the type, picks the entry whose version
 * matches, then fetches each selected group's file over FTP into a local language group folder.
 * Results are reported per group, followed by a reminder that a reload is needed before the files
 * take effect.
 */
package beltaren.command;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

import beltaren.BeltaRenPlugin;
import beltaren.data.TranslateGroup;
import beltaren.data.TranslatePlugin;

public final class MarketCommand
  extends SubCommand {
  public MarketCommand() {
    super("Market", "BeltaRen.Admin.Market", true);
  }
  
  // Fetches fileName from remotePath over FTP into localPath.
  private static boolean downloadFile(String url, int port, String username, String password, String remotePath, String fileName, String localPath) {
    boolean success = false;
    FTPClient ftp = new FTPClient();
    try {
      ftp.connect(url, port);
      ftp.login(username, password);
      // The reply code read here is the one from login, so a rejected login disconnects and
      // returns false before any directory change.
      if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
        ftp.disconnect();
        return false;
      } 
      ftp.changeWorkingDirectory(remotePath);
      FTPFile[] fs = ftp.listFiles();
      File localFile = null;
      // Names must match exactly, including case. The flag below is set from whether a matching
      // entry was listed, and the boolean result of retrieveFile is not consulted.
      for (FTPFile ff : fs)
      { if (ff.getName().equals(fileName)) {
          localFile = new File(localPath + "/" + ff.getName());
          
          try (OutputStream outputStream = new FileOutputStream(localFile)) {
            ftp.retrieveFile(ff.getName(), outputStream);
          }
        }  } 
      ftp.logout();
      if (localFile != null)
        success = true; 
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Runs after success, after an IOException and after the early return alike. Errors during
      // disconnect are ignored so they cannot replace the result.
      if (ftp.isConnected())
        try {
          ftp.disconnect();
        } catch (IOException iOException) {} 
    } 
    return success;
  }

  @Override
  public final void handle(CommandSender sender, String[] args) {
    // The market is reached over the network, so off the server's main thread.
    if (args.length == 3 && args[1].equalsIgnoreCase("List")) {
      Bukkit.getScheduler().runTaskAsynchronously(BeltaRenPlugin.getInstance(), () -> listPluginResources(sender, args));
    } else if (args.length == 5 && args[1].equalsIgnoreCase("Download")) {
      Bukkit.getScheduler().runTaskAsynchronously(BeltaRenPlugin.getInstance(), () -> download(sender, args));
    } else {
      sender.sendMessage(ChatColor.GREEN + "[汉化插件] 很抱歉，你输入的指令格式有误。请输入/BeltaRen Help来查看帮助");
    } 
  }
  
  private static void listPluginResources(CommandSender sender, String[] args) {
    String pluginName = args[2];
    ArrayList<TranslatePlugin> translatePluginList = TranslatePlugin.fetchPlugins(pluginName);
    sender.sendMessage(ChatColor.GREEN + "----------------Market市场：" + pluginName + "----------------");
    if (translatePluginList != null) {
      sender.sendMessage(ChatColor.GREEN + pluginName + "插件共有以下的共享资源： ");
      // Entries are numbered from 1 in the order fetchPlugins returned them. A null list is
      // treated as having no resources.
      int index = 1;
      for (TranslatePlugin translatePlugin : translatePluginList) {
        sender.sendMessage("§b[" + index + "] §6翻译版本: §b" + translatePlugin.getVersion() + "    §6翻译者: §b" + translatePlugin.getTranslator());
        sender.sendMessage("§6说明: §b" + translatePlugin.getExplain() + "    §6支持类型: §b" + translatePlugin.joinGroupNames());
        index++;
      } 
    } else {
      sender.sendMessage(ChatColor.RED + "没有找到与" + pluginName + "插件相关的共享资源！ ");
    } 
  }
  
  private void download(CommandSender sender, String[] args) {
    String pluginName = args[2];
    String translateVersion = args[3];
    String languageGroupType = args[4];
    
    // Only All, Message and ScoreBoard pass, in any case. Anything else stops before the network
    // lookup.
    if (!languageGroupType.equalsIgnoreCase("All") && !languageGroupType.equalsIgnoreCase("Message") && !languageGroupType.equalsIgnoreCase("ScoreBoard")) {
      sender.sendMessage(ChatColor.GREEN + "[汉化插件] 很抱歉，你输入的指令格式有误。请输入/BeltaRen Help来查看帮助");
      return;
    } 
    ArrayList<TranslatePlugin> translatePluginList = TranslatePlugin.fetchPlugins(pluginName);
    
    if (translatePluginList != null) {
      sender.sendMessage(ChatColor.GREEN + "已找到" + pluginName + "插件的共享资源");
      TranslatePlugin plugin = findResource(translatePluginList, translateVersion);
      if (plugin == null) {
        sender.sendMessage(ChatColor.RED + "[汉化插件] 很抱歉，" + pluginName + "插件不存在" + translateVersion + "这个翻译版本!");
        return;
      } 
      Set<String> languageGroupSet = plugin.getGroupTypes();
      for (String type : languageGroupSet) {
        // "All" takes every group the entry offers, and any other request keeps only the group key
        // equal to it, ignoring case. For example, "message" against {Message, ScoreBoard}
        // downloads only Message.
        if (!languageGroupType.equalsIgnoreCase(type) && !languageGroupType.equalsIgnoreCase("All")) {
          continue;
        }
        TranslateGroup languageGroup = plugin.getGroup(type);
        // For plugin Foo and a group remote path "msg", this gives "/Foo/msg".
        String remotePath = "/" + pluginName + "/" + languageGroup.getRemotePath();
        String remoteFileName = languageGroup.getRemoteFileName();
        // The folder is chosen from the group key of the entry, not from the requested type, so an
        // "All" request still lands each file in its own folder.
        String localDirectory = getLanguageGroupPath(type);
        // The host comes from the system property beltaren.market.host when it is set, with a
        // fallback address otherwise. The port is the standard FTP port, 21.
        if (downloadFile(System.getProperty("beltaren.market.host", "203.0.113.10"), FTP.DEFAULT_PORT, "FTP_USERNAME", "FTP_PASSWORD", remotePath, remoteFileName, localDirectory)) {
          sender.sendMessage("§6下载" + pluginName + "插件的" + translateVersion + "翻译版本的" + type + "类型的语言组文件成功!");
        } else {
          sender.sendMessage("§c下载" + pluginName + "插件的" + translateVersion + "翻译版本的" + type + "类型的语言组文件失败!");
        }
      } 
      // Sent even when no group matched the requested type.
      sender.sendMessage("§8提示: 下載完语言组文件后, 要重载插件配置才可以生效");
    } else {
      
      sender.sendMessage(ChatColor.RED + "没有找到与" + pluginName + "插件相关的共享资源！ ");
    } 
  }

  
  /**
   * Joins the keys under LanguageGroupFileList.<plugin>.LanguageGroupType with ", ". The flag
   * leaves the first key unprefixed, so {Message, ScoreBoard} becomes "Message, ScoreBoard".
   */
  private static String getLanguageGroupTypes(FileConfiguration cfg, String pluginName) {
    Set<String> typeList = cfg.getConfigurationSection("LanguageGroupFileList." + pluginName + ".LanguageGroupType").getKeys(false);
    String resultStr = "";
    boolean flag = true;
    for (String type : typeList) {
      if (flag) {
        resultStr = resultStr + type;
        flag = false; continue;
      } 
      resultStr = resultStr + ", " + type;
    } 
    
    return resultStr;
  }
  
  /**
   * Message maps to plugins/BeltaRen/LanguageGroups/Messages and ScoreBoard to .../ScoreBoards,
   * ignoring case. Every other type gives null.
   */
  private static String getLanguageGroupPath(String languageGroupType) {
    String languageGroupPath = "plugins/BeltaRen/LanguageGroups";
    if (languageGroupType.equalsIgnoreCase("Message")) {
      return languageGroupPath + "/Messages";
    } 
    if (languageGroupType.equalsIgnoreCase("ScoreBoard")) {
      return languageGroupPath + "/ScoreBoards";
    } 
    
    return null;
  }
  
  /**
   * Returns the first entry whose version equals the request, ignoring case, or null when none
   * does.
   */
  private static TranslatePlugin findResource(ArrayList<TranslatePlugin> translatePluginList, String version) {
    for (TranslatePlugin translatePlugin : translatePluginList) {
      if (version.equalsIgnoreCase(translatePlugin.getVersion())) {
        return translatePlugin;
      }
    } 
    return null;
  }
}
