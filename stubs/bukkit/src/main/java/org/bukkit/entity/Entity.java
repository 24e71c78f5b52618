package org.bukkit.entity;

import java.util.List;

/** Stand-in for Bukkit's Entity: its type, in the entity list of a chunk. */
public class Entity {
    private final EntityType type;
    private final List<Entity> chunk;

    public Entity(EntityType type, List<Entity> chunk) {
        this.type = type;
        this.chunk = chunk;
        chunk.add(this);
    }

    public EntityType getType() { return type; }

    public void remove() { chunk.remove(this); }
}
