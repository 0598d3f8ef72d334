// Stand-in for the Bukkit API's Player: the stand-in server's one player, who holds no
// permissions. A message reaches it as on the server, as a CHAT packet that packet listeners see,
// its text as it is.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.command.CommandSender;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

public class Player implements CommandSender {
    public boolean hasPermission(String permission) {
        return false;
    }

    @Override
    public void sendMessage(String message) {
        TextComponent component = new TextComponent("");
        component.addExtra(message);
        String json = ComponentSerializer.toString(component);
        ProtocolLibrary.getProtocolManager().sendServerPacket(this,
            new PacketContainer(PacketType.Play.Server.CHAT, List.of(WrappedChatComponent.fromJson(json)), List.of()));
    }
}
