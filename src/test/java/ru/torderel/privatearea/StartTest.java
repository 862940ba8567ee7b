package ru.torderel.privatearea;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod loads into the integrated server and answers a player's command. */
class StartTest {
    @TempDir
    Path folder;

    @Test
    void modeCommandAnswersInEnglish() {
        TestGame game = new TestGame(folder);
        game.login("Starter", false);

        // The reply holds only what this command sent, so index 0 is its first answer.
        List<String> reply = game.run("Starter", "/privatearea mode by_radius_circle");

        // The exact English wording also checks that the lang file was loaded.
        assertEquals("Selection mode set to by_radius_circle.", reply.get(0));
    }
}
