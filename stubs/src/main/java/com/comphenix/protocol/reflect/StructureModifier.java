// Stand-in for ProtocolLib's StructureModifier: reads and writes the packet's fields of one type,
// by index.
package com.comphenix.protocol.reflect;

import java.util.ArrayList;
import java.util.List;

public final class StructureModifier<T> {
    private final List<T> values;

    public StructureModifier(List<T> values) {
        this.values = values;
    }

    public List<T> getValues() {
        return new ArrayList<>(values);
    }

    public StructureModifier<T> write(int index, T value) {
        values.set(index, value);
        return this;
    }
}
