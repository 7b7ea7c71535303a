/*
 * Registers a vault subcommand under the given root that opens or deletes one stored vault of a
 * player account, and tab-completes that player's vault UUIDs. The tree resolves the player
 * account and vault UUID arguments, then routes to viewVault or removeVault. Removal takes two
 * steps: the bare remove branch only prints a clickable prompt, and that prompt's command adds the
 * final true literal. Both handlers read the player's vault data from SWEconMSavedData for the
 * source's level and write an entry to TransactionLogger.
 */
package com.syveza.sweconm.commands;

import com.syveza.sweconm.commands.arguments.AccountArgument;
import com.syveza.sweconm.container.VaultMenu;
import com.syveza.sweconm.data.SWEconMSavedData;
import com.syveza.sweconm.economy.vaults.PlayerVaultData;
import com.syveza.sweconm.economy.vaults.VaultInventory;
import com.syveza.sweconm.logging.TransactionLogger;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.NotNull;

public class VaultCommand {
    /**
     * The bare vault argument and its view literal run viewVault with the same arguments, so the
     * two forms behave identically. Remove without the trailing true literal only prompts. Each
     * executor reads the player account from the context again when it runs.
     */
    public static void register(LiteralArgumentBuilder<CommandSourceStack> root) {
        root.then(Commands.m_82127_("vault")
                .requires((source) -> source.m_6761_(4))
                .then(Commands.m_82129_("player", AccountArgument.playerAccount())
                        .then(Commands.m_82129_("vault", UuidArgument.m_113850_())
                                .suggests(((ctx, builder) -> suggestVaultIds(AccountArgument.getPlayerAccount(ctx, "player").getUUID(), ctx, builder)))
                                .executes(ctx -> viewVault(ctx.getSource(), AccountArgument.getPlayerAccount(ctx, "player").getUUID(), UuidArgument.m_113853_(ctx, "vault")))
                                .then(Commands.m_82127_("view")
                                        .executes(ctx -> viewVault(ctx.getSource(), AccountArgument.getPlayerAccount(ctx, "player").getUUID(), UuidArgument.m_113853_(ctx, "vault")))
                                )
                                .then(Commands.m_82127_("remove")
                                        .executes(ctx -> removeVault(ctx.getSource(), AccountArgument.getPlayerAccount(ctx, "player").getUUID(), UuidArgument.m_113853_(ctx, "vault"), false))
                                        .then(Commands.m_82127_("true")
                                                .executes(ctx -> removeVault(ctx.getSource(), AccountArgument.getPlayerAccount(ctx, "player").getUUID(), UuidArgument.m_113853_(ctx, "vault"), true))
                                        )
                                )
                        )
                )
        );
    }

    /**
     * Looks up the vault first, then requires the source entity to be a Player, because the menu
     * is opened on that player; a non-player source gets not_player and 0. The log entry is
     * written before the null check, so a request for an unknown vault ID is still logged as a
     * view even though it returns 0 with invalid_vault.
     */
    private static int viewVault(CommandSourceStack src, UUID playerId, UUID vaultId) {
        PlayerVaultData vaultData = SWEconMSavedData.get(src.m_81372_()).getBank().vaults().getPlayerVaultData(playerId);
        VaultInventory vault = vaultData.getVault(vaultId);

        if (!(src.m_81373_() instanceof Player)) {
            src.m_81352_(new TranslatableComponent("command.vault.not_player"));
            return 0;
        }

        Player srcPlayer = (Player) src.m_81373_();

        String playerName = SWEconMSavedData.get(src.m_81372_()).getBank().getProfile(playerId).get().getName();

        TransactionLogger.log(String.format("%s viewed vault of %s", src.m_81368_(), playerName));

        if (vault == null) {
            src.m_81352_(new TranslatableComponent("command.vault.invalid_vault"));
            return 0;
        }

        // The menu wraps the live VaultInventory in a fresh VaultContainer, so item moves in the
        // menu change the stored vault itself. The title uses the vault.name.other key with the
        // owner's name.
        srcPlayer.m_5893_(new SimpleMenuProvider((id, inv, player) -> new VaultMenu(id, inv, new VaultContainer(vault)), new TranslatableComponent("vault.name.other", playerName)));
        return 1;
    }

