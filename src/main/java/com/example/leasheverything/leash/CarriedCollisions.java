package com.example.leasheverything.leash;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.BambooSaplingBlock;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.BigDripleafStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BubbleColumnBlock;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.EndGatewayBlock;
import net.minecraft.world.level.block.EndPortalBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.FrogspawnBlock;
import net.minecraft.world.level.block.GrowingPlantBlock;
import net.minecraft.world.level.block.HangingRootsBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.MultifaceBlock;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.SporeBlossomBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.WebBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Collisions between carried blocks and other entities: a swept contact
 * test before the block moves exchanges momentum by mass, and an overlap
 * pass after it moves pushes the block and whatever it entered apart.
 */
public final class CarriedCollisions {

    /** Bounciness of a hit above the bounce threshold. */
    private static final double RESTITUTION = 0.35;
    /** Closing speed above which a hit bounces. */
    private static final double BOUNCE_THRESHOLD = 0.2;
    /** Share of the sliding velocity removed by block-on-block friction. */
    private static final double CONTACT_FRICTION = 0.25;
    /** Closing speed above which a hit shoves a player. */
    private static final double SHOVE_THRESHOLD = 0.3;
    /** Player overlap below this depth is ignored. */
    private static final double BRUSH = 0.02;
    /** Largest push out of a player in one tick. */
    private static final double MAX_SEPARATION = 0.3;
    /**
     * Fraction of the block's height. For a block spanning y 10 to 11, a player with feet above
     * 10.5 is treated as standing on it.
     */
    private static final double STANDING_ON = 0.5;
    /**
     * Grows the swept query box and the sweep target, adds to the push that clears loose entities,
     * and sets how far before this tick a swept entry still counts.
     */
    private static final double CONTACT_MARGIN = 0.01;
    /**
     * Bounds for the hardness-based density in blockMass. Hardness 1.5 gives 0.4 + 0.45 = 0.85,
     * and hardness 50 is capped at 10.
     */
    private static final double MIN_DENSITY = 0.2;
    private static final double MAX_DENSITY = 10.0;
    private static final double BODY_DENSITY = 1.0;
    private static final double LOOSE_DENSITY = 0.2;

    private CarriedCollisions() {
    }

    public static boolean isObstacle(Entity mover, Entity other) {
        // Order matters: loose entities and ghost blocks must be excluded before the falling-block
        // and living checks, which would otherwise accept them.
        if (other.m_5833_() || other instanceof LeashFenceKnotEntity) {
            return false;
        }
        if (isLoose(other)) {
            return false;
        }
        if (other instanceof FallingBlockEntity ghost && CarriedBlocks.isGhost(ghost)) {
            // Ghost blocks are not obstacles.
            return false;
        }
        if (other instanceof LivingEntity living) {
            if (living instanceof ArmorStand stand && stand.m_31677_()) {
                return false;
            }
            // Living entities only stop falling blocks that are solid.
            return !(mover instanceof FallingBlockEntity block) || CarriedBlocks.isSolid(block);
        }
        // Non-ghost falling blocks, hanging entities, end crystals and primed TNT always block.
        // Anything else blocks only when the last check passes.
        return other instanceof FallingBlockEntity
                || other instanceof HangingEntity
                || other instanceof EndCrystal
                || other instanceof PrimedTnt
                || other.m_5829_();
    }

    /**
     * Items and experience orbs: they are pushed clear of a block rather
     * than stopping it.
     */
    public static boolean isLoose(Entity entity) {
        return entity instanceof ItemEntity || entity instanceof ExperienceOrb;
    }

    /**
     * Whether an entity collides with block outlines: carried falling blocks
     * do, minecarts never, and anything else when it is solid on a lead.
     */
    public static boolean bumpsIntoOutlines(Entity entity) {
        // Tested before the minecart case, so a carried falling block's answer comes from
        // isCarried alone.
        if (entity instanceof FallingBlockEntity block) {
            return CarriedBlocks.isCarried(block);
        }
        if (entity instanceof AbstractMinecart) {
            return false;
        }
        return GenericLeash.isSolidOnLead(entity);
    }

