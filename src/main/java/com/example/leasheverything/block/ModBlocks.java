package com.example.leasheverything.block;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;

/** The blocks the mod registers on its own, loader-neutrally. */
public final class ModBlocks {
    public static final String CARRIED_LIGHT_NAME = "carried_light";

    /**
     * By default this fails loudly, so a read before the loader's hook gives a clear error instead
     * of a null block.
     */
    private static Supplier<Block> carriedLight = () -> {
        throw new IllegalStateException("Leash Everything's carried light block is not registered yet");
    };

    private ModBlocks() {
    }

    /** The registered instance. */
    public static Block carriedLight() {
        return carriedLight.get();
    }

    /** Hook point for the loader which registers. */
    public static void setCarriedLight(Supplier<Block> supplier) {
        // The last call wins. The supplier is asked on every carriedLight() call and is never
        // cached here.
        carriedLight = supplier;
    }

    /**
     * Unbreakable, lootless and without collision; emits the light of its
     * {@link CarriedLightBlock#LEVEL}.
     */
    public static Block createCarriedLight() {
        return new CarriedLightBlock(BlockBehaviour.Properties.m_284310_()
                .m_280170_()
                .m_60913_(-1.0F, 3600000.8F)
                .m_60910_()
                .m_60955_()
                .m_222994_()
                .m_246721_()
                .m_60918_(SoundType.f_279557_)
                .m_278166_(PushReaction.DESTROY)
                .m_60953_(state -> state.m_61143_(CarriedLightBlock.LEVEL)));
    }
}
