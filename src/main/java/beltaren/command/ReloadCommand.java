/*
 * Handles "/BeltaRen Reload" by reloading the plugin instance and confirming in green. Because
 * args[0] is "Reload" itself, any extra word makes the length exceed 1 and gets the usage hint
 * instead.
 */
package beltaren.command;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

import beltaren.BeltaRenPlugin;

public final class ReloadCommand extends SubCommand {
    public ReloadCommand() {
        super("Reload", "BeltaRen.Admin.Reload", true);
    }


    @Override
    public final void handle(CommandSender sender, String[] args) {
        if (args.length != 1) {
            sender.sendMessage(ChatColor.GREEN + "[汉化插件] 很抱歉，你输入的指令格式有误。请输入/BeltaRen Help来查看帮助");
            return;
        }
        BeltaRenPlugin.getInstance().reload();
        sender.sendMessage(ChatColor.GREEN + "[汉化插件] 插件重载完成!");
    }
}
