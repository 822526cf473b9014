// Stand-in for Minecraft's ItemStack: what a player holds (the console's player never runs out).
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean is(TagKey<Item> tag) {
        return item.tags.contains(tag);
    }
}
