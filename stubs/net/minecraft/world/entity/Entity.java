// Stand-in for the host game's Entity (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData f_19804_;

    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.m_274561_(0, 0, 0);
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private final float width;
    private final float height;
    protected float eyeHeight;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    // previous tick's position (xo/yo/zo) and the old position (xOld/yOld/zOld)
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;

    public int f_19797_;
    public float f_19789_;
    public boolean f_19812_;
    public boolean f_19862_;
    public boolean verticalCollision;
    public boolean f_19864_;
    public boolean noPhysics;
    private boolean onGround;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private float maxUpStep;
    private int remainingFireTicks;

    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.width = type.getWidth();
        this.height = type.getHeight();
        this.eyeHeight = this.height * 0.85F;
        this.bb = new AABB(-width / 2.0, 0.0, -width / 2.0, width / 2.0, height, width / 2.0);
        this.f_19804_ = new SynchedEntityData(this);
        // Unlike the game, which first defines the base synched values (shared flags, air supply,
        // custom name, silent, no gravity, pose, frozen ticks), this stub defines nothing before
        // defineSynchedData, so only a subclass's own keys exist.
        this.defineSynchedData();
    }

    protected void defineSynchedData() {
    }

    public void m_7350_(EntityDataAccessor<?> key) {
    }

    /** getEntityData */
    public SynchedEntityData m_20088_() {
        return this.f_19804_;
    }

    public EntityType<?> getType() {
        return this.type;
    }

    public Level m_9236_() {
        return this.level;
    }

    public int m_19879_() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return this.uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Component m_5446_() {
        return Component.m_237115_(this.type.getDescriptionId());
    }

    // --- ticking

    /** Called by the level before tick(): remembers where the entity was. */
    public void setOldPosAndRot() {
        this.f_19854_ = this.f_19790_ = this.m_20185_();
        this.f_19855_ = this.f_19791_ = this.m_20186_();
        this.f_19856_ = this.f_19792_ = this.m_20189_();
        this.yRotO = this.yRot;
        this.xRotO = this.xRot;
    }

    /**
     * The game's tick runs baseTick, which also tracks water and lava, hurts a burning entity once
     * a second and clears fire on the client; here only the fire counter drops by one.
     */
    public void tick() {
        if (this.remainingFireTicks > 0) {
            this.remainingFireTicks--;
        }
    }

    // --- position, box and rotation

    public Vec3 m_20182_() {
        return this.position;
    }

    public BlockPos m_20183_() {
        return this.blockPosition;
    }

    public double m_20185_() {
        return this.position.f_82479_;
    }

    public double m_20186_() {
        return this.position.f_82480_;
    }

    public double m_20189_() {
        return this.position.f_82481_;
    }

    public void m_20343_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.m_274561_(x, y, z);
    }

    public void m_6034_(double x, double y, double z) {
        this.m_20343_(x, y, z);
        this.m_20011_(this.m_142242_());
    }

    protected AABB m_142242_() {
        double half = this.width / 2.0;
        return new AABB(this.m_20185_() - half, this.m_20186_(), this.m_20189_() - half,
                this.m_20185_() + half, this.m_20186_() + this.height, this.m_20189_() + half);
    }

    public AABB m_20191_() {
        return this.bb;
    }

    public void m_20011_(AABB box) {
        this.bb = box;
    }

    public float m_20205_() {
        return this.width;
    }

    public float m_20206_() {
        return this.height;
    }

    public float getYRot() {
        return this.yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return this.xRot;
    }

    protected void m_19915_(float yRot, float xRot) {
        this.yRot = yRot % 360.0F;
        this.xRot = xRot % 360.0F;
    }

    public float m_5675_(float partialTick) {
        return partialTick == 1.0F ? this.yRot : this.yRotO + (this.yRot - this.yRotO) * partialTick;
    }

    public Direction m_6350_() {
        Direction[] byYaw = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};
        return byYaw[(int) Math.floor(this.yRot / 90.0 + 0.5) & 3];
    }

    public Vec3 m_20318_(float partialTick) {
        return new Vec3(this.f_19854_ + (this.m_20185_() - this.f_19854_) * partialTick,
                this.f_19855_ + (this.m_20186_() - this.f_19855_) * partialTick,
                this.f_19856_ + (this.m_20189_() - this.f_19856_) * partialTick);
    }

    public Vec3 m_146892_() {
        return new Vec3(this.m_20185_(), this.m_20186_() + this.eyeHeight, this.m_20189_());
    }

    public Vec3 m_20299_(float partialTick) {
        return this.m_20318_(partialTick).m_82520_(0.0, this.eyeHeight, 0.0);
    }

    public Vec3 m_20252_(float partialTick) {
        float xr = partialTick == 1.0F ? this.xRot : this.xRotO + (this.xRot - this.xRotO) * partialTick;
        float yr = this.m_5675_(partialTick);
        double pitch = Math.toRadians(xr);
        double yaw = Math.toRadians(-yr);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 m_7398_(float partialTick) {
        return this.m_20318_(partialTick).m_82520_(0.0, this.eyeHeight * 0.7, 0.0);
    }

    public Vec3 m_245894_(float partialTick) {
        return new Vec3(0.0, this.eyeHeight, this.width * 0.4F);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(this.m_20280_(other));
    }

    public double m_20280_(Entity other) {
        double dx = this.m_20185_() - other.m_20185_();
        double dy = this.m_20186_() - other.m_20186_();
        double dz = this.m_20189_() - other.m_20189_();
        return dx * dx + dy * dy + dz * dz;
    }

    /** Client side: the packet's position and rotation are taken at once. */
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        this.m_6034_(x, y, z);
        this.m_19915_(yRot, xRot);
    }

    // --- velocity and movement

    public Vec3 m_20184_() {
        return this.deltaMovement;
    }

    public void m_20256_(Vec3 velocity) {
        this.deltaMovement = velocity;
    }

    public void m_20334_(double x, double y, double z) {
        this.m_20256_(new Vec3(x, y, z));
    }

    public void m_5997_(double x, double y, double z) {
        this.m_20256_(this.m_20184_().m_82520_(x, y, z));
        this.f_19812_ = true;
    }

    public boolean m_20096_() {
        return this.onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_20068_() {
        return this.noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public float m_274421_() {
        return this.maxUpStep;
    }

    public void m_274367_(float maxUpStep) {
        this.maxUpStep = maxUpStep;
    }

    public void m_183634_() {
        this.f_19789_ = 0.0F;
    }

    /** Moves by the vector, stopped by block collision boxes and the entity boxes the level reports. */
    public void m_6478_(MoverType type, Vec3 movement) {
        // The MoverType is ignored, though the game limits piston moves, and the game's after-move
        // work (stuck slowdown, sneak edge back-off, block landing effects, fall damage, block
        // speed factor) is left out.
        if (this.noPhysics) {
            this.m_6034_(this.m_20185_() + movement.f_82479_, this.m_20186_() + movement.f_82480_,
                    this.m_20189_() + movement.f_82481_);
            return;
        }
        Vec3 allowed = this.collide(movement);
        if (allowed.m_82556_() > 1.0E-7) {
            this.m_6034_(this.m_20185_() + allowed.f_82479_, this.m_20186_() + allowed.f_82480_,
                    this.m_20189_() + allowed.f_82481_);
        }
        boolean xHit = Math.abs(movement.f_82479_ - allowed.f_82479_) >= 1.0E-5;
        boolean zHit = Math.abs(movement.f_82481_ - allowed.f_82481_) >= 1.0E-5;
        this.f_19862_ = xHit || zHit;
        this.verticalCollision = movement.f_82480_ != allowed.f_82480_;
        this.m_6853_(this.verticalCollision && movement.f_82480_ < 0.0);
        if (this.onGround) {
            this.f_19789_ = 0.0F;
        } else if (allowed.f_82480_ < 0.0) {
            this.f_19789_ -= (float) allowed.f_82480_;
        }
        if (this.f_19862_ || this.verticalCollision) {
            Vec3 v = this.m_20184_();
            this.m_20334_(xHit ? 0.0 : v.f_82479_, this.verticalCollision ? 0.0 : v.f_82480_, zHit ? 0.0 : v.f_82481_);
        }
    }

    /** The part of the movement that collisions allow, stepping up to the step height. */
    private Vec3 collide(Vec3 movement) {
        AABB box = this.m_20191_();
        Level level = this.m_9236_();
        List<VoxelShape> entityShapes = level.m_183134_(this, box.m_82369_(movement));
        Vec3 moved = movement.m_82556_() == 0.0 ? movement : m_198894_(this, movement, box, level, entityShapes);
        boolean xBlocked = movement.f_82479_ != moved.f_82479_;
        boolean zBlocked = movement.f_82481_ != moved.f_82481_;
        boolean grounded = this.onGround || movement.f_82480_ != moved.f_82480_ && movement.f_82480_ < 0.0;
        float step = this.m_274421_();
        if (step > 0.0F && grounded && (xBlocked || zBlocked)) {
            Vec3 up = m_198894_(this, new Vec3(movement.f_82479_, step, movement.f_82481_), box, level, entityShapes);
            Vec3 upOnly = m_198894_(this, new Vec3(0.0, step, 0.0),
                    box.m_82363_(movement.f_82479_, 0.0, movement.f_82481_), level, entityShapes);
            if (upOnly.f_82480_ < step) {
                Vec3 across = m_198894_(this, new Vec3(movement.f_82479_, 0.0, movement.f_82481_),
                        box.m_82383_(upOnly), level, entityShapes).m_82549_(upOnly);
                if (across.m_165925_() > up.m_165925_()) {
                    up = across;
                }
            }
            if (up.m_165925_() > moved.m_165925_()) {
                return up.m_82549_(m_198894_(this, new Vec3(0.0, movement.f_82480_ - up.f_82480_, 0.0),
                        box.m_82383_(up), level, entityShapes));
            }
        }
        return moved;
    }

    /**
     * Unlike the game, no world-border shape is added to the block and entity shapes.
     */
    public static Vec3 m_198894_(@Nullable Entity entity, Vec3 movement, AABB box, Level level, List<VoxelShape> entityShapes) {
        List<VoxelShape> shapes = new ArrayList<>(entityShapes);
        for (VoxelShape shape : level.m_186434_(entity, box.m_82369_(movement))) {
            shapes.add(shape);
        }
        if (shapes.isEmpty()) {
            return movement;
        }
        double dx = movement.f_82479_;
        double dy = movement.f_82480_;
        double dz = movement.f_82481_;
        if (dy != 0.0) {
            dy = Shapes.m_193135_(Direction.Axis.Y, box, shapes, dy);
            box = box.m_82386_(0.0, dy, 0.0);
        }
        boolean zFirst = Math.abs(dx) < Math.abs(dz);
        if (zFirst && dz != 0.0) {
            dz = Shapes.m_193135_(Direction.Axis.Z, box, shapes, dz);
            box = box.m_82386_(0.0, 0.0, dz);
        }
        if (dx != 0.0) {
            dx = Shapes.m_193135_(Direction.Axis.X, box, shapes, dx);
            box = box.m_82386_(dx, 0.0, 0.0);
        }
        if (!zFirst && dz != 0.0) {
            dz = Shapes.m_193135_(Direction.Axis.Z, box, shapes, dz);
        }
        return new Vec3(dx, dy, dz);
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_7337_(Entity other) {
        // Only direct vehicles are compared, so an entity may collide with its own vehicle or its
        // rider, while the game skips every entity that shares its root vehicle.
        return other.m_5829_() && (this.vehicle == null || this.vehicle != other.vehicle);
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean m_142391_() {
        return this.m_6084_() && this.isPickable();
    }

    // --- interaction, damage, fire

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6144_() {
        return this.shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean m_5833_() {
        return false;
    }

    /**
     * Always false in this stub, while the game reads fire immunity from the entity type.
     */
    public boolean m_5825_() {
        return false;
    }

    public int m_20094_() {
        return this.remainingFireTicks;
    }

    public void m_7311_(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void m_20254_(int seconds) {
        // The game first lowers a living entity's fire ticks by its fire protection, and no such
        // reduction happens here.
        if (seconds * 20 > this.remainingFireTicks) {
            this.m_7311_(seconds * 20);
        }
    }

    public boolean m_6060_() {
        // On the client the game also counts the synched on-fire flag, but with no shared flags
        // here a client twin burns only by its own counter.
        return !this.m_5825_() && this.remainingFireTicks > 0;
    }

    @Nullable
    public ItemEntity m_19998_(ItemLike item) {
        return this.m_19983_(new ItemStack(item));
    }

    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || this.level.f_46443_) {
            return null;
        }
        // The game sets the default pickup delay on the drop before adding it, and none is set
        // here.
        ItemEntity drop = new ItemEntity(this.level, this.m_20185_(), this.m_20186_(), this.m_20189_(), stack);
        this.level.m_7967_(drop);
        return drop;
    }

    // --- riding

    public boolean m_20159_() {
        return this.vehicle != null;
    }

    @Nullable
    public Entity getVehicle() {
        return this.vehicle;
    }

    public List<Entity> getPassengers() {
        return this.passengers;
    }

    public void stopRiding() {
        if (this.vehicle != null) {
            this.vehicle.passengers.remove(this);
            this.vehicle = null;
        }
    }

    // --- removal (the level drops entities whose m_213877_ is true)

    public boolean m_6084_() {
        return !this.m_213877_();
    }

    public boolean m_213877_() {
        return this.removalReason != null;
    }

    public void m_146870_() {
        this.setRemoved(RemovalReason.DISCARDED);
    }

    public void setRemoved(RemovalReason reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
        // Rides are broken for every reason, while the game keeps the entity on its vehicle unless
        // the reason destroys it (killed or discarded), though its passengers always get off.
        this.stopRiding();
        for (Entity passenger : new ArrayList<>(this.passengers)) {
            passenger.stopRiding();
        }
    }

    // --- spawn packet

    public Packet<ClientGamePacketListener> getAddEntityPacket() {
        // This stub gives a default packet with spawn data 0, while in the game this method is
        // abstract, so each entity class supplies its own packet.
        return new ClientboundAddEntityPacket(this, 0);
    }

    /** Client side: a fresh entity takes the id, UUID and place the server sent. */
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        this.setId(packet.getId());
        this.setUUID(packet.getUUID());
        this.m_6034_(packet.getX(), packet.getY(), packet.getZ());
        this.setOldPosAndRot();
    }

    // --- saving

    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.m_128365_("Pos", doubles(this.m_20185_(), this.m_20186_(), this.m_20189_()));
        Vec3 v = this.m_20184_();
        tag.m_128365_("Motion", doubles(v.f_82479_, v.f_82480_, v.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.m_128566_(this.yRot));
        rotation.add(FloatTag.m_128566_(this.xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128347_("FallDistance", this.f_19789_);
        tag.m_128405_("Fire", this.remainingFireTicks);
        tag.m_128379_("OnGround", this.onGround);
        if (this.noGravity) {
            tag.m_128379_("NoGravity", true);
        }
        tag.m_128362_("UUID", this.uuid);
        this.addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        if (pos.size() == 3) {
            this.m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
            this.setOldPosAndRot();
        }
        ListTag motion = tag.m_128437_("Motion", 6);
        if (motion.size() == 3) {
            // Stored motion is taken as is, while the game sets any component above 10 in size to
            // 0 and clamps the position to the world limits.
            this.m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        }
        ListTag rotation = tag.m_128437_("Rotation", 5);
        if (rotation.size() == 2) {
            this.m_19915_(rotation.m_128775_(0), rotation.m_128775_(1));
            this.yRotO = this.yRot;
            this.xRotO = this.xRot;
        }
        this.f_19789_ = (float) tag.m_128459_("FallDistance");
        this.remainingFireTicks = tag.m_128451_("Fire");
        this.onGround = tag.m_128471_("OnGround");
        this.noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128403_("UUID")) {
            this.uuid = tag.m_128342_("UUID");
        }
        this.readAdditionalSaveData(tag);
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double value : values) {
            list.add(DoubleTag.m_128500_(value));
        }
        return list;
    }
}
