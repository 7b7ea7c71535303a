// Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level.ServerPlayer): written from the mod's call sites.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import java.util.List;
import java.util.OptionalInt;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import standin.ClientBridge;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final List<Component> received = new CopyOnWriteArrayList<>();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 0, 0), 0.0F, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public void sendSystemMessage(Component component) {
        sendSystemMessage(component, false);
    }

    public void sendSystemMessage(Component component, boolean overlay) {
        // Records and prints the message instead of sending a chat packet, so the overlay flag has
        // no effect.
        received.add(component);
        System.out.println("[to " + getGameProfile().getName() + "] " + component.getString());
    }

    @Override
    public void displayClientMessage(Component chatComponent, boolean actionBar) {
        sendSystemMessage(chatComponent, actionBar);
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    @Override
    public boolean shouldInformAdmins() {
        return true;
    }

    @Override
    protected int getPermissionLevel() {
        // Every op gets the server's operator level here; Minecraft uses the level stored for that
        // op.
        return server.getPlayerList().isOp(getGameProfile()) ? server.getOperatorUserPermissionLevel() : 0;
    }

    @Override
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, serverLevel(), getPermissionLevel(), getName().getString(),
                getDisplayName(), server, this);
    }

    private int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider menu) {
        return openMenu(menu, (RegistryFriendlyByteBuf) null, false);
    }

    @Override
    public OptionalInt openMenu(MenuProvider menuProvider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        RegistryFriendlyByteBuf extra = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        extraDataWriter.accept(extra);
        return openMenu(menuProvider, extra, true);
    }

    private OptionalInt openMenu(@Nullable MenuProvider provider, @Nullable RegistryFriendlyByteBuf extra, boolean withExtra) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        int id = nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(id, getInventory(), this);
        // A null menu returns empty without the message Minecraft shows a spectator who can't open
        // a container.
        if (menu == null) {
            return OptionalInt.empty();
        }
        // No PlayerContainerEvent.Open is posted here, unlike NeoForge's openMenu.
        containerMenu = menu;
        if (ClientBridge.connected(this)) {
            ClientBridge.openMenu(this, menu.getType(), id, provider.getDisplayName(), withExtra ? extra : null);
        }
        return OptionalInt.of(id);
    }

    @Override
    public void closeContainer() {
        doCloseContainer();
        if (ClientBridge.connected(this)) {
            ClientBridge.closeMenu(this);
        }
    }

    @Override
    public void doCloseContainer() {
        // No PlayerContainerEvent.Close is posted and the inventory menu takes no state from the
        // closed menu, unlike NeoForge's doCloseContainer.
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    public void tick() {
        // Only the open menu is ticked here; Minecraft's player tick also runs its entity updates.
        if (!containerMenu.stillValid(this)) {
            closeContainer();
        }
        containerMenu.broadcastChanges();
        if (ClientBridge.connected(this)) {
            ClientBridge.syncMenu(this, containerMenu);
        }
    }
}
