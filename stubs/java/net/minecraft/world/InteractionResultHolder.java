// Stand-in for Minecraft's InteractionResultHolder (net.minecraft.world.InteractionResultHolder): written from the mod's call sites.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }

    public InteractionResult getResult() {
        return result;
    }

    public T getObject() {
        return object;
    }

    public static <T> InteractionResultHolder<T> success(T type) {
        return new InteractionResultHolder<>(InteractionResult.SUCCESS, type);
    }

    public static <T> InteractionResultHolder<T> pass(T type) {
        return new InteractionResultHolder<>(InteractionResult.PASS, type);
    }

}
