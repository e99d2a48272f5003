// Stand-in for the host game's BooleanOp (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.phys.shapes;

// How two shapes combine, cell by cell.
public interface BooleanOp {
    BooleanOp f_82689_ = (first, second) -> first && second;

    boolean m_82701_(boolean first, boolean second);
}
