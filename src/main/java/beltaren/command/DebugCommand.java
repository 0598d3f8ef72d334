/*
 * Subcommand that flips one of the two static debug flags on BeltaRenPlugin, chosen by the second
 * argument compared without regard to case, and reports the new state to the sender. The
 * permission check happens in SubCommand.execute before handle runs, and the console may use it.
 */
package beltaren.command;

import beltaren.BeltaRenPlugin;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public final class DebugCommand extends SubCommand {
    public DebugCommand() {
        super("Debug", "BeltaRen.Admin.Debug", true);
    }
    @Override
    public final void handle(CommandSender sender, String[] args) {
        // args[0] is "Debug", so exactly one argument must follow, e.g. "/BeltaRen Debug
        // Message".
        if (args.length != 2) {
            // 参数错误
            sender.sendMessage(ChatColor.GREEN + "[汉化插件] 很抱歉，你输入的指令格式有误。请输入/BeltaRen Help来查看帮助");
        } else if (args[1].equalsIgnoreCase("Message")){
            // Each call inverts the flag, e.g. running /BeltaRen Debug message twice turns chat
            // debugging on and then off again.
            if (BeltaRenPlugin.debugMessage) {
                sender.sendMessage(ChatColor.GREEN + "[汉化插件] 已禁用聊天信息调试模式");
                BeltaRenPlugin.debugMessage = false;
            } else {
                BeltaRenPlugin.debugMessage = true;
                sender.sendMessage(ChatColor.GREEN + "[汉化插件] 已启用聊天信息调试模式");
            }
        } else if (args[1].equalsIgnoreCase("ScoreBoard")) {
            // Works the same way as the Message branch, but acts on the scoreboard flag.
            if (BeltaRenPlugin.debugScoreBoard) {
                sender.sendMessage(ChatColor.GREEN + "[汉化插件] 已禁用计分板调试模式");
                BeltaRenPlugin.debugScoreBoard = false;
            } else {
                BeltaRenPlugin.debugScoreBoard = true;
                sender.sendMessage(ChatColor.GREEN + "[汉化插件] 已启用计分板调试模式");
            }
        } else {
            // 参数错误
            sender.sendMessage(ChatColor.GREEN + "[汉化插件] 很抱歉，你输入的指令格式有误。请输入/BeltaRen Help来查看帮助");
        }
    }
}
