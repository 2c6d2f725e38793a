// Stand-in for Minecraft's marker interface of hostile creatures (the host is not available here).
package net.minecraft;

public interface class_1569 {
}
