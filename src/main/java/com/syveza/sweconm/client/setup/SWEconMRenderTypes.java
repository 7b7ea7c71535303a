/*
 * Defines one shared line render type that draws 2-pixel coloured lines with translucency, no face
 * culling and no depth test. blockHighlight hands out the single instance, which is built when the
 * class loads. The class extends RenderType only to reach its protected state shards and its
 * create method.
 */
package com.syveza.sweconm.client.setup;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

public class SWEconMRenderTypes extends RenderType {
    /**
     * Private and never called here, so the class is used only through its static members.
     */
    private SWEconMRenderTypes(String name, VertexFormat vertexFormat, VertexFormat.Mode drawMode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, vertexFormat, drawMode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /**
     * The depth test is off and only colour is written, so these lines show through blocks and
     * never hide them. 256 is the initial buffer size.
     */
    private static final RenderType BLOCK_HIGHLIGHT = RenderType.create("sweconm_block_highlight", DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES, 256, false, false, RenderType.CompositeState.builder().setShaderState(RENDERTYPE_LINES_SHADER).setLineState(new RenderStateShard.LineStateShard(OptionalDouble.of(2))).setLayeringState(VIEW_OFFSET_Z_LAYERING).setTransparencyState(TRANSLUCENT_TRANSPARENCY).setWriteMaskState(COLOR_WRITE).setCullState(NO_CULL).setDepthTestState(NO_DEPTH_TEST).createCompositeState(false));

    public static RenderType blockHighlight() {
        return BLOCK_HIGHLIGHT;
    }
}
