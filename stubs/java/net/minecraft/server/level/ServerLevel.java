// Stand-in for Minecraft's ServerLevel: the server's overworld, its forced chunks, and its save file's
// content (game time, blocks, entities other than players).
package net.minecraft.server.level;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ServerLevel extends Level {
    private final Set<ChunkPos> forcedChunks = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server, boolean minecartImprovements) {
        super(server, minecartImprovements);
    }

    public boolean setChunkForced(int x, int z, boolean forced) {
        // Only the chunk position is recorded here, whereas Minecraft's setChunkForced also keeps
        // a forced chunk loaded and lets an unforced one unload.
        return forced ? forcedChunks.add(new ChunkPos(x, z)) : forcedChunks.remove(new ChunkPos(x, z));
    }

    public Set<ChunkPos> getForcedChunks() {
        return forcedChunks;
    }

    public JsonObject save() {
        JsonObject world = new JsonObject();
        world.addProperty("time", gameTime);
        JsonObject blockList = new JsonObject();
        blocks.forEach((pos, state) -> {
            JsonObject block = new JsonObject();
            block.addProperty("id", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            // Every property value is cast to Boolean here, so only blocks whose properties are
            // all boolean can be saved, whereas Minecraft block states also have integer and enum
            // properties.
            state.values().forEach((property, value) -> block.addProperty(property.name(), (Boolean) value));
            blockList.add(pos.getX() + " " + pos.getY() + " " + pos.getZ(), block);
        });
        world.add("blocks", blockList);
        JsonObject entityList = new JsonObject();
        for (Entity entity : entities) {
            if (entity instanceof Player)
                continue;
            ValueOutput output = new ValueOutput(new JsonObject());
            entity.saveWithoutId(output);
            entityList.add(entity.getStringUUID(), output.json());
        }
        world.add("entities", entityList);
        return world;
    }

    public void load(JsonObject world) {
        gameTime = world.get("time").getAsLong();
        world.getAsJsonObject("blocks").asMap().forEach((key, value) -> {
            String[] xyz = key.split(" ");
            JsonObject block = value.getAsJsonObject();
            BlockState state = BuiltInRegistries.BLOCK.getValue(Identifier.parse(block.get("id").getAsString())).defaultBlockState();
            for (Property<?> property : state.values().keySet())
                state = state.setValue((Property<Boolean>) property, block.get(property.name()).getAsBoolean());
            blocks.put(new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2])), state);
        });
        for (JsonElement data : world.getAsJsonObject("entities").asMap().values()) {
            ValueInput input = new ValueInput(data.getAsJsonObject());
            Entity entity = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(input.getStringOr("id", ""))).create(this);
            entity.load(input);
            addFreshEntity(entity);
        }
    }
}
