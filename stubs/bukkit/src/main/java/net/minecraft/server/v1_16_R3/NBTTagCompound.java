package net.minecraft.server.v1_16_R3;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

/** Stand-in for the Minecraft server's NBTTagCompound: named strings, bytes and compounds, written as SNBT. */
public class NBTTagCompound {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Takes any value here; the server's set takes an NBT tag.
     */
    public void set(String key, Object value) { values.put(key, value); }

    @Override
    public String toString() {
        StringJoiner snbt = new StringJoiner(",", "{", "}");
        values.forEach((key, value) -> snbt.add(key + ":" + (value instanceof Byte ? value + "b"
                : value instanceof String ? '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"' : value)));
        return snbt.toString();
    }
}
