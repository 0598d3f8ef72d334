/*
 * Subcommand that sends a fixed help page listing the /BeltaRen subcommands; the console may use
 * it, and like every SubCommand it is gated by its permission in execute.
 */
package beltaren.command;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public final class HelpCommand extends SubCommand {
    public HelpCommand() {
        super("Help", "BeltaRen.Admin.Help", true);
    }
    @Override
    public final void handle(CommandSender sender, String[] args) {
        // args.length counts the subcommand name, so only a bare "/BeltaRen Help" shows
        // the page.
        if (args.length != 1) {
            // 参数错误
            sender.sendMessage(ChatColor.GREEN + "[汉化插件] 很抱歉，你输入的指令格式有误。请输入/BeltaRen Help来查看帮助");
        } else {
            // 显示帮助界面
            sender.sendMessage("§5§l--------------------汉化插件--------------------");
            sender.sendMessage("§9/BeltaRen Debug [Message/ScoreBoard]" + ChatColor.YELLOW + "    启用/禁用调试模式");
            sender.sendMessage("§9/BeltaRen Reload" + ChatColor.YELLOW + "    重新加载本插件的配置文件");
            sender.sendMessage("§9/BeltaRen Market [List (插件名)/Download (插件名) (翻译版本) (下载类型:All/Message/ScoreBoard)]" + ChatColor.YELLOW + "    连接CAUC的网络市场");
            sender.sendMessage("§9/BeltaRen Ver" + ChatColor.YELLOW + "    查看本插件的版本号");
        }
    }
}
