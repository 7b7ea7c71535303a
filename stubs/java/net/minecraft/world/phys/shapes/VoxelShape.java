// Stand-in for Minecraft's VoxelShape (net.minecraft.world.phys.shapes.VoxelShape): written from the mod's call sites.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

// A block-local shape kept as its list of boxes (block units); made by Shapes.
public abstract class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /**
     * Boxes come back as given; Minecraft rebuilds them from the shape's voxel grid.
     */
    public List<AABB> toAabbs() {
        return boxes;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public AABB bounds() {
        if (isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        return boxes.stream().reduce(AABB::minmax).get();
    }

    public VoxelShape move(double dx, double dy, double dz) {
        List<AABB> moved = new ArrayList<>();
        for (AABB b : boxes) {
            moved.add(b.move(dx, dy, dz));
        }
        return Shapes.of(moved);
    }

    // The nearest hit of the segment (world coordinates) on this shape placed at pos, or null.
    @Nullable
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 delta = to.subtract(from);
        if (isEmpty() || delta.lengthSqr() < 1.0E-7) {
            return null;
        }
        Vec3 probe = from.add(delta.scale(0.001));
        for (AABB b : boxes) {
            if (b.move(pos.getX(), pos.getY(), pos.getZ()).contains(probe)) {
                return new BlockHitResult(probe, Direction.getNearest(delta.x, delta.y, delta.z).getOpposite(), pos, true);
            }
        }
        return AABB.clip(boxes, from, to, pos);
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
