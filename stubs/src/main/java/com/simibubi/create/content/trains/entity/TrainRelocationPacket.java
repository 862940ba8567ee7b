// Stand-in for the Create mod, not the real mod: only what the mod calls.
package com.simibubi.create.content.trains.entity;

public class TrainRelocationPacket {
}
