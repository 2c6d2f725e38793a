// Stand-in for Minecraft's food component (the host is not available here).
package net.minecraft;

public record class_4174(int comp_2491) {
}
