package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;

/** Stand-in for Bukkit's Chunk: the entities in it. */
public class Chunk {
    public final List<Entity> entities = new ArrayList<>();

    public Entity[] getEntities() { return entities.toArray(new Entity[0]); }
}
