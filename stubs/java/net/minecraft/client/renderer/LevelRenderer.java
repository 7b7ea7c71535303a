// Stand-in for Minecraft's LevelRenderer (net.minecraft.client.renderer.LevelRenderer): the line-box helper only.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, AABB box, float red, float green, float blue, float alpha) {
        float[] x = {(float) box.minX, (float) box.maxX};
        float[] y = {(float) box.minY, (float) box.maxY};
        float[] z = {(float) box.minZ, (float) box.maxZ};
        // The 12 edges: for each axis, the 4 lines along it.
        for (int axis = 0; axis < 3; axis++) {
            for (int a = 0; a < 2; a++) {
                for (int b = 0; b < 2; b++) {
                    for (int end = 0; end < 2; end++) {
                        float px = axis == 0 ? x[end] : x[a];
                        float py = axis == 1 ? y[end] : axis == 0 ? y[a] : y[b];
                        float pz = axis == 2 ? z[end] : z[b];
                        consumer.addVertex(poseStack.last(), px, py, pz).setColor(red, green, blue, alpha)
                                .setNormal(poseStack.last(), axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0);
                    }
                }
            }
        }
    }
}
