// Stand-in for ProtocolLib's PacketEvent: one packet on its way to a player.
package com.comphenix.protocol.events;

import org.bukkit.entity.Player;

import com.comphenix.protocol.PacketType;

public final class PacketEvent {
    private final PacketContainer packet;
    private final Player player;
    private boolean cancelled;

    /**
     * This constructor is public, whereas ProtocolLib builds events through static factory
     * methods.
     */
    public PacketEvent(PacketContainer packet, Player player) {
        this.packet = packet;
        this.player = player;
    }

    public PacketType getPacketType() {
        return packet.getType();
    }

    public PacketContainer getPacket() {
        return packet;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
