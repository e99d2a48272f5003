// Stand-in for the host game's Input (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.player;

/** The movement the player's controls ask for this tick; set by the launcher or a test. */
public class Input {
    public float f_108566_; // sideways
    public float f_108567_; // forward
    public boolean f_108568_; // up
    public boolean f_108569_; // down
    public boolean f_108570_; // left
    public boolean f_108571_; // right
    public boolean f_108572_; // jumping

    /** Reads the controls; the stand-in has none, so what was set stays. */
    public void tick(boolean slow, float slowFactor) {
    }
}
