/*
 * Routes the "BeltaRen" command to subcommands by comparing the first argument, ignoring case,
 * with each registered subcommand's name, and passes the full argument array on, so each
 * subcommand sees its own name at index 0. The constructor fills the list once. A missing argument
 * or an unmatched name gets a usage hint.
 */
package beltaren.command;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public final class CommandHandler implements CommandExecutor {
  public CommandHandler() {
    this.subCommands.add(new HelpCommand());
    this.subCommands.add(new DebugCommand());
    this.subCommands.add(new ReloadCommand());
    this.subCommands.add(new VersionCommand());
    this.subCommands.add(new MarketCommand());
  }
  
  private List<SubCommand> subCommands = new ArrayList<SubCommand>();

  
  public final boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
    if (cmd.getName().equalsIgnoreCase("BeltaRen")) {
      if (args.length == 0) {
        sender.sendMessage(ChatColor.GREEN + "[汉化插件] 很抱歉，你输入的指令格式有误。请输入/BeltaRen Help来查看帮助");
        return true;
      } 
      SubCommand selected = null;
      
      // The loop does not stop at a match, so every subcommand whose name matches runs.
      for (SubCommand subCommand : this.subCommands) {
        if (subCommand.getCommand().equalsIgnoreCase(args[0])) {
          subCommand.execute(sender, args);
          selected = subCommand;
        } 
      }  if (selected == null) {
        sender.sendMessage(ChatColor.GREEN + "[汉化插件] 很抱歉，没有找到该指令。请输入/BeltaRen Help来查看帮助");
      }
      // Returning true for every BeltaRen call keeps Bukkit from printing its usage text; other
      // command names return false.
      return true;
    } 
    
    return false;
  }

  
  /**
   * Scans from the last character back. An empty string returns true because the loop never runs,
   * while a sign or a decimal point returns false.
   */
  private static boolean isNumber(String str) {
    for (int i = str.length(); --i >= 0; ) {
      char chr = str.charAt(i);
      if (chr < '0' || chr > '9')
        return false; 
    } 
    return true;
  }
}
