// Stand-in for Fabric Loader's common entrypoint type (the host is not available here).
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
