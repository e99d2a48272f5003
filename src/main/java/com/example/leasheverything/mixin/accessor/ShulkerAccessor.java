/*
 * Lets other code call Shulker's setAttachFace, as ShulkerMixin does to force the face to DOWN.
 */
package com.example.leasheverything.mixin.accessor;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.monster.Shulker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Shulker.class)
public interface ShulkerAccessor {

    @Invoker("setAttachFace")
    void leasheverything$setAttachFace(Direction face);
}
