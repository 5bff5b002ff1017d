/*
 * Each send method appends one message to the player's shared outStream: an opcode byte, then
 * fields in a fixed order, then a log entry of the opcode through the player's logging. Nothing
 * reaches the network until pushOutStream copies everything queued since the last flush into one
 * MINA IoBuffer and writes it to the session. It then resets the stream and clears the sound list.
 * sendLoginResponse is the exception: it builds and writes its own buffer immediately. The order
 * of writes in each method is the wire layout, so any reader must consume fields in exactly that
 * order.
 */
package server.model.players;

import java.util.ArrayList;

import org.apache.mina.core.buffer.IoBuffer;

import server.model.content.GameRoomManager;
import server.model.content.trading.TradeListing;
import server.model.items.GroundItem;
import server.model.items.Item;

public class PlayerPackets {
    
	
    /**
     * Player Instance
     **/
    private Player p;
	/**
	 * Sound ids queued by sendSound since the last pushOutStream; it lets sendSound drop repeats
	 * within one batch and is cleared after every flush attempt on a connected session.
	 */
	private ArrayList<String> sounds;

    /**
     * Binds the packet writer to one player, whose outStream, session and logging every method
     * uses.
     */
    public PlayerPackets(Player player) {
        this.p = player;
        this.sounds = new ArrayList<>();
    }

    /**
     * Will push all the data out in the buffer to the client in one packet.
     */
    public void pushOutStream() {
		// Returning here skips resetBuffer and sounds.clear, so queued bytes and the sound list
		// stay in place while the session is disconnected.
		if (!p.getSession().isConnected())
			return;
		try {

			// Oversized batches are only reported; nothing is split or dropped.
			if (p.outStream.bufferOffset > 30000) {
				System.out.println("Packet size: " + p.outStream.bufferOffset);
			}

			// The buffer is sized to the bytes queued so far, so no auto-expand is needed for the
			// copy.
			IoBuffer ioBuffer = IoBuffer.allocate(p.outStream.bufferOffset);
			// writeSize runs on the stream before its bytes are copied, so its effect on the byte
			// array is part of what gets sent.
			p.outStream.writeSize();
			ioBuffer.put(p.outStream.getByteBuffer(), 0, p.outStream.bufferOffset);
			// flip moves the limit to the end of the copied data and the position back to zero;
			// without it the session would see the buffer as already consumed.
			ioBuffer.flip();
			p.getSession().write(ioBuffer);

		} catch (Exception e) {

			// After a failure control falls through to the reset below, so the failed batch is
			// discarded rather than retried.
			System.out.println("Failed to send byte buffer");

			e.printStackTrace();
		}
		// Resetting on both success and failure makes each batch start empty, and clearing sounds
		// lets the same sound id be sent again in the next batch.
		p.outStream.resetBuffer();
		this.sounds.clear();
	}

    /**
     * Writes the login response directly to the session, bypassing the out stream.
     */
    public void sendLoginResponse(byte responseCode, short playerId, int playerRights, float x, float y, float z) {

        // Unlike the queued messages, this one is written straight to the session and does not
        // wait for pushOutStream.
        byte packetType = 40;

        try {
            IoBuffer ioBuffer = IoBuffer.allocate(2);
            // Auto-expand lets the 2-byte allocation grow as the puts below exceed it; without it
            // the first putInt would overflow.
            ioBuffer.setAutoExpand(true);

            // The 12 matches the total bytes put here: 4 for this int, 1 for the type, 1 for the
            // response code, 2 for the id and 4 for the rights.
            int packetSize = 12;

            ioBuffer.putInt(packetSize);
            ioBuffer.put(packetType);
            ioBuffer.put(responseCode);
            ioBuffer.putShort(playerId);
            ioBuffer.putInt(playerRights);

            ioBuffer.flip();
            p.getSession().write(ioBuffer);

        } catch (Exception e) {
            System.out.println("Packet failed..." + packetType + ": " + e);
            // Returning before the log call means only writes that did not throw are recorded as
            // sent.
            return;
        }

        p.getLogging().writePacketSent(packetType + "");
    }

