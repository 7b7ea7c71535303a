// Stand-in host helper (no real counterpart): joins the headless client (Minecraft.getInstance()) to one server player, in place of the network between them.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.ItemDecoratorHandler;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Server to client: openMenu/syncMenu/closeMenu (from ServerPlayer), connected/clientPlayer (payload loopback).
 * Client to server: slot clicks, closing a container, commands. Tests: attach/detach, tick, render, renderLevel,
 * setKeyDown; screens are driven through their own API (mouseClicked at a widget's centre, keyPressed, charTyped).
 */
public final class ClientBridge {
    private static ServerPlayer serverPlayer;
    private static final Set<Integer> heldKeys = new HashSet<>();

    private ClientBridge() {
    }

    /** The client's mod-bus registration events: menu screens, block entity renderers, item decorations. */
    public static void fireClientModEvents(IEventBus modBus) {
        MenuScreens.SCREENS.clear();
        ItemDecoratorHandler.DECORATORS.clear();
        modBus.post(new RegisterMenuScreensEvent(MenuScreens.SCREENS));
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterItemDecorationsEvent(ItemDecoratorHandler.DECORATORS));
    }

    /** Attaches the client to the player: a LocalPlayer with the same profile (UUID, name), a ClientLevel of its dimension, its inventory copied. */
    public static LocalPlayer attach(ServerPlayer player) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        serverPlayer = player;
        heldKeys.clear();
        minecraft.level = new ClientLevel(player.level().dimension(), player.level().registryAccess());
        minecraft.gameMode = new MultiPlayerGameMode();
        minecraft.player = new LocalPlayer(minecraft.level, player.getGameProfile());
        minecraft.player.setPos(player.getX(), player.getY(), player.getZ());
        syncInventory();
        return minecraft.player;
    }

    public static void detach() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        minecraft.player = null;
        minecraft.level = null;
        minecraft.gameMode = null;
        serverPlayer = null;
    }

    public static boolean connected(ServerPlayer player) {
        return player != null && player == serverPlayer;
    }

    public static Player clientPlayer() {
        return Minecraft.getInstance().player;
    }

    public static ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** The server opened a menu: the client builds its own from the MenuType factory and the extra data, and opens the registered screen. */
    public static void openMenu(ServerPlayer player, MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf extra) {
        if (connected(player)) {
            syncInventory();
            open(type, containerId, title, extra);
            if (player.containerMenu.containerId == containerId) {
                syncMenu(player, player.containerMenu);
            }
        }
    }

    private static <T extends AbstractContainerMenu> void open(MenuType<T> type, int containerId, Component title, RegistryFriendlyByteBuf extra) {
        Optional<MenuScreens.ScreenConstructor<T, ?>> factory = MenuScreens.getScreenFactory(type);
        if (factory.isEmpty()) {
            System.out.println("[client] no screen registered for menu type " + type);
            return;
        }
        LocalPlayer local = Minecraft.getInstance().player;
        Inventory inventory = local.getInventory();
        T menu = extra == null ? type.create(containerId, inventory) : type.create(containerId, inventory, extra);
        Screen screen = factory.get().create(menu, inventory, title);
        local.containerMenu = menu;
        Minecraft.getInstance().setScreen(screen);
    }

    /** Copies the server menu's slots and carried stack to the client menu with the same id (and the whole inventory). */
    public static void syncMenu(ServerPlayer player, AbstractContainerMenu serverMenu) {
        if (!connected(player)) {
            return;
        }
        syncInventory();
        LocalPlayer local = Minecraft.getInstance().player;
        AbstractContainerMenu clientMenu = serverMenu.containerId == 0 ? local.inventoryMenu : local.containerMenu;
        if (clientMenu.containerId == serverMenu.containerId) {
            clientMenu.initializeContents(serverMenu.getStateId(), serverMenu.getItems().stream().map(ItemStack::copy).toList(), serverMenu.getCarried().copy());
        }
    }

    public static void closeMenu(ServerPlayer player) {
        if (connected(player)) {
            Minecraft.getInstance().player.clientSideCloseContainer();
            syncInventory();
        }
    }

    private static void syncInventory() {
        Inventory from = serverPlayer.getInventory();
        Inventory to = Minecraft.getInstance().player.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) {
            to.setItem(i, from.getItem(i).copy());
        }
        to.selected = from.selected;
    }

    /** A click in a container screen: the server menu's clicked(...) runs, then the client menu is synced. */
    public static void clickFromClient(int containerId, int slotId, int button, ClickType clickType) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu.containerId == containerId && menu.stillValid(serverPlayer) && menu.isValidSlotIndex(slotId)) {
            menu.clicked(slotId, button, clickType, serverPlayer);
            syncMenu(serverPlayer, serverPlayer.containerMenu);
        }
    }

    public static void closeFromClient(int containerId) {
        if (containerId != 0 && serverPlayer.containerMenu.containerId == containerId) {
            serverPlayer.doCloseContainer();
        }
    }

    public static void commandFromClient(String command) {
        System.out.println("[client " + serverPlayer.getGameProfile().getName() + " runs] /" + command);
        serverPlayer.getServer().getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack(), command);
    }

    /** One client tick: what the server last sent arrives (open menu and inventory synced), then the client ticks. */
    public static void tick() {
        if (serverPlayer != null) {
            syncMenu(serverPlayer, serverPlayer.containerMenu);
        }
        Minecraft.getInstance().tick();
    }

    /** Renders the open screen with the mouse at (mouseX, mouseY); the result holds what was drawn. */
    public static GuiGraphics render(int mouseX, int mouseY) {
        Minecraft minecraft = Minecraft.getInstance();
        GuiGraphics graphics = new GuiGraphics(minecraft, new MultiBufferSource.BufferSource());
        if (minecraft.screen != null) {
            minecraft.screen.render(graphics, mouseX, mouseY, 0.0F);
        }
        return graphics;
    }

    /** Renders a level frame (RenderLevelStageEvent, camera at the player's eyes); returns the buffers drawn into. */
    public static MultiBufferSource.BufferSource renderLevel() {
        Minecraft minecraft = Minecraft.getInstance();
        Camera camera = new Camera(new Vec3(minecraft.player.getX(), minecraft.player.getEyeY(), minecraft.player.getZ()));
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(), camera));
        return minecraft.renderBuffers().bufferSource();
    }

    /** Holds or releases a key (GLFW code), e.g. 340 (left shift) for Screen.hasShiftDown(). */
    public static void setKeyDown(int key, boolean down) {
        if (down) {
            heldKeys.add(key);
        } else {
            heldKeys.remove(key);
        }
    }

    public static boolean isKeyDown(int key) {
        return heldKeys.contains(key);
    }
}
