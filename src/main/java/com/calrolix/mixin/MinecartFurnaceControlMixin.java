/*
 * Lets a player set the speed of a coupled furnace minecart. speed runs from -1 to 1, and
 * Double.MIN_VALUE marks control as off; coupling a child sets speed to 0. While control is on and
 * fuel remains, each server tick sets the furnace's velocity directly along the line from its
 * first child to itself, scaled by speed and the maximum speed. Under experimental minecart
 * movement this mixin also replaces that maximum. Interacting resets speed when a stationary cart
 * is refuelled, and turns control off when no child is coupled.
 */
package com.calrolix.mixin;

import com.calrolix.MinecartCouplerInterface;
import com.calrolix.MinecartFurnaceControlInterface;
import com.calrolix.config.CalroLixConfig;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.entity.vehicle.minecart.MinecartFurnace;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PoweredRailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MinecartFurnace.class)
public abstract class MinecartFurnaceControlMixin implements MinecartFurnaceControlInterface {

    @Shadow private int fuel;
    @Shadow public Vec3 push;
    @Shadow @Final private static Vec3 DEFAULT_PUSH;

    @Shadow protected abstract boolean hasFuel();
    @Shadow protected abstract double getMaxSpeed(ServerLevel serverLevel);


    @Unique private boolean lastHasFuel;
    /**
     * Double.MIN_VALUE is the smallest positive double, so 0 and any clamped negative speed stay
     * distinct from the off marker.
     */
    @Unique private double speed = Double.MIN_VALUE;
    @Unique private final MinecartFurnace minecartFurnace = (MinecartFurnace) (Object) this;

    @Unique @Override public void better_minecats$setSpeed(double newSpeed){
        speed=Math.clamp(newSpeed, -1, 1);
    }
    @Unique @Override public double better_minecats$getSpeed(){
        return speed;
    }
    @Unique @Override public int better_minecats$getFuel(){
        return this.fuel;
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void multiplySpeed(CallbackInfo ci){
        // Runs before the vanilla tick, and controlled furnaces are driven only on the server.
        if (CalroLixConfig.enableMinecartFurnaceControl && speed != Double.MIN_VALUE && !minecartFurnace.level().isClientSide()){

            // lastHasFuel holds hasFuel from the last tick that reached the end of this block, so
            // the cart is driven one more tick after its fuel reads empty.
            if (lastHasFuel || hasFuel()) {

                MinecartCouplerInterface couplerInterface = (MinecartCouplerInterface) minecartFurnace;
                List<AbstractMinecart> childMinecarts = couplerInterface.better_minecats$getChildMinecarts();

                // Without a child there is no direction to drive in, and the tick is left to
                // vanilla.
                if (childMinecarts == null || childMinecarts.isEmpty()) return;
                AbstractMinecart controllingMinecart = childMinecarts.getFirst();

                Level level = minecartFurnace.level();
                MinecraftServer server = level.getServer();
                if (server == null) return;
                ServerLevel serverLevel=server.getLevel(level.dimension());

                BlockState block = level.getBlockState(minecartFurnace.blockPosition());
                float blockSpeedFactor = block.is(Blocks.POWERED_RAIL) && !block.getValue(PoweredRailBlock.POWERED)?2f:1f;
                // Direction runs from the first child to the furnace, so positive speed pulls the
                // train forward and negative speed backs it. Example: gamerule max speed 8, no
                // config cap, speed 0.5 and a dry plain rail give 0.5 × 0.2 = 0.1 blocks per tick,
                // doubled to 0.2 on an unpowered powered rail.
                Vec3 movement = minecartFurnace.position().subtract(controllingMinecart.position());
                movement = movement.normalize();
                movement = movement.scale(speed * getMaxSpeed(serverLevel) * blockSpeedFactor);
                if (AbstractMinecart.useExperimentalMovement(level)) {
                    movement = movement.scale(1.0526315789473684D);
                }
                push = DEFAULT_PUSH;
                minecartFurnace.setDeltaMovement(movement);
            } else {
                // With no fuel this tick or last, only the push is zeroed and velocity is left to
                // vanilla.
                push=Vec3.ZERO;
            }
            lastHasFuel=hasFuel();
        } else if (speed>Double.MIN_VALUE){
            speed=Double.MIN_VALUE;
        }
    }

    /**
     * Replaces vanilla's maximum only under experimental movement. A configured maximum is capped
     * by the max minecart speed gamerule; without one, half the gamerule is used. Reversing is
     * capped at 10, water multiplies by 1.5, and dividing by 20 turns blocks per second into
     * blocks per tick: gamerule 8 with no config gives 4 / 20 = 0.2, or 0.3 in water.
     */
    @Inject(method = "getMaxSpeed", at = @At("HEAD"), cancellable = true)
    void setMaxSpeed(ServerLevel level, CallbackInfoReturnable<Double> cir){
        if (!AbstractMinecart.useExperimentalMovement(level)) return;
        double maxSpeed;
        if (CalroLixConfig.minecartFurnaceMaxSpeed > 0) {
            maxSpeed = Math.min(CalroLixConfig.minecartFurnaceMaxSpeed, level.getGameRules().get(GameRules.MAX_MINECART_SPEED));
        } else {
            maxSpeed = level.getGameRules().get(GameRules.MAX_MINECART_SPEED) * 0.5D;
        }
        if (speed < 0) {
            maxSpeed = Math.min(maxSpeed, 10);
        }
        cir.setReturnValue(Math.abs(minecartFurnace.isInWater()?maxSpeed * 1.5D : maxSpeed) / 20.0D);
    }

    @Inject(method = "interact", at = @At("HEAD"))
    private void interact(Player player, InteractionHand hand, final Vec3 location, CallbackInfoReturnable<InteractionResult> cir){
        // Runs before vanilla handles the click, so hasFuel still reflects the state before any
        // fuel is added.
        ItemStack itemStack = player.getItemInHand(hand);
        if (itemStack.is(ItemTags.FURNACE_MINECART_FUEL) && !hasFuel() && speed != Double.MIN_VALUE && minecartFurnace.getKnownMovement().length() < 0.05) {
            better_minecats$setSpeed(0);
        }

        MinecartCouplerInterface couplerInterface = (MinecartCouplerInterface) minecartFurnace;
        // A furnace with no children drops out of control and gets a horizontal push along the
        // vector from location to its position.
        if (couplerInterface.better_minecats$getChildMinecarts().isEmpty() && speed != Double.MIN_VALUE){
            speed = Double.MIN_VALUE;
            push = minecartFurnace.position().subtract(location).horizontal();
        }
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void saveData(ValueOutput output, CallbackInfo ci) {
        output.putDouble("speed", this.speed);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void loadData(ValueInput input, CallbackInfo ci) {
        // A save without the key leaves control off.
        this.speed = input.getDoubleOr("speed", Double.MIN_VALUE);
    }

}