    /**
     * The id is narrowed to a short and npcType and movementSpeed to bytes, so out-of-range values
     * wrap: an id of 40000 is sent as -25536 and a speed of 200 as -56.
     */
    public void sendNPCUpdate(int id, int flags, int npcType, float x, float z, int movementSpeed, float rotationY, float healthPercent) {
		byte opCode = 2;
		p.outStream.writeByte(opCode);
		p.outStream.writeShort((short) id);
		p.outStream.writeInt(flags);
		p.outStream.writeByte((byte) npcType);
		p.outStream.writeFloat(x);
		p.outStream.writeFloat(z);
		p.outStream.writeByte((byte) movementSpeed);
		p.outStream.writeFloat(rotationY);
		p.outStream.writeFloat(healthPercent);

		p.getLogging().writePacketSent(opCode + "");
	}

	public void sendMessage(final int uniqueIdentifier, final int modIcon, final String playerName, final String message) {
		byte opCode = 3;
		p.outStream.writeByte(opCode);
		p.outStream.writeInt(uniqueIdentifier);
		p.outStream.writeInt(modIcon);
		p.outStream.writeString(playerName);
		p.outStream.writeString(message);

		p.getLogging().writePacketSent(opCode + "");
	}

	/**
	 * Uses the same layout as the four-argument form, writing -1 for both ints and an empty player
	 * name, so one reader decodes both.
	 */
	public void sendMessage(final String message) {
		byte opCode = 3;
		p.outStream.writeByte(opCode);
		p.outStream.writeInt(-1);
		p.outStream.writeInt(-1);
		p.outStream.writeString("");
		p.outStream.writeString(message);

		p.getLogging().writePacketSent(opCode + "");
	}

	/**
	 * The whole payload is the opcode and one fixed int; like the other send methods it only
	 * queues, so it reaches the session at the next pushOutStream.
	 */
	public void sendLogout() {
		byte opCode = 4;
		p.outStream.writeByte(opCode);
		p.outStream.writeInt(1243953842);
		p.getLogging().writePacketSent(opCode + "");
	}

	/**
	 * The name goes through writeLongString rather than writeString, so the reader must decode it
	 * with the matching long-string form.
	 */
	public void sendInterface(String interfaceName, int state) {
		byte opCode = 5;
		p.outStream.writeByte(opCode);
		p.outStream.writeLongString(interfaceName);
		p.outStream.writeInt(state);
		p.getLogging().writePacketSent(opCode + "");
	}

	public void sendFrame(String frameName, String value) {
		byte opCode = 6;
		p.outStream.writeByte(opCode);
		p.outStream.writeLongString(frameName);
		p.outStream.writeLongString(value);

		p.getLogging().writePacketSent(opCode + "");
	}

	/**
	 * The id is narrowed to a short here, while sendProjectileFire writes its id as a full int.
	 */
	public void sendNpcAnimation(int uniqueIdentifier, String animationName) {
		byte opCode = 7;
		p.outStream.writeByte(opCode);
		p.outStream.writeShort((short) uniqueIdentifier);
		p.outStream.writeString(animationName);
		p.getLogging().writePacketSent(opCode + "");
	}

	public void sendProjectileFire(int uniqueIdentifier, float directionX, float directionY, float directionZ, final String projectile) {
		byte opCode = 41;
		p.outStream.writeByte(opCode);
		p.outStream.writeInt(uniqueIdentifier);
		p.outStream.writeFloat(directionX);
		p.outStream.writeFloat(directionY);
		p.outStream.writeFloat(directionZ);
		p.outStream.writeString(projectile);
		p.getLogging().writePacketSent(opCode + "");
	}

	/**
	 * playerID is written separately from otherPlayer, so the caller decides which id labels this
	 * appearance data. No slot count is sent; the reader must expect exactly
	 * PlayerEquipment.TOTAL_SLOTS equipment ints after the skin string.
	 */
	public void sendAppearenceUpdate(int playerID, Player otherPlayer) {
		byte opCode = 42;
		p.outStream.writeByte(opCode);
		p.outStream.writeInt(playerID);
		p.outStream.writeString(otherPlayer.skin);
		for (int i = 0; i < PlayerEquipment.TOTAL_SLOTS; ++i) {

			p.outStream.writeInt(otherPlayer.getEquipment().equipment[i]);
		}
		p.getLogging().writePacketSent(opCode + "");
	}

