/*
 * Registers the mod's blocks and, on the client only, its config screen and key mappings. The
 * constructor attaches the block register to the mod event bus and hands the not-yet-resolved
 * carried light entry to ModBlocks. Until that hand-off, ModBlocks.carriedLight() throws. It then
 * runs the shared initialisation. The client branch is taken only when the running distribution is
 * the client, so the nested Client class is not touched on a server.
 */
package com.example.leasheverything;

import com.example.leasheverything.block.ModBlocks;
import com.example.leasheverything.client.LeashConfigScreen;
import com.example.leasheverything.client.LeashKeys;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

@Mod("leasheverything")
public class LeashEverythingForge {
    /**
     * Collects block entries under the mod id; they are created only once the register is attached
     * to the mod event bus.
     */
    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.f_256747_, "leasheverything");

    /**
     * Looked up lazily, so it can be handed out as a Supplier before registration has run.
     */
    private static final RegistryObject<Block> CARRIED_LIGHT =
            BLOCKS.register(ModBlocks.CARRIED_LIGHT_NAME, ModBlocks::createCarriedLight);

    public LeashEverythingForge() {
        Constants.LOG.info("Leash Everything: Forge bootstrap");
        BLOCKS.register(FMLJavaModLoadingContext.get().getModEventBus());
        ModBlocks.setCarriedLight(CARRIED_LIGHT);
        CommonClass.init();
        if (FMLEnvironment.dist == Dist.CLIENT) {
            Client.init();
        }
    }

    /**
     * All client-only API is isolated here so server JVMs never touch it.
     */
    private static final class Client {
        static void init() {
            ModLoadingContext.get().registerExtensionPoint(
                    ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory(
                            (minecraft, parent) -> new LeashConfigScreen(parent)));
            // Key mappings must be registered through the mod bus event, so this only adds the
            // listener.
            FMLJavaModLoadingContext.get().getModEventBus().addListener(Client::registerKeys);
        }

        private static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(LeashKeys.RELEASE_ALL);
            event.register(LeashKeys.TOW);
        }
    }
}
