// Stand-in for Minecraft's RenderType (net.minecraft.client.renderer.RenderType): named render types (no real rendering).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

/**
 * Named render types with no rendering: the composite state and every builder setting are dropped,
 * and the setup and clear actions do nothing, unlike Minecraft, which applies each state shard
 * when the type is drawn.
 */
public abstract class RenderType extends RenderStateShard {
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    public static RenderType.CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, RenderType.CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload);
    }

    static final class CompositeRenderType extends RenderType {
        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> { }, () -> { });
        }
    }

    public static final class CompositeState {
        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {
            public CompositeStateBuilder setShaderState(ShaderStateShard shaderState) {
                return this;
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard transparencyState) {
                return this;
            }

            public CompositeStateBuilder setDepthTestState(DepthTestStateShard depthTestState) {
                return this;
            }

            public CompositeStateBuilder setCullState(CullStateShard cullState) {
                return this;
            }

            public CompositeStateBuilder setLayeringState(LayeringStateShard layerState) {
                return this;
            }

            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard writeMaskState) {
                return this;
            }

            public CompositeStateBuilder setLineState(LineStateShard lineState) {
                return this;
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState();
            }
        }
    }
}
