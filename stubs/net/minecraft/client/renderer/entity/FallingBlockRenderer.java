// Stand-in for the host game's FallingBlockRenderer (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws a falling block's model, its 0..1 cube centred on the entity's x and z, tinted and lit
 * for the cell at the top of the entity's box.
 */
public class FallingBlockRenderer extends EntityRenderer<FallingBlockEntity> {
    private static final Direction[] SIDES = {
            Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST, null
    };

    @Override
    public void m_7392_(FallingBlockEntity entity, float yaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffers, int light) {
        BlockState state = entity.m_31980_();
        // The game's renderer also skips a falling block whose state equals the block already in
        // the level at the entity's own position; this stub has no such check and draws it anyway.
        if (state.m_60799_() != RenderShape.MODEL) {
            return;
        }
        Level level = entity.m_9236_();
        BlockPos pos = BlockPos.m_274561_(entity.m_20185_(), entity.m_20191_().f_82292_, entity.m_20189_());
        Minecraft minecraft = Minecraft.m_91087_();
        BakedModel model = minecraft.m_91289_().m_110910_(state);
        int tint = minecraft.m_91298_().m_92577_(state, level, pos, 0);
        float red = tint == -1 ? 1 : (tint >> 16 & 0xFF) / 255F;
        float green = tint == -1 ? 1 : (tint >> 8 & 0xFF) / 255F;
        float blue = tint == -1 ? 1 : (tint & 0xFF) / 255F;
        VertexConsumer consumer = buffers.m_6299_(ItemBlockRenderTypes.m_109293_(state));
        RandomSource random = RandomSource.m_216327_();
        poseStack.m_85836_();
        poseStack.m_85837_(-0.5, 0.0, -0.5);
        for (Direction side : SIDES) {
            for (BakedQuad quad : model.m_213637_(state, side, random)) {
                boolean tinted = quad.m_111304_();
                // Every quad gets the light passed in, unlike the game's renderer, which lights
                // the model from the level around pos.
                consumer.m_85987_(poseStack.m_85850_(), quad, tinted ? red : 1, tinted ? green : 1, tinted ? blue : 1,
                        light, OverlayTexture.f_118083_);
            }
        }
        poseStack.m_85849_();
    }
}
