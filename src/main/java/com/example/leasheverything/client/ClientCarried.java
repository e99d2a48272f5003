package com.example.leasheverything.client;

import com.example.leasheverything.Constants;
import com.example.leasheverything.duck.CarriedBlock;
import com.example.leasheverything.leash.CarriedPart;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The client-side view of a carried block: the parsed parts the renderer draws and that
 * block-entity animations are driven from, cached as long as the synced tag is the same
 * instance.
 */
public final class ClientCarried {
	public static final class Part {
		private final BlockState state;
		private final BlockPos offset;
		@Nullable
		private final BlockEntity blockEntity;
		/**
		 * Once set, the ticker is not run again for this part. A resync builds new parts that
		 * start clear.
		 */
		boolean tickerFailed;

		Part(BlockState state, BlockPos offset, @Nullable BlockEntity blockEntity) {
			this.state = state;
			this.offset = offset;
			this.blockEntity = blockEntity;
		}

		public BlockState state() {
			return this.state;
		}

		public BlockPos offset() {
			return this.offset;
		}

		@Nullable
		public BlockEntity blockEntity() {
			return this.blockEntity;
		}

		/** The faded light of every face, see {@link CarriedLight}. */
		private final float[] lit = new float[CarriedLight.VALUES];
		private boolean litSeeded;

		public float[] lit() {
			return this.lit;
		}

		public boolean litSeeded() {
			return this.litSeeded;
		}

		void seedLit() {
			this.litSeeded = true;
		}
	}

	private final CompoundTag source;
	private final List<Part> parts;

	private ClientCarried(CompoundTag source, List<Part> parts) {
		this.source = source;
		this.parts = parts;
	}

	public List<Part> parts() {
		return this.parts;
	}

	/**
	 * Whether the ghost is drawn: always until the block is seen placed in its cell, and not
	 * once it is gone again. While it stands there, a translucent block keeps the ghost only
	 * for {@link #SEE_THROUGH_GHOST_TICKS} ticks.
	 */
	boolean showGhost(FallingBlockEntity entity) {
		Level level = entity.m_9236_();
		BlockPos cell = CarriedBlockRenderer.cellOf(entity, BlockPos.f_121853_);
		BlockState main = entity.m_31980_();
		if (!level.m_8055_(cell).m_60713_(main.m_60734_())) {
			// Before the block was ever seen placed, the ghost shows. Once seen placed and gone
			// again, it does not.
			return this.placedSeenAt < 0;
		}
		// Only the first sighting is kept, so the three-tick window never restarts. A resync makes
		// a new instance, and takeLightFrom does not copy this value, so the window can start
		// over.
		if (this.placedSeenAt < 0) {
			this.placedSeenAt = level.m_46467_();
		}
		return ItemBlockRenderTypes.m_109282_(main) != RenderType.m_110466_()
			|| level.m_46467_() - this.placedSeenAt < SEE_THROUGH_GHOST_TICKS;
	}

	/** The game time the block was first seen placed in its cell, or -1. */
	private long placedSeenAt = -1;
	private static final long SEE_THROUGH_GHOST_TICKS = 3;

	/** Whether a part other than fire sits at this offset. */
	public boolean hasSolid(BlockPos offset) {
		for (Part part : this.parts) {
			// Fire never counts here, so fire parts do not hold up or feed the carried fire
			// animation.
			if (part.offset.equals(offset) && !(part.state.m_60734_() instanceof BaseFireBlock)) {
				return true;
			}
		}
		return false;
	}

	public static ClientCarried of(FallingBlockEntity entity) {
		CarriedBlock carried = (CarriedBlock) entity;
		CompoundTag synced = carried.leasheverything$getSyncedData();
		if (carried.leasheverything$getClientState() instanceof ClientCarried cached
				&& cached.source == synced) {
			return cached;
		}
		ClientCarried fresh = parse(entity, synced);
		// New parts are made every time the structure is synced, the fading of the
		// carried light has to survive that
		if (carried.leasheverything$getClientState() instanceof ClientCarried old) {
			fresh.takeLightFrom(old);
		}
		carried.leasheverything$setClientState(fresh);
		// Hand the parts besides the main one on as plain box parts
		List<CarriedPart> boxParts = new ArrayList<>();
		// parse always puts the main part at index 0. The list is never empty, and the main part
		// is left out of the box parts.
		for (Part part : fresh.parts.subList(1, fresh.parts.size())) {
			boxParts.add(new CarriedPart(part.offset, part.state, null));
		}
		carried.leasheverything$setParts(boxParts);
		return fresh;
	}

	/** Carries the faded light over to parts with the same offset and state; the others start fresh. */
	private void takeLightFrom(ClientCarried old) {
		for (Part part : this.parts) {
			for (Part before : old.parts) {
				// States are compared as instances. Only parts that were already seeded give their
				// light, and the first match wins.
				if (before.litSeeded() && before.offset.equals(part.offset)
						&& before.state == part.state) {
					System.arraycopy(before.lit, 0, part.lit, 0, part.lit.length);
					part.seedLit();
					break;
				}
			}
		}
	}

	private static ClientCarried parse(FallingBlockEntity entity, CompoundTag synced) {
		Level level = entity.m_9236_();
		HolderGetter<Block> blocks = level.m_246945_(Registries.f_256747_);
		BlockPos cell = entity.m_20183_();
		List<Part> parts = new ArrayList<>();
		BlockState main = entity.m_31980_();
		parts.add(new Part(main, BlockPos.f_121853_,
			makeBlockEntity(level, cell, main, synced.m_128469_("Main"))));
		// Only compound entries are read. A missing list gives no extra parts.
		ListTag list = synced.m_128437_("Parts", 10);
		for (int i = 0; i < list.size(); i++) {
			CompoundTag entry = list.m_128728_(i);
			BlockPos offset = new BlockPos(
				entry.m_128451_("X"), entry.m_128451_("Y"), entry.m_128451_("Z"));
			BlockState state = NbtUtils.m_247651_(blocks, entry.m_128469_("State"));
			parts.add(new Part(state, offset,
				makeBlockEntity(level, cell.m_121955_(offset), state, entry.m_128469_("Tag"))));
		}
		return new ClientCarried(synced, parts);
	}

	@Nullable
	private static BlockEntity makeBlockEntity(Level level, BlockPos pos, BlockState state, CompoundTag data) {
		if (!(state.m_60734_() instanceof EntityBlock entityBlock)) {
			return null;
		}
		try {
			BlockEntity blockEntity = entityBlock.m_142194_(pos, state);
			if (blockEntity == null) {
				return null;
			}
			if (!data.m_128456_()) {
				blockEntity.m_142466_(data);
			}
			blockEntity.m_142339_(level);
			return blockEntity;
		} catch (RuntimeException e) {
			Constants.LOG.debug("Could not make a stand-in block entity for carried {}", state, e);
			return null;
		}
	}
}
