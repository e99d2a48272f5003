/*
 * Sets up a booted Launcher host for the carried-block tests: a STONE floor at y = -1 over x and z
 * from -8 to 8, and a server player set to sneak. The static blocks and the BOX block entity type
 * are registered once, when the class loads, under the minecraft namespace. useLead builds the hit
 * a click on a block's top face would carry and passes it to the player's game-mode object; lift,
 * carried and drops read the results back by querying the level.
 */
package com.example.leasheverything.carried;

import com.example.leasheverything.config.LeashConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import standin.Launcher;

/** A booted host with a stone floor at y = -1, the test blocks, and a sneaking player with a lead. */
class CarriedWorld {
    /**
     * These registrations run once at class initialisation, so every test shares the same block
     * instances.
     */
    static final Block STONE = block("stone", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    static final Block GLOW = block("glowstone", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60953_(s -> 15)));
    /**
     * The negative first argument sets this block apart from STONE; the tests expect survival
     * players to be refused and creative players to lift it.
     */
    static final Block BEDROCK = block("bedrock", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F)));
    static final Block PLANKS = block("planks", new Block(Properties.m_284310_().m_60913_(2.0F, 3.0F)));
    static final Block CANE = block("sugar_cane", new SugarCaneBlock(Properties.m_284310_().m_60910_()));
    /**
     * A door whose only property is the one CarriedClientTest fills with upper and lower halves.
     */
    static final Block DOOR = block("door", new Block(Properties.m_284310_().m_60913_(3.0F, 3.0F).m_60955_()) {
        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            builder.m_61104_(BlockStateProperties.f_61401_);
        }
    });
    static final Block BED = block("bed", new BedBlock(Properties.m_284310_().m_60913_(0.2F, 0.2F).m_60955_()));
    static final Block CHEST = block("chest", new Chest());
    static final Block SIGN = block("sign", new Block(Properties.m_284310_().m_60913_(1.0F, 1.0F).m_60910_()));
    /** Hangs from a solid block above, like a lantern. */
    static final Block LANTERN = block("lantern", new Block(Properties.m_284310_().m_60913_(3.5F, 3.5F).m_60955_()) {
        @Override
        public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
            // Only the block directly above pos is looked at, so clearing that block leaves the
            // LANTERN no valid place at its old spot.
            return !level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_();
        }
    });
    /**
     * Box's constructor reads this field only when a block entity is created, which is after all
     * statics have run.
     */
    static final BlockEntityType<Box> BOX = Registry.m_122965_(BuiltInRegistries.f_257049_,
            new ResourceLocation("minecraft", "chest"), new BlockEntityType<>(Box::new));

    final Launcher.Host host = Launcher.boot();
    final ServerLevel level = host.serverLevel();
    final ServerPlayer player = host.serverPlayer();

    /**
     * x and z each run from -8 to 8, a 17 by 17 square of 289 blocks; all test positions lie
     * inside it.
     */
    CarriedWorld() {
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                level.m_7731_(new BlockPos(x, -1, z), STONE.m_49966_(), 3);
            }
        }
        // Sneaking is on from the start because the tests expect lead clicks to be refused without
        // it.
        player.setShiftKeyDown(true);
    }

    static Block block(String name, Block block) {
        return Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation("minecraft", name), block);
    }

    /** A sneaking player's lead used on the block's top, as the server takes the click. */
    InteractionResult useLead(BlockPos pos) {
        // A fresh single lead on each call, so a refusal can be checked by the stack count staying
        // at one.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42655_));
        // The hit is the centre of the top face, (x + 0.5, y + 1, z + 0.5), facing UP and not
        // inside; for (2, 0, 0) that is (2.5, 1.0, 0.5).
        return player.f_8941_.useItemOn(player, level, player.m_21120_(InteractionHand.MAIN_HAND),
                InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(pos.m_123341_() + 0.5,
                        pos.m_123342_() + 1.0, pos.m_123343_() + 0.5), Direction.UP, pos, false));
    }

    FallingBlockEntity lift(BlockPos pos) {
        // Takes the last entry of carried() as the block just lifted; if nothing is carried,
        // get(-1) throws.
        useLead(pos);
        return carried().get(carried().size() - 1);
    }

    List<FallingBlockEntity> carried() {
        // Every falling block entity within 100 blocks of the origin on each axis, with no filter.
        return level.m_6443_(FallingBlockEntity.class, new net.minecraft.world.phys.AABB(-100, -100, -100, 100, 100, 100), e -> true);
    }

    List<ItemStack> drops() {
        // The stacks of all item entities in the level, used to count what a release dropped.
        return level.getEntities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).getItem()).toList();
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) {
            // Only the server is ticked here.
            host.serverTick();
        }
    }

    static void reset() {
        // Puts every LeashConfig field back to its default; CarriedRulesTest calls this after each
        // test.
        LeashConfig.resetAll();
    }

    /** A chest with a block entity that keeps a list of item names. */
    static class Chest extends ChestBlock implements EntityBlock {
        Chest() {
            super(Properties.m_284310_().m_60913_(2.5F, 2.5F).m_60955_());
        }

        @Override
        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
            return new Box(pos, state);
        }
    }

    static class Box extends BlockEntity {
        /**
         * Starts as the empty string and is replaced by whatever a loaded tag holds under Items.
         */
        String items = "";

        Box(BlockPos pos, BlockState state) {
            super(BOX, pos, state);
        }

        @Override
        public void m_142466_(CompoundTag tag) {
            // Load and save both use the Items key, so a saved Box loads back the same string.
            items = tag.m_128461_("Items");
        }

        @Override
        protected void m_183515_(CompoundTag tag) {
            tag.m_128359_("Items", items);
        }
    }
}
