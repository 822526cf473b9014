// Stand-in for Brigadier's StringReader: reads a command's words.
package com.mojang.brigadier;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    /**
     * Stops only at a space, unlike Brigadier, which stops at any character outside its
     * unquoted-string set.
     */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && string.charAt(cursor) != ' ')
            cursor++;
        return string.substring(start, cursor);
    }

    public int readInt() {
        return Integer.parseInt(readUnquotedString());
    }

    public boolean readBoolean() {
        String word = readUnquotedString();
        if (!word.equals("true") && !word.equals("false"))
            throw new IllegalArgumentException("Invalid bool: " + word);
        return Boolean.parseBoolean(word);
    }
}
