// Stand-in for the host game's Component (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.network.chat;

// A chat text: a translation key with arguments or a literal, a style and appended parts.
public interface Component {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(null, text, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, null, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, null, args);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    // Own text (translated) followed by the appended parts' text.
    String getString();

    MutableComponent m_6881_();
}
