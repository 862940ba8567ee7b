// Stand-in host for Minecraft 1.20.1 with Forge 47, not the real game: the example start, a text console.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.RecordComponent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Starts the integrated server with the mod in a world folder, logs in the players named on the
 * command line (those after {@code --ops} are operators) and reads lines: {@code /command} runs a
 * command as the acting player; {@code as NAME}, {@code tp X Y Z}, {@code click X Y Z},
 * {@code sneak click X Y Z}, {@code use X Y Z}, {@code break X Y Z}, {@code place X Y Z BLOCK},
 * {@code attack TARGET}, {@code chat TEXT} and {@code tick N} stand for what a player does;
 * {@code train X Y Z N} has Create place a train of N carriages there. Every
 * message a player receives is printed as {@code [NAME] text}; the world is saved at the end.
 * Arguments: {@code [--world DIR] NAME... [--ops NAME...]}.
 */
public final class ExampleConsole {
    private static final String WAND = "private_area:region_wand";

    private final IntegratedGame game;
    private final Map<String, Integer> printed = new HashMap<>();
    private final Map<String, Integer> printedPackets = new HashMap<>();

    private ExampleConsole(IntegratedGame game) {
        this.game = game;
    }

    public static void main(String[] args) throws IOException {
        Path folder = Path.of("run");
        boolean operators = false;
        Map<String, Boolean> players = new LinkedHashMap<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--world")) {
                folder = Path.of(args[++i]);
            } else if (args[i].equals("--ops")) {
                operators = true;
            } else {
                players.put(args[i], operators);
            }
        }
        if (players.isEmpty()) {
            players.put("Player", false);
        }
        ExampleConsole console = new ExampleConsole(new IntegratedGame(folder, "private_area"));
        players.forEach(console.game::login);
        console.printMessages();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            try {
                console.run(line.trim());
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
            }
            console.printMessages();
        }
        console.game.save();
    }

    private void run(String line) {
        String[] words = line.split("\\s+");
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        if (line.startsWith("/")) {
            game.command(line);
            return;
        }
        boolean sneaking = words[0].equals("sneak");
        int at = sneaking ? 1 : 0;
        switch (words[at]) {
            case "as" -> game.actAs(words[1]);
            case "tp" -> game.teleport(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            case "click" -> {
                game.hold(WAND);
                game.leftClick(pos(words, at + 1), sneaking);
            }
            case "break" -> game.leftClick(pos(words, 1), false);
            case "use" -> game.use(pos(words, 1));
            case "place" -> game.place(pos(words, 1), words[4]);
            case "attack" -> {
                Entity target = game.entity(words[1]);
                if (target == null) {
                    throw new IllegalArgumentException("Nothing named " + words[1] + " is here");
                }
                game.attack(target, 1.0F);
            }
            case "chat" -> game.chat(line.substring(line.indexOf(' ') + 1));
            case "tick" -> game.tick(Integer.parseInt(words[1]));
            case "train" -> game.spawnTrain(pos(words, 1), Integer.parseInt(words[4]));
            default -> throw new IllegalArgumentException("Unknown action: " + line);
        }
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /**
     * Prints what each player received since the last call: chat, system and action bar texts, and
     * the texts the mod's messages carry to its client (its HUD messages).
     */
    private void printMessages() {
        for (ServerPlayer player : game.server().m_6846_().m_11314_()) {
            String name = player.m_36316_().getName();
            List<Component> messages = player.messagesReceived();
            for (int i = printed.getOrDefault(name, 0); i < messages.size(); i++) {
                System.out.println("[" + name + "] " + messages.get(i).getString());
            }
            printed.put(name, messages.size());
            List<Object> packets = player.packetsReceived();
            for (int i = printedPackets.getOrDefault(name, 0); i < packets.size(); i++) {
                for (Component text : texts(packets.get(i))) {
                    System.out.println("[" + name + "] " + text.getString());
                }
            }
            printedPackets.put(name, packets.size());
        }
    }

    /** The texts a mod's message record carries. */
    private static List<Component> texts(Object packet) {
        List<Component> texts = new ArrayList<>();
        if (packet instanceof Record && !(packet instanceof Packet)) {
            for (RecordComponent component : packet.getClass().getRecordComponents()) {
                try {
                    if (component.getAccessor().invoke(packet) instanceof Component text) {
                        texts.add(text);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return texts;
    }
}
