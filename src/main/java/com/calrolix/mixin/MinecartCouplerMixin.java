/*
 * Lets minecarts be coupled into chains. A child cart holds a reference to its parent and the
 * parent's UUID, while the parent lists its children; better_minecats$setParentMinecart keeps both
 * sides in step. Only the parent UUID is saved, and each tick a child without a live reference
 * looks the UUID up in its level and relinks. While coupled, the child steers its own velocity
 * toward a point targetDistance behind the parent and breaks the link past maxDistance. It also
 * ignores player collisions and takes no pushes involving a coupled cart.
 */
package com.calrolix.mixin;

import com.calrolix.MinecartCouplerInterface;
import com.calrolix.MinecartFurnaceControlInterface;
import com.calrolix.config.CalroLixConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.entity.vehicle.minecart.MinecartFurnace;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PoweredRailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractMinecart.class)
public abstract class MinecartCouplerMixin implements MinecartCouplerInterface {

    @Shadow public abstract BlockPos getCurrentBlockPosOrRailBelow();

    /**
     * Kept when the parent is unloaded but not destroyed, so the link can be restored once the
     * parent is loaded again.
     */
    @Unique private @Nullable UUID parentMinecartUUID = null;
    @Unique private @Nullable AbstractMinecart parentMinecart;
    @Unique private final @Nullable List<AbstractMinecart> childMinecarts = new ArrayList<>();
    @Unique private final AbstractMinecart thisMinecart = (AbstractMinecart) (Object) this;

