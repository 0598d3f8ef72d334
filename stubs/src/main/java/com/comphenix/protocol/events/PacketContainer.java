// Stand-in for ProtocolLib's PacketContainer: a packet's type, its chat components and its
// strings.
package com.comphenix.protocol.events;

import java.util.ArrayList;
import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

public final class PacketContainer {
    private final PacketType type;
    private final StructureModifier<WrappedChatComponent> chatComponents;
    private final StructureModifier<String> strings;

    /**
     * Copies the given field values, whereas ProtocolLib's constructor takes only a type and
     * creates the game packet itself.
     */
    public PacketContainer(PacketType type, List<WrappedChatComponent> chatComponents, List<String> strings) {
        this.type = type;
        this.chatComponents = new StructureModifier<>(new ArrayList<>(chatComponents));
        this.strings = new StructureModifier<>(new ArrayList<>(strings));
    }

    public PacketType getType() {
        return type;
    }

    public StructureModifier<WrappedChatComponent> getChatComponents() {
        return chatComponents;
    }

    public StructureModifier<String> getStrings() {
        return strings;
    }

    /** What a player sees: the components' plain text, then the strings joined by |. */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (WrappedChatComponent component : chatComponents.getValues()) {
            text.append(BaseComponent.toPlainText(ComponentSerializer.parse(component.getJson())));
        }
        return text.append(String.join("|", strings.getValues())).toString();
    }
}
