// Stand-in for Minecraft's villager render state.
package net.minecraft;

public class class_10080 extends class_10042 {
}
