/*
 * Client-side Fabric entry point whose initializer performs no setup.
 */
package com.calrolix.client;

import net.fabricmc.api.ClientModInitializer;

public class CalroLixClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {

    }
}
