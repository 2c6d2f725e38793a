// Stand-in for Minecraft's equippable component: the slot an item is worn in (the host is not
// available here).
package net.minecraft;

public record class_10192(class_1304 comp_3174) {
}
