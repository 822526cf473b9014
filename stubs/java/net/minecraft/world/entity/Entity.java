// Stand-in for Minecraft's Entity: position, movement, riding, removal and save data, without physics.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId = 1;
    private final int id = nextId++;
    private final EntityType<?> type;
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private Vec3 knownMovement = Vec3.ZERO;
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public enum RemovalReason {
        KILLED(true), UNLOADED_WITH_PLAYER(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean shouldDestroy() {
            return destroy;
        }
    }

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public Component getName() {
        return Component.literal(type.name);
    }

    public String getPlainTextName() {
        return getName().getString();
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(Vec3 pos) {
        position = pos;
        // Passengers are put at exactly the vehicle's position here, while Minecraft places riders
        // with an offset from their vehicle.
        passengers.forEach(passenger -> passenger.setPos(pos));
    }

    public BlockPos blockPosition() {
        return new BlockPos(Mth.floor(position.x()), Mth.floor(position.y()), Mth.floor(position.z()));
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition());
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 movement) {
        deltaMovement = movement;
    }

    /** Moves by the delta movement, which becomes the known movement. */
    protected void move() {
        knownMovement = deltaMovement;
        setPos(position.add(deltaMovement));
    }

    public Vec3 getKnownMovement() {
        return knownMovement;
    }

    public Vec3 getKnownSpeed() {
        return knownMovement;
    }

    public float distanceTo(Entity entity) {
        return (float) position.subtract(entity.position).length();
    }

    public double distanceToSqr(Vec3 pos) {
        return Math.pow(position.subtract(pos).length(), 2);
    }

    public boolean isInWater() {
        // Only the block at the entity's feet counts, and only when it is the water block itself,
        // whereas Minecraft tracks contact with any water, waterlogged blocks included.
        return level.getBlockState(blockPosition()).is(Blocks.WATER);
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        List.copyOf(passengers).forEach(Entity::stopRiding);
        stopRiding();
        removalReason = reason;
        level.removeEntity(this);
    }

    public void playSound(SoundEvent sound) {
        // Prints a console line where Minecraft plays the sound to nearby players.
        System.out.println("[sound] " + sound.location() + " from " + getPlainTextName() + " " + id);
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.getFirst();
    }

    public void startRiding(Entity entity) {
        // Riding starts here with no checks, unlike Minecraft, whose startRiding can refuse and
        // returns whether it succeeded.
        stopRiding();
        vehicle = entity;
        entity.passengers.add(this);
        setPos(entity.position);
    }

    public void stopRiding() {
        if (vehicle != null)
            vehicle.passengers.remove(this);
        vehicle = null;
    }

    public void tick() {
    }

    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        return InteractionResult.PASS;
    }

    public void saveWithoutId(ValueOutput output) {
        output.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        output.putString("UUID", getStringUUID());
        output.putDouble("x", position.x());
        output.putDouble("y", position.y());
        output.putDouble("z", position.z());
        output.putDouble("dx", deltaMovement.x());
        output.putDouble("dy", deltaMovement.y());
        output.putDouble("dz", deltaMovement.z());
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        uuid = UUID.fromString(input.getStringOr("UUID", ""));
        setPos(new Vec3(input.getDoubleOr("x", 0), input.getDoubleOr("y", 0), input.getDoubleOr("z", 0)));
        setDeltaMovement(new Vec3(input.getDoubleOr("dx", 0), input.getDoubleOr("dy", 0), input.getDoubleOr("dz", 0)));
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    public String toString() {
        return "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]".formatted(getClass().getSimpleName(), getPlainTextName(), id, position.x(), position.y(), position.z());
    }
}
