// Stand-in for the host game's Player (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private boolean spectator;
    /** What displayClientMessage showed, oldest first. */
    public final List<Component> clientMessages = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.eyeHeight = 1.62F;
        this.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        this.setYRot(yRot);
        this.setOldPosAndRot();
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_(this.name);
    }

    public Inventory m_150109_() {
        return this.inventory;
    }

    public Abilities m_150110_() {
        return this.abilities;
    }

    @Override
    public boolean m_5833_() {
        return this.spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    public boolean m_36341_() {
        return this.m_6144_();
    }

    /**
     * Ignores the position, face and stack and refuses only spectators, unlike the game, which
     * allows players who may build and otherwise checks the stack's adventure-mode place rules.
     */
    public boolean m_36204_(BlockPos pos, Direction face, ItemStack stack) {
        return !this.spectator;
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? this.inventory.getSelected() : this.inventory.offhand.get(0);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            this.inventory.items.set(this.inventory.selected, stack);
        } else {
            this.inventory.offhand.set(0, stack);
        }
    }

    /** A click on an entity: spectators do nothing, else the entity handles it. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (this.m_5833_()) {
            return InteractionResult.PASS;
        }
        return entity.m_6096_(this, hand);
    }

    /** Throws the stack from the eyes; null for an empty stack or on the client. */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_() || this.m_9236_().f_46443_) {
            return null;
        }
        ItemEntity drop = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20186_() + this.eyeHeight - 0.3,
                this.m_20189_(), stack);
        this.m_9236_().m_7967_(drop);
        return drop;
    }

    /** attack: a hit on an attackable entity hurts it as the player's attack. */
    public void m_5706_(Entity target) {
        if (target.isAttackable()) {
            // Always deals 1 damage, unlike the game, which works out damage from the attack
            // attribute, enchantments and attack cooldown.
            target.m_6469_(this.m_9236_().m_269111_().m_269075_(this), 1.0F);
        }
    }

    public void m_5661_(Component message, boolean actionBar) {
        this.clientMessages.add(message);
    }
}
