package com.syveza.sweconm.datagen;

import com.syveza.sweconm.item.WalletItem;
import com.syveza.sweconm.registry.BlockSetup;
import com.syveza.sweconm.registry.ItemSetup;
import com.syveza.sweconm.utils.StringUtils;

import java.util.Map;

import net.minecraft.data.PackOutput;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.data.LanguageProvider;
import net.neoforged.neoforge.registries.DeferredItem;

public class EnUsLangGen extends LanguageProvider {

    public EnUsLangGen(PackOutput pOutput) {
        // The "sweconm" namespace given here must match the mod id used in keys such as
        // itemGroup.sweconm.main and container.sweconm.market_block.
        super(pOutput, "sweconm", "en_us");
    }

    @Override
    protected void addTranslations() {
        // LanguageProvider rejects a key added twice, so a key must appear only once across this
        // method and both helpers.
        this.items();
        this.blocks();

        // The one marker takes an item's worth; the deposit bag lines below follow the same
        // single-amount pattern.
        this.add("monetary_item.worth", "Worth \u0372%s");
        this.add("item.deposit_bag.max", "Holds maximum \u0372%s");
        this.add("item.deposit_bag.current", "Currently holds \u0372%s");
        this.add("itemGroup.sweconm.main", "Star Worm Economy Mod");
        this.add("screen.wallet.title", "Wallet");
        this.add("screen.giftbag.title", "Gift Bag");
        this.add("screen.giftbag.seal", "Seal gift bag");
        this.add("screen.vault.title.client", "Vault");
        // This title is nothing but its argument, so all of its text comes from the caller; the
        // client variant above is a fixed word.
        this.add("screen.vault.title", "%s");
        this.add("screen.balance.deposit", "Deposit \u0372%s");
        this.add("screen.balance.withdraw", "Withdraw \u0372%s");
        this.add("screen.balance.deposit_all", "Deposit All");
        this.add("screen.balance.withdraw_all", "Withdraw All");
        this.add("screen.market_block.price", "Price");
        this.add("screen.market_block.selling", "Selling");
        // Shared by the balance screen, where the marker receives the current balance shown next
        // to the deposit and withdraw buttons.
        this.add("screen.balance", "Balance: \u0372%s");
        this.add("container.sweconm.market_block", "Market Block");
        this.add("giftbag.no_item", "Please hold an item to convert into a giftbag.");
        this.add("giftbag.invalid_item", "This item cannot be used as a giftbag");
        this.add("giftbag.too_many_items", "Cannot convert multiple items at once. Please hold only 1 item in a stack.");
        this.add("giftbag.already_giftbag", "This item is already a giftbag.");
        this.add("giftbag.cannot_convert", "This item can no longer be used as a giftbag.");
        this.add("giftbag.success", "Successfully turned %s into a giftbag.");
        // Only this help line spells out the command syntax; the other giftbag keys report why a
        // conversion was refused or that it succeeded.
        this.add("giftbag.help", "Usage: /giftbag <name>");
        this.add("vault.tooltip.empty", "Empty");
        this.add("vault.tooltip.filled", "In-Use");
        this.add("vault.name.other", "%s's Vault");

        this.add("command.balance", "Your wallet balance is \u0372%s!");
        // Arguments arrive in order: the player name, the wallet amount, then the inventory
        // amount.
        this.add("command.balance.check", "%s's wallet balance is \u0372%s and their inventory balance is \u0372%s!");
        this.add("command.balance.invalid_name", "%s not found.");

        // The first marker is the required amount and the second is what was found; the
        // insufficient_space line uses the same order.
        this.add("command.transfer.insufficient_balance", "Not enough balance. Required \u0372%s was \u0372%s.");
        this.add("command.transfer.insufficient_space", "Not enough space in the account. Required \u0372%s was \u0372%s.");
        // Used for a transfer to several players: the total amount comes first, then the player
        // count.
        this.add("command.transfer.given.many", "Given total \u0372%s to %s players.");
        this.add("command.transfer.given", "Given \u0372%s to %s.");
        this.add("command.transfer.received", "Received \u0372%s from %s.");
        this.add("command.transfer.memo", "Memo: \"%s\"");
        this.add("command.transfer.no_targets", "No targets found.");
        this.add("command.transfer.no_funds", "No funds were transferred.");
        // Shown when a transfer names more than one giver and more than one taker at the same
        // time.
        this.add("command.transfer.too_many_targets", "Amount of givers and takers cannot BOTH be above 1.");
        this.add("command.transfer.admin.out", "Admin transferred \u0372%s out of your account.");
        this.add("command.transfer.admin.in", "Admin transferred \u0372%s into your account.");
        this.add("command.transfer.admin.insufficient_balance", "Transfer was unsuccessful as \u0372%s has insufficient funds.");
        this.add("command.transfer.admin.success", "Successfully transferred \u0372%s from %s to %s.");
        // The one-to-many and many-to-one variants put an account count in place of the name on
        // the side with several accounts.
        this.add("command.transfer.admin.one_to_many.success", "Successfully transferred \u0372%s from %s to %s accounts.");
        this.add("command.transfer.admin.many_to_one.success", "Successfully transferred \u0372%s from %s accounts to %s.");

        this.add("command.vault.not_player", "Cannot display screen. You are not a player.");
        this.add("command.vault.invalid_vault", "Vault with this id does not exist.");
        // This word is inserted into commands.vault.remove.prompt as its %s, and the tooltip key
        // goes with it; the prompt uses the "commands." prefix, unlike the "command." keys above.
        this.add("command.vault.remove.click_here", "here");
        this.add("command.vault.remove.tooltip", "Remove the vault inventory.");
        this.add("commands.vault.remove.prompt", "You are about to remove a vault inventory FOREVER! If you are sure about this, click %s.");
        this.add("commands.vault.remove.success", "Successfully removed vault from %s.");
        this.add("commands.vault.remove.invalid_vault_id", "Vault with this id does not exist.");

        // Each bank key takes a single amount marker and no player name.
        this.add("bank.starting_balance", "Welcome! Please enjoy the server with your \u0372%s starter balance!");

        this.add("bank.daily_income", "You have been awarded \u0372%s for being online today!");
        this.add("bank.daily_income.login", "Welcome back! Enjoy \u0372%s!");

        this.add("account.unknown_user", "Unknown User");
        this.add("account.state.name", "State");
        this.add("account.global.name", "Server");

        // The transfer count comes first and the resulting balance second.
        this.add("account.offline_transfers", "There were %s transfers made while you were offline. Your current balance is \u0372%s");
        this.add("account.balance", "You have \u0372%s");

        // The steal keys come in pairs, one for the victim and one for the killer; the looting
        // pair takes a name and then an amount, and the poor pair takes only a name.
        this.add("steal.target", "%s has killed you and looted \u0372%s from your account.");
        this.add("steal.killer", "You have killed %s and looted \u0372%s from their account.");
        this.add("steal.poor.killer", "You have killed %s, but you couldn't find anything to loot.");
        this.add("steal.poor.target", "%s has killed you, but they couldn't find anything to loot.");

        // The argument.account keys hold the error messages for an account argument; only the
        // first two take a %s, which receives the account or player text.
        this.add("argument.account.invalid_account", "Unknown account %s.");
        this.add("argument.account.not_player", "%s is not a player account.");
        this.add("argument.account.only_server", "Only server accounts are allowed for this argument.");
        this.add("argument.account.only_players", "Cannot target non-players.");
        this.add("argument.account.not_enough", "@ selector can only use server type or multiple players.");
    }

