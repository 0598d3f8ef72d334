/*
 * Answers "/BeltaRen Ver", which is registered under the name "Ver" with permission
 * "BeltaRen.Admin.ver", by sending green lines giving the plugin name, version, author and contact
 * details, followed by a short note to users.
 */
package beltaren.command;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public final class VersionCommand extends SubCommand {
  public VersionCommand() {
    super("Ver", "BeltaRen.Admin.ver", true);
  }

  
  @Override
  public final void handle(CommandSender sender, String[] args) {
    // args[0] is "Ver" itself, so a length of 1 means no extra words were typed. Anything more
    // gets the usage hint and no version text.
    if (args.length != 1) {
      sender.sendMessage(ChatColor.GREEN + "[汉化插件] 很抱歉，你输入的指令格式有误。请输入/BeltaRen Help来查看帮助");
      return;
    } 
    sender.sendMessage(ChatColor.GREEN + "------------------------");
    sender.sendMessage(ChatColor.GREEN + "插件名：BeltaRen");
    sender.sendMessage(ChatColor.GREEN + "版本号：v1.2");
    sender.sendMessage(ChatColor.GREEN + "作者：ExampleAuthor");
    sender.sendMessage(ChatColor.GREEN + "联系方式：QQ000000000");
    sender.sendMessage(ChatColor.GREEN + "MCBBS账号：example_user");
    sender.sendMessage(ChatColor.GREEN + "------------------------");
    sender.sendMessage(ChatColor.GREEN + "作者的话：本人只是学生党，不接受插件定制服务。");
    sender.sendMessage(ChatColor.GREEN + "使用过程如果出现问题，请在MCBBS帖子中进行反馈。");
    sender.sendMessage(ChatColor.GREEN + "如果本插件对您有帮助，麻烦在MCBBS帖子中帮忙回复以表支持");
    sender.sendMessage(ChatColor.GREEN + "插件制作过程辛苦，谢谢！");
  }
}
