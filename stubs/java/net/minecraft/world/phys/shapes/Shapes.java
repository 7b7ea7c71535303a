// Stand-in for Minecraft's Shapes (net.minecraft.world.phys.shapes.Shapes): written from the mod's call sites.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = of(List.of());
    private static final VoxelShape BLOCK = of(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    static VoxelShape of(List<AABB> boxes) {
        return new VoxelShape(boxes) {
        };
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x1 > x2 || y1 > y2 || z1 > z2) {
            throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        }
        // Unlike Minecraft, which returns block() for a full unit cube and fits boxes to a voxel
        // grid, this keeps every nonempty box as one new single-AABB shape.
        return x2 - x1 < 1.0E-7 || y2 - y1 < 1.0E-7 || z2 - z1 < 1.0E-7 ? EMPTY : of(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    // Union; the boxes of both shapes are kept as they are.
    public static VoxelShape or(VoxelShape first, VoxelShape second) {
        List<AABB> all = new ArrayList<>(first.toAabbs());
        all.addAll(second.toAabbs());
        return of(all);
    }
}
