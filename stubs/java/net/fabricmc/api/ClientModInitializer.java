// Stand-in for Fabric Loader's ClientModInitializer: a "client" entrypoint (the console is a server).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
