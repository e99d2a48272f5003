// Stand-in for the host game's CollisionContext (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

// Who asks for a collision shape.
public interface CollisionContext {
    static CollisionContext m_82750_(Entity entity) {
        return new EntityCollisionContext(entity);
    }

    static CollisionContext m_82749_() {
        return EntityCollisionContext.EMPTY;
    }
}
