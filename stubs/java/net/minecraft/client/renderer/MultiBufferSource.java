// Stand-in for Minecraft's MultiBufferSource (net.minecraft.client.renderer.MultiBufferSource): buffers count vertices; texts and items drawn into a BufferSource are kept.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, VertexConsumer.Counting> buffers = new HashMap<>();
        /** Stand-in: the texts (String) and items (ItemStack) drawn into this source, in order. */
        public final List<Object> drawn = new ArrayList<>();

        public VertexConsumer getBuffer(RenderType renderType) {
            return buffers.computeIfAbsent(renderType, type -> new VertexConsumer.Counting());
        }

        /**
         * Draws nothing here, where Minecraft's endBatch draws and clears the batched buffers.
         */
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
