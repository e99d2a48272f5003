package com.example.leasheverything.leash;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * One block of a {@linkplain CarriedBlocks multi-block carried object}.
 *
 * @param offset	Cell relative to the carrier's own.
 * @param blockData	The part's block entity's data, present only if it has one.
 */
public record CarriedPart(BlockPos offset, BlockState state, @Nullable CompoundTag blockData) {

	/** Whether this part is any kind of fire. */
	public boolean isFire() {
		// Any subclass of BaseFireBlock counts, including soul fire.
		return state.m_60734_() instanceof BaseFireBlock;
	}

	/** Whether this part's state has one of the two-half properties. */
	public boolean isSecondHalf() {
		// Only whether a property exists is checked, not its value, so both halves of such a block
		// answer true.
		return state.m_61138_(BlockStateProperties.f_61401_) || state.m_61138_(BlockStateProperties.f_61391_);
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		// The keys written here must match those read in load.
		tag.m_128405_("X", offset.m_123341_());
		tag.m_128405_("Y", offset.m_123342_());
		tag.m_128405_("Z", offset.m_123343_());
		tag.m_128365_("State", NbtUtils.m_129202_(state));
		// Data is written only when present. load returns null when the key is missing or holds
		// something other than a compound.
		if (blockData != null) tag.m_128365_("Data", blockData);
		return tag;
	}

	public static CarriedPart load(CompoundTag tag, HolderGetter<Block> blocks) {
		// The offset is stored as three separate ints, not as one packed value.
		BlockPos offset = new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
		BlockState state = NbtUtils.m_247651_(blocks, tag.m_128469_("State"));
		// 10 is the compound tag type.
		CompoundTag data = tag.m_128425_("Data", 10) ? tag.m_128469_("Data") : null;
		return new CarriedPart(offset, state, data);
	}
}
