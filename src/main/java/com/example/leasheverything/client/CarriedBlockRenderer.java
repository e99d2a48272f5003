/*
 * Draws a carried falling block part by part and lets other code ask whether a ghost part is being
 * drawn. Each tick, tickOrientation moves the stored current orientation toward the target and
 * keeps the previous one. orientation() blends the two for the frame. render() sets up one
 * rotation about the box centre, then gives each part its offset, world cell and rotated middle.
 * drawPart samples light for the part and draws it. A ghost goes through the vanilla renderer with
 * the part's state swapped onto the entity, flagged by the static drawingPart and drawingCell.
 * Anything else is drawn quad by quad. Block entity or animated rendering follows either way.
 */
package com.example.leasheverything.client;

import com.example.leasheverything.Constants;
import com.example.leasheverything.block.CarriedLightBlock;
import com.example.leasheverything.duck.CarriedBlock;
import com.example.leasheverything.duck.RopeState;
import com.example.leasheverything.leash.CarriedBlocks;
import com.example.leasheverything.mixin.accessor.FallingBlockEntityAccessor;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.FallingBlockRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws a carried falling block part by part, rotated to its carried orientation about the centre
 * of its box, and exposes the cell each ghost part is being drawn as.
 */
public final class CarriedBlockRenderer {
    /**
     * Ghosts are drawn a fraction smaller than the real thing.
     */
    private static final float GHOST_SCALE = 0.998F;

    /** The faces of the combined quad list, a null among them for the unculled ones. */
    private static final Direction[] SIDES = {
            Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST,
            Direction.EAST, null
    };

    /** Set while a ghost part is drawn through the vanilla renderer. */
    private static boolean drawingPart;

    /** The cell the part being drawn sits at. */
    @Nullable
    private static BlockPos drawingCell;

    private CarriedBlockRenderer() {
    }

    public static boolean isDrawingPart() {
        return drawingPart;
    }

    /**
     * Gives null whenever no ghost part is being drawn, even if a stale cell were left behind.
     */
    @Nullable
    public static BlockPos drawingCell() {
        return drawingPart ? drawingCell : null;
    }

    /**
     * Ghosts that the carrier does not want shown are skipped before any pose is pushed.
     */
    public static void render(
            FallingBlockRenderer self, FallingBlockEntity block, float yaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int light
    ) {
        ClientCarried carried = ClientCarried.of(block);
        boolean ghost = CarriedBlocks.isGhost(block);
        if (ghost && !carried.showGhost(block)) {
            return;
        }

        BlockState main = block.m_31980_();
        Quaternionf rotation = orientation(block, partialTick);

        // The three steps below give translate to pivot, rotate, scale, translate back, so the
        // block turns and shrinks about its own centre rather than about the entity origin.
        poseStack.m_85836_();
        // Rotate (and, for a ghost, shrink) about the centre of the carried box.
        Vec3 pivot = CarriedBlocks.localBox(block).m_82399_();
        poseStack.m_85837_(pivot.f_82479_, pivot.f_82480_, pivot.f_82481_);
        poseStack.m_252781_(rotation);
        if (ghost) {
            poseStack.m_85841_(GHOST_SCALE, GHOST_SCALE, GHOST_SCALE);
        }
        poseStack.m_85837_(-pivot.f_82479_, -pivot.f_82480_, -pivot.f_82481_);
        try {
            for (ClientCarried.Part part : carried.parts()) {
                poseStack.m_85836_();
                poseStack.m_252880_(part.offset().m_123341_(), part.offset().m_123342_(), part.offset().m_123343_());
                // The cell and middle are both taken with this frame's interpolated rotation, so
                // light is sampled where the part appears to be.
                drawPart(self, block, part, CarriedBlocks.cellOf(block, part.offset(), rotation),
                        partMiddle(block, part.offset(), rotation, partialTick), rotation, yaw,
                        partialTick, poseStack, buffers);
                poseStack.m_85849_();
            }
        } finally {
            // Whatever is left on the entity must be the real block again, including after an
            // exception.
            ((FallingBlockEntityAccessor) block).leasheverything$setBlockState(main);
            // Pops the pose pushed before the pivot transform, which keeps the stack balanced even
            // when a part throws.
            poseStack.m_85849_();
        }
    }

