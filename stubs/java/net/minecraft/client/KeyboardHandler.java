// Stand-in for Minecraft's KeyboardHandler (net.minecraft.client.KeyboardHandler): the clipboard, kept in memory.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String string) {
        this.clipboard = string;
    }
}
