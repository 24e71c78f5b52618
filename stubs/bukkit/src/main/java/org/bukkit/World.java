package org.bukkit;

/** Stand-in for Bukkit's World: one loaded chunk. */
public class World {
    public final Chunk chunk = new Chunk();

    public Chunk[] getLoadedChunks() { return new Chunk[] {chunk}; }
}