    /**
     * Returns 0 only when the vault ID is not found. If doRemove is true and removeVault reports
     * success, it sends the success message, logs the removal and returns 1. Otherwise, because
     * doRemove is false or removeVault returned false, it falls through to the confirmation
     * prompt, which also returns 1.
     */
    private static int removeVault(CommandSourceStack src, UUID playerId, UUID vaultId, boolean doRemove) {
        PlayerVaultData vaultData = SWEconMSavedData.get(src.m_81372_()).getBank().vaults().getPlayerVaultData(playerId);
        String playerName = SWEconMSavedData.get(src.m_81372_()).getBank().getProfile(playerId).get().getName();

        if (vaultData.getVault(vaultId) == null) {
            src.m_81354_(new TranslatableComponent("commands.vault.remove.invalid_vault_id").m_130940_(ChatFormatting.RED), true);
            return 0;
        }

        if (doRemove && vaultData.removeVault(vaultId)) {
            src.m_81354_(new TranslatableComponent("commands.vault.remove.success", playerName).m_130940_(ChatFormatting.GREEN), true);

            TransactionLogger.log(String.format("%s removed vault of %s", src.m_81368_(), playerName));

            return 1;
        }

        // The click reruns the command with true appended. For example, for player name Builder
        // and vault id V it runs /swecom vault Builder V remove true, which reaches the doRemove
        // branch above.
        Component clickableComponent = ComponentUtils.m_130748_(new TranslatableComponent("command.vault.remove.click_here"))
                .m_130938_((style) -> style
                        .m_131140_(ChatFormatting.GREEN)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, String.format("/swecom vault %s %s remove true", playerName, vaultId)))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, new TranslatableComponent("command.vault.remove.tooltip"))));

        src.m_81354_(new TranslatableComponent("commands.vault.remove.prompt", clickableComponent).m_130940_(ChatFormatting.GOLD), true);

        // Logged as an attempt because nothing has been removed yet; the confirmed removal gets
        // its own log entry.
        TransactionLogger.log(String.format("%s tried to remove vault of %s", src.m_81368_(), playerName));
        return 1;
    }

    /**
     * Offers the keys of the player's vault data, using each UUID's string form both as the
     * suggestion text and as its tooltip message.
     */
    private static CompletableFuture<Suggestions> suggestVaultIds(UUID playerId, CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        CommandSourceStack src = ctx.getSource();

        PlayerVaultData vaultData = SWEconMSavedData.get(src.m_81372_()).getBank().vaults().getPlayerVaultData(playerId);
        return SharedSuggestionProvider.m_165916_(vaultData.vaultKeys(), builder, UUID::toString, (id) -> new LiteralMessage(id.toString()));
    }

    /**
     * Adapts a VaultInventory to the Container interface that VaultMenu expects, passing slot
     * reads, writes, extraction and clearing straight to the wrapped inventory.
     */
    private static class VaultContainer implements Container {
        private VaultInventory inventory;

        public VaultContainer(VaultInventory inventory) {
            this.inventory = inventory;
        }

        @Override
        public int m_6643_() {
            return inventory.getSlots();
        }

        @Override
        public boolean m_7983_() {
            return inventory.isEmpty();
        }

        @Override
        @NotNull
        public ItemStack m_8020_(int pSlot) {
            return inventory.getStackInSlot(pSlot);
        }

        @Override
        @NotNull
        public ItemStack m_7407_(int pSlot, int pAmount) {
            // The m_6596_ call made after a non-empty extraction does nothing in this class.
            ItemStack stack = inventory.extractItem(pSlot, pAmount, false);
            if (!stack.m_41619_()) {
                this.m_6596_();
            }

            return stack;
        }

        @Override
        @NotNull
        public ItemStack m_8016_(int pSlot) {
            // Read the current stack.
            ItemStack stack = inventory.getStackInSlot(pSlot);

            // Replace with empty stack.
            inventory.setStackInSlot(pSlot, ItemStack.f_41583_);

            // Return the stack we just removed.
            return stack;
        }

        @Override
        public void m_6836_(int pSlot, @NotNull ItemStack pStack) {
            // Set contents of slot.
            inventory.setStackInSlot(pSlot, pStack);
        }

        @Override
        public void m_6596_() {
            // Intentionally empty.
        }

        /**
         * Returns true for any player, so VaultMenu's m_6875_, which delegates here, never rejects
         * a player for this container.
         */
        @Override
        public boolean m_6542_(@NotNull Player pPlayer) {
            return true;
        }

        @Override
        public void m_6211_() {
            inventory.clear();
        }
    }
}
