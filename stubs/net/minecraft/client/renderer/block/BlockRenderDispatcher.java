// Stand-in for the host game's BlockRenderDispatcher (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** The model of each block state (a full cube unless set) and drawing one on its own. */
public class BlockRenderDispatcher {
    private static final BakedModel CUBE = SimpleBakedModel.cube();
    private static final Direction[] SIDES = {
            Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST, null
    };

    public final Map<BlockState, BakedModel> models = new HashMap<>();

    public BakedModel m_110910_(BlockState state) {
        return models.getOrDefault(state, CUBE);
    }

    /** Every quad of the state's model, white, with the light given. */
    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {
        BakedModel model = m_110910_(state);
        VertexConsumer consumer = buffers.m_6299_(ItemBlockRenderTypes.m_109293_(state));
        RandomSource random = RandomSource.m_216327_();
        for (Direction side : SIDES) {
            for (BakedQuad quad : model.m_213637_(state, side, random)) {
                consumer.m_85987_(poseStack.m_85850_(), quad, 1.0F, 1.0F, 1.0F, light, overlay);
            }
        }
    }
}
