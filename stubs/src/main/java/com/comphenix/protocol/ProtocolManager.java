// Stand-in for ProtocolLib's ProtocolManager: runs the listeners of enabled plug-ins on each packet
// sent to the player, and prints what is not cancelled as the player's.
package com.comphenix.protocol;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

public final class ProtocolManager {
    private final List<PacketAdapter> listeners = new ArrayList<>();

    public void addPacketListener(PacketAdapter listener) {
        listeners.add(listener);
    }

    public void sendServerPacket(Player receiver, PacketContainer packet) {
        PacketEvent event = new PacketEvent(packet, receiver);
        for (PacketAdapter listener : listeners) {
            if (listener.getPlugin().isEnabled() && listener.getTypes().contains(packet.getType())) {
                listener.onPacketSending(event);
            }
        }
        if (!event.isCancelled()) {
            System.out.println("[Player] " + packet.getType() + ": " + packet.getText());
        }
    }
}