    private void items() {
        this.addItem(ItemSetup.COPPER_THYM, "Copper Thym");
        this.addItem(ItemSetup.IRON_THYM, "Iron Thym");
        this.addItem(ItemSetup.EMERALD_THYM, "Emerald Thym");
        this.addItem(ItemSetup.GOLD_THYM, "Gold Thym");
        this.addItem(ItemSetup.DIAMOND_THYM, "Diamond Thym");
        this.addItem(ItemSetup.NETHERITE_THYM, "Netherite Thym");
        this.addItem(ItemSetup.AMETHYST_THYM, "Amethyst Thym");
        this.addItem(ItemSetup.BLACK_WALLET, "Black Wallet");
        this.addItem(ItemSetup.BROWN_WALLET, "Brown Wallet");
        for (Map.Entry<DyeColor, DeferredItem<WalletItem>> entry : ItemSetup.WRISTLETS.entrySet()) {
            // Underscores in the string from m_41065_ become spaces before
            // StringUtils.capitalizeAllWords runs, so a multi-word value like light_blue reaches
            // it as "light blue".
            String color = StringUtils.capitalizeAllWords(entry.getKey().m_41065_().replace("_", " "));
            this.addItem(entry.getValue(), color + " Wristlet");
        }
        this.addItem(ItemSetup.DEPOSIT_BAG, "Deposit Bag");
        for (Map.Entry<DyeColor, DeferredItem<Item>> entry : ItemSetup.TOKENS.entrySet()) {
            // Same naming as the wristlet loop, with " Token" appended, giving one entry per key
            // in the TOKENS map.
            String color = StringUtils.capitalizeAllWords(entry.getKey().m_41065_().replace("_", " "));
            this.addItem(entry.getValue(), color + " Token");
        }
        this.addItem(ItemSetup.REFINED_LEATHER, "Refined Leather");
    }

    private void blocks() {
        // The block names are written out by hand, so a newly registered market block needs its
        // own line here.
        this.addBlock(BlockSetup.VAULT_PLAYER, "Player Vault");
        this.addBlock(BlockSetup.OAK_MARKET_BLOCK, "Oak Market Block");
        this.addBlock(BlockSetup.SPRUCE_MARKET_BLOCK, "Spruce Market Block");
        this.addBlock(BlockSetup.BIRCH_MARKET_BLOCK, "Birch Market Block");
        this.addBlock(BlockSetup.JUNGLE_MARKET_BLOCK, "Jungle Market Block");
        this.addBlock(BlockSetup.ACACIA_MARKET_BLOCK, "Acacia Market Block");
        this.addBlock(BlockSetup.DARK_OAK_MARKET_BLOCK, "Dark Oak Market Block");
        this.addBlock(BlockSetup.MANGROVE_MARKET_BLOCK, "Mangrove Market Block");
        this.addBlock(BlockSetup.WARPED_MARKET_BLOCK, "Warped Market Block");
        this.addBlock(BlockSetup.CRIMSON_MARKET_BLOCK, "Crimson Market Block");
        this.addBlock(BlockSetup.CHERRY_MARKET_BLOCK, "Cherry Market Block");
        this.addBlock(BlockSetup.BAMBOO_MARKET_BLOCK, "Bamboo Market Block");
        this.addBlock(BlockSetup.CLIPBOARD, "Clipboard");
    }
}
