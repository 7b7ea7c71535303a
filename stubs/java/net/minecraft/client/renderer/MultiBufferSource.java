// Stand-in for Minecraft's MultiBufferSource (net.minecraft.client.renderer.MultiBufferSource): buffers only count vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.HashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, VertexConsumer.Counting> buffers = new HashMap<>();

        public VertexConsumer getBuffer(RenderType renderType) {
            return buffers.computeIfAbsent(renderType, type -> new VertexConsumer.Counting());
        }

        public void endBatch() {
        }

        public void endBatch(RenderType renderType) {
        }

        /** Stand-in: vertices given to the buffer of a render type so far. */
        public int vertexCount(RenderType renderType) {
            VertexConsumer.Counting buffer = buffers.get(renderType);
            return buffer == null ? 0 : buffer.vertices;
        }
    }
}
