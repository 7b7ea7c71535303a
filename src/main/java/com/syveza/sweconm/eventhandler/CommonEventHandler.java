/*
 * Game-bus event handlers for the economy mod, found through the EventBusSubscriber annotation.
 * They build the sweconm command tree, handle gift bag clicks, shield explosion-immune dropped
 * items, and flush market sync on every server tick. They also start and stop the economy logger
 * with the server, and use the Bank's player accounts on login, logout and player kills.
 * registerItemCapabilities has no SubscribeEvent, so it runs only if it is added to the mod bus
 * separately.
 */
package com.syveza.sweconm.eventhandler;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.capabilities.balanceholder.BalanceHolderItemWrapper;
import com.syveza.sweconm.capabilities.giftbag.Giftbag;
import com.syveza.sweconm.capabilities.giftbag.IGiftbag;
import com.syveza.sweconm.commands.AdminCommands;
import com.syveza.sweconm.commands.BalanceCommand;
import com.syveza.sweconm.commands.GiftbagCommand;
import com.syveza.sweconm.commands.MarketCommands;
import com.syveza.sweconm.config.ModConfigs;
import com.syveza.sweconm.data.AdminLevelData;
import com.syveza.sweconm.data.IEconomy;
import com.syveza.sweconm.data.MarketLevelData;
import com.syveza.sweconm.economy.Bank;
import com.syveza.sweconm.economy.accounts.PlayerAccount;
import com.syveza.sweconm.item.DepositBagItem;
import com.syveza.sweconm.logging.EconomyLogger;
import com.syveza.sweconm.menu.GiftBagMenu;
import com.syveza.sweconm.registry.BlockEntitySetup;
import com.syveza.sweconm.registry.CapabilitySetup;
import com.syveza.sweconm.registry.ItemSetup;
import com.syveza.sweconm.utils.IExplosionImmune;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.File;
import java.util.Map;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "sweconm")
public class CommonEventHandler {

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // All four command groups attach under one sweconm literal; the dispatcher is given the
        // root last, after every child has been added.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("sweconm");
        CommandBuildContext buildContext = event.getBuildContext();
        GiftbagCommand.register(root, buildContext);
        BalanceCommand.register(root, buildContext);
        AdminCommands.register(root, buildContext);
        MarketCommands.register(root, buildContext);
        event.getDispatcher().register(root);
    }

    // A mod-bus event, so SWEconM adds it to the mod bus; this class is on the game bus.
    public static void registerItemCapabilities(RegisterCapabilitiesEvent event) {
        // Deposit Bags
        event.registerItem(CapabilitySetup.ITEM_BALANCE_HOLDER,
                (stack, ctx) -> new BalanceHolderItemWrapper(stack, DepositBagItem.MAX_BALANCE),
                ItemSetup.DEPOSIT_BAG);

        // Giftbags
        Item[] whitelistedGiftbags = BuiltInRegistries.ITEM.entrySet().stream().filter(e ->
                ModConfigs.whitelistedGiftBags.get().contains(e.getKey().location().toString())).map(Map.Entry::getValue).toList().toArray(new Item[0]);
        // Only items whose full registry id text appears in the configured whitelist get the gift
        // bag capability; with none listed, that registration is skipped.
        if (whitelistedGiftbags.length > 0) {
            event.registerItem(CapabilitySetup.ITEM_GIFTBAG,
                    (stack, ctx) -> new Giftbag(stack),
                    whitelistedGiftbags);
        }
    }

    @SubscribeEvent
    public static void allowSneakMarketInteraction(PlayerInteractEvent.RightClickBlock event) {
        // The Optional is empty unless a market block entity stands at the clicked position.
        event.getLevel().getBlockEntity(event.getPos(), BlockEntitySetup.MARKET_BLOCK.get()).ifPresent(marketBlock -> {
            if (marketBlock.isValidMarket()) {
                // When the held stack matches the market's price item, components included, TRUE
                // makes the block's use run even while the player sneaks.
                if (ItemStack.isSameItemSameComponents(marketBlock.getMarket().price(), event.getItemStack())) {
                    event.setUseBlock(TriState.TRUE);
                }
            }
        });
    }

    @SubscribeEvent
    public static void initializeLogger(ServerStartedEvent event) {
        // The log folder sits under the server manager's data directory and is set once the server
        // has started.
        EconomyLogger.setLogDirectory(new File(ModRef.SERVER_MANAGER.getDataDirectory(), "logs"));
    }

    @SubscribeEvent
    public static void closeLogger(ServerStoppedEvent event){
        // Closed when the server stops, matching the setup done on start.
        EconomyLogger.close();
    }

    @SubscribeEvent
    public static void openGiftBag(PlayerInteractEvent.RightClickItem event) {
        // Items without the gift bag capability, or gift bags that are not gifts, fall through to
        // normal handling.
        IGiftbag giftbag = event.getItemStack().getCapability(CapabilitySetup.ITEM_GIFTBAG);
        if (giftbag == null) return;

        if (!giftbag.isGift()) return;

        // A sealed gift runs partyTime and is cancelled without opening a menu.
        if (giftbag.isSealed()) {
            giftbag.partyTime(event.getEntity());
            event.setCanceled(true);
            return;
        }

        // The menu opens only on the server; the hand's ordinal goes into the buffer so the other
        // side knows which hand holds the bag.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new SimpleMenuProvider((id, inv, player) -> new GiftBagMenu(id, inv, event.getHand()), event.getItemStack().getHoverName()),
                    buf -> buf.writeVarInt(event.getHand().ordinal())
            );
        }

        // Cancelled on both sides so the item's own use does not run as well.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void openGiftBag(PlayerInteractEvent.RightClickBlock event) {
        IGiftbag giftbag = event.getItemStack().getCapability(CapabilitySetup.ITEM_GIFTBAG);
        if (giftbag == null) return;

        if (!giftbag.isGift()) return;

        // Holding a gift cancels block clicks, so the gift item never acts on a block.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void openGiftBag(PlayerInteractEvent.EntityInteract event) {
        IGiftbag giftbag = event.getItemStack().getCapability(CapabilitySetup.ITEM_GIFTBAG);
        if (giftbag == null) return;

        if (!giftbag.isGift()) return;

        // Holding a gift cancels entity clicks in the same way.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void disableThymExplosionDestruction(ExplosionEvent.Detonate event) {
        // Only dropped item entities whose item implements IExplosionImmune leave the affected
        // list, so the explosion skips them; all other entities are still hit.
        event.getAffectedEntities().removeIf(entity -> entity instanceof ItemEntity itemEntity && itemEntity.getItem().getItem() instanceof IExplosionImmune);
    }


    // MARKET SYNC
    @SubscribeEvent
    public static void flushMarketSync(ServerTickEvent.Post event) {
        // Runs after every server tick, always against the overworld's market data.
        MarketLevelData.get(event.getServer().overworld()).flushSync();
    }

    @SubscribeEvent
    public static void onPlayerLogIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Login events are handled here as server-side, so the entity is cast to ServerPlayer.
        ServerPlayer player = (ServerPlayer) event.getEntity();
        // The player gets a full market sync first, then the bank sync for their own account.
        MarketLevelData.get(player.level()).sendFullSync(player);

        Bank bank = IEconomy.get(player.level()).getBank();
        PlayerAccount account = bank.getPlayerAccount(player.getUUID());
        bank.syncBank(player.getUUID());

        account.printOfflineTransfers();
        // On first login the starting balance is claimed and the method returns, so that login
        // skips the daily claim and removeOfflineExchange.
        if (!account.hasClaimedStartingBalance()) {
            account.claimStartingBalance();
            return;
        }

        if (account.canClaim()) {
            account.claimDaily(true);
        }

        // Remove the player's pending offline exchange
        bank.removeOfflineExchange(player.getUUID());
    }

    @SubscribeEvent
    public static void onPlayerLogOut(PlayerEvent.PlayerLoggedOutEvent event) {
        ServerPlayer player = (ServerPlayer) event.getEntity();
        Bank bank = IEconomy.get(player.level()).getBank();
        PlayerAccount account = bank.getPlayerAccount(player.getUUID());
        // The account's inventory balance is calculated at logout, then any state-deputy role held
        // by the player is removed.
        account.calculateInventoryBalance();

        AdminLevelData.get(player.level()).removeStateDeputy(player.getUUID());
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Runs only on the server side, so balances never change on the client.
        if (event.getEntity().level().isClientSide()) return;

        if (event.getEntity() instanceof Player target) {

            if (event.getSource().getEntity() instanceof Player killer) {

                // nextInt with bound max+1 gives 0 to max inclusive; for example, a configured 10
                // yields 0 to 10, and 0 ends the handler with nothing taken and no messages.
                int stealPercentage = target.level().random.nextInt(0, ModConfigs.stealPercentage.get() + 1);
                if (stealPercentage == 0) return;

                Bank bank = IEconomy.get(target.level()).getBank();
                PlayerAccount killerAccount = bank.getPlayerAccount(killer.getUUID());
                PlayerAccount targetAccount = bank.getPlayerAccount(target.getUUID());

                // A target below the configured minimum loses nothing, and both players are told
                // why.
                if (targetAccount.getBalance() < ModConfigs.minimumThymsToSteal.get()) {
                    killer.sendSystemMessage(Component.translatable("economy.sweconm.steal.poor.killer", target.getDisplayName()));
                    target.sendSystemMessage(Component.translatable("economy.sweconm.steal.poor.target", killer.getDisplayName()));
                    return;
                }

                // The percentage is applied and then truncated; for example, 1234 at 5% is 61.7,
                // so 61 is taken.
                long toSteal = (long) (targetAccount.getBalance() * (stealPercentage / 100D));

                // The same amount leaves the target and goes to the killer, so the total balance
                // is unchanged.
                targetAccount.withdraw(toSteal, false);
                killerAccount.deposit(toSteal, false);

                target.sendSystemMessage(Component.translatable("economy.sweconm.steal.target", killer.getDisplayName(), toSteal));
                killer.sendSystemMessage(Component.translatable("economy.sweconm.steal.killer", target.getDisplayName(), toSteal));
            }
        }
    }
}