    /**
     * The collision shape of a block state, or an empty shape for air and
     * soft blocks such as plants, fluids, fire, portals and fence gates.
     */
    public static VoxelShape outlineOf(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (state.m_60795_() || isSoft(state)) {
            return Shapes.m_83040_();
        }
        return state.m_60651_(level, pos, context);
    }

    private static boolean isSoft(BlockState state) {
        if (state.m_247087_()) {
            return true;
        }
        Block block = state.m_60734_();
        return block instanceof BushBlock
                || block instanceof GrowingPlantBlock
                || block instanceof SugarCaneBlock
                || block instanceof BambooSaplingBlock
                || block instanceof BigDripleafStemBlock
                || block instanceof HangingRootsBlock
                || block instanceof SporeBlossomBlock
                || block instanceof MultifaceBlock
                || block instanceof FrogspawnBlock
                || block instanceof WebBlock
                || block instanceof TripWireBlock
                || block instanceof BaseFireBlock
                || block instanceof LiquidBlock
                || block instanceof BubbleColumnBlock
                || block instanceof FenceGateBlock
                || block instanceof NetherPortalBlock
                || block instanceof EndPortalBlock
                || block instanceof EndGatewayBlock;
    }

    /**
     * Moves an entity by the given offset; a flat move of a grounded entity
     * is pressed slightly downward.
     */
    static void slide(Entity entity, Vec3 by) {
        if (by.f_82480_ == 0.0 && entity.m_20096_()) {
            entity.m_6478_(MoverType.SELF, by.m_82520_(0.0, -GROUND_PROBE, 0.0));
        } else {
            entity.m_6478_(MoverType.SELF, by);
        }
    }

    /** The move to make this tick, the velocity after contacts, and which axes were hit. */
    record Step(Vec3 move, Vec3 velocity, boolean hitX, boolean hitY, boolean hitZ) {
        /**
         * The velocity after a move: hit axes take the contact velocity,
         * the others what the move actually produced.
         */
        Vec3 after(Vec3 moved) {
            // Used with the velocity the entity has after moving. On hit axes the move used the
            // original velocity, so the contact result replaces whatever the move produced there.
            return new Vec3(hitX ? velocity.f_82479_ : moved.f_82479_, hitY ? velocity.f_82480_ : moved.f_82480_,
                    hitZ ? velocity.f_82481_ : moved.f_82481_);
        }
    }

    /**
     * Resolves the block's velocity against every obstacle or loose entity in
     * its swept box before it moves. Axes whose velocity a contact changed
     * still move by the original velocity this tick.
     */
    static Step beforeMove(FallingBlockEntity block, Vec3 velocity, Vec3 momentum) {
        AABB box = block.m_20191_();
        // The query box covers the whole path this tick, grown by CONTACT_MARGIN, so contacts
        // found here can still be missed by overlap checks after the move.
        List<Entity> others = block.m_9236_().m_6249_(block, box.m_82369_(velocity).m_82400_(CONTACT_MARGIN),
                entity -> isObstacle(block, entity) || isLoose(entity));
        if (others.isEmpty()) {
            // With nobody in the way, the move and the velocity are the velocity passed in, and no
            // axis is flagged.
            return new Step(velocity, velocity, false, false, false);
        }
        double mass = mass(block);
        Vec3 result = velocity;
        boolean hitX = false;
        boolean hitY = false;
        boolean hitZ = false;
        // Order depends on the list the query returns, and each exchange starts from the previous
        // result. Reordering entities can change the outcome.
        for (Entity other : others) {
            // Each contact is tested against the velocity left by the earlier ones.
            Vec3 normal = contactNormal(box, result, other.m_20191_());
            if (normal == null) {
                continue;
            }
            Vec3 before = result;
            result = exchange(block, mass, result, momentum, other, normal);
            // An axis is flagged only when an exchange actually changed the velocity. Separating
            // or resting contacts leave the flags unset.
            if (!result.equals(before)) {
                hitX |= normal.f_82479_ != 0.0;
                hitY |= normal.f_82480_ != 0.0;
                hitZ |= normal.f_82481_ != 0.0;
            }
        }
        // Hit axes still move by the original velocity, so the block reaches the contact this
        // tick, and afterMove resolves any overlap that results.
        Vec3 move = new Vec3(hitX ? velocity.f_82479_ : result.f_82479_, hitY ? velocity.f_82480_ : result.f_82480_,
                hitZ ? velocity.f_82481_ : result.f_82481_);
        return new Step(move, result, hitX, hitY, hitZ);
    }

