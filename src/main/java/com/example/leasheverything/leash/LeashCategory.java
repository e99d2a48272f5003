package com.example.leasheverything.leash;

import com.example.leasheverything.config.LeashConfig;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.PrimedTnt;

/**
 * The kinds of leashable thing that configuration sets behaviour for.
 */
public enum LeashCategory {
	/** Falling blocks. */
	BLOCKS,
	/** Hanging entities, armor stands, end crystals and primed TNT. */
	ITEMS,
	/** Mobs. */
	MOBS,
	/** Everything else, such as boats, minecarts and players. */
	OTHER;

	public static LeashCategory of(Entity entity) {
		// Falling blocks are tested before mobs, and mobs before ITEMS. Anything unmatched,
		// players included, is OTHER.
		if (entity instanceof FallingBlockEntity) {
			return BLOCKS;
		}
		if (entity instanceof Mob) {
			return MOBS;
		}
		if (entity instanceof HangingEntity || entity instanceof ArmorStand
				|| entity instanceof EndCrystal || entity instanceof PrimedTnt) {
			return ITEMS;
		}
		return OTHER;
	}

	/** Whether a thrown lead sticks in this kind of thing. */
	public boolean throwsLead() {
		var config = LeashConfig.get();
		// These switches cover every constant, so a new category fails to compile until it is
		// given a config switch.
		return switch (this) {
			case BLOCKS -> config.throwLeadBlocks;
			case ITEMS -> config.throwLeadItems;
			case MOBS -> config.throwLeadMobs;
			case OTHER -> config.throwLeadOther;
		};
	}

	/** Whether a pull may flip it over. */
	public boolean tumbles() {
		var config = LeashConfig.get();
		return switch (this) {
			case BLOCKS -> config.tumbleBlocks;
			case ITEMS -> config.tumbleItems;
			case MOBS -> config.tumbleMobs;
			case OTHER -> config.tumbleOther;
		};
	}
}
