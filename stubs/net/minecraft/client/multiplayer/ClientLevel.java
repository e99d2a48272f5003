// Stand-in for the host game's ClientLevel (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The client's own level: its entities (twins of the server's, added by the launcher or by
 * packets), its own clock, particles handed to the game's particle engine, and the animate tick
 * that lets blocks near the player show their particles.
 */
public class ClientLevel extends Level {
    public ClientLevel(long seed) {
        super(true, seed);
    }

    public Iterable<Entity> m_104735_() {
        return getEntities();
    }

    /** The clock runs on here too. */
    public void tick() {
        setGameTime(m_46467_() + 1);
    }

    /** Each entity not riding another ticks, then its passengers. */
    public void tickEntities() {
        for (Entity entity : getEntities()) {
            if (!entity.m_213877_() && !entity.m_20159_()) {
                tickNonPassenger(entity);
            }
        }
    }

    public void tickNonPassenger(Entity entity) {
        entity.setOldPosAndRot();
        entity.f_19797_++;
        entity.tick();
        for (Entity passenger : entity.getPassengers()) {
            tickPassenger(entity, passenger);
        }
    }

    private void tickPassenger(Entity vehicle, Entity passenger) {
        if (passenger.m_213877_() || passenger.getVehicle() != vehicle) {
            return;
        }
        passenger.setOldPosAndRot();
        passenger.f_19797_++;
        passenger.tick();
        for (Entity next : passenger.getPassengers()) {
            tickPassenger(passenger, next);
        }
    }

    /** Picks random cells within 16 and within 32 of x, y, z, 667 times each, and animates their blocks. */
    public void animateTick(int x, int y, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < 667; i++) {
            doAnimateTick(x, y, z, 16, f_46441_, pos);
            doAnimateTick(x, y, z, 32, f_46441_, pos);
        }
    }

    public void doAnimateTick(int x, int y, int z, int radius, RandomSource random, BlockPos.MutableBlockPos pos) {
        pos.m_122178_(x + random.m_188503_(radius) - random.m_188503_(radius),
                y + random.m_188503_(radius) - random.m_188503_(radius),
                z + random.m_188503_(radius) - random.m_188503_(radius));
        BlockState state = m_8055_(pos);
        state.m_60734_().m_214162_(state, this, pos, random);
    }

    /** Particles go to the game's particle engine. */
    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null) {
            super.m_7106_(options, x, y, z, dx, dy, dz);
            return;
        }
        minecraft.particleEngine.m_107370_(options, x, y, z, dx, dy, dz);
    }
}
