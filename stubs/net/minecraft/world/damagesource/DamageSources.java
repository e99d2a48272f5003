// Stand-in for the host game's DamageSources (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

// A level's makers of damage sources.
public class DamageSources {
    /** playerAttack */
    public DamageSource m_269075_(Player player) {
        return new DamageSource("player", player);
    }

    public DamageSource m_269387_() {
        return new DamageSource("inFire", null);
    }
}
