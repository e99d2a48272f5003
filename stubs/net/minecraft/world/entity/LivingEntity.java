// Stand-in for the host game's LivingEntity (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    public float f_20883_;
    public float f_20884_;
    protected Brain<?> brain = new Brain<>();
    private final ItemStack[] hands = {ItemStack.f_41583_, ItemStack.f_41583_};
    private float health = 20.0F;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.m_274367_(0.6F);
    }

    public Brain<?> m_6274_() {
        return this.brain;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return this.hands[hand.ordinal()];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        this.hands[hand.ordinal()] = stack;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && this.health > 0.0F;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_ || !this.m_6084_()) {
            return false;
        }
        // Damage comes straight off health, which starts at a fixed 20, with no armor or immunity
        // ticks. At zero the entity is removed at once, whereas the game runs a death sequence
        // first.
        this.health -= amount;
        if (this.health <= 0.0F) {
            this.setRemoved(RemovalReason.KILLED);
        }
        return true;
    }

    @Override
    public boolean isPickable() {
        return !this.m_213877_();
    }

    @Override
    public void tick() {
        super.tick();
        this.f_20884_ = this.f_20883_;
        this.f_20883_ = this.getYRot();
        this.aiStep();
    }

    /** Moves by the velocity: on the server for mobs, on the client for players. */
    public void aiStep() {
        boolean movesHere = this instanceof Player == this.m_9236_().f_46443_;
        if (movesHere) {
            this.travel();
        }
    }

    protected boolean hasGravity() {
        return !this.m_20068_();
    }

    protected void travel() {
        Vec3 v = this.m_20184_();
        if (this.hasGravity()) {
            v = v.m_82520_(0.0, -0.08, 0.0);
        }
        this.m_20256_(v);
        this.m_6478_(MoverType.SELF, v);
        v = this.m_20184_();
        double friction = this.m_20096_() ? 0.546 : 0.91;
        this.m_20334_(v.f_82479_ * friction, v.f_82480_ * 0.98, v.f_82481_ * friction);
    }
}
