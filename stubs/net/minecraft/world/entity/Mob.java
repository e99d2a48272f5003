// Stand-in for the host game's Mob (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.game.ClientboundSetEntityLinkPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    @Nullable private Entity leashHolder;
    @Nullable private CompoundTag leashInfoTag;
    @Nullable private LivingEntity target;
    protected MoveControl moveControl;
    private BlockPos restrictCenter = BlockPos.m_274561_(0, 0, 0);
    private int restrictRadius = -1;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.moveControl = new MoveControl(this);
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.m_9236_().f_46443_) {
            this.tickLeash();
        }
    }

    // --- leash

    public boolean m_21523_() {
        return this.leashHolder != null;
    }

    @Nullable
    public Entity m_21524_() {
        return this.leashHolder;
    }

    public boolean m_6573_(Player player) {
        return !this.m_21523_() && !(this instanceof Enemy);
    }

    public void m_21463_(Entity holder, boolean broadcast) {
        this.leashHolder = holder;
        this.leashInfoTag = null;
        if (!this.m_9236_().f_46443_ && broadcast && this.m_9236_() instanceof ServerLevel level) {
            level.m_7726_().m_8394_(this, new ClientboundSetEntityLinkPacket(this, this.leashHolder));
        }
        if (this.m_20159_()) {
            this.stopRiding();
        }
    }

    public void m_21455_(boolean broadcast, boolean dropLead) {
        if (this.leashHolder == null) {
            return;
        }
        this.leashHolder = null;
        this.leashInfoTag = null;
        if (!this.m_9236_().f_46443_ && dropLead) {
            this.m_19998_(Items.f_42655_);
        }
        if (!this.m_9236_().f_46443_ && broadcast && this.m_9236_() instanceof ServerLevel level) {
            level.m_7726_().m_8394_(this, new ClientboundSetEntityLinkPacket(this, null));
        }
    }

    /** Server tick: restores a saved leash, drops it when either end is gone. */
    protected void tickLeash() {
        if (this.leashInfoTag != null) {
            this.restoreLeashFromSave();
        }
        if (this.leashHolder != null && (!this.m_6084_() || !this.leashHolder.m_6084_())) {
            this.m_21455_(true, true);
        }
    }

    private void restoreLeashFromSave() {
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        CompoundTag tag = this.leashInfoTag;
        if (tag.m_128403_("UUID")) {
            UUID id = tag.m_128342_("UUID");
            Entity holder = level.m_8791_(id);
            if (holder != null) {
                this.m_21463_(holder, true);
                return;
            }
        } else if (tag.m_128425_("X", 99) && tag.m_128425_("Y", 99) && tag.m_128425_("Z", 99)) {
            this.m_21463_(LeashFenceKnotEntity.m_31844_(level, NbtUtils.m_129239_(tag)), true);
            return;
        }
        if (this.f_19797_ > 100) {
            this.m_19998_(Items.f_42655_);
            this.leashInfoTag = null;
        }
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!this.m_6084_()) {
            return InteractionResult.PASS;
        }
        if (this.m_21524_() == player) {
            this.m_21455_(true, !player.m_150110_().f_35937_);
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        // When this step passes, the game goes on to the mob's own interaction handler; this stub
        // returns the result directly.
        return this.checkAndHandleImportantInteractions(player, hand);
    }

    /** A lead in hand leashes the mob when it accepts the player. */
    private InteractionResult checkAndHandleImportantInteractions(Player player, InteractionHand hand) {
        // Only a lead is handled here; the game also handles name tags and spawn eggs at this
        // step.
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_150930_(Items.f_42655_) && this.m_6573_(player)) {
            this.m_21463_(player, true);
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return InteractionResult.PASS;
    }

    public boolean requiresCustomPersistence() {
        return this.m_20159_();
    }

    // --- target, movement, home

    @Nullable
    public LivingEntity m_5448_() {
        return this.target;
    }

    public void m_6710_(@Nullable LivingEntity target) {
        this.target = target;
    }

    public MoveControl m_21566_() {
        return this.moveControl;
    }

    public void m_21446_(BlockPos center, int radius) {
        this.restrictCenter = center;
        this.restrictRadius = radius;
    }

    public void m_147271_() {
        this.restrictRadius = -1;
    }

    // --- conversion

    @Nullable
    public <T extends Mob> T convertTo(EntityType<T> type, boolean keepEquipment) {
        if (this.m_213877_()) {
            return null;
        }
        T converted = type.create(this.m_9236_());
        if (converted == null) {
            return null;
        }
        // Only position, rotation and, if asked, the hand items carry over to the new mob here.
        // The game also carries over the name, baby and no-AI state, armor, persistence and other
        // flags.
        converted.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
        converted.m_19915_(this.getYRot(), this.getXRot());
        converted.setOldPosAndRot();
        if (keepEquipment) {
            for (InteractionHand hand : InteractionHand.values()) {
                converted.setItemInHand(hand, this.m_21120_(hand));
            }
        }
        this.m_9236_().m_7967_(converted);
        this.m_146870_();
        return converted;
    }

    // --- saving

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only leash data is saved and read in this stub, while the game also stores equipment,
        // drop chances, persistence and other flags.
        super.addAdditionalSaveData(tag);
        if (this.leashHolder != null) {
            CompoundTag leash = new CompoundTag();
            if (this.leashHolder instanceof LivingEntity) {
                leash.m_128362_("UUID", this.leashHolder.m_20148_());
                tag.m_128365_("Leash", leash);
            } else if (this.leashHolder instanceof HangingEntity hanging) {
                tag.m_128365_("Leash", NbtUtils.m_129224_(hanging.m_31748_()));
            }
        } else if (this.leashInfoTag != null) {
            tag.m_128365_("Leash", this.leashInfoTag.m_6426_());
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.m_128425_("Leash", 10)) {
            this.leashInfoTag = tag.m_128469_("Leash");
        }
    }
}
