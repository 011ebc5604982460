package fenvonex.quicktime;

/**
 * One timer row: its name, its time as "m:ss", "mm:ss" or "mmm:ss", an emoji (null for the
 * user's own timers) and how often it was started. Stored as JSON with Gson.
 */
public class ArrayTimer {
    private String name;
    private String time;
    private String emoji;
    private int counter;

    public ArrayTimer(String name, String time, String emoji, int counter) {
        this.name = name;
        this.time = time;
        this.emoji = emoji;
        this.counter = counter;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getEmoji() {
        return emoji;
    }

    public int getCounter() {
        return counter;
    }

    public void AddCounter() {
        counter++;
    }
}
