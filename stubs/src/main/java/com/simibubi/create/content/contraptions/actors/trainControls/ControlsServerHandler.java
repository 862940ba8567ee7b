// Stand-in for the Create mod, not the real mod: only what the mod calls.
package com.simibubi.create.content.contraptions.actors.trainControls;

public class ControlsServerHandler {
}
