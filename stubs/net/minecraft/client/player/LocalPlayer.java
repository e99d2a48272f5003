// Stand-in for the host game's LocalPlayer (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/** The player at this client: moved here, from its input, with its connection to the server. */
public class LocalPlayer extends Player {
    public final ClientLevel f_108545_;
    public final ClientPacketListener connection;
    public Input f_108618_ = new Input();

    public LocalPlayer(ClientLevel level, BlockPos pos, float yRot, String name, ClientPacketListener connection) {
        super(level, pos, yRot, name);
        this.f_108545_ = level;
        this.connection = connection;
    }

    /** Reads the input, then moves. */
    @Override
    public void aiStep() {
        f_108618_.tick(false, 0.3F);
        super.aiStep();
    }
}