    /**
     * Advances the interpolation history to this tick's orientation: it glides toward the target
     * by the glide share, or snaps to it on the first ticks.
     */
    public static void tickOrientation(FallingBlockEntity block) {
        // Call once per client tick; orientation() reads the previous and current values this
        // leaves behind.
        CarriedBlock carried = (CarriedBlock) block;
        Quaternionf target = carried.leasheverything$getOrientation();
        Quaternionf current = carried.leasheverything$getCurrentOrientation();
        // On the first two ticks previous and current are both set to the target, so nothing
        // slerps from a stale or default rotation.
        boolean fresh = block.f_19797_ <= 1;
        carried.leasheverything$getPreviousOrientation().set(fresh ? target : current);
        float share = ((RopeState) block).leasheverything$getGlideShare();
        if (fresh || share >= 1.0F) {
            current.set(target);
        } else {
            // With a share of 0.25, current covers a quarter of the remaining angle to the target
            // each tick, so it closes in without ever jumping.
            current.slerp(target, share);
        }
    }

    /**
     * Logs only when debugging is on and the block is carried.
     */
    public static void debugTrace(FallingBlockEntity block) {
        if (!CarriedBlocks.DEBUG || !CarriedBlocks.isCarried(block)) {
            return;
        }
        CarriedBlock carried = (CarriedBlock) block;
        Quaternionf rotation = carried.leasheverything$getCurrentOrientation();
        Vec3 middle = block.m_20182_().m_82549_(CarriedBlocks.localBox(block).m_82399_());
        BlockState state = block.m_31980_();
        Vector3f facing = null;
        // The first of these properties found decides the facing vector.
        if (state.m_61138_(BlockStateProperties.f_61374_)) {
            facing = state.m_61143_(BlockStateProperties.f_61374_).m_253071_();
        } else if (state.m_61138_(BlockStateProperties.f_61372_)) {
            facing = state.m_61143_(BlockStateProperties.f_61372_).m_253071_();
        } else if (state.m_61138_(BlockStateProperties.f_61390_)) {
            // The integer value times π/8 turns +Z about Y; for example, a value of 4 gives a
            // quarter turn.
            facing = new Quaternionf()
                    .rotationY((float) (-state.m_61143_(BlockStateProperties.f_61390_) * Math.PI / 8))
                    .transform(new Vector3f(0, 0, 1));
        } else if (state.m_61138_(BlockStateProperties.f_61365_)) {
            // An axis value is taken as its positive direction.
            facing = Direction.m_122387_(
                    state.m_61143_(BlockStateProperties.f_61365_),
                    Direction.AxisDirection.POSITIVE
            ).m_253071_();
        }
        String points = facing == null ? "-" : format(rotation.transform(facing));
        BlockPos cell = CarriedBlocks.cellOf(block, BlockPos.f_121853_, rotation);
        // Samples the light for the part at offset zero, at the end of the tick.
        int drawn = lightAt(block.m_9236_(), partMiddle(block, BlockPos.f_121853_, rotation, 1), state, cell);
        // The packed light is split back into levels: the low 16 bits hold block light times 16
        // and the high bits hold sky light times 16. The raw levels at the cell are printed beside
        // them.
        Constants.LOG.info(
                "[client] #{} t={} c={} f={} q={} g={} light={}/{} cell={}/{}",
                block.m_19879_(), block.m_9236_().m_46467_(), format(middle.m_252839_()), points,
                String.format("(%.4f,%.4f,%.4f,%.4f)", rotation.x, rotation.y, rotation.z, rotation.w),
                CarriedBlocks.isGhost(block) ? 1 : 0, (drawn & 0xFFFF) / 16, (drawn >> 16) / 16,
                block.m_9236_().m_45517_(LightLayer.BLOCK, cell),
                block.m_9236_().m_45517_(LightLayer.SKY, cell)
        );
    }

    private static String format(Vector3f vector) {
        return String.format("(%.4f,%.4f,%.4f)", vector.x, vector.y, vector.z);
    }

    /**
     * The orientation to draw with, interpolated between the previous and the current tick.
     */
    public static Quaternionf orientation(FallingBlockEntity block, float partialTick) {
        CarriedBlock carried = (CarriedBlock) block;
        if (block.f_19797_ == 0) {
            // Nothing has ticked, so there is no history to interpolate from yet.
            return carried.leasheverything$getOrientation();
        }
        // Slerps a copy, so the stored previous orientation is not changed by drawing.
        return new Quaternionf(carried.leasheverything$getPreviousOrientation())
                .slerp(carried.leasheverything$getCurrentOrientation(), partialTick);
    }

    /** The world cell a part at {@code offset} occupies, ignoring rotation. */
    static BlockPos cellOf(FallingBlockEntity block, BlockPos offset) {
        // Adding 0.5 to Y rounds the height to the nearest cell instead of flooring it; y 63.6
        // lands in cell 64.
        return BlockPos.m_274561_(
                block.m_20185_() + offset.m_123341_(),
                block.m_20186_() + offset.m_123342_() + 0.5,
                block.m_20189_() + offset.m_123343_()
        );
    }

