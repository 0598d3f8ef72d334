// Stand-in for the Bukkit API's Player: the stand-in server's one player, who holds no
// permissions and prints what reaches it.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    public boolean hasPermission(String permission) {
        return false;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[Player] " + message);
    }
}