    /**
     * Whether a box moving by {@code movement} within this tick enters
     * {@code other} (grown by the contact margin), by slab intersection.
     */
    static boolean sweepHits(AABB box, Vec3 movement, AABB other) {
        // Only the target is grown. The moving box keeps its real size.
        AABB target = other.m_82400_(CONTACT_MARGIN);
        double enter = 0.0;
        // Entry and exit times are limited to this tick: 0 is the start and 1 is the full
        // movement.
        double leave = 1.0;
        double[] boxMin = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] boxMax = {box.f_82291_, box.f_82292_, box.f_82293_};
        double[] otherMin = {target.f_82288_, target.f_82289_, target.f_82290_};
        double[] otherMax = {target.f_82291_, target.f_82292_, target.f_82293_};
        double[] speed = {movement.f_82479_, movement.f_82480_, movement.f_82481_};
        // An axis without motion only needs the boxes to already overlap on it.
        for (int i = 0; i < 3; i++) {
            if (Math.abs(speed[i]) < 1.0e-9) {
                // Boxes that only touch on a still axis do not count as a hit.
                if (boxMax[i] <= otherMin[i] || boxMin[i] >= otherMax[i]) {
                    return false;
                }
                continue;
            }
            // Example: box max x 0, target min x 1, speed 2 gives first = 0.5, so entry happens
            // halfway through the tick.
            double first = (otherMin[i] - boxMax[i]) / speed[i];
            double second = (otherMax[i] - boxMin[i]) / speed[i];
            enter = Math.max(enter, Math.min(first, second));
            leave = Math.min(leave, Math.max(first, second));
            if (enter >= leave) {
                return false;
            }
        }
        return true;
    }

    /** Overlaps shallower than this are ignored. */
    private static final double GROUND_PROBE = 1.0e-4;

    /**
     * Pushes the block and whatever it now overlaps apart after it has moved.
     */
    static void afterMove(FallingBlockEntity block) {
        AABB box = block.m_20191_();
        List<Entity> others = block.m_9236_().m_6249_(block, box,
                entity -> isLoose(entity) || isObstacle(block, entity));
        for (Entity other : others) {
            Contact contact = overlap(box, other.m_20191_());
            // Overlaps shallower than GROUND_PROBE are skipped, so resting contact does not cause
            // pushing.
            if (contact == null || contact.depth < GROUND_PROBE) {
                continue;
            }
            if (isLoose(other)) {
                // The overlap normal points from the other entity toward the block, so the negated
                // normal moves the loose entity away. CONTACT_MARGIN leaves a small gap.
                slide(other, contact.normal.m_82490_(-(contact.depth + CONTACT_MARGIN)));
                // Loose entities keep at least the block's speed away from it.
                Vec3 motion = other.m_20184_();
                // Only the component away from the block is raised. Faster loose entities keep
                // their speed.
                double along = block.m_20184_().m_82526_(contact.normal.m_82548_());
                if (along > motion.m_82526_(contact.normal.m_82548_())) {
                    other.m_20256_(motion.m_82549_(contact.normal.m_82548_()
                            .m_82490_(along - motion.m_82526_(contact.normal.m_82548_()))));
                }
                // Each push can move the block, so its box is reread before testing the next
                // entity.
                box = block.m_20191_();
                continue;
            }
            if (other instanceof Player player) {
                freeFrom(block, player, contact);
                box = block.m_20191_();
                continue;
            }
            // The block takes the full depth, since the other side must not move.
            if (isImmovable(other) || CarriedBlocks.isGliding(other)) {
                // Only the block gives way.
                slide(block, contact.normal.m_82490_(contact.depth));
                CarriedBlocks.wake(block);
            } else {
                // The depth is split by mass: the other entity moves its share,
                // and the block takes whatever the other could not move.
                double massBlock = mass(block);
                double massOther = massOf(other);
                Vec3 before = other.m_20182_();
                CarriedBlocks.wake(other);
                // Example: block mass 1, other mass 3, depth 0.4 asks the other to move 0.1. If it
                // moves all of that, the block moves 0.3. If it is stuck, the block moves the full
                // 0.4.
                slide(other, contact.normal.m_82490_(-contact.depth * massBlock / (massBlock + massOther)));
                // Measures how far the other entity really moved away along the normal, which can
                // be less than asked when it is blocked.
                double moved = before.m_82546_(other.m_20182_()).m_82526_(contact.normal);
                slide(block, contact.normal.m_82490_(Math.max(0.0, contact.depth - moved)));
            }
            box = block.m_20191_();
        }
    }

    /**
     * Moves a carried block out of a player it overlaps. When the player's
     * feet are above the middle of the block, the block is moved down below
     * them; the push is capped per tick.
     */
    private static void freeFrom(FallingBlockEntity block, Player player, Contact contact) {
        AABB box = block.m_20191_();
        AABB body = player.m_20191_();
        Vec3 way = contact.normal;
        double depth = contact.depth;
        // When the normal does not point up and the feet are above STANDING_ON, the block is
        // pushed down instead of sideways. Example: block y 10 to 11 with feet at 10.7 gives depth
        // 0.3.
        if (way.f_82480_ <= 0.0 && body.f_82289_ > box.f_82289_ + (box.f_82292_ - box.f_82289_) * STANDING_ON) {
            way = new Vec3(0.0, -1.0, 0.0);
            depth = box.f_82292_ - body.f_82289_;
        }
        if (depth < BRUSH) {
            return;
        }
        // The push is capped at MAX_SEPARATION per tick, so a deep overlap clears over several
        // ticks.
        slide(block, way.m_82490_(Math.min(depth, MAX_SEPARATION)));
        CarriedBlocks.wake(block);
    }

    private static Vec3 exchange(FallingBlockEntity block, double massBlock, Vec3 velocity, Vec3 momentum, Entity other, Vec3 normal) {
        // Players count as immovable for the block's own velocity change. They are shoved
        // separately below.
        boolean immovable = isImmovable(other) || other instanceof Player || CarriedBlocks.isGliding(other)
                // Something on the ground that the block comes down on does not give way.
                || normal.f_82480_ > 0.5 && other.m_20096_();
        Vec3 otherVelocity = immovable ? Vec3.f_82478_ : other.m_20184_();
        Vec3 relative = velocity.m_82546_(otherVelocity);
        double closing = relative.m_82526_(normal);
        // Closing speed of zero or more means the two are resting or separating, so the velocity
        // is returned unchanged.
        if (closing >= 0.0) {
            return velocity;
        }
        // Mass-weighted impulse along the normal: the lighter side takes
        // most of the velocity change.
        double inverseBlock = 1.0 / massBlock;
        double inverseOther = immovable ? 0.0 : 1.0 / massOf(other);
        // Example: against an immovable entity with closing speed -0.5, restitution is 0.35. The
        // block's normal speed goes from -0.5 to -0.5 + 1.35 * 0.5 = 0.175.
        double restitution = -closing > BOUNCE_THRESHOLD ? RESTITUTION : 0.0;
        Vec3 impulse = normal.m_82490_(-(1.0 + restitution) * closing / (inverseBlock + inverseOther));
        if (other instanceof FallingBlockEntity otherBlock) {
            // Friction between blocks takes part of the sliding velocity and spins both.
            Vec3 sliding = relative.m_82546_(normal.m_82490_(closing));
            impulse = impulse.m_82546_(sliding.m_82490_(CONTACT_FRICTION / (inverseBlock + inverseOther)));
            // The knock uses the momentum passed in rather than the current velocity, so earlier
            // contacts this tick do not weaken it.
            double knock = -momentum.m_82546_(otherVelocity).m_82526_(normal);
            CarriedSpin.rub(block, normal, sliding, knock);
            if (CarriedBlocks.isCarried(otherBlock)) {
                CarriedSpin.rub(otherBlock, normal.m_82548_(), sliding.m_82548_(), knock);
            }
        }
        if (other instanceof Player player) {
            // The shove threshold is tested against momentum, so a block already slowed by earlier
            // contacts can still shove.
            if (-momentum.m_82546_(otherVelocity).m_82526_(normal) > SHOVE_THRESHOLD) {
                // The player gets the impulse scaled by their own mass.
                Vec3 change = impulse.m_82490_(-1.0 / massOf(other));
                player.m_5997_(change.f_82479_, change.f_82480_, change.f_82481_);
                // Only set for a ServerPlayer.
                if (player instanceof ServerPlayer) {
                    player.f_19864_ = true;
                }
                CarriedBlocks.wake(block);
            }
        } else if (!immovable) {
            // The other entity gets the opposite impulse divided by its own mass.
            other.m_20256_(otherVelocity.m_82549_(impulse.m_82490_(-inverseOther)));
            CarriedBlocks.wake(other);
        }
        return velocity.m_82549_(impulse.m_82490_(inverseBlock));
    }

    /** Entities a carried block never displaces. */
    static boolean isImmovable(Entity entity) {
        return entity instanceof HangingEntity
                || entity instanceof EndCrystal
                || entity instanceof ArmorStand stand && stand.m_20068_();
    }

    static double mass(FallingBlockEntity block) {
        double mass = blockMass(block.m_31980_());
        // Fire parts add no mass. A block with no parts weighs only its own state.
        for (CarriedPart part : CarriedBlocks.parts(block)) {
            if (!part.isFire()) {
                mass += blockMass(part.state());
            }
        }
        return mass;
    }

    private static double massOf(Entity entity) {
        if (entity instanceof FallingBlockEntity block) {
            return mass(block);
        }
        // Loose items and orbs are lighter than bodies.
        double density = isLoose(entity) ? LOOSE_DENSITY : BODY_DENSITY;
        // Body mass is width squared times height, with a floor of 0.05. Loose entities use
        // density 0.2 and everything else 1.0.
        return Math.max(0.05, entity.m_20205_() * entity.m_20205_() * entity.m_20206_() * density);
    }

    static double blockMass(BlockState state) {
        float hardness = state.m_60800_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_);
        // Negative hardness skips the clamp and uses density 10.
        double density = hardness < 0 ? MAX_DENSITY : Mth.m_14008_(0.4 + hardness * 0.3, MIN_DENSITY, MAX_DENSITY);
        AABB box = CarriedBlocks.shapeBox(state, BlockPos.f_121853_);
        // A state with no shape box falls back to volume 0.1, and the result never goes below
        // 0.05.
        double volume = box != null ? box.m_82362_() * box.m_82376_() * box.m_82385_() : 0.1;
        return Math.max(0.05, volume * density);
    }

    // The face to push out along and how deep two boxes overlap.
    private record Contact(Vec3 normal, double depth) {
    }

    /**
     * The surface normal that would stop the block entering the other box
     * while moving along velocity: the shallowest face when the two already
     * overlap, otherwise the entry face of a swept AABB test.
     */
    @Nullable
    private static Vec3 contactNormal(AABB box, Vec3 velocity, AABB other) {
        Contact inside = overlap(box, other);
        // An existing overlap deeper than GROUND_PROBE decides the normal without any sweep.
        if (inside != null && inside.depth > GROUND_PROBE) {
            return inside.normal;
        }
        double latestEntry = Double.NEGATIVE_INFINITY;
        double earliestExit = Double.POSITIVE_INFINITY;
        int axis = -1;
        double[] boxMin = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] boxMax = {box.f_82291_, box.f_82292_, box.f_82293_};
        double[] otherMin = {other.f_82288_, other.f_82289_, other.f_82290_};
        double[] otherMax = {other.f_82291_, other.f_82292_, other.f_82293_};
        double[] speed = {velocity.f_82479_, velocity.f_82480_, velocity.f_82481_};
        for (int i = 0; i < 3; i++) {
            double entry;
            double exit;
            if (speed[i] > 1.0e-9) {
                entry = (otherMin[i] - boxMax[i]) / speed[i];
                exit = (otherMax[i] - boxMin[i]) / speed[i];
            } else if (speed[i] < -1.0e-9) {
                entry = (otherMax[i] - boxMin[i]) / speed[i];
                exit = (otherMin[i] - boxMax[i]) / speed[i];
            } else if (boxMax[i] <= otherMin[i] || boxMin[i] >= otherMax[i]) {
                return null;
            } else {
                continue;
            }
            if (entry > latestEntry) {
                latestEntry = entry;
                axis = i;
            }
            earliestExit = Math.min(earliestExit, exit);
        }
        // There is no normal when every axis is still, the entry and exit times do not meet, entry
        // is later than this tick, or entry began more than CONTACT_MARGIN before it.
        if (axis < 0 || latestEntry > earliestExit || latestEntry > 1.0 || latestEntry < -CONTACT_MARGIN) {
            return null;
        }
        // The normal points against the motion. Moving +x gives (-1, 0, 0).
        double direction = speed[axis] > 0.0 ? -1.0 : 1.0;
        return new Vec3(axis == 0 ? direction : 0.0, axis == 1 ? direction : 0.0, axis == 2 ? direction : 0.0);
    }

    /**
     * The face to push out along and how deep the overlap runs, by
     * shallowest axis, or {@code null} when the boxes do not overlap.
     */
    @Nullable
    private static Contact overlap(AABB a, AABB b) {
        double overlapX = Math.min(a.f_82291_, b.f_82291_) - Math.max(a.f_82288_, b.f_82288_);
        double overlapY = Math.min(a.f_82292_, b.f_82292_) - Math.max(a.f_82289_, b.f_82289_);
        double overlapZ = Math.min(a.f_82293_, b.f_82293_) - Math.max(a.f_82290_, b.f_82290_);
        // Boxes that only touch give null.
        if (overlapX <= 0 || overlapY <= 0 || overlapZ <= 0) {
            return null;
        }
        Vec3 centreA = a.m_82399_();
        Vec3 centreB = b.m_82399_();
        // Ties favour Y, then X. The normal points toward a's side, and equal centres give +1.
        if (overlapY <= overlapX && overlapY <= overlapZ) {
            return new Contact(new Vec3(0, centreA.f_82480_ >= centreB.f_82480_ ? 1 : -1, 0), overlapY);
        }
        if (overlapX <= overlapZ) {
            return new Contact(new Vec3(centreA.f_82479_ >= centreB.f_82479_ ? 1 : -1, 0, 0), overlapX);
        }
        return new Contact(new Vec3(0, 0, centreA.f_82481_ >= centreB.f_82481_ ? 1 : -1), overlapZ);
    }

}
