/*
 * Each server tick, when furnace control is enabled and a server player rides a minecart whose
 * parent minecart is a furnace minecart, the rider's last movement input changes that furnace
 * cart's speed. The rider then sees an action-bar message with the speed and fuel. The parent cart
 * is read through the coupler interface, and speed and fuel go through the furnace control
 * interface; both interfaces are reached by casting the entities.
 */
package com.calrolix.mixin;

import com.calrolix.MinecartCouplerInterface;
import com.calrolix.MinecartFurnaceControlInterface;
import com.calrolix.config.CalroLixConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.entity.vehicle.minecart.MinecartFurnace;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecart.class)
public class MinecartMixin
{
	@Unique
	private final Minecart minecart = (Minecart)(Object)this;

	@Unique
	private final MinecartCouplerInterface minecartCouplerInterface = (MinecartCouplerInterface)minecart;

	@Inject(method = "tick", at = @At(value = "HEAD"))
	private void controlMinecart(CallbackInfo ci)
	{
		if(!minecart.level().isClientSide() && CalroLixConfig.enableMinecartFurnaceControl
						&& minecart.getFirstPassenger() instanceof ServerPlayer player
						&& minecartCouplerInterface.better_minecats$getParentMinecart() instanceof MinecartFurnace minecartFurnace)
		{
			MinecartFurnaceControlInterface controlInterface = (MinecartFurnaceControlInterface)minecartFurnace;

			// Uses the input last received from the rider's client, not a fresh read.
			Input playerInput = player.getLastClientInput();

			double acceleration = CalroLixConfig.minecartFurnaceAcceleration;

			// Forward/backward accelerate, jump brakes towards zero; the change per tick is limited to the acceleration
			double speed = controlInterface.better_minecats$getSpeed()
							+ Math.clamp(0
									+ (playerInput.forward() ? acceleration : 0)
									+ (playerInput.backward() ? -acceleration : 0)
									+ (playerInput.jump() ? -controlInterface.better_minecats$getSpeed() : 0)
							, -acceleration, acceleration);

			// Example: with acceleration 0.1 and speed 0.25, jump alone adds -0.25, which is
			// clamped to -0.1, so the new speed is 0.15. Forward and backward held together cancel
			// out.
			controlInterface.better_minecats$setSpeed(speed);

			int fuel = controlInterface.better_minecats$getFuel();

			// Speed is green when the stored speed is positive and red otherwise. The shown number
			// is the actual velocity length times 20, rounded to two decimals, so a length of 0.5
			// shows 10.0. Fuel is red below 180, orange from 180 to 359, and green from 360.
			player.sendOverlayMessage(Component.translatable("better-minecats.furnaceminecart.infostring",
							(controlInterface.better_minecats$getSpeed() > 0.0 ? "\u00A7a" : "\u00A7c") + (Math.round(minecartFurnace.getKnownSpeed().length() * 2000.0)/100.0),
							(fuel < 360 ? (fuel < 180 ? "\u00A7c" : "\u00A76") : "\u00A7a") + fuel));
		}
	}
}