    /**
     * Where a part's middle is at {@code partialTick}, in world space.
     */
    private static Vec3 partMiddle(FallingBlockEntity block, BlockPos offset, Quaternionf rotation, float partialTick) {
        Vec3 pivot = CarriedBlocks.localBox(block).m_82399_();
        // Parts are drawn shifted back by half a block in X and Z, so their middle sits at the
        // offset itself there. In Y it sits half a block up.
        Vector3f middle = new Vector3f(
                (float) (offset.m_123341_() - pivot.f_82479_), (float) (offset.m_123342_() + 0.5 - pivot.f_82480_),
                (float) (offset.m_123343_() - pivot.f_82481_)
        );
        // Rotates a copy of the rotation, so the caller's quaternion is left as it is.
        new Quaternionf(rotation).transform(middle);
        // Adds the pivot back and places the result at the entity's interpolated position.
        return block.m_20318_(partialTick)
                .m_82520_(pivot.f_82479_ + middle.x, pivot.f_82480_ + middle.y, pivot.f_82481_ + middle.z);
    }

    /**
     * The packed light for a part, sampled at its middle; full bright when the state emits light
     * of its own there.
     */
    private static int lightAt(Level level, Vec3 at, BlockState state, BlockPos cell) {
        if (state.m_60788_(level, cell)) {
            return 15728880;
        }
        // Trilinear over the eight cells around the middle, skipping solid ones.
        double x = at.f_82479_ - 0.5, y = at.f_82480_ - 0.5, z = at.f_82481_ - 0.5;
        int x0 = Mth.m_14107_(x), y0 = Mth.m_14107_(y), z0 = Mth.m_14107_(z);
        double fx = x - x0, fy = y - y0, fz = z - z0;
        float sky = 0, blockLight = 0, weight = 0;
        BlockPos.MutableBlockPos mut = new BlockPos.MutableBlockPos();
        for (int i = 0; i <= 1; i++) {
            for (int j = 0; j <= 1; j++) {
                for (int k = 0; k <= 1; k++) {
                    double w = (i == 0 ? 1 - fx : fx) * (j == 0 ? 1 - fy : fy) * (k == 0 ? 1 - fz : fz);
                    if (w <= 0) {
                        continue;
                    }
                    mut.m_122178_(x0 + i, y0 + j, z0 + k);
                    // Solid cells are left out so a wall beside the part does not darken it.
                    if (level.m_8055_(mut).m_60804_(level, mut)) {
                        continue;
                    }
                    weight += (float) w;
                    sky += (float) (w * brightness(level, mut, LightLayer.SKY));
                    blockLight += (float) (w * brightness(level, mut, LightLayer.BLOCK));
                }
            }
        }
        // Renormalises over the cells kept. If all eight were solid, it falls back to the light of
        // the part's own cell.
        if (weight > 1.0e-4f) {
            sky /= weight;
            blockLight /= weight;
        } else {
            sky = level.m_45517_(LightLayer.SKY, cell);
            blockLight = level.m_45517_(LightLayer.BLOCK, cell);
        }
        // A light-emitting carried state never looks darker than its own emission.
        blockLight = Math.max(blockLight, state.m_60791_());
        // Packs both layers as level times 16: sky in the high half, block in the low half. Sky 15
        // and block 7.5 give 240 << 16 | 120.
        return (int) (Mth.m_14036_(sky, 0, 15) * 16) << 16 | (int) (Mth.m_14036_(blockLight, 0, 15) * 16);
    }

    private static int brightness(Level level, BlockPos pos, LightLayer layer) {
        int light = level.m_45517_(layer, pos);
        BlockState state = level.m_8055_(pos);
        // A carried light marker's opacity is added back so its own blocking does not dim the
        // sample. Light 10 with opacity 3 reads as 13, capped at 15.
        if (state.m_60734_() instanceof CarriedLightBlock) {
            light += state.m_61143_(CarriedLightBlock.OPACITY);
        }
        return Math.min(15, light);
    }

