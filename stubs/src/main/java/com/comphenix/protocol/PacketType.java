// Stand-in for ProtocolLib's PacketType: the server-bound packets that BeltaRen listens to.
package com.comphenix.protocol;

public final class PacketType {
    /**
     * Holds only a name, whereas ProtocolLib's packet types also carry protocol, sender and packet
     * id.
     */
    private final String name;

    private PacketType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static final class Play {
        public static final class Server {
            public static final PacketType CHAT = new PacketType("CHAT");
            public static final PacketType SCOREBOARD_TEAM = new PacketType("SCOREBOARD_TEAM");
            public static final PacketType SCOREBOARD_OBJECTIVE = new PacketType("SCOREBOARD_OBJECTIVE");
            public static final PacketType SCOREBOARD_SCORE = new PacketType("SCOREBOARD_SCORE");
        }
    }
}
