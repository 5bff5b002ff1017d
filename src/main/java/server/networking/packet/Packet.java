/*
 * Holds one decoded message (session, opcode, payload buffer), offers typed readers over the
 * payload, and dispatches to the handler chosen by the opcode. A payload can carry several
 * messages back to back: after each handler returns, the next byte is read as the following opcode
 * and dispatch repeats until the buffer is empty. Every reader consumes from the one shared buffer
 * position, so handlers must read their fields in the order they were written.
 */
package server.networking.packet;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

import server.model.players.Player;
import server.model.players.PlayerManager;
import server.networking.packet.impl.ButtonClickPacket;
import server.networking.packet.impl.ChatPacket;
import server.networking.packet.impl.ClickItemPacket;
import server.networking.packet.impl.ClickObjectPacket;
import server.networking.packet.impl.CollectFractionalCrypto;
import server.networking.packet.impl.DropItemPacket;
import server.networking.packet.impl.ForgeWeaponTrackerPacket;
import server.networking.packet.impl.LegacyLoginPacket;
import server.networking.packet.impl.LoginPacket;
import server.networking.packet.impl.LogoutPacket;
import server.networking.packet.impl.MeleePacket;
import server.networking.packet.impl.MineRock;
import server.networking.packet.impl.MoveItemPacket;
import server.networking.packet.impl.NPCAttack;
import server.networking.packet.impl.PickupItemPacket;
import server.networking.packet.impl.PingPacket;
import server.networking.packet.impl.PlaceItem;
import server.networking.packet.impl.PlayerUpdatePacket;
import server.networking.packet.impl.ProjectileHit;
import server.networking.packet.impl.ShootPacket;
import server.networking.packet.impl.ThrowItemPacket;
import server.networking.packet.impl.ThrowableExplosionPacket;
import server.networking.packet.impl.UnequipItemPacket;
import server.networking.packet.impl.VoiceIDPacket;
import server.networking.packet.impl.WithdrawBankItem;

public class Packet{

    public IoBuffer data;
    private IoSession session;
    private int packetType;
    public String[] args;

    /**
     * Set by process; nothing in this class reads it.
     */
    public boolean processed = false;

    public Packet(IoSession session, IoBuffer payload, int opcode){
        this.data = payload;
        this.session = session;
        this.packetType = opcode;
    }

    public void addToPacketQueue(){
        // Queues rather than dispatches; process runs later with the owning player.
        PlayerManager.getInstance().addPacket(this);
    }

    public int getPacketType(){
        return packetType;
    }

    public IoSession getSession(){
        return session;
    }

    public IoBuffer getData(){
        return data;
    }

    public int getLength(){
        // Reports the buffer's limit, not the bytes still unread.
        return data.limit();
    }

    public byte get(){
        return data.get();
    }

    public String getString(int size) {
        // Non-positive sizes return an empty string without consuming anything; sizes over 256
        // throw, which process catches before it stops reading the payload.
        if (size <= 0) {
            return "";
        }
        if (size > 256) {
            throw new IllegalArgumentException("String size too large");
        }
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = get();
        }
        StringBuilder builder = new StringBuilder();
        // Each byte becomes one char directly, with no charset decoding.
        for (int i = 0; i < size; i++) {
            builder.append((char) bytes[i]);
        }
        return builder.toString();
    }

    public short getShort() {
        return data.getShort();
    }

    public int getInt() {
        return data.getInt();
    }

    public long getLong() {
        return data.getLong();
    }

    public float getFloat() {
        // Inverse of Stream.writeFloat: 1234 reads as 12.34.
        return getInt() / 100f;
    }

    public void process(Player p){
        p.lastUpdateCount = 0;
        processed = true;
        p.getLogging().writePacketReceived(packetType + "");

        // Runs once per batched message; a packet with an empty payload runs no handler at all.
        while (data.hasRemaining()) {
            try {
                switch (packetType) {
                    case 2: new LogoutPacket().processPacket(p, this); break;
                    case 3: new ChatPacket().processPacket(p, this); break;
                    case 5: new LegacyLoginPacket().processPacket(p, this); break;
                    case 6: new ButtonClickPacket().processPacket(p, this); break;
                    case 18: new WithdrawBankItem().processPacket(p, this); break;
                    case 19: new VoiceIDPacket().processPacket(p, this); break;
                    case 20: new CollectFractionalCrypto().processPacket(p, this); break;
                    case 21: new ForgeWeaponTrackerPacket().processPacket(p, this); break;
                    case 22: new ProjectileHit().processPacket(p, this); break;
                    case 23: new NPCAttack().processPacket(p, this); break;
                    case 41:  new ClickObjectPacket().processPacket(p, this); break;
                    case 42: new DropItemPacket().processPacket(p, this); break;
                    case 43: new PlayerUpdatePacket().processPacket(p, this); break;
                    case 44: new MoveItemPacket().processPacket(p, this); break;
                    case 45: new ClickItemPacket().processPacket(p, this); break;
                    case 46: new PickupItemPacket().processPacket(p, this); break;
                    case 47: new UnequipItemPacket().processPacket(p, this); break;
                    case 48: new PingPacket().processPacket(p, this); break;
                    case 49: new MeleePacket().processPacket(p, this); break;
                    case 50: new ThrowItemPacket().processPacket(p, this); break;
                    case 51: new ThrowableExplosionPacket().processPacket(p, this); break;
                    case 52: new PlaceItem().processPacket(p, this); break;
                    case 53: new MineRock().processPacket(p, this); break;
                    case 54: new ShootPacket().processPacket(p, this); break;
                    case 55: new LoginPacket().processPacket(p, this); break;
                    // Unknown opcodes read nothing, so the next byte is taken as a new opcode and
                    // the payload is walked one byte at a time.
                    default:
                        break;
                }
            } catch (Exception e){
                e.printStackTrace();
                // the rest of the payload can't be read from where the handler stopped
                break;
            }
            if(data.hasRemaining()){
                // Example: if a handler leaves [43, ...] unread, 43 becomes the opcode and
                // PlayerUpdatePacket runs next.
                this.packetType = data.get();
            }
        }
    }
}