	/**
	 * A repeat id within the same batch returns before writing anything: calling sendSound("a")
	 * twice and then pushOutStream sends one opcode-43 entry. contains compares with equals in a
	 * linear scan of the list.
	 */
	public void sendSound(String soundID) {
		if(sounds.contains(soundID)) 
			return;
		byte opCode = 43;
		p.outStream.writeByte(opCode);
		p.outStream.writeLongString(soundID);
		// The trailing 0 tells the reader no position follows; sendSound3D writes 1 and then three
		// floats under the same opcode.
		p.outStream.writeByte((byte) 0);
		p.getLogging().writePacketSent(opCode + "");
		this.sounds.add(soundID);
	}

	/**
	 * This path neither checks nor adds to sounds, so every call is queued and it never blocks a
	 * later sendSound of the same id.
	 */
	public void sendSound3D(String soundID, float soundX, float soundY, float soundZ) {
		byte opCode = 43;
		p.outStream.writeByte(opCode);
		p.outStream.writeLongString(soundID);
		p.outStream.writeByte((byte) 1);
		p.outStream.writeFloat(soundX);
		p.outStream.writeFloat(soundY);
		p.outStream.writeFloat(soundZ);
		p.getLogging().writePacketSent(opCode + "");
	}

	public void sendGfx(String name, float offsetx, float offsetY, float offsetZ, int uid) {
		byte opCode = 44;
		p.outStream.writeByte(opCode);
		p.outStream.writeLongString(name);
		p.outStream.writeFloat(offsetx);
		p.outStream.writeFloat(offsetY);
		p.outStream.writeFloat(offsetZ);
		p.outStream.writeInt(uid);
		p.getLogging().writePacketSent(opCode + "");
	}

	/**
	 * rocketsInWeapon is narrowed to a byte, while ammo, hit points, score and damage go out as
	 * full ints.
	 */
	public void sendMainPlayerUpdate(float reloadTime, float reloadSpeedMultiplier, int rocketsInWeapon, int ammoInWeapon, int hitPoints, String animation, int score, int damage) {
		byte opCode = 45;
		p.outStream.writeByte(opCode);
		p.outStream.writeFloat(reloadTime);
		p.outStream.writeFloat(reloadSpeedMultiplier);
		p.outStream.writeByte((byte) rocketsInWeapon);
		p.outStream.writeInt(ammoInWeapon);
		p.outStream.writeInt(hitPoints);
		p.outStream.writeString(animation);
		p.outStream.writeInt(score);
		p.outStream.writeInt(damage);
		p.getLogging().writePacketSent(opCode + "");
	}

	/**
	 * No count is written, so the reader must know the array length. Ids are sent as one run and
	 * amounts as a second: items (5, 1) and (9, 3) become 5, 9, 1, 3. Every element must be
	 * non-null, or the loop throws after part of the message is queued.
	 */
	public void sendInventoryUpdate(Item[] playerItems) {

		byte packetType = 46;
		p.outStream.writeByte(packetType);
		for(int i = 0; i < playerItems.length; i++)
			p.outStream.writeInt(playerItems[i].id);
		for(int i = 0; i < playerItems.length; i++)
			p.outStream.writeInt(playerItems[i].amount);

		p.getLogging().writePacketSent(packetType + "");
	}

	/**
	 * Unlike the inventory, this message is count-prefixed, followed by one id, x, y triple per
	 * ground item.
	 */
	public void sendGroundItemUpdate(ArrayList<GroundItem> groundItems) {
		byte packetType = 47;
		p.outStream.writeByte(packetType);
		p.outStream.writeInt(groundItems.size());
		for(GroundItem g : groundItems) {
			p.outStream.writeInt(g.itemId);
			p.outStream.writeInt(g.itemX);
			p.outStream.writeInt(g.itemY);
		}
		p.getLogging().writePacketSent(packetType + "");
	}

