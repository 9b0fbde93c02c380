package net.solmemex.timer;

/**
 * An alarm sound: a raw resource, known by its resource name and id.
 */
public class Sound {
    private final String name;
    private final int id;

    public Sound(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The name a person reads, made from the resource name: clock_beeps gives "Clock beeps".
     */
    public String getReadableName() {
        String words = name.replace('_', ' ');
        if (words.isEmpty()) return words;
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}
