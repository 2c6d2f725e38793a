// Stand-in for Fabric Loader's side marker (the host is not available here).
package net.fabricmc.api;

public enum EnvType {
	CLIENT,
	SERVER
}
