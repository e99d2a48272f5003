// Stand-in for the host game's BlockStateProperties (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/** The shared properties the mod names. */
public class BlockStateProperties {
    /** waterlogged */
    public static final BooleanProperty f_61362_ = BooleanProperty.m_61465_("waterlogged");
    /** axis */
    public static final EnumProperty<Direction.Axis> f_61365_ = EnumProperty.create("axis", Direction.Axis.class);
    /** facing, all six directions */
    public static final DirectionProperty f_61372_ = DirectionProperty.create("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
    /** facing, horizontal only */
    public static final DirectionProperty f_61374_ = DirectionProperty.create("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
    /** rotation, 0 to 15 (sixteenths of a turn) */
    public static final IntegerProperty f_61390_ = IntegerProperty.m_61631_("rotation", 0, 15);
    /** bed part */
    public static final EnumProperty<BedPart> f_61391_ = EnumProperty.create("part", BedPart.class);
    /** double block half */
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.create("half", DoubleBlockHalf.class);
    /** light level, 0 to 15 */
    public static final IntegerProperty f_61422_ = IntegerProperty.m_61631_("level", 0, 15);
    /** chest type */
    public static final EnumProperty<ChestType> CHEST_TYPE = EnumProperty.create("type", ChestType.class);
    /** piston extended */
    public static final BooleanProperty EXTENDED = BooleanProperty.m_61465_("extended");
    public static final BooleanProperty NORTH = BooleanProperty.m_61465_("north");
    public static final BooleanProperty EAST = BooleanProperty.m_61465_("east");
    public static final BooleanProperty SOUTH = BooleanProperty.m_61465_("south");
    public static final BooleanProperty WEST = BooleanProperty.m_61465_("west");
    public static final BooleanProperty UP = BooleanProperty.m_61465_("up");
    public static final BooleanProperty DOWN = BooleanProperty.m_61465_("down");
}
