// Stand-in for Minecraft's tracked data key: an id in an entity's synced data (the host is not
// available here).
package net.minecraft;

public record class_2940<T>(int id, class_2943<T> handler) {
}
