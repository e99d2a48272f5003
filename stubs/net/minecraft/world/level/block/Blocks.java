// Stand-in for the host game's Blocks (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;

/** The vanilla blocks the mod names, registered under their ids. */
public class Blocks {
    /** air */
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_()
            .m_280170_().m_60910_().m_222994_().m_246721_()));
    /** water */
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_,
            BlockBehaviour.Properties.m_284310_().m_280170_().m_60910_().m_60913_(100.0F, 100.0F).m_222994_()
                    .m_278166_(PushReaction.DESTROY)));
    /** fire */
    public static final Block f_50083_ = register("fire", new FireBlock(BlockBehaviour.Properties.m_284310_()
            .m_280170_().m_60910_().m_60913_(0.0F, 0.0F).m_60953_(state -> 15).m_278166_(PushReaction.DESTROY)));
    /** soul_fire */
    public static final Block f_50084_ = register("soul_fire", new BaseFireBlock(BlockBehaviour.Properties.m_284310_()
            .m_280170_().m_60910_().m_60913_(0.0F, 0.0F).m_60953_(state -> 10).m_278166_(PushReaction.DESTROY)));
    /** light */
    public static final Block f_152480_ = register("light", new LightBlock(BlockBehaviour.Properties.m_284310_()
            .m_280170_().m_60913_(-1.0F, 3600000.8F).m_222994_().m_60955_()
            .m_60953_(state -> state.m_61143_(LightBlock.LEVEL))));
    /** moving_piston */
    public static final Block f_50110_ = register("moving_piston", new Block(BlockBehaviour.Properties.m_284310_()
            .m_60913_(-1.0F, 0.0F).m_60955_().m_222994_().m_278166_(PushReaction.BLOCK)));

    /**
     * This stub registers only the six blocks above under the minecraft namespace, whereas the
     * game's Blocks registers every vanilla block, so any other vanilla block has no entry here.
     */
    private static Block register(String name, Block block) {
        return Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation("minecraft", name), block);
    }
}
