package ru.torderel.privatearea.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.IntegratedGame;

import ru.torderel.privatearea.TestGame;
import ru.torderel.privatearea.region.ClientRegionData;

/**
 * Drives the main screen as a player does: the wand opens it, the mouse clicks at the centre of
 * its buttons (in raw window coordinates, as the screen receives them), keys and typed characters.
 */
final class ScreenDriver {
    final IntegratedGame game;

    ScreenDriver(TestGame test) {
        this.game = test.game;
    }

    /** The acting player right-clicks with the wand, past the 180 ms guard of an earlier opening. */
    Screen open() {
        pause(200);
        game.hold("private_area:region_wand");
        game.useItem();
        return screen();
    }

    Screen screen() {
        return game.client().f_91080_;
    }

    /** A frame with the mouse in the corner: the texts it showed. */
    List<String> shown() {
        return frame().texts();
    }

    GuiGraphics frame() {
        return game.render(0, 0);
    }

    /** The text drawn right after a label (the value of a labelled figure). */
    String after(String label) {
        List<String> texts = shown();
        // A missing label gives indexOf -1, so this returns the first text drawn instead of
        // failing.
        return texts.get(texts.indexOf(label) + 1);
    }

    /** A click at the centre of a Rect of the screen: a field name, or a Rect itself. */
    void click(Object rect) {
        Object r = rect instanceof String field ? get(screen(), field) : rect;
        // The halves use integer division: a width of 15 lands at x + 7.
        clickAt((int) call(r, "x") + (int) call(r, "width") / 2, (int) call(r, "y") + (int) call(r, "height") / 2);
    }

    /** A click on a row of a region or transport list panel. */
    void clickListRow(String panelField, int row) {
        click(call(screen(), "listRowRect", get(screen(), panelField), row));
    }

    /** A click on the first row of a player list, below its search box. */
    void clickFirstPlayer(String panelField) {
        Object panel = get(screen(), panelField);
        // The offsets 20 and 30 reach into the first row under the search box and depend on the
        // panel layout.
        clickAt((int) call(panel, "x") + 20, (int) call(panel, "y") + 30);
    }

    /** A click at a point of the screen's own (unscaled) layout. */
    void clickAt(int x, int y) {
        // Button 0 is the left mouse button.
        screen().m_6375_(raw(x, "windowX", "windowWidth"), raw(y, "windowY", "windowHeight"), 0);
    }

    /** The left button released at a point of the screen's layout. */
    void release(int x, int y) {
        screen().m_6348_(raw(x, "windowX", "windowWidth"), raw(y, "windowY", "windowHeight"), 0);
    }

    /** The mouse moved to a point of the screen's layout with the left button held. */
    void drag(int x, int y) {
        // The drag is reported with zero movement deltas; only the position counts.
        screen().m_7979_(raw(x, "windowX", "windowWidth"), raw(y, "windowY", "windowHeight"), 0, 0.0, 0.0);
    }

    /** A frame with the mouse over a point of the screen's layout. */
    GuiGraphics hover(int x, int y) {
        return game.render((int) raw(x, "windowX", "windowWidth"), (int) raw(y, "windowY", "windowHeight"));
    }

    /** The mouse wheel one notch at a point of the screen's layout (negative: down). */
    void scroll(int x, int y, double delta) {
        screen().m_6050_(raw(x, "windowX", "windowWidth"), raw(y, "windowY", "windowHeight"), delta);
    }

    /** Where in the window a point of the layout is: the screen draws it 1.105 times larger about its centre. */
    private double raw(int gui, String originField, String sizeField) {
        double centre = (int) get(screen(), originField) + (int) get(screen(), sizeField) / 2.0;
        // 1.1050000190734863 is 1.105 as a float widened to double, so it matches the screen's
        // float scale. For example, with origin 0 and size 1000 the centre is 500, and gui 100
        // maps to 500 + (100.5 - 500) * 1.105, about 58.55.
        return centre + (gui + 0.5 - centre) * 1.1050000190734863;
    }

    /** A click on a section's tab (LEARNING, REGISTRATION, EDIT_REGION, EDIT_TRANSPORT, SETTINGS). */
    void tab(String section) {
        clickAt(tabX(section), tabY());
    }

    /** The centre of a section's tab. */
    int tabX(String section) {
        // Adding 11 moves from the tab's corner to its centre.
        return (int) call(screen(), "getTabX", section(section)) + 11;
    }

    int tabY() {
        return (int) call(screen(), "getTabY") + 11;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object section(String name) {
        try {
            // A raw Class satisfies Enum.valueOf's type bound. An unknown name throws
            // IllegalArgumentException.
            return Enum.valueOf((Class) Class.forName("ru.torderel.privatearea.client.gui.PrivateAreaMainScreen$Section"), name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    void type(String text) {
        // Each UTF-16 unit is sent as its own character with no modifiers.
        text.chars().forEach(c -> screen().m_5534_((char) c, 0));
    }

    void key(int glfwKey) {
        screen().m_7933_(glfwKey, 0, 0);
    }

    void keys(int glfwKey, int times) {
        for (int i = 0; i < times; i++) {
            key(glfwKey);
        }
    }

    /** The region of that name, as the client store holds it. */
    static ClientRegionData region(String name) {
        return ClientSelectionStore.getRegions().stream().filter(r -> r.name().equals(name)).findFirst().orElse(null);
    }

    static Object get(Object target, String name) {
        // Superclasses are walked because getDeclaredField sees only one class, and fields
        // inherited from Screen must be found too.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // the next class up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("No field " + name);
    }

    /** Calls a method of the screen (or of one of its records) by name and argument count. */
    static Object call(Object target, String name, Object... args) {
        // Only the target's own declared methods are searched. The first match by name and
        // argument count wins, so overloads with the same count are not told apart.
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("No method " + name);
    }

    static void pause(long millis) {
        try {
            // An interrupt turns into a test failure rather than a shorter wait.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
