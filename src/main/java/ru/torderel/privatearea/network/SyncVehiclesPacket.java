/*
 * Sends the client a complete list of vehicle records. Each record holds a name, owner UUID and
 * name, dimension, owner and member lists, train ids, named boolean rules and a list of long block
 * positions. encode and decode walk the same field order for each vehicle, and every
 * variable-length part is prefixed by its count. writeUsers and readUsers share one per-user
 * layout for both the owner and member lists. handle passes the decoded list to
 * ClientSelectionStore.setVehicles on the client.
 */
package ru.torderel.privatearea.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.region.ClientRegionUserData;
import ru.torderel.privatearea.vehicle.ClientVehicleData;

public record SyncVehiclesPacket(List<ClientVehicleData> vehicles) {
    /**
     * Passed with every name, owner name, user name and rule key, in encode and decode alike, so
     * both sides use the same bound.
     */
    private static final int MAX_NAME_LENGTH = 64;
    /**
     * Used only for the dimension string.
     */
    private static final int MAX_DIMENSION_LENGTH = 128;

    public static void encode(SyncVehiclesPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.vehicles().size());
        for (ClientVehicleData vehicle : packet.vehicles()) {
            buf.m_130072_(vehicle.name(), MAX_NAME_LENGTH);
            buf.m_130077_(vehicle.ownerUuid());
            buf.m_130072_(vehicle.ownerName(), MAX_NAME_LENGTH);
            buf.m_130072_(vehicle.dimension(), MAX_DIMENSION_LENGTH);
            writeUsers(buf, vehicle.owners());
            writeUsers(buf, vehicle.members());
            // Train ids go out as a count followed by one UUID each.
            buf.m_130130_(vehicle.trainIds().size());
            for (UUID trainId : vehicle.trainIds()) {
                buf.m_130077_(trainId);
            }
            Map<String, Boolean> rules = vehicle.rules();
            // A null rules map is sent as a count of 0, so the client always decodes an empty map
            // rather than null.
            buf.m_130130_(rules == null ? 0 : rules.size());
            if (rules != null) {
                for (Map.Entry<String, Boolean> entry : rules.entrySet()) {
                    buf.m_130072_(entry.getKey(), MAX_NAME_LENGTH);
                    // Boolean.TRUE.equals turns a null value into false instead of failing on
                    // unboxing.
                    buf.writeBoolean(Boolean.TRUE.equals(entry.getValue()));
                }
            }
            List<Long> disassembledBlocks = vehicle.disassembledBlocks();
            // A null block list is sent as 0 and decoded as an empty list.
            buf.m_130130_(disassembledBlocks == null ? 0 : disassembledBlocks.size());
            if (disassembledBlocks != null) {
                for (long pos : disassembledBlocks) {
                    buf.writeLong(pos);
                }
            }
        }
    }

    public static SyncVehiclesPacket decode(FriendlyByteBuf buf) {
        int vehicleCount = buf.m_130242_();
        List<ClientVehicleData> vehicles = new ArrayList<>(vehicleCount);
        for (int i = 0; i < vehicleCount; i++) {
            String name = buf.m_130136_(MAX_NAME_LENGTH);
            UUID ownerUuid = buf.m_130259_();
            String ownerName = buf.m_130136_(MAX_NAME_LENGTH);
            String dimension = buf.m_130136_(MAX_DIMENSION_LENGTH);
            List<ClientRegionUserData> owners = readUsers(buf);
            List<ClientRegionUserData> members = readUsers(buf);
            int trainCount = buf.m_130242_();
            List<UUID> trainIds = new ArrayList<>(trainCount);
            for (int trainIndex = 0; trainIndex < trainCount; trainIndex++) {
                trainIds.add(buf.m_130259_());
            }
            int ruleCount = buf.m_130242_();
            // LinkedHashMap keeps rules in the order they arrived. If a key repeats, the later
            // value overwrites the earlier one.
            Map<String, Boolean> rules = new LinkedHashMap<>();
            for (int ruleIndex = 0; ruleIndex < ruleCount; ruleIndex++) {
                String key = buf.m_130136_(MAX_NAME_LENGTH);
                boolean value = buf.readBoolean();
                rules.put(key, value);
            }
            int disassembledBlockCount = buf.m_130242_();
            List<Long> disassembledBlocks = new ArrayList<>(disassembledBlockCount);
            for (int blockIndex = 0; blockIndex < disassembledBlockCount; blockIndex++) {
                disassembledBlocks.add(buf.readLong());
            }
            // The arguments follow the wire order: name, owner UUID, owner name, dimension,
            // owners, members, train ids, rules, disassembled blocks.
            vehicles.add(new ClientVehicleData(name, ownerUuid, ownerName, dimension, owners, members, trainIds, rules, disassembledBlocks));
        }
        return new SyncVehiclesPacket(vehicles);
    }

    public static void handle(SyncVehiclesPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Runs on the main thread and only on the client, through DistExecutor.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSelectionStore.setVehicles(packet.vehicles())));
        context.setPacketHandled(true);
    }

    /**
     * Writes a count, then a UUID and a name for each user. users must not be null, because size()
     * is called on it directly.
     */
    private static void writeUsers(FriendlyByteBuf buf, List<ClientRegionUserData> users) {
        buf.m_130130_(users.size());
        for (ClientRegionUserData user : users) {
            buf.m_130077_(user.uuid());
            buf.m_130072_(user.name(), MAX_NAME_LENGTH);
        }
    }

    /**
     * Mirrors writeUsers. A count of 0 yields an empty list.
     */
    private static List<ClientRegionUserData> readUsers(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        List<ClientRegionUserData> users = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            users.add(new ClientRegionUserData(buf.m_130259_(), buf.m_130136_(MAX_NAME_LENGTH)));
        }
        return users;
    }
}
