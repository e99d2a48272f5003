/*
 * A base for leash tests: each test instance boots a host through Launcher.boot(), reads that
 * host's server level and player, and then drives play through helpers. The helpers spawn
 * entities, put items in the player's main hand, click, run server ticks and count items. The
 * static entity types and the tagged FENCE block are shared by all tests. LeashConfig.resetAll()
 * runs after each test.
 */
package com.example.leasheverything.leash;

import com.example.leasheverything.config.LeashConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Panda;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;

import standin.Launcher;

/** A booted host with the player at (0.5, 0, 0.5) and the kinds of entity the leash jobs meet. */
abstract class Stage {
    /**
     * The types of the creatures and objects the tests spawn; spawn() builds each one through the
     * factory given here, so each entity is of the class named in its constructor reference or
     * lambda.
     */
    static final EntityType<Wolf> WOLF = new EntityType<>("wolf", Wolf::new, 0.6F, 0.85F);
    static final EntityType<Panda> PANDA = new EntityType<>("panda", Panda::new, 1.3F, 1.25F);
    /**
     * Types built by a lambda, such as this one, make a fresh empty anonymous subclass instance on
     * each create rather than an instance of the named class itself.
     */
    static final EntityType<PathfinderMob> COW = new EntityType<>("cow", (t, l) -> new PathfinderMob(t, l) { }, 0.9F, 1.4F);
    static final EntityType<AbstractVillager> VILLAGER = new EntityType<>("villager", (t, l) -> new AbstractVillager(t, l) { }, 0.6F, 1.95F);
    static final EntityType<WaterAnimal> SQUID = new EntityType<>("squid", (t, l) -> new WaterAnimal(t, l) { }, 0.8F, 0.8F);
    static final EntityType<Bat> BAT = new EntityType<>("bat", Bat::new, 0.5F, 0.9F);
    static final EntityType<Slime> SLIME = new EntityType<>("slime", Slime::new, 1.0F, 1.0F);
    static final EntityType<Shulker> SHULKER = new EntityType<>("shulker", Shulker::new, 1.0F, 1.0F);
    static final EntityType<Ghast> GHAST = new EntityType<>("ghast", Ghast::new, 4.0F, 4.0F);
    static final EntityType<Phantom> PHANTOM = new EntityType<>("phantom", Phantom::new, 0.9F, 0.5F);
    static final EntityType<Warden> WARDEN = new EntityType<>("warden", Warden::new, 0.9F, 2.9F);
    static final EntityType<WitherBoss> WITHER = new EntityType<>("wither", WitherBoss::new, 0.9F, 3.5F);
    static final EntityType<EnderDragon> DRAGON = new EntityType<>("ender_dragon", EnderDragon::new, 16.0F, 8.0F);
    static final EntityType<Boat> BOAT = new EntityType<>("boat", Boat::new, 1.375F, 0.5625F);
    static final EntityType<AbstractMinecart> MINECART = new EntityType<>("minecart", (t, l) -> new AbstractMinecart(t, l) { }, 0.98F, 0.7F);
    static final EntityType<ArmorStand> ARMOR_STAND = new EntityType<>("armor_stand", ArmorStand::new, 0.5F, 1.975F);
    static final EntityType<PrimedTnt> TNT = new EntityType<>("tnt", PrimedTnt::new, 0.98F, 0.98F);
    static final EntityType<EndCrystal> CRYSTAL = new EntityType<>("end_crystal", EndCrystal::new, 2.0F, 2.0F);
    /**
     * One Block instance serves every fence this class places.
     */
    static final Block FENCE = new Block(BlockBehaviour.Properties.m_284310_());
    static {
        // The tag is added once, at class load, before any test can call fence().
        FENCE.tags.add(BlockTags.f_13039_);
    }

    /**
     * Field initializers run in declaration order, so host exists before level and player are read
     * from it. With JUnit Jupiter's default of one instance per test method, each test makes its
     * own boot() call.
     */
    final Launcher.Host host = Launcher.boot();
    final ServerLevel level = host.serverLevel();
    final ServerPlayer player = host.serverPlayer();

    /**
     * JUnit runs this after every test method, including failed ones.
     */
    @AfterEach
    void restoreConfig() {
        LeashConfig.resetAll();
    }

    <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        // The entity is made from the type's factory and set up before it is added to the level,
        // so it is already placed when the level first holds it. The same object is returned for
        // later checks.
        T entity = type.create(level);
        entity.m_6034_(x, y, z);
        entity.m_20242_(true);
        level.m_7967_(entity);
        return entity;
    }

    ServerPlayer otherPlayer(double x) {
        // Each call adds a new player named Other at BlockPos.m_274561_(x, 0, 0); calling twice
        // gives two players with the same name.
        ServerPlayer other = new ServerPlayer(level, BlockPos.m_274561_(x, 0, 0), 0.0F, "Other");
        level.m_7967_(other);
        return other;
    }

    static void holdLeads(Player who, int count) {
        // Replaces whatever the main hand held rather than adding to it; leadsOf and leadsDropped
        // count this same item, Items.f_42655_.
        who.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42655_, count));
    }

    static InteractionResult click(Player who, Entity entity) {
        return who.interactOn(entity, InteractionHand.MAIN_HAND);
    }

    /** A lead click, then ticks until the thrown lead has taken hold. */
    void leash(Entity entity) {
        // The hand is set to exactly one item first, so any stack held before is lost.
        holdLeads(player, 1);
        click(player, entity);
        ticks(25);
    }

    /** The server's use of the held item on a block. */
    InteractionResult useOn(BlockPos pos) {
        // Only pos varies: the hit vector is always Vec3.f_82478_, with the UP face and the inside
        // flag false. The item used is whatever the main hand holds at the time of the call.
        return player.f_8941_.useItemOn(player, level, player.m_21120_(InteractionHand.MAIN_HAND),
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.f_82478_, Direction.UP, pos, false));
    }

    void fence(BlockPos pos) {
        level.m_7731_(pos, FENCE.m_49966_(), 3);
    }

    void ticks(int count) {
        // A count of zero or less runs no tick.
        for (int i = 0; i < count; i++) {
            host.serverTick();
        }
    }

    static int leadsOf(Player who) {
        // Sums stack sizes over the whole items list, so stacks of 3 and 2 give 5; an inventory
        // with none of the item gives 0.
        return who.m_150109_().items.stream().filter(s -> s.m_150930_(Items.f_42655_)).mapToInt(ItemStack::m_41613_).sum();
    }

    long leadsDropped() {
        // Counts dropped item entities, not items: one entity holding a stack of 2 counts as 1.
        return level.getEntities().stream()
                .filter(e -> e instanceof ItemEntity item && item.getItem().m_150930_(Items.f_42655_)).count();
    }
}
