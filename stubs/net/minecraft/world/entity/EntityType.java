// Stand-in for the host game's EntityType (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A kind of entity: its id, size and how to make one. */
public class EntityType<T extends Entity> {
    /**
     * Only six kinds of entity are defined in this stub, and none is registered, unlike the game,
     * which defines and registers every kind.
     */
    public static final EntityType<Player> PLAYER = new EntityType<>("player", null, 0.6F, 1.8F);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK =
            new EntityType<>("falling_block", FallingBlockEntity::new, 0.98F, 0.98F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", ItemEntity::new, 0.25F, 0.25F);
    public static final EntityType<ItemFrame> ITEM_FRAME = new EntityType<>("item_frame", ItemFrame::new, 0.5F, 0.5F);
    public static final EntityType<LeashFenceKnotEntity> LEASH_KNOT =
            new EntityType<>("leash_knot", LeashFenceKnotEntity::new, 0.375F, 0.5F);
    public static final EntityType<Painting> PAINTING = new EntityType<>("painting", Painting::new, 0.5F, 0.5F);

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final String id;
    @Nullable private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    public EntityType(String id, @Nullable EntityFactory<T> factory, float width, float height) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    @Nullable
    public T create(Level level) {
        return this.factory == null ? null : this.factory.create(this, level);
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public String getDescriptionId() {
        return "entity.minecraft." + this.id;
    }

    @Override
    public String toString() {
        return this.id;
    }
}
