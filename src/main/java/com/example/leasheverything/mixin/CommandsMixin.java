/*
 * Hooks the end of the Commands constructor and registers this mod's LeashCommands on the
 * dispatcher that instance holds, so the commands are added each time a Commands object is built.
 */
package com.example.leasheverything.mixin;

import com.example.leasheverything.leash.LeashCommands;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Commands.class)
public abstract class CommandsMixin {

    @Shadow @Final
    private CommandDispatcher<CommandSourceStack> f_82090_;

    /**
     * RETURN runs after the constructor body, so the shadowed dispatcher field is already assigned
     * and holds the vanilla commands when LeashCommands.register is called.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void leasheverything$register(Commands.CommandSelection selection, CommandBuildContext context, CallbackInfo ci) {
        LeashCommands.register(f_82090_);
    }
}
