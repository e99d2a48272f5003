// Stand-in for the host game's BlockPos (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.Vec3;

public class BlockPos {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    protected int x;
    protected int y;
    protected int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos m_274446_(Vec3 position) {
        return m_274561_(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    // Every cell of the box spanned by the two corners, as fresh positions.
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        // The game's version walks the box lazily and hands out one mutable position that changes
        // at each step, so callers must copy it to keep it; this stub builds a list of separate
        // positions up front.
        List<BlockPos> cells = new ArrayList<>();
        for (int cx = Math.min(a.x, b.x); cx <= Math.max(a.x, b.x); cx++)
            for (int cy = Math.min(a.y, b.y); cy <= Math.max(a.y, b.y); cy++)
                for (int cz = Math.min(a.z, b.z); cz <= Math.max(a.z, b.z); cz++)
                    cells.add(new BlockPos(cx, cy, cz));
        return cells;
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    // Packs the position into one long (26 bits x, 12 bits y, 26 bits z).
    public long m_121878_() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos m_121955_(BlockPos other) {
        return m_7918_(other.x, other.y, other.z);
    }

    public BlockPos m_121996_(BlockPos other) {
        return m_7918_(-other.x, -other.y, -other.z);
    }

    public BlockPos m_121945_(Direction direction) {
        return m_7918_(direction.m_122429_(), direction.m_122430_(), direction.m_122431_());
    }

    public BlockPos m_7494_() {
        return m_7918_(0, 1, 0);
    }

    public BlockPos m_7495_() {
        return m_7918_(0, -1, 0);
    }

    // Turns the offset around the y axis (clockwise seen from above).
    public BlockPos m_7954_(Rotation rotation) {
        return switch (rotation) {
            case CLOCKWISE_90 -> new BlockPos(-z, y, x);
            case CLOCKWISE_180 -> new BlockPos(-x, y, -z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(z, y, -x);
            default -> this;
        };
    }

    public BlockPos m_7949_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos m_122154_(BlockPos pos, int dx, int dy, int dz) {
            return m_122178_(pos.x + dx, pos.y + dy, pos.z + dz);
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(x, y, z);
        }
    }
}