	/**
	 * flags is already a byte and is written as is. The two strings sit between floats, so the
	 * reader must decode them in place to find the fields that follow.
	 */
	public void sendPlayerUpdate(int uniqueIdentifier, float x, float y, float z, float rotationY, float lookAngle, int hitPoints, String username, float animX,
			float animZ, float magnitude, byte flags, String animation, String voiceChatID) {
		byte opCode = 48;
		p.outStream.writeByte(opCode);
		p.outStream.writeInt(uniqueIdentifier);
		p.outStream.writeFloat(x);
		p.outStream.writeFloat(y);
		p.outStream.writeFloat(z);
		p.outStream.writeFloat(rotationY);
		p.outStream.writeFloat(lookAngle);
		p.outStream.writeInt(hitPoints);
		p.outStream.writeString(username);
		p.outStream.writeFloat(animX);
		p.outStream.writeFloat(animZ);
		p.outStream.writeFloat(magnitude);
		p.outStream.writeByte(flags);
		p.outStream.writeString(animation);
		p.outStream.writeString(voiceChatID);
		p.getLogging().writePacketSent(opCode + "");
	}
	public void sendNPCProjectile(int uniqueIdentifier, int gfxType, String projectileName) {
		byte opCode = 49;
		p.outStream.writeByte(opCode);
		p.outStream.writeInt(uniqueIdentifier);
		p.outStream.writeInt(gfxType);
		p.outStream.writeString(projectileName);
		p.getLogging().writePacketSent(opCode + "");
	}

	/**
	 * Twelve floats in three groups (ambient, sun, fog), each an intensity followed by red, green
	 * and blue.
	 */
	public void sendRenderSettings(float ambientIntensity, float ambientR, float ambientG, float ambientB, float sunIntensity, float sunR, float sunG, float sunB,
			float fogIntensity, float fogR, float fogG, float fogB) {

		byte opCode = 50;
		p.outStream.writeByte(opCode);
		p.outStream.writeFloat(ambientIntensity);
		p.outStream.writeFloat(ambientR);
		p.outStream.writeFloat(ambientG);
		p.outStream.writeFloat(ambientB);
		p.outStream.writeFloat(sunIntensity);
		p.outStream.writeFloat(sunR);
		p.outStream.writeFloat(sunG);
		p.outStream.writeFloat(sunB);
		p.outStream.writeFloat(fogIntensity);
		p.outStream.writeFloat(fogR);
		p.outStream.writeFloat(fogG);
		p.outStream.writeFloat(fogB);

		p.getLogging().writePacketSent(opCode + "");
	}

	public void sendKnockBack(float degree, float distance) {
		byte opcode = 18;
		p.outStream.writeByte(opcode);
		p.outStream.writeFloat(degree);
		p.outStream.writeFloat(distance);
		p.getLogging().writePacketSent(opcode + "");
	}

	public void sendPing(float x, float y, float z, String name) {
		byte opcode = 19;
		p.outStream.writeByte(opcode);
		p.outStream.writeFloat(x);
		p.outStream.writeFloat(y);
		p.outStream.writeFloat(z);
		p.outStream.writeString(name);
		p.getLogging().writePacketSent(opcode + "");
	}

	/**
	 * The id is narrowed to a short, as in sendNPCUpdate, so ids above 32767 wrap negative.
	 */
	public void sendRemoveEntity(int id) {
		byte opcode = 20;
		p.outStream.writeByte(opcode);
		p.outStream.writeShort((short) id);
		p.getLogging().writePacketSent(opcode + "");
	}

	public void sendSpectate(int id) {
		byte opcode = 21;
		p.outStream.writeByte(opcode);
		p.outStream.writeInt(id);
		p.getLogging().writePacketSent(opcode + "");
	}

	/**
	 * value is narrowed to one byte, so only -128 to 127 survive unchanged.
	 */
	public void sendDeathCamera(int value) {
		byte opcode = 22;
		p.outStream.writeByte(opcode);
		p.outStream.writeByte((byte) value);
		p.getLogging().writePacketSent(opcode + "");
	}

	public void sendCameraShake(float magnitude, float roughness, float fadeIn, float fadeOut) {
		byte opcode = 23;
		p.outStream.writeByte(opcode);
		p.outStream.writeFloat(magnitude);
		p.outStream.writeFloat(roughness);
		p.outStream.writeFloat(fadeIn);
		p.outStream.writeFloat(fadeOut);
		p.getLogging().writePacketSent(opcode + "");
	}

	public void sendFanfair(String name) {
		byte opcode = 24;
		p.outStream.writeByte(opcode);
		p.outStream.writeString(name);
		p.getLogging().writePacketSent(opcode + "");
	}

	/**
	 * One float direction followed by four ints, in the order of the parameters.
	 */
	public void sendBloodSplat(float direction, int npcId, int npcType, int effectScale, int hitShield) {
		byte opcode = 25;
		p.outStream.writeByte(opcode);
		p.outStream.writeFloat(direction);
		p.outStream.writeInt(npcId);
		p.outStream.writeInt(npcType);
		p.outStream.writeInt(effectScale);
		p.outStream.writeInt(hitShield);
		p.getLogging().writePacketSent(opcode + "");
	}

