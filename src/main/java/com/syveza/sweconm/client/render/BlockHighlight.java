package com.syveza.sweconm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.syveza.sweconm.client.setup.SWEconMRenderTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Outlines one block, seen through walls, for a while after a locate: the market a player asked
 * for.
 */
@EventBusSubscriber(modid = "sweconm", value = Dist.CLIENT)
public final class BlockHighlight {

    /** How long the outline stays, in game ticks (30 seconds). */
    private static final long DURATION = 20 * 30;

    /**
     * A single highlight at a time; calling show again replaces it.
     */
    @Nullable
    private static GlobalPos shown;
    private static long until;

    private BlockHighlight() {}

    public static void show(GlobalPos pos) {
        shown = pos;
        // The end time is measured in the client level's game time.
        until = Minecraft.getInstance().level.getGameTime() + DURATION;
    }

    /** The block outlined now, or null once the time is up or in another dimension. */
    @Nullable
    public static GlobalPos current() {
        var level = Minecraft.getInstance().level;
        // Expiry is checked on each call and shown is never cleared; the outline stays up to and
        // including the tick at `until`.
        if (shown == null || level == null || level.getGameTime() > until || !level.dimension().equals(shown.dimension())) {
            return null;
        }
        return shown;
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        GlobalPos pos = current();
        // The event fires for every render stage; the outline is drawn once per frame, at this
        // stage only.
        if (pos == null || event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Vec3 camera = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        // Level space relative to the camera.
        pose.translate(-camera.x, -camera.y, -camera.z);
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        // The box is the block's whole unit cube, drawn in opaque yellow-orange (RGBA 1, 0.85, 0,
        // 1).
        LevelRenderer.renderLineBox(pose, buffers.getBuffer(SWEconMRenderTypes.blockHighlight()), new AABB(pos.pos()), 1.0F, 0.85F, 0.0F, 1.0F);
        // Flushed right away, so the lines are drawn during this stage with this render type.
        buffers.endBatch(SWEconMRenderTypes.blockHighlight());
        pose.popPose();
    }
}
