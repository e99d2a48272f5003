// Stand-in host: starts the mod as Forge would and builds a server and a client side around it.
// Not the real game's launcher; `mvn exec:exec` runs main, tests call boot().
package standin;

import com.example.leasheverything.LeashEverythingForge;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

public final class Launcher {
    private static final long SEED = 20231;

    /** What boot() built: the mod, the server side and the client side. */
    public record Host(LeashEverythingForge mod, RegisterEvent blocks, RegisterKeyMappingsEvent keys,
            Commands commands, ServerLevel serverLevel, ServerPlayer serverPlayer,
            Minecraft minecraft, ClientLevel clientLevel, LocalPlayer localPlayer, ClientPacketListener connection) {

        /** One server tick. */
        public void serverTick() {
            serverLevel.tick();
        }

        /** One client tick. */
        public void clientTick() {
            minecraft.tick();
        }

        /** Runs a command on the server's dispatcher as the player; returns its result. */
        public int command(String command) {
            return commands.m_230957_(new CommandSourceStack(serverPlayer), command);
        }
    }

    private Launcher() {
    }

    public static Host boot() {
        // The mod as Forge constructs it on a client.
        FMLEnvironment.dist = Dist.CLIENT;
        ModLoadingContext.reset();
        FMLJavaModLoadingContext.reset();
        LeashEverythingForge mod = new LeashEverythingForge();
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        RegisterEvent blocks = new RegisterEvent(Registries.f_256747_);
        bus.post(blocks);
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        bus.post(keys);

        // The server side.
        Commands commands = new Commands(Commands.CommandSelection.ALL, new CommandBuildContext() { });
        ServerLevel serverLevel = new ServerLevel(SEED);
        ServerPlayer serverPlayer = new ServerPlayer(serverLevel, BlockPos.f_121853_, 0.0F, "Player");
        new ServerGamePacketListenerImpl(serverPlayer);

        // The client side: the player's own twin is the local player, under the same id.
        Minecraft minecraft = new Minecraft();
        // Forge appends the registered mappings to the options' list.
        List<KeyMapping> mappings = new ArrayList<>(List.of(minecraft.f_91066_.keyMappings));
        mappings.addAll(keys.getMappings());
        minecraft.f_91066_.keyMappings = mappings.toArray(new KeyMapping[0]);
        ClientLevel clientLevel = new ClientLevel(SEED);
        ClientPacketListener connection = new ClientPacketListener(clientLevel);
        LocalPlayer localPlayer = new LocalPlayer(clientLevel, BlockPos.f_121853_, 0.0F, "Player", connection);
        localPlayer.setId(serverPlayer.m_19879_());
        localPlayer.setUUID(serverPlayer.m_20148_());
        clientLevel.m_7967_(localPlayer);
        minecraft.level = clientLevel;
        minecraft.f_91074_ = localPlayer;
        connection.commandSink = command -> commands.m_230957_(new CommandSourceStack(serverPlayer), command);
        serverPlayer.f_8906_.setReceiver(packet -> handOver(packet, connection));
        serverLevel.m_7967_(serverPlayer);

        if (Agent.active()) {
            Agent.audit();
        }
        return new Host(mod, blocks, keys, commands, serverLevel, serverPlayer, minecraft, clientLevel,
                localPlayer, connection);
    }

    /** A packet the server sent reaches the client in-process. */
    @SuppressWarnings("unchecked")
    private static void handOver(Packet<?> packet, ClientPacketListener connection) {
        ((Packet<ClientGamePacketListener>) packet).handle(connection);
    }

    public static void main(String[] args) {
        Host host = boot();
        System.out.println("Mixins applied: " + (Agent.active() ? "yes, all audited" : "no (run with the agent)"));
        System.out.println("Blocks registered: " + host.blocks().getRegistered().keySet());
        host.keys().getMappings().forEach(mapping ->
                System.out.println("Key mapping registered: " + mapping.getName()));
        System.out.println("Config screen registered: "
                + ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).isPresent());
        System.out.println("Commands: " + host.commands().m_82094_().getRoot().getChildren().stream().map(node -> node.getName()).toList());
        host.serverTick();
        host.clientTick();
        System.out.println("Ticked once on each side; server game time " + host.serverLevel().m_46467_());
    }
}