    @Inject(method = "addAdditionalSaveData", at = @At("HEAD"))
    private void saveCoupledMinecarts(ValueOutput output, CallbackInfo ci) {
        // An empty string stands for no parent, and loading reads it the same way.
        output.putString("parentMinecartUUID", this.parentMinecartUUID != null ? this.parentMinecartUUID.toString() : "");
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void loadCoupledMinecarts(ValueInput input, CallbackInfo ci) {
        String parentMinecartStringUUID = input.getStringOr("parentMinecartUUID", "");

        if (!parentMinecartStringUUID.isEmpty()) {
            // UUID.fromString throws on a string that is not in UUID form.
            this.parentMinecartUUID = UUID.fromString(parentMinecartStringUUID);
        }
    }

    /**
     * Detaches from the old parent's child list before attaching to the new one, so setting the
     * same parent again leaves a single entry; passing null uncouples.
     */
    @Unique @Override public void better_minecats$setParentMinecart(@Nullable AbstractMinecart parentMinecartIn) {
        MinecartCouplerInterface parentCouplerInterface = (MinecartCouplerInterface) parentMinecart;
        if (parentCouplerInterface != null)
            parentCouplerInterface.better_minecats$removeChildMinecart(thisMinecart);

        parentMinecartUUID = parentMinecartIn == null ? null : parentMinecartIn.getUUID();
        parentMinecart = parentMinecartIn;

        MinecartCouplerInterface newParentCouplerInterface = (MinecartCouplerInterface) parentMinecart;
        if (newParentCouplerInterface != null)
            newParentCouplerInterface.better_minecats$addChildMinecart(thisMinecart);

        // A furnace cart whose speed still holds the Double.MIN_VALUE marker has control off;
        // coupling a child to it turns control on at speed 0.
        if (parentMinecartIn instanceof MinecartFurnace minecartFurnace){
            MinecartFurnaceControlInterface controlInterface = (MinecartFurnaceControlInterface) minecartFurnace;
            if (controlInterface.better_minecats$getSpeed() == Double.MIN_VALUE)
                controlInterface.better_minecats$setSpeed(0);
        }
    }

    @Unique @Override public void better_minecats$addChildMinecart(AbstractMinecart minecart){
        if (minecart == null || childMinecarts == null) return;

        childMinecarts.add(minecart);
    }

    @Unique @Override public void better_minecats$removeChildMinecart(AbstractMinecart minecart){
        if (minecart == null || childMinecarts == null || !childMinecarts.contains(minecart)) return;

        // List.remove drops only the first matching entry.
        childMinecarts.remove(minecart);
    }

    @Unique @Override public List<AbstractMinecart> better_minecats$getChildMinecarts(){
        // A child unloaded with its chunk stays coupled but is removed; its reloaded copy re-adds itself.
        if (childMinecarts != null) childMinecarts.removeIf(Entity::isRemoved);
        return childMinecarts;
    }

    @Unique @Override public @Nullable AbstractMinecart better_minecats$getParentMinecart() {
        return parentMinecart;
    }

    @Unique @Override public @Nullable UUID better_minecats$getParentMinecartUUID() {
        return parentMinecartUUID;
    }

    /**
     * A coupled child does not collide with players; setting the return value skips the vanilla
     * check.
     */
    @Inject(method = "canCollideWith", at = @At("HEAD"), cancellable = true)
    private void onCollide(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (parentMinecart != null && (entity instanceof Player)){
            cir.setReturnValue(false);
        }
    }

    /**
     * Vanilla pushing is cancelled whenever either cart is a coupled child, so the coupling alone
     * sets their spacing.
     */
    @Inject(method = "push", at = @At("HEAD"), cancellable = true)
    private void onPush(Entity entity, CallbackInfo ci) {

        if (    parentMinecart != null ||
                (entity instanceof AbstractMinecart minecart && ((MinecartCouplerInterface) minecart).better_minecats$getParentMinecart() != null)
        ) {
            ci.cancel();
        }
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void moveTowardsParent(CallbackInfo ci){

        // A removed parent is dropped for this tick. The UUID is cleared only when the removal
        // reason destroys the parent, so an unloaded parent is found again through the lookup
        // below.
        if (parentMinecart != null) {
            if (parentMinecart.isRemoved()) {
                if (Objects.requireNonNull(parentMinecart.getRemovalReason()).shouldDestroy()) {
                    parentMinecartUUID = null;
                }
                parentMinecart = null;

                return;
            }

            // Links break only beyond maxDistance plus 0.01: with maxDistance 3, a gap of 3.005
            // holds and 3.02 breaks. The break sound plays only server-side.
            if (thisMinecart.distanceTo(parentMinecart) > CalroLixConfig.maxDistance + 0.01) {
                better_minecats$setParentMinecart(null);

                if (!thisMinecart.level().isClientSide()){
                    thisMinecart.playSound(SoundEvents.LEAD_BREAK);
                }

                return;
            }

            // The distance check above still applies with coupling switched off; only the steering
            // is skipped.
            if (!CalroLixConfig.enableMinecartCoupling) return;

            // Move towards parent minecart.
            BlockPos blockPos = getCurrentBlockPosOrRailBelow();
            BlockState blockState = thisMinecart.level().getBlockState(blockPos);
            float blockSpeedMultiplier;

            //noinspection deprecation
            if (blockState.is(Blocks.POWERED_RAIL) && !blockState.getValue(PoweredRailBlock.POWERED))
                blockSpeedMultiplier = 2;
            else
                blockSpeedMultiplier = 1;

            // Velocity points at the parent with length gap minus targetDistance. With the parent
            // 3 blocks east and targetDistance 1.5 this gives 1.5 east per tick, while a gap below
            // the target yields a negative length that moves the child away.
            Vec3 distance = parentMinecart.position().subtract(thisMinecart.position());
            distance = distance.normalize().scale(distance.length() - CalroLixConfig.targetDistance);
            thisMinecart.setDeltaMovement(distance.scale(blockSpeedMultiplier));
        } else if (parentMinecartUUID != null && thisMinecart.level().getEntity(parentMinecartUUID) instanceof AbstractMinecart minecart){
            // load parent minecart
            better_minecats$setParentMinecart(minecart);
        }

    }

}
