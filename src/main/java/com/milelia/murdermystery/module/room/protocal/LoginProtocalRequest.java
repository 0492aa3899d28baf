/*
 * Packet subclass that declares no fields or methods of its own.
 */
package com.milelia.murdermystery.module.room.protocal;

import com.milelia.murdermystery.support.packet.Packet;

public class LoginProtocalRequest extends Packet {
}
