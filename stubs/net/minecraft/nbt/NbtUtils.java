// Stand-in for the host game's NbtUtils (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.nbt;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class NbtUtils {
    public static CompoundTag m_129224_(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("X", pos.m_123341_());
        tag.m_128405_("Y", pos.m_123342_());
        tag.m_128405_("Z", pos.m_123343_());
        return tag;
    }

    public static BlockPos m_129239_(CompoundTag tag) {
        return new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
    }

    // {Name: registry id of the block, Properties: {property name: value name}}
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        // An unregistered block gives a null id and is written as "null" here. The game's block
        // registry is defaulted and answers the air id instead.
        tag.m_128359_("Name", String.valueOf(id));
        Map<Property<?>, Comparable<?>> values = state.getValues();
        if (!values.isEmpty()) {
            CompoundTag properties = new CompoundTag();
            values.forEach((property, value) -> properties.m_128359_(property.getName(), nameOf(property, value)));
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }

    // Unknown blocks read as air; unknown properties or values keep the default.
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
        Optional<Block> block = id == null ? Optional.empty() : blocks.lookup(id);
        if (block.isEmpty()) return Blocks.f_50016_.m_49966_();
        BlockState state = block.get().m_49966_();
        CompoundTag properties = tag.m_128469_("Properties");
        for (Property<?> property : state.getValues().keySet()) {
            if (properties.m_128425_(property.getName(), 8)) {
                state = withValue(state, property, properties.m_128461_(property.getName()));
            }
        }
        return state;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String nameOf(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String name) {
        Optional<T> value = property.getValue(name);
        return value.isPresent() ? state.m_61124_(property, value.get()) : state;
    }
}