	/**
	 * Same layout as sendInventoryUpdate: no count, all ids, then all amounts, with non-null
	 * elements required.
	 */
	public void sendBankUpdate(Item[] items) {
		byte packetType = 26;
		p.outStream.writeByte(packetType);
		for(int i = 0; i < items.length; i++)
			p.outStream.writeInt(items[i].id);
		for(int i = 0; i < items.length; i++)
			p.outStream.writeInt(items[i].amount);
		p.getLogging().writePacketSent(packetType + "");
	}

	/**
	 * The room count is written first, then for each index from 0 to count minus 1 its type,
	 * player count and owner name, all read from the GameRoomManager singleton.
	 */
	public void sendGameRoomInfo() {
		byte packetType = 27;
		p.outStream.writeByte(packetType);
		p.outStream.writeInt(GameRoomManager.getInstance().getGameRoomCount());
		for(int i = 0; i < GameRoomManager.getInstance().getGameRoomCount(); i++) {
			p.outStream.writeInt(GameRoomManager.getInstance().getGameRoomType(i));
			p.outStream.writeInt(GameRoomManager.getInstance().getGameRoomPlayerCount(i));
			p.outStream.writeString(GameRoomManager.getInstance().getGameRoomOwnerName(i));
		}
		p.getLogging().writePacketSent(packetType + "");
	}

	/**
	 * The opcode alone is the message; the reader acts on its arrival.
	 */
	public void sendJoinedLobby() {
		byte packetType = 28;
		p.outStream.writeByte(packetType);
		p.getLogging().writePacketSent(packetType + "");
	}

	/**
	 * Walk and run speeds are sent already multiplied by MoveSpeedMultiplier, and the multiplier
	 * is also sent on its own: WalkSpeed 4 with multiplier 1.5 goes out as 6.0.
	 */
	public void sendCharacterStats(CharacterBaseStats characterBaseStats) {
		byte packetType = 29;
		p.outStream.writeByte(packetType);
		p.outStream.writeString(characterBaseStats.CharacterName);
		p.outStream.writeFloat(characterBaseStats.MaxHealth);
		p.outStream.writeFloat(characterBaseStats.ReloadSpeedMultiplier);
		p.outStream.writeFloat(characterBaseStats.DamageReduction);
		p.outStream.writeFloat(characterBaseStats.WalkSpeed * characterBaseStats.MoveSpeedMultiplier);
		p.outStream.writeFloat(characterBaseStats.RunSpeed * characterBaseStats.MoveSpeedMultiplier);
		p.outStream.writeFloat(characterBaseStats.MoveSpeedMultiplier);
		p.outStream.writeFloat(characterBaseStats.DamageMultiplier);
		p.getLogging().writePacketSent(packetType + "");
	}

	public void sendVictoryScreen(int victory) {
		byte packetType = 30;
		p.outStream.writeByte(packetType);
		p.outStream.writeInt(victory);
		p.getLogging().writePacketSent(packetType + "");
	}

	public void sendUnderWater(int seaWeed) {
		byte packetType = 31;
		p.outStream.writeByte(packetType);
		p.outStream.writeInt(seaWeed);
		p.getLogging().writePacketSent(packetType + "");
	}

	public void sendInitializeNPC(int entityId, int weaponId, float moveSpeed, float scale, float hueShiftRange, float saturationShiftRange, float briteShiftRange) {
		byte packetType = 32;
		p.outStream.writeByte(packetType);
		p.outStream.writeInt(entityId);
		p.outStream.writeInt(weaponId);
		p.outStream.writeFloat(moveSpeed);
		p.outStream.writeFloat(scale);
		p.outStream.writeFloat(hueShiftRange);
		p.outStream.writeFloat(saturationShiftRange);
		p.outStream.writeFloat(briteShiftRange);
		p.getLogging().writePacketSent(packetType + "");
	}

	/**
	 * The channel name follows only when deviceType is 1; for any other value the message ends
	 * after the int, so the reader must branch on the same value.
	 */
	public void sendVoiceChannel(int deviceType, String channelName) {
		byte packetType = 33;
		p.outStream.writeByte(packetType);
		p.outStream.writeInt(deviceType);
		if(deviceType == 1) {
			p.outStream.writeString(channelName);
		}
		p.getLogging().writePacketSent(packetType + "");
	}

