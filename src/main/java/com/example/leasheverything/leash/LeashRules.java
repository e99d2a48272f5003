package com.example.leasheverything.leash;

import com.example.leasheverything.config.LeashConfig;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Panda;
import net.minecraft.world.entity.animal.Turtle;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;

/**
 * Decides which mobs may be leashed, per configurable category.
 */
public final class LeashRules {
	private LeashRules() {
	}

	/** What {@code Mob#canBeLeashed} should answer. */
	public static boolean canLeash(Mob mob, Player player) {
		// A disabled category defers to the mob's own m_6573_ answer.
		if (!isCategoryEnabled(mob)) {
			return mob.m_6573_(player);
		}
		// A mob that is not leashed yet may be taken.
		if (!mob.m_21523_()) {
			return true;
		}
		// A mob held by any player, including this one, cannot be taken.
		if (mob.m_21524_() == player || mob.m_21524_() instanceof Player) {
			return false;
		}
		// Held by something other than a player: take it over.
		mob.m_21455_(true, true);
		return true;
	}

	/**
	 * The leash category of a mob, each switchable on its own. Order matters, since a boss is also
	 * an {@code Enemy}.
	 */
	private static boolean isCategoryEnabled(Mob mob) {
		LeashConfig config = LeashConfig.get();
		// Bosses are tested before Enemy, or leashHostileMobs would decide for them.
		if (mob instanceof EnderDragon || mob instanceof WitherBoss) {
			return config.leashBosses;
		}
		if (mob instanceof Enemy) {
			return config.leashHostileMobs;
		}
		if (mob instanceof AbstractVillager) {
			return config.leashVillagers;
		}
		if (mob instanceof WaterAnimal) {
			return config.leashWaterAnimals;
		}
		if (mob instanceof AmbientCreature) {
			return config.leashBats;
		}
		if (mob instanceof Panda || mob instanceof Turtle || mob instanceof Wolf) {
			return config.leashSpecialMobs;
		}
		return config.leashOtherMobs;
	}

}
