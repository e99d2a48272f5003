// Stand-in for the host game's EntityDataSerializers (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.network.syncher;

import net.minecraft.nbt.CompoundTag;

import org.joml.Quaternionf;

public class EntityDataSerializers {
    public static final EntityDataSerializer<CompoundTag> f_135042_ = CompoundTag::m_6426_;
    public static final EntityDataSerializer<Quaternionf> f_268624_ = Quaternionf::new;
}