	public void sendWeaponReloadSound(String reloadSound, float weaponReloadSpeedMultiplier) {
		byte packetType = 34;
		p.outStream.writeByte(packetType);
		p.outStream.writeLongString(reloadSound);
		p.outStream.writeFloat(weaponReloadSpeedMultiplier);
		p.getLogging().writePacketSent(packetType + "");
	}

	public void sendJoinedGameInstance(int joined) {
		byte packetType = 35;
		p.outStream.writeByte(packetType);
		p.outStream.writeInt(joined);
		p.getLogging().writePacketSent(packetType + "");
	}

	/**
	 * playerCount, not the array lengths, drives the loop, so each array must hold at least
	 * playerCount entries. With playerCount 2, three ints are followed by two groups of name,
	 * damage, headshots and kills.
	 */
	public void sendInstantiateGameStats(int playerCount, int wave, int remainingLives, String[] names, int[] damages, int[] headshots, int[] kills) {
		byte packetType = 36;
		p.outStream.writeByte(packetType);
		p.outStream.writeInt(playerCount);
		p.outStream.writeInt(wave);
		p.outStream.writeInt(remainingLives);
		for(int i = 0; i < playerCount; i++) {
			p.outStream.writeString(names[i]);
			p.outStream.writeInt(damages[i]);
			p.outStream.writeInt(headshots[i]);
			p.outStream.writeInt(kills[i]);
		}
		p.getLogging().writePacketSent(packetType + "");
	}

	public void sendNoClip(int i) {
		byte packetType = 37;
		p.outStream.writeByte(packetType);
		p.outStream.writeInt(i);
		p.getLogging().writePacketSent(packetType + "");
	}

	/**
	 * Count-prefixed list of itemId, amount, price triples, one per listing.
	 */
	public void sendSellingList(ArrayList<TradeListing> query) {
		byte packetType = 38;
		p.outStream.writeByte(packetType);
		p.outStream.writeInt(query.size());
		for (TradeListing t : query) {
			p.outStream.writeInt(t.itemId);
			p.outStream.writeInt(t.amount);
			p.outStream.writeInt(t.price);
		}
		p.getLogging().writePacketSent(packetType + "");
	}

	/**
	 * Same as sendSellingList, except each listing also carries the seller's name after its price.
	 */
	public void sendBuyList(ArrayList<TradeListing> query) {
		byte packetType = 39;
		p.outStream.writeByte(packetType);
		p.outStream.writeInt(query.size());
		for (TradeListing t : query) {
			p.outStream.writeInt(t.itemId);
			p.outStream.writeInt(t.amount);
			p.outStream.writeInt(t.price);
			p.outStream.writeString(t.sellerName);
		}
		p.getLogging().writePacketSent(packetType + "");
	}
	public void sendLoadScene(String name)
	{
		byte packetType = 51;
		p.outStream.writeByte(packetType);
		p.outStream.writeString(name);
		p.getLogging().writePacketSent(packetType + "");
	}
	/**
	 * No count is written; the reader must know how many item ints follow the opcode.
	 */
	public void openPrizeChest(int[] items) {
		byte packetType = 52;
		p.outStream.writeByte(packetType);
		for(int i = 0; i < items.length; i++)
			p.outStream.writeInt(items[i]);
		p.getLogging().writePacketSent(packetType + "");
	}

	public void setButtonEnabled(String buttonName, int state) {
		byte packetType = 53;
		p.outStream.writeByte(packetType);
		p.outStream.writeString(buttonName);
		p.outStream.writeInt(state);
		p.getLogging().writePacketSent(packetType + "");
	}

	/**
	 * siegePass comes first, then the stack values with no count prefix, so their number is fixed
	 * by the reader's expectation.
	 */
	public void sendForgingData(int siegePass, int[] stacksToForge) {
		byte packetType = 54;
		p.outStream.writeByte(packetType);
		p.outStream.writeInt(siegePass);
		for(int i = 0; i < stacksToForge.length; i++)
			p.outStream.writeInt(stacksToForge[i]);
		p.getLogging().writePacketSent(packetType + "");
	}
	
}