    /**
     * Draws the part's model quad by quad, with the part's carried light and shade and the
     * block's tint.
     */
    private static void drawModel(
            FallingBlockEntity block, ClientCarried.Part part, BlockState state, BlockPos cell, int light,
            Quaternionf rotation, PoseStack poseStack, MultiBufferSource buffers
    ) {
        Minecraft minecraft = Minecraft.m_91087_();
        Level level = block.m_9236_();
        BakedModel model = minecraft.m_91289_().m_110910_(state);
        // A tint of -1 means no tint, which is read as white.
        int tint = minecraft.m_91298_().m_92577_(state, level, cell, 0);
        float tintRed = tint == -1 ? 1 : (tint >> 16 & 0xFF) / 255f;
        float tintGreen = tint == -1 ? 1 : (tint >> 8 & 0xFF) / 255f;
        float tintBlue = tint == -1 ? 1 : (tint & 0xFF) / 255f;

        VertexConsumer consumer = buffers.m_6299_(ItemBlockRenderTypes.m_109293_(state));
        RandomSource random = RandomSource.m_216327_();
        // The seed comes from the state and the entity's stored block position. Each side reseeds
        // with it below, so model variants are picked the same way for every side.
        long seed = state.m_60726_(block.m_31978_());

        poseStack.m_85836_();
        // Moves the model so it is centred on the part's offset in X and Z.
        poseStack.m_85837_(-0.5, 0, -0.5);
        PoseStack.Pose entry = poseStack.m_85850_();
        for (Direction side : SIDES) {
            random.m_188584_(seed);
            for (BakedQuad quad : model.m_213637_(state, side, random)) {
                Direction facing = quad.m_111306_();
                // The face normal is turned into world space, so shading follows the carried
                // orientation rather than the model's own.
                Vector3f normal = new Quaternionf(rotation)
                        .transform(new Vector3f(facing.m_122429_(), facing.m_122430_(), facing.m_122431_()));
                // Each face takes its packed light from the part's carried light data for that
                // side.
                int packed = CarriedLight.packed(part, facing);
                float shade = CarriedLight.shade(level, normal, quad.m_111307_());
                // Only quads flagged as tinted are coloured; the rest get shade alone.
                float red = quad.m_111304_() ? shade * tintRed : shade;
                float green = quad.m_111304_() ? shade * tintGreen : shade;
                float blue = quad.m_111304_() ? shade * tintBlue : shade;
                consumer.m_85987_(entry, quad, red, green, blue, packed, OverlayTexture.f_118083_);
            }
        }
        poseStack.m_85849_();
    }

    private static void drawPart(
            FallingBlockRenderer self, FallingBlockEntity block, ClientCarried.Part part, BlockPos cell, Vec3 middle,
            Quaternionf rotation, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers
    ) {
        BlockState state = part.state();
        RenderShape shape = state.m_60799_();
        Level level = block.m_9236_();
        // Carried light data for the part is set up the first time the part is drawn.
        if (!part.litSeeded()) {
            CarriedLight.tick(level, part, middle, cell, rotation);
        }
        int light = lightAt(level, middle, state, cell);

        if (shape == RenderShape.MODEL) {
            // Only the vanilla draw of a ghost moves the model by the state's offset at the cell;
            // it is taken back so the part stays where it is carried.
            Vec3 jitter = CarriedBlocks.isGhost(block) ? state.m_60824_(level, cell) : Vec3.f_82478_;
            poseStack.m_85836_();
            poseStack.m_85837_(-jitter.f_82479_, -jitter.f_82480_, -jitter.f_82481_);
            if (CarriedBlocks.isGhost(block)) {
                // A ghost is drawn by the vanilla renderer, with this part's state put on the
                // entity for the duration.
                ((FallingBlockEntityAccessor) block).leasheverything$setBlockState(state);
                drawingPart = true;
                drawingCell = cell;
                try {
                    // Other code can read drawingPart and drawingCell during this call; the
                    // finally block clears both even if the draw throws.
                    self.m_7392_(block, yaw, partialTick, poseStack, buffers, light);
                } finally {
                    drawingPart = false;
                    drawingCell = null;
                }
            } else {
                // Parts that are not ghosts skip the vanilla renderer and use per-face carried
                // light.
                drawModel(block, part, state, cell, light, rotation, poseStack, buffers);
            }
            poseStack.m_85849_();
        }

        // A carried block entity with a renderer is drawn on top of any model, centred like the
        // model.
        BlockEntity carried = part.blockEntity();
        BlockEntityRenderer<BlockEntity> renderer =
                carried == null ? null : Minecraft.m_91087_().m_167982_().m_112265_(carried);
        if (renderer != null) {
            poseStack.m_85836_();
            poseStack.m_85837_(-0.5, 0, -0.5);
            try {
                renderer.m_6922_(carried, partialTick, poseStack, buffers, light, OverlayTexture.f_118083_);
            } catch (RuntimeException exception) {
                // A renderer that throws only loses this part.
                Constants.LOG.debug("Could not draw carried {}", state, exception);
            } finally {
                poseStack.m_85849_();
            }
        } else if (shape == RenderShape.ENTITYBLOCK_ANIMATED) {
            // No block entity to draw it, so render the animated state directly.
            poseStack.m_85836_();
            poseStack.m_85837_(-0.5, 0, -0.5);
            Minecraft.m_91087_().m_91289_().m_110912_(state, poseStack, buffers, light, OverlayTexture.f_118083_);
            poseStack.m_85849_();
        }
    }
}
