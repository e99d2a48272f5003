package com.example.leasheverything.leash;

import com.example.leasheverything.Constants;
import com.example.leasheverything.config.LeashConfig;
import com.example.leasheverything.duck.CarriedBlock;
import com.example.leasheverything.mixin.accessor.FallingBlockEntityAccessor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.DirectionalPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BambooSaplingBlock;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BigDripleafBlock;
import net.minecraft.world.level.block.BigDripleafStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BubbleColumnBlock;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.Fallable;
import net.minecraft.world.level.block.GrowingPlantBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Everything about a carried block's body: its collision box, its orientation, its grip point,
 * its motion while loose, and the settling that puts it back down.
 *
 * <p>State lives on the {@link CarriedBlock} duck and is synced for client rendering: {@link
 * #sync} makes the server version, {@link #onClientSync} applies the received one.</p>
 */
public final class CarriedBlocks {
    /**
     * Per-tick velocity terms. Gravity comes off the vertical speed before the move. After the
     * move, horizontal speed is scaled by ground or air friction and vertical speed by the drag.
     * For example, a block sliding at 0.5 on the ground keeps 0.273 after one tick.
     */
    private static final double GRAVITY = 0.08;
    private static final double AIR_FRICTION = 0.91;
    private static final double GROUND_FRICTION = 0.546;
    private static final double VERTICAL_DRAG = 0.98;
    /** Ticks after release before the settle search gives up on finding a supported spot. */
    private static final int MAX_SETTLE_TICKS = 600;
    /**
     * Cells searched on each side horizontally. With one layer above and one below, that is 5 by 3
     * by 5, or 75 candidate cells.
     */
    private static final int SETTLE_SEARCH_RADIUS = 2;
    private static final double REST_SPEED = 0.03;
    /** How far below the box the support check looks. */
    private static final double SUPPORT_PROBE = 0.05;
    /** How far the box centre may hang past its support before it tips. */
    private static final double TIP_MARGIN = 0.02;
    /** The sideways shove a tipping block gets. */
    private static final double TIP_PUSH = 0.04;
    /** Ticks to wait before searching for a spot again. */
    private static final int RETRY_TICKS = 10;
    /**
     * pathClear casts its block ray only this share of the way to the target, so the ray ends
     * short of the target position itself.
     */
    private static final double PATH_SHARE = 0.9;
    /**
     * Each glide tick covers this share of the remaining distance, at least MIN_GLIDE_STEP and
     * never past the target. At 1.0 away the step is 0.25; at 0.04 away it is 0.015; at 0.01 away
     * it is 0.01.
     */
    private static final double GLIDE_RATE = 0.25;
    private static final double MIN_GLIDE_STEP = 0.015;
    /**
     * The turn step is in radians and TURN_RATE is a share of the remaining angle. A 90 degree
     * turn (1.571 rad) gets a share of 0.28. At 0.05 rad left, 0.02 / 0.05 raises the share to
     * 0.4.
     */
    private static final double MIN_TURN_STEP = 0.02;
    private static final double TURN_RATE = 0.28;
    /**
     * For this many glide ticks an unsquare block turns before it moves. After that it moves and
     * turns together.
     */
    private static final int TURN_FIRST_TICKS = 70;
    /**
     * When turning is blocked, the block rises this much per tick. It stops once its box bottom is
     * MAX_TURN_LIFT above the target height.
     */
    private static final double TURN_LIFT_STEP = 0.07;
    private static final double MAX_TURN_LIFT = 1.25;
    /**
     * A distance below this counts as arrived, and the last gap is closed in one move.
     */
    private static final double ARRIVED = 0.005;
    /**
     * A glide that runs past this many ticks is dropped. A new spot is picked after RETRY_TICKS.
     */
    private static final int MAX_GLIDE_TICKS = 110;
    /** The tallest plant column lifted as one. */
    private static final int MAX_PLANT = 24;
    private static final double STILL_SPEED = 0.001;
    private static final double STILL_SPIN = 0.001;
    /**
     * After more than REST_TICKS still ticks, physics is skipped. Every WAKE_CHECK-th count
     * rechecks the support: at 21 to 29 it is skipped, and 30 checks.
     */
    private static final int REST_TICKS = 20;
    private static final int WAKE_CHECK = 10;
    /**
     * Consecutive ticks the block must sit square at its target before it is placed.
     */
    private static final int SETTLE_HOLD_TICKS = 3;
    /** Ticks a placed block's entity lingers as a ghost. */
    private static final int GHOST_TICKS = 10;
    private static final double TOUCH = 0.01;
    private static final double OVERLAP_EPSILON = 1e-06;
    private static final double GRAZE = 1e-06;
    /**
     * How deep liftRiders follows a stack of riders.
     */
    private static final int MAX_STACK = 8;
    /**
     * The unstick test shrinks the box by UNSTICK_MARGIN so that merely touching blocks do not
     * count. It then tries lifts in UNSTICK_STEP increments up to MAX_UNSTICK.
     */
    private static final double UNSTICK_MARGIN = 0.001;
    private static final double UNSTICK_STEP = 0.05;
    private static final double MAX_UNSTICK = 1.5;
    /**
     * The grip offset along its axis stays within plus or minus GRIP_SPREAD / 2 of the box's
     * projected extent. For a full block with an upright axis, the extent is 1.0, so the offset
     * falls in -0.35 to 0.35.
     */
    private static final double GRIP_SPREAD = 0.7;
    /**
     * The fence check searches the cell box grown by this on every side, an area 15 blocks across.
     */
    private static final double FENCE_TIE_RADIUS = 7.0;
    /** Block update flags used when removing the lifted blocks. */
    private static final int QUIET = 50;
    private static final double BOX_INSET = 0.01;
    /** A second position whose shape is compared to detect position-dependent offsets. */
    private static final BlockPos OFFSET_PROBE = new BlockPos(7, 0, 13);
    /**
     * Length of the look ray that passes through fire. CREATIVE_REACH applies under the ability
     * flag checked in throughFire.
     */
    private static final double REACH = 4.5;
    private static final double CREATIVE_REACH = 5.0;

    private CarriedBlocks() {
    }

    /**
     * Every FallingBlockEntity is expected to carry the duck. The cast throws for any that does
     * not.
     */
    private static CarriedBlock data(FallingBlockEntity block) {
        return (CarriedBlock) block;
    }

    // ----- Reading the carried body for collision, the raycast, and the renderer -----

    /** True once the block has been placed back and its entity lingers for a few ticks. */
    public static boolean isGhost(FallingBlockEntity block) {
        // This reads the synced tag, so it gives the same answer on both sides.
        return data(block).leasheverything$getSyncedData().m_128471_("Ghost");
    }

    /** True while the block is carried, leashed or about to be; the client reads the synced flag. */
    public static boolean isCarried(FallingBlockEntity block) {
        // On the client only the synced flag is known. The server also counts a block whose leash
        // is still pending.
        if (block.m_9236_().f_46443_) {
            return data(block).leasheverything$getSyncedData().m_128471_("Carried");
        }
        return data(block).leasheverything$isCarried() || GenericLeash.isLeashedOrPending(block);
    }

    /** The block's extra parts (other halves, plant column cells, attached fire). */
    public static List<CarriedPart> parts(FallingBlockEntity block) {
        return data(block).leasheverything$getParts();
    }

    /** The world cell a part at {@code offset} currently occupies, through the current orientation. */
    public static BlockPos cellOf(FallingBlockEntity block, BlockPos offset) {
        return cellOf(block, offset, data(block).leasheverything$getOrientation());
    }

    /** {@link #cellOf} at a given orientation. */
    public static BlockPos cellOf(FallingBlockEntity block, BlockPos offset, Quaternionf orientation) {
        // localBox already centres x and z on the cell by its -0.5 shift, so the offset's x and z
        // are the cell centre. y adds 0.5 to reach the cell's middle height. Turning the cell
        // centre instead of a corner keeps the rounded result inside the turned cell.
        Vec3 centre = localBox(block).m_82399_();
        Vector3f arm = new Vector3f((float) (offset.m_123341_() - centre.f_82479_),
                (float) (offset.m_123342_() + 0.5 - centre.f_82480_), (float) (offset.m_123343_() - centre.f_82481_));
        orientation.transform(arm);
        return BlockPos.m_274561_(
                block.m_20185_() + centre.f_82479_ + arm.x, block.m_20186_() + centre.f_82480_ + arm.y,
                block.m_20189_() + centre.f_82481_ + arm.z);
    }

    /**
     * The block's bounding box: the local box turned through the orientation, placed at
     * {@code position}. Falls back to {@code fallback} without parts or without any shape.
     */
    public static AABB boundingBox(AABB fallback, Vec3 position, BlockState main, @Nullable List<CarriedPart> parts,
            Quaternionf orientation) {
        // Without parts, the entity keeps the box it was given.
        if (parts == null) {
            return fallback;
        }
        AABB local = localBox(main, parts);
        if (local == null) {
            return fallback;
        }
        return turned(local, orientation).m_82383_(position);
    }

    /** The block's present carry box; the vanilla-sized default when there is no shape. */
    public static AABB localBox(FallingBlockEntity block) {
        AABB box = localBox(block.m_31980_(), parts(block));
        // The fallback box is 0.98 wide and tall, centred sideways on the entity and standing on
        // its feet.
        return box != null ? box : new AABB(-0.49, 0.0, -0.49, 0.49, 0.98, 0.49);
    }

    /** The carry box of a configuration, or {@code null} when nothing in it has a shape. */
    @Nullable
    private static AABB localBox(BlockState core, List<CarriedPart> parts) {
        // The core sits at offset zero and every part is placed relative to it.
        AABB merged = shapeBox(core, BlockPos.f_121853_);
        for (CarriedPart part : parts) {
            if (part.isFire()) {
                continue; // fire has no body
            }
            merged = union(merged, shapeBox(part.state(), part.offset()));
        }
        // The -0.5 shift centres x and z on the entity position, which lift puts at the cell
        // centre. A full block's 0.01 to 0.99 footprint becomes -0.49 to 0.49.
        return merged == null ? null : merged.m_82386_(-0.5, 0.0, -0.5);
    }

    /** The axis-aligned box enclosing {@code box} turned about its centre. */
    static AABB turned(AABB box, Quaternionf orientation) {
        // An absolute w near 1 is a rotation near identity. q and -q are the same turn, hence the
        // absolute value.
        if (Math.abs(orientation.w) > 0.999999f) {
            return box;
        }
        // Each world half-extent is the sum of the rotation row's absolute entries times the box's
        // half-sizes. A unit cube turned 45 degrees about y gets ex = (0.707 + 0.707) * 0.5 =
        // 0.707, so the box is 1.414 wide.
        Matrix3f rotation = orientation.get(new Matrix3f());
        double hx = box.m_82362_() / 2;
        double hy = box.m_82376_() / 2;
        double hz = box.m_82385_() / 2;
        double ex = Math.abs(rotation.m00) * hx + Math.abs(rotation.m10) * hy + Math.abs(rotation.m20) * hz;
        double ey = Math.abs(rotation.m01) * hx + Math.abs(rotation.m11) * hy + Math.abs(rotation.m21) * hz;
        double ez = Math.abs(rotation.m02) * hx + Math.abs(rotation.m12) * hy + Math.abs(rotation.m22) * hz;
        Vec3 centre = box.m_82399_();
        return new AABB(centre.f_82479_ - ex, centre.f_82480_ - ey, centre.f_82481_ - ez, centre.f_82479_ + ex,
                centre.f_82480_ + ey, centre.f_82481_ + ez);
    }

    // ----- Grips: where a block is held, and how a leash end is tied -----

    /** Where within the carry box the leash is tied; the box centre when no grip was rolled. */
    public static Vec3 grabPoint(FallingBlockEntity block) {
        // With no grip rolled, the leash ties at the middle of the carry box.
        Vec3 grab = data(block).leasheverything$getGrab();
        return grab != null ? grab : localBox(block).m_82399_();
    }

    /** The tie point in the world. */
    public static Vec3 grabWorld(FallingBlockEntity block) {
        return bodyToWorld(block, grabPoint(block));
    }

    /**
     * The world point the leash pulls on: from the grip, across the grip axis toward the
     * anchor, out to where that ray leaves the carry box. Falls back to the grip itself when
     * no sideways direction exists.
     */
    public static Vec3 pullPoint(FallingBlockEntity block, Vec3 anchor) {
        AABB local = localBox(block);
        Vec3 grip = grabPoint(block);
        Vec3 gripAxis = grabAxis(block);
        // the anchor seen from the box centre, the pivot the body turns about
        Vec3 pivot = local.m_82399_();
        Vector3f body = new Vector3f((float) (anchor.f_82479_ - block.m_20185_() - pivot.f_82479_),
                (float) (anchor.f_82480_ - block.m_20186_() - pivot.f_82480_),
                (float) (anchor.f_82481_ - block.m_20189_() - pivot.f_82481_));
        // The conjugate undoes the body's orientation about the pivot, so with the pivot added back
        // the anchor is expressed in the unturned body frame.
        new Quaternionf(data(block).leasheverything$getOrientation()).conjugate().transform(body);
        Vec3 toward = new Vec3(body.x, body.y, body.z).m_82549_(pivot).m_82546_(grip);
        // Removing the component along the grip axis leaves only the direction across it. The pull
        // point then sits on the box surface beside the grip, not beyond its ends.
        toward = toward.m_82546_(gripAxis.m_82490_(toward.m_82526_(gripAxis)));
        if (toward.m_82556_() < 1.0e-8) {
            // anchor lies on the grip axis: pick any direction across it
            toward = Math.abs(gripAxis.f_82480_) < 0.9 ? gripAxis.m_82537_(new Vec3(0, 1, 0))
                    : gripAxis.m_82537_(new Vec3(1, 0, 0));
            if (toward.m_82556_() < 1.0e-8) {
                return grabWorld(block);
            }
        }
        toward = toward.m_82541_();
        // The grip is moved along the cross direction out to where that ray leaves the box.
        Vec3 point = grip.m_82549_(toward.m_82490_(reach(local, grip, toward)));
        return bodyToWorld(block, point);
    }

    /** The distance along the ray from the grip point to where it exits the box. */
    public static double reach(AABB box, Vec3 grip, Vec3 toward) {
        // This uses the slab method: each axis gives the distance to the face the ray heads for,
        // and the nearest exit wins. From the centre of the default box, (1, 0, 0) exits at 0.49.
        // For a grip at y 0.5 heading (0.6, 0.8, 0), y exits first at 0.5 / 0.8 = 0.625.
        double reach = Double.MAX_VALUE;
        reach = Math.min(reach, side(toward.f_82479_, grip.f_82479_, box.f_82288_, box.f_82291_));
        reach = Math.min(reach, side(toward.f_82480_, grip.f_82480_, box.f_82289_, box.f_82292_));
        reach = Math.min(reach, side(toward.f_82481_, grip.f_82481_, box.f_82290_, box.f_82293_));
        // If no axis has a usable component, the reach is 0. A grip outside the box gives a
        // negative exit, which is clamped to 0.
        return reach == Double.MAX_VALUE ? 0.0 : Math.max(0.0, reach);
    }

    private static double side(double direction, double origin, double min, double max) {
        // A near-zero component never reaches that axis's faces, so that axis does not limit the
        // reach.
        if (Math.abs(direction) < 1.0e-6) {
            return Double.MAX_VALUE;
        }
        return (direction > 0 ? max - origin : min - origin) / direction;
    }

    /** A body-frame point, taken through the current orientation and the block's position. */
    public static Vec3 bodyToWorld(FallingBlockEntity block, Vec3 point) {
        // The orientation turns the body about its box centre, not about the entity's feet.
        Vec3 pivot = localBox(block).m_82399_();
        Vector3f arm = new Vector3f((float) (point.f_82479_ - pivot.f_82479_),
                (float) (point.f_82480_ - pivot.f_82480_), (float) (point.f_82481_ - pivot.f_82481_));
        data(block).leasheverything$getOrientation().transform(arm);
        return new Vec3(block.m_20185_() + pivot.f_82479_ + arm.x, block.m_20186_() + pivot.f_82480_ + arm.y,
                block.m_20189_() + pivot.f_82481_ + arm.z);
    }

    /** The grip's unit axis in the body frame; upright when unset or degenerate. */
    public static Vec3 grabAxis(FallingBlockEntity block) {
        Vec3 axis = data(block).leasheverything$getGrabAxis();
        return axis != null && axis.m_82556_() > 1.0e-6 ? axis.m_82541_() : new Vec3(0.0, 1.0, 0.0);
    }

    /**
     * Rolls a fresh grip: a random unit axis and a point along it within the carry box. Without
     * grip variation the grip is cleared, so the box centre is used.
     */
    public static void takeHold(FallingBlockEntity block, RandomSource random) {
        CarriedBlock data = data(block);
        if (!LeashConfig.get().varyLassoGrip) {
            data.leasheverything$setGrab(null);
            data.leasheverything$setGrabAxis(null);
            sync(block);
            return;
        }
        AABB local = localBox(block);
        // A uniform height in -1 to 1 with a uniform angle around gives a direction spread evenly
        // over the sphere.
        double y = random.m_188500_() * 2.0 - 1.0;
        double theta = random.m_188500_() * Math.PI * 2.0;
        double ring = Math.sqrt(Math.max(0.0, 1.0 - y * y));
        Vec3 axis = new Vec3(ring * Math.cos(theta), y, ring * Math.sin(theta));
        // This is the box's full projected length along the axis. Unlike turned(), it is not a
        // half-extent.
        double extent = Math.abs(axis.f_82479_) * local.m_82362_() + Math.abs(axis.f_82480_) * local.m_82376_()
                + Math.abs(axis.f_82481_) * local.m_82385_();
        // The offset stays within 35 percent of that length on either side of the centre.
        double along = (random.m_188500_() - 0.5) * extent * GRIP_SPREAD;
        data.leasheverything$setGrab(local.m_82399_().m_82549_(axis.m_82490_(along)));
        data.leasheverything$setGrabAxis(axis);
        sync(block);
    }

    // ----- Collision shapes for the parts we carry -----

    /** The world box a part occupies at its offset, turned with the body. */
    @Nullable
    public static AABB partBox(FallingBlockEntity block, BlockState part, BlockPos offset) {
        // The part's shape is taken alone, at offset zero, so its own bounds can be turned about
        // its own centre.
        AABB shape = shapeBox(part, BlockPos.f_121853_);
        if (shape == null) {
            return null;
        }
        AABB local = shape.m_82386_(-0.5, 0.0, -0.5);
        Quaternionf orientation = data(block).leasheverything$getOrientation();
        // Turning the part about its own centre, then carrying that centre through the body's
        // turn, encloses the part more tightly than turning its box about the pivot.
        AABB turned = turned(local.m_82386_(-local.m_82399_().f_82479_, -local.m_82399_().f_82480_,
                -local.m_82399_().f_82481_), orientation);
        Vec3 pivot = localBox(block).m_82399_();
        Vector3f arm = new Vector3f(
                (float) (offset.m_123341_() + local.m_82399_().f_82479_ - pivot.f_82479_),
                (float) (offset.m_123342_() + local.m_82399_().f_82480_ - pivot.f_82480_),
                (float) (offset.m_123343_() + local.m_82399_().f_82481_ - pivot.f_82481_));
        orientation.transform(arm);
        return turned.m_82386_(block.m_20185_() + pivot.f_82479_ + arm.x, block.m_20186_() + pivot.f_82480_ + arm.y,
                block.m_20189_() + pivot.f_82481_ + arm.z);
    }

    /** Whether the core or any non-fire part has a collision shape. */
    public static boolean isSolid(FallingBlockEntity block) {
        // Only collision shapes count here. localBox also falls back to outlines.
        if (solidBox(block.m_31980_(), BlockPos.f_121853_) != null) {
            return true;
        }
        for (CarriedPart part : parts(block)) {
            if (!part.isFire() && solidBox(part.state(), part.offset()) != null) {
                return true;
            }
        }
        return false;
    }

    /** The bounds of a block's collision shape at the offset, or {@code null} when it has none. */
    @Nullable
    static AABB solidBox(BlockState state, BlockPos offset) {
        // Shapes are read in an empty world at the origin, so they depend on the state alone, not
        // on neighbours or the real position.
        return inCell(state.m_60812_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_), offset);
    }

    /**
     * The bounds of a block at the offset: its collision shape, or its outline when it has no
     * collision shape.
     */
    @Nullable
    static AABB shapeBox(BlockState state, BlockPos offset) {
        AABB solid = solidBox(state, offset);
        if (solid != null) {
            return solid;
        }
        VoxelShape outline = state.m_60808_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_);
        // The outline is kept as is when both positions give the same bounds.
        if (!outline.m_83281_() && !outline.m_83215_().equals(
                state.m_60808_(EmptyBlockGetter.INSTANCE, OFFSET_PROBE).m_83215_())) {
            // the outline moves with position (flowers, tall grass): undo the random offset
            Vec3 randomOffset = state.m_60824_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_);
            outline = outline.m_83216_(-randomOffset.f_82479_, -randomOffset.f_82480_, -randomOffset.f_82481_);
        }
        return inCell(outline, offset);
    }

    /** A shape's bounds, trimmed slightly inside the cell sideways and moved to the offset. */
    @Nullable
    private static AABB inCell(VoxelShape shape, BlockPos offset) {
        // A null return means the shape adds nothing to the carry box.
        if (shape.m_83281_()) {
            return null;
        }
        // Sideways bounds are clamped to 0.01 to 0.99 so that boxes of neighbouring cells never
        // touch, and so that shapes reaching past the cell sideways are cut back. Height is left
        // alone, so a 1.5-tall fence box stays 1.5 tall.
        AABB bounds = shape.m_83215_();
        return new AABB(
                Math.max(bounds.f_82288_, BOX_INSET), bounds.f_82289_, Math.max(bounds.f_82290_, BOX_INSET),
                Math.min(bounds.f_82291_, 1 - BOX_INSET), bounds.f_82292_, Math.min(bounds.f_82293_, 1 - BOX_INSET)
        ).m_82386_(offset.m_123341_(), offset.m_123342_(), offset.m_123343_());
    }

    @Nullable
    private static AABB union(@Nullable AABB a, @Nullable AABB b) {
        // A null on one side yields the other. Both null yields null.
        return a == null ? b : b == null ? a : a.m_82367_(b);
    }

    // ----- Lifting: clicking a leashable block with a leash -----

    /** Picks up the clicked block if it can be lifted. Null declines the use. */
    @Nullable
    public static InteractionResult tryLift(UseOnContext context) {
        Player player = context.m_43723_();
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Direction face = context.m_43719_();
        BlockState state = level.m_8055_(pos);
        if (player == null || !player.m_36341_() || !LeashConfig.get().leashBlocks) {
            return null;
        }
        // clicking fire lifts the block behind it
        if (state.m_60734_() instanceof BaseFireBlock) {
            // If nothing solid lies behind the fire within reach, the use is declined.
            BlockHitResult behind = throughFire(level, player);
            if (behind == null) {
                return null;
            }
            pos = behind.m_82425_();
            face = behind.m_82434_();
            state = level.m_8055_(pos);
        }
        // fences are left alone while the player is leading something nearby
        if (state.m_204336_(BlockTags.f_13039_) && isLeadingAnything(player, level, pos)) {
            return null;
        }

        // The lift rule and the player's own check for this position and face must both pass. When
        // fire was clicked, the position and face are those of the block behind it.
        if (canLift(level, pos, state, player) && player.m_36204_(pos, face, context.m_43722_())) {
            // The client only reports success. The server does the lift, so only it touches the
            // world.
            if (level instanceof ServerLevel serverLevel) {
                // lift has already spawned the entity, so attaching, rolling the grip and marking
                // the throw all act on the live entity.
                FallingBlockEntity block = lift(serverLevel, pos, state);
                GenericLeash.attach(block, player, true);
                takeHold(block, serverLevel.m_213780_());
                LeadThrow.thrown(block, player);
                // The lead is used up except under the ability flag that also grants
                // CREATIVE_REACH and lifts blocks of any strength.
                if (!player.m_150110_().f_35937_) {
                    context.m_43722_().m_41774_(1);
                }
                level.m_5594_(null, pos, SoundEvents.f_12087_, SoundSource.PLAYERS, 1.0f, 1.0f);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        return null;
    }

    /** Records when the block was thrown, in the synced data. */
    public static void noteThrown(FallingBlockEntity block, long now) {
        // The tag is edited as a copy and set back through the setter rather than changed in
        // place.
        CompoundTag data = data(block).leasheverything$getSyncedData().m_6426_();
        data.m_128356_("Thrown", now);
        data(block).leasheverything$setSyncedData(data);
    }

    public static boolean canLift(Level level, BlockPos pos, BlockState state, Player player) {
        // Air, liquids, fire, bubble columns and one listed block are never lifted.
        if (state.m_60795_() || state.m_60734_() instanceof LiquidBlock || state.m_60734_() instanceof BaseFireBlock
                || state.m_60734_() instanceof BubbleColumnBlock || state.m_60713_(Blocks.f_50110_)) {
            return false;
        }

        // A negative strength value stops the lift unless the player has the ability flag.
        return state.m_60800_(level, pos) >= 0.0f || player.m_150110_().f_35937_;
    }

    /** The player's look raycast, passing through fire, to the first block behind it. */
    @Nullable
    private static BlockHitResult throughFire(Level level, Player player) {
        double reach = player.m_150110_().f_35937_ ? CREATIVE_REACH : REACH;
        Vec3 from = player.m_146892_();
        Vec3 to = from.m_82549_(player.m_20252_(1.0f).m_82490_(reach));
        CollisionContext collision = CollisionContext.m_82750_(player);
        // Air and fire cells return null, so the walk goes on. Any other cell is clipped against
        // its shape for this player, and a miss there also lets the walk continue.
        return BlockGetter.m_151361_(from, to, level, (world, pos) -> {
            BlockState state = world.m_8055_(pos);
            return state.m_60795_() || state.m_60734_() instanceof BaseFireBlock ? null
                    : world.m_45558_(from, to, pos, state.m_60651_(world, pos, collision), state);
        }, world -> null);
    }

    /** Whether the player holds the lead of anything near the position. */
    private static boolean isLeadingAnything(Player player, Level level, BlockPos pos) {
        AABB area = new AABB(pos).m_82400_(FENCE_TIE_RADIUS);
        // Any entity in the area whose lead holder is this player counts.
        return !level.m_6249_(player, area, entity -> Leashes.holderOf(entity) == player).isEmpty();
    }

    // ----- Capture: turning the world block into the falling block -----

    private static FallingBlockEntity lift(ServerLevel level, BlockPos clicked, BlockState clickedState) {
        BlockPos center = clicked;
        BlockState state = clickedState;
        List<BlockPos> alsoRemove = new ArrayList<>();

        // a piston head lifts its base; an extended base leaves its head behind as air
        if (state.m_60734_() instanceof PistonHeadBlock) {
            // A head's facing points away from its base, so the opposite direction finds the base.
            BlockPos base = clicked.m_121945_(state.m_61143_(PistonHeadBlock.f_52588_).m_122424_());
            BlockState baseState = level.m_8055_(base);
            if (baseState.m_60734_() instanceof PistonBaseBlock) {
                center = base;
                state = baseState;
            }
        }
        // An extended base is carried retracted. Its head cell is queued for removal so it turns
        // to air.
        if (state.m_60734_() instanceof PistonBaseBlock && state.m_61143_(PistonBaseBlock.f_60153_)) {
            BlockPos head = center.m_121945_(state.m_61143_(PistonBaseBlock.f_52588_));
            if (level.m_8055_(head).m_60734_() instanceof PistonHeadBlock) {
                alsoRemove.add(head);
            }
            state = state.m_61124_(PistonBaseBlock.f_60153_, false);
        }

        List<BlockPos> columnCells = new ArrayList<>();
        List<BlockPos> plant = plantColumn(level, center, state);
        if (plant != null) {
            // The column's bottom cell becomes the core, so every other cell has an upward offset.
            center = plant.get(0);
            state = level.m_8055_(center);
            columnCells.addAll(plant);
        } else {
            BlockPos neighbor = otherHalf(level, center, state);
            // two-tall blocks are carried from their lower half
            if (neighbor != null && state.m_61138_(BlockStateProperties.f_61401_)
                    && state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.UPPER) {
                BlockPos tmp = center;
                center = neighbor;
                state = level.m_8055_(center);
                neighbor = tmp;
            }
            // columnCells always starts with the core. Parts are built from the rest.
            columnCells.add(center);
            if (neighbor != null) {
                columnCells.add(neighbor);
            }
        }

        // Fire is collected only around the column cells, not around a piston head.
        List<BlockPos> fireCells = attachedFire(level, columnCells);

        CompoundTag coreData = takeBlockEntity(level, center);
        List<CarriedPart> parts = new ArrayList<>();
        for (BlockPos cell : columnCells.subList(1, columnCells.size())) {
            // dry() clears the waterlogged property; place() sets it back when the target holds
            // water.
            parts.add(new CarriedPart(cell.m_121996_(center), dry(level.m_8055_(cell)), takeBlockEntity(level, cell)));
        }
        for (BlockPos cell : fireCells) {
            parts.add(new CarriedPart(cell.m_121996_(center), level.m_8055_(cell), null));
        }

        // The order is column cells, then fire, then extra removals. The light check below relies
        // on this order by index.
        List<BlockPos> removed = new ArrayList<>(columnCells);
        removed.addAll(fireCells);
        removed.addAll(alsoRemove);

        // ghosts lingering in the lifted cells go with them
        for (BlockPos cell : columnCells) {
            for (FallingBlockEntity old : level.m_6443_(FallingBlockEntity.class, new AABB(cell),
                    CarriedBlocks::isGhost)) {
                old.m_146870_();
            }
        }
        // Remove the world blocks quietly first; neighbours are notified after the entity spawns.
        List<BlockState> oldStates = new ArrayList<>(removed.size());
        List<BlockPos> lightCells = new ArrayList<>();
        for (int i = 0; i < removed.size(); i++) {
            BlockPos cell = removed.get(i);
            BlockState old = level.m_8055_(cell);
            oldStates.add(old);
            // Each cell becomes the block form of its own fluid, so a waterlogged cell leaves its
            // water behind and a dry one becomes air.
            level.m_7731_(cell, old.m_60819_().m_76188_(), QUIET);
            // Only lifted blocks and their fire may leave a light behind. A removed piston head
            // never does.
            BlockState light = i < columnCells.size() + fireCells.size() ? CarriedEffects.lightFor(old) : null;
            // Only cells where a light was really set are recorded, so removeLight later clears
            // exactly those.
            if (light != null && CarriedEffects.setLight(level, cell, light)) {
                lightCells.add(cell);
            }
        }

        // x and z are the cell centre and y is the cell floor. This matches the -0.5 shift in
        // localBox.
        FallingBlockEntity entity = FallingBlockEntityAccessor.leasheverything$create(
                level, center.m_123341_() + 0.5, center.m_123342_(), center.m_123343_() + 0.5, dry(state));
        // The core's block-entity data rides on the entity's own data field, which placeAt and
        // dropAll read back.
        entity.f_31944_ = coreData;
        data(entity).leasheverything$setCarried(true);
        data(entity).leasheverything$setParts(parts);
        data(entity).leasheverything$setLightCells(lightCells);
        // The entity is synced before it is added, so it enters the world with its synced data
        // already set.
        sync(entity);
        level.m_7967_(entity);

        // oldStates lines up with removed by index.
        for (int i = 0; i < removed.size(); i++) {
            notifyRemoved(level, removed.get(i), oldStates.get(i));
        }
        return entity;
    }

    // ----- Column plants -----

    /** The cells of a stacked plant, bottom first, up to {@link #MAX_PLANT}; null for a single block. */
    @Nullable
    private static List<BlockPos> plantColumn(Level level, BlockPos center, BlockState state) {
        // Returning null for single blocks lets lift fall back to the other-half check.
        if (!stacksUp(state)) {
            return null;
        }
        BlockPos base = center;
        // The downward walk stops after MAX_PLANT steps. A taller column is therefore cut, and the
        // clicked cell may lie above the lifted part.
        for (int i = 0; i < MAX_PLANT && growsOn(level.m_8055_(base.m_7495_()), level.m_8055_(base)); i++) {
            base = base.m_7495_();
        }
        List<BlockPos> column = new ArrayList<>();
        column.add(base);
        for (BlockPos cell = base; column.size() < MAX_PLANT; cell = cell.m_7494_()) {
            if (!growsOn(level.m_8055_(cell), level.m_8055_(cell.m_7494_()))) {
                break;
            }
            column.add(cell.m_7494_());
        }
        // A single matching cell is not a column.
        return column.size() > 1 ? column : null;
    }

    private static boolean stacksUp(BlockState state) {
        Block block = state.m_60734_();
        return block instanceof SugarCaneBlock || block instanceof CactusBlock
                || block instanceof BambooStalkBlock || block instanceof BambooSaplingBlock
                || block instanceof GrowingPlantBlock
                || block instanceof BigDripleafBlock || block instanceof BigDripleafStemBlock;
    }

    private static boolean growsOn(BlockState below, BlockState above) {
        if (stacksUp(below) && stacksUp(above)) {
            Block bottom = below.m_60734_();
            Block top = above.m_60734_();
            // The same block stacked on itself always continues the column.
            if (bottom == top) {
                return true;
            }
            // mixed columns: bamboo on a sapling, a dripleaf stem under a stem or leaf
            if (bottom instanceof BambooSaplingBlock) {
                return top instanceof BambooStalkBlock;
            }
            if (bottom instanceof BigDripleafStemBlock) {
                return top instanceof BigDripleafStemBlock || top instanceof BigDripleafBlock;
            }
            // Any two growing-plant blocks continue a column, whatever their kinds.
            return bottom instanceof GrowingPlantBlock && top instanceof GrowingPlantBlock;
        }
        return false;
    }

    // ----- Other halves: two-tall blocks, bed ends and double chests -----

    @Nullable
    private static BlockPos otherHalf(Level level, BlockPos pos, BlockState state) {
        // The neighbour is found from the state: up or down for two-tall blocks, the connected
        // direction for beds and double chests.
        BlockPos other = null;
        if (state.m_61138_(BlockStateProperties.f_61401_)) {
            other = state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.LOWER
                    ? pos.m_7494_() : pos.m_7495_();
        } else if (state.m_60734_() instanceof BedBlock && state.m_61138_(BedBlock.f_49440_)) {
            other = pos.m_121945_(BedBlock.m_49557_(state));
        } else if (state.m_60734_() instanceof ChestBlock && state.m_61138_(ChestBlock.f_51479_)
                && state.m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE) {
            other = pos.m_121945_(ChestBlock.m_51584_(state));
        }
        if (other == null) {
            return null;
        }
        BlockState otherState = level.m_8055_(other);
        // The other cell must hold the same block in a different state. Two identical states, such
        // as two lower halves, are not a pair.
        return otherState.m_60713_(state.m_60734_()) && !otherState.equals(state) ? other : null;
    }

    /** Fire next to the lifted cells that burns on them: fire above, or side fire facing them. */
    private static List<BlockPos> attachedFire(Level level, List<BlockPos> column) {
        List<BlockPos> result = new ArrayList<>();
        for (BlockPos cell : column) {
            // Every cell is checked on all six sides. Cells already in the column or already
            // collected are skipped, so each fire cell is listed once.
            for (Direction side : Direction.values()) {
                BlockPos around = cell.m_121945_(side);
                if (column.contains(around) || result.contains(around)) {
                    continue;
                }
                BlockState state = level.m_8055_(around);
                if (state.m_60734_() instanceof BaseFireBlock
                        && (side == Direction.UP || burnsTowards(state, side.m_122424_()))) {
                    result.add(around);
                }
            }
        }
        return result;
    }

    private static boolean burnsTowards(BlockState fire, Direction direction) {
        // A direction without a property, or a fire state without it, does not count.
        BooleanProperty property = PipeBlock.f_55154_.get(direction);
        return property != null && fire.m_61138_(property) && fire.m_61143_(property);
    }

    // ----- Block entities -----

    /** Saves and removes the block entity at the position, returning its data. */
    @Nullable
    private static CompoundTag takeBlockEntity(Level level, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        if (be == null) {
            return null;
        }
        // The data is saved before the block entity is removed, so the later quiet removal finds
        // none at the cell.
        CompoundTag data = be.m_187480_();
        level.m_46747_(pos);
        return data;
    }

    private static BlockState dry(BlockState state) {
        return state.m_61138_(BlockStateProperties.f_61362_)
                ? state.m_61124_(BlockStateProperties.f_61362_, false) : state;
    }

    /** Sends the neighbour and shape updates that the quiet removal skipped. */
    private static void notifyRemoved(Level level, BlockPos pos, BlockState oldState) {
        BlockState now = level.m_8055_(pos);
        // The updates use flags 3, unlike the QUIET removal.
        level.m_46672_(pos, now.m_60734_());
        oldState.m_60758_(level, pos, 3);
        now.m_60701_(level, pos, 3);
        now.m_60758_(level, pos, 3);
    }

    // ----- Holding, releasing, and the physics integrator -----

    /** Each tick while held: gravity on, lifespan reset, settle state cleared. */
    public static void hold(FallingBlockEntity block) {
        // Holding also clears the rest count, so a held block is never treated as resting.
        wake(block);
        block.m_20242_(false);
        // The fall timer is pinned each tick.
        block.f_31942_ = 1;
        resetSettle(block);
        CarriedBlock data = data(block);
        if (!data.leasheverything$isCarried()) {
            // sync runs only when the flag changes, not on every held tick.
            data.leasheverything$setCarried(true);
            sync(block);
        }
    }

    /**
     * Release keeps the carried flag. It only restarts the settle state and its clock.
     */
    public static void release(FallingBlockEntity block) {
        block.m_20242_(false);
        block.f_31942_ = 1;
        resetSettle(block);
    }

    /** One physics tick: gravity, the rope pull toward the anchor, collisions, friction and spin. */
    public static void tickPhysics(FallingBlockEntity block, @Nullable Vec3 anchor, Vec3 anchorVel, double slack) {
        block.f_31942_ = 1;
        // A block embedded in terrain is pushed out before this tick's motion is worked out.
        unstick(block);
        boolean wasOnGround = block.m_20096_();
        Vec3 delta = block.m_20184_();
        if (!block.m_20068_()) {
            delta = delta.m_82520_(0.0, -GRAVITY, 0.0);
        }
        // movement is the velocity before the rope acts. Collisions and spin receive it as the
        // body's own motion.
        Vec3 movement = delta;
        Vec3 tug = Vec3.f_82478_;
        Vec3 point = null;
        if (anchor != null) {
            // the rope acts on the pull point on the block, not its centre
            point = pullPoint(block, anchor);
            Vec3 tugged = LeashPhysics.ropeVelocity(delta, point, anchor, anchorVel, slack);
            // tug is only the change the rope made. Spin pairs it with the pull point to turn the
            // body.
            tug = tugged.m_82546_(delta);
            delta = tugged;
        }
        CarriedCollisions.Step step = CarriedCollisions.beforeMove(block, delta, movement);
        // After the move, the velocity holds what survived collisions.
        block.m_20256_(step.move());
        block.m_6478_(MoverType.SELF, step.move());
        // the horizontal motion a wall took away
        Vec3 actual = block.m_20184_();
        // On a horizontal collision, the intended move minus what remained is what the wall
        // removed.
        Vec3 clipped = block.f_19862_
                ? new Vec3(step.move().f_82479_ - actual.f_82479_, 0.0, step.move().f_82481_ - actual.f_82481_)
                : Vec3.f_82478_;
        Vec3 after = step.after(actual);
        // Friction is chosen from the ground state after the move.
        double friction = block.m_20096_() ? GROUND_FRICTION : AIR_FRICTION;
        block.m_20334_(after.f_82479_ * friction, after.f_82480_ * VERTICAL_DRAG, after.f_82481_ * friction);

        CarriedCollisions.afterMove(block);
        // A landing is passed to spin only on the tick the block goes from airborne to grounded.
        CarriedSpin.tick(block, tug, point, movement, !wasOnGround && block.m_20096_(), clipped);
    }

    /** Lifts a block stuck inside terrain straight up to the first free spot, if one is near. */
    private static void unstick(FallingBlockEntity block) {
        AABB box = block.m_20191_().m_82406_(UNSTICK_MARGIN);
        if (!insideBlocks(block, box)) {
            return;
        }
        for (double lift = UNSTICK_STEP; lift <= MAX_UNSTICK; lift += UNSTICK_STEP) {
            AABB lifted = box.m_82386_(0.0, lift, 0.0);
            // A lift is taken only when it clears block shapes and the level's own free-space
            // check also passes.
            if (!insideBlocks(block, lifted) && block.m_9236_().m_45756_(block, lifted)) {
                debug(block, "was inside blocks: lifted out by %.2f", lift);
                block.m_6034_(block.m_20185_(), block.m_20186_() + lift, block.m_20189_());
                return;
            }
        }
    }

    private static boolean insideBlocks(FallingBlockEntity block, AABB box) {
        for (VoxelShape shape : block.m_9236_().m_186434_(block, box)) {
            if (!shape.m_83281_()) {
                return true;
            }
        }
        return false;
    }

    // ----- Released blocks: falling, tipping and settling -----

    private enum Rest {
        NONE,
        GROUND,
        PROP
    }

    /** One tick of a released block: physics, tipping over edges, then settling into a cell. */
    public static void tickReleased(FallingBlockEntity block) {
        // Blocks far below the world's bottom are removed along with their light.
        if (block.m_20186_() < block.m_9236_().m_141937_() - 64) {
            CarriedEffects.removeLight(block);
            block.m_146870_();
            return;
        }
        CarriedBlock data = data(block);
        if (isGhost(block)) {
            tickGhost(block);
            return;
        }
        // The settle clock runs on every released tick, including while gliding.
        int ticks = data.leasheverything$getSettleTicks() + 1;
        data.leasheverything$setSettleTicks(ticks);
        if (data.leasheverything$getSettleCell() != null) {
            glideToSpot(block);
            return;
        }
        boolean settles = LeashConfig.get().settleBlocks;
        // A block that never settles may skip physics while it rests.
        if (!settles && resting(block, data)) {
            return;
        }
        tickPhysics(block, null, Vec3.f_82478_, 0.0);
        // Past MAX_SETTLE_TICKS, tipping is ignored and any spot will do, even one placed straight
        // in.
        boolean desperate = settles && ticks > MAX_SETTLE_TICKS;
        Support support = supportOf(block);
        if (support.tip() != null && !desperate) {
            // The tipping push is added to the velocity, and nothing settles on that tick.
            block.m_20256_(block.m_20184_().m_82549_(support.tip()));
            return;
        }
        if (!settles) {
            return;
        }
        int wait = data.leasheverything$getHoldTicks();
        // A pending retry wait counts down before any new search.
        if (wait > 0 && !desperate) {
            data.leasheverything$setHoldTicks(wait - 1);
            return;
        }
        Rest rest = support.rest();
        if (rest != Rest.NONE || desperate) {
            // A block resting on a prop may glide to an unsupported spot, since it cannot fall
            // further there.
            chooseSpot(block, rest == Rest.PROP || desperate, desperate);
        }
    }

    /**
     * Whether a block that never settles can skip physics: still on the ground for a while,
     * with its support rechecked every few ticks.
     */
    private static boolean resting(FallingBlockEntity block, CarriedBlock data) {
        boolean still = block.m_20096_() && block.m_20184_().m_82556_() < STILL_SPEED * STILL_SPEED
                && data.leasheverything$getSpin().lengthSquared() < STILL_SPIN * STILL_SPIN;
        // While physics is skipped the velocity and spin do not change, so the count keeps rising
        // until wake resets it or the support check fails.
        int rested = still ? data.leasheverything$getRestTicks() + 1 : 0;
        data.leasheverything$setRestTicks(rested);
        if (rested <= REST_TICKS) {
            return false;
        }
        if (rested % WAKE_CHECK == 0 && CarriedSpin.support(block) == null) {
            data.leasheverything$setRestTicks(0);
            return false;
        }
        return true;
    }

    public static void wake(Entity entity) {
        if (entity instanceof FallingBlockEntity block) {
            data(block).leasheverything$setRestTicks(0);
        }
    }

    private record Support(Rest rest, @Nullable Vec3 tip) {}

    /**
     * What the block stands on: terrain or a settled square block (ground), an immovable entity
     * (prop), or nothing. A centre hanging past the supported footprint gets a tipping push.
     */
    private static Support supportOf(FallingBlockEntity block) {
        // Only a block on the ground can have support.
        if (!block.m_20096_()) {
            return new Support(Rest.NONE, null);
        }
        AABB box = block.m_20191_();
        // The probe is a thin slab under the box with the same footprint.
        AABB below = new AABB(box.f_82288_, box.f_82289_ - SUPPORT_PROBE, box.f_82290_, box.f_82291_, box.f_82289_,
                box.f_82293_);
        Rest rest = Rest.NONE;
        // the supported footprint: min x, min z, max x, max z
        double[] held = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (VoxelShape shape : block.m_9236_().m_186434_(block, below)) {
            for (AABB part : shape.m_83299_()) {
                if (part.m_82381_(below)) {
                    rest = Rest.GROUND;
                    holdOver(held, part, box);
                }
            }
        }
        for (Entity other : block.m_9236_().m_6249_(block, below,
                entity -> CarriedCollisions.isObstacle(block, entity))) {
            holdOver(held, other.m_20191_(), box);
            if (other instanceof FallingBlockEntity under
                    && (data(under).leasheverything$getSettleCell() != null && isSquare(under))) {
                rest = Rest.GROUND;
                continue;
            }
            // A prop is kept only when nothing better was found first. Ground always replaces it.
            if (rest == Rest.NONE && CarriedCollisions.isImmovable(other) && !GenericLeash.isLeashedOrPending(other)) {
                rest = Rest.PROP;
            }
        }
        if (held[0] > held[2]) {
            return new Support(Rest.NONE, null);
        }
        Vec3 middle = box.m_82399_();
        // These are the distances by which the centre lies outside the footprint on each axis. For
        // a footprint spanning x 0 to 0.3 with the centre at 0.5, outX is 0.2, which exceeds
        // TIP_MARGIN, so the push is (0.04, 0, 0) toward the overhang.
        double outX = middle.f_82479_ - Mth.m_14008_(middle.f_82479_, held[0], held[2]);
        double outZ = middle.f_82481_ - Mth.m_14008_(middle.f_82481_, held[1], held[3]);
        double out = Math.sqrt(outX * outX + outZ * outZ);
        if (out > TIP_MARGIN) {
            return new Support(Rest.NONE, new Vec3(outX / out * TIP_PUSH, 0.0, outZ / out * TIP_PUSH));
        }
        // The squared speed is compared, REST_SPEED being 0.03 per tick. Ground or prop is reported
        // only when the block is this slow and its spin is at rest.
        boolean still = block.m_20184_().m_165925_() <= REST_SPEED * REST_SPEED && CarriedSpin.isAtRest(block);
        return new Support(still ? rest : Rest.NONE, null);
    }

    /** Grows the supported footprint by a contact, clipped to the box. */
    private static void holdOver(double[] held, AABB contact, AABB box) {
        // Contacts count only where they lie under the box.
        held[0] = Math.min(held[0], Math.max(contact.f_82288_, box.f_82288_));
        held[1] = Math.min(held[1], Math.max(contact.f_82290_, box.f_82290_));
        held[2] = Math.max(held[2], Math.min(contact.f_82291_, box.f_82291_));
        held[3] = Math.max(held[3], Math.min(contact.f_82293_, box.f_82293_));
    }

    /**
     * Picks a cell to settle into and starts gliding there. When desperate, places the block
     * straight into any free cell or drops it as items.
     */
    private static void chooseSpot(FallingBlockEntity block, boolean allowMidAir, boolean desperate) {
        Level level = block.m_9236_();
        CarriedSpin.alignForPlacement(block);
        BlockState main = block.m_31980_();
        List<CarriedPart> solids = solidParts(block);
        // The first search wants a spot the block can reach along a clear path.
        Spot spot = settleSpot(level, block, main, solids, candidate -> pathClear(level, block, candidate.target()));
        if (spot != null && (spot.supported() || allowMidAir)) {
            debug(block, "gliding to %s (%s, %.1f degrees to turn)", spot.cell(),
                    spot.supported() ? "supported" : "in mid-air", turnLeft(block));
            startGlide(block, spot);
            return;
        }
        if (desperate) {
            // When desperate, the path is ignored. Only obstacle entities inside the target box
            // block a spot.
            Spot free = settleSpot(level, block, main, solids,
                    candidate -> isClear(block, localBox(block).m_82383_(candidate.target()), other -> false));
            if (free == null) {
                debug(block, "boxed in with nowhere to go: dropped");
                dropAndRemove(block, solids);
            } else {
                debug(block, "boxed in: placed straight at %s", free.cell());
                // The block is made square and moved to the target before placing, so placeAt sees
                // it in place.
                data(block).leasheverything$setOrientation(new Quaternionf());
                block.m_6034_(free.target().f_82479_, free.target().f_82480_, free.target().f_82481_);
                placeAt(block, free.cell());
            }
            return;
        }
        // A final search with no path check tells apart "nothing fits" (drop now) from "cannot
        // reach yet" (wait).
        if (spot == null && settleSpot(level, block, main, solids, candidate -> true) == null) {
            debug(block, "fits nowhere near: dropped");
            dropAndRemove(block, solids);
            return;
        }
        debug(block, spot == null ? "no spot it can reach yet; waiting" : "only spots in mid-air; waiting");
        data(block).leasheverything$setHoldTicks(RETRY_TICKS);
    }

    private static void startGlide(FallingBlockEntity block, Spot spot) {
        CarriedBlock data = data(block);
        data.leasheverything$setSettleCell(spot.cell());
        data.leasheverything$setSettleTarget(spot.target());
        data.leasheverything$setGlideTicks(0);
        data.leasheverything$setHoldTicks(0);
        // Motion stops, so the glide alone moves the block from here on.
        block.m_20256_(Vec3.f_82478_);
        block.m_31959_(spot.cell());
    }

    /** Breaks a loose carried block into its drops, with break particles for each cell. */
    public static boolean breakCarried(FallingBlockEntity block, @Nullable Player player) {
        // Only the server breaks it, and only a loose, unplaced block with no leash.
        if (!block.m_9236_().f_46443_ && isCarried(block) && !isGhost(block)
                && !GenericLeash.isLeashedOrPending(block)) {
            Level level = block.m_9236_();
            for (CarriedPart part : parts(block)) {
                if (!part.isFire()) {
                    level.m_46796_(2001, cellOf(block, part.offset()), Block.m_49956_(part.state()));
                }
            }
            level.m_46796_(2001, cellOf(block, BlockPos.f_121853_), Block.m_49956_(block.m_31980_()));
            // Drops are made before the entity is removed, since they spawn at its position.
            dropAll(block, solidParts(block));
            CarriedEffects.removeLight(block);
            block.m_146870_();
            return true;
        }
        return false;
    }

    private static void dropAndRemove(FallingBlockEntity block, List<CarriedPart> solids) {
        CarriedEffects.removeLight(block);
        dropAll(block, solids);
        block.m_146870_();
    }

    /** The entity position for a block placed in the cell, including the block's offset. */
    private static Vec3 targetIn(Level level, BlockState state, BlockPos cell) {
        // The block's own offset is included, so the glide ends where the placed block will show.
        Vec3 offset = state.m_60824_(level, cell);
        return new Vec3(cell.m_123341_() + 0.5 + offset.f_82479_, cell.m_123342_() + offset.f_82480_,
                cell.m_123343_() + 0.5 + offset.f_82481_);
    }

    // ----- Glides -----

    /**
     * Moves a settling block toward its chosen cell while turning it square, and places it once
     * it has arrived square for a few ticks. Picks again when the cell is taken or the glide
     * takes too long.
     */
    private static void glideToSpot(FallingBlockEntity block) {
        CarriedBlock data = data(block);
        Level level = block.m_9236_();
        BlockPos spot = data.leasheverything$getSettleCell();
        Vec3 target = data.leasheverything$getSettleTarget();
        BlockState main = block.m_31980_();
        List<CarriedPart> solids = solidParts(block);
        int ticks = data.leasheverything$getGlideTicks() + 1;
        data.leasheverything$setGlideTicks(ticks);
        // The fit is checked again every tick. A failure clears the glide with no retry wait, so a
        // new search can run on the next tick.
        if (spot != null && target != null && fits(level, block, spot, main, solids)) {
            if (ticks > MAX_GLIDE_TICKS) {
                debug(block, "stuck gliding to %s (%.3f away, %.1f degrees to turn); picking again", spot,
                        target.m_82554_(block.m_20182_()), turnLeft(block));
                clearSettle(block);
                data.leasheverything$setHoldTicks(RETRY_TICKS);
                return;
            }
            // Velocity is kept at zero, so only glideBy moves the block.
            block.m_20256_(Vec3.f_82478_);
            Vec3 toTarget = target.m_82546_(block.m_20182_());
            double distance = toTarget.m_82553_();
            // turn square first, rising a little when there is no room to turn
            if (!isSquare(block) && ticks <= TURN_FIRST_TICKS) {
                if (unturn(block, TURN_RATE) != Turn.BLOCKED) {
                    return;
                }
                // The rise is measured from the box bottom to the target height.
                double risen = block.m_20191_().f_82289_ - target.f_82480_;
                if (risen < MAX_TURN_LIFT && glideBy(block, new Vec3(0.0, TURN_LIFT_STEP, 0.0), target)) {
                    return;
                }
                if (ticks % 20 == 0) {
                    debug(block, "no room to turn square here (%.1f degrees to go, %.2f up): gliding on",
                            turnLeft(block), risen);
                }
            }
            if (distance > ARRIVED) {
                data.leasheverything$setHoldTicks(0);
                // For example, at 0.4 away the step is 0.1.
                double step = Math.min(distance, Math.max(distance * GLIDE_RATE, MIN_GLIDE_STEP));
                // The block turns by the same share of its angle as of its distance, so turning
                // finishes as it arrives.
                unturn(block, step / distance);
                if (!glideBy(block, toTarget.m_82490_(step / distance), target) && ticks % 20 == 0) {
                    debug(block, "glide to %s blocked, %.3f away", spot, distance);
                }
                return;
            }
            // The last gap is closed in one move. If something blocks it, the block tries again
            // next tick.
            if (distance > 0.0) {
                glideBy(block, toTarget, target);
                if (block.m_20182_().m_82557_(target) > 1e-12) {
                    return;
                }
            }
            // At the target, the block keeps turning a quarter of the way per tick, and the hold
            // count restarts until it is square.
            if (unturn(block, 0.25) != Turn.SQUARE) {
                data.leasheverything$setHoldTicks(0);
                return;
            }
            int held = data.leasheverything$getHoldTicks() + 1;
            data.leasheverything$setHoldTicks(held);
            if (held >= SETTLE_HOLD_TICKS) {
                debug(block, "placed at %s after %d ticks gliding", spot, ticks);
                placeAt(block, spot);
            }
            return;
        }
        debug(block, "spot %s was taken; picking again", spot);
        clearSettle(block);
    }

    static boolean isSquare(FallingBlockEntity block) {
        // The limit is in degrees.
        return turnLeft(block) < 0.06;
    }

    /** Degrees the block is turned away from square. */
    private static double turnLeft(FallingBlockEntity block) {
        // The turn angle is twice the arccosine of the absolute w. For w = 0.924 this gives 45
        // degrees.
        return Math.toDegrees(2.0 * Math.acos(Math.min(1.0, Math.abs(data(block).leasheverything$getOrientation().w))));
    }

    /**
     * Turned on by the leasheverything.debug system property.
     */
    public static final boolean DEBUG = Boolean.getBoolean("leasheverything.debug");

    static void debug(FallingBlockEntity block, String what, Object... args) {
        if (DEBUG) {
            Constants.LOG.info("[settle] {} #{} at ({}, {}, {}): {}",
                    BuiltInRegistries.f_256975_.m_7981_(block.m_31980_().m_60734_()), block.m_19879_(),
                    String.format("%.3f", block.m_20185_()), String.format("%.3f", block.m_20186_()),
                    String.format("%.3f", block.m_20189_()), String.format(what, args));
        }
    }

    /**
     * Moves the block by up to {@code step}, stopping at obstacles other than blocks inside the
     * target spot; riders are lifted along. Returns whether it moved at all.
     */
    private static boolean glideBy(FallingBlockEntity block, Vec3 step, Vec3 target) {
        AABB box = block.m_20191_();
        if (step.f_82480_ > 0.0) {
            // Riders are lifted before the block rises into them.
            liftRiders(block, step.f_82480_, 0);
        }
        List<VoxelShape> obstacles = new ArrayList<>();
        // Obstacles are gathered over the swept box, grown by 0.01.
        AABB area = box.m_82369_(step).m_82400_(0.01);
        for (Entity other : block.m_9236_().m_6249_(block, area,
                entity -> CarriedCollisions.isObstacle(block, entity))) {
            obstacles.add(Shapes.m_83064_(other.m_20191_()));
        }
        VoxelShape spot = Shapes.m_83064_(localBox(block).m_82383_(target).m_82406_(0.01));
        for (VoxelShape shape : block.m_9236_().m_186434_(block, area)) {
            // Block shapes overlapping the target box, grown by 0.01, are left out. Blocks inside
            // the destination therefore never stop the approach.
            if (!Shapes.m_83157_(shape, spot, BooleanOp.f_82689_)) {
                obstacles.add(shape);
            }
        }
        // Each axis moves with the box shrunk by GRAZE on the other axes, so faces flush with
        // neighbours do not count as contact. Vertical motion goes first.
        double dy = Shapes.m_193135_(Direction.Axis.Y, box.m_165897_(GRAZE, 0.0, GRAZE), obstacles, step.f_82480_);
        box = box.m_82386_(0.0, dy, 0.0);
        double dx;
        double dz;
        // the larger horizontal component moves first
        if (Math.abs(step.f_82479_) >= Math.abs(step.f_82481_)) {
            dx = Shapes.m_193135_(Direction.Axis.X, box.m_165897_(0.0, GRAZE, GRAZE), obstacles, step.f_82479_);
            dz = Shapes.m_193135_(Direction.Axis.Z, box.m_82386_(dx, 0.0, 0.0).m_165897_(GRAZE, GRAZE, 0.0),
                    obstacles, step.f_82481_);
        } else {
            dz = Shapes.m_193135_(Direction.Axis.Z, box.m_165897_(GRAZE, GRAZE, 0.0), obstacles, step.f_82481_);
            dx = Shapes.m_193135_(Direction.Axis.X, box.m_82386_(0.0, 0.0, dz).m_165897_(0.0, GRAZE, GRAZE),
                    obstacles, step.f_82479_);
        }
        // A total move under 1e-06 counts as none.
        if (dx * dx + dy * dy + dz * dz < 1e-12) {
            return false;
        }
        block.m_6034_(block.m_20185_() + dx, block.m_20186_() + dy, block.m_20189_() + dz);
        CarriedCollisions.afterMove(block);
        return true;
    }

    private enum Turn {
        BLOCKED,
        TURNING,
        SQUARE
    }

    /** Turns the block a share of the way back to square, at least {@link #MIN_TURN_STEP} radians. */
    private static Turn unturn(FallingBlockEntity block, double share) {
        Quaternionf orientation = data(block).leasheverything$getOrientation();
        double angle = 2.0 * Math.acos(Math.min(1.0, Math.abs(orientation.w)));
        // A turn under 0.0001 rad snaps to identity and counts as square.
        if (angle < 0.0001) {
            if (angle > 0.0) {
                CarriedSpin.turnTo(block, new Quaternionf());
            }
            return Turn.SQUARE;
        }
        // The fraction is at least MIN_TURN_STEP / angle, so every step turns at least 0.02 rad,
        // and it is capped at 1.
        double fraction = Math.min(1.0, Math.max(share, MIN_TURN_STEP / angle));
        Quaternionf turned = fraction >= 1.0 ? new Quaternionf()
                : new Quaternionf(orientation).slerp(new Quaternionf(), (float) fraction);
        // BLOCKED means the turn would not fit. The orientation is then left as it was.
        if (!CarriedSpin.turnTo(block, turned)) {
            return Turn.BLOCKED;
        }
        return fraction >= 1.0 ? Turn.SQUARE : Turn.TURNING;
    }

    /** Lifts loose entities standing on top of {@code base}, and what stands on them, by {@code rise}. */
    static void liftRiders(Entity base, double rise, int depth) {
        if (depth >= MAX_STACK) {
            return;
        }
        AABB box = base.m_20191_();
        // The probe runs from just below the top face to rise above it, inset TOUCH on every side.
        AABB top = new AABB(box.f_82288_ + TOUCH, box.f_82292_ - TOUCH, box.f_82290_ + TOUCH, box.f_82291_ - TOUCH,
                box.f_82292_ + rise, box.f_82293_ - TOUCH);
        for (Entity rider : base.m_9236_().m_6249_(base, top, other -> ridesOn(other, box))) {
            // The top of a stack moves first, so each rider has room before the one below rises
            // into it.
            liftRiders(rider, rise, depth + 1);
            rider.m_6478_(MoverType.SELF, new Vec3(0.0, rise, 0.0));
        }
    }

    private static boolean ridesOn(Entity rider, AABB base) {
        // A rider must be loose or settling, with its bottom no more than TOUCH below the base's
        // top.
        return (isSettling(rider) || CarriedCollisions.isLoose(rider))
                && rider.m_20191_().f_82289_ >= base.f_82292_ - TOUCH;
    }

    private static boolean isClear(FallingBlockEntity block, AABB box, Predicate<Entity> ignore) {
        // Entities that only touch the box are not counted.
        AABB inside = box.m_82406_(OVERLAP_EPSILON);
        return block.m_9236_()
                .m_6249_(block, inside, other -> CarriedCollisions.isObstacle(block, other) && !ignore.test(other))
                .isEmpty();
    }

    private static void clearSettle(FallingBlockEntity block) {
        CarriedBlock data = data(block);
        data.leasheverything$setSettleCell(null);
        data.leasheverything$setSettleTarget(null);
        data.leasheverything$setGlideTicks(0);
        data.leasheverything$setHoldTicks(0);
    }

    private static void resetSettle(FallingBlockEntity block) {
        clearSettle(block);
        // The settle clock restarts too, so the MAX_SETTLE_TICKS deadline counts from here.
        data(block).leasheverything$setSettleTicks(0);
    }

    /** The parts other than fire. */
    private static List<CarriedPart> solidParts(FallingBlockEntity block) {
        List<CarriedPart> solids = new ArrayList<>();
        for (CarriedPart part : parts(block)) {
            if (!part.isFire()) {
                solids.add(part);
            }
        }
        return solids;
    }

    /** Places the block and its parts at {@code cell} and turns the entity into a ghost. */
    private static void placeAt(FallingBlockEntity block, BlockPos cell) {
        Level level = block.m_9236_();
        BlockState main = block.m_31980_();
        List<CarriedPart> solids = new ArrayList<>();
        List<CarriedPart> fires = new ArrayList<>();
        for (CarriedPart part : parts(block)) {
            (part.isFire() ? fires : solids).add(part);
        }

        // The light is removed before the blocks go back into the world.
        CarriedEffects.removeLight(block);

        // the state before placing, for the falling block's landing callback
        BlockState replaced = level.m_8055_(cell);

        place(level, cell, main, block.f_31944_);
        // parts are placed lowest first
        solids.sort(Comparator.comparingInt(part -> part.offset().m_123342_()));
        for (CarriedPart part : solids) {
            place(level, cell.m_121955_(part.offset()), part.state(), part.blockData());
        }
        // fire is relit only in air where it can survive
        for (CarriedPart part : fires) {
            BlockPos spot = cell.m_121955_(part.offset());
            // Fire is set only into air, and only where the new fire state passes the same
            // survival check that fits applies to the core.
            if (level.m_8055_(spot).m_60795_()) {
                BlockState fire = BaseFireBlock.m_49245_(level, spot);
                if (fire.m_60710_(level, spot)) {
                    level.m_7731_(spot, fire, 3);
                }
            }
        }
        // The landing callback runs after every part is placed.
        if (main.m_60734_() instanceof Fallable fallable) {
            fallable.m_48792_(level, cell, main, replaced, block);
        }
        becomeGhost(block, cell);
    }

    private static void becomeGhost(FallingBlockEntity block, BlockPos cell) {
        CarriedBlock data = data(block);
        clearSettle(block);
        // The ghost keeps the placed cell. tickGhost checks that cell, and reservedCells keeps it
        // claimed.
        data.leasheverything$setSettleCell(cell);
        data.leasheverything$setGhostTicks(GHOST_TICKS);
        block.m_20256_(Vec3.f_82478_);
        CompoundTag synced = data.leasheverything$getSyncedData().m_6426_();
        synced.m_128379_("Ghost", true);
        data.leasheverything$setSyncedData(synced);
    }

    /** Counts down a ghost and removes it when done or when its placed block is gone. */
    private static void tickGhost(FallingBlockEntity block) {
        CarriedBlock data = data(block);
        int left = data.leasheverything$getGhostTicks() - 1;
        data.leasheverything$setGhostTicks(left);
        BlockPos cell = data.leasheverything$getSettleCell();
        // The ghost is removed when the countdown ends, when the cell is lost, or when the cell no
        // longer holds the carried block.
        if (left <= 0 || cell == null || !block.m_9236_().m_8055_(cell).m_60713_(block.m_31980_().m_60734_())) {
            block.m_146870_();
        }
    }

    // ----- Where it can go -----

    private record Spot(BlockPos cell, Vec3 target, boolean supported, double distance) {}

    /**
     * The best cell near the block where the whole body fits and {@code accept} agrees:
     * supported cells first, then nearest. Cells other settling blocks claimed are skipped.
     */
    @Nullable
    private static Spot settleSpot(Level level, FallingBlockEntity block, BlockState state,
            List<CarriedPart> solids, Predicate<Spot> accept) {
        // committed holds every nearby claim. supporters holds only claims of square blocks, which
        // count as ground.
        Set<BlockPos> committed = reservedCells(level, block, false);
        Set<BlockPos> supporters = reservedCells(level, block, true);
        int radius = SETTLE_SEARCH_RADIUS;
        // Height is rounded to the nearest cell: y 64.6 gives cell 65.
        BlockPos origin = BlockPos.m_274561_(block.m_20185_(), Math.floor(block.m_20186_() + 0.5), block.m_20189_());
        List<Spot> spots = new ArrayList<>();
        for (BlockPos cell : BlockPos.m_121940_(origin.m_7918_(-radius, -1, -radius),
                origin.m_7918_(radius, 1, radius))) {
            // The position is copied, because the iteration reuses a single mutable position.
            cell = cell.m_7949_();
            Vec3 target = targetIn(level, state, cell);
            spots.add(new Spot(cell, target, isSupported(level, cell, solids, supporters),
                    block.m_20182_().m_82557_(target)));
        }
        // Supported spots sort first, since false sorts before true. Spots are then ordered by
        // squared distance to the target.
        spots.sort(Comparator.comparing((Spot spot) -> !spot.supported())
                .thenComparingDouble(spot -> spot.distance()));
        for (Spot spot : spots) {
            // Reservation and fit are checked before the caller's accept test.
            if (isReserved(spot.cell(), solids, committed) || !fits(level, block, spot.cell(), state, solids)
                    || !accept.test(spot)) {
                continue;
            }
            return spot;
        }
        return null;
    }

    /** Cells claimed by other settling blocks nearby; with {@code squareOnly}, only square ones. */
    private static Set<BlockPos> reservedCells(Level level, FallingBlockEntity self, boolean squareOnly) {
        Set<BlockPos> reserved = new HashSet<>();
        // Rivals within 5 blocks of this block's box count.
        for (FallingBlockEntity other : level.m_6443_(FallingBlockEntity.class, self.m_20191_().m_82400_(5.0),
                rival -> rival != self)) {
            BlockPos cell = data(other).leasheverything$getSettleCell();
            // Without squareOnly every claim counts. With it, only claims of square blocks do.
            if (cell == null || squareOnly && !isSquare(other)) {
                continue;
            }
            reserved.add(cell);
            for (CarriedPart part : parts(other)) {
                if (!part.isFire()) {
                    reserved.add(cell.m_121955_(part.offset()));
                }
            }
        }
        return reserved;
    }

    /** Whether the base cell or any of its parts' cells is reserved. */
    private static boolean isReserved(BlockPos base, List<CarriedPart> solids, Set<BlockPos> reserved) {
        if (reserved.contains(base)) {
            return true;
        }
        for (CarriedPart part : solids) {
            if (reserved.contains(base.m_121955_(part.offset()))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the base, or a part on its bottom layer, would stand on something. */
    private static boolean isSupported(Level level, BlockPos base, List<CarriedPart> solids,
            Set<BlockPos> supporters) {
        if (standsOn(level, base.m_7495_(), supporters)) {
            return true;
        }
        for (CarriedPart part : solids) {
            // Only parts on the core's layer can stand on something. Higher parts never count as
            // support.
            if (part.offset().m_123342_() == 0
                    && standsOn(level, base.m_121955_(part.offset()).m_7495_(), supporters)) {
                return true;
            }
        }
        return false;
    }

    private static boolean standsOn(Level level, BlockPos below, Set<BlockPos> supporters) {
        // a cell claimed by a square settling block counts as ground
        return supporters.contains(below)
                || !level.m_8055_(below).m_60812_(level, below).m_83281_();
    }

    /** Whether the way to the target is free of blocks and of entities other than settling blocks. */
    private static boolean pathClear(Level level, FallingBlockEntity block, Vec3 target) {
        // The shift is measured from the entity position, but the ray starts at the box centre.
        Vec3 shift = target.m_82546_(block.m_20182_());
        if (shift.m_82556_() < 1.0e-6) {
            return true;
        }
        Vec3 from = block.m_20191_().m_82399_();
        Vec3 to = from.m_82549_(shift.m_82490_(PATH_SHARE));
        // Only block collision shapes stop the ray; fluids are ignored.
        if (level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, block)).m_6662_() != HitResult.Type.MISS) {
            return false;
        }
        AABB box = block.m_20191_();
        // Entities are tested against the box swept along the whole shift. Other settling blocks
        // are ignored, since they move out of the way.
        for (Entity other : level.m_6249_(block, box.m_82369_(shift),
                entity -> CarriedCollisions.isObstacle(block, entity) && !isSettling(entity))) {
            if (CarriedCollisions.sweepHits(box, shift, other.m_20191_())) {
                return false;
            }
        }
        return true;
    }

    /** Whether a loose carried block is free of any leash. */
    private static boolean isSettling(Entity entity) {
        return entity instanceof FallingBlockEntity other
                && (CarriedBlocks.isCarried(other) && !GenericLeash.isLeashedOrPending(other));
    }

    /** Whether the block is gliding to a spot and not yet placed. */
    static boolean isGliding(Entity entity) {
        return entity instanceof FallingBlockEntity other
                && (data(other).leasheverything$getSettleCell() != null && !isGhost(other));
    }

    /** Block collision boxes and obstacle entity boxes within an area. */
    static List<AABB> solidsAround(FallingBlockEntity block, AABB near) {
        List<AABB> boxes = new ArrayList<>();
        for (VoxelShape shape : block.m_9236_().m_186434_(block, near)) {
            boxes.addAll(shape.m_83299_());
        }
        for (Entity other : block.m_9236_().m_6249_(block, near,
                entity -> CarriedCollisions.isObstacle(block, entity))) {
            boxes.add(other.m_20191_());
        }
        return boxes;
    }

    /** Whether the whole body fits at the base cell: core plus parts. */
    private static boolean fits(Level level, FallingBlockEntity block, BlockPos base, BlockState state,
            List<CarriedPart> solids) {
        // Only the core must pass the survival check. Parts need only replaceable cells free of
        // entities.
        if (!canReplace(level, base) || !state.m_60710_(level, base)
                || isOccupied(level, block, base, state)) {
            return false;
        }
        for (CarriedPart part : solids) {
            BlockPos cell = base.m_121955_(part.offset());
            if (!canReplace(level, cell) || isOccupied(level, block, cell, part.state())) {
                return false;
            }
        }
        return true;
    }

    /** Whether an obstacle entity, other than a settling block, overlaps the block's shape in the cell. */
    private static boolean isOccupied(Level level, FallingBlockEntity block, BlockPos cell, BlockState state) {
        AABB shape = shapeBox(state, BlockPos.f_121853_);
        if (shape == null) {
            return false;
        }
        // The box is shrunk by TOUCH so entities beside the cell do not count.
        AABB box = shape.m_82386_(cell.m_123341_(), cell.m_123342_(), cell.m_123343_()).m_82406_(TOUCH);
        return !level.m_6249_(block, box,
                entity -> CarriedCollisions.isObstacle(block, entity) && !isSettling(entity)).isEmpty();
    }

    private static boolean canReplace(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60629_(
                new DirectionalPlaceContext(level, pos, Direction.DOWN, ItemStack.f_41583_, Direction.UP));
    }

    /** Places one block of the cluster: waterlogged in water, with its block-entity data merged back. */
    private static void place(Level level, BlockPos pos, BlockState state, @Nullable CompoundTag blockData) {
        BlockState placed = state;
        if (placed.m_61138_(BlockStateProperties.f_61362_) && level.m_6425_(pos).m_76152_() == Fluids.f_76193_) {
            placed = placed.m_61124_(BlockStateProperties.f_61362_, true);
        }
        // Nothing more is done if the block could not be set, if there is no data, or if the
        // placed state has no block entity.
        if (!level.m_7731_(pos, placed, 3) || blockData == null || !placed.m_155947_()) {
            return;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity != null) {
            // The new entity's tag is the base and carried keys overwrite it. Keys missing from
            // the carried data keep the new entity's values.
            CompoundTag tag = blockEntity.m_187482_();
            for (String key : blockData.m_128431_()) {
                tag.m_128365_(key, blockData.m_128423_(key).m_6426_());
            }
            try {
                blockEntity.m_142466_(tag);
            } catch (RuntimeException exception) {
                // A failed load is only logged. The entity stays with whatever state it has and is
                // still marked changed.
                Constants.LOG.error("Failed to restore carried block entity at {}", pos, exception);
            }
            blockEntity.m_6596_();
        }
    }

    // ----- Reshaping -----

    /** Swaps the carried cluster's shape. */
    static void reshape(FallingBlockEntity block, BlockState core, List<CarriedPart> parts) {
        ((FallingBlockEntityAccessor) block).leasheverything$setBlockState(core);
        data(block).leasheverything$setParts(parts);
        sync(block);
    }

    /** Drops the core and its solid parts as items, with their block-entity data; second halves drop nothing. */
    private static void dropAll(FallingBlockEntity block, List<CarriedPart> solids) {
        // Nothing drops when the game rule checked here is off.
        if (!block.m_9236_().m_46469_().m_46207_(GameRules.f_46137_)) {
            return;
        }
        dropAsItem(block, block.m_31980_().m_60734_(), block.f_31944_);
        for (CarriedPart part : solids) {
            // Second halves are skipped, so a two-cell block drops a single item.
            if (!part.isSecondHalf()) {
                dropAsItem(block, part.state().m_60734_(), part.blockData());
            }
        }
    }

    /** Drops one item at the entity, with the block-entity data written onto the stack. */
    public static void dropAsItem(Entity from, ItemLike item, @Nullable CompoundTag blockData) {
        ItemStack stack = new ItemStack(item);
        // A block with no item form drops nothing.
        if (stack.m_41619_()) {
            return;
        }
        // NBT type 8 is a string. Without a string id, the stack gets no block-entity data.
        if (blockData != null && blockData.m_128425_("id", 8)) {
            ResourceLocation id = ResourceLocation.m_135820_(blockData.m_128461_("id"));
            BlockEntityType<?> type = id == null ? null : BuiltInRegistries.f_257049_.m_7745_(id);
            if (type != null) {
                CompoundTag contents = blockData.m_6426_();
                // The id and coordinates are stripped, so only the contents are written onto the
                // stack.
                contents.m_128473_("id");
                contents.m_128473_("x");
                contents.m_128473_("y");
                contents.m_128473_("z");
                BlockItem.m_186338_(stack, type, contents);
            }
        }
        from.m_19983_(stack);
    }

    // ----- Save / load -----

    /** Writes the carried state into the entity's save tag. */
    public static void save(FallingBlockEntity block, CompoundTag tag) {
        CarriedBlock data = data(block);
        // Blocks that are not carried save nothing extra.
        if (!data.leasheverything$isCarried()) {
            return;
        }
        tag.m_128379_("LeashEverythingCarried", true);
        List<CarriedPart> parts = data.leasheverything$getParts();
        if (!parts.isEmpty()) {
            ListTag list = new ListTag();
            for (CarriedPart part : parts) {
                list.add(part.save());
            }
            tag.m_128365_("LeashEverythingParts", list);
        }
        List<BlockPos> lights = data.leasheverything$getLightCells();
        if (!lights.isEmpty()) {
            ListTag cells = new ListTag();
            for (BlockPos cell : lights) {
                cells.add(NbtUtils.m_129224_(cell));
            }
            tag.m_128365_("LeashEverythingLights", cells);
        }
        Quaternionf turn = data.leasheverything$getOrientation();
        // An identity orientation is not written. On load the default orientation stays.
        if (Math.abs(turn.w) < 0.999999f) {
            tag.m_128365_("LeashEverythingTurn", floats(turn.x, turn.y, turn.z, turn.w));
        }
        Vector3f tumble = data.leasheverything$getSpin();
        if (tumble.lengthSquared() > 0.0f) {
            tag.m_128365_("LeashEverythingSpin", floats(tumble.x, tumble.y, tumble.z));
        }
        Vec3 hold = data.leasheverything$getGrab();
        if (hold != null) {
            tag.m_128365_("LeashEverythingGrab", floats((float) hold.f_82479_, (float) hold.f_82480_,
                    (float) hold.f_82481_));
        }
        Vec3 axis = data.leasheverything$getGrabAxis();
        if (axis != null) {
            tag.m_128365_("LeashEverythingGrabAxis", floats((float) axis.f_82479_, (float) axis.f_82480_,
                    (float) axis.f_82481_));
        }
    }

    private static ListTag floats(float... values) {
        ListTag list = new ListTag();
        for (float value : values) {
            list.add(FloatTag.m_128566_(value));
        }
        return list;
    }

    /** Restores the carried state written by {@link #save}. */
    public static void load(FallingBlockEntity block, CompoundTag tag) {
        if (!tag.m_128471_("LeashEverythingCarried")) {
            return;
        }
        CarriedBlock data = data(block);
        data.leasheverything$setCarried(true);

        HolderGetter<Block> blocks = block.m_9236_().m_246945_(Registries.f_256747_);
        List<CarriedPart> parts = new ArrayList<>();
        // A missing key reads as an empty list, so the loop then does nothing.
        ListTag list = tag.m_128437_("LeashEverythingParts", 10);
        for (int i = 0; i < list.size(); i++) {
            parts.add(CarriedPart.load(list.m_128728_(i), blocks));
        }
        data.leasheverything$setParts(parts);
        List<BlockPos> lights = new ArrayList<>();
        ListTag cells = tag.m_128437_("LeashEverythingLights", 10);
        for (int i = 0; i < cells.size(); i++) {
            lights.add(NbtUtils.m_129239_(cells.m_128728_(i)));
        }
        // older single-cell light record
        if (tag.m_128425_("LeashEverythingLight", 10)) {
            lights.add(NbtUtils.m_129239_(tag.m_128469_("LeashEverythingLight")));
        }
        data.leasheverything$setLightCells(lights);
        ListTag turn = tag.m_128437_("LeashEverythingTurn", 5);
        // The quaternion is normalized again after the float round trip.
        if (turn.size() == 4) {
            data.leasheverything$setOrientation(new Quaternionf(
                    turn.m_128775_(0), turn.m_128775_(1), turn.m_128775_(2), turn.m_128775_(3)).normalize());
        }
        ListTag spin = tag.m_128437_("LeashEverythingSpin", 5);
        if (spin.size() == 3) {
            // The spin vector is set in place on the existing object.
            data.leasheverything$getSpin().set(spin.m_128775_(0), spin.m_128775_(1), spin.m_128775_(2));
        }
        ListTag hold = tag.m_128437_("LeashEverythingGrab", 5);
        if (hold.size() == 3) {
            data.leasheverything$setGrab(new Vec3(hold.m_128775_(0), hold.m_128775_(1), hold.m_128775_(2)));
        }
        ListTag axis = tag.m_128437_("LeashEverythingGrabAxis", 5);
        if (axis.size() == 3) {
            data.leasheverything$setGrabAxis(new Vec3(axis.m_128775_(0), axis.m_128775_(1), axis.m_128775_(2)));
        }

        // Synced data is rebuilt after loading, so clients see the restored cluster.
        sync(block);
    }

    /** Serializes the cluster into the synced data, so clients can render matching blocks. */
    public static void sync(FallingBlockEntity block) {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("Carried", true);
        tag.m_128365_("State", NbtUtils.m_129202_(block.m_31980_()));
        // The tag is rebuilt from scratch. Only the Aligned counter carries over, so a rebuild
        // alone never looks like a new alignment to clients.
        tag.m_128405_("Aligned", data(block).leasheverything$getSyncedData().m_128451_("Aligned"));
        Vec3 hold = data(block).leasheverything$getGrab();
        if (hold != null) {
            tag.m_128365_("Grab", floats((float) hold.f_82479_, (float) hold.f_82480_, (float) hold.f_82481_));
        }
        Vec3 axis = data(block).leasheverything$getGrabAxis();
        if (axis != null) {
            tag.m_128365_("GrabAxis", floats((float) axis.f_82479_, (float) axis.f_82480_, (float) axis.f_82481_));
        }

        CompoundTag main = renderData(block.m_20183_(), block.m_31980_(), block.f_31944_);
        if (!main.m_128456_()) {
            tag.m_128365_("Main", main);
        }

        ListTag list = new ListTag();
        for (CarriedPart part : parts(block)) {
            CompoundTag entry = new CompoundTag();
            entry.m_128405_("X", part.offset().m_123341_());
            entry.m_128405_("Y", part.offset().m_123342_());
            entry.m_128405_("Z", part.offset().m_123343_());
            entry.m_128365_("State", NbtUtils.m_129202_(part.state()));
            CompoundTag render = renderData(block.m_20183_().m_121955_(part.offset()), part.state(),
                    part.blockData());
            if (!render.m_128456_()) {
                entry.m_128365_("Tag", render);
            }
            list.add(entry);
        }
        if (!list.isEmpty()) {
            tag.m_128365_("Parts", list);
        }

        data(block).leasheverything$setSyncedData(tag);
    }

    /** Records an alignment turn and shift in the synced data, bumping its counter. */
    static void noteAlignment(FallingBlockEntity block, Quaternionf turn, Vec3 shift) {
        CompoundTag synced = data(block).leasheverything$getSyncedData().m_6426_();
        // The counter is how clients tell a new alignment from one already applied.
        synced.m_128405_("Aligned", synced.m_128451_("Aligned") + 1);
        synced.m_128365_("AlignTurn", floats(turn.x, turn.y, turn.z, turn.w));
        synced.m_128347_("AlignShiftX", shift.f_82479_);
        synced.m_128347_("AlignShiftY", shift.f_82480_);
        synced.m_128347_("AlignShiftZ", shift.f_82481_);
        data(block).leasheverything$setSyncedData(synced);
    }

    /** Applies received synced data on the client. */
    public static void onClientSync(FallingBlockEntity block, CompoundTag tag, int aligned) {
        if (tag.m_128425_("State", 10)) {
            BlockState state = NbtUtils.m_247651_(block.m_9236_().m_246945_(Registries.f_256747_),
                    tag.m_128469_("State"));
            // An air state is ignored and the current one kept.
            if (!state.m_60795_()) {
                ((FallingBlockEntityAccessor) block).leasheverything$setBlockState(state);
            }
        }
        ListTag hold = tag.m_128437_("Grab", 5);
        // A missing grip becomes null, so the client falls back to the box centre as the server
        // does.
        data(block).leasheverything$setGrab(hold.size() == 3
                ? new Vec3(hold.m_128775_(0), hold.m_128775_(1), hold.m_128775_(2)) : null);
        ListTag axis = tag.m_128437_("GrabAxis", 5);
        data(block).leasheverything$setGrabAxis(axis.size() == 3
                ? new Vec3(axis.m_128775_(0), axis.m_128775_(1), axis.m_128775_(2)) : null);

        // a new alignment: undo its turn from the interpolated orientations and shift the
        // position history with it, so the render does not jump
        if (aligned >= 0 && tag.m_128451_("Aligned") != aligned) {
            ListTag turn = tag.m_128437_("AlignTurn", 5);
            // Without a full turn record, nothing is undone and the position is not shifted.
            if (turn.size() != 4) {
                return;
            }
            Quaternionf undo = new Quaternionf(turn.m_128775_(0), turn.m_128775_(1), turn.m_128775_(2),
                    turn.m_128775_(3)).conjugate();
            CarriedBlock data = data(block);
            // Both interpolation ends get the same undo, so the blend between them does not jump.
            data.leasheverything$getPreviousOrientation().mul(undo);
            data.leasheverything$getCurrentOrientation().mul(undo);
            double dx = tag.m_128459_("AlignShiftX");
            double dy = tag.m_128459_("AlignShiftY");
            double dz = tag.m_128459_("AlignShiftZ");
            // Every stored previous position moves with the current one, so interpolation sees no
            // jump.
            block.f_19854_ += dx;
            block.f_19855_ += dy;
            block.f_19856_ += dz;
            block.f_19790_ += dx;
            block.f_19791_ += dy;
            block.f_19792_ += dz;
            block.m_6034_(block.m_20185_() + dx, block.m_20186_() + dy, block.m_20189_() + dz);
        }
    }

    /** The client update tag of the block entity rebuilt from the data; empty when there is none. */
    private static CompoundTag renderData(BlockPos pos, BlockState state, @Nullable CompoundTag blockData) {
        // There is nothing to build without data or without a block entity.
        if (blockData == null || !state.m_155947_()) {
            return new CompoundTag();
        }
        try {
            // The block entity is built only to read its client tag. Bad data yields an empty tag
            // instead of breaking the sync.
            BlockEntity blockEntity = BlockEntity.m_155241_(pos, state, blockData);
            return blockEntity == null ? new CompoundTag() : blockEntity.m_5995_();
        } catch (RuntimeException exception) {
            return new CompoundTag();
        }
    }
}
