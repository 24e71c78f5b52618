package dev.valnovel.tappedlol.clearentities;

/**
 * Pixel widths of the characters of Minecraft's default font, for centring chat lines.
 */
public enum DefaultFontInfo {
    WIDTH_1("i!,.:;|'", 1),
    WIDTH_2("l`", 2),
    WIDTH_3("It[](){}\"*", 3),
    WIDTH_4("fk<>", 4),
    WIDTH_6("@~", 6),
    SPACE(" ", 3),
    DEFAULT("", 5);

    private final String characters;
    private final int length;

    DefaultFontInfo(String characters, int length) {
        this.characters = characters;
        this.length = length;
    }

    public int getLength() { return length; }

    // Bold draws each character one pixel wider, except the space.
    public int getBoldLength() { return this == SPACE ? length : length + 1; }

    public static DefaultFontInfo getDefaultFontInfo(char c) {
        for (DefaultFontInfo info : values()) {
            if (info.characters.indexOf(c) >= 0) return info;
        }
        return DEFAULT;
    }
}
