// Stand-in for Minecraft's EntityType: the player and the six minecart types, registered by id.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.entity.vehicle.minecart.MinecartFurnace;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", "Player", null);
    public static final EntityType<Minecart> MINECART = register("minecart", "Minecart", Minecart::new);
    public static final EntityType<AbstractMinecart> CHEST_MINECART = minecart("chest_minecart", "Minecart with Chest");
    public static final EntityType<AbstractMinecart> HOPPER_MINECART = minecart("hopper_minecart", "Minecart with Hopper");
    public static final EntityType<MinecartFurnace> FURNACE_MINECART = register("furnace_minecart", "Minecart with Furnace", MinecartFurnace::new);
    public static final EntityType<AbstractMinecart> TNT_MINECART = minecart("tnt_minecart", "Minecart with TNT");
    public static final EntityType<AbstractMinecart> COMMAND_BLOCK_MINECART = minecart("command_block_minecart", "Minecart with Command Block");

    final String name;
    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(String name, BiFunction<EntityType<T>, Level, T> factory) {
        this.name = name;
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String id, String name, BiFunction<EntityType<T>, Level, T> factory) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(id), new EntityType<>(name, factory));
    }

    private static EntityType<AbstractMinecart> minecart(String id, String name) {
        // Chest, hopper, TNT and command block minecarts are built as plain minecarts here, with
        // none of the storage or behaviour that Minecraft's own classes give them.
        return register(id, name, (type, level) -> new AbstractMinecart(type, level) {
        });
    }

    public T create(Level level) {
        return factory.apply(this, level);
    }

    public String toShortString() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(this).path();
    }
}
