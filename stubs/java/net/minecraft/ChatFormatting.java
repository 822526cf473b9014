// Stand-in for Minecraft's ChatFormatting: the text colours the mod names.
package net.minecraft;

public enum ChatFormatting {
    DARK_PURPLE('5');

    public final char code;

    ChatFormatting(char code) {
        this.code = code;
    }
}
